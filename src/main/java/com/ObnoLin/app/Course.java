/*
 * Shows every course in a list with the teacher's title and names and the course type, and lets
 * the user add, edit, delete or open a course. A DBCourse connection is opened in onCreate and
 * closed in onDestroy. readData queries it again and rebinds the adapter; it runs at start, after
 * every return from a child screen and after a successful delete. Adding and editing go to
 * CourseEdit, the options menu opens DictType on the course-type dictionary, and a tap opens
 * ViewCourseLesson with the course name. posList carries the list position across each reload, so
 * the selection stays near the row that was edited or deleted.
 */
package com.ObnoLin.app;

import static com.ObnoLin.Env.KEY_COURSE_NAME_COURSE;
import static com.ObnoLin.Env.KEY_TEACHER_DOCTOR;
import static com.ObnoLin.Env.KEY_TEACHER_FIRST_NAME;
import static com.ObnoLin.Env.KEY_TEACHER_LAST_NAME;
import static com.ObnoLin.Env.KEY_TYPECOURSE_NAME;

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
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ObnoLin.db.DBCourse;
import com.zenvelix.boand.dialog.AlertInfo;
import com.zenvelix.boand.dialog.AlertMsg;

// приложение ANDSchool (Course.java) - предметы (дисциплины)

public class Course extends ListActivity 
{
	private Button mQuit;
	private Button mInsert;
	
	private Context context;
	private DBCourse db;

	private Cursor cursor;
	private TextView mTitle;
	private Long RowID; // id записи (для записи в Alert, что бы не вычислять повторно)
	private Integer posList; // позиция в списке после редактирования

	private static final int ACTIVITY_INSERT = 1; // общие 
	private static final int ACTIVITY_EDIT = 2;
	private static final int ACTIVITY_VIEW = 3;
	
	private static final int MENU_EDIT = Menu.FIRST+0; // меню при longClick
	private static final int MENU_DELETE = Menu.FIRST+1;
	
	private static final int MENU_DICT_TYPE_COURSE = Menu.FIRST+3; // пункт меню опций
	private static final int ACTIVITY_DICT_TYPE_COURSE = 6;
		
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        this.context = this;
        
        setContentView(R.layout.item_list);

        // Start at the top; onContextItemSelected changes it before an edit or delete triggers a
        // reload.
        posList = 0;

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(R.string.button_course);

        mInsert = (Button) findViewById(R.id.button_insert);
        mInsert.setOnClickListener(new InsertListener());

        mQuit = (Button) findViewById(R.id.button_quit);
        mQuit.setOnClickListener(new QuitListener());
        
        db = new DBCourse(context);
        // The connection stays open for the life of the activity and is closed in onDestroy.
        db.open();
        
        readData();
        
        registerForContextMenu(getListView());
	}
	
	@Override
    public void onDestroy() 
	{
		super.onDestroy();
        // Closes the cursor from the latest readData; earlier cursors were handed to
        // startManagingCursor.
        if (cursor != null) cursor.close(); 
		db.close();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// возврат из диалогов добавления и редактирования
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Reloads on every return, whatever the requestCode or resultCode, so a cancelled edit,
		// the DictType screen and ViewCourseLesson also cause a fresh query.
		readData();
	}
	
	public void readData()
	{
		// Each call fetches a new cursor and hands it to the activity, which manages it along with
		// its own lifecycle.
		cursor = db.fetchAll();
 		startManagingCursor(cursor);
		
        // from and to pair by index: the i-th column fills the i-th view in course_row, e.g.
        // KEY_TEACHER_DOCTOR goes into R.id.teacher_doctor, so the cursor must return all five
        // columns.
        String[] from = {KEY_COURSE_NAME_COURSE, KEY_TEACHER_DOCTOR,
		                          KEY_TEACHER_FIRST_NAME, KEY_TEACHER_LAST_NAME,
		                          KEY_TYPECOURSE_NAME};
        int[] to = {R.id.course_name_course, R.id.teacher_doctor,
			         R.id.teacher_first_name, R.id.teacher_last_name,
			         R.id.type_course};
        SimpleCursorAdapter items =
        	        new SimpleCursorAdapter(context, R.layout.course_row, cursor, from, to);
        setListAdapter(items);        
        // Restores the position saved by the context menu; it is 0 on the first load.
        getListView().setSelection(posList);
	}
		
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_DICT_TYPE_COURSE, 0, R.string.menu_type_course);
		return true;		
	}
	
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{		
		boolean result = true;
		
		switch(item.getItemId())
		{
            case MENU_DICT_TYPE_COURSE:
            	dictCourse();
            	break;
            default:
            	// Any other id goes to the superclass, so system menu items still work.
            	result = super.onMenuItemSelected(featureId, item);
            	break;
		}
		
		return result;
	}
	
	private void dictCourse()
	{
		Intent i = new Intent(context, DictType.class);
		// DictType reads mTitle as a string resource for its header and mDict as the table key;
		// TYPECOURSES makes it show the type_course column.
		i.putExtra("mTitle", R.string.menu_type_course);
		i.putExtra("mDict", "TYPECOURSES");
		startActivityForResult(i, ACTIVITY_DICT_TYPE_COURSE);
	}
	
	// функции для контекстного меню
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
		
		posList = info.position;
		
		switch(item.getItemId())
		{
			case MENU_EDIT:
				posList = info.position;
				edit(info.id);
				break;
			case MENU_DELETE:
				// After a delete the list is one row shorter, so the position moves up one and is
				// clamped at zero: deleting row 3 leaves the selection on row 2, and deleting row
				// 0 gives -1 and then 0.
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
		Intent i = new Intent(context, CourseEdit.class);
		i.putExtra("mTitle", R.string.menu_edit);
		i.putExtra("mRowId", id);
		startActivityForResult(i, ACTIVITY_EDIT);
	}
	
	private void delete(Long id)
	{
		// Kept in a field so the dialog's positive-button handler, which runs after delete has
		// returned, removes this row.
		RowID = id;
		AlertMsg alert = new AlertMsg(context, R.string.alert_delete);
		alert.setPositiveButton(new DialogInterface.OnClickListener() 
		{
		    public void onClick(DialogInterface dialog, int id) 
		    {
				// deleteItem's result decides what happens: true reloads the list, false leaves
				// the list as it is and shows alert_delete_course.
				if (db.deleteItem(RowID))
		   		    readData();
				else
					deleteAlert();			
		    }
		});
		alert.show();
	}
	
	private void deleteAlert()
	{
		AlertInfo alert = new AlertInfo(context, R.string.alert_delete_course);
		alert.show();	
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		super.onListItemClick(l, v, position, id);
		
		Cursor c = db.fetchItem(id);

		String course = db.readString(c, KEY_COURSE_NAME_COURSE);
		// The cursor is needed only for the name, so it is closed before the next screen starts;
		// ViewCourseLesson receives the course by name, not by id.
		c.close();
		
		Intent i = new Intent(this, ViewCourseLesson.class);
		i.putExtra("mCourse", course);
		startActivityForResult(i, ACTIVITY_VIEW);
	}

	// обработчики событий кнопок
	protected class InsertListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			// создание диалога
			Intent i = new Intent(context, CourseEdit.class);
			// No mRowId extra is sent, so CourseEdit reads 0 and inserts a new row.
			i.putExtra("mTitle", R.string.menu_insert);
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
