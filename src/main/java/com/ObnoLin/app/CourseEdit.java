/*
 * Form that creates or edits one course: a name, an optional teacher and a course type, saved
 * through DBCourse. Both spinners are filled from DBCommon cursors, and their selection listeners
 * copy the chosen item id into teacherID and typeCourseID, which the OK handler reads. A nonzero
 * mRowId from the intent loads the stored row into the form and makes OK update it; zero makes OK
 * insert. The checkbox enables the teacher spinner, and when it is cleared the save stores teacher
 * 0. A save broadcasts WGLesson.UPDATE_ON_DEMAND and closes the screen.
 */
package com.ObnoLin.app;

import static com.ObnoLin.Env.KEY_COURSE_NAME_COURSE;
import static com.ObnoLin.Env.KEY_TEACHER_ID;
import static com.ObnoLin.Env.KEY_TYPECOURSE_ID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ObnoLin.db.DBCommon;
import com.ObnoLin.db.DBCourse;
import com.ObnoLin.widget.WGLesson;
import com.zenvelix.boand.listener.FinishListener;
import com.zenvelix.boand.spinner.SpinnerCursorAdapter;

// приложение ANDSchool (CourseEdit.java) - модуль представления данных: основной диалог редактирования для предмета/дисциплины


public class CourseEdit extends Activity
{
    private Context context;
    private DBCourse db;
    private Cursor cursor;

    private Long mRowId; // id - ключ
    private EditText mName; // название дисциплины
    private CheckBox mKnow; // преподаватель известен (да/нет)
    private Spinner mSpinTeacher; // выпадающий список преподавателей
    private Spinner mSpinTypeCourse; // выпадающий список типа курса
    private Button mOK; // обычные кнопки
    private Button mCancel;
	
	/**
	 * Both stay null until a spinner reports a selection; the OK handler turns null into 0.
	 */
	private Long teacherID; // id преподавателя
	private Long typeCourseID; // типа курса

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.context = this;

		Bundle extras = getIntent().getExtras();
		int mTitle = extras.getInt("mTitle");
		// getLong returns 0 when the extra is absent, as with Course's insert button, and 0 means
		// insert mode throughout this class.
		mRowId = extras.getLong("mRowId");

        // requestWindowFeature has to be called before setContentView; custom_title in the layout
        // shows the caption instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.course_edit);
		
		TextView mTitleScreen;
		mTitleScreen = (TextView) findViewById(R.id.custom_title);
		mTitleScreen.setText(mTitle);
		
		db = new DBCourse(context);
		db.open();

        mName = (EditText) findViewById(R.id.course_name_course);

        mKnow = (CheckBox) findViewById(R.id.checkbox_teacher);
        mKnow.setText(R.string.label_course_checked);
        // A new course starts with a teacher assigned; the edit branch below may clear it.
        mKnow.setChecked(true);
        mKnow.setOnClickListener(new CheckBoxListener());

        DBCommon dbc = new DBCommon(context);
        dbc.open();

		Cursor cursorTeacher = dbc.fetchSpinTeacher();
		SpinnerCursorAdapter adapter2 =
				new SpinnerCursorAdapter(context, cursorTeacher, "last_name");
        mSpinTeacher = (Spinner) findViewById(R.id.spinner_teacher);
        mSpinTeacher.setAdapter(adapter2.fill());
        // Listeners are set before the edit branch calls selectRow, so the stored selections reach
        // them.
        mSpinTeacher.setOnItemSelectedListener(new TeacherOnItemSelectedListener());

		Cursor cursorTypeCourse = dbc.fetchSpinTypeCourse();
		SpinnerCursorAdapter adapterTypeCourse =
				new SpinnerCursorAdapter(context, cursorTypeCourse, "type_course");
        mSpinTypeCourse = (Spinner) findViewById(R.id.spinner_typecourse);
        mSpinTypeCourse.setAdapter(adapterTypeCourse.fill());
        mSpinTypeCourse.setOnItemSelectedListener(new TypeCourseOnItemSelectedListener());
               
        dbc.close();

		// mRowId is unboxed for the comparison; 0 is the insert case and loads nothing.
		if (mRowId != 0)
		{
			// заполнение полей данными
			cursor = db.fetchItem(mRowId);
			mName.setText(db.readString(cursor, KEY_COURSE_NAME_COURSE));
			
			Integer teacher_id = db.readInt(cursor, KEY_TEACHER_ID);
			// A stored teacher_id of 0 means no teacher: the box is cleared and the spinner
			// disabled, the same state CheckBoxListener sets on unchecking.
			if (teacher_id == 0)
			{
				mKnow.setChecked(false);
				mKnow.setText(R.string.label_course_unchecked);
				mSpinTeacher.setEnabled(false);
			}					
			// the spinners start on the stored teacher and type
			selectRow(mSpinTeacher, teacher_id);
			selectRow(mSpinTypeCourse, db.readInt(cursor, KEY_TYPECOURSE_ID));
		}

        mOK = (Button) findViewById(R.id.button_save);
        mOK.setOnClickListener(new OKListenerEdit());

        mCancel = (Button) findViewById(R.id.button_cancel);
        mCancel.setOnClickListener(new FinishListener(this));
    }
	
	public void onDestroy() 
	{
        if (cursor != null) cursor.close(); // курсора могло и не быть
		db.close();
		super.onDestroy();
	}

    // Selects the spinner row whose item id (the row's _id) is id; none matching leaves the first.
    private void selectRow(Spinner spinner, long id)
    {
        // Changing the selection makes the spinner report the new row to its listener, which is
        // how the stored teacher and type reach teacherID and typeCourseID while editing.
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemIdAtPosition(i) == id) spinner.setSelection(i);
    }

    // обработчики событий

    protected class CheckBoxListener implements View.OnClickListener
    {
        public void onClick(View view)
        {
            // Only the label and the spinner follow the box here; the saved teacher is decided in
            // OKListenerEdit from isChecked.
            if (((CheckBox) view).isChecked())
            {
                ((CheckBox) view).setText(R.string.label_course_checked);
                mSpinTeacher.setEnabled(true);
            }
            else
            {
                ((CheckBox) view).setText(R.string.label_course_unchecked);
                mSpinTeacher.setEnabled(false);
            }
        }
      }
    
    protected class OKListenerEdit implements View.OnClickListener
    {
    	public void onClick(View v)
    	{
    	    String name_course;
    	    Long teacher_id;
			Long type_course_id;

    		name_course = mName.getText().toString();
    		teacher_id = teacherID;
			type_course_id = typeCourseID;

			// Defaults: with no selection the save stores 0, and an unchecked box stores 0 even
			// when a teacher is selected, e.g. box cleared with teacherID 7 saves teacher 0.
			if (teacherID == null) teacher_id = 0L;
			if (!mKnow.isChecked()) teacher_id = 0L;
			if (typeCourseID == null) type_course_id = 0L;

    		// A blank or whitespace-only name saves nothing and keeps the screen open; trim is
    		// used only for the test, and the untrimmed text is stored.
    		if (!name_course.trim().equals("")) 
    		{
    			if (mRowId == 0)
    				db.insertItem(name_course, teacher_id, type_course_id);
    			else 
    				db.updateItem(mRowId, name_course, teacher_id, type_course_id);

    			// для widget
		        Intent intent = new Intent();
				intent.setAction(WGLesson.UPDATE_ON_DEMAND);
				// Sent only on the save path, after the insert or update, so a blank name sends no
				// broadcast.
				sendBroadcast(intent);
				
				finish();
			}
 		}  
    }

	public class TeacherOnItemSelectedListener implements AdapterView.OnItemSelectedListener
	{
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
		{
            // Stores the adapter's item id for the chosen row, the same kind of id selectRow
            // matches when editing.
            teacherID = id;
		}

		public void onNothingSelected(AdapterView<?> parent)
		{} // обязательный overhead
	}

	public class TypeCourseOnItemSelectedListener implements AdapterView.OnItemSelectedListener
	{
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
		{
			typeCourseID = id;
		}

		public void onNothingSelected(AdapterView<?> parent)
		{} // обязательный overhead
	}
}
