/*
 * Drives the course, course-type and teacher screens under Robolectric the way a user would. Each
 * test starts at Main, follows every started activity with next, and hands results back with
 * returnTo before it reads the refreshed list. Every test starts from a fresh install with one
 * student, whose seeded data gives the course list its ten rows and the course-type dictionary its
 * three entries. The private helpers at the end write teachers, lessons and course assignments
 * straight through the app's DB classes, so the screens open on known data. rowOf finds list rows
 * by a column value rather than by a fixed position.
 */
package com.ObnoLin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ObnoLin.app.Course;
import com.ObnoLin.app.CourseEdit;
import com.ObnoLin.app.DictType;
import com.ObnoLin.app.DictTypeEdit;
import com.ObnoLin.app.R;
import com.ObnoLin.app.Teacher;
import com.ObnoLin.app.TeacherEdit;
import com.ObnoLin.app.ViewCourseLesson;
import com.ObnoLin.app.ViewTeacherCourse;
import com.ObnoLin.db.DBCommon;
import com.ObnoLin.db.DBCourse;
import com.ObnoLin.db.DBDictType;
import com.ObnoLin.db.DBEstimate;
import com.ObnoLin.db.DBLesson;
import com.ObnoLin.db.DBTask;
import com.ObnoLin.db.DBTeacher;

import org.junit.Test;

public class CourseTeacherTest extends AppTestBase {

	@Test
	public void courseIsInsertedWithTeacherAndTypeThenEditedWithoutTeacher() {
		Main main = startWithStudent();
		// Both teachers get the first name Jan from addTeacher, so only their last names tell them
		// apart in the list.
		addTeacher("Kowalski");
		addTeacher("Zieliński");
		main.findViewById(R.id.button_course).performClick();
		Course courses = next(main, Course.class);
		// The ten rows are the courses seeded for the new student.
		assertEquals(10, list(courses).getCount());

		courses.findViewById(R.id.button_insert).performClick();
		CourseEdit edit = next(courses, CourseEdit.class);
		// Runs queued main-looper work, so whatever the edit screen posted while starting has run
		// before the first save.
		idle();
		// Saving with no course name is refused, and the screen stays open.
		edit.findViewById(R.id.button_save).performClick();
		assertFalse(edit.isFinishing());
		((TextView) edit.findViewById(R.id.course_name_course)).setText("Astronomia");
		((Spinner) edit.findViewById(R.id.spinner_teacher)).setSelection(1);
		((Spinner) edit.findViewById(R.id.spinner_typecourse)).setSelection(1);
		// Lets the spinner selections be processed before save reads them; position 1 of each
		// spinner later shows as Zieliński and Ćwiczenia in the list.
		idle();
		edit.findViewById(R.id.button_save).performClick();
		assertTrue(edit.isFinishing());
		// Delivers the edit screen's result to Course, which then lists the new course as an
		// eleventh row.
		returnTo(courses, edit);
		assertEquals(11, list(courses).getCount());
		// The new course's position is looked up by name instead of assumed.
		int row = rowOf(courses, "name_course", "Astronomia");
		assertEquals("Zieliński", rowText(courses, row, R.id.teacher_last_name));
		assertEquals("Ćwiczenia", rowText(courses, row, R.id.type_course));

		// Context-menu item 0 opens the course for editing, with its saved name already filled in.
		contextItem(courses, row, 0);
		CourseEdit rename = next(courses, CourseEdit.class);
		idle();
		TextView name = rename.findViewById(R.id.course_name_course);
		assertEquals("Astronomia", name.getText().toString());
		name.setText("Astrofizyka");
		rename.findViewById(R.id.button_save).performClick();
		returnTo(courses, rename);
		row = rowOf(courses, "name_course", "Astrofizyka");
		// Only the name changed, so the teacher and the type survive the save.
		assertEquals("Zieliński", rowText(courses, row, R.id.teacher_last_name));
		assertEquals("Ćwiczenia", rowText(courses, row, R.id.type_course));

		contextItem(courses, row, 0);
		CourseEdit edit2 = next(courses, CourseEdit.class);
		idle();
		// The teacher box starts checked because the course has a teacher. Unchecking it relabels
		// the box and disables the teacher spinner.
		CheckBox know = edit2.findViewById(R.id.checkbox_teacher);
		assertTrue(know.isChecked());
		know.performClick();
		assertEquals(str(R.string.label_course_unchecked), know.getText().toString());
		assertFalse(edit2.findViewById(R.id.spinner_teacher).isEnabled());
		// Saving with the box unchecked removes the teacher, so the row's teacher column is empty.
		edit2.findViewById(R.id.button_save).performClick();
		returnTo(courses, edit2);
		assertEquals("", rowText(courses, rowOf(courses, "name_course", "Astrofizyka"), R.id.teacher_last_name));
	}

		@Test
	public void courseUsedByLessonsIsNotDeletedButAFreeOneIs() {
		Main main = startWithStudent();
		// The day-1 lesson puts Matematyka in use, while Historia has none.
		addLesson(courseId("Matematyka"), 1);
		main.findViewById(R.id.button_course).performClick();
		Course courses = next(main, Course.class);

		// Context item 1 deletes, but only after a confirmation. Because a lesson uses this
		// course, the app refuses with alert_delete_course and keeps all ten rows.
		contextItem(courses, rowOf(courses, "name_course", "Matematyka"), 1);
		yes();
		assertEquals(str(R.string.alert_delete_course), alertMessage());
		assertEquals(10, list(courses).getCount());

		// Historia has no lessons, so the same steps delete it and rowOf no longer finds it.
		contextItem(courses, rowOf(courses, "name_course", "Historia"), 1);
		yes();
		assertEquals(9, list(courses).getCount());
		assertEquals(-1, rowOf(courses, "name_course", "Historia"));
	}

	@Test
	public void tappingACourseListsItsLessonsWithDayNames() {
		Main main = startWithStudent();
		long math = courseId("Matematyka");
		// Matematyka gets lessons on days 3 and 1, in that order. Fizyka gets one on day 2, which
		// must not show up.
		addLesson(math, 3);
		addLesson(math, 1);
		addLesson(courseId("Fizyka"), 2);
		main.findViewById(R.id.button_course).performClick();
		Course courses = next(main, Course.class);
		int row = rowOf(courses, "name_course", "Matematyka");
		ListView list = list(courses);
		// Clicks the row with the id the adapter reports for it, as a real tap would.
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));

		ViewCourseLesson view = next(courses, ViewCourseLesson.class);
		assertEquals("Matematyka", ((TextView) view.findViewById(R.id.custom_title)).getText().toString());
		// Only Matematyka's two lessons are listed, with day 1 before day 3 although day 3 was
		// added first. The day column shows the day's name string.
		assertEquals(2, list(view).getCount());
		assertEquals(str(R.string.label_day1), rowText(view, 0, R.id.lesson_nr_day));
		assertEquals(str(R.string.label_day3), rowText(view, 1, R.id.lesson_nr_day));
	}

	@Test
	public void courseTypeDictionaryFromCourseMenuInsertsEditsAndRefusesUsedDelete() {
		Main main = startWithStudent();
		main.findViewById(R.id.button_course).performClick();
		Course courses = next(main, Course.class);
		// Options item 4 of Course opens the course-type dictionary, titled menu_type_course and
		// holding the student's three seeded types.
		shadowOf(courses).clickMenuItem(4);
		DictType dict = next(courses, DictType.class);
		assertEquals(str(R.string.menu_type_course), ((TextView) dict.findViewById(R.id.title)).getText().toString());
		assertEquals(3, list(dict).getCount());

		dict.findViewById(R.id.button_insert).performClick();
		DictTypeEdit edit = next(dict, DictTypeEdit.class);
		((TextView) edit.findViewById(R.id.field_name)).setText("  ");
		// A name made only of spaces is refused like an empty one.
		edit.findViewById(R.id.button_save).performClick();
		assertFalse(edit.isFinishing());
		((TextView) edit.findViewById(R.id.field_name)).setText("Seminarium");
		edit.findViewById(R.id.button_save).performClick();
		returnTo(dict, edit);
		// The new entry is appended as the fourth row.
		assertEquals(4, list(dict).getCount());
		assertEquals("Seminarium", rowText(dict, 3, R.id.dict_type_field));

		// Context item 0 edits an entry, and item 1 deletes it after a confirmation.
		contextItem(dict, 3, 0);
		DictTypeEdit edit2 = next(dict, DictTypeEdit.class);
		TextView name = edit2.findViewById(R.id.field_name);
		assertEquals("Seminarium", name.getText().toString());
		name.setText("Wykład");
		edit2.findViewById(R.id.button_save).performClick();
		returnTo(dict, edit2);
		assertEquals("Wykład", rowText(dict, 3, R.id.dict_type_field));

		// Entry 0 is refused with alert_info_dict_type and the list keeps four rows, while the
		// unused entry 3 is deleted.
		contextItem(dict, 0, 1);
		yes();
		assertEquals(str(R.string.alert_info_dict_type), alertMessage());
		assertEquals(4, list(dict).getCount());
		contextItem(dict, 3, 1);
		yes();
		assertEquals(3, list(dict).getCount());
	}

	@Test
	public void dictionaryEntriesUsedByGradesTasksOrCoursesAreNotDeleted() {
		// Works on the DB classes directly, without any screen. addStudent makes Ala current, so
		// every fetch below reads her rows.
		addStudent("Ala");
		long course = courseId("Matematyka");
		DBDictType dict = new DBDictType(context);
		dict.open();
		// ids closes each cursor and keeps the dictionary's row ids in fetchAll order.
		long[] works = ids(dict.fetchAll("TYPEWORKS"));
		long[] degrees = ids(dict.fetchAll("TYPEDEGRESS"));
		long[] tasks = ids(dict.fetchAll("TYPETASKS"));
		long[] types = ids(dict.fetchAll("TYPECOURSES"));
		DBEstimate estimates = new DBEstimate(context);
		estimates.open();
		// The grade takes works[0] and degrees[0] in semester 1, and the task below takes
		// tasks[0]. These first entries are therefore in use, while the second ones are free.
		estimates.insertItem(1L, course, works[0], degrees[0], "");
		estimates.close();
		DBTask task = new DBTask(context);
		task.open();
		task.insertItem(tasks[0], course, "2024-05-06", "Zadanie", "");
		task.close();

		// deleteItem is expected to return false for an entry in use and true once it removes a
		// free one.
		assertFalse(dict.deleteItem("TYPEWORKS", works[0]));
		assertTrue(dict.deleteItem("TYPEWORKS", works[1]));
		assertFalse(dict.deleteItem("TYPEDEGRESS", degrees[0]));
		assertTrue(dict.deleteItem("TYPEDEGRESS", degrees[1]));
		assertFalse(dict.deleteItem("TYPETASKS", tasks[0]));
		assertTrue(dict.deleteItem("TYPETASKS", tasks[1]));
		// No course here is given a type, so the refusal of types[0] rests on the courses seeded
		// for the student.
		assertFalse(dict.deleteItem("TYPECOURSES", types[0]));
		assertTrue(dict.deleteItem("TYPECOURSES", types[1]));
		dict.close();
	}

	@Test
	public void teacherIsInsertedEditedAndReachedBySmsMailAndDial() {
		Main main = startWithStudent();
		main.findViewById(R.id.button_teacher).performClick();
		Teacher teachers = next(main, Teacher.class);
		// A new student starts with no teachers.
		assertEquals(0, list(teachers).getCount());

		teachers.findViewById(R.id.button_insert).performClick();
		TeacherEdit edit = next(teachers, TeacherEdit.class);
		((TextView) edit.findViewById(R.id.teacher_first_name)).setText("Jan");
		((TextView) edit.findViewById(R.id.teacher_phone)).setText("600100200");
		((TextView) edit.findViewById(R.id.teacher_email)).setText("jan@szkola.pl");
		// First name, phone and email are not enough: without a last name the save is refused.
		edit.findViewById(R.id.button_save).performClick();
		assertFalse(edit.isFinishing());
		((TextView) edit.findViewById(R.id.teacher_last_name)).setText("Kowalski");
		edit.findViewById(R.id.button_save).performClick();
		returnTo(teachers, edit);
		assertEquals(1, list(teachers).getCount());
		assertEquals("Kowalski", rowText(teachers, 0, R.id.teacher_last_name));

		// Context item 0 opens the teacher with the stored phone filled in.
		contextItem(teachers, 0, 0);
		TeacherEdit edit2 = next(teachers, TeacherEdit.class);
		TextView phone = edit2.findViewById(R.id.teacher_phone);
		assertEquals("600100200", phone.getText().toString());
		phone.setText("600300400");
		edit2.findViewById(R.id.button_save).performClick();
		returnTo(teachers, edit2);
		assertEquals("600300400", rowText(teachers, 0, R.id.teacher_phone));

		// Context items 2, 3 and 4 start an SMS view, a mail send and a dialer, built from the
		// edited phone or the stored email. getNextStartedActivity takes each intent off the
		// queue, so each check sees the next one.
		contextItem(teachers, 0, 2);
		Intent sms = shadowOf(teachers).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("sms:600300400", sms.getDataString());
		contextItem(teachers, 0, 3);
		Intent mail = shadowOf(teachers).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"jan@szkola.pl"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		contextItem(teachers, 0, 4);
		Intent dial = shadowOf(teachers).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:600300400", dial.getDataString());
	}

	@Test
	public void teacherListsTheirCoursesAndDeletingThemLeavesCoursesWithoutTeacher() {
		Main main = startWithStudent();
		// Kowalski teaches Matematyka and Fizyka, both set to the first course type.
		long teacher = addTeacher("Kowalski");
		setTeacher("Matematyka", teacher, 0);
		setTeacher("Fizyka", teacher, 0);
		main.findViewById(R.id.button_teacher).performClick();
		Teacher teachers = next(main, Teacher.class);
		ListView list = list(teachers);
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		ViewTeacherCourse view = next(teachers, ViewTeacherCourse.class);
		// The title joins the first and last name, without the "dr" value addTeacher stores.
		assertEquals("Jan Kowalski", ((TextView) view.findViewById(R.id.custom_title)).getText().toString());
		assertEquals(2, list(view).getCount());
		// Fizyka is listed before Matematyka, although it was assigned second.
		assertEquals("Fizyka", rowText(view, 0, R.id.course_name_course));
		assertEquals("Matematyka", rowText(view, 1, R.id.course_name_course));

		// Back on the teacher list, context item 1 deletes Kowalski after one confirmation.
		contextItem(teachers, 0, 1);
		yes();
		assertEquals(0, list(teachers).getCount());
		DBCourse db = new DBCourse(context);
		db.open();
		// All ten courses survive the delete, and their teacher_id is reset to 0 instead.
		assertEquals(10, db.fetchAll().getCount());
		// fetchItem is read without a move, so it returns its cursor already on the row.
		Cursor c = db.fetchItem(courseId("Matematyka"));
		assertEquals(0, db.readInt(c, "teacher_id"));
		c.close();
		db.close();
	}

	/**
	 * Inserts a teacher named Jan with the given last name and fixed title, phone and email, and
	 * returns the new row id.
	 */
	private long addTeacher(String lastName) {
		DBTeacher db = new DBTeacher(context);
		db.open();
		long id = db.insertItem(lastName, "Jan", "dr", "600100200", "jan@szkola.pl");
		db.close();
		return id;
	}

	/**
	 * Rewrites the named course with the given teacher and with the course type at index type of
	 * fetchSpinTypeCourse, keeping the name unchanged.
	 */
	private void setTeacher(String course, long teacher, int type) {
		DBCourse db = new DBCourse(context);
		db.open();
		// courseId opens its own DBCommon while this one stays open, and ids closes the type
		// cursor it is handed.
		db.updateItem(courseId(course), course, teacher, ids(db.fetchSpinTypeCourse())[type]);
		db.close();
	}

	/**
	 * Adds a lesson in room 12 for the course on that day. It uses the day-th row of
	 * fetchSpinTime(day), so day 1 takes row 0 and day 3 takes row 2.
	 */
	private void addLesson(long course, int day) {
		DBLesson db = new DBLesson(context);
		db.open();
		Cursor t = db.fetchSpinTime(day);
		// day must not exceed the rows the cursor returns, or the read below has no row to use.
		t.moveToPosition(day - 1);
		db.insertItem(course, db.readLong(t, "_id"), "12", day);
		t.close();
		db.close();
	}

	/**
	 * Returns the first list position whose row holds value in column, or -1 if none does. The
	 * cast relies on the list's items being cursor rows, each read at its own position.
	 */
	private static int rowOf(Activity activity, String column, String value) {
		ListView list = list(activity);
		for (int i = 0; i < list.getCount(); i++) {
			Cursor c = (Cursor) list.getItemAtPosition(i);
			if (value.equals(c.getString(c.getColumnIndex(column)))) return i;
		}
		return -1;
	}
}
