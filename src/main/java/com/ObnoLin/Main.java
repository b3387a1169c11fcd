/*
 * Main screen of the app: a spinner picks the current student, a list shows today's tasks, and
 * buttons open the other screens for that student. onCreate stores version details in shared
 * preferences, opens two database helpers that stay open until onDestroy, wires the views, then
 * runs one-time database conversions, each guarded by its own preference flag. readDataTask
 * rebuilds the task list whenever the activity starts, the student changes, a task edit returns, a
 * task is closed or deleted, or a restore finishes. RowID carries the task id picked from the list
 * so that dialog callbacks and the SMS and email actions can read it later.
 */
package com.ObnoLin;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ObnoLin.app.Course;
import com.ObnoLin.app.Estimate;
import com.ObnoLin.app.Lesson;
import com.ObnoLin.app.R;
import com.ObnoLin.app.Status;
import com.ObnoLin.app.Student;
import com.ObnoLin.app.Task;
import com.ObnoLin.app.TaskEdit;
import com.ObnoLin.app.Teacher;
import com.ObnoLin.app.TimeTab;
import com.ObnoLin.db.DBCommon;
import com.ObnoLin.db.DBCourse;
import com.ObnoLin.db.DBDictType;
import com.ObnoLin.db.DBStudent;
import com.ObnoLin.db.DBTask;
import com.ObnoLin.db.DBTime;
import com.ObnoLin.db.DBTimeWeek;
import com.ObnoLin.widget.WGLesson;
import com.zenvelix.boand.dialog.AlertInfo;
import com.zenvelix.boand.dialog.AlertMsg;
import com.zenvelix.boand.files.FileCopyDB;
import com.zenvelix.boand.files.FileReadAssets;
import com.zenvelix.boand.spinner.SpinnerCursorAdapter;
import com.zenvelix.boand.utl.Utl;

import java.util.Calendar;

public class Main extends ListActivity {
	private Context context;
	/**
	 * Holds the current student id, written by setStudentID when the spinner selection changes and
	 * read by every screen button; it is also used to read fields from task cursors.
	 */
	private DBCommon db;
	/**
	 * Task table helper. It backs the task list, status changes, deletes and single-task reads for
	 * sharing.
	 */
	private DBTask dbt;
	/**
	 * Both cursors are kept in fields so that onDestroy can close them; cursorTask is replaced on
	 * each readDataTask call.
	 */
	private Cursor cursorStudent;
	private Cursor cursorTask;
	private Spinner mStudent;
	private Button mProfile;
	private Button mStatus;
	private Button mEstimate;
	private Button mTask;
	private Button mLesson;
	private Button mTime;
	private Button mTeacher;
	private Button mCourse;
	private TextView mInfoApp;
	/**
	 * Request codes passed to startActivityForResult. onActivityResult acts only on
	 * ACTIVITY_STUDENT and ACTIVITY_TASK_LOCAL; the other codes only tag the launch.
	 */
	private static final int ACTIVITY_STUDENT = 2;
	private static final int ACTIVITY_TIME = 3;
	private static final int ACTIVITY_STATUS = 4;
	private static final int ACTIVITY_ESTIMATE = 5;
	private static final int ACTIVITY_TASK = 6;
	private static final int ACTIVITY_LESSON = 7;
	private static final int ACTIVITY_COURSE = 8;
	private static final int ACTIVITY_TEACHER = 9;
	private static final int ACTIVITY_TASK_LOCAL = 10;
	/**
	 * MENU_STUDENT to MENU_LICENSE go in the options menu and MENU_EDIT to MENU_EMAIL in the task
	 * list's context menu; their values differ, so the two switches never share an id.
	 */
	private static final int MENU_STUDENT = Menu.FIRST;
	private static final int MENU_BACKUP = Menu.FIRST + 1;
	private static final int MENU_RESTORE = Menu.FIRST + 2;
	private static final int MENU_UPGRADE = Menu.FIRST + 3;
	private static final int MENU_LICENSE = Menu.FIRST + 4;
	private static final int MENU_EDIT = Menu.FIRST + 5;
	private static final int MENU_DELETE = Menu.FIRST + 6;
	private static final int MENU_SMS = Menu.FIRST + 7;
	private static final int MENU_EMAIL = Menu.FIRST + 8;
	/**
	 * Task id of the row last chosen by the status toggle or the context menu. Confirm callbacks
	 * and actionSMS/actionEmail read it when they run, not when they are created.
	 */
	private Long RowID;
	private Resources res;
	/**
	 * Set only when the stored version number is below Env.AppVersionNum, so the upgrade notes
	 * show once per new version.
	 */
	private boolean newUpgrade;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.main);
        res = context.getResources();
        newUpgrade = false;
        
		// informacje o programie - przy pierwszym uruchomieniu nowej wersji
		SharedPreferences settings = getSharedPreferences(Env.AppPackage, MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
        int ver = settings.getInt("AppVersionNum", 0);
        // This block runs once per version bump: the stored number is below Env.AppVersionNum
        // until it is written here. A stored 0 means a first install, so the install date is set
        // only then. newUpgrade makes onCreate show the upgrade notes at the end.
        if (ver < Env.AppVersionNum) {
	        if (ver == 0) {
	        	edit.putString("AppDateInstall", Utl.CurrentDateTime().toString());
	        }
	        edit.putString("AppDateUpgrade", Utl.CurrentDateTime().toString());
	        edit.putString("AppVersion", Env.AppVersion);
	        edit.putInt("AppVersionNum", Env.AppVersionNum);
	        edit.putString("AppCopyright", "(c) ExampleSoft 2013, wer.");
	        edit.putString("AppLicense", Env.AppLicense);
	        // Resetting this flag makes the first conversion group below run again on every
	        // version upgrade. That is harmless only because upgradeTimes, upgradeTimes_B and
	        // upgradeTimeWeek each skip work when rows already exist.
	        edit.putInt("upgrade", 0);
	        edit.commit();
	        newUpgrade = true;
        }
		
        // Both helpers are opened before readDataStudent, because filling the spinner can fire the
        // selection listener, which uses db and dbt.
        db = new DBCommon(context);
        db.open();
        dbt = new DBTask(context);
        dbt.open();
        mProfile = (Button) findViewById(R.id.button_profile);
        mProfile.setOnClickListener(new ProfileListener());
        mStudent = (Spinner) findViewById(R.id.spinner_student);
        mStudent.setOnItemSelectedListener(new StudentOnItemSelectedListener());
        // Must come after the spinner lookup and listener setup. It fills the spinner and restores
        // the saved student selection.
        readDataStudent();
        mStatus = (Button) findViewById(R.id.button_status);
        mStatus.setOnClickListener(new StatusListener());
        mEstimate = (Button) findViewById(R.id.button_estimate);
        mEstimate.setOnClickListener(new EstimateListener());
        mTask = (Button) findViewById(R.id.button_task);
        mTask.setOnClickListener(new TaskListener());
        mLesson = (Button) findViewById(R.id.button_lesson);
        mLesson.setOnClickListener(new LessonListener());
        mTime = (Button) findViewById(R.id.button_time);
        mTime.setOnClickListener(new TimeListener());
        mTeacher = (Button) findViewById(R.id.button_teacher);
        mTeacher.setOnClickListener(new TeacherListener());
        mCourse = (Button) findViewById(R.id.button_course);
        mCourse.setOnClickListener(new CourseListener());
		mInfoApp = (TextView) findViewById(R.id.info_app);
	    mInfoApp.setText("(c) ExampleSoft 2013, wer. " + Env.AppVersion);
        // Long-pressing a task row opens the menu built in onCreateContextMenu.
        registerForContextMenu(getListView());
        
        // konwersja bazy
        int upgrade = settings.getInt("upgrade", 0);
        // Each conversion group sets its flag only after it returns, so a conversion that throws
        // runs again on the next launch. The groups run in fixed order: times and week days first,
        // then course types, then the course cleanup.
        if (upgrade == 0) {
        	upgradeTimes();
        	upgradeTimes_B();
        	upgradeTimeWeek();
        	edit.putInt("upgrade", 1);
        	edit.commit();
        }
        int upgrade220 = settings.getInt("upgrade220", 0);
        if (upgrade220 == 0) {
        	upgradeTypeCourse();
        	edit.putInt("upgrade220", 1);
        	edit.commit();
        }
        int upgrade311 = settings.getInt("upgrade311", 0);
        if (upgrade311 == 0) {
        	upgradeCourse();
        	edit.putInt("upgrade311", 1);
        	edit.commit();
        }
        
        // sprawdzamy czy potrzebne informacje o upgrade
        if (newUpgrade) {
			// Shown after the conversions so the notes appear over a converted database.
			viewUpgrade(R.string.title_new_upgrade, "Upgrade.txt");
        }
    }
    
    // aktualizacja bazy - dodaj dodatkowe godziny lekcyjne dla kazdego studenta
    private void upgradeTimes() {
    	// Six extra lesson slots as position, start time and end time, numbered 10 to 15.
    	final String[][] DICT_TIME = {
				{"10","16:10","16:55"},
				{"11","17:00","17:45"},
				{"12","17:50","18:35"},
				{"13","18:40","19:25"},
				{"14","19:30","20:15"},
				{"15","20:20","21:05"},
		};
    	ContentValues contentValues;
    	Cursor c1, c2;
    	Integer studentID;
    	DBTime dbTime = new DBTime(context, "TIMES");
    	dbTime.open();
    	DBStudent dbStudent = new DBStudent(context);
    	dbStudent.open();
    	// Walks every student and checks each one separately, so students added after an earlier
    	// run also get the slots.
    	c1 = dbStudent.fetchAll();
    	c1.moveToFirst();
    	startManagingCursor(c1);
    	while (c1.isAfterLast() == false) {
    		if (c1.getCount() > 0) {
    			studentID = dbStudent.readInteger(c1, "_id");
        		// Counts only this student's rows in TIMES. A student with 10 or more rows counts
        		// as converted and gets nothing. A student with 9 rows gets all six slots and ends
        		// with 15.
        		c2 = dbTime.fetchAll("TIMES", new String[] {"_id"}, "student_id="+studentID.toString(), "_id");
            	startManagingCursor(c2);
            	if (c2.getCount() < 10) {
    				for (int i=0; i<DICT_TIME.length; i++) {
    					contentValues = new ContentValues();
    					contentValues.put("student_id", studentID);
    					contentValues.put("position", DICT_TIME[i][0]);
    					contentValues.put("lesson_begin", DICT_TIME[i][1]);
    					contentValues.put("lesson_end", DICT_TIME[i][2]);
    					dbTime.insertItem("TIMES", contentValues);
    				}
    			}
            	c2.close();
    		}
    		c1.moveToNext();
    	}
    	c1.close();
    	dbStudent.close();
    	dbTime.close();
    } 
    
    // aktualizacja bazy - dodaj godziny lekcyjne dla trybu tygodnia B
    private void upgradeTimes_B() {
    	ContentValues contentValues;
    	Cursor c1, c2;
    	Integer studentID;
    	DBTime dbTime = new DBTime(context, "TIMES_B");
    	dbTime.open();
    	DBStudent dbStudent = new DBStudent(context);
    	dbStudent.open();
    	// The check covers the whole TIMES_B table. One existing row for any student skips the
    	// fill for every student, so a second run adds no duplicates.
    	c1 = dbTime.fetchAll();
    	startManagingCursor(c1);
    	if (c1.getCount() == 0) {
	    	c2 = dbStudent.fetchAll();
	    	startManagingCursor(c2);
	    	c2.moveToFirst();
	    	if (c2.getCount() > 0) {
		    	while (c2.isAfterLast() == false) {
		    		studentID = dbStudent.readInteger(c2, "_id");
					// Each student gets one row per entry of Env.DICT_TIME_B, with position, start
					// and end copied from that entry.
					for (int i=0; i<Env.DICT_TIME_B.length; i++) {
						contentValues = new ContentValues();
						contentValues.put("student_id", studentID);
						contentValues.put("position", Env.DICT_TIME_B[i][0]);
						contentValues.put("lesson_begin", Env.DICT_TIME_B[i][1]);
						contentValues.put("lesson_end", Env.DICT_TIME_B[i][2]);
						dbTime.insertItem("TIMES_B", contentValues);
					}
		    		c2.moveToNext();
		    	}
	    	}
	    	c2.close();
    	}
    	c1.close();
    	dbStudent.close();
    	dbTime.close();
    }
    
    // aktualizacja bazy - dodaj dni tygodnia (zakres A) dla kazdego studenta
    private void upgradeTimeWeek() {
    	ContentValues contentValues;
    	String[] days;
    	Cursor c1, c2;
    	Integer studentID;
    	DBTimeWeek dbTimeWeek = new DBTimeWeek(context);
    	dbTimeWeek.open();
    	DBStudent dbStudent = new DBStudent(context);
    	dbStudent.open();
    	// As in upgradeTimes_B, any row already in TIMES_WEEK stops the whole fill.
    	c1 = dbTimeWeek.fetchAll();
    	startManagingCursor(c1);
    	if (c1.getCount() == 0) {
	    	c2 = dbStudent.fetchAll();
	    	startManagingCursor(c2);
	    	c2.moveToFirst();
	    	if (c2.getCount() > 0) {
		    	while (c2.isAfterLast() == false) {
		    		studentID = dbStudent.readInteger(c2, "_id");
		    		// tab_week must hold at least seven names, because days[i-1] reads indexes 0
		    		// to 6.
		    		days = res.getStringArray(R.array.tab_week);
					// Positions run 1 to 7, so position i takes the i-th day name, and every row
					// gets range A.
					for (int i=1; i<8; i++) {
						contentValues = new ContentValues();
						contentValues.put("student_id", studentID);
						contentValues.put("position", i);
						contentValues.put("day", days[i-1]);
						contentValues.put("range", "A");
						dbTimeWeek.insertItem("TIMES_WEEK", contentValues);
					}
		    		c2.moveToNext();
		    	}
	    	}
	    	c2.close();
    	}
    	c1.close();
    	dbStudent.close();
    	dbTimeWeek.close();
    }
    
    // aktualizacja bazy - dodaj rodzaje zajec dla kazdego studenta i przestaw zajecia
    private void upgradeTypeCourse() {
    	int i;
    	Integer studentID;
    	Long type_course_id;
    	ContentValues contentValues;
    	Cursor c1, c2;
    	DBDictType dbTypeCourse = new DBDictType(context);
    	dbTypeCourse.open();
    	DBStudent dbStudent = new DBStudent(context);
    	dbStudent.open();
    	c1 = dbStudent.fetchAll();
    	startManagingCursor(c1);
    	c1.moveToFirst();
    	// With no students nothing is inserted and the flag is still set by onCreate.
    	if (c1.getCount() > 0) {
    		studentID = dbStudent.readInteger(c1, "_id");
    		c2 = dbTypeCourse.fetchItem("TYPECOURSES", Long.valueOf(studentID));
    		startManagingCursor(c2);
    		while (c1.isAfterLast() == false) {
    			studentID = dbStudent.readInteger(c1, "_id");
    			String[] typecourse = res.getStringArray(R.array.tab_typecourse);
    			// Reset for each student, so every student's courses point at that student's own
    			// first new type.
    			type_course_id = 0L;
    			for (i=0; i<typecourse.length; i++) {
    				contentValues = new ContentValues();
    				contentValues.put("student_id", studentID);
    				contentValues.put("type_course", typecourse[i]);
    				Long rec = dbTypeCourse.insertItem("TYPECOURSES", contentValues);
    				// Keeps the id returned for the first array entry only. Inserts returning 41,
    				// 42 and 43 leave 41.
    				if (type_course_id == 0) {
						type_course_id = rec;
					}
    			}							
    			// przestaw zajecia na nowy rodzaj zajec
				DBCourse course = new DBCourse(context);
				course.open();
				// Called once per student, after all of that student's types are inserted, with
				// the first new type id. A DBCourse helper is opened and closed around each call.
				course.ustawZnak((long) studentID.intValue(), type_course_id.longValue());
				course.close();
    			c1.moveToNext();
    		}
    		c2.close();
    	}
    	c1.close();
    	dbStudent.close();
    	dbTypeCourse.close();
    }
    
    // aktualizacja bazy - usun zajecia bez ustawionego pola is_estimate
    private void upgradeCourse() {
    	// Uses the activity's shared db, which onCreate opened before it runs the conversions.
    	db.deleteItem("COURSES", "is_estimate is null");
    }
    
    @Override
    public void onStart() {
		super.onStart();
		// Runs on every return to this screen, so the list follows the current date and any
		// changes made on other screens.
		readDataTask();
    }
    
    @Override 
    public void onDestroy() {
    	// Cursors are closed before the helpers they came from.
    	if (cursorStudent != null) cursorStudent.close();
    	if (cursorTask != null) cursorTask.close();
    	db.close();
    	dbt.close();
    	super.onDestroy();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
			// Results from the other screens are ignored here; the task list is still re-read in
			// onStart.
			case ACTIVITY_STUDENT: 
				// The student list may have changed on the Student screen, so the spinner is
				// rebuilt and its selection restored.
				readDataStudent();
				break;
			case ACTIVITY_TASK_LOCAL:
				readDataTask();
				break;
		}
	}
	
	// info o licencji
	private void viewLicense() {
		Resources res = getResources();
		StringBuffer sb = new StringBuffer();
		// The message is the license label and Env.AppLicense, three blank lines, then fixed
		// author and site lines.
		sb.append(res.getString(R.string.app_license)+" "+Env.AppLicense+"\n");
		sb.append("\n\n\n");
		sb.append("Author: Alex Example\n");
		sb.append("WWW: https://apps.example/\n");
		AlertInfo info = new AlertInfo(context, sb.toString());
		info.setTitle(R.string.title_descr_license);
		info.show();
	}
	
	// info o nowej aktualizacji
	private void viewUpgrade(int title, String file) {
		// Reads the whole asset text before closing the reader, then shows it under the given
		// title resource.
		FileReadAssets fra = new FileReadAssets(context);
		fra.open(file);
		String s = fra.getText();
		fra.close();
		AlertInfo info = new AlertInfo(context, s);
		info.setTitle(title);
		info.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets Android show the menu.
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_STUDENT, 0, R.string.menu_student).setIcon(R.drawable.ic_menu_allfriends);
		menu.add(0, MENU_BACKUP, 0, R.string.menu_backup).setIcon(R.drawable.ic_menu_save);
		menu.add(0, MENU_RESTORE, 0, R.string.menu_restore).setIcon(R.drawable.ic_menu_save_draft);
		menu.add(0, MENU_UPGRADE, 0, R.string.menu_upgrade).setIcon(R.drawable.ic_menu_info_details);
		menu.add(0, MENU_LICENSE, 0, R.string.menu_license).setIcon(R.drawable.ic_menu_my_account);
		return (true);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case MENU_STUDENT:
				student();
				return(true);
			case MENU_BACKUP:
				backup();
				return(true);
			case MENU_RESTORE:
				restore();
				return(true);
			case MENU_UPGRADE:
				upgrade();
				return(true);
			case MENU_LICENSE:
				license();
				return(true);
		}
		// Any id not handled here goes to the superclass.
		return(super.onMenuItemSelected(featureId, item));
	}
    
	// klasa reaguje na nacisniecie przycisku profilu
	protected class ProfileListener implements View.OnClickListener {
		public void onClick(View v) {
			student();
		}
	}
	
	// klasa reaguje na nacisniecie z glownego menu na statystyki
	protected class StatusListener implements View.OnClickListener {
		public void onClick(View v) {
			// A student id of 0 means no student is selected. Each screen button checks it and
			// shows noStudent instead of opening its screen.
			if (db.getStudentID() != 0) {
				Intent i = new Intent(context, Status.class);
				startActivityForResult(i, ACTIVITY_STATUS);
			} else {
				noStudent();
			}
		}
	}
	
	// klasa reaguje na nacisniecie z glownego menu na wypracowania
	protected class EstimateListener implements View.OnClickListener {
		public void onClick(View v) {
			if (db.getStudentID() != 0) {
				Intent i = new Intent(context, Estimate.class);
				// Only the Estimate and Task screens get mIsTitle set to true; the other screens
				// are opened with no extras.
				i.putExtra("mIsTitle", true);
				startActivityForResult(i, ACTIVITY_ESTIMATE);
			} else {
				noStudent();
			}
		}
	}
	
	// klasa reaguje na nacisniecie z glownego menu na zadania
	protected class TaskListener implements View.OnClickListener {
		public void onClick(View v) {
			if (db.getStudentID() != 0) {
				Intent i = new Intent(context, Task.class);
				i.putExtra("mIsTitle", true);
				startActivityForResult(i, ACTIVITY_TASK);
			} else {
				noStudent();
			}
		}
	}

	// klasa reaguje na nacisniecie z glownego menu na zajecia
	protected class LessonListener implements View.OnClickListener {
		public void onClick(View v) {
			if (db.getStudentID() != 0) {
				Intent i = new Intent(context, Lesson.class);
				startActivityForResult(i, ACTIVITY_LESSON);
			} else {
				noStudent();
			}
		}
	}
	
	// klasa reaguje na nacisniecie z glownego menu na plan zajec
	protected class TimeListener implements View.OnClickListener {
		public void onClick(View v) {
			if (db.getStudentID() != 0) {
				Intent i = new Intent(context, TimeTab.class);
				startActivityForResult(i, ACTIVITY_TIME);
			} else {
				noStudent();
			}
		}
	}
	
	// klasa reaguje na nacisniecie z glownego menu na nauczycieli
	protected class TeacherListener implements View.OnClickListener {
		public void onClick(View v) {
			if (db.getStudentID() != 0) {
				Intent i = new Intent(context, Teacher.class);
				startActivityForResult(i, ACTIVITY_TEACHER);
			} else {
				noStudent();
			}
		}
	}
	
	// klasa reaguje na nacisniecie z glownego menu na rodzaje zajec
	protected class CourseListener implements View.OnClickListener {
		public void onClick(View v) {
			if (db.getStudentID() != 0) {
				Intent i = new Intent(context, Course.class);
				startActivityForResult(i, ACTIVITY_COURSE);
			} else {
				noStudent();
			}
		}
	}
	
	// komunikat o braku studenta
	protected void noStudent() {
		AlertInfo alert = new AlertInfo(context, R.string.alert_no_student);
		alert.show();
	}
	
	// Wyswietl dzisiejsze zadania
	private void readDataTask() {
		// The date is taken when the list is built, so a list left open past midnight keeps
		// showing the earlier day until the next rebuild.
		Calendar c = Utl.CurrentDateTime();
		Integer day = c.get(Calendar.DATE);
		// Calendar.MONTH counts from 0, so one is added; March gives 3.
		Integer month = c.get(Calendar.MONTH)+1;
		Integer year = c.get(Calendar.YEAR);
		// Year, month and day are joined with dashes and end in %, and the result is the filter
		// passed to dbt.fetchAll.
		String date = ""+year.toString()+"-"+Utl.pad(month)+"-"+Utl.pad(day)+"%";
		// The previous read's cursor is released once the new adapter has replaced it.
		Cursor oldTask = cursorTask;
		cursorTask = dbt.fetchAll(date);
		startManagingCursor(cursorTask);
		// Columns and view ids pair by position, so status binds to R.id.task_status.
		String[] from = new String[]{"name_course", "subject", "descr", "event", "status"};
		int[] to = new int[]{R.id.course_name, R.id.task_subject, R.id.task_descr, R.id.typetask_name, R.id.task_status};
		SimpleCursorAdapter items = new SimpleCursorAdapter(context, R.layout.task_row, cursorTask, from, to);
		items.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				boolean result = false;
				// Only the status column is handled here. Returning false for the others lets
				// SimpleCursorAdapter bind them as text.
				if (columnIndex == cursor.getColumnIndex("status")) {
					ToggleButton tb = (ToggleButton)view;
					// The task _id is stored as the toggle's tag so the click listener knows which
					// task it belongs to.
					tb.setTag(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
					tb.setOnClickListener(new ToggleButtonListener(context));
					int s = cursor.getInt(cursor.getColumnIndex("status"));
					// Status 1 shows the toggle unchecked with the close label; any other value
					// shows it checked with the open label.
					if (s == 1) {
						tb.setChecked(false);
						tb.setText(R.string.label_toggle_close);
					} else {
						tb.setChecked(true);
						tb.setText(R.string.label_toggle_open);
					}
					result = true;
				}
				return (result);
			}
    	});
    	setListAdapter(items);		
		// Removed from the activity's managed cursors before closing, so the activity no longer
		// handles it in later lifecycle steps.
		if (oldTask != null) { stopManagingCursor(oldTask); oldTask.close(); }
	}
	
	// zamkniecie zadania po potwierdzeniu (przycisk statusu na liscie)
	protected class ToggleButtonListener implements View.OnClickListener {
		private Context context;
		
		public ToggleButtonListener(Context context) {
			this.context = context;
		}
		
		public void onClick(View view) {
			// The Integer tag was set in the view binder; it is copied into RowID so the confirm
			// callback can find the task.
			Integer row = (Integer) ((ToggleButton) view).getTag();
			RowID = (long) row.intValue();
			AlertMsg alert = new AlertMsg(context, R.string.alert_task_close);
			alert.setTitle(R.string.alert_task_title_close);
			alert.setPositiveButton(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The task is closed only on confirm, and the list is then rebuilt so the
					// toggle shows the new status.
					dbt.updateStatusClose(RowID);
					readDataTask();
				}
			});
			alert.show();
			readDataTask();
		}
	}
	
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	menu.setHeaderIcon(R.drawable.ic_dialog_menu_generic);
    	menu.setHeaderTitle(R.string.menu_option);
    	// Edit, delete, SMS and email apply to the long-pressed task.
    	menu.add(0, MENU_EDIT, 0, R.string.menu_edit);
    	menu.add(0, MENU_DELETE, 0, R.string.menu_delete);
    	menu.add(0, MENU_SMS, 0, R.string.menu_sms);
    	menu.add(0, MENU_EMAIL, 0, R.string.menu_email);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	boolean result = true;
    	// info.id is the _id of the pressed row, as SimpleCursorAdapter reports it.
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    	// Stored for the SMS and email actions and for delete's confirm callback, which reads
    	// RowID rather than its own parameter.
    	RowID = info.id;
    	switch (item.getItemId()) {
	    	case MENU_EDIT:
	    		edit(info.id);
	    		break;
	    	case MENU_DELETE:
	    		delete(info.id);
	    		break;
	    	case MENU_SMS:
	    		actionSMS();
	    		break;
	    	case MENU_EMAIL:
	    		actionEmail();
	    		break;
	    	default:
	    		result = super.onContextItemSelected(item);
	    		break;
    	}    		
    	return (result);				
    }
    
 // Edycja zadania
 	private void edit(Long rowID) {
 		Intent i = new Intent(context, TaskEdit.class);
 		// mTitle is passed as a string resource id, not as text.
 		i.putExtra("mTitle", R.string.menu_edit);
 		// The task id goes as a Long. Finishing TaskEdit returns to ACTIVITY_TASK_LOCAL, which
 		// reloads today's tasks.
 		i.putExtra("mRowId", rowID);
 		startActivityForResult(i, ACTIVITY_TASK_LOCAL);
 	}
 	
 // Usun zadanie
 	private void delete(Long ID) {
 		// The row is deleted only if the user confirms, and the list is then rebuilt.
 		AlertMsg alert = new AlertMsg(context, R.string.alert_delete);
 		alert.setPositiveButton(new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
            	  dbt.deleteItem(RowID);
            	  readDataTask();
              }
         });
 		alert.show();
 	}
 	
 	private void actionSMS() {
 		String text;
 		// Reads five task fields through db.readString. Each field is its label followed by its
 		// value and a semicolon, and the cursor is closed before the intent starts.
 		final Cursor c1 = dbt.fetchItem(RowID);
 		text = res.getString(R.string.label_date)+db.readString(c1, "date_event")+";"+
 				res.getString(R.string.label_event)+db.readString(c1, "event")+";"+
 				res.getString(R.string.label_lesson)+db.readString(c1, "name_course")+";"+
 				res.getString(R.string.label_subject)+db.readString(c1, "subject")+";"+
 				res.getString(R.string.label_descr)+db.readString(c1, "descr")+";";
 		c1.close();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// An sms: view intent with the sms_body extra opens a messaging app with the text filled
		// in and no recipient.
		intent.setData(Uri.parse("sms:"));
		intent.putExtra("sms_body", text);
		startActivity(intent);
 	}
 	
 	private void actionEmail() {
 		String text;
 		final Cursor c1 = dbt.fetchItem(RowID);
 		// Same fields as actionSMS, but each ends with a newline to suit a mail body.
 		text = res.getString(R.string.label_date)+db.readString(c1, "date_event")+"\n"+
 				res.getString(R.string.label_event)+db.readString(c1, "event")+"\n"+
 				res.getString(R.string.label_lesson)+db.readString(c1, "name_course")+"\n"+
 				res.getString(R.string.label_subject)+db.readString(c1, "subject")+"\n"+
 				res.getString(R.string.label_descr)+db.readString(c1, "descr")+"\n";
 		c1.close();
 		Intent intent = new Intent(Intent.ACTION_SEND);
 		intent.setType("text/plain");
 		intent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.label_task));
 		intent.putExtra(Intent.EXTRA_TEXT, text);
 		// The chooser lets the user pick the sending app; the subject is the task label.
 		startActivity(Intent.createChooser(intent, res.getString(R.string.label_send)));
 	}
 	
	/** --------------- STUDENCI ------------------**/
	
	// klasa reaguje na wybor studenta z listy
	public class StudentOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// Stores the chosen id as the current student, reloads that student's tasks, and
			// broadcasts WGLesson.UPDATE_ON_DEMAND so its receivers hear of the change.
			db.setStudentID(id);
			readDataTask();
			Intent intent = new Intent();
			intent.setAction(WGLesson.UPDATE_ON_DEMAND);
			sendBroadcast(intent);
		}
		public void onNothingSelected(AdapterView<?> parent) {}
	}
	
	protected void student() {
		Intent i = new Intent(context, Student.class);
		startActivityForResult(i, ACTIVITY_STUDENT);
	}
	
	private void readDataStudent() {
		cursorStudent = db.getStudentAll();
		startManagingCursor(cursorStudent);
		SpinnerCursorAdapter adapter = new SpinnerCursorAdapter(context, cursorStudent, "full_name");
		// The spinner shows the full_name column through the adapter's fill result.
		mStudent.setAdapter(adapter.fill());
		// The saved student is selected only when students exist; getPositionStudent turns the
		// stored student into a spinner position.
		if (cursorStudent.getCount() > 0) {
			mStudent.setSelection(db.getPositionStudent(db.getStudent()));
		}
	}

	/** ---------------- KOPIA ZAPAISOWA BAZY -----------------**/
	
	// backup bazy
	protected void backup() {
		AlertMsg alert = new AlertMsg(context, R.string.alert_backup);
		alert.setPositiveButton(new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int id) {
	        	  // Restore uses the same three arguments, so backup and restore copy to and from
	        	  // the same place.
	        	  FileCopyDB fcDB = new FileCopyDB(Env.AppPackage, Env.DATABASE_NAME, "ANDSchool");
	        	  fcDB.copyToSD();
	        	  statusCopy(fcDB);
	          }
        });
		alert.show();
	}

	// restore bazy
	protected void restore() {
		AlertMsg alert = new AlertMsg(context, R.string.alert_restore);
		alert.setPositiveButton(new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int id) {
	        	  FileCopyDB fcDB = new FileCopyDB(Env.AppPackage, Env.DATABASE_NAME, "ANDSchool");
	        	  // Copies the saved file back over the app database before reporting the status.
	        	  fcDB.copyToMemory();
	        	  statusCopy(fcDB);
	        	  // the screen shows the restored data
	        	  readDataStudent();
	        	  readDataTask();
	          }
        });
		alert.show();
	}
	
	private void statusCopy(FileCopyDB fcb) {
		Toast toast;
		// Any status other than ERR_OK is shown to the user as an error code.
		if (fcb.getStatus() == FileCopyDB.ERR_OK) {
			// Success is shown as a long toast; failures use a dialog that the user must dismiss.
			toast = Toast.makeText(context, R.string.toast_info_copy, Toast.LENGTH_LONG);
			toast.show();
		} else {
			AlertInfo alert = new AlertInfo(context, "Error="+fcb.getStatus().toString());
			alert.show();
		}
	}
	
	/** --------------- UPGRADE/LICENSE ------------------**/
	
	// wyswietlanie informacji o aktualizacji programu i plikow
	private void upgrade() {
		// Same asset as the notes shown once after a version change, but under a different title.
		viewUpgrade(R.string.title_upgrade, "Upgrade.txt");
	}
	
	// wyswietlanie informacji o licencji programu
	private void license() {
		viewLicense();
	}

}
