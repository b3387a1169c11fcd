/*
 * Lists every student from DBStudent in a ListActivity and handles insert, edit and delete
 * requests. onCreate opens the database and calls readData, which binds a fresh cursor to the
 * list. Insert and edit open StudentEdit for a result, and onActivityResult reloads the list when
 * it returns. Deletion asks for confirmation twice before it removes the row and reloads. All
 * handlers share one database connection, which onDestroy closes.
 */
package com.ObnoLin.app;

import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ObnoLin.db.DBStudent;
import com.zenvelix.boand.dialog.AlertMsg;

public class Student extends ListActivity {
    /**
     * Request codes passed to startActivityForResult; onActivityResult reloads the list whichever
     * one comes back.
     */
    private static final int ACTIVITY_INSERT = 1;
    private static final int ACTIVITY_EDIT = 2;
    /**
     * Context menu item ids, offset from Menu.FIRST; onContextItemSelected dispatches on them.
     */
    private static final int MENU_EDIT = Menu.FIRST + 1;
    private static final int MENU_DELETE = Menu.FIRST + 2;

    private Context context;

    private DBStudent db;
    private Cursor cursor;
    /**
     * Holds the row id for the delete confirmation, because the dialog listener's own int id
     * parameter hides the id argument of delete.
     */
    private Long RowID;

    /**
     * Position that readData scrolls to after each reload; onCreate sets it to 0, the top of the
     * list.
     */
    private Integer posList;

    private TextView mTitle;
    private Button mInsert;
    private Button mQuit;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.item_list);

        posList = 0;
        mTitle = (TextView) findViewById(R.id.title);        
        mTitle.setText(R.string.button_student);

        mInsert = (Button) findViewById(R.id.button_insert);
        mInsert.setOnClickListener(new InsertListener());

        mQuit = (Button) findViewById(R.id.button_quit);
        mQuit.setOnClickListener(new QuitListener());

        db = new DBStudent(context);
        // The database must be open before readData runs its first query.
        db.open();

        readData();
        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(getListView());
    }
    
    public void onDestroy() {
        if (cursor != null) {
            cursor.close();
        }
        // Closes the cursor held last, then the database shared by all handlers.
        db.close();
        super.onDestroy();
    }

    protected class InsertListener implements Button.OnClickListener {
        public void onClick(View v) {
            Intent i = new Intent(context, StudentEdit.class);
    		// StudentEdit shows this string id as its title. No mRowId is sent, so StudentEdit
    		// reads 0 and inserts a new row.
    		i.putExtra("mTitle", R.string.menu_insert);
            startActivityForResult(i, ACTIVITY_INSERT);
        }
    }

    protected class QuitListener implements Button.OnClickListener {
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reloads after any return from StudentEdit, whether or not it saved.
        readData();
    }

    public void readData() {
        // Each call queries again and replaces the held cursor; startManagingCursor lets the
        // activity manage that cursor's lifecycle.
        cursor = db.fetchAll();
        startManagingCursor(cursor);

        // Column names map by position to the view ids in to. For example, last_name fills
        // R.id.student_last_name in each student_row.
        String[] from = new String[] {"first_name",
        							  "last_name",
        							  "classroom"};
        int[] to = new int[] {R.id.student_first_name, 
        					  R.id.student_last_name,
        					  R.id.student_classroom};

        // Now create a cursor adapter and set it to display using our row
        SimpleCursorAdapter items =
            new SimpleCursorAdapter(context, R.layout.student_row, cursor, from, to);
        setListAdapter(items);
        getListView().setSelection(posList);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderIcon(R.drawable.ic_dialog_menu_generic);
        menu.setHeaderTitle(R.string.menu_option);
        menu.add(0, MENU_EDIT, 0, R.string.menu_edit);
        menu.add(0, MENU_DELETE, 0, R.string.menu_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result;

	    // info.id is the adapter's id for the pressed row, which a cursor adapter takes from the
	    // row's _id column.
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
        	case MENU_EDIT:
        		edit(info.id);
        		result = true;
                break;        	
            case MENU_DELETE:
                delete(info.id);
                result = true;
                break;
            default:
                result = super.onContextItemSelected(item);
         }
        return result;
    }

    private void edit(Long id) {
        Intent i = new Intent(context, StudentEdit.class);
		i.putExtra("mTitle", R.string.menu_edit);
		// A nonzero row id puts StudentEdit in update mode, and it prefills the fields from that
		// row.
		i.putExtra("mRowId", id);
        startActivityForResult(i, ACTIVITY_EDIT);
	}

    private void delete(Long id) {
    	RowID = id;
    	// The user confirms twice: the first dialog's positive button opens the second, and only
    	// the second one deletes.
    	AlertMsg alert = new AlertMsg(context,
    			                      R.string.alert_delete);
    	alert.setPositiveButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
        		AlertMsg alert = new AlertMsg(context,
        								      R.string.alert_delete_student);
        		alert.setPositiveButton(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                		// Uses the stored RowID because this listener's id parameter refers to the
                		// dialog button, not the row.
                		db.deleteItem(RowID);
                        readData();
                    }
                });
        		alert.show();
            }
        });
    	alert.show();
    }
}
