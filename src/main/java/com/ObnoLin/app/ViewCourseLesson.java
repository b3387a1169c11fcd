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
public class ViewCourseLesson extends ListActivity {
    //--------------------------------------------------------------------------
    private Context context; // Context
    private String mCourse; // Name for Course
    private Button mQuit; // Button for QUIT
    private DBLesson db; // open while the screen lives, so its managed cursor can be requeried
    //==========================================================================
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        //----------------------------------------------------------------------
        Bundle extras = getIntent().getExtras();
        // The course name is used both as the title and as the query key in readData.
        mCourse = extras.getString("mCourse");
        //----------------------------------------------------------------------
        // Non-title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_list_view);
        TextView mTitle = (TextView)findViewById(R.id.custom_title);
        mTitle.setText(mCourse);
        //----------------------------------------------------------------------
        // QUIT
        mQuit = (Button)findViewById(R.id.button_quit);
        mQuit.setOnClickListener(new QuitListener());
        //----------------------------------------------------------------------
        // Read lessons for the course from database
        readData();
    }
    //==========================================================================
    public void onDestroy() {
        super.onDestroy();
        db.close();
    }
    //==========================================================================
    private void readData() {
        // The cursor is handed to the activity, which requeries it when the screen comes back and
        // closes it with its lifecycle. The db is closed in onDestroy.
        db = new DBLesson(context);
        db.open();
        Cursor cursor = db.fetchCourse(mCourse);
        startManagingCursor(cursor);
        //----------------------------------------------------------------------
        // The desired columns to be bound
        String[] from = new String[] {"position", "lesson_begin",
            "lesson_end", "nr_day"};
        // The designated UI widgets to use as the display in the row layout
        int[] to = new int[] {R.id.time_position, R.id.time_time_begin,
            R.id.time_time_end, R.id.lesson_nr_day};
        // Create a cursor adapter between the Cursor and the ListView
        SimpleCursorAdapter items =
            new SimpleCursorAdapter(context, R.layout.view_course_lesson_row,
                    cursor, from, to);
        // Columns and views pair by index, e.g. "nr_day" goes to lesson_nr_day. Both arrays must
        // have the same length.
        setListAdapter(items);
        //----------------------------------------------------------------------
        items.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            // Called for each bound column of each row. Returning false lets the adapter set the
            // column's text itself.
            public boolean setViewValue(View view, Cursor cursor,
                    int columnIndex) {
                boolean result = false;
                // Only nr_day gets custom text. Every other column takes the default binding.
                if (columnIndex ==
                    cursor.getColumnIndex("nr_day")) {
                    TextView tv = (TextView)view;
                    // nr_day must not be null, since equals is called on it.
                    String mDay = cursor.getString(
                            cursor.getColumnIndex("nr_day"));
                    // "1" to "7" map to day labels label_day1 to label_day7. Any other value
                    // leaves the view's text unchanged.
                    if (mDay.equals("1")) tv.setText(R.string.label_day1);
                    if (mDay.equals("2")) tv.setText(R.string.label_day2);
                    if (mDay.equals("3")) tv.setText(R.string.label_day3);
                    if (mDay.equals("4")) tv.setText(R.string.label_day4);
                    if (mDay.equals("5")) tv.setText(R.string.label_day5);
                    if (mDay.equals("6")) tv.setText(R.string.label_day6);
                    if (mDay.equals("7")) tv.setText(R.string.label_day7);
                    // Returns true even if no label matched, so the adapter never writes the raw
                    // number.
                    result = true;
                }
                return result;
            }
        });
    }
    //==========================================================================
    protected class QuitListener implements View.OnClickListener {
        public void onClick(View v) {
            finish();
        }
    }
}
//******************************************************************************
