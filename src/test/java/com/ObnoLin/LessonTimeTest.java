/*
 * Robolectric tests for the lesson list, lesson editor, timetable HTML export, time-plan tabs and
 * the weekday A/B range screen, plus direct checks of the DBCommon lesson and pause lookups. Each
 * test seeds rows straight into the database through the helpers at the bottom, such as addLesson
 * and timeId. It then reaches screens by clicking buttons or menu items and taking the next
 * started activity with next, and returns with returnTo. The assertions depend on the default time
 * plans: TIMES has 15 slots, its first slot runs 08:00-08:45 and its first pause 08:45-08:55,
 * while TIMES_B's first slot runs 08:00-08:30. Every weekday starts in range A, so lessons and
 * free slots come from TIMES until a day is switched to B.
 */
package com.ObnoLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ObnoLin.app.Lesson;
import com.ObnoLin.app.LessonCfgView;
import com.ObnoLin.app.LessonEdit;
import com.ObnoLin.app.R;
import com.ObnoLin.app.Time;
import com.ObnoLin.app.TimeEdit;
import com.ObnoLin.app.TimeTab;
import com.ObnoLin.app.TimeWeek;
import com.ObnoLin.app.TimeWeekEdit;
import com.ObnoLin.app.ViewCourseLesson;
import com.ObnoLin.app.ViewHTML;
import com.ObnoLin.app.ViewTimeLesson;
import com.ObnoLin.db.DBCommon;
import com.ObnoLin.db.DBLesson;
import com.ObnoLin.db.DBTime;
import com.ObnoLin.db.DBTimeWeek;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

public class LessonTimeTest extends AppTestBase {

	/**
	 * The lesson screen opens on today's day and offers only slots that no lesson already uses on
	 * that day.
	 */
	@Test
	public void lessonIsInsertedForTodayOnlyIntoFreeSlots() {
		Main main = startWithStudent();
		int today = today();
		main.findViewById(R.id.button_lesson).performClick();
		Lesson lessons = next(main, Lesson.class);
		idle();
		// Day numbers run 1 to 7, while spinner positions are zero-based, so day d sits at
		// position d - 1.
		assertEquals(today - 1, ((Spinner) lessons.findViewById(R.id.spinner_day)).getSelectedItemPosition());
		assertEquals("Lekcje - " + str(R.string.tab_time_a), title(lessons));
		assertEquals(0, list(lessons).getCount());

		LessonEdit edit = insert(lessons);
		Spinner time = edit.findViewById(R.id.spinner_time);
		// With no lessons today, all 15 TIMES slots are free.
		assertEquals(15, time.getCount());
		Spinner course = edit.findViewById(R.id.spinner_course);
		course.setSelection(positionOf(course, "Matematyka"));
		idle();
		((TextView) edit.findViewById(R.id.lesson_room)).setText("12");
		edit.findViewById(R.id.button_save).performClick();
		returnTo(lessons, edit);
		assertEquals(1, list(lessons).getCount());
		assertEquals("Matematyka", rowText(lessons, 0, R.id.lesson_name));
		// The first free slot was picked by default, so the new lesson lands in slot 1 at 08:00.
		assertEquals("08:00", rowText(lessons, 0, R.id.time_time_begin));

		LessonEdit again = insert(lessons);
		Spinner free = again.findViewById(R.id.spinner_time);
		// Slot 1 is now taken today, so 14 slots remain and the list starts at slot 2.
		assertEquals(14, free.getCount());
		assertEquals("2. 08:55-09:40", free.getItemAtPosition(0));
	}

	@Test
	public void lessonIsListedPerDayEditedOpenedAndDeleted() {
		Main main = startWithStudent();
		int today = today();
		// Picks the following weekday and wraps 7 back to 1: today 3 gives 4, today 7 gives 7 % 7
		// + 1 = 1, so it never equals today.
		int other = today % 7 + 1;
		// addLesson always stores room "12", which the edit step below expects.
		addLesson("Matematyka", today, 1);
		addLesson("Fizyka", other, 1);
		addLesson("Fizyka", other, 2);
		main.findViewById(R.id.button_lesson).performClick();
		Lesson lessons = next(main, Lesson.class);
		idle();
		assertEquals(1, list(lessons).getCount());
		Spinner day = lessons.findViewById(R.id.spinner_day);
		day.setSelection(other - 1);
		idle();
		assertEquals(2, list(lessons).getCount());
		assertEquals("Fizyka", rowText(lessons, 0, R.id.lesson_name));
		day.setSelection(today - 1);
		idle();

		// Context item 0 on a row opens the editor; item 1, used further down, deletes the row
		// once yes() confirms.
		contextItem(lessons, 0, 0);
		LessonEdit edit = next(lessons, LessonEdit.class);
		idle();
		TextView room = edit.findViewById(R.id.lesson_room);
		assertEquals("12", room.getText().toString());
		assertEquals("Matematyka", ((Spinner) edit.findViewById(R.id.spinner_course)).getSelectedItem());
		room.setText("14");
		edit.findViewById(R.id.button_save).performClick();
		returnTo(lessons, edit);
		assertEquals("14", rowText(lessons, 0, R.id.lesson_room));
		assertEquals("08:00", rowText(lessons, 0, R.id.time_time_begin));

		ListView list = list(lessons);
		// A plain row click opens the course view for that lesson rather than the editor.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		ViewCourseLesson view = next(lessons, ViewCourseLesson.class);
		assertEquals("Matematyka", ((TextView) view.findViewById(R.id.custom_title)).getText().toString());
		returnTo(lessons, view);

		contextItem(lessons, 0, 1);
		yes();
		assertEquals(0, list(lessons).getCount());
	}

	@Test
	public void timetableHtmlHasFiveColumnsWithoutCourseTypeAndSixWithIt() throws Exception {
		Main main = startWithStudent();
		addLesson("Matematyka", 1, 1);
		addLesson("Fizyka", 1, 2);
		main.findViewById(R.id.button_lesson).performClick();
		Lesson lessons = next(main, Lesson.class);
		File file = new File(Environment.getExternalStorageDirectory(), "ANDSchool/LekcjeAla.html");

		ViewHTML html = timetable(lessons, true);
		assertEquals("file://" + file.getPath(), shadowOf((WebView) html.findViewById(R.id.webview)).getLastLoadedUrl());
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		// Table rows alternate between two background colours, with the first row using the odd
		// colour.
		String odd = "<td style='background-color:#CCFFFF'>";
		String even = "<td style='background-color:#66FFFF'>";
		// With the course type hidden, the day header spans 5 columns.
		assertTrue(lines.stream().anyMatch(l -> l.startsWith("<tr><td colspan=5 ") && l.endsWith(">Poniedziałek</td></tr>")));
		assertEquals("<tr>" + odd + "1</td>" + odd + "08:00-08:45</td>" + odd + "Matematyka</td>"
				+ odd + "12</td>" + odd + " </td></tr>", rowLine(lines, "Matematyka"));
		assertTrue(rowLine(lines, "Fizyka").startsWith("<tr>" + even + "2</td>"));
		assertEquals(5, count(rowLine(lines, "Fizyka"), "<td"));
		html.findViewById(R.id.button_quit).performClick();
		returnTo(lessons, html);

		// Choosing the other radio button adds a course-type column, so each row gains a sixth
		// cell holding "Lekcja" after the course name.
		timetable(lessons, false);
		lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		assertEquals(6, count(rowLine(lines, "Matematyka"), "<td"));
		assertTrue(rowLine(lines, "Matematyka").contains(odd + "Matematyka</td>" + odd + "Lekcja</td>"));
	}

	@Test
	public void timePlanShowsPausesAndTimeEditRecomputesThemAcrossNoon() {
		Main main = startWithStudent();
		addLesson("Matematyka", 2, 1);
		// Moves slot 4 to 10:45-11:50 directly in TIMES before the screens open. Later pause
		// checks measure from this new end time.
		DBTime times = new DBTime(context, "TIMES");
		times.open();
		times.updateItem(timeId("TIMES", 4), "10:45", "11:50");
		times.close();
		main.findViewById(R.id.button_time).performClick();
		TimeTab tab = next(main, TimeTab.class);
		// The tab host opens on tab 0; tab 0 and tab 1 both run Time, and they differ only in the
		// mTable extra.
		assertEquals(0, tab.getTabHost().getCurrentTab());
		Time time = tabActivity(tab, 0, Time.class);
		assertEquals("TIMES", time.getIntent().getStringExtra("mTable"));
		assertEquals("TIMES_B", tabActivity(tab, 1, Time.class).getIntent().getStringExtra("mTable"));
		assertEquals(15, list(time).getCount());
		// Pause 1 runs from the end of slot 1 to the start of slot 2: 08:45 to 08:55, a width of
		// 10 minutes.
		assertEquals("08:45", rowText(time, 0, R.id.time_pause_begin));
		assertEquals("08:55", rowText(time, 0, R.id.time_pause_end));
		assertEquals("10", rowText(time, 0, R.id.time_pause_width));

		// Row index 4 is slot 5, whose begin hour is stored as 11.
		contextItem(time, 4, 0);
		TimeEdit edit = next(time, TimeEdit.class);
		TimePicker begin = edit.findViewById(R.id.TimePicker01);
		TimePicker end = edit.findViewById(R.id.TimePicker02);
		assertEquals(11, (int) begin.getCurrentHour());
		begin.setCurrentHour(12);
		begin.setCurrentMinute(40);
		edit.findViewById(R.id.button_save).performClick();
		// Begin 12:40 is refused, so the editor stays open. The second attempt sets begin 12:00
		// and end minute 30 and finishes.
		assertFalse(edit.isFinishing());
		begin.setCurrentMinute(0);
		end.setCurrentMinute(30);
		edit.findViewById(R.id.button_save).performClick();
		waitFor(edit::isFinishing);
		returnTo(time, edit);
		// Pause 4 is recomputed from slot 4's end (11:50) to slot 5's new start (12:00), giving 10
		// minutes.
		assertEquals("12:00", rowText(time, 4, R.id.time_time_begin));
		assertEquals("12:00", rowText(time, 3, R.id.time_pause_end));
		assertEquals("10", rowText(time, 3, R.id.time_pause_width));

		ListView list = list(time);
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		ViewTimeLesson view = next(time, ViewTimeLesson.class);
		// The view for slot 1 lists lessons held in that slot on any day: here the one added for
		// day 2.
		assertEquals(str(R.string.label_view_time_lesson) + " 1", ((TextView) view.findViewById(R.id.custom_title)).getText().toString());
		assertEquals(1, list(view).getCount());
		assertEquals(str(R.string.label_day2), rowText(view, 0, R.id.lesson_nr_day));
		assertEquals("Matematyka", rowText(view, 0, R.id.course_name_course));
	}

	@Test
	public void weekRangeBChosenForTodayDrivesLessonsAndFreeSlots() {
		Main main = startWithStudent();
		int today = today();
		main.findViewById(R.id.button_time).performClick();
		TimeTab tab = next(main, TimeTab.class);
		TimeWeek week = tabActivity(tab, 2, TimeWeek.class);
		assertEquals(7, list(week).getCount());
		// A fresh plan puts all seven weekdays in range A.
		for (int i = 0; i < 7; i++) assertEquals("A", rowText(week, i, R.id.time_range));
		String dayName = rowText(week, today - 1, R.id.time_day);

		// Today's row is switched to B, so today's lesson screen reads slots from TIMES_B.
		contextItem(week, today - 1, 0);
		TimeWeekEdit edit = next(week, TimeWeekEdit.class);
		assertEquals(dayName, ((TextView) edit.findViewById(R.id.custom_title)).getText().toString());
		assertTrue(((RadioButton) edit.findViewById(R.id.rbA)).isChecked());
		((RadioButton) edit.findViewById(R.id.rbB)).performClick();
		edit.findViewById(R.id.button_save).performClick();
		returnTo(week, edit);
		assertEquals("B", rowText(week, today - 1, R.id.time_range));

		main.findViewById(R.id.button_lesson).performClick();
		Lesson lessons = next(main, Lesson.class);
		idle();
		assertEquals("Lekcje - " + str(R.string.tab_time_b), title(lessons));
		LessonEdit insert = insert(lessons);
		// The first free slot now shows TIMES_B's times, 08:00-08:30, instead of TIMES's
		// 08:00-08:45.
		assertEquals("1. 08:00-08:30", ((Spinner) insert.findViewById(R.id.spinner_time)).getItemAtPosition(0));
	}

	@Test
	public void lessonAndPauseSearchIncludesBothEndsAndFollowsTheDaysWeekRange() {
		addStudent("Ala");
		int today = today();
		DBCommon db = new DBCommon(context);
		db.open();
		// Pauses are computed for both tables before the searches, because searchPause reads the
		// computed values.
		db.calculatePause("TIMES");
		db.calculatePause("TIMES_B");
		// searchLesson returns the slot number whose span contains the time, with both ends
		// included. 08:50 falls inside a pause, so it returns 0.
		assertEquals(1, db.searchLesson(today, "08:00"));
		assertEquals(1, db.searchLesson(today, "08:45"));
		assertEquals(0, db.searchLesson(today, "08:50"));
		// Pause 1 matches at both 08:45 and 08:55, its two ends.
		assertEquals(1, db.searchPause(today, "08:45"));
		assertEquals(1, db.searchPause(today, "08:55"));

		DBTimeWeek week = new DBTimeWeek(context);
		week.open();
		Cursor c = week.fetchAll();
		// Cursor rows are taken in weekday order, so row today - 1 holds today's range.
		c.moveToPosition(today - 1);
		week.updateItem(c.getLong(0), "B");
		c.close();
		week.close();
		// Under range B, 08:30 is the end of slot 1, 08:32 falls in pause 1, 08:35 is in slot 2
		// and 12:00 is in slot 7.
		assertEquals(1, db.searchLesson(today, "08:30"));
		assertEquals(2, db.searchLesson(today, "08:35"));
		assertEquals(1, db.searchPause(today, "08:32"));
		assertEquals(7, db.searchLesson(today, "12:00"));
		// Removes the current student's TIMES_B rows and recomputes pauses for that table before
		// closing.
		db.deleteItem("TIMES_B", db.getStudentID(), "student_id");
		db.calculatePause("TIMES_B");
		db.close();
	}

		/**
		 * Menu item 3 opens the timetable settings; withoutType picks the radio button that hides
		 * the course type. After saving, the lesson screen starts ViewHTML asynchronously, so the
		 * helper waits for that intent before taking it.
		 */
		private ViewHTML timetable(Lesson lessons, boolean withoutType) {
		shadowOf(lessons).clickMenuItem(3);
		LessonCfgView cfg = next(lessons, LessonCfgView.class);
		((RadioButton) cfg.findViewById(withoutType ? R.id.rb_no_type_course : R.id.rb_yes_type_course)).performClick();
		cfg.findViewById(R.id.button_save).performClick();
		returnTo(lessons, cfg);
		waitFor(() -> shadowOf(lessons).peekNextStartedActivity() != null);
		return next(lessons, ViewHTML.class);
	}

	/**
	 * Switching the tab only selects its spec; the content intent is checked for the expected
	 * class and then started explicitly with start.
	 */
	private static <T extends Activity> T tabActivity(TimeTab tab, int index, Class<T> cls) {
		TabHost host = tab.getTabHost();
		host.setCurrentTab(index);
		Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	/**
	 * Matching ">course<" hits only a whole cell. Header lines contain colspan, so skipping them
	 * leaves data rows; if no row matches, the test fails.
	 */
	private static String rowLine(List<String> lines, String course) {
		for (String line : lines) if (line.contains(">" + course + "<") && !line.contains("colspan")) return line;
		throw new AssertionError("no row for " + course);
	}

	/**
	 * Counts occurrences by splitting with limit -1, which keeps trailing empty pieces: "<td a><td
	 * b>" splits on "<td" into 3 pieces, giving 2.
	 */
	private static int count(String s, String part) {
		return s.split(part, -1).length - 1;
	}

	private static LessonEdit insert(Lesson lessons) {
		lessons.findViewById(R.id.button_insert).performClick();
		LessonEdit edit = next(lessons, LessonEdit.class);
		idle();
		return edit;
	}

	/**
	 * position is 1-based: slot 1 is cursor row 0, and column 0 holds the row id.
	 */
	private long timeId(String table, int position) {
		DBTime db = new DBTime(context, table);
		db.open();
		Cursor c = db.fetchAll();
		c.moveToPosition(position - 1);
		long id = c.getLong(0);
		c.close();
		db.close();
		return id;
	}

	/**
	 * Puts the course into the TIMES slot at position with room "12" on the given weekday,
	 * whatever range that day uses.
	 */
	private void addLesson(String course, int day, int position) {
		DBLesson db = new DBLesson(context);
		db.open();
		db.insertItem(courseId(course), timeId("TIMES", position), "12", day);
		db.close();
	}

	/**
	 * Returns -1 when no item equals the text.
	 */
	private static int positionOf(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) if (item.equals(spinner.getItemAtPosition(i))) return i;
		return -1;
	}

	private static String title(Lesson lessons) {
		return ((TextView) lessons.findViewById(R.id.title_lesson)).getText().toString();
	}
}
