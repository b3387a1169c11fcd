package com.ObnoLin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ObnoLin.db.DBCommon;
import com.ObnoLin.db.DBStudent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

/**
 * Helpers for driving the app's activities under Robolectric as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Context context;

	@Before
	public void quietCloseGuard() {
		dalvik.system.CloseGuard.setEnabled(false);
		context = RuntimeEnvironment.getApplication();
	}

	/** Inserts a student through the app's own DBStudent, which seeds its rows and makes it current. */
	protected long addStudent(String firstName) {
		DBStudent db = new DBStudent(context);
		db.open();
		long id = db.insertItem(firstName, "Nowak", "3a");
		db.close();
		return id;
	}

	/** Starts Main on a fresh install, then adds the student Ala. */
	protected Main startWithStudent() {
		Main main = start(Main.class, new Intent());
		addStudent("Ala");
		return main;
	}

	protected long courseId(String name) {
		DBCommon db = new DBCommon(context);
		db.open();
		long id = -1;
		Cursor c = db.fetchSpinCourse();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			if (name.equals(db.readString(c, "name_course"))) id = db.readLong(c, "_id");
		}
		c.close();
		db.close();
		return id;
	}

	/** Rows of a table or view that match {@code where} (null for all). */
	protected int rows(String table, String where) {
		DBCommon db = new DBCommon(context);
		db.open();
		int n = (int) DatabaseUtils.queryNumEntries(db.getSQLDb(), table, where);
		db.close();
		return n;
	}

	/** The _id column of the cursor's rows, in order; closes the cursor. */
	protected static long[] ids(Cursor c) {
		long[] ids = new long[c.getCount()];
		for (int i = 0; c.moveToPosition(i); i++) ids[i] = c.getLong(c.getColumnIndex("_id"));
		c.close();
		return ids;
	}

	/** Today as the app numbers days: Monday=1 .. Sunday=7. */
	protected static int today() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		return day == 0 ? 7 : day;
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		return controller.setup().get();
	}

	/** Starts the activity that {@code from} started last, with the intent it used. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
		}
		return start(cls, intent);
	}

	/** Hands the finished child's result back to its parent, as Android does. */
	protected static void returnTo(Activity parent, Activity child) {
		Intent request = shadowOf(parent).peekNextStartedActivityForResult() != null
				? shadowOf(parent).getNextStartedActivityForResult().intent : child.getIntent();
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a worker thread's effect, running the main looper meanwhile. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static AlertDialog alert() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected static String alertMessage() {
		return shadowOf(alert()).getMessage().toString();
	}

	protected static void answer(int button) {
		AlertDialog dialog = alert();
		dialog.getButton(button).performClick();
		idle();
	}

	protected static void yes() {
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	/** Lays the list out so that its rows exist as views. */
	protected static ListView list(Activity activity) {
		ListView list = activity.findViewById(android.R.id.list);
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		return list;
	}

	/** Long-presses list row {@code position} and picks the {@code index}-th item of its menu. */
	protected static void contextItem(Activity activity, int position, int index) {
		list(activity).getChildAt(position).performLongClick();
		idle();
		shadowOf(alert()).clickOnItem(index);
		idle();
	}

	/** The text of view {@code id} in list row {@code row}. */
	protected static String rowText(Activity activity, int row, int id) {
		return ((TextView) list(activity).getChildAt(row).findViewById(id)).getText().toString();
	}

	protected String str(int id) {
		return context.getString(id);
	}
}
