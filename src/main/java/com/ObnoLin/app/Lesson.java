/*
 * Shows the lessons of one weekday from DBLesson in a list and lets the user switch day, add, edit
 * or delete a lesson, open a course view, and export the whole week as an HTML page. The current
 * day is held in dayID; readData rebinds the list cursor and title for it, and the insert and edit
 * intents pass it on. Every child screen returns through onActivityResult, which reloads the list.
 * Export runs in two steps: LessonCfgView returns the column choice, then a worker thread writes
 * the file, opens ViewHTML and messages handler to close the progress dialog.
 */
package com.ObnoLin.app;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ObnoLin.db.DBLesson;
import com.ObnoLin.widget.WGLesson;
import com.zenvelix.boand.dialog.AlertMsg;
import com.zenvelix.boand.html.HTMLBrowse;
import com.zenvelix.boand.spinner.SpinnerArrayAdapter;

import java.util.Calendar;

public class Lesson extends ListActivity implements Runnable {

	private static final int MENU_EDIT = Menu.FIRST;
	private static final int MENU_DELETE = Menu.FIRST + 1;

	private static final int MENU_VIEW = Menu.FIRST + 2;

	private static final int ACTIVITY_INSERT = 1;
	private static final int ACTIVITY_EDIT = 2;
	private static final int ACTIVITY_VIEW = 3;
	private static final int ACTIVITY_HTML = 4;
	private static final int ACTIVITY_CFG = 5;

	private Context context;
	private DBLesson db;
	private Cursor cursor;
	private Button mInsert;
	private Button mQuit;
	private Integer dayID;
	private Spinner mSpinDay;

	/**
	 * Row awaiting delete confirmation; the dialog's click callback has its own id parameter,
	 * which hides delete's argument, so the id is kept here.
	 */
	private Long rowID;

	/**
	 * List position that readData scrolls to after each reload, so the list stays near the row
	 * just edited or deleted.
	 */
	private Integer posList;
	private Resources res;
	private ProgressDialog pd;
	/**
	 * Set from LessonCfgView's result; when true, generateHTML leaves out the type_course column
	 * and its header.
	 */
	private boolean colTypeCourse;
	private TextView mTitle;

	/**
	 * Built on the UI thread with the activity, so handleMessage runs there; run() posts to it
	 * from its worker thread once the export is started, and pd is dismissed here.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.context = this;
		setContentView(R.layout.lesson_list);

		posList = 0;
		res = context.getResources();

		db = new DBLesson(context);
		db.open();

		final Calendar c = Calendar.getInstance();
		// Calendar numbers days Sunday = 1 to Saturday = 7; IncDay turns that into Monday = 1 to
		// Sunday = 7, e.g. Monday 2 becomes 1 and Sunday 1 becomes 0 then 7.
		dayID = c.get(Calendar.DAY_OF_WEEK);

		IncDay();

		mInsert = (Button) findViewById(R.id.button_insert);
		mInsert.setOnClickListener(new InsertListener());

		mQuit = (Button) findViewById(R.id.button_quit);
		mQuit.setOnClickListener(new QuitListener());

		// Spinner DAY OF WEEK
		SpinnerArrayAdapter adapter1 = new SpinnerArrayAdapter(this,
				R.array.tab_week);

		mSpinDay = (Spinner) findViewById(R.id.spinner_day);
		mSpinDay.setAdapter(adapter1.fillResource());
		// Spinner positions are 0-based, so Monday (dayID 1) selects position 0; onCreate never
		// calls readData, and the list is filled when the spinner reports this selection.
		mSpinDay.setSelection(dayID - 1);
		mSpinDay.setOnItemSelectedListener(new DayOnItemSelectedListener());

		registerForContextMenu(getListView());

	}

	@Override
	public void onDestroy() {
		if (cursor != null) {
			cursor.close();
		}

		db.close();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		case ACTIVITY_CFG:
			if (resultCode == RESULT_OK) {

				colTypeCourse = intent.getBooleanExtra("result", false);

				// Indeterminate and not cancelable, so it stays up until handler dismisses it.
				pd = ProgressDialog.show(this, res
						.getString(R.string.msg_wait), res
						.getString(R.string.msg_wait_descr), true, false);

				Thread thread = new Thread(this);
				thread.start();
			}
			break;
		}
		// Runs for every request code and result, including a cancelled edit, so the list is
		// reread after any child screen closes.
		readData();
	}

	private void IncDay() {
		// Decrements with wrap-around, 1 → 7; used once in onCreate to shift Calendar's numbering.
		dayID--;
		if (dayID == 0)
			dayID = 7;
	}

	private void DecDay() {
		// Increments with wrap-around, 7 → 1; the spinner listener uses it to turn the spinner's
		// id into dayID, e.g. id 0 → 1, id 6 → 7.
		dayID++;
		if (dayID == 8)
			dayID = 1;
	}

	public void readData() {
		cursor = db.fetchAll(dayID);
		startManagingCursor(cursor);

		// from and to are matched by index, so position goes to time_position and type_course to
		// type_course; the cursor must supply all seven columns plus the _id column that
		// CursorAdapter requires.
		String[] from = new String[] { "position", "name_course", "room",
				"lesson_begin", "lesson_end", "full_name", "type_course" };

		int[] to = new int[] { R.id.time_position, R.id.lesson_name,
				R.id.lesson_room, R.id.time_time_begin, R.id.time_time_end,
				R.id.teacher_full_name, R.id.type_course };

		SimpleCursorAdapter items = new SimpleCursorAdapter(context,
				R.layout.lesson_row, cursor, from, to);

		this.setListAdapter(items);

		this.getListView().setSelection(posList);

		mTitle = (TextView) findViewById(R.id.title_lesson);
		mTitle.setText(res.getString(R.string.button_lesson) + " - "
				+ db.getNameRangeWeek(dayID));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_VIEW, 0, R.string.menu_lesson_view);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case MENU_VIEW:
			showHTML();
			return true;
		}

		return super.onMenuItemSelected(featureId, item);
	}

	private void showHTML() {
		Intent i = new Intent(context, LessonCfgView.class);
		startActivityForResult(i, ACTIVITY_CFG);
	}

	// WCHODZI WĄTEK
	public void run() {

		// Runs on the worker thread; the file is written before ViewHTML is started, so the page
		// it opens already exists.
		generateHTML();

		Intent i = new Intent(context, ViewHTML.class);
		i.putExtra("mFile", res.getString(R.string.html_lesson_file)
				+ db.getStudent() + ".html");
		i.putExtra("mSource", HTMLBrowse.SRC_SD);
		startActivityForResult(i, ACTIVITY_HTML);

		// POWIADOMIENIE PROGRAMU
		handler.sendEmptyMessage(0);
	}

	protected void generateHTML() {

		// One file per student: the html_lesson_file string plus db.getStudent() and .html; run()
		// must build the same name to open it.
		HTMLDoc h = new HTMLDoc("ANDSchool", res
				.getString(R.string.html_lesson_file)
				+ db.getStudent() + ".html");

		// TWORZENIE PLIKU
		h.open();

		h.pageTitle("ANDSchool - " + res.getString(R.string.html_lesson_file));

		h.pageHeader(res.getString(R.string.html_student) + " = "
				+ db.getStudentClass());

		Cursor cursor;
		h.tableOpen();
		String[] dayOfWeek = res.getStringArray(R.array.tab_week);

		// Covers days 1 to 7; dayOfWeek[i] labels day i + 1, so tab_week has to list the days in
		// that order.
		for (int i = 0; i + 1 < 8; i++) {
			cursor = db.fetchAll(i + 1);
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {
				String[] colHeader = res
						.getStringArray(R.array.tab_html_lesson_header);

				// Five columns drop header 3 and the type_course value, six keep both, so header
				// indices and row fields stay aligned.
				if (colTypeCourse) {
					h.tableTitle(dayOfWeek[i], 5);
					String[] header = { colHeader[0], colHeader[1],
							colHeader[2], colHeader[4], colHeader[5] };
					h.tableHeader(header);

				} else {
					h.tableTitle(dayOfWeek[i], 6);
					String[] header = { colHeader[0], colHeader[1],
							colHeader[2], colHeader[3], colHeader[4],
							colHeader[5] };
					h.tableHeader(header);
				}

				int iter = 1;
				while (cursor.isAfterLast() == false) {

					String[] row;

					if (colTypeCourse)
						row = new String[] {
								db.readString(cursor, "position"),
								db.readString(cursor, "lesson_begin")
										+ "-"
										+ db.readString(cursor, "lesson_end"),
								db.readString(cursor, "name_course"),
								db.readString(cursor, "room"),
								db.readString(cursor, "full_name"),
						};

					else
						row = new String[] {
								db.readString(cursor, "position"),
								db.readString(cursor, "lesson_begin")
										+ "-"
										+ db.readString(cursor, "lesson_end"),
								db.readString(cursor, "name_course"),
								db.readString(cursor, "type_course"),
								db.readString(cursor, "room"),
								db.readString(cursor, "full_name"),
						};

					h.addRow(iter, row);

					cursor.moveToNext();
					iter++;
				}
			}
			// Closed for every day, empty or not; this local cursor hides the field that backs the
			// list.
			cursor.close();
		}
		h.tableClose();
		h.close();

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderIcon(R.drawable.ic_dialog_menu_generic);
		menu.setHeaderTitle(R.string.menu_option);
		menu.add(0, MENU_EDIT, 0, R.string.menu_edit);
		menu.add(0, MENU_DELETE, 0, R.string.menu_delete);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		cursor = db.fetchItem(info.id);
		cursor.close();

		switch (item.getItemId()) {
		case MENU_EDIT:
			posList = info.position;
			edit(info.id);
			return true;
		case MENU_DELETE:
			// After a delete the list returns to the row above; deleting row 0 gives -1, which is
			// clamped to 0.
			posList = info.position - 1;
			if (posList < 0)
				posList = 0;

			delete(info.id);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	private void edit(Long id) {
		Intent i = new Intent(context, LessonEdit.class);
		i.putExtra("mTitle", R.string.menu_edit);
		i.putExtra("mDay", dayID);
		i.putExtra("mRowId", id);
		startActivityForResult(i, ACTIVITY_EDIT);
	}

	private void delete(Long id) {
		rowID = id;
		AlertMsg alert = new AlertMsg(context,
				R.string.alert_delete);
		// Nothing changes until the positive button is pressed; then the row is deleted, the list
		// reloaded at posList, and the widget asked to refresh.
		alert.setPositiveButton(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				db.deleteItem(rowID);
				readData();

				// ODSWIEZENIE WIDGETA
				Intent intent = new Intent();
				intent.setAction(WGLesson.UPDATE_ON_DEMAND);
				sendBroadcast(intent);

			}
		});
		
		alert.show();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Only name_course is read from the tapped row; ViewCourseLesson receives the course name,
		// not the row id.
		Cursor cursor = db.fetchItem(id);
		String name = db.readString(cursor, "name_course");
		cursor.close();

		Intent i = new Intent(this, ViewCourseLesson.class);
		i.putExtra("mCourse", name);
		startActivityForResult(i, ACTIVITY_VIEW);
	}

	protected class InsertListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent i = new Intent(context, LessonEdit.class);
			// No mRowId extra is sent, so LessonEdit reads 0 and runs in insert mode for dayID.
			i.putExtra("mTitle", R.string.menu_insert);
			i.putExtra("mDay", dayID);
			startActivityForResult(i, ACTIVITY_INSERT);
		}
	}

	protected class QuitListener implements View.OnClickListener {
		public void onClick(View v) {
			finish();
		}
	}

	public class DayOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			Long l = new Long(id);
			dayID = l.intValue();
			DecDay();
			readData();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

}
