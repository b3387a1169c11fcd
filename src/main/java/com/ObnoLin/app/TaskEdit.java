/*
 * Creates or edits a single task. onCreate reads the title and mRowId extras, shows today's date,
 * fills the type and course spinners from DBCommon and, when mRowId is non-zero, loads the stored
 * row into every field. The spinner listeners keep typeTaskID and courseID in step with the
 * selection, and the date picker keeps mYear, mMonth, mDay and the button text in step.
 * OKListenerEdit saves through DBTask by update or insert and finishes; db is open from onCreate
 * until onDestroy.
 */
package com.ObnoLin.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ObnoLin.db.DBCommon;
import com.ObnoLin.db.DBTask;
import com.zenvelix.boand.listener.FinishListener;
import com.zenvelix.boand.spinner.SpinnerCursorAdapter;
import com.zenvelix.boand.utl.Utl;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TaskEdit extends Activity {

    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 0;

	
    private Button mDateEvent;
    private Spinner mTypeTask;
    private Spinner mCourse;
    private EditText mSubject;
    private EditText mDescr;
    private Button mOK;
    private Button mCancel;
   	
   	/**
   	 * mMonth is zero-based, as Calendar and DatePicker use it.
   	 */
   	private int mYear,mMonth,mDay;
    /**
     * mRowId 0 means a new task; typeTaskID and courseID are set only by the spinner listeners.
     */
    private Long mRowId,typeTaskID,courseID;
    private Context context;
    private DBTask db;
    private Cursor cursor;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Bundle extras = getIntent().getExtras(); 
        int title = extras.getInt("mTitle");
        // getLong gives 0 when the key is missing, as with Task's insert button, which selects
        // insert mode.
        mRowId = extras.getLong("mRowId");
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_edit);
        TextView mTitle = (TextView) findViewById(R.id.custom_title);
        mTitle.setText(title);
        
        db = new DBTask(context);
    	db.open();
    	
    	mDateEvent = (Button) findViewById(R.id.task_date_event);
    	mDateEvent.setOnClickListener(new DateListenerEdit());
    	
    	mTypeTask = (Spinner) findViewById(R.id.spinner_typetask);
    	mCourse = (Spinner) findViewById(R.id.spinner_course);
        mSubject = (EditText) findViewById(R.id.task_subject);
        mDescr = (EditText) findViewById(R.id.task_descr);
       	TimeZone tz = TimeZone.getDefault();
  		Locale lo = Locale.getDefault();
  		Calendar c = Calendar.getInstance(tz,lo);
  	    mDay = c.get(Calendar.DAY_OF_MONTH);
  	    mMonth = c.get(Calendar.MONTH);
  	    mYear = c.get(Calendar.YEAR);
    	// Shows today's date until a stored row or the picker replaces it.
    	updateDisplay();
        
        DBCommon dbc = new DBCommon(context);
        dbc.open();
       	Cursor cursorTypeTask = dbc.fetchSpinTypeTask();
		SpinnerCursorAdapter adapterTypeTask = new SpinnerCursorAdapter(context,cursorTypeTask,"event");
	    mTypeTask.setAdapter(adapterTypeTask.fill());
	    mTypeTask.setOnItemSelectedListener(new TypeTaskOnItemSelectedListener());
        
       	Cursor cursorCourse = dbc.fetchSpinCourse();
  		SpinnerCursorAdapter adapterCourse = new SpinnerCursorAdapter(context,cursorCourse,"name_course");
  	    mCourse.setAdapter(adapterCourse.fill());
  	    mCourse.setOnItemSelectedListener(new CourseOnItemSelectedListener());
	
        // Edit mode: values from the stored row overwrite today's date and the default spinner
        // positions.
        if (mRowId != 0) {
        	cursor = db.fetchItem(mRowId);
        	// Spinner positions are looked up from the stored display text, not from an id.
        	mTypeTask.setSelection(dbc.getPositionTypeTask(db.readString(cursor,"event")));
        	mCourse.setSelection(dbc.getPositionCourse(db.readString(cursor,"name_course")));
        	mDateEvent.setText(db.readString(cursor,"date_event"));
        	// The date picker opens on the stored "yyyy-MM-dd " date.
        	String date = db.readString(cursor,"date_event");
        	// Reads fixed character positions: 0–3 year, 5–6 month, 8–9 day; the month is lowered
        	// by one, so "03" becomes 2.
        	mYear = Integer.parseInt(date.substring(0, 4));
        	mMonth = Integer.parseInt(date.substring(5, 7)) - 1;
        	mDay = Integer.parseInt(date.substring(8, 10));
        	mSubject.setText(db.readString(cursor,"subject"));
        	mDescr.setText(db.readString(cursor,"descr"));
        }
        // Closed only after the edit-mode position lookups, which still need it.
        dbc.close();
        mOK = (Button) findViewById(R.id.button_save);
        mOK.setOnClickListener(new OKListenerEdit());
        
        mCancel = (Button) findViewById(R.id.button_cancel);
        mCancel.setOnClickListener(new FinishListener(this));

    }
    
    @Override
    public void onDestroy() {
    	if (cursor != null) cursor.close();
    	db.close();
    	super.onDestroy();
    }
    
	/**
	 * Adds 1 to the zero-based month for display; the text written here is the date later saved by
	 * OKListenerEdit.
	 */
	private void updateDisplay() {
	   	mDateEvent.setText(new StringBuilder()
    	.append(Utl.pad(mYear)).append("-")
    	.append(Utl.pad(mMonth + 1)).append("-")
    	.append(Utl.pad(mDay)).append(" "));
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener =
	new DatePickerDialog.OnDateSetListener() {
	// The picker reports a zero-based month, matching mMonth.
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	    mYear = year;
	    mMonth = monthOfYear;
	    mDay = dayOfMonth;
	    updateDisplay();
	}
	};
	
	/**
	 * Android builds this dialog once per id and reuses it, so later openings keep the picker's
	 * own state rather than re-reading mYear, mMonth and mDay.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case DATE_DIALOG_ID:
		dialog = new DatePickerDialog(this,mDateSetListener,mYear,mMonth,mDay);
		break;
		}
		return dialog;
	}
	


    protected class DateListenerEdit implements View.OnClickListener {

		public void onClick(View v) {
    		showDialog(DATE_DIALOG_ID);
		}
    }
    
    
    /**
     * A subject that trims to empty, such as "   ", saves nothing and leaves the screen open.
     */
    protected class OKListenerEdit implements View.OnClickListener {

		public void onClick(View v) {
			String date_event = mDateEvent.getText().toString();
			String subject = mSubject.getText().toString();
			String descr = mDescr.getText().toString();
			if (!subject.trim().equals("")) {
		    	// Edit mode updates the loaded row; otherwise a new row is inserted.
		    	if (mRowId != 0) {
		    		db.updateItem(mRowId, typeTaskID, courseID, date_event, subject, descr);
				} else {
					db.insertItem(typeTaskID, courseID, date_event, subject, descr);
				}
				finish();
			}
		}
    }

    
    public class TypeTaskOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	    public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
	    	// Stores the adapter's id for the selected item; this is what OKListenerEdit saves as
	    	// the type.
	    	typeTaskID = id;
	    	}

	    public void onNothingSelected(AdapterView<?> parent) {
		      // Do nothing.
	    }
	}
	
     public class CourseOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	    public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
	    	// Stores the adapter's id for the selected course, saved by OKListenerEdit.
	    	courseID = id;
	    	}

	    public void onNothingSelected(AdapterView<?> parent) {
		      // Do nothing.
	    }
	}
    
}
