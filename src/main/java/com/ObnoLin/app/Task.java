/*
 * Shows the task list from DBTask and rebuilds it in readData whenever the sort, the filter or the
 * data change, including after every sub-activity returns. posSort, typeTaskID and courseID are
 * shared state read by both readData and generateHTML, and posList keeps the scroll position
 * across reloads. The options menu opens the sort dialogs, the filter screen, bulk deletion, the
 * type dictionary and an HTML export that runs on a worker thread behind a progress dialog. A long
 * press on a row records RowID and posList before editing, deleting or sharing that row. db is
 * opened in onCreate before the first query and closed in onDestroy.
 */
package com.ObnoLin.app;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ObnoLin.db.DBCommon;
import com.ObnoLin.db.DBTask;
import com.zenvelix.boand.dialog.AlertInfo;
import com.zenvelix.boand.dialog.AlertMsg;
import com.zenvelix.boand.html.HTMLBrowse;

public class Task extends ListActivity implements Runnable {

	//Codes for external Intents to return results
    private static final int ACTIVITY_INSERT=1;
    /**
     * Only ACTIVITY_FILTER is examined in onActivityResult; every other code just leads to the
     * unconditional reload there.
     */
    private static final int ACTIVITY_EDIT=2;
    private static final int ACTIVITY_FILTER=5;
    private static final int ACTIVITY_HTML=4;
    private static final int ACTIVITY_DICT_TYPE=6;

    //Menu item id's
	private static final int MENU_EDIT = Menu.FIRST;
    /**
     * Context-menu and options-menu items take ids from one sequence, so no id is shared between
     * the two menus.
     */
    private static final int MENU_DELETE = Menu.FIRST + 1;
    private static final int MENU_SMS = Menu.FIRST + 2;
    private static final int MENU_EMAIL = Menu.FIRST + 3;
   	private static final int MENU_VIEW = Menu.FIRST + 4;
   	private static final int MENU_SORT_DESC = Menu.FIRST + 5;
   	private static final int MENU_SORT_ASC = Menu.FIRST + 6;
    private static final int MENU_ENABLE_FILTER = Menu.FIRST + 7;
	private static final int MENU_DISABLE_FILTER = Menu.FIRST + 8;
	private static final int MENU_DELETE_TASK = Menu.FIRST + 9;
	private static final int MENU_TYPE_EVENT = Menu.FIRST + 10;
    
    private Button mInsert;
    private Button mQuit;
    private TextView mTitle;

    private Context context;
	private Resources res;
    /**
     * Boxed Integers, so each must be assigned in onCreate before readData unboxes them.
     * typeTaskID and courseID equal to 0 mean no filter. typeTaskPos and coursePos are only handed
     * to the filter screen so it can preselect.
     */
    private Integer posList,posSort,typeTaskID,courseID,typeTaskPos,coursePos;
	private DBTask db;
	/**
	 * Row id chosen by a long press or a status toggle, read later by dialog callbacks and by the
	 * SMS and email actions.
	 */
	private Long RowID;
	/**
	 * Created by showHTML and dismissed by handler.
	 */
	private ProgressDialog pd;
	private Cursor cursor;

    /**
     * Created with the activity on the UI thread, so the message sent from the worker thread in
     * run dismisses the dialog on the UI thread; any message dismisses pd, which showHTML must
     * already have created.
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
        context = this;
        setContentView(R.layout.item_list);
        //Hide title if the caller asks so
	    Boolean mIsTitle = getIntent().getExtras().getBoolean("mIsTitle");
    	TextView tv = (TextView) findViewById(R.id.title);
        // INVISIBLE keeps the title's space in the layout.
        if (mIsTitle == false) tv.setVisibility(View.INVISIBLE);
        
        // Zero start values mean no filter, list top, and descending order on the first sort
        // entry.
        posList = (int) 0;
        posSort = (int) 0;
        typeTaskID = (int) 0;
        courseID = (int) 0;
        typeTaskPos = (int) 0;
        coursePos = (int) 0;

        res = context.getResources();
        mTitle = (TextView) findViewById(R.id.title);
    	mTitle.setText(R.string.button_task);

	    mInsert = (Button) findViewById(R.id.button_insert);
        mInsert.setOnClickListener(new InsertListener());
        
        mQuit = (Button) findViewById(R.id.button_quit);
        mQuit.setOnClickListener(new QuitListener());
        
    	db = new DBTask(context);
    	db.open();
    	
    	readData();
    	
    	// Enables the long-press menu built in onCreateContextMenu.
    	registerForContextMenu(getListView());

    }
    
    @Override
    public void onDestroy() {
    	// cursor may still be null only if readData never ran.
    	if (cursor != null) cursor.close();
    	db.close();
    	super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        
        // The filter screen signals "apply" with result code 1; its extras arrive as strings and
        // are parsed, so a non-numeric value throws NumberFormatException.
        if (requestCode == ACTIVITY_FILTER && resultCode==1) {
        	typeTaskID = new Integer(intent.getStringExtra("mTypeTaskID"));
        	courseID = new Integer(intent.getStringExtra("mCourseID"));
        	typeTaskPos = new Integer(intent.getStringExtra("mTypeTaskPos"));
        	coursePos = new Integer(intent.getStringExtra("mCoursePos"));
        }
    	// Runs for every request code and result, so inserts, edits and dictionary changes show up
    	// on return.
    	readData();

    }
    
    
    /**
     * Rebuilds the filter label, the query and the adapter from the shared fields, then restores
     * posList.
     */
    public void readData() {
    	TextView tv = (TextView) findViewById(R.id.filter_status);
        // Both ids are 0 or positive, so the sum is positive when either filter is set. With
        // typeTaskID 3 and courseID 0 the label holds only the type line.
        if (typeTaskID + courseID > 0) {
        	DBCommon db = new DBCommon(context);
        	db.open();
        	String s = "Filtr:\n";
        	if (typeTaskID > 0) s += "- "+db.getTypeTask(typeTaskID)+"\n";	
        	if (courseID > 0) s += "- "+db.getCourse(courseID);	
        	tv.setText(s);
        	db.close();
        } else {
        	tv.setText(" ");
        }
    	// Each call replaces the field with a fresh query; startManagingCursor hands its lifecycle
    	// to the activity.
    	cursor = db.fetchAll(posSort,typeTaskID,courseID);
    	startManagingCursor(cursor);
    	String[] from = new String[] { "date_event", "name_course", "subject", "descr", "event", "status" };
    	// Matched by index with from: date_event fills task_date, and so on down to status filling
    	// task_status.
    	int[] to = new int[] { R.id.task_date, R.id.course_name, R.id.task_subject, R.id.task_descr, R.id.typetask_name, R.id.task_status };
    	SimpleCursorAdapter items =	new SimpleCursorAdapter(context, R.layout.task_row, cursor, from, to);
        // Only the status column is bound here; returning false for the other columns leaves them
        // to the adapter's default text binding.
        items.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
        	 public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        		boolean result = true;
        		if (columnIndex == cursor.getColumnIndex("status")) {
        	         ToggleButton tb = (ToggleButton) view;
        	         // The row _id goes into the tag so ToggleButtonListener knows which row to
        	         // update.
        	         tb.setTag(cursor.getInt(cursor.getColumnIndex("_id")));
        	 		 tb.setOnClickListener(new ToggleButtonListener(context));
        	 		 // Status 1 shows unchecked with the close label; any other value, 0 included,
        	 		 // shows checked with the open label.
        	 		 int i = cursor.getInt(cursor.getColumnIndex("status"));
        	 		 switch (i) {
        	 		 case 1:
        	 			 tb.setChecked(false);
        	 			 tb.setText(R.string.label_toggle_close);
        	 		 break;
        	 		 default:
        	 			 tb.setChecked(true);
        	 			 tb.setText(R.string.label_toggle_open);
        	 		 break;
        	 		 }
        		} else {
        			result = false;
        		}
        	    return result;
        	 }
        });
    	setListAdapter(items);

    	//Restore list position
        getListView().setSelection(posList);
    }
    
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_VIEW, 0, R.string.menu_task_view).setIcon(R.drawable.ic_menu_show_list);
        menu.add(0, MENU_DELETE_TASK, 0, R.string.menu_delete_task).setIcon(R.drawable.ic_menu_delete);
        menu.add(0, MENU_SORT_DESC, 0, R.string.menu_sort_desc).setIcon(R.drawable.ic_menu_move_up);
        menu.add(0, MENU_SORT_ASC, 0, R.string.menu_sort_asc).setIcon(R.drawable.ic_menu_move_down);
        menu.add(0, MENU_TYPE_EVENT, 0, R.string.menu_type_event).setIcon(R.drawable.ic_menu_chat_dashboard);
        menu.add(0, MENU_ENABLE_FILTER, 0, R.string.menu_enable_filter).setIcon(R.drawable.ic_menu_agenda);
        menu.add(0, MENU_DISABLE_FILTER, 0, R.string.menu_disable_filter).setIcon(R.drawable.ic_menu_close_clear_cancel);
        return true;
    }

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	    // Each handled item returns true; any other id goes to the superclass.
	    switch(item.getItemId()) {
	        case MENU_VIEW:
	        	showHTML();
	            return true;
	        case MENU_SORT_DESC:
	        	sortDesc();
	        	return true;
	        case MENU_SORT_ASC:
	        	sortAsc();
	        	return true;
	        case MENU_ENABLE_FILTER:
	        	enabledFilter();
	        	return true;
	        case MENU_DISABLE_FILTER:
	        	disableFilter();
	        	return true;
	        case MENU_DELETE_TASK:
	        	deleteClose();
	        	return true;
	        case MENU_TYPE_EVENT:
	        	dictEvent();
	        	return true;
	    }

	    return super.onMenuItemSelected(featureId, item);
	}
	
    /**
     * The dialog is indeterminate and not cancelable, so it stays until handler dismisses it after
     * run.
     */
    protected void showHTML() {
		pd = ProgressDialog.show(this,res.getString(R.string.msg_wait),res.getString(R.string.msg_wait_descr),true,false);
		Thread thread = new Thread(this);
		thread.start();
    }
      
    /**
     * Runs on the worker thread from showHTML. The file name built here must match the one
     * generateHTML writes: the html_task_file string, the student and ".html".
     */
    public void run() {
    	generateHTML();
        //Show task list html
		Intent i = new Intent(context,ViewHTML.class);
	    i.putExtra("mFile",res.getString(R.string.html_task_file)+db.getStudent()+".html");
	    i.putExtra("mSource",HTMLBrowse.SRC_SD);
	    startActivityForResult(i,ACTIVITY_HTML);
	    handler.sendEmptyMessage(0);
    }
    
    /**
     * Uses a fresh query with the current sort and filter, and closes that cursor at the end. With
     * three rows the table gets rows numbered 1, 2 and 3; with none, only an empty table is
     * written.
     */
    protected void generateHTML() {
    	HTMLDoc h = new HTMLDoc("ANDSchool",res.getString(R.string.html_task_file)+db.getStudent()+".html");
    	h.open();
    	h.pageTitle("ANDSchool - "+res.getString(R.string.html_task_file));
    	h.pageHeader(res.getString(R.string.html_student)+" = "+db.getStudentClass());
    	h.tableOpen();
    	cursor = db.fetchAll(posSort,typeTaskID,courseID);
        cursor.moveToFirst();
    	if (cursor.getCount() > 0) {
        	// Five columns, matching the five header cells and the five values per row.
        	h.tableTitle(res.getString(R.string.button_task),5);
    		String header[] = res.getStringArray(R.array.tab_html_task_header);
    		h.tableHeader(new String[] {header[0], header[1], header[2], header[3], header[4] });
    		int iter=1;
    		while (!cursor.isAfterLast()) {
    			h.addRow(iter,new String[] {
    					db.readString(cursor,"date_event"),
    					db.readString(cursor,"name_course"),
    					db.readString(cursor,"event"),
    					db.readString(cursor,"subject"),
    					db.readString(cursor,"descr") });
    			cursor.moveToNext();
    			iter++;
    		}
    	}
    	cursor.close();
      	h.tableClose();
    	h.close();
    }
  
    /**
     * Opens the type dictionary; the reload in onActivityResult picks up any changes.
     */
    private void dictEvent() {
		Intent i = new Intent(context,DictType.class);
	    i.putExtra("mTitle",R.string.menu_type_event);
	    i.putExtra("mDict","TYPETASKS");
	    startActivityForResult(i,ACTIVITY_DICT_TYPE);
    }
    
	/**
	 * db.deleteClose runs only when the dialog's positive button is pressed, followed by a reload.
	 */
	private void deleteClose() {
		AlertMsg alert = new AlertMsg(context, R.string.alert_delete_task);
		alert.setPositiveButton(new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int id) {
			db.deleteClose();	   
			readData();
		}
		});
		alert.show();
	}
	
    private void sortDesc() {
		String tabSort[] = getResources().getStringArray(R.array.tab_sort);
		AlertInfo dialog = new AlertInfo(context);
		dialog.setIcon(R.drawable.ic_dialog_menu_generic);
		dialog.setTitle(R.string.menu_sort_desc);
    	dialog.setButtonOk(R.string.button_cancel);
    	dialog.setButtonVisible(false);
    	// posSort packs direction into one value. 0–9 is a descending index; adding 10 marks
    	// ascending. For example, ascending on entry 2 is stored as 12. The offset is removed here
    	// so the radio preselection is a valid index; posSort itself changes only when an entry is
    	// picked.
    	int pos = (posSort >= 10) ? posSort-10 : posSort;
    	dialog.setRadioItems(tabSort,pos,new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int id) {
		    	 // Stored without offset, which marks descending order.
		    	 posSort = id;
		    	 readData();
		    	 dialog.cancel();
		     }
		});

    	dialog.show();
    }
    
    /**
     * Same dialog as sortDesc, but the chosen index is stored with the +10 ascending offset.
     */
    private void sortAsc() {
		String tabSort[] = getResources().getStringArray(R.array.tab_sort);
		AlertInfo dialog = new AlertInfo(context);
		dialog.setIcon(R.drawable.ic_dialog_menu_generic);
		dialog.setTitle(R.string.menu_sort_asc);
    	dialog.setButtonOk(R.string.button_cancel);
    	dialog.setButtonVisible(false);
    	int pos = (posSort >= 10) ? posSort-10 : posSort;
    	dialog.setRadioItems(tabSort,pos,new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int id) {
		    	 posSort = id+10;
		    	 readData();
		    	 dialog.cancel();
		     }
		});
    	dialog.show();
    }
    
    /**
     * Passes the current ids and spinner positions so TaskSetView opens on the active filter; its
     * result is applied in onActivityResult.
     */
    private void enabledFilter() {
		Intent i = new Intent(context,TaskSetView.class);
	    i.putExtra("mTitle",R.string.menu_enable_filter);
	    i.putExtra("mTypeTaskPos",typeTaskPos);
	    i.putExtra("mCoursePos",coursePos);
	    i.putExtra("mTypeTaskID",typeTaskID);
	    i.putExtra("mCourseID",courseID);
	    startActivityForResult(i,ACTIVITY_FILTER);
    }
    
    /**
     * Clears only the ids; typeTaskPos and coursePos are kept, so the filter screen reopens on the
     * last choice.
     */
    private void disableFilter() {
    	typeTaskID = (int) 0;
       	courseID = (int) 0;
	    Toast toast = Toast.makeText(context, res.getText(R.string.toast_disable_filter), Toast.LENGTH_LONG);
		toast.show();
		readData();
    }
    
    protected class InsertListener implements View.OnClickListener {

		public void onClick(View v) {
            Intent i = new Intent(context,TaskEdit.class);
            i.putExtra("mTitle",R.string.menu_insert);
            startActivityForResult(i,ACTIVITY_INSERT);
		}
    }

    
    protected class QuitListener implements View.OnClickListener {

		public void onClick(View v) {
			finish();
		}
    }
    
    protected class ToggleButtonListener implements View.OnClickListener {
    	private Context context;
    
    	public ToggleButtonListener(Context context) {
    		this.context = context;
    	}
    	
    	/**
    	 * A ToggleButton flips before onClick runs, so isChecked reports the new state: a checked
    	 * task just unchecked asks to close, an unchecked one just checked asks to open. The
    	 * callbacks read the shared RowID field at the moment they run.
    	 */
    	public void onClick(View v) {
    		Integer row = (Integer) ((ToggleButton)v).getTag();
    		RowID = new Long(row);
    		 if (!((ToggleButton)v).isChecked()) {
    			AlertMsg alert = new AlertMsg(context, R.string.alert_task_close);
    			alert.setTitle(R.string.alert_task_title_close);
    			alert.setPositiveButton(new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int id) {
    				db.updateStatusClose(RowID);
    				readData();
    			}
    			});
    			alert.show();
    		 } else {
    		    AlertMsg alert = new AlertMsg(context, R.string.alert_task_open);
    		    alert.setTitle(R.string.alert_task_title_open);
    			alert.setPositiveButton(new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int id) {
    				db.updateStatusOpen(RowID);
    				readData();
       			}
    			});
    			alert.show();
    		 }
    		 // Rebinding from the database right away puts the button back to the stored status; a
    		 // confirmed change reloads again with the new value.
    		 readData();
    	}
    	    	
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
           ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderIcon(R.drawable.ic_dialog_menu_generic);
        menu.setHeaderTitle(R.string.menu_option);
        menu.add(0, MENU_EDIT, 0, R.string.menu_edit);
        menu.add(0, MENU_DELETE, 0, R.string.menu_delete);
        menu.add(0, MENU_SMS, 0, R.string.menu_sms);
        menu.add(0, MENU_EMAIL, 0, R.string.menu_email);
    }

    /**
     * RowID and posList are set first for every item; delete instead keeps the row above, so
     * deleting position 0 gives -1, clamped to 0.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
    	posList = info.position;
        // For a cursor-backed adapter info.id is the row's _id.
        RowID = info.id;

        switch(item.getItemId()) {
            case MENU_EDIT:
            	posList = info.position;
            	edit(info.id);
                return true;
            case MENU_DELETE:
            	posList = info.position-1;
            	if (posList < 0) posList = 0;
            	delete(info.id);
                return true;
            case MENU_SMS:
            	posList = info.position;
                actionSMS();
                return true;
            case MENU_EMAIL:
            	posList = info.position;
                actionEmail();
                return true;
        }

        return super.onContextItemSelected(item);
    }
    
	private void edit(Long id) {
		Intent i = new Intent(context, TaskEdit.class);
        i.putExtra("mTitle",R.string.menu_edit);
		i.putExtra("mRowId", id);
        startActivityForResult(i, ACTIVITY_EDIT);
	}
	
	/**
	 * The confirm callback deletes the row in RowID, which onContextItemSelected set before this
	 * call.
	 */
	private void delete(Long id) {
		AlertMsg alert = new AlertMsg(context, R.string.alert_delete);
		alert.setPositiveButton(new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int id) {
			db.deleteItem(RowID);	   
			readData();
		}
		});
		alert.show();
	}
	
	/**
	 * Joins the row's fields as label-value pairs separated by ";" and hands them to the default
	 * SMS app through a "sms:" URI and the sms_body extra.
	 */
	private void actionSMS() {
		Cursor cursor = db.fetchItem(RowID);
		String text = res.getString(R.string.label_date)+db.readString(cursor,"date_event")+";";
		text += res.getString(R.string.label_event)+db.readString(cursor,"event")+";";
		text += res.getString(R.string.label_lesson)+db.readString(cursor,"name_course")+";";
		text += res.getString(R.string.label_subject)+db.readString(cursor,"subject")+";";
		text += res.getString(R.string.label_descr)+db.readString(cursor,"descr")+";";
		cursor.close();
		//Open default application SMS
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("sms:"));
		intent.putExtra("sms_body", text);
		startActivity(intent);
	}
	
	/**
	 * Same fields as actionSMS but one per line, sent as plain text through a chooser so the user
	 * picks the mail app.
	 */
	private void actionEmail() {
		Cursor cursor = db.fetchItem(RowID);
		String text = res.getString(R.string.label_date)+db.readString(cursor,"date_event")+"\n";
		text += res.getString(R.string.label_event)+db.readString(cursor,"event")+"\n";
		text += res.getString(R.string.label_lesson)+db.readString(cursor,"name_course")+"\n";
		text += res.getString(R.string.label_subject)+db.readString(cursor,"subject")+"\n";
		text += res.getString(R.string.label_descr)+db.readString(cursor,"descr")+"\n";
		cursor.close();
		//Open default application Email
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, res.getString(R.string.label_task));
		intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, res.getString(R.string.label_send)));
	}

	/**
	 * Short taps only reach the superclass; editing goes through the context menu.
	 */
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
    }

}
