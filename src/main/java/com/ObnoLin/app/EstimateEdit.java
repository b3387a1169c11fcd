/*
 * Inserts or edits one grade record for the semester and course that the caller passes as extras.
 * Two spinners filled from DBCommon report the selected work type and grade ids into typeworkID
 * and typedegresID through their listeners. In edit mode the stored record is loaded, and both
 * spinners are positioned by looking up its text values. Save inserts or updates with these ids
 * and then finishes.
 */
package com.ObnoLin.app;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ObnoLin.db.DBCommon;
import com.ObnoLin.db.DBEstimate;
import com.zenvelix.boand.listener.FinishListener;
import com.zenvelix.boand.spinner.SpinnerCursorAdapter;

public class EstimateEdit extends Activity {

	// -- zmienne
	private Context context;
	private Long mRowId;
	private Long mSemesterId;
	private Long mCourseId;
	/**
	 * These hold the ids of the currently selected spinner items and are set only by the
	 * listeners, so they stay null until a spinner reports a selection.
	 */
	private Long typeworkID;
	private Long typedegresID;
	private DBEstimate db;
	private Cursor cursor;
	// -- widoki
	private Spinner mTypeWork;
	private Spinner mTypeDegres; 
	private EditText mDescr;
	private Button mOK;
	private Button mCancel;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Bundle b = getIntent().getExtras();
		int mTitle = b.getInt("mTitle");
		// Reads as 0 when the extra is absent, which selects insert mode.
		mRowId = b.getLong("mRowId");
		mSemesterId = b.getLong("mSemesterId"); // semestr
		mCourseId = b.getLong("mCourseId"); // kurs
		// tytul
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.estimate_edit);
		TextView s = (TextView) findViewById(R.id.custom_title);
		s.setText(mTitle);
		// -- Spinner: Typ pracy
		DBCommon dbc = new DBCommon(context);
		dbc.open();
        Cursor cursorTypeWork = dbc.fetchSpinTypeWork();
		SpinnerCursorAdapter adapterTypeWork = 
        	new SpinnerCursorAdapter(context, cursorTypeWork, "name_work");
        mTypeWork = (Spinner) findViewById(R.id.spinner_name_work);
        mTypeWork.setAdapter(adapterTypeWork.fill());
        mTypeWork.setOnItemSelectedListener(new TypeWorkOnItemSelectedListener());
        // -- Spinner: Ocena
        Cursor cursorTypeDegres = dbc.fetchSpinTypeDegres();
		SpinnerCursorAdapter adapterTypeDegres = 
        	new SpinnerCursorAdapter(context, cursorTypeDegres, "degres");
        mTypeDegres = (Spinner) findViewById(R.id.spinner_degres);
        mTypeDegres.setAdapter(adapterTypeDegres.fill());
        mTypeDegres.setOnItemSelectedListener(new TypeDegresOnItemSelectedListener());
        // Defaults the grade to the middle of the list using integer division, so 6 grades give
        // position 3 and 5 grades give position 2.
        mTypeDegres.setSelection((int)(cursorTypeDegres.getCount()/2));// domyslnie na srodku
		dbc.close();
		mDescr = (EditText) findViewById(R.id.estimate_descr);
		// -- baza danych
		db = new DBEstimate(context);
		db.open();
		// -- czy edycja
		if (mRowId!=0) {
			cursor = db.fetchItem(mRowId);
			int posWork = db.getPositionTypeWork(
					db.readString(cursor, "name_work")); 
			mTypeWork.setSelection(posWork);
			int posDegres = db.getPositionTypeDegres(
					db.readString(cursor,"degres")); 
			mTypeDegres.setSelection(posDegres);
			mDescr.setText(db.readString(cursor,"descr"));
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
			String descr = mDescr.getText().toString();
			// -- rekord
			if (mRowId == 0) {
				db.insertItem(mSemesterId, mCourseId, 
					typeworkID, typedegresID, descr);
			}
			else {
				// An update changes only the work type, grade and description; semester and course
				// stay as stored.
				db.updateItem(mRowId, 
						typeworkID, typedegresID, descr);
			}
			db.close();
			finish();
		}
	}
	
	// -- spinner Typ pracy
	public class TypeWorkOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// The adapter's item id for the chosen row becomes the work-type id saved by
			// OKListenerEdit.
			typeworkID = new Long(id);
	    }
	    public void onNothingSelected(AdapterView<?> parent) {}
	}
	
	// -- spinner Ocena
	public class TypeDegresOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// Likewise stores the chosen grade's item id, which overrides the middle default set
			// in onCreate.
			typedegresID = new Long(id);
	    }
	    public void onNothingSelected(AdapterView<?> parent) {}
	}

}
