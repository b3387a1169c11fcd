/*
 * Drives the grade and task screens and their DB classes under Robolectric. It covers inserting,
 * editing and deleting through the screens, semester and course selection, and the HTML reports.
 * It also covers closing and reopening tasks, sorting, filtering, and the tab host that embeds
 * both lists. Each test gets its own open DBEstimate and DBTask, which read whichever student is
 * current when called, so the ids and insert helpers run after addStudent. Report tests wait for
 * the worker thread with waitFor, then read the file that ViewHTML loads.
 */
package com.ObnoLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ObnoLin.app.DictType;
import com.ObnoLin.app.Estimate;
import com.ObnoLin.app.EstimateEdit;
import com.ObnoLin.app.R;
import com.ObnoLin.app.Task;
import com.ObnoLin.app.TaskEdit;
import com.ObnoLin.app.TaskSetView;
import com.ObnoLin.app.ViewHTML;
import com.ObnoLin.db.DBEstimate;
import com.ObnoLin.db.DBTask;
import com.ObnoLin.widget.ETTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EstimateTaskTest extends AppTestBase {

	/**
	 * Options-menu item ids passed to clickMenuItem on Estimate. The Task ids below belong to
	 * another menu, so both sets may use 5.
	 */
	private static final int ESTIMATE_VIEW = 3, ESTIMATE_DEGRES = 4, ESTIMATE_WORK = 5;
	private static final int TASK_VIEW = 5, SORT_DESC = 6, SORT_ASC = 7, FILTER_ON = 8, FILTER_OFF = 9,
			DELETE_CLOSED = 10;

	/**
	 * Matches the semester Estimate preselects. Calendar.MONTH counts from 0, so March to July
	 * (2..6) give semester 2 and every other month gives 1. For example, May gives 2 and October
	 * gives 1.
	 */
	private long currentSemester() {
		int m = Calendar.getInstance().get(Calendar.MONTH);
		return m >= Calendar.MARCH && m <= Calendar.JULY ? 2 : 1;
	}

	private DBEstimate dbe;
	private DBTask dbt;

	/**
	 * A fresh pair of connections for each test, closed again by closeDb after the test.
	 */
	@Before
	public void openDb() {
		dbe = new DBEstimate(context);
		dbe.open();
		dbt = new DBTask(context);
		dbt.open();
	}

	@After
	public void closeDb() {
		dbe.close();
		dbt.close();
	}

	/** Row ids of a dictionary, in the order the app's spinners list them. */
	private long[] ids(String what) {
		// The words course, work and degres pick their spinner queries, and any other word gives
		// task types. AppTestBase.ids closes the cursor.
		return ids(what.equals("course") ? dbt.fetchSpinCourse() : what.equals("work") ? dbt.fetchSpinTypeWork()
				: what.equals("degres") ? dbt.fetchSpinTypeDegres() : dbt.fetchSpinTypeTask());
	}

	private void grade(long semester, long course, long work, long degres) {
		// Adds a grade with an empty description for the current student.
		dbe.insertItem(semester, course, work, degres, "");
	}

	private long task(long type, long course, String date, String subject) {
		return dbt.insertItem(type, course, date, subject, "");
	}

	private int status(long task) {
		// fetchItem hands back its cursor already on the row, so status is read without a move.
		Cursor c = dbt.fetchItem(task);
		int s = c.getInt(c.getColumnIndex("status"));
		c.close();
		return s;
	}

	private static Intent titled() {
		// Extra used when Estimate or Task is started directly, rather than from Main or the tab
		// host.
		return new Intent().putExtra("mIsTitle", true);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** One column of every list row, top to bottom. */
	private static List<String> column(Activity activity, int id) {
		ListView list = list(activity);
		List<String> out = new ArrayList<>();
		// Reads only the children the list laid out; list() makes it tall enough for every row
		// these tests create.
		for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), id));
		return out;
	}

	private static void menuRadio(Activity activity, int menuId, int item) {
		// Opens the options item, then picks choice item in the dialog it shows.
		shadowOf(activity).clickMenuItem(menuId);
		idle();
		shadowOf(alert()).clickOnItem(item);
		idle();
	}

	/** Checks that ViewHTML shows the report file and returns its text without styles. */
	private static String shownReport(Activity parent, String file) throws Exception {
		// The report is expected under ANDSchool on external storage.
		File f = new File(Environment.getExternalStorageDirectory(), "ANDSchool/" + file);
		WebView web = next(parent, ViewHTML.class).findViewById(R.id.webview);
		assertEquals("file://" + f.getPath(), shadowOf(web).getLastLoadedUrl());
		// Removes each " style=..." run up to the next ">", so "<td style=x>" becomes "<td>" and
		// the comparisons ignore styling.
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replaceAll(" style=[^>]*", "");
	}

	@Test
	public void gradeIsInsertedEditedAndDeletedFromMainsEstimateButton() {
		addStudent("Ala");
		Main main = start(Main.class, new Intent());
		main.findViewById(R.id.button_estimate).performClick();
		Estimate estimate = next(main, Estimate.class);
		idle();
		// Opened from Main, the grade screen shows its title.
		assertEquals(View.VISIBLE, estimate.findViewById(R.id.title_estiamte).getVisibility());
		Spinner semester = estimate.findViewById(R.id.spinner_semester);
		// The semester spinner starts on the current semester: position 0 for semester 1, position
		// 1 for semester 2.
		assertEquals(currentSemester() - 1, semester.getSelectedItemPosition());
		Spinner course = estimate.findViewById(R.id.spinner_course);
		// Picks course position 1 before inserting.
		course.setSelection(1);
		idle();
		estimate.findViewById(R.id.button_insert).performClick();
		EstimateEdit edit = next(estimate, EstimateEdit.class);
		idle();
		// The grade spinner starts on 4.
		assertEquals("4", ((Spinner) edit.findViewById(R.id.spinner_degres)).getSelectedItem());
		((TextView) edit.findViewById(R.id.estimate_descr)).setText("ułamki");
		edit.findViewById(R.id.button_save).performClick();
		returnTo(estimate, edit);
		assertEquals(List.of("Sprawdzian"), column(estimate, R.id.typework_name));
		assertEquals(List.of("4"), column(estimate, R.id.estimate_degres));
		assertEquals(List.of("ułamki"), column(estimate, R.id.estimate_descr));

		contextItem(estimate, 0, 0);
		edit = next(estimate, EstimateEdit.class);
		idle();
		assertEquals("ułamki", ((TextView) edit.findViewById(R.id.estimate_descr)).getText().toString());
		((Spinner) edit.findViewById(R.id.spinner_name_work)).setSelection(1);
		((Spinner) edit.findViewById(R.id.spinner_degres)).setSelection(5);
		// Work position 1 shows as Kartkówka, and grade position 5 shows as 6, once saved.
		idle();
		edit.findViewById(R.id.button_save).performClick();
		returnTo(estimate, edit);
		assertEquals(List.of("Kartkówka"), column(estimate, R.id.typework_name));
		assertEquals(List.of("6"), column(estimate, R.id.estimate_degres));

		// Context item 1 deletes after one confirmation, leaving the list empty.
		contextItem(estimate, 0, 1);
		yes();
		assertEquals(0, list(estimate).getCount());
	}

	@Test
	public void semesterAndCourseSpinnersSelectWhichGradesAreListed() {
		addStudent("Ala");
		// Position i of the grade list shows i+1, so degres[4] is listed as 5, degres[1] as 2 and
		// degres[2] as 3.
		long[] course = ids("course"), work = ids("work"), degres = ids("degres");
		grade(1, course[0], work[0], degres[4]);
		grade(2, course[0], work[0], degres[1]);
		grade(1, course[1], work[0], degres[2]);
		// The course spinner starts on position 0, which is course[0].
		Estimate estimate = start(Estimate.class, titled());
		Spinner semester = estimate.findViewById(R.id.spinner_semester);
		semester.setSelection(0);
		idle();
		assertEquals(List.of("5"), column(estimate, R.id.estimate_degres));
		// Each selection reloads the list for that semester and course. Semester 2 with course 0
		// lists 2, semester 2 with course 1 lists nothing, and semester 1 with course 1 lists 3.
		semester.setSelection(1);
		idle();
		assertEquals(List.of("2"), column(estimate, R.id.estimate_degres));
		((Spinner) estimate.findViewById(R.id.spinner_course)).setSelection(1);
		idle();
		assertEquals(0, list(estimate).getCount());
		semester.setSelection(0);
		idle();
		assertEquals(List.of("3"), column(estimate, R.id.estimate_degres));
	}

	@Test
	public void estimateMenusOpenGradeAndWorkTypeDictionaries() {
		addStudent("Ala");
		Estimate estimate = start(Estimate.class, titled());
		// ESTIMATE_DEGRES and ESTIMATE_WORK open DictType with mDict set to the grade and
		// work-type tables. These hold six and five seeded entries.
		shadowOf(estimate).clickMenuItem(ESTIMATE_DEGRES);
		DictType degres = next(estimate, DictType.class);
		assertEquals("TYPEDEGRESS", degres.getIntent().getStringExtra("mDict"));
		assertEquals(str(R.string.menu_type_degres), ((TextView) degres.findViewById(R.id.title)).getText().toString());
		assertEquals(6, list(degres).getCount());
		shadowOf(estimate).clickMenuItem(ESTIMATE_WORK);
		DictType work = next(estimate, DictType.class);
		assertEquals("TYPEWORKS", work.getIntent().getStringExtra("mDict"));
		assertEquals(5, list(work).getCount());
	}

	@Test
	public void gradeReportHasASectionPerCourseAndARowPerWorkTypeShownInViewHTML() throws Exception {
		addStudent("Ala");
		long[] course = ids("course"), work = ids("work"), degres = ids("degres");
		long now = currentSemester();
		grade(now, course[0], work[0], degres[4]);
		grade(now, course[0], work[0], degres[2]);
		grade(now, course[0], work[4], degres[5]);
		// 3 - now is the other semester (now 1 gives 2, now 2 gives 1), so this grade of 1 must
		// stay out of the report.
		grade(3 - now, course[0], work[0], degres[0]);
		grade(now, course[1], work[1], degres[1]);
		Estimate estimate = start(Estimate.class, titled());
		idle();
		shadowOf(estimate).clickMenuItem(ESTIMATE_VIEW);
		// The report is written off the main thread behind a dialog. The wait ends once ViewHTML
		// has been requested and that dialog no longer shows.
		waitFor(() -> shadowOf(estimate).peekNextStartedActivity() != null && !alert().isShowing());

		String html = shownReport(estimate, "OcenyAla.html");
		// There is one section header per course, ten in all, including courses without grades.
		assertEquals(10, html.split("<tr><td colspan=2>").length - 1);
		assertTrue(html.contains("Uczeń = Ala 3a"));
		String nl = System.lineSeparator();
		// Within Biologia, each work type lists its grades in insertion order, each grade followed
		// by a space. Work types without grades get no row, and the section runs straight into
		// Chemia.
		assertTrue(html.contains("<tr><td colspan=2>Biologia</td></tr>" + nl + "<tr><td>Rodzaj pracy</td><td>Oceny</td></tr>"
				+ nl + "<tr><td>Sprawdzian</td><td>5 3 </td></tr>" + nl + "<tr><td>Aktywność</td><td>6 </td></tr>"
				+ nl + "<tr><td colspan=2>Chemia</td></tr>"));
		assertTrue(html.contains("<tr><td>Kartkówka</td><td>2 </td></tr>"));
	}

	@Test
	public void taskIsInsertedWithAPickedDateEditedAndDeletedFromMainsTaskButton() {
		addStudent("Ala");
		Main main = start(Main.class, new Intent());
		main.findViewById(R.id.button_task).performClick();
		Task tasks = next(main, Task.class);
		TextView title = tasks.findViewById(R.id.title);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(str(R.string.button_task), title.getText().toString());
		tasks.findViewById(R.id.button_insert).performClick();
		TaskEdit edit = next(tasks, TaskEdit.class);
		idle();
		((TextView) edit.findViewById(R.id.task_subject)).setText("  ");
		// A subject made only of spaces is refused.
		edit.findViewById(R.id.button_save).performClick();
		assertFalse(edit.isFinishing());
		// Tapping the date opens a DatePickerDialog. Its month counts from 0, so 4 is May and the
		// row shows 2030-05-17 with a trailing space.
		edit.findViewById(R.id.task_date_event).performClick();
		DatePickerDialog picker = (DatePickerDialog) alert();
		picker.updateDate(2030, 4, 17);
		answer(DialogInterface.BUTTON_POSITIVE);
		((TextView) edit.findViewById(R.id.task_subject)).setText("Wypracowanie");
		edit.findViewById(R.id.button_save).performClick();
		assertTrue(edit.isFinishing());
		returnTo(tasks, edit);
		View row = list(tasks).getChildAt(0);
		assertEquals(1, list(tasks).getCount());
		// With no choices made, the task gets the course Biologia and the type Praca domowa.
		assertEquals("2030-05-17 |Biologia|Praca domowa", text(row, R.id.task_date) + "|"
				+ text(row, R.id.course_name) + "|" + text(row, R.id.typetask_name));

		contextItem(tasks, 0, 0);
		edit = next(tasks, TaskEdit.class);
		idle();
		assertEquals("Wypracowanie", ((TextView) edit.findViewById(R.id.task_subject)).getText().toString());
		((TextView) edit.findViewById(R.id.task_subject)).setText("Rozprawka");
		edit.findViewById(R.id.button_save).performClick();
		returnTo(tasks, edit);
		assertEquals(List.of("Rozprawka"), column(tasks, R.id.task_subject));

		// Context item 2 builds an sms: view whose body holds the subject followed by ";". Item 3
		// wraps, in a chooser, a send intent with the subject followed by a newline.
		contextItem(tasks, 0, 2);
		Intent sms = shadowOf(tasks).getNextStartedActivity();
		assertEquals("sms:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains(str(R.string.label_subject) + "Rozprawka;"));
		contextItem(tasks, 0, 3);
		Intent mail = shadowOf(tasks).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(str(R.string.label_subject) + "Rozprawka\n"));
		// Options item Menu.FIRST + 10 opens the task-type dictionary.
		shadowOf(tasks).clickMenuItem(Menu.FIRST + 10);
		assertEquals("TYPETASKS", next(tasks, DictType.class).getIntent().getStringExtra("mDict"));

		// Context item 1 deletes the task after one confirmation.
		contextItem(tasks, 0, 1);
		yes();
		assertEquals(0, list(tasks).getCount());
	}

	@Test
	public void toggleClosesAndReopensAfterConfirmationAndClosedTasksAreDeleted() {
		addStudent("Ala");
		long[] type = ids("type"), course = ids("course");
		// The dates carry the trailing space the date picker writes.
		long a = task(type[0], course[0], "2030-01-01 ", "A");
		long b = task(type[0], course[0], "2030-01-02 ", "B");
		Task tasks = start(Task.class, titled());
		// Newest date first puts B on row 0 and A on row 1. For an open task, the status toggle
		// asks alert_task_close.
		list(tasks).getChildAt(1).findViewById(R.id.task_status).performClick();
		assertEquals(str(R.string.alert_task_close), alertMessage());
		yes();
		assertEquals(1, status(a));
		assertEquals(List.of("B", "A"), column(tasks, R.id.task_subject));
		assertEquals(str(R.string.label_toggle_close),
				text(list(tasks).getChildAt(1), R.id.task_status));
		// For a closed task the toggle asks alert_task_open, and answering no keeps it closed.
		list(tasks).getChildAt(1).findViewById(R.id.task_status).performClick();
		assertEquals(str(R.string.alert_task_open), alertMessage());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, status(a));
		list(tasks).getChildAt(1).findViewById(R.id.task_status).performClick();
		yes();
		assertEquals(0, status(a));
		list(tasks).getChildAt(0).findViewById(R.id.task_status).performClick();
		yes();
		assertEquals(1, status(b));

		// DELETE_CLOSED asks alert_delete_task and then removes the closed tasks, here B, leaving
		// A, which was reopened.
		shadowOf(tasks).clickMenuItem(DELETE_CLOSED);
		assertEquals(str(R.string.alert_delete_task), alertMessage());
		yes();
		assertEquals(List.of("A"), column(tasks, R.id.task_subject));
	}

	@Test
	public void sortDialogsOrderByDateCourseOrTypeEitherWayWithOpenTasksFirst() {
		addStudent("Ala");
		long[] type = ids("type"), course = ids("course");
		// Four tasks with distinct types, courses and dates; Z has the oldest date but is closed.
		task(type[2], course[2], "2030-01-02 ", "B");
		task(type[1], course[0], "2030-01-03 ", "C");
		task(type[0], course[1], "2030-01-01 ", "A");
		dbt.updateStatusClose(task(type[3], course[3], "2029-12-31 ", "Z"));
		Task tasks = start(Task.class, titled());
		// The default order is newest date first, with the closed Z after every open task.
		assertEquals(List.of("C", "B", "A", "Z"), column(tasks, R.id.task_subject));
		// Choice 0 sorts by date. Ascending gives A, B, C, and Z still comes last because open
		// tasks go first.
		menuRadio(tasks, SORT_ASC, 0);
		assertEquals(List.of("A", "B", "C", "Z"), column(tasks, R.id.task_subject));
		// Choice 1 sorts by course; descending lists the tasks of course[2], course[1] and
		// course[0].
		menuRadio(tasks, SORT_DESC, 1);
		assertEquals(List.of("B", "A", "C", "Z"), column(tasks, R.id.task_subject));
		// Choice 2 sorts by task type; with these types, ascending also gives B, A, C.
		menuRadio(tasks, SORT_ASC, 2);
		assertEquals(List.of("B", "A", "C", "Z"), column(tasks, R.id.task_subject));
	}

	/**
	 * Opens TaskSetView, toggles the chosen check boxes, sets both spinners, saves, and hands the
	 * result back. performClick flips a box rather than setting it. Each call therefore changes
	 * the state the screen opens with, which the asserts below show is the current filter.
	 */
	private void filter(Task tasks, boolean typeBox, int type, boolean courseBox, int course) {
		shadowOf(tasks).clickMenuItem(FILTER_ON);
		TaskSetView set = next(tasks, TaskSetView.class);
		idle();
		if (typeBox) set.findViewById(R.id.check_typetask).performClick();
		if (courseBox) set.findViewById(R.id.check_course).performClick();
		((Spinner) set.findViewById(R.id.spinner_typetask)).setSelection(type);
		((Spinner) set.findViewById(R.id.spinner_course)).setSelection(course);
		idle();
		set.findViewById(R.id.button_save).performClick();
		// Saving ends TaskSetView with result code 1.
		assertEquals(1, shadowOf(set).getResultCode());
		returnTo(tasks, set);
	}

	@Test
	public void filterByTypeAndCourseThroughTaskSetViewAndOffWithAToast() {
		addStudent("Ala");
		long[] type = ids("type"), course = ids("course");
		task(type[0], course[0], "2030-01-01 ", "A");
		task(type[0], course[1], "2030-01-02 ", "B");
		task(type[1], course[1], "2030-01-03 ", "C");
		Task tasks = start(Task.class, titled());
		TextView status = tasks.findViewById(R.id.filter_status);
		// Filtering on the type Praca domowa leaves A and B, and the status text names the type.
		filter(tasks, true, 0, false, 0);
		assertEquals(List.of("B", "A"), column(tasks, R.id.task_subject));
		assertEquals("Filtr:\n- Praca domowa\n", status.getText().toString());
		// The type box is left alone, so the type filter stays and Chemia narrows the list to B.
		filter(tasks, false, 0, true, 1);
		assertEquals(List.of("B"), column(tasks, R.id.task_subject));
		assertEquals("Filtr:\n- Praca domowa\n- Chemia", status.getText().toString());
		// Flipping the type box off keeps only the course filter, giving C and B.
		filter(tasks, true, 0, false, 1);
		assertEquals(List.of("C", "B"), column(tasks, R.id.task_subject));
		// FILTER_OFF shows a toast, lists all three tasks again and sets the status to a single
		// space.
		shadowOf(tasks).clickMenuItem(FILTER_OFF);
		assertEquals(str(R.string.toast_disable_filter), ShadowToast.getTextOfLatestToast());
		assertEquals(3, list(tasks).getCount());
		assertEquals(" ", status.getText().toString());

		// With every task type of the current student deleted, the type spinner is empty and the
		// saved type id comes back as "0".
		dbt.deleteItem("TYPETASKS", "student_id=" + dbt.getStudentID());
		shadowOf(tasks).clickMenuItem(FILTER_ON);
		TaskSetView set = next(tasks, TaskSetView.class);
		idle();
		set.findViewById(R.id.check_typetask).performClick();
		set.findViewById(R.id.button_save).performClick();
		assertEquals("0", shadowOf(set).getResultIntent().getStringExtra("mTypeTaskID"));
	}

	@Test
	public void taskReportWritesTheFilteredSortedListAndShowsIt() throws Exception {
		addStudent("Ala");
		long[] type = ids("type"), course = ids("course");
		task(type[0], course[0], "2030-01-02 ", "B");
		task(type[0], course[1], "2030-01-03 ", "X");
		task(type[1], course[0], "2030-01-01 ", "A");
		Task tasks = start(Task.class, titled());
		// Filters to course[0] and sorts by date ascending before the report is written; the
		// report must follow both.
		filter(tasks, false, 0, true, 0);
		menuRadio(tasks, SORT_ASC, 0);
		shadowOf(tasks).clickMenuItem(TASK_VIEW);
		// The task report is written off the main thread, and the wait ends when ViewHTML is
		// requested.
		waitFor(() -> shadowOf(tasks).peekNextStartedActivity() != null);
		String html = shownReport(tasks, "ZadaniaAla.html");
		String nl = System.lineSeparator();
		assertTrue(html.contains("<tr><td colspan=5>Zadania</td></tr>" + nl + "<tr><td>Data</td><td>Przedmiot</td><td>Rodzaj</td>"
				+ "<td>Temat</td><td>Opis</td></tr>" + nl
				+ "<tr><td>2030-01-01 </td><td>Biologia</td><td>Sprawdzian</td><td>A</td><td></td></tr>" + nl
				+ "<tr><td>2030-01-02 </td><td>Biologia</td><td>Praca domowa</td><td>B</td><td></td></tr>" + nl
				+ "</table>"));
		// X belongs to course[1], which the filter leaves out.
		assertFalse(html.contains(">X<"));
	}

	@Test
	public void todaysTaskQueryListsOnlyOpenTasksOfTheCurrentStudentDatedToday() {
		addStudent("Ola");
		// fetchAll takes a date pattern; today's date followed by % matches the "yyyy-MM-dd "
		// dates stored for today.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// Ola's task is added while she is current, so these ids are her rows.
		task(ids("type")[0], ids("course")[0], today + " ", "Ola's");
		addStudent("Ala");
		long[] type = ids("type"), course = ids("course");
		task(type[0], course[0], today + " ", "open");
		task(type[0], course[0], "2000-01-01 ", "old");
		dbt.updateStatusClose(task(type[0], course[0], today + " ", "closed"));
		Cursor found = dbt.fetchAll(today + "%");
		// Only Ala's open task dated today qualifies. Ola's task, the old one and the closed one
		// are left out.
		assertEquals(1, found.getCount());
		found.moveToFirst();
		assertEquals("open", dbt.readString(found, "subject"));
		found.close();
	}

	@Test
	public void etTabHidesTheTitlesOfItsGradeAndTaskTabs() {
		addStudent("Ala");
		ETTab tab = start(ETTab.class, new Intent());
		ShadowTabHost host = shadowOf(tab.getTabHost());
		// The first tab, tab_et1, is current on start.
		assertEquals("tab_et1", tab.getTabHost().getCurrentTabTag());
		// Starts each tab's content intent on its own; both lists hide their title when opened
		// through the tab host.
		Estimate grades = start(Estimate.class, shadowOf(host.getSpecByTag("tab_et1")).getContentAsIntent());
		assertEquals(View.INVISIBLE, grades.findViewById(R.id.title_estiamte).getVisibility());
		Task tasks = start(Task.class, shadowOf(host.getSpecByTag("tab_et2")).getContentAsIntent());
		assertEquals(View.INVISIBLE, tasks.findViewById(R.id.title).getVisibility());
	}
}
