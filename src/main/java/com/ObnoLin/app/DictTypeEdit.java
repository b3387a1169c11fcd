/*
 * Adds or renames one entry of a dictionary table through DBDictType, with the table given by the
 * "mDict" extra and the column to show by "mField". onCreate opens the database and, in edit mode,
 * fills the text field from the stored row. It then wires the save button to OKListenerEdit, which
 * inserts or updates the entry and finishes. onDestroy closes the cursor and connection that
 * onCreate opened.
 */
package com.ObnoLin.app;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ObnoLin.db.DBDictType;
import com.zenvelix.boand.listener.FinishListener;

public class DictTypeEdit extends Activity {

	// -- zmienne
	private String mDict;
	private String mField;
	/**
	 * Zero marks a new entry and any other value is the id of the row being edited.
	 */
	private Long mRowId;
	private DBDictType db;
	/**
	 * Set only in edit mode, so onDestroy checks it for null before closing it.
	 */
	private Cursor cursor;
	// -- widoki
	private EditText mName;
	private Button mOK;
	private Button mCancel;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		int mTitle = b.getInt("mTitle");
		mDict = b.getString("mDict");
		mField = b.getString("mField");
		// getLong yields 0 when the caller sends no "mRowId", so omitting the extra opens the
		// screen in insert mode.
		mRowId = b.getLong("mRowId");
		// tytul
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dict_type_edit);
		TextView s = (TextView) findViewById(R.id.custom_title);
		s.setText(mTitle);
		// db
		db = new DBDictType(this);
		db.open();
		mName = (EditText) findViewById(R.id.field_name);
		// -- czy edycja
		if (mRowId!=0) {
			cursor = db.fetchItem(mDict, mRowId);
			mName.setText(db.readString(cursor,mField));
		}
		// okno i przyciski
		mOK = (Button) findViewById(R.id.button_save);
		mOK.setOnClickListener(new OKListenerEdit());
		mCancel = (Button) findViewById(R.id.button_cancel);
		mCancel.setOnClickListener(new FinishListener(this));
	}

	public void onDestroy() {
		if (cursor != null) {cursor.close();}
		db.close();
		super.onDestroy();
	}

	// -- obsluga menu Ok
	protected class OKListenerEdit implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String name = mName.getText().toString();
			// -- skok jesi brak nazwy
			if (name.trim().equals("")) return; 
			// -- rekord
			if (mRowId == 0) {
			    db.insertItem(mDict, name);
			} else {
				db.updateItem(mDict, mRowId, name);
			}
			// Finishing comes only after the write, so the caller sees the change when it regains
			// control.
			finish();
		}
	}

}
