/*
 * Edits one lesson, or adds one when no row id is given. The caller passes the title resource, the
 * day (mDay) and optionally mRowId, where 0 means insert. The time and course spinners are filled
 * from DBCommon, and their listeners store the chosen row ids in timeID and courseID. The OK
 * handler writes these through DBLesson, then broadcasts a widget refresh and finishes.
 */
package com.ObnoLin.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ObnoLin.db.DBCommon;
import com.ObnoLin.db.DBLesson;
import com.ObnoLin.widget.WGLesson;
import com.zenvelix.boand.listener.FinishListener;
import com.zenvelix.boand.spinner.SpinnerCursorAdapter;

public class LessonEdit extends Activity {

	private Context context;
	private DBLesson db;
	private Cursor cursor;
	private SpinnerCursorAdapter adapter;

	private Button mOK;
	private Button mCancel;

	private Spinner mCourse;
	private Spinner mTime;
	private EditText mRoom;

	private Long mRowId;
	private Integer mDay;

	private Long timeID;
	private Long courseID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.context = this;

		Bundle extras = getIntent().getExtras();
		int title = extras.getInt("mTitle");
		this.mDay = extras.getInt("mDay");
		// Bundle.getLong returns 0 when the extra is absent, as with Lesson's insert button, so 0
		// selects insert mode here and in OKListenerEdit.
		this.mRowId = extras.getLong("mRowId");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lesson_edit);

		// ZMIANA TYTUŁU
		TextView mTitle = (TextView) findViewById(R.id.custom_title);
		mTitle.setText(title);

		db = new DBLesson(context);
		db.open();
		DBCommon dbc = new DBCommon(context);
		dbc.open();

		this.mRoom = (EditText) findViewById(R.id.lesson_room);

		// SPINNER TIME
		Cursor cursorTime;
		if (mRowId != 0)
			cursorTime = dbc.fetchSpinTime(mDay);
		else
			cursorTime = dbc.fetchSpinFreeTime(mDay);

		adapter = new SpinnerCursorAdapter(this, cursorTime,
				"lesson_time");

		mTime = (Spinner) findViewById(R.id.spinner_time);
		mTime.setAdapter(adapter.fill());
		mTime.setOnItemSelectedListener(new TimeOnItemSelectedListener());

		// SPINNER COURSE
		Cursor cursorCourse = dbc.fetchSpinCourse();

		// Reassigning adapter does not affect mTime, which keeps the adapter that fill() returned.
		adapter = new SpinnerCursorAdapter(this, cursorCourse,
				"name_course");

		mCourse = (Spinner) findViewById(R.id.spinner_course);
		mCourse.setAdapter(adapter.fill());
		mCourse.setOnItemSelectedListener(new CourseOnItemSelectedListener());

		// Selection is applied after adapters and listeners are set, so the listeners record the
		// stored lesson's time and course ids; getPositionTime and getPositionCourse map them to
		// spinner positions.
		if (mRowId != 0) {
			cursor = db.fetchItem(mRowId);

			mTime.setSelection(dbc.getPositionTime(db.readInteger(cursor,
					"time_id")));

			String name = db.readString(cursor, "name_course");

			mCourse.setSelection(dbc.getPositionCourse(name));

			mRoom.setText(db.readString(cursor, "room"));
		}

		dbc.close();

		this.mOK = (Button) findViewById(R.id.button_save);
		this.mOK.setOnClickListener(new OKListenerEdit());

		this.mCancel = (Button) findViewById(R.id.button_cancel);
		this.mCancel.setOnClickListener(new FinishListener(this));

	}

	@Override
	public void onDestroy() {
		// cursor is only set in edit mode.
		if (cursor != null)
			cursor.close();
		db.close();
		super.onDestroy();
	}

	public class TimeOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// Kept for OK; stays null until the spinner reports a selection.
			timeID = id;
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	public class CourseOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			courseID = id;
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	protected class OKListenerEdit implements android.view.View.OnClickListener {

		public void onClick(View v) {
			String room = mRoom.getText().toString();

			// Only insertItem receives mDay; updateItem is given no day.
			if (mRowId == 0)
				db.insertItem(courseID, timeID, room, mDay);
			else
				db.updateItem(mRowId, courseID, timeID, room);

			// ODSWIEZENIE WIDGETA
			Intent intent = new Intent();
			// Lesson broadcasts the same action after a delete.
			intent.setAction(WGLesson.UPDATE_ON_DEMAND);
			sendBroadcast(intent);

			finish();

		}

	}

}
