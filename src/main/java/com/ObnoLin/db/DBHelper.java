/*
 * Defines the app's SQLite schema and brings older databases up to it. onCreate runs every
 * statement of DATA_DB_OBJECTS in array order, building the current tables, views and indexes in
 * one pass. onUpgrade replays numbered steps, each guarded only by oldVersion, so a database
 * several versions behind runs every later step in turn. A change to the schema array needs a
 * matching step in onUpgrade, and the reverse. TABLE_NAME is read only by the last upgrade step,
 * which adds a date_change column to each listed table and fills it.
 */
package com.ObnoLin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ObnoLin.Env;
import com.zenvelix.boand.db.DBHelperBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DBHelper extends DBHelperBase
{
	// lista obiektów w bazie danych
	final private static String DATA_DB_OBJECTS[] = {
		// poniżej lista obiektów w bazie danych
		"CREATE TABLE COURSES (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, student_id INTEGER, teacher_id INTEGER, type_course_id INTEGER, is_estimate CHAR, name_course CHAR, date_change CHAR);",
		"CREATE TABLE LESSONS (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,student_id INTEGER,course_id INTEGER,nr_day INTEGER,time_id INTEGER,room CHAR, date_change CHAR);",
		"CREATE TABLE PARAMS (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , name CHAR, value CHAR, date_change CHAR);",
		"CREATE TABLE STUDENTS (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE ,first_name CHAR,last_name CHAR,classroom CHAR, date_change CHAR);",
		"CREATE TABLE TEACHERS (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE ,student_id INTEGER,first_name CHAR,last_name CHAR,doctor CHAR,phone CHAR,email CHAR, date_change CHAR);",
		"CREATE TABLE TIMES (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE ,student_id INTEGER,position INTEGER,lesson_begin CHAR,lesson_end CHAR,pause_begin CHAR, pause_end CHAR,pause_width CHAR, date_change CHAR);",
		"CREATE TABLE TIMES_B (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE ,student_id INTEGER,position INTEGER,lesson_begin CHAR,lesson_end CHAR,pause_begin CHAR, pause_end CHAR,pause_width CHAR, date_change CHAR);",
		"CREATE TABLE ESTIMATES (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , student_id INTEGER, course_id INTEGER, typework_id INTEGER,semester CHAR,typedegres_id INTEGER,descr CHAR,date_event CHAR, date_change CHAR);",
		"CREATE TABLE TASKS (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE ,student_id INTEGER,typetask_id INTEGER,course_id INTEGER,date_event CHAR,subject CHAR,descr CHAR,status INTEGER, date_change CHAR);",
		"CREATE TABLE TIMES_WEEK (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE ,student_id INTEGER, position INTEGER, day CHAR, range CHAR, date_change CHAR);",
		"CREATE TABLE TYPETASKS (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE ,student_id INTEGER,event CHAR, date_change CHAR);",
		"CREATE TABLE TYPEDEGRESS (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , student_id INTEGER, degres CHAR, date_change CHAR);",
		"CREATE TABLE TYPEWORKS (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , student_id INTEGER, name_work CHAR, date_change CHAR);",
		"CREATE TABLE TYPECOURSES (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , student_id INTEGER, type_course CHAR, date_change CHAR);",
		"CREATE VIEW VCOURSES AS SELECT c._id _id,c.student_id student_id,c.teacher_id teacher_id,c.type_course_id type_course_id,tc.type_course type_course,c.name_course name_course,t.doctor doctor,t.first_name first_name,t.last_name last_name FROM COURSES c LEFT OUTER JOIN TEACHERS t ON c.teacher_id=t._id, TYPECOURSES tc WHERE c.type_course_id=tc._id",
		"CREATE VIEW VESTIMATES AS " +
		"    SELECT e._id _id,e.student_id student_id,e.typework_id typework_id,e.semester semester,t.name_work name_work,e.course_id course_id,c.name_course name_course,e.date_event date_event,e.typedegres_id typedegres_id,d.degres degres,e.descr descr FROM COURSES c, TYPEWORKS t, TYPEDEGRESS d, ESTIMATES e WHERE c._id=e.course_id AND t._id=e.typework_id AND d._id=e.typedegres_id",
		"CREATE VIEW VTIMES AS " +
		"  SELECT _id,student_id,position,position||'. '||lesson_begin||'-'||lesson_end lesson_time,lesson_begin,lesson_end,pause_begin||'-'||pause_end pause_time,pause_begin,pause_end,pause_width FROM TIMES;",
		"CREATE VIEW VTIMES_B AS " +
		"  SELECT _id,student_id,position,position||'. '||lesson_begin||'-'||lesson_end lesson_time,lesson_begin,lesson_end,pause_begin||'-'||pause_end pause_time,pause_begin,pause_end,pause_width FROM TIMES_B;",
		"CREATE VIEW VTASKS AS " +
		"SELECT t._id _id,t.student_id student_id,t.course_id course_id,c.name_course name_course,t.typetask_id typetask_id,y.event event,t.date_event date_event,t.subject subject,t.descr descr,t.status status FROM TASKS t, COURSES c, TYPETASKS y WHERE t.course_id=c._id AND t.typetask_id=y._id;",
		"CREATE VIEW VLESSONS AS " +
		"      SELECT l._id _id,l.student_id student_id,l.time_id time_id,l.course_id course_id,l.nr_day nr_day,t.position position,t.lesson_begin lesson_begin,t.lesson_end lesson_end,t.lesson_time lesson_time,t.pause_begin pause_begin,t.pause_end pause_end,t.pause_time pause_time,t.pause_width pause_width,c.name_course name_course,c.doctor||' '||c.first_name||' '||c.last_name full_name,l.room room,c.type_course type_course FROM LESSONS l, VTIMES t, VCOURSES c where l.time_id=t._id AND l.course_id=c._id;",
		"CREATE VIEW VLESSONS_B AS " +
		"SELECT l._id _id,l.student_id student_id,l.time_id time_id,l.course_id course_id,l.nr_day nr_day,t.position position,t.lesson_begin lesson_begin,t.lesson_end lesson_end,t.lesson_time lesson_time,t.pause_begin pause_begin,t.pause_end pause_end,t.pause_time pause_time,t.pause_width pause_width,c.name_course name_course,c.doctor||' '||c.first_name||' '||c.last_name full_name,l.room room,c.type_course type_course FROM LESSONS l, VTIMES_B t, VCOURSES c where l.time_id=t._id AND l.course_id=c._id;",
		"CREATE VIEW VSTUDENTS AS " +
		"SELECT s._id _id,s.first_name||' '||s.classroom full_name FROM STUDENTS s;",
		"CREATE INDEX ESTIMATES_STUDENT_ID ON ESTIMATES (student_id ASC, course_id ASC, typework_id ASC, semester ASC);",
		"CREATE INDEX LESSONS_STUDENT_ID ON LESSONS (student_id ASC);",
		"CREATE INDEX TASKS_STUDENT_ID ON TASKS (student_id ASC);",
		"CREATE INDEX COURSES_STUDENT_ID ON COURSES (student_id ASC);",
		"CREATE INDEX TEACHERS_STUDENT_ID ON TEACHERS (student_id ASC);",
		"CREATE INDEX TIMES_STUDENT_ID ON TIMES (student_id ASC);",
		"CREATE INDEX TIMES_B_STUDENT_ID ON TIMES_B (student_id ASC);",
		"CREATE INDEX TYPETASKS_STUDENT_ID ON TYPETASKS (student_id ASC);",
		"CREATE INDEX TYPEDEGRESS_STUDENT_ID ON TYPEDEGRESS (student_id ASC);",
		"CREATE INDEX TYPEWORKS_STUDENT_ID ON TYPEWORKS (student_id ASC);",
		"CREATE INDEX TYPECOURSES_STUDENT_ID ON TYPECOURSES (student_id ASC);",
	};

    /**
     * Matches the CREATE TABLE entries of DATA_DB_OBJECTS one for one, in the same order. Views
     * are not listed, since ALTER TABLE works on tables only.
     */
    final private static String TABLE_NAME[] = {
    	"COURSES",
    	"LESSONS",
    	"PARAMS",
    	"STUDENTS",
    	"TEACHERS",
    	"TIMES",
    	"TIMES_B",
    	"ESTIMATES",
    	"TASKS",
    	"TIMES_WEEK",
    	"TYPETASKS",
    	"TYPEDEGRESS",
    	"TYPEWORKS",
    	"TYPECOURSES"
    };

	public DBHelper(Context context, String DATABASE_NAME, int DATABASE_VERSION)
	{
		super(context, DATABASE_NAME, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		Log.w(Env.TAG, "Create database");
		// Builds the whole current schema directly, so a new database needs none of the onUpgrade
		// steps. If a statement fails, execSQL throws out of the loop and the later objects are
		// not created.
		for(int i=0;i<DATA_DB_OBJECTS.length;i++) db.execSQL(DATA_DB_OBJECTS[i]);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.w(Env.TAG, "Upgrading database");
		// The blocks run in ascending order, and each runs when the stored version is below its
		// number. So oldVersion 9 executes the <10, <11, <12 and <13 blocks one after another.
		// newVersion is not consulted.
		if(oldVersion<3)
		{
			// Only tables that existed at this step are indexed here; TIMES_B and TYPECOURSES get
			// their indexes in the blocks that create them.
			db.execSQL("CREATE INDEX ESTIMATES_STUDENT_ID ON ESTIMATES (student_id ASC, course_id ASC, typework_id ASC, semester ASC);");
			db.execSQL("CREATE INDEX LESSONS_STUDENT_ID ON LESSONS (student_id ASC);");
			db.execSQL("CREATE INDEX TASKS_STUDENT_ID ON TASKS (student_id ASC);");
			db.execSQL("CREATE INDEX COURSES_STUDENT_ID ON COURSES (student_id ASC);");
			db.execSQL("CREATE INDEX TEACHERS_STUDENT_ID ON TEACHERS (student_id ASC);");
			db.execSQL("CREATE INDEX TIMES_STUDENT_ID ON TIMES (student_id ASC);");
			db.execSQL("CREATE INDEX TYPETASKS_STUDENT_ID ON TYPETASKS (student_id ASC);");
			db.execSQL("CREATE INDEX TYPEDEGRESS_STUDENT_ID ON TYPEDEGRESS (student_id ASC);");
			db.execSQL("CREATE INDEX TYPEWORKS_STUDENT_ID ON TYPEWORKS (student_id ASC);");
		}
		if(oldVersion<4)
		{
			// Same view as in DATA_DB_OBJECTS; its full_name joins first name and classroom, not
			// last name.
			db.execSQL("CREATE VIEW VSTUDENTS AS SELECT s._id _id,s.first_name||' '||s.classroom full_name FROM STUDENTS s;");
		}
		if(oldVersion<10)
		{
			// Both tables are created without date_change. The <13 block adds it, and it runs
			// later for any oldVersion below 10, so this block has to stay before that one.
			db.execSQL("CREATE TABLE TIMES_WEEK (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE ,student_id INTEGER, position INTEGER, day CHAR, range CHAR);");
			db.execSQL("CREATE TABLE TIMES_B (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE ,student_id INTEGER,position INTEGER,lesson_begin CHAR,lesson_end CHAR,pause_begin CHAR, pause_end CHAR,pause_width CHAR);");
			db.execSQL(
				"CREATE VIEW VTIMES_B AS " +
				"  SELECT _id,student_id,position,position||'. '||lesson_begin||'-'||lesson_end lesson_time,lesson_begin,lesson_end,pause_begin||'-'||pause_end pause_time,pause_begin,pause_end,pause_width FROM TIMES_B;");
			// This VLESSONS_B has no type_course column; the <12 block drops it and recreates it
			// with one.
			db.execSQL(
			    "CREATE VIEW VLESSONS_B AS " +
			    "SELECT l._id _id,l.student_id student_id,l.time_id time_id,l.course_id course_id,l.nr_day nr_day,t.position position,t.lesson_begin lesson_begin,t.lesson_end lesson_end,t.lesson_time lesson_time,t.pause_begin pause_begin,t.pause_end pause_end,t.pause_time pause_time,t.pause_width pause_width,c.name_course name_course,c.doctor||' '||c.first_name||' '||c.last_name full_name,l.room room FROM LESSONS l, VTIMES_B t, VCOURSES c where l.time_id=t._id AND l.course_id=c._id;");
			// Placed after the CREATE TABLE for TIMES_B above, since the index needs the table.
			db.execSQL("CREATE INDEX TIMES_B_STUDENT_ID ON TIMES_B (student_id ASC);");
		}
		if(oldVersion<11)
		{
			db.execSQL("CREATE TABLE TYPECOURSES (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , student_id INTEGER, type_course CHAR);");
			db.execSQL("CREATE INDEX TYPECOURSES_STUDENT_ID ON TYPECOURSES (student_id ASC);");
			// Added before VCOURSES is rebuilt, because the new view selects type_course_id and
			// joins TYPECOURSES on it. Rows already in COURSES get NULL in both new columns.
			db.execSQL("ALTER TABLE COURSES ADD type_course_id INTEGER;");
			db.execSQL("ALTER TABLE COURSES ADD is_estimate CHAR;");
			// Dropped first because CREATE VIEW fails when a view of that name already exists.
			db.execSQL("DROP VIEW VCOURSES;");
			db.execSQL("CREATE VIEW VCOURSES AS SELECT c._id _id,c.student_id student_id,c.teacher_id teacher_id,c.type_course_id type_course_id,tc.type_course type_course,c.name_course name_course,t.doctor doctor,t.first_name first_name,t.last_name last_name FROM COURSES c LEFT OUTER JOIN TEACHERS t ON c.teacher_id=t._id, TYPECOURSES tc WHERE c.type_course_id=tc._id");
		}
		if(oldVersion<12)
		{
			// Both lesson views are rebuilt to read type_course from VCOURSES, which has that
			// column only after the <11 block, so this block must follow it.
			db.execSQL("DROP VIEW VLESSONS;");
			db.execSQL("DROP VIEW VLESSONS_B;");
			db.execSQL("CREATE VIEW VLESSONS AS  SELECT l._id _id,l.student_id student_id,l.time_id time_id,l.course_id course_id,l.nr_day nr_day,t.position position,t.lesson_begin lesson_begin,t.lesson_end lesson_end,t.lesson_time lesson_time,t.pause_begin pause_begin,t.pause_end pause_end,t.pause_time pause_time,t.pause_width pause_width,c.name_course name_course,c.doctor||' '||c.first_name||' '||c.last_name full_name,l.room room,c.type_course type_course FROM LESSONS l, VTIMES t, VCOURSES c where l.time_id=t._id AND l.course_id=c._id;");
			db.execSQL("CREATE VIEW VLESSONS_B AS SELECT l._id _id,l.student_id student_id,l.time_id time_id,l.course_id course_id,l.nr_day nr_day,t.position position,t.lesson_begin lesson_begin,t.lesson_end lesson_end,t.lesson_time lesson_time,t.pause_begin pause_begin,t.pause_end pause_end,t.pause_time pause_time,t.pause_width pause_width,c.name_course name_course,c.doctor||' '||c.first_name||' '||c.last_name full_name,l.room room,c.type_course type_course FROM LESSONS l, VTIMES_B t, VCOURSES c where l.time_id=t._id AND l.course_id=c._id;");
		}
		if(oldVersion<13)
		{
	        // One timestamp is taken once and formatted in GMT as fourteen digits: year, month,
	        // day, hour, minute and second. Every row of every table receives it, so existing rows
	        // share one date_change whatever the device time zone.
	        SimpleDateFormat   sdfGMT = new SimpleDateFormat("yyyyMMddHHmmss");
	        sdfGMT.setTimeZone(TimeZone.getTimeZone("GMT"));
	        String dateChange=sdfGMT.format(new Date());
	        for(int i=0;i<TABLE_NAME.length;i++)
	        {
	        	// ALTER TABLE leaves the new column NULL in old rows, which is why the UPDATE
	        	// follows at once. The value goes in unquoted, so SQLite reads it as a number, and
	        	// the CHAR column's text affinity stores the same digits as text.
	        	db.execSQL("ALTER TABLE "+TABLE_NAME[i]+" ADD date_change CHAR;");
				db.execSQL("UPDATE "+TABLE_NAME[i]+" SET date_change="+dateChange+";");
	        }
		}
	}
}
