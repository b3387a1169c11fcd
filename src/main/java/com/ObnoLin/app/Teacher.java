/*
 * Lists every teacher row from DBTeacher and is the hub for managing them. The insert button and
 * the edit menu entry open TeacherEdit, a plain tap opens ViewTeacherCourse for that teacher, and
 * the context menu can also delete a row or pass its phone number or e-mail to the system's
 * messaging, dialer or mail apps. The database stays open from onCreate until onDestroy. readData
 * re-queries it and rebuilds the adapter whenever a started activity returns or a delete is
 * confirmed. posList carries the list position across those refreshes, so the view scrolls back
 * near the row the user acted on.
 */
package com.ObnoLin.app;

import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ObnoLin.db.DBTeacher;
import com.zenvelix.boand.dialog.AlertMsg;

public class Teacher extends ListActivity {
	/**
	 * The menu ids must stay distinct, because onContextItemSelected tells the entries apart by
	 * these values alone.
	 */
	private static final int MENU_EDIT = Menu.FIRST;
	private static final int MENU_DELETE = Menu.FIRST + 1;
	private static final int MENU_SMS = Menu.FIRST + 2;
	private static final int MENU_EMAIL = Menu.FIRST + 3;
	private static final int MENU_PHONE = Menu.FIRST + 4;
	/**
	 * The request codes are passed to startActivityForResult but never checked, because every
	 * return triggers the same refresh.
	 */
	private static final int ACTIVITY_INSERT = 1;
	private static final int ACTIVITY_EDIT = 2;
	private static final int ACTIVITY_VIEW = 3;
	private Button mInsert;
	private Button mQuit;
	private Cursor cursor;
	private DBTeacher db;
	private Context context;
	/**
	 * Holds the row last acted on. The delete confirmation reads this field when the user
	 * confirms, not the id passed to delete.
	 */
	private Long RowID;
	private TextView mTitle;
	private Integer posList;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		context = this;
		setContentView(R.layout.item_list);
		posList = 0;
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(R.string.button_teacher);
		mInsert = (Button) findViewById(R.id.button_insert);
		mInsert.setOnClickListener(new InsertListener());
		mQuit = (Button) findViewById(R.id.button_quit);
		mQuit.setOnClickListener(new QuitListener());
		db = new DBTeacher(context);
		db.open();
		readData();
		registerForContextMenu(getListView());
	}

	protected class InsertListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Call to insert&edit a new record
			Intent i = new Intent(context, TeacherEdit.class);
			// No mRowId is sent, so TeacherEdit reads 0 from getLong and takes its insert path.
			i.putExtra("mTitle", R.string.menu_insert);
			startActivityForResult(i, ACTIVITY_INSERT);
		}
	}

	protected class QuitListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		if (cursor != null) {
			cursor.close();
		}
		// The cursor is closed before the database it came from.
		db.close();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// The request and result codes are ignored, so returning by cancel also re-reads the list.
		super.onActivityResult(requestCode, resultCode, intent);
		readData();
	}

	public void readData() {
		// Get all of the rows currently in the database
		// and loads them into ListView
		cursor = db.fetchAll();
		startManagingCursor(cursor);

		// Columns and view ids pair up by index: last_name fills teacher_last_name, and so on down
		// both arrays.
		String[] from = new String[] { "last_name",
				"first_name", "doctor",
				"phone", "email" };

		int[] to = new int[] { R.id.teacher_last_name, R.id.teacher_first_name,
				R.id.teacher_doctor, R.id.teacher_phone, R.id.teacher_email };

		SimpleCursorAdapter items = new SimpleCursorAdapter(context,
				R.layout.teacher_row, cursor, from, to);
		setListAdapter(items);
		// This restores the position saved by the menu handler, or 0 on first load.
		getListView().setSelection(posList);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderIcon(R.drawable.ic_dialog_menu_generic);
		menu.setHeaderTitle(R.string.menu_option);

		menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, R.string.menu_edit);
		menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.menu_delete);
		menu.add(Menu.NONE, MENU_SMS, Menu.NONE, R.string.menu_sms);
		menu.add(Menu.NONE, MENU_EMAIL, Menu.NONE, R.string.menu_email);
		menu.add(Menu.NONE, MENU_PHONE, Menu.NONE, R.string.menu_phone);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The phone and e-mail are read only by the SMS, e-mail and phone cases.
		Cursor cursor = db.fetchItem(info.id);
		String phone = db.readString(cursor, "phone");
		String email = db.readString(cursor, "email");
		cursor.close();
		// Stored for the delete dialog, whose callback runs later and reads RowID.
		RowID = info.id;

		switch (item.getItemId()) {
		case MENU_EDIT:
			posList = info.position;
			edit(info.id);
			return true;
		case MENU_DELETE:
			// The list aims at the row above the deleted one. Deleting at position 4 gives 3, and
			// at position 0 the result of -1 is clamped to 0.
			posList = info.position - 1;
			if (posList < 0)
				posList = 0;
			delete(info.id);
			return true;
		case MENU_SMS:
			posList = info.position;
			actionSMS(phone);
			return true;
		case MENU_EMAIL:
			posList = info.position;
			actionEmail(email);
			return true;
		case MENU_PHONE:
			posList = info.position;
			actionPhone(phone);
			return true;
		}
		// Ids not handled here go to the default handling.
		return super.onContextItemSelected(item);
	}

	private void edit(Long RowId) {
		Intent i = new Intent(context, TeacherEdit.class);
		i.putExtra("mTitle", R.string.menu_edit);
		i.putExtra("mRowId", RowId);
		startActivityForResult(i, ACTIVITY_EDIT);
	}

	private void delete(Long RowId) {
		// Nothing is deleted unless the user confirms with the positive button. The callback then
		// also refreshes the list.
		AlertMsg alert = new AlertMsg(context, R.string.alert_delete);
		alert.setPositiveButton(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				db.deleteItem(RowID);
				readData();
			}
		});
		alert.show();
	}

	private void actionSMS(String nr) {
		Intent sms = new Intent(Intent.ACTION_VIEW);
		// Example: phone 555123 becomes the URI sms:555123, which a messaging app opens for
		// viewing.
		sms.setData(Uri.parse("sms:" + nr));
		startActivity(sms);
	}

	private void actionEmail(String adress) {
		Intent email = new Intent(Intent.ACTION_SEND);
		// EXTRA_EMAIL takes an array of recipients, here just the one stored address. The
		// text/plain type lets mail apps offer to handle the intent.
		email.putExtra(Intent.EXTRA_EMAIL,
				new String[] { adress });
		email.setType("text/plain");
		startActivity(email);
	}

	private void actionPhone(String nr) {
		// ACTION_DIAL only opens the dialer with the number filled in and does not place the call
		// itself.
		Intent call = new Intent(Intent.ACTION_DIAL);
		call.setData(Uri.parse("tel:" + nr));
		startActivity(call);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		RowID = id;
		Cursor cursor = db.fetchItem(RowID);
		String mTeacherName = db.readString(cursor, "first_name")
				+ " " + db.readString(cursor, "last_name");
		cursor.close();
		Intent i = new Intent(this, ViewTeacherCourse.class);
		i.putExtra("mTeacherID", RowID);
		i.putExtra("mTeacherName", mTeacherName);
		// When the course view returns, onActivityResult re-reads the list. posList is not changed
		// by a tap.
		startActivityForResult(i, ACTIVITY_VIEW);
	}
}
