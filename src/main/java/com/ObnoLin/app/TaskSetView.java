/*
 * Lets the user pick a task type and a course as optional filters, each switched on by its own
 * check box, and hands the choice back to the calling activity. onCreate reads the title, starting
 * positions and ids from the intent extras, ticks each box when its incoming id is above zero,
 * fills both spinners from DBCommon cursors and restores their positions. The item-selected
 * listeners store the current row id and position in fields that the OK listener reads later. OK
 * turns an unchecked box or a missing selection into id 0 and position 0, sends all four values as
 * strings and finishes with result code 1.
 */
package com.ObnoLin.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.ObnoLin.db.DBCommon;
import com.zenvelix.boand.listener.FinishListener;
import com.zenvelix.boand.spinner.SpinnerCursorAdapter;

public class TaskSetView extends Activity {
	private Button mOK;
	private Button mCancel;
	private TextView mTextTypeTask;
	private TextView mTextCourse;
	private CheckBox mCheckTypeTask;
	private CheckBox mCheckCourse;
	private Spinner mTypeTask;
	private Spinner mCourse;
	private Long typeTaskID;
	private Long courseID;
	/**
	 * The positions start from the extras and are overwritten by the selection listeners, so OK
	 * sends back whatever the spinner last reported.
	 */
	private Integer typeTaskPos;
	private Integer coursePos;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras(); 
		// mTitle is a string resource id, so setText(int) below shows its text rather than a
		// number.
		int mTitle = extras.getInt("mTitle");
		// Bundle.getInt gives 0 for a missing key, which selects the first spinner entry.
		typeTaskPos = extras.getInt("mTypeTaskPos");
		coursePos = extras.getInt("mCoursePos");
		
		// The window feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_set_view);
        TextView mTitle1 = (TextView) findViewById(R.id.custom_title);
        mTitle1.setText(mTitle);

		mTextTypeTask = (TextView)findViewById(R.id.text_check_typetask);
		mTextTypeTask.setText(R.string.label_task_typetask_checked);
		mCheckTypeTask = (CheckBox)findViewById(R.id.check_typetask);
		mCheckTypeTask.setOnClickListener(new CheckTypeTaskListener());
		// A positive incoming id ticks the box, and 0 or a missing key leaves it unchecked.
		// setChecked does not fire the click listener, so the listeners are called by hand further
		// down.
		mCheckTypeTask.setChecked(extras.getInt("mTypeTaskID") > 0);
		mTextCourse = (TextView)findViewById(R.id.text_check_course);
		mTextCourse.setText(R.string.label_task_course_checked);
		mCheckCourse = (CheckBox)findViewById(R.id.check_course);
		mCheckCourse.setOnClickListener(new CheckCourseListener());		
		mCheckCourse.setChecked(extras.getInt("mCourseID") > 0);		
		
		// Both spinners must be found before the check box listeners run below, because those
		// listeners call setEnabled on them.
		mTypeTask = (Spinner)findViewById(R.id.spinner_typetask);
		mCourse = (Spinner)findViewById(R.id.spinner_course);
		// The labels and spinners follow the boxes' starting state.
		new CheckTypeTaskListener().onClick(mCheckTypeTask);
		new CheckCourseListener().onClick(mCheckCourse);
		
		// The database is opened here only to fill the two spinners and is closed again before
		// onCreate returns.
		DBCommon db = new DBCommon(this);
		db.open();
		Cursor cursorTypeTask = db.fetchSpinTypeTask();
		SpinnerCursorAdapter adapterTypeTask = new SpinnerCursorAdapter(this, cursorTypeTask, "event");
		mTypeTask.setAdapter(adapterTypeTask.fill());
		mTypeTask.setSelection(typeTaskPos);
		// typeTaskID is assigned only by this listener or by OK, which sends 0 when the box is
		// unchecked or the spinner never reported a selection (an empty list).
		mTypeTask.setOnItemSelectedListener(new TypeTaskOnItemSelectedListener());
		Cursor cursorCourse = db.fetchSpinCourse();
		SpinnerCursorAdapter adapterCourse = new SpinnerCursorAdapter(this, cursorCourse, "name_course");
		mCourse.setAdapter(adapterCourse.fill());
		mCourse.setSelection(coursePos);
		mCourse.setOnItemSelectedListener(new CourseOnItemSelectedListener());
		// The adapters hold copies of the rows, so the cursors and the database can close now.
		cursorTypeTask.close();
		cursorCourse.close();
		db.close();
		
		mOK = (Button)findViewById(R.id.button_save);
		mOK.setOnClickListener(new OKListenerEdit());
		mCancel = (Button)findViewById(R.id.button_cancel);
		mCancel.setOnClickListener(new FinishListener(this));
	}
	
	public class TypeTaskOnItemSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> spinner, View view, int pos, long row) {
			// row is the adapter's item id for the chosen entry, and it is what OK sends back as
			// mTypeTaskID.
			typeTaskID = row;
			typeTaskPos = pos;			
		}
		@Override
		public void onNothingSelected(AdapterView<?> spinner) {
			// Nothing is cleared, so the last recorded id and position stay in place.
			return;
		}
	}

	public class CourseOnItemSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> spinner, View view, int pos, long row) {
			courseID = row;
			coursePos = pos;
		}
		@Override
		public void onNothingSelected(AdapterView<?> spinner) {
			return;
		}
	}

	protected class CheckTypeTaskListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Unticking only disables the spinner and keeps its selection and typeTaskID. OK
			// ignores them anyway, because it checks the box first.
			if ((((CheckBox) v).isChecked())) {
				mTextTypeTask.setText(R.string.label_task_typetask_checked);
				mTypeTask.setEnabled(true);
			} else {
				mTextTypeTask.setText(R.string.label_task_typetask_unchecked);
				mTypeTask.setEnabled(false);
			}
		}
	}
	
	protected class CheckCourseListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if ((((CheckBox) v).isChecked())) {
				mTextCourse.setText(R.string.label_task_course_checked);
				mCourse.setEnabled(true);
			} else {
				mTextCourse.setText(R.string.label_task_course_unchecked);
				mCourse.setEnabled(false);
			}
		}
	}
	
	protected class OKListenerEdit implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Send data back to the parent activity
			if (!mCheckTypeTask.isChecked() || typeTaskID == null){
				// Example: with the box unchecked, id 7 at position 3 goes back as "0" and "0".
				// With the box checked, it goes back as "7" and "3".
				typeTaskID = new Long(0);
				typeTaskPos = 0;
			}
			if (!mCheckCourse.isChecked() || courseID == null){
				courseID = new Long(0);
				coursePos = 0;
			}
			Intent result = new Intent();
			// All four values are sent as text through toString, not as numbers, so the receiver
			// reads them as strings.
			result.putExtra("mTypeTaskID", typeTaskID.toString());
			result.putExtra("mCourseID", courseID.toString());
			result.putExtra("mTypeTaskPos", typeTaskPos.toString());
			result.putExtra("mCoursePos", coursePos.toString());
			// The result code is the literal 1, not the platform's RESULT_OK constant.
			setResult(1, result);
			finish();
		}
	}
}
