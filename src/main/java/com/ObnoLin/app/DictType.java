/*
 * List screen for one lookup table, chosen by the mDict string the caller passes (TYPEWORKS,
 * TYPEDEGRESS, TYPETASKS or TYPECOURSES). setField maps that table name to the column to display,
 * and readData uses both to query DBDictType and bind a one-column list. Insert and edit open
 * DictTypeEdit with the same table and column names, and every return to this screen reloads the
 * list. Deleting asks for confirmation, then either reloads or, when DBDictType reports failure,
 * shows alert_info_dict_type.
 */
package com.ObnoLin.app;

import static com.ObnoLin.Env.KEY_TYPECOURSE_NAME;
import static com.ObnoLin.Env.KEY_TYPEDEGRES_NAME;
import static com.ObnoLin.Env.KEY_TYPETASK_NAME;
import static com.ObnoLin.Env.KEY_TYPEWORK_NAME;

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

import com.ObnoLin.db.DBDictType;
import com.zenvelix.boand.dialog.AlertInfo;
import com.zenvelix.boand.dialog.AlertMsg;

// приложение ANDSchool (DictType.java) - модуль представления данных: справочник типов

public class DictType extends ListActivity 
{
	private Button mQuit;
	private Button mInsert;
	
	private Context context;
	private DBDictType db;
	private Cursor cursor;
	private String mDict;
	/**
	 * Derived from mDict in setField and passed on to DictTypeEdit, so the edit screen writes the
	 * same column that this list shows.
	 */
	private String mField;
	private Long RowID; // id записи (для записи в Alert, что бы не вычислять повторно)
	private TextView mTitle;
	/**
	 * Reset to 0 in onCreate; the context menu moves it before an edit or delete reload.
	 */
	private Integer posList; // позиция в списке после редактирования
	
	private static final int ACTIVITY_INSERT = 1; // общие
	private static final int ACTIVITY_EDIT = 2;
	
	private static final int MENU_EDIT = Menu.FIRST+0; // меню при longClick
	private static final int MENU_DELETE = Menu.FIRST+1;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        this.context = this;
        
        setContentView(R.layout.item_list);

        posList = 0;
        Bundle extras = getIntent().getExtras();
		int mTitleID = extras.getInt("mTitle");
        mDict = extras.getString("mDict");
       
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(mTitleID);
        
        mInsert = (Button) findViewById(R.id.button_insert);
        mInsert.setOnClickListener(new InsertListener());

        mQuit = (Button) findViewById(R.id.button_quit);
        mQuit.setOnClickListener(new QuitListener());
        
        db = new DBDictType(context);
        db.open();
        
        readData();
        
        registerForContextMenu(getListView());
	}
		
	@Override
	public void onDestroy() {		
        if (cursor != null) cursor.close(); 
		db.close();		
		super.onDestroy();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// возврат из диалогов добавления и редактирования
		super.onActivityResult(requestCode, resultCode, intent);
		// Reloads after every return, whatever the result, so a cancelled edit also queries again.
		readData();
	}
	
	private void setField()
	{
		// поле справочника для отображения
		if (mDict.equals("TYPEWORKS")) mField = KEY_TYPEWORK_NAME;  
		// All four tests run; the names differ, so at most one matches, and a name outside these
		// four leaves mField unchanged.
		if (mDict.equals("TYPEDEGRESS")) mField = KEY_TYPEDEGRES_NAME;
		if (mDict.equals("TYPETASKS")) mField = KEY_TYPETASK_NAME;
		if (mDict.equals("TYPECOURSES")) mField = KEY_TYPECOURSE_NAME;
	}
	
	private void readData()
	{
		// Runs before each query, so mField is set before the adapter mapping is built and before
		// any insert or edit passes it on.
		setField();
		
		cursor = db.fetchAll(mDict);
 		// Each reload fetches a new cursor from the table named by mDict and hands it to the
 		// activity to manage.
 		startManagingCursor(cursor);
		
        String[] from = { mField };
        // One column of the table fills the single dict_type_field view in each dict_type_row.
        int[] to = { R.id.dict_type_field };
        SimpleCursorAdapter items =
        	        new SimpleCursorAdapter(context, R.layout.dict_type_row, cursor, from, to);
        setListAdapter(items);        
        getListView().setSelection(posList);
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v,
             							ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderIcon(R.drawable.ic_dialog_menu_generic);
		menu.setHeaderTitle(R.string.menu_option);
		menu.add(0, MENU_EDIT, 0, R.string.menu_edit);
		menu.add(0, MENU_DELETE, 0, R.string.menu_delete);
	}
	
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean result = true;
		
		AdapterView.AdapterContextMenuInfo info =
				(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Saved for every menu choice; the delete dialog's handler reads it when the user
		// confirms.
		RowID = info.id;
		
		switch(item.getItemId())
		{
			case MENU_EDIT:
				posList = info.position;
				edit(info.id);
				break;
			case MENU_DELETE:
				// After a delete the list is one row shorter, so the position moves up one,
				// clamped at zero: row 4 becomes 3, and row 0 stays 0.
				posList = info.position-1; // придется вруную поправлять
				if (posList < 0) posList = 0;
				delete(info.id);
				break;
			default:
				result = super.onContextItemSelected(item);
		}
		
		return result;
	}
		
	private void edit(Long id)
	{
		Intent i = new Intent(context, DictTypeEdit.class);
		i.putExtra("mTitle", R.string.menu_edit);
		i.putExtra("mDict", mDict);
		i.putExtra("mField", mField);
		// DictTypeEdit receives the table and column with the row id, so it needs no mapping of
		// its own from table to field.
		i.putExtra("mRowId", id);
		startActivityForResult(i, ACTIVITY_EDIT);
	}
	
	private void delete(Long id)
	{
		AlertMsg alert = new AlertMsg(context, R.string.alert_delete);
		alert.setPositiveButton(new DialogInterface.OnClickListener() 
		{
		    public void onClick(DialogInterface dialog, int id) 
		    {
				// True reloads the list; false leaves it unchanged and shows alert_info_dict_type
				// in its place.
				boolean res = db.deleteItem(mDict, RowID);
				if (res)
		   		    readData();
				else
				{
					AlertInfo alert = new AlertInfo(context, R.string.alert_info_dict_type);
					alert.show();
				}
		    }
		});
		alert.show();
	}

	// обработчики событий кнопок
	protected class InsertListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			// создание диалога
			Intent i = new Intent(context, DictTypeEdit.class);
			// Same extras as edit but with no mRowId, so DictTypeEdit is given no row to load.
			i.putExtra("mTitle", R.string.menu_insert);
			i.putExtra("mDict", mDict);
			i.putExtra("mField", mField);
			startActivityForResult(i, ACTIVITY_INSERT);
		}
	}
	
	protected class QuitListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			finish();			
		}
	}
}
