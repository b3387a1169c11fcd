/*
 * Robolectric tests on top of AppTestBase's helpers for student setup, activity start and dialogs.
 * Each test first writes database rows (time slots, courses, teachers, lessons) placed around the
 * current minute and weekday. It then drives the status screen, the lesson widget, alert dialogs,
 * file helpers, the HTML viewer and error formatting, and checks the shown values. The clock is
 * read once through steadyNow before any slot is built, so the slots and the app's own reading
 * fall in the same day. Static state touched here (Env.DICT_TIME, the default Locale) is restored
 * in finally blocks so later tests see the defaults.
 */
package com.ObnoLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ObnoLin.app.R;
import com.ObnoLin.app.Status;
import com.ObnoLin.app.TimeTab;
import com.ObnoLin.app.ViewHTML;
import com.ObnoLin.db.DBCommon;
import com.ObnoLin.db.DBCourse;
import com.ObnoLin.db.DBLesson;
import com.ObnoLin.db.DBTeacher;
import com.ObnoLin.db.DBTime;
import com.ObnoLin.widget.ETTab;
import com.ObnoLin.widget.ScrollLesson;
import com.ObnoLin.widget.WGLesson;
import com.zenvelix.boand.dialog.AlertInfo;
import com.zenvelix.boand.dialog.AlertMsg;
import com.zenvelix.boand.dialog.CustomDialog;
import com.zenvelix.boand.files.FileRead;
import com.zenvelix.boand.files.FileReadAssets;
import com.zenvelix.boand.files.FileSave;
import com.zenvelix.boand.utl.Error;
import com.zenvelix.boand.utl.Utl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Locale;

public class StatusWidgetTest extends AppTestBase {

	/** The clock as the app will read it, kept at least 90 s away from midnight so day and minute stay put. */
	private static Calendar steadyNow() throws InterruptedException {
		// s is seconds since midnight. Inside the last 150 s it sleeps until 90 s past midnight:
		// s=86300 sleeps 86400-86300+90=190 s, reaching 00:01:30. Before 90 s it sleeps up to 90
		// s. The result is therefore between minute 1 and minute 1437.
		Calendar c = Calendar.getInstance();
		int s = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
		if (s > 86400 - 150) Thread.sleep((86400 - s + 90) * 1000L);
		else if (s < 90) Thread.sleep((90 - s) * 1000L);
		return Calendar.getInstance();
	}

	private static int minutes(Calendar c) {
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/** Monday=1 .. Sunday=7. */
	private static int day(Calendar c) {
		// Calendar numbers Sunday 1 to Saturday 7. Sunday gives (1+5)%7+1=7, Monday (2+5)%7+1=1,
		// Saturday (7+5)%7+1=6.
		return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	private static String hm(int minutes) {
		// Expects 0..1439; for example 605 becomes "10:05".
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}

	/** Gives TIMES rows 1, 2, ... the begin/end pairs, moves the others to 23:59, recomputes pauses; returns row ids. */
	private long[] times(String... beginEnd) {
		DBTime db = new DBTime(context, "TIMES");
		db.open();
		Cursor c = db.fetchAll();
		long[] ids = new long[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			ids[i] = c.getLong(0);
			// Pair i goes to the i-th row in cursor order, and extra pairs beyond the row count
			// are ignored. With no pairs at all, no row is changed and only the pauses are
			// recomputed.
			if (2 * i < beginEnd.length) db.updateItem(ids[i], beginEnd[2 * i], beginEnd[2 * i + 1]);
			else if (beginEnd.length > 0) db.updateItem(ids[i], "23:59", "23:59");
		}
		c.close();
		// Runs after every update so the pauses come from the new begin and end values.
		db.calculatePause("TIMES");
		db.close();
		return ids;
	}

	/**
	 * Each call inserts one more teacher with the same fixed name and title. The course gets the
	 * first course type, and the course id is returned.
	 */
	private long course(String name) {
		DBTeacher teachers = new DBTeacher(context);
		teachers.open();
		long teacher = teachers.insertItem("Kowalski", "Jan", "dr", "", "");
		teachers.close();
		DBCourse db = new DBCourse(context);
		db.open();
		Cursor types = db.fetchSpinTypeCourse();
		// Assumes at least one course type exists; on an empty cursor getLong would fail.
		types.moveToFirst();
		long id = db.insertItem(name, teacher, types.getLong(0));
		types.close();
		db.close();
		return id;
	}

	/**
	 * day uses the Monday=1..Sunday=7 numbering from day().
	 */
	private void lesson(long course, long time, String room, int day) {
		DBLesson db = new DBLesson(context);
		db.open();
		db.insertItem(course, time, room, day);
		db.close();
	}

	/**
	 * Reads the asset straight from the source tree, relative to the working directory, as the
	 * expected content.
	 */
	private static String upgradeNotes() throws Exception {
		return new String(Files.readAllBytes(Paths.get("src/main/assets/Upgrade.txt")), StandardCharsets.UTF_8);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void statusShowsNoLessonThenTheRunningLessonAfterRefresh() throws Exception {
		addStudent("Ala");
		Calendar now = steadyNow();
		// Makes a slot of 30 minutes either side of now, clamped to 00:00..23:58 so it stays
		// before the 23:59 rows. Example: n=600 gives 09:30-10:30.
		int n = minutes(now), begin = Math.max(n - 30, 0), end = Math.min(n + 30, 1438);
		long[] time = times(hm(begin), hm(end));
		Main main = start(Main.class, new Intent());
		main.findViewById(R.id.button_status).performClick();
		Status status = next(main, Status.class);
		View screen = status.getWindow().getDecorView();
		// No lesson exists yet, so the plain label shows and the course value is hidden.
		assertEquals(str(R.string.label_status), text(screen, R.id.status_time_value));
		assertEquals(View.INVISIBLE, status.findViewById(R.id.status_course_value).getVisibility());

		// The lesson is added after Status is open; it appears only once button_insert makes the
		// screen read the database again.
		lesson(course("Astronomia"), time[0], "101", day(now));
		status.findViewById(R.id.button_insert).performClick();
		assertEquals(str(R.string.label_status_time_lesson), text(screen, R.id.status_time_value));
		assertEquals("1. " + hm(begin) + "-" + hm(end), text(screen, R.id.status_time));
		int left = Integer.parseInt(text(screen, R.id.status_time_end));
		// Accepts one minute less than end-n, so either count of the partly passed current minute
		// passes.
		assertTrue(left == end - n || left == end - n - 1);
		assertEquals("Astronomia|101|dr Jan Kowalski", text(screen, R.id.status_course) + "|"
				+ text(screen, R.id.status_room) + "|" + text(screen, R.id.status_teacher));
		assertEquals(View.VISIBLE, status.findViewById(R.id.status_teacher_value).getVisibility());

		DBLesson db = new DBLesson(context);
		db.open();
		// Removes the only lesson. After the refresh every field is reset to a single space, which
		// joins to " | | | | ".
		db.deleteItem("LESSONS", "room='101'");
		db.close();
		status.findViewById(R.id.button_insert).performClick();
		assertEquals(str(R.string.label_status), text(screen, R.id.status_time_value));
		assertEquals(" | | | | ", text(screen, R.id.status_time) + "|" + text(screen, R.id.status_time_end) + "|"
				+ text(screen, R.id.status_course) + "|" + text(screen, R.id.status_room) + "|" + text(screen, R.id.status_teacher));
	}

	@Test
	public void statusBetweenTwoLessonsOfANewStudentShowsThePauseWithoutCourseRoomAndTeacher() throws Exception {
		Calendar now = steadyNow();
		int n = minutes(now);
		// the new student's default slots: two around now, the others at 23:59; the time plan is never opened
		String[][] defaults = Env.DICT_TIME.clone();
		// Row 1 runs n-30..n-1 and row 2 runs n+2..n+30, so now falls in the pause n-1..n+2.
		// Example: n=600 gives 09:30-09:59 and 10:02-10:30.
		String[] slots = {hm(Math.max(n - 30, 0)), hm(n - 1), hm(n + 2), hm(Math.min(n + 30, 1438))};
		for (int i = 0; i < defaults.length; i++)
			Env.DICT_TIME[i] = new String[] {defaults[i][0], i < 2 ? slots[2 * i] : "23:59", i < 2 ? slots[2 * i + 1] : "23:59"};
		try {
			addStudent("Ala");
		} finally {
			// Restores the defaults even if addStudent throws, so other tests keep the usual
			// slots.
			System.arraycopy(defaults, 0, Env.DICT_TIME, 0, defaults.length);
		}
		assertEquals(1, rows("TIMES_B", "pause_width IS NULL"));
		DBTime times = new DBTime(context, "TIMES");
		times.open();
		long[] time = ids(times.fetchAll());
		times.close();
		long course = course("Astronomia");
		lesson(course, time[0], "101", day(now));
		lesson(course, time[1], "101", day(now));
		// Started directly, without going through Main.
		Status status = start(Status.class, new Intent());
		View screen = status.getWindow().getDecorView();
		assertEquals(str(R.string.label_status_time_pause), text(screen, R.id.status_time_value));
		assertEquals(hm(n - 1) + "-" + hm(n + 2), text(screen, R.id.status_time));
		int left = Integer.parseInt(text(screen, R.id.status_time_end));
		// The pause ends at n+2, two minutes away, or one if part of the current minute is already
		// counted as passed.
		assertTrue(left == 2 || left == 1);
		// During a pause the course is blanked to a space, and the course and room values are
		// hidden.
		assertEquals(" ", text(screen, R.id.status_course));
		assertEquals(View.INVISIBLE, status.findViewById(R.id.status_course_value).getVisibility());
		assertEquals(View.INVISIBLE, status.findViewById(R.id.status_room_value).getVisibility());
	}

	@Test
	public void widgetRefreshShowsTodaysLessonsSixAtATimeAndItsTapsOpenTheApp() throws Exception {
		addStudent("Ala");
		Calendar now = steadyNow();
		// With no pairs, the student's default slots stay in place. The expected "08:00 - 15:15"
		// and the first lesson's 08:00 come from them.
		long[] time = times();
		long[] courses = new long[8];
		DBCommon db = new DBCommon(context);
		db.open();
		Cursor c = db.fetchSpinCourse();
		// Takes up to eight course ids. If fewer exist the rest stay 0; id 0 is used below only
		// for tomorrow's lesson.
		for (int i = 0; c.moveToNext() && i < 8; i++) courses[i] = c.getLong(0);
		c.close();
		db.close();
		// The long name and five-digit room check shortening: the widget shows the first 16
		// characters plus a dot and "123.".
		lesson(course("Wychowanie obywatelskie"), time[0], "12345", day(now));
		// Seven more lessons today in slots 2 to 8, with rooms "1" to "7". Eight lessons today
		// means a first page of six and a second page of two.
		for (int i = 1; i < 8; i++) lesson(courses[i], time[i], "" + i, day(now));
		// day%7+1 is tomorrow, so Sunday 7 wraps to Monday 1. This lesson in slot 9 must not
		// appear, and at least nine time rows are needed.
		lesson(courses[0], time[8], "9", day(now) % 7 + 1);

		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ShadowAppWidgetManager widgets = shadowOf(manager);
		int id = widgets.createWidget(WGLesson.class, R.layout.wg_lesson);
		// The broadcast only queues the update; idle() runs it before the view is read.
		context.sendBroadcast(new Intent(WGLesson.UPDATE_ON_DEMAND));
		idle();
		View widget = widgets.getViewFor(id);
		String dayName = context.getResources().getStringArray(R.array.tab_week)[day(now) - 1];
		assertEquals("Ala, " + dayName + ", A", text(widget, R.id.tvTitle));
		assertEquals("08:00 - 15:15", text(widget, R.id.tvStatus));
		assertEquals("1|Wychowanie obywa.|08:00|123.", text(widget, R.id.time_position1) + "|"
				+ text(widget, R.id.lesson_name1) + "|" + text(widget, R.id.time_time_begin1) + "|"
				+ text(widget, R.id.lesson_room1));
		assertEquals("6", text(widget, R.id.time_position6));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.tvScroll).getVisibility());
		assertEquals("--->>>", text(widget, R.id.tvScroll));

		// Robolectric records the started intent without launching it, so the test starts
		// ScrollLesson itself with that intent.
		widget.findViewById(R.id.tvScroll).performClick();
		Intent scroll = shadowOf((Application) context).getNextStartedActivity();
		assertEquals(ScrollLesson.class.getName(), scroll.getComponent().getClassName());
		start(ScrollLesson.class, scroll);
		idle();
		widget = widgets.getViewFor(id);
		// The second page shows positions 7 and 8 and hides the unused rows; the arrow now points
		// back.
		assertEquals("7|8", text(widget, R.id.time_position1) + "|" + text(widget, R.id.time_position2));
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.time_position3).getVisibility());
		assertEquals("<<<---", text(widget, R.id.tvScroll));

		// taps[i] must open opens[i]; the two arrays are matched by index.
		int[] taps = {R.id.tvTitle, R.id.tvStatus, R.id.time_position1, R.id.lesson_name1};
		Class<?>[] opens = {Main.class, Status.class, TimeTab.class, ETTab.class};
		for (int i = 0; i < taps.length; i++) {
			widget.findViewById(taps[i]).performClick();
			assertEquals(opens[i].getName(),
					shadowOf((Application) context).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void alertDialogsShowPolishDefaultsAndRunTheirButtons() {
		Locale saved = Locale.getDefault();
		// The dialog defaults are read from Polish resources; the saved locale is restored in
		// finally.
		Locale.setDefault(new Locale("pl", "PL"));
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			AlertInfo info = new AlertInfo(activity, "Treść");
			info.show();
			assertEquals("Komunikat", shadowOf(alert()).getTitle().toString());
			assertEquals("Treść", alertMessage());
			assertEquals("Ok", alert().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			answer(DialogInterface.BUTTON_NEGATIVE);
			assertFalse(alert().isShowing());

			boolean[] yes = {false};
			AlertMsg msg = new AlertMsg(activity, R.string.alert_delete);
			// A lambda can only capture effectively final locals, so the flag lives in a
			// one-element array.
			msg.setPositiveButton((dialog, which) -> yes[0] = true);
			msg.show();
			assertEquals("Ostrze\u017cenie", shadowOf(alert()).getTitle().toString());
			assertEquals(str(R.string.alert_delete), alertMessage());
			assertEquals("Nie", alert().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			assertEquals("Tak", alert().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			yes();
			assertTrue(yes[0]);

			CustomDialog custom = new CustomDialog(activity, "Okno", R.layout.estimate_row, R.drawable.ic_dialog_menu_generic);
			custom.show();
			// Compares identity to confirm this exact dialog is the latest shown.
			assertTrue(ShadowDialog.getLatestDialog() == custom && custom.isShowing());
			assertEquals("Okno", shadowOf(custom).getTitle().toString());
			assertTrue(custom.findViewById(R.id.typework_name) != null);
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void filesRoundTripUnderExternalStorageAndAssetsReadTheUpgradeNotes() throws Exception {
		FileSave save = new FileSave("ANDSchool/notatki", "notes.txt");
		save.open();
		save.putLine("pierwsza");
		save.putLine("druga");
		save.close();
		FileRead read = new FileRead("ANDSchool/notatki", "notes.txt");
		read.open();
		assertEquals("pierwsza", read.getLine());
		// getAll returns what remains after the earlier getLine.
		assertEquals("druga", read.getAll());
		read.close();
		read = new FileRead("ANDSchool", "brak.txt");
		read.open();
		// A missing file opens without error and reads as an empty string.
		assertEquals("", read.getAll());
		read.close();

		String upgrade = upgradeNotes();
		FileReadAssets assets = new FileReadAssets(context);
		assets.open("Upgrade.txt");
		assertEquals(upgrade, assets.getAll());
		assets.close();
		assets = new FileReadAssets(context);
		assets.open("Upgrade.txt");
		String text = assets.getText();
		assets.close();
		assertTrue(text.startsWith("ANDSchool 3.5.0\n\n"));
		// getText keeps the same number of lines as the source file once CRLF endings are
		// normalized.
		assertEquals(upgrade.replace("\r\n", "\n").split("\n").length, text.split("\n").length);
	}

	@Test
	public void htmlBrowseLoadsStorageFilesByPathAndAssetsAsData() throws Exception {
		// mSource 1 loads a file from external storage by file URL. mSource 2 loads the asset's
		// text as data with a base URL, so no URL is recorded.
		ViewHTML sd = start(ViewHTML.class, new Intent().putExtra("mFile", "Plan.html").putExtra("mSource", 1));
		WebView web = sd.findViewById(R.id.webview);
		assertEquals("file://" + android.os.Environment.getExternalStorageDirectory().getPath() + "/ANDSchool/Plan.html",
				shadowOf(web).getLastLoadedUrl());
		assertFalse(web.getSettings().getJavaScriptEnabled());
		ViewHTML assets = start(ViewHTML.class, new Intent().putExtra("mFile", "Upgrade.txt").putExtra("mSource", 2));
		web = assets.findViewById(R.id.webview);
		assertEquals(null, shadowOf(web).getLastLoadData());
		assertEquals(upgradeNotes(), shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertEquals(null, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void errorListsAndPadFormatTheirValues() {
		Error error = new Error();
		// The expected XML shows <, & and ' escaped in txt but > kept as is. A text-only add gets
		// code -1000, and a code-only add gets the text " ".
		error.add(5, "a<b & 'c'>");
		error.add("tylko tekst");
		error.add(7);
		assertEquals("<error code='5' txt='a&lt;b &amp; &apos;c&apos;>'></error>"
				+ "<error code='-1000' txt='tylko tekst'></error><error code='7' txt=' '></error>", error.getXML());
		// getString joins code and text with ", " and puts nothing between entries; getText
		// prefixes each text with "- " and ends it with a newline.
		assertEquals("5, a<b & 'c'>-1000, tylko tekst7,  ", error.getString());
		assertEquals("- a<b & 'c'>\n- tylko tekst\n-  \n", error.getText());
		error.clear();
		assertEquals("", error.getXML());
		// pad zero-fills to two digits for both int and Integer arguments.
		assertEquals("07|10|00", Utl.pad(7) + "|" + Utl.pad(10) + "|" + Utl.pad(Integer.valueOf(0)));
	}
}
