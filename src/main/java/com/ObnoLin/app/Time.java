/*
 * Shows the rows of a lesson-time table chosen by the caller through the mTable extra, with begin,
 * end and pause columns. It lets the user edit a row or open the lessons for that row's position.
 * onCreate opens DBTime on that table, runs calculatePause before the first read, and hides the
 * insert button, so rows can only be edited. Edits go to TimeEdit with the same table name and row
 * id. When TimeEdit or ViewTimeLesson returns, readData re-queries the table and restores the
 * remembered list position.
 */
package com.ObnoLin.app;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

import com.ObnoLin.db.DBTime;

public class Time extends ListActivity {
	private static final int MENU_EDIT = Menu.FIRST;
	/**
	 * There is no insert request code, because the insert button is hidden and has no listener.
	 */
	private static final int ACTIVITY_EDIT = 2;
	private static final int ACTIVITY_VIEW = 3;
	private Button mInsert;
	private Button mQuit;
	private Cursor cursor;
	private DBTime db;
	private Context context;
	private Integer posList;
	private String mTable;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		context = this;
		setContentView(R.layout.item_list_time);
		posList = 0;
		
		Bundle extras = getIntent().getExtras();
		// The table name is used for this activity's DBTime and is forwarded to both child
		// activities, so they all work on the same table.
		mTable = extras.getString("mTable");
		mInsert = (Button) findViewById(R.id.button_insert);
		// 4 is View.INVISIBLE: the button is hidden but still takes up its space in the layout.
		mInsert.setVisibility(4);
		mQuit = (Button) findViewById(R.id.button_quit);
		mQuit.setOnClickListener(new QuitListener());
		db = new DBTime(context, mTable);
		db.open();
		// calculatePause runs before readData, so the first query already sees what it computes.
		db.calculatePause(mTable);
		readData();
		registerForContextMenu(getListView());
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
		db.close();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// TimeEdit recalculates pauses itself before finishing, so this re-read shows the updated
		// pause columns.
		readData();
	}

	public void readData() {
		// Get all of the rows currently in the database
		// and loads them into ListView
		cursor = db.fetchAll();
		startManagingCursor(cursor);

		// Columns and view ids pair up by index, from position through pause_width.
		String[] from = new String[] { "position",
				"lesson_begin", "lesson_end",
				"pause_begin", "pause_end",
				"pause_width" };

		int[] to = new int[] { R.id.time_position, R.id.time_time_begin,
				R.id.time_time_end, R.id.time_pause_begin, R.id.time_pause_end,
				R.id.time_pause_width };

		SimpleCursorAdapter items = new SimpleCursorAdapter(context,
				R.layout.time_row, cursor, from, to);
		setListAdapter(items);
		getListView().setSelection(posList);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderIcon(R.drawable.ic_dialog_menu_generic);
		menu.setHeaderTitle(R.string.menu_option);

		menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, R.string.menu_edit);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		switch (item.getItemId()) {
		case MENU_EDIT:
			// The tapped position is remembered so the refresh after editing scrolls back to it.
			posList = info.position;
			edit(info.id);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	private void edit(Long RowID) {
		Intent i = new Intent(context, TimeEdit.class);
		i.putExtra("mTitle", R.string.menu_edit);
		i.putExtra("mTable", mTable);
		i.putExtra("mRowId", RowID);
		startActivityForResult(i, ACTIVITY_EDIT);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// The lesson view is keyed by the row's stored position value, not by its index in the
		// list.
		Cursor cursor = db.fetchItem(id);
		Long pos = db.readLong(cursor, "position");
		cursor.close();
		
		Intent i = new Intent(this, ViewTimeLesson.class);
		i.putExtra("mTable", mTable);
		i.putExtra("mPosition", pos);
		startActivityForResult(i, ACTIVITY_VIEW);
	}	
}
