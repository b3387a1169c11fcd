/*
 * Robolectric tests for the main screen. They cover the settings written on first start, the
 * upgrade and licence dialogs, and adding, editing and deleting students. They also check that
 * every button except the profile button needs a current student first, that the student spinner
 * switches the current student, and the today's-task list with its close toggle and context menu.
 * Backup and restore are checked through the menu as well. Students and tasks are seeded straight
 * through the database helpers before Main starts, and the current student is read back through
 * DBCommon.getStudentID.
 */
package com.ObnoLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ObnoLin.app.R;
import com.ObnoLin.app.Student;
import com.ObnoLin.app.StudentEdit;
import com.ObnoLin.app.TaskEdit;
import com.ObnoLin.db.DBCommon;
import com.ObnoLin.db.DBTask;
import com.zenvelix.boand.files.FileCopyDB;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainTest extends AppTestBase {
	/**
	 * Ids passed to clickMenuItem; they must match the ids of Main's options menu.
	 */
	private static final int MENU_STUDENT = 1;
	private static final int MENU_BACKUP = 2;
	private static final int MENU_RESTORE = 3;
	private static final int MENU_UPGRADE = 4;
	private static final int MENU_LICENSE = 5;

	@Test
	public void startWritesSettingsShowsNotesAndButtons() {
		Main main = start(Main.class, new Intent());
		SharedPreferences settings = context.getSharedPreferences("com.ObnoLin.app", Context.MODE_PRIVATE);
		// The first start stores version number 350 and sets each upgrade flag to 1.
		assertEquals(350, settings.getInt("AppVersionNum", 0));
		assertEquals(1, settings.getInt("upgrade", 0));
		assertEquals(1, settings.getInt("upgrade220", 0));
		assertEquals(1, settings.getInt("upgrade311", 0));
		// A first start also opens the upgrade-notes dialog.
		assertEquals(str(R.string.title_new_upgrade), shadowOf(alert()).getTitle().toString());
		assertTrue(alertMessage().startsWith("ANDSchool 3.5.0"));
		assertEquals("(c) ExampleSoft 2013, wer. 3.5.0", ((TextView) main.findViewById(R.id.info_app)).getText().toString());
		// With no student there are no tasks, so the list is empty.
		assertEquals(0, ((ListView) main.findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void studentIsInsertedThroughTheProfileButton() {
		Main main = start(Main.class, new Intent());
		main.findViewById(R.id.button_profile).performClick();
		Student students = next(main, Student.class);
		students.findViewById(R.id.button_insert).performClick();
		StudentEdit edit = next(students, StudentEdit.class);
		((TextView) edit.findViewById(R.id.student_first_name)).setText("Ala");
		edit.findViewById(R.id.button_save).performClick();
		waitFor(edit::isFinishing);
		returnTo(students, edit);
		assertEquals(1, list(students).getCount());
		// Deleting a student asks for confirmation twice.
		contextItem(students, 0, 1);
		yes();
		yes();
		assertEquals(0, list(students).getCount());
	}

	@Test
	public void everyButtonButProfileAsksForAStudentFirst() {
		Main main = start(Main.class, new Intent());
		int[] buttons = {R.id.button_status, R.id.button_estimate, R.id.button_task, R.id.button_lesson,
				R.id.button_time, R.id.button_teacher, R.id.button_course};
		for (int button : buttons) {
			// Dismisses the previous alert before each click so alert() reads the new one. The
			// first pass closes the upgrade notes shown on start.
			alert().dismiss();
			main.findViewById(button).performClick();
			assertEquals(str(R.string.alert_no_student), alertMessage());
		}
		// None of the guarded buttons started an activity; the profile button then does.
		assertNull(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.button_profile).performClick();
		next(main, Student.class);
	}

	@Test
	public void studentIsEditedFromItsMenuAndBlankFirstNameSavesNothing() {
		long id = addStudent("Ala");
		Main main = start(Main.class, new Intent());
		shadowOf(main).clickMenuItem(MENU_STUDENT);
		Student students = next(main, Student.class);
		contextItem(students, 0, 0);
		StudentEdit edit = next(students, StudentEdit.class);
		TextView firstName = edit.findViewById(R.id.student_first_name);
		assertEquals("Ala", firstName.getText().toString());
		firstName.setText("Ola");
		((TextView) edit.findViewById(R.id.student_classroom)).setText("4b");
		edit.findViewById(R.id.button_save).performClick();
		waitFor(edit::isFinishing);
		returnTo(students, edit);
		assertEquals("Ola", ((TextView) list(students).getChildAt(0).findViewById(R.id.student_first_name)).getText().toString());

		students.findViewById(R.id.button_insert).performClick();
		StudentEdit blank = next(students, StudentEdit.class);
		((TextView) blank.findViewById(R.id.student_first_name)).setText("  ");
		blank.findViewById(R.id.button_save).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(blank.isFinishing());
		assertEquals(1, rows("STUDENTS", null));

		blank.findViewById(R.id.button_cancel).performClick();
		returnTo(students, blank);
		students.findViewById(R.id.button_quit).performClick();
		returnTo(main, students);
		// The spinner row reads the first name, then the classroom.
		assertEquals("Ola 4b", selectedStudent(main));
		assertEquals(id, currentStudent());
	}

	@Test
	public void choosingAStudentInTheSpinnerMakesItCurrentAndRefreshesTheWidget() {
		long ala = addStudent("Ala");
		addTask("Wypracowanie", 0);
		long ola = addStudent("Ola");
		Main main = start(Main.class, new Intent());
		// The student added last is current at start; the task belongs to the first student, so
		// the list is empty here.
		assertEquals(ola, currentStudent());
		assertEquals(0, list(main).getCount());
		Application app = (Application) context;
		// Clears earlier broadcasts so index 0 below is the one sent by the spinner change.
		shadowOf(app).clearBroadcastIntents();

		Spinner spinner = main.findViewById(R.id.spinner_student);
		spinner.setSelection(0);
		idle();
		assertEquals(ala, currentStudent());
		assertEquals(1, list(main).getCount());
		assertEquals("com.ObnoLin.widget.UPDATE_ON_DEMAND", shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void todaysOpenTaskIsClosedByItsToggleAfterConfirmation() {
		addStudent("Ala");
		// Only open tasks due today are listed: the task due tomorrow and the closed task are left
		// out.
		long today = addTask("Dzisiaj", 0);
		addTask("Jutro", 1);
		long closed = addTask("Zamknięte", 0);
		closeTask(closed);
		Main main = start(Main.class, new Intent());
		ListView list = list(main);
		assertEquals(1, list.getCount());
		assertEquals("Dzisiaj", ((TextView) list.getChildAt(0).findViewById(R.id.task_subject)).getText().toString());

		list.getChildAt(0).findViewById(R.id.task_status).performClick();
		idle();
		assertEquals(str(R.string.alert_task_close), alertMessage());
		// Answering no leaves the task open and still listed.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, list(main).getCount());
		list(main).getChildAt(0).findViewById(R.id.task_status).performClick();
		idle();
		yes();
		assertEquals(0, list(main).getCount());
		// Confirming sets status=1 on the task, which drops it from today's list.
		assertEquals(1, rows("TASKS", "status=1 AND _id=" + today));
	}

	@Test
	public void todaysTaskMenuEditsSendsAndDeletes() {
		addStudent("Ala");
		long id = addTask("Wypracowanie", 0);
		Main main = start(Main.class, new Intent());

		contextItem(main, 0, 0);
		TaskEdit edit = next(main, TaskEdit.class);
		assertEquals(id, edit.getIntent().getLongExtra("mRowId", 0));
		assertEquals("Wypracowanie", ((TextView) edit.findViewById(R.id.task_subject)).getText().toString());

		// Context item 2 sends the task by SMS and item 3 by mail; the mail intent arrives wrapped
		// in a chooser under EXTRA_INTENT.
		contextItem(main, 0, 2);
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("sms:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains(str(R.string.label_subject) + "Wypracowanie;"));

		contextItem(main, 0, 3);
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(str(R.string.label_task), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(str(R.string.label_subject) + "Wypracowanie\n"));

		contextItem(main, 0, 1);
		yes();
		assertEquals(0, list(main).getCount());
		assertEquals(0, rows("TASKS", null));
	}

	@Test
	public void backupAndRestoreFromTheMenuCopyTheDatabaseBothWays() throws Exception {
		linkDeviceDatabaseFolder();
		addStudent("Ala");
		Main main = start(Main.class, new Intent());
		File copy = new File(Environment.getExternalStorageDirectory(), "ANDSchool/ANDSchool.sqlite");

		// Restoring before any backup exists fails with ERR_NOT_FILE and creates no copy.
		shadowOf(main).clickMenuItem(MENU_RESTORE);
		assertEquals(str(R.string.alert_restore), alertMessage());
		yes();
		assertEquals("Error=" + FileCopyDB.ERR_NOT_FILE, alertMessage());
		assertFalse(copy.exists());

		shadowOf(main).clickMenuItem(MENU_BACKUP);
		assertEquals(str(R.string.alert_backup), alertMessage());
		yes();
		assertEquals(str(R.string.toast_info_copy), ShadowToast.getTextOfLatestToast());
		assertTrue(copy.length() > 0);

		// Data added after the backup is lost on restore: the two toasts are the backup's and the
		// restore's, and afterwards one student and no tasks remain.
		addStudent("Ola");
		addTask("Wypracowanie", 0);
		main = start(Main.class, new Intent());
		Spinner spinner = main.findViewById(R.id.spinner_student);
		assertEquals(2, spinner.getCount());
		assertEquals(1, list(main).getCount());
		shadowOf(main).clickMenuItem(MENU_RESTORE);
		yes();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(1, rows("STUDENTS", null));
		assertEquals(1, spinner.getCount());
		assertEquals(0, list(main).getCount());
	}

	@Test
	public void upgradeNotesAndLicenceAreShownFromTheMenu() {
		Main main = start(Main.class, new Intent());
		shadowOf(main).clickMenuItem(MENU_UPGRADE);
		assertEquals(str(R.string.title_upgrade), shadowOf(alert()).getTitle().toString());
		assertTrue(alertMessage().startsWith("ANDSchool 3.5.0"));
		shadowOf(main).clickMenuItem(MENU_LICENSE);
		assertEquals(str(R.string.title_descr_license), shadowOf(alert()).getTitle().toString());
		assertTrue(alertMessage().startsWith(str(R.string.app_license) + " free"));
	}

	private void linkDeviceDatabaseFolder() throws Exception {
		// Opening the database once creates its file, so its parent folder exists to link to.
		new DBCommon(context).open().close();
		// Builds data/data/<package>/databases under ANDROID_DATA and links it to the folder of
		// the test database, so that device-style path finds the real file.
		Path app = Paths.get(System.getenv("ANDROID_DATA"), "data", "com.ObnoLin.app");
		Files.createDirectories(app);
		Path link = app.resolve("databases");
		// Any earlier link is removed first, because createSymbolicLink throws if the path already
		// exists.
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, context.getDatabasePath("ANDSchool.sqlite").getParentFile().toPath());
	}

	/**
	 * Uses the first task type and first course from the spinner cursors. The due date is today
	 * shifted by daysFromToday: 0 for today, 1 for tomorrow.
	 */
	private long addTask(String subject, int daysFromToday) {
		DBTask db = new DBTask(context);
		db.open();
		Cursor type = db.fetchSpinTypeTask();
		Cursor course = db.fetchSpinCourse();
		type.moveToFirst();
		course.moveToFirst();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, daysFromToday);
		long id = db.insertItem(type.getLong(0), course.getLong(0),
				new SimpleDateFormat("yyyy-MM-dd ").format(day.getTime()), subject, "opis");
		type.close();
		course.close();
		db.close();
		return id;
	}

	private void closeTask(long id) {
		DBTask db = new DBTask(context);
		db.open();
		db.updateStatusClose(id);
		db.close();
	}

	private long currentStudent() {
		DBCommon db = new DBCommon(context);
		db.open();
		long id = db.getStudentID();
		db.close();
		return id;
	}

	private static String selectedStudent(Activity main) {
		return ((Spinner) main.findViewById(R.id.spinner_student)).getSelectedItem().toString();
	}
}
