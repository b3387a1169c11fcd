/*
 * Lists the course names of one teacher, found by the id in the "mTeacherID" extra, under a title
 * showing the "mTeacherName" extra. readData opens the course database, fetches that teacher's
 * courses and binds "name_course" into each row. The database stays open until onDestroy, and Quit
 * simply finishes.
 */
package com.ObnoLin.app;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ObnoLin.db.DBCourse;

//******************************************************************************
public class ViewTeacherCourse extends ListActivity {
    //--------------------------------------------------------------------------
    private Context context; // Context
    private Button mQuit; // Button for QUIT
    private Long mTeacherID; // Selected Teacher id
    private String mTeacherName; // Full name for Teacher
    private DBCourse db; // open while the screen lives, so its managed cursor can be requeried
    //==========================================================================
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        //----------------------------------------------------------------------
        Bundle extras = getIntent().getExtras();
        // getLong returns 0 and getString returns null when an extra is missing; the id is the
        // only query key.
        this.mTeacherID = extras.getLong("mTeacherID");
        this.mTeacherName = extras.getString("mTeacherName");
        //----------------------------------------------------------------------
        // Non-title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_list_view);
        TextView mTitle = (TextView)findViewById(R.id.custom_title);
        mTitle.setText(this.mTeacherName);
        //----------------------------------------------------------------------
        // QUIT
        mQuit = (Button)findViewById(R.id.button_quit);
        mQuit.setOnClickListener(new QuitListener());
        //----------------------------------------------------------------------
        // Read courses for the teacher from database
        readData();
    }
    //==========================================================================
    public void onDestroy() {
        // super.onDestroy closes the activity's managed cursor, and only after that is the
        // database it came from closed here.
        super.onDestroy();
        db.close();
    }
    //==========================================================================
    private void readData() {
        // readData runs once, from onCreate, so each screen creates a single DBCourse instance.
        db = new DBCourse(context);
        db.open();
        Cursor cursor = db.fetchAll(mTeacherID);
        // The activity manages this cursor, requeries it when the screen comes back and closes it
        // when the activity is destroyed. The db is closed in onDestroy.
        startManagingCursor(cursor);
        //----------------------------------------------------------------------
        String[] from = new String[] {"name_course"};
        int[] to = new int[] {R.id.course_name_course};
        SimpleCursorAdapter items =
            new SimpleCursorAdapter(context, R.layout.view_teacher_course_row,
                    cursor, from, to);
        // A teacher with no courses gives an empty cursor and therefore an empty list.
        setListAdapter(items);
    }
    //==========================================================================
    protected class QuitListener implements View.OnClickListener {
        public void onClick(View v) {
            // Finishing leads to onDestroy, which closes the database.
            finish();
        }
    }
}
//******************************************************************************
