/*
 * Lists the grades ("degres") for one semester and one course, both chosen through spinners. Each
 * spinner selection stores the new id and calls readData, which queries DBEstimate again and
 * rebinds the list. Insert, edit and the two dictionary screens run as sub-activities, and
 * onActivityResult reloads the list after any of them returns. The options menu can also build an
 * HTML report on a background thread (run calling generateHTML), open it in ViewHTML, and dismiss
 * the progress dialog through handler. The db connection opened in onCreate is shared by all of
 * these and closed in onDestroy.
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
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ObnoLin.db.DBCommon;
import com.ObnoLin.db.DBCourse;
import com.ObnoLin.db.DBEstimate;
import com.zenvelix.boand.dialog.AlertMsg;
import com.zenvelix.boand.html.HTMLBrowse;
import com.zenvelix.boand.listener.FinishListener;
import com.zenvelix.boand.spinner.SpinnerArrayAdapter;
import com.zenvelix.boand.spinner.SpinnerCursorAdapter;

import java.util.Calendar;

public class Estimate extends ListActivity implements Runnable {
	
	//-- stale
    private static final int ACTIVITY_INSERT = 1;
    private static final int ACTIVITY_EDIT = 2;
    private static final int ACTIVITY_HTML = 4;
    private static final int ACTIVITY_DICT_TYPE = 6;
    /**
     * MENU_EDIT and MENU_DELETE appear in the long-press context menu, and the other three in the
     * options menu.
     */
    private static final int MENU_EDIT = Menu.FIRST;
    private static final int MENU_DELETE = Menu.FIRST+1;
    private static final int MENU_VIEW = Menu.FIRST+2;
    private static final int MENU_DICT_DEGRES = Menu.FIRST+3;
    private static final int MENU_DICT_WORK = Menu.FIRST+4;
    // -- zmienne globalne
    private Long semesterID;
    private Long courseID;
    private DBEstimate db;
    private Cursor cursor;
    private Context context;
    private Resources res;
    /**
     * Holds the id awaiting delete confirmation, because the dialog callback runs later and its
     * own parameter is also named id.
     */
    private Long RowID;
    /**
     * List position that readData restores after each reload; the context menu handler sets it
     * before an edit or delete.
     */
    private Integer posList;
    private ProgressDialog pd;
    // -- widoki
    private Spinner mSemester;
    private Spinner mCourse;
    private Button mInsert;
    private Button mQuit;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
        setContentView(R.layout.estimate_list);
        // -- flaga czy wyswitlac Tytul Strony
        Boolean mIsTitle = getIntent().getExtras().getBoolean("mIsTitle");
        TextView tv = (TextView) findViewById(R.id.title_estiamte);
        // INVISIBLE hides the title but keeps its space in the layout.
        if (!mIsTitle) tv.setVisibility(View.INVISIBLE);
		// -- ustawienie listy na pierwsza pozycje
		posList = 0;
	    // -- strings.xml
		res = context.getResources();
		// przyciski
		mInsert = (Button) findViewById(R.id.button_insert);
		mInsert.setOnClickListener(new InsertListener());
		mQuit = (Button) findViewById(R.id.button_quit);
		mQuit.setOnClickListener(new FinishListener(this));
		// ************** odczyt za db *******************
		db = new DBEstimate(context);
		db.open();
		// ************** warunek dla aktualnego semestru *******************
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so 2..6 means March through July and selects semester 2;
		// any other month, e.g. October (9), selects semester 1.
		int m = cal.get(Calendar.MONTH);
		if (m>=2 && m<=6) {
			semesterID = new Long(2);
		} else {
			semesterID = new Long(1);
		}
		// -- kurs
		courseID = new Long(1l);
		// -- Spinner: semestr
		SpinnerArrayAdapter adapterSemester = 
        	new SpinnerArrayAdapter(context, R.array.tab_semester);
        mSemester = (Spinner) findViewById(R.id.spinner_semester);
        mSemester.setAdapter(adapterSemester.fillResource());
        // Spinner positions count from 0 while semester ids start at 1, so semester 2 maps to
        // position 1; the selection listener adds the 1 back.
        mSemester.setSelection(semesterID.intValue()-1);
        // onCreate never calls readData itself, so the first list load comes from the spinners
        // reporting their initial selection to these listeners.
        mSemester.setOnItemSelectedListener(new SemesterOnItemSelectedListener());
        // -- Spinner: kursy
        DBCommon dbc = new DBCommon(this);
		dbc.open();
        Cursor cursorCourse = dbc.fetchSpinCourse();
		SpinnerCursorAdapter adapterCourse = 
        	new SpinnerCursorAdapter(context, cursorCourse, "name_course");
        mCourse = (Spinner) findViewById(R.id.spinner_course);
        mCourse.setAdapter(adapterCourse.fill());
        mCourse.setOnItemSelectedListener(new CourseOnItemSelectedListener());
        dbc.close();
		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(getListView());
	}

	@Override
	public void onDestroy() {
		if (cursor != null) {cursor.close();}
		db.close();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is reloaded whatever the result code, so a cancelled edit also triggers a new
		// query.
		readData();
	}

	// -- odczyt danych
	public void readData() {
		// -- dostep do danych
		cursor = db.fetchAll(semesterID, courseID);
		// Each call replaces the cursor field with a new query; startManagingCursor ties the new
		// cursor to the activity lifecycle.
		startManagingCursor(cursor);
		// -- polaczenie
		String[] from = new String[] {"name_work", "degres", "descr"};
		int[] to = new int[] {R.id.typework_name, R.id.estimate_degres, R.id.estimate_descr};
		SimpleCursorAdapter items = 
			new SimpleCursorAdapter(context, 
					R.layout.estimate_row, cursor, from, to);
		this.setListAdapter(items);
		// -- ustawienie listy na aktualna pozycje
		getListView().setSelection(posList);
	}

	// -- Opcje menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_VIEW, 0, R.string.menu_estimate_view);
		menu.add(0, MENU_DICT_DEGRES, 0, R.string.menu_type_degres);
		menu.add(0, MENU_DICT_WORK, 0, R.string.menu_type_work);
		return true;
	}

	// -- Obsuga Opcji menu
	public boolean onMenuItemSelected(int featureId,MenuItem item){
		boolean rc = true;
		// Unknown ids are passed to the superclass, and its result becomes the return value.
		switch(item.getItemId()){
		case MENU_VIEW:
			showHTML();
			break;
		case MENU_DICT_DEGRES:
			dictDegres();
			break;
		case MENU_DICT_WORK:
			dictWork();
			break;
			default:
				rc=super.onMenuItemSelected(featureId,item);
		}
		return rc;
	}
	
	// -- uruchomienie "wyslwietlac strony html"
	protected void showHTML() {
		// The dialog is indeterminate and cannot be cancelled, so it stays up until handler
		// dismisses it.
		pd = ProgressDialog.show(this,res.getString(R.string.msg_wait),
				res.getString(R.string.msg_wait_descr),true,false);
		// The Runnable is this activity, so run executes generateHTML off the UI thread.
		Thread thread = new Thread(this);
		thread.start();
	}
	
	@Override
	public void run() {
		// generator HTML
		generateHTML();
		// -- uruchomienie strony
		Intent i = new Intent(context, ViewHTML.class);
		// The name is built the same way as in generateHTML, so the viewer opens the file just
		// written.
		i.putExtra("mFile", 
				res.getString(R.string.html_estimate_file)
				+db.getStudent()+".html");
		i.putExtra("mSource", HTMLBrowse.SRC_SD);
		startActivityForResult(i, ACTIVITY_HTML);
		// The dialog is dismissed on the main thread through the handler, not from this worker
		// thread.
		handler.sendEmptyMessage(0);
	}
	
	// -- Nasluchiwanie pracy watku
	public Handler handler = new Handler() { 
	    public void handleMessage(Message msg) { 
	    	pd.dismiss();
	    } 
	};	
	
	// -- generowanie strony Html
	protected void generateHTML() {
		// One table is written with a title row and a header row for each course, followed by one
		// row for each work type that has grades.
		HTMLDoc h = new HTMLDoc("ANDSchool",
				res.getString(R.string.html_estimate_file)+db.getStudent()+".html");
		h.open();
		// -- header
		h.pageTitle("ANDSchool - "
				+res.getString(R.string.html_estimate_file));
		h.pageHeader(
				res.getString(R.string.html_student)
				+" = "+db.getStudentClass());
		// -- table
		h.tableOpen();
		// -- petla glowna kursy
		DBCourse dbc = new DBCourse(context);
		dbc.open();
		Cursor cursorCourse = dbc.fetchAll();
		cursorCourse.moveToFirst();
		// -- pettla rodzaje prac
		DBCommon dbw = new DBCommon(context);
		dbw.open();
		Cursor cursorTypeWork = dbw.fetchSpinTypeWork();
		// The work-type cursor is opened once and rewound for each course rather than queried
		// again.
		cursorTypeWork.moveToFirst();
		while (!cursorCourse.isAfterLast()) {
			if (cursorCourse.getCount()>0) {
				h.tableTitle(dbc.readString(cursorCourse, "name_course"), 2);
				String[] header = res.getStringArray(R.array.tab_html_estimate_header);
				h.tableHeader(new String[] {header[0],header[1]});
				// iter counts work types, including those without grades, so the row stripes
				// follow the work-type index and not the printed row count; for example, if only
				// the first and third types have grades, both rows get the odd style.
				int iter = 1;
				cursorTypeWork.moveToFirst();
				// The grades are queried for the selected semester with the current course and
				// work type taken from the two loop cursors.
				while (!cursorTypeWork.isAfterLast()) {
					// wyciagnij ocenne
					String s = "";
					// Reuses the cursor field for each work type, closing it after its row.
					cursor = db.fetchAll(semesterID, 
							dbc.readLong(cursorCourse, "_id"), 
							dbw.readLong(cursorTypeWork, "_id"));
					cursor.moveToFirst();
					// A work type with no grades for this course produces no row.
					if (cursor.getCount()>0) {	
						while (!cursor.isAfterLast()) {
							// Grades are joined with a trailing space, e.g. two grades 4 and 5
							// give "4 5 ".
							s+=db.readString(cursor, "degres")+" ";
							cursor.moveToNext();
						}	
						h.addRow(iter, new String[]{
							dbw.readString(cursorTypeWork, "name_work"), 
								s}
						);
					}
					cursor.close();
					// -- nastepna iteracja
					iter++;
					cursorTypeWork.moveToNext();
				} // end: pettla rodzaje prac
			} // end: petla glowna kursy
			cursorCourse.moveToNext();
		}
		// Cursors are closed before the connections that produced them.
		cursorTypeWork.close();
		cursorCourse.close();
		dbw.close();
		dbc.close();
		// -- stopka
		h.tableClose();
		h.close();
	}

	
	// -- uruchomienie "biezacy slownik"
	private void dictDegres() {
		Intent i = new Intent(context, DictType.class);
		// DictType receives a title resource id and the name of the dictionary table; both
		// dictionary entries share one request code.
		i.putExtra("mTitle", R.string.menu_type_degres);
		i.putExtra("mDict", "TYPEDEGRESS");
		startActivityForResult(i, ACTIVITY_DICT_TYPE);
	}
	
	// -- uruchomienie "biezacy slownik"
	private void dictWork() {
		Intent i = new Intent(context, DictType.class);
		i.putExtra("mTitle", R.string.menu_type_work);
		i.putExtra("mDict", "TYPEWORKS");
		startActivityForResult(i, ACTIVITY_DICT_TYPE);
	}
	
	// -- MENU Edytuj Usuwaj
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderIcon(R.drawable.ic_dialog_menu_generic);
		menu.setHeaderTitle(R.string.menu_option);
		menu.add(0, MENU_EDIT, 0, R.string.menu_edit);
		menu.add(0, MENU_DELETE, 0, R.string.menu_delete);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean rc = true;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		switch (item.getItemId()) {
		case MENU_EDIT:
			// Edit keeps the selected row's position, while delete moves to the row above, clamped
			// at 0, so deleting row 0 gives -1 and then 0.
			posList = info.position;
			edit(info.id);
			break;
		case MENU_DELETE:
			posList = info.position-1;
			if (posList<0) posList = 0;
			delete(info.id);
			break;
		default:
			rc=super.onContextItemSelected(item);
		}
		return rc;
	}
	
	// -- edycja
	private void edit(Long id) {
		Intent i = new Intent(context, EstimateEdit.class);
		i.putExtra("mTitle", R.string.menu_edit);
		// A nonzero "mRowId" puts EstimateEdit in edit mode; InsertListener sends none, so the id
		// there is read as 0.
		i.putExtra("mRowId", id);
		i.putExtra("mSemesterId", semesterID);
		i.putExtra("mCourseId", courseID);
		startActivityForResult(i, ACTIVITY_EDIT);
	}
	
	// -- usuniecie
	private void delete(Long id) {
		// -- zapamietanie id
		RowID = id;
		// -- zapytanie
		AlertMsg alert = new AlertMsg(context,R.string.alert_delete);
		alert.setPositiveButton(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The list is reloaded only when deleteItem reports success.
				if (db.deleteItem(RowID)) {
					readData();
				}
			}
	    });
		alert.show();
	}
	
	// -- obsluga przycisku Dodaj
	protected class InsertListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(context, EstimateEdit.class);
			i.putExtra("mTitle", R.string.menu_insert);
			i.putExtra("mSemesterId", semesterID);
			i.putExtra("mCourseId", courseID);
			startActivityForResult(i, ACTIVITY_INSERT);
		}
	}
	
	// -- spinner Semestr
	public class SemesterOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// The adapter id is shifted by one to match the 1-based semester ids set in onCreate.
			semesterID = new Long(id+1);
			readData();
	    }
	    public void onNothingSelected(AdapterView<?> parent) {}
	}
	
	// -- spinner Kurs
	public class CourseOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// The course spinner's item id is used directly as the course id for the query.
			courseID = new Long(id);
			readData();
	    }
	    public void onNothingSelected(AdapterView<?> parent) {}
	}

}
