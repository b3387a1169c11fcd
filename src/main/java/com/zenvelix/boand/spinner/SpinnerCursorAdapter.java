package com.zenvelix.boand.spinner;

import android.content.Context;
import android.database.Cursor;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner items from one column of a cursor. The item id is the row's _id.
 */
public class SpinnerCursorAdapter {
	private Context context;
	private Cursor cursor;
	private String field;

	public SpinnerCursorAdapter(Context context, Cursor cursor, String field) {
		this.context = context;
		this.cursor = cursor;
		this.field = field;
	}

	/**
	 * The rows are copied, so the spinner keeps working after the cursor's database is closed.
	 */
	public ArrayAdapter<String> fill() {
		final List<Long> ids = new ArrayList<Long>();
		List<String> items = new ArrayList<String>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			ids.add(cursor.getLong(cursor.getColumnIndex("_id")));
			items.add(cursor.getString(cursor.getColumnIndex(field)));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, items) {
			@Override
			public long getItemId(int position) {
				// A position past the rows, as an empty list's setSelection(0) asks for, has id 0.
				return position < ids.size() ? ids.get(position) : 0;
			}
		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}
}
