/*
 * Lists the rows of the time-week table, showing each day and its range. A row can be changed only
 * through the long-press Edit item, which opens TimeWeekEdit for that row id. The database stays
 * open from onCreate to onDestroy. readData queries all rows and binds a new cursor adapter, and
 * it runs again each time the edit screen returns. The list position of the edited row is kept in
 * posList so the reloaded list scrolls back to it.
 */
package com.ObnoLin.app;

import android.app.ListActivity;
import android.content.Context;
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

import com.ObnoLin.db.DBTimeWeek;

//******************************************************************************
public class TimeWeek extends ListActivity {
    //--------------------------------------------------------------------------
    // Request codes
    private static final int ACTIVITY_EDIT = 2;
    // Menu option codes
    private static final int MENU_EDIT = Menu.FIRST;
    //--------------------------------------------------------------------------
    private Context context; // Context
    private Cursor cursor; // Cursor
    private DBTimeWeek db; // db for time week
    private Button mInsert; // Button for ADD
    private Button mQuit; // Button for QUIT
    /**
     * Index of the row last chosen for editing; it starts at 0, and readData uses it to restore
     * the selection.
     */
    private Integer posList; // Selected position in ListView items
    //==========================================================================
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        posList = 0; // Default position for List View items
        setContentView(R.layout.item_list_time);
        // Hide button on the bottom for ADD new item
        mInsert = (Button)findViewById(R.id.button_insert);
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the other widgets
        // keep their positions.
        mInsert.setVisibility(View.INVISIBLE);
        //----------------------------------------------------------------------
        // QUIT
        mQuit = (Button)findViewById(R.id.button_quit);
        mQuit.setOnClickListener(new QuitListener());
        //----------------------------------------------------------------------
        // Database for Time Week
        db = new DBTimeWeek(context);
        // Must be open before readData queries it, and it stays open until onDestroy.
        db.open();
        //----------------------------------------------------------------------
        // Read data from database
        readData();
        //----------------------------------------------------------------------
        // Register menu
        registerForContextMenu(getListView());
    }
    //==========================================================================
    public void onDestroy() {
        // The current cursor is closed before the database it was read from.
        if (cursor != null) cursor.close();
        db.close();
        super.onDestroy();
    }
    //==========================================================================
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        // Reloads whatever the resultCode is, so a cancelled edit also causes a fresh query.
        super.onActivityResult(requestCode, resultCode, intent);
        // Display all records
        readData();
    }
    //==========================================================================    
    // Display all records
    public void readData() {
        // Each call queries every row into a new cursor. Because the activity manages that cursor,
        // it is requeried and closed along with the activity's lifecycle.
        cursor = db.fetchAll();
        startManagingCursor(cursor);
        //----------------------------------------------------------------------
        // The desired columns to be bound
        String[] from = new String[] {"day", "range"};
        // The designated UI widgets to use as the display in the row layout
        int[] to = new int[] {R.id.time_day, R.id.time_range};
        //----------------------------------------------------------------------
        // Create a cursor adapter between the Cursor and the ListView
        SimpleCursorAdapter items =
            new SimpleCursorAdapter(context, R.layout.timeweek_row,
                    cursor, from, to);
        // SimpleCursorAdapter expects an _id column in the cursor, and that value for the
        // long-pressed row later arrives as info.id.
        setListAdapter(items);
        // After an edit this scrolls back to the edited row. For example, editing the fourth row
        // sets posList to 3, and the reloaded list selects index 3.
        getListView().setSelection(posList);
    }
    //==========================================================================
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderIcon(R.drawable.ic_dialog_menu_generic);
        menu.setHeaderTitle(R.string.menu_option);
        // Edit is the only item, and its id MENU_EDIT (Menu.FIRST) is what onContextItemSelected
        // matches.
        menu.add(0, MENU_EDIT, 0, R.string.menu_edit);
    }
    //==========================================================================
    public boolean onContextItemSelected(MenuItem item) {
        // For a list row the menu info is the adapter's info for the long-pressed item, which
        // carries both its position and its row id.
        AdapterView.AdapterContextMenuInfo info =
            (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        boolean result = false;
        switch (item.getItemId()) {
            case MENU_EDIT:
                // The position is stored before launching the editor so that readData can restore
                // it when the result arrives.
                this.posList = info.position; // Save position
                edit(info.id);
                result = true;
                break;
    	    default:
                // Any other item is passed to the framework's default handling.
                result = super.onContextItemSelected(item);
                break;
        }
        return result;
    }
    //==========================================================================
    private void edit(Long id) {
        Intent i = new Intent(context, TimeWeekEdit.class);
        // Title
        i.putExtra("mTitle", R.string.menu_edit);
        // Row ID
        i.putExtra("mRowId", id);
        // ACTIVITY_EDIT comes back to onActivityResult, which does not check it and reloads either
        // way.
        startActivityForResult(i, ACTIVITY_EDIT);
    }
    //==========================================================================
    protected class QuitListener implements View.OnClickListener {
        public void onClick(View v) {
            // Finishing leads to onDestroy, which closes the cursor and the database.
            finish();
        }
    }
}
//******************************************************************************
