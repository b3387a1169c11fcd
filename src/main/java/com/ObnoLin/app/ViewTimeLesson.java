/*
 * Lists every lesson held at one time position, given by the "mPosition" extra, showing its day,
 * course, teacher and room. The title is a label followed by that position. readData opens the
 * lesson database, fetches the rows for the position and binds them through a cursor adapter. A
 * view binder on that adapter turns the numeric day into a day name. The database stays open until
 * onDestroy.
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

import com.ObnoLin.db.DBLesson;

//******************************************************************************
public class ViewTimeLesson extends ListActivity {
    //--------------------------------------------------------------------------
    private Context context; // Context
    private Long mPosition; // Position for Time
    private Button mQuit; // Button for QUIT
    private DBLesson db; // open while the screen lives, so its managed cursor can be requeried
    //==========================================================================
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        //----------------------------------------------------------------------
        Bundle extras = getIntent().getExtras();
        // getLong returns 0 if the extra is missing, and that 0 is then used as the position.
        this.mPosition = extras.getLong("mPosition");
        //----------------------------------------------------------------------
        // Non-title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before this call, as the framework requires.
        setContentView(R.layout.item_list_view);
        TextView mTitle = (TextView)findViewById(R.id.custom_title);
        String title = getString(R.string.label_view_time_lesson);
        // For example, position 3 gives the label, a space and "3"; a missing extra gives the
        // label followed by " 0".
        mTitle.setText(new StringBuilder(String.valueOf(title)).append(" ").
                append(this.mPosition.toString()).toString());
        //----------------------------------------------------------------------
        // QUIT
        mQuit = (Button)findViewById(R.id.button_quit);
        mQuit.setOnClickListener(new QuitListener());
        //----------------------------------------------------------------------
        // Read lessons for the time position from database
        readData();
    }
    //==========================================================================
    public void onDestroy() {
        // super.onDestroy closes the managed cursor first, and then the database is closed.
        super.onDestroy();
        db.close();
    }
    //==========================================================================
    private void readData() {
        db = new DBLesson(context);
        db.open();
        // The time position is the query key. The activity manages the cursor's lifecycle, and the
        // db is closed in onDestroy.
        Cursor cursor = db.fetchTime(mPosition);
        startManagingCursor(cursor);
        //----------------------------------------------------------------------
        // The desired columns to be bound
        String[] from = new String[] {"nr_day", "name_course",
            "full_name", "room"};
        // The designated UI widgets to use as the display in the row layout
        int[] to = new int[] {R.id.lesson_nr_day, R.id.course_name_course,
            R.id.teacher_full_name, R.id.lesson_room};
        // Create a cursor adapter between the Cursor and the ListView
        SimpleCursorAdapter items =
            new SimpleCursorAdapter(context, R.layout.view_time_lesson_row,
                    cursor, from, to);
        // Columns and views pair by index: nr_day with lesson_nr_day, name_course with
        // course_name_course, full_name with teacher_full_name, and room with lesson_room.
        setListAdapter(items);
        //----------------------------------------------------------------------
        items.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            // Called for each bound view. Returning false lets the adapter set the column's text
            // itself.
            public boolean setViewValue(View view, Cursor cursor,
                    int columnIndex) {
                boolean result = false;
                // Only the nr_day column is handled here; the other three columns fall through to
                // default binding.
                if (columnIndex ==
                    cursor.getColumnIndex("nr_day")) {
                    TextView tv = (TextView)view;
                    String mDay = cursor.getString(
                            cursor.getColumnIndex("nr_day"));
                    // Values "1" to "7" map to label_day1 to label_day7, so "3" shows label_day3.
                    // Any other value sets no text here, and the view is left as it was.
                    if (mDay.equals("1")) tv.setText(R.string.label_day1);
                    if (mDay.equals("2")) tv.setText(R.string.label_day2);
                    if (mDay.equals("3")) tv.setText(R.string.label_day3);
                    if (mDay.equals("4")) tv.setText(R.string.label_day4);
                    if (mDay.equals("5")) tv.setText(R.string.label_day5);
                    if (mDay.equals("6")) tv.setText(R.string.label_day6);
                    if (mDay.equals("7")) tv.setText(R.string.label_day7);
                    // Returns true even when no label matched, so the adapter never writes the raw
                    // number into this view.
                    result = true;
                }
                return result;
            }
        });
    }
    //==========================================================================
    protected class QuitListener implements View.OnClickListener {
        public void onClick(View v) {
            // onDestroy runs after this and closes the database.
            finish();
        }
    }
}
//******************************************************************************
