/*
 * Checks the app's SQLite layer, both directly and through Main and Student. It covers the seeded
 * rows a new student gets, deleting a student with all its rows, and falling back when the stored
 * current student is gone. It also covers upgrading a hand-written version-2 file and not
 * rerunning data conversions. Most checks count rows with AppTestBase.rows, which opens its own
 * connection for each call. PER_STUDENT and countAll pair each table with its count by index, so
 * the arrays from two calls compare position by position.
 */
package com.ObnoLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;

import com.ObnoLin.app.R;
import com.ObnoLin.app.Student;
import com.ObnoLin.db.DBCommon;
import com.ObnoLin.db.DBStudent;

import org.junit.Test;

import java.io.File;

public class DatabaseTest extends AppTestBase {
	/**
	 * Tables whose rows carry a student_id; deleting a student must leave none of that student's
	 * rows in any of them.
	 */
	private static final String[] PER_STUDENT = {"TIMES", "TIMES_B", "TIMES_WEEK", "TEACHERS", "COURSES", "LESSONS",
			"ESTIMATES", "TASKS", "TYPEWORKS", "TYPEDEGRESS", "TYPETASKS", "TYPECOURSES"};

	@Test
	public void newDatabaseIsSchema13AndANewStudentGetsItsOwnRowsAndBecomesCurrent() {
		// Each addStudent seeds rows for that student and makes it current, so Ola, added last, is
		// current.
		addStudent("Ala");
		long ola = addStudent("Ola");
		DBCommon db = new DBCommon(context);
		db.open();
		// A fresh file is created straight at schema 13.
		assertEquals(13, db.getSQLDb().getVersion());
		// Two students still leave only two PARAMS rows, so the parameters do not grow per
		// student.
		assertEquals(2, rows("PARAMS", null));
		assertEquals(ola, (long) db.getStudentID());
		assertEquals("Ola 3a", db.getStudentClass());
		String where = "student_id=" + ola;
		// expected[i] is the seeded row count of tables[i]; for example, Ola alone has 15 TIMES
		// rows and 10 COURSES rows.
		int[] expected = {15, 15, 7, 3, 10, 5, 6, 5};
		String[] tables = {"TIMES", "TIMES_B", "TIMES_WEEK", "TYPECOURSES", "COURSES", "TYPEWORKS", "TYPEDEGRESS", "TYPETASKS"};
		for (int i = 0; i < tables.length; i++) {
			assertEquals(tables[i], expected[i], rows(tables[i], where));
		}
		// All ten seeded courses have the type Lekcja, and all seven week rows have the range A.
		assertEquals(10, rows("VCOURSES", where + " AND type_course='Lekcja'"));
		assertEquals(7, rows("TIMES_WEEK", where + " AND range='A'"));
		db.close();
	}

	@Test
	public void studentDeleteNeedsTwoConfirmationsAndClearsOnlyThatStudentsRows() {
		// Main starts on an empty install, before any student exists.
		Main main = start(Main.class, new Intent());
		long ala = addStudent("Ala");
		// One bare row per table, holding only student_id, gives countAll rows beyond the seeded
		// ones to find.
		addOwnRows(ala);
		long ola = addStudent("Ola");
		addOwnRows(ola);
		// Ola's counts are kept, to prove later that deleting Ala left them alone.
		int[] olaRows = countAll(ola);
		main.findViewById(R.id.button_profile).performClick();
		Student students = next(main, Student.class);

		// Context item 1 on row 0, which is Ala, first asks alert_delete and after yes asks
		// alert_delete_student. Answering no to the second keeps both students.
		contextItem(students, 0, 1);
		assertEquals(str(R.string.alert_delete), alertMessage());
		yes();
		assertEquals(str(R.string.alert_delete_student), alertMessage());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, list(students).getCount());

		// Two yeses pass both confirmations and remove Ala.
		contextItem(students, 0, 1);
		yes();
		yes();
		assertEquals(1, list(students).getCount());
		int[] alaRows = countAll(ala);
		for (int i = 0; i < PER_STUDENT.length; i++) {
			assertEquals(PER_STUDENT[i], 0, alaRows[i]);
		}
		assertArrayEquals(olaRows, countAll(ola));
		DBCommon db = new DBCommon(context);
		db.open();
		// Ola is still current once Ala is gone.
		assertEquals(ola, (long) db.getStudentID());
		db.close();
	}

	@Test
	public void storedStudentThatNoLongerExistsFallsBackToTheFirstOneOrNone() {
		long ala = addStudent("Ala");
		long ola = addStudent("Ola");
		DBStudent db = new DBStudent(context);
		db.open();
		// DBStudent's deleteItem(id) moves the current student to the first one remaining, Ala.
		db.deleteItem(ola);
		assertEquals(ala, (long) db.getStudentID());
		long ela = addStudent("Ela");
		// The three-argument deleteItem removes Ela's row without touching the stored current id.
		// The first read therefore still returns Ela, and the second has fallen back to Ala.
		db.deleteItem("STUDENTS", ela, "_id");
		assertEquals(ela, (long) db.getStudentID());
		assertEquals(ala, (long) db.getStudentID());
		assertEquals("Ala", db.getStudent());
		db.deleteItem(ala);
		// With no students left, the current id is 0.
		assertEquals(0L, (long) db.getStudentID());
		db.close();
	}

	@Test
	public void version2DatabaseIsUpgradedStepByStepAndConvertedOnceByMain() {
		// Writes a version-2 file where the app expects its database, then lets Main open and
		// upgrade it.
		writeVersion2Database();
		Main main = start(Main.class, new Intent());
		// The student spinner shows the first name and class of the only student.
		assertEquals("Ala 3a", ((Spinner) main.findViewById(R.id.spinner_student)).getSelectedItem().toString());

		DBCommon db = new DBCommon(context);
		db.open();
		assertEquals(13, db.getSQLDb().getVersion());
		// The upgrade leaves eleven indexes whose names end in _STUDENT_ID, and gives the one
		// student a 14-character date_change.
		assertEquals(11, rows("sqlite_master", "type='index' AND name LIKE '%_STUDENT_ID'"));
		assertEquals(1, rows("STUDENTS", "length(date_change)=14"));
		// The nine TIMES rows written below grow to 15. TIMES_B, the A-range week rows and the
		// course types are added for student 1.
		assertEquals(15, rows("TIMES", "student_id=1"));
		assertEquals(15, rows("TIMES_B", "student_id=1"));
		assertEquals(7, rows("TIMES_WEEK", "student_id=1 AND range='A'"));
		assertEquals(3, rows("TYPECOURSES", "student_id=1"));
		// The course of student 99, who has no STUDENTS row, is gone, leaving only Matematyka.
		assertEquals(1, rows("COURSES", null));
		// fetchItem is read without a move, so its cursor is already on the row. The old lesson
		// now joins to its time slot, its course name and the type Lekcja.
		Cursor lesson = db.fetchItem("VLESSONS", new String[]{"lesson_time", "name_course", "type_course"}, "student_id=1");
		assertEquals("1. 08:00-08:45", lesson.getString(0));
		assertEquals("Matematyka", lesson.getString(1));
		assertEquals("Lekcja", lesson.getString(2));
		lesson.close();
		db.close();
	}

	@Test
	public void conversionsDoNotRunAgainOnceTheirFlagsAreSet() {
		// The first start runs on an empty install; the second start below runs after the stored
		// app version has been changed.
		start(Main.class, new Intent());
		long ala = addStudent("Ala");
		DBCommon db = new DBCommon(context);
		db.open();
		ContentValues course = new ContentValues();
		course.put("student_id", ala);
		// A course stored without is_estimate must still have it NULL after the second start.
		course.put("name_course", "Bez oceny");
		db.insertItem("COURSES", course);
		// Storing 340 as AppVersionNum makes the next Main start show the title_new_upgrade
		// dialog, as asserted below.
		context.getSharedPreferences("com.ObnoLin.app", Context.MODE_PRIVATE).edit().putInt("AppVersionNum", 340).commit();

		start(Main.class, new Intent());
		assertEquals(str(R.string.title_new_upgrade), shadowOf(alert()).getTitle().toString());
		String where = "student_id=" + ala;
		// The seeded counts are unchanged, so the second start added no rows for Ala.
		assertEquals(15, rows("TIMES", where));
		assertEquals(15, rows("TIMES_B", where));
		assertEquals(7, rows("TIMES_WEEK", where));
		assertEquals(3, rows("TYPECOURSES", where));
		assertEquals(1, rows("COURSES", "is_estimate IS NULL"));
		db.close();
	}

	private void writeVersion2Database() {
		// The parent directory is made first because openOrCreateDatabase does not create it.
		File file = context.getDatabasePath("ANDSchool.sqlite");
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// The old schema has no TIMES_B, TIMES_WEEK or TYPECOURSES, and its courses have no type
		// or is_estimate. The second course belongs to student 99, who has no STUDENTS row.
		String[] schema = {
			"CREATE TABLE COURSES (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, student_id INTEGER, teacher_id INTEGER, name_course CHAR)",
			"CREATE TABLE LESSONS (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, student_id INTEGER, course_id INTEGER, nr_day INTEGER, time_id INTEGER, room CHAR)",
			"CREATE TABLE PARAMS (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, name CHAR, value CHAR)",
			"CREATE TABLE STUDENTS (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, first_name CHAR, last_name CHAR, classroom CHAR)",
			"CREATE TABLE TEACHERS (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, student_id INTEGER, first_name CHAR, last_name CHAR, doctor CHAR, phone CHAR, email CHAR)",
			"CREATE TABLE TIMES (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, student_id INTEGER, position INTEGER, lesson_begin CHAR, lesson_end CHAR, pause_begin CHAR, pause_end CHAR, pause_width CHAR)",
			"CREATE TABLE ESTIMATES (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, student_id INTEGER, course_id INTEGER, typework_id INTEGER, semester CHAR, typedegres_id INTEGER, descr CHAR, date_event CHAR)",
			"CREATE TABLE TASKS (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, student_id INTEGER, typetask_id INTEGER, course_id INTEGER, date_event CHAR, subject CHAR, descr CHAR, status INTEGER)",
			"CREATE TABLE TYPETASKS (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, student_id INTEGER, event CHAR)",
			"CREATE TABLE TYPEDEGRESS (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, student_id INTEGER, degres CHAR)",
			"CREATE TABLE TYPEWORKS (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, student_id INTEGER, name_work CHAR)",
			"CREATE VIEW VCOURSES AS SELECT c._id _id, c.student_id student_id, c.teacher_id teacher_id, c.name_course name_course, t.doctor doctor, t.first_name first_name, t.last_name last_name FROM COURSES c LEFT OUTER JOIN TEACHERS t ON c.teacher_id=t._id",
			"CREATE VIEW VTIMES AS SELECT _id, student_id, position, position||'. '||lesson_begin||'-'||lesson_end lesson_time, lesson_begin, lesson_end, pause_begin||'-'||pause_end pause_time, pause_begin, pause_end, pause_width FROM TIMES",
			"CREATE VIEW VLESSONS AS SELECT l._id _id, l.student_id student_id, l.nr_day nr_day, t.lesson_time lesson_time, c.name_course name_course FROM LESSONS l, VTIMES t, VCOURSES c WHERE l.time_id=t._id AND l.course_id=c._id",
			"CREATE VIEW VESTIMATES AS SELECT e._id _id, e.student_id student_id, e.semester semester, t.name_work name_work, e.course_id course_id, c.name_course name_course, d.degres degres FROM COURSES c, TYPEWORKS t, TYPEDEGRESS d, ESTIMATES e WHERE c._id=e.course_id AND t._id=e.typework_id AND d._id=e.typedegres_id",
			"CREATE VIEW VTASKS AS SELECT t._id _id, t.student_id student_id, t.course_id course_id, c.name_course name_course, t.typetask_id typetask_id, y.event event, t.date_event date_event, t.subject subject, t.descr descr, t.status status FROM TASKS t, COURSES c, TYPETASKS y WHERE t.course_id=c._id AND t.typetask_id=y._id",
			"INSERT INTO PARAMS (name, value) VALUES ('StudentID', '1'), ('WidgetPos', '0')",
			"INSERT INTO STUDENTS (first_name, last_name, classroom) VALUES ('Ala', 'Nowak', '3a')",
			"INSERT INTO COURSES (student_id, name_course) VALUES (1, 'Matematyka')",
			"INSERT INTO COURSES (student_id, name_course) VALUES (99, 'Sierota')",
			"INSERT INTO LESSONS (student_id, course_id, nr_day, time_id, room) VALUES (1, 1, 1, 1, '12')",
		};
		for (String sql : schema) db.execSQL(sql);
		// Only the first nine entries of Env.DICT_TIME go into TIMES, each as position, begin and
		// end.
		for (int i = 0; i < 9; i++) {
			db.execSQL("INSERT INTO TIMES (student_id, position, lesson_begin, lesson_end) VALUES (1, ?, ?, ?)", Env.DICT_TIME[i]);
		}
		// Marks the file as version 2, so opening it through the app goes through its upgrade
		// path.
		db.setVersion(2);
		db.close();
	}

	/**
	 * Adds one row holding only student_id to each of these four tables.
	 */
	private void addOwnRows(long student) {
		DBCommon db = new DBCommon(context);
		db.open();
		for (String table : new String[]{"TEACHERS", "LESSONS", "ESTIMATES", "TASKS"}) {
			ContentValues row = new ContentValues();
			row.put("student_id", student);
			db.insertItem(table, row);
		}
		db.close();
	}

	/**
	 * Counts each PER_STUDENT table's rows for the student, in PER_STUDENT order.
	 */
	private int[] countAll(long student) {
		int[] counts = new int[PER_STUDENT.length];
		for (int i = 0; i < counts.length; i++) {
			counts[i] = rows(PER_STUDENT[i], "student_id=" + student);
		}
		return counts;
	}
}
