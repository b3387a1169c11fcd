/*
 * Shows what is scheduled at the current moment: readData turns today's weekday and the clock time
 * into a lookup, asks DBCommon for a lesson, and asks for a pause (break) only when no lesson
 * matches. A lesson fills the start time, the minutes left, the course, the room and the teacher.
 * A pause fills only the two times and hides the other labels. The database is opened in onCreate
 * and closed in onDestroy. The single cursor field holds the last row read until the next read or
 * until the activity is destroyed.
 */
package com.ObnoLin.app;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ObnoLin.db.DBCommon;
import com.zenvelix.boand.utl.Utl;

import java.util.Calendar;
import java.util.Date;

/**
 *
 * Статус урока/перемены
 *
 */
public class Status extends Activity {
    private Context context;
    private DBCommon db;
    /**
     * The only open cursor. readData closes it before each new lookup, and onDestroy closes
     * whichever one is left.
     */
    private Cursor cursor;

    /**
     * The views named with Label take the ids ending in _value. readData sets captions only on the
     * time labels; the course, room and teacher labels only have their visibility switched.
     */
    private TextView mTime, mTimeLabel;
    private TextView mTimeEnd, mTimeEndLabel;
    private TextView mCourse, mCourseLabel;
    private TextView mRoom, mRoomLabel;
    private TextView mTeacher, mTeacherLabel;
    private Button mRefresh;
    private Button mQuit;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
        // Must come before setContentView, or Android rejects the window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.status);
        TextView title = (TextView) findViewById(R.id.custom_title);
        title.setText(R.string.button_status);
        db = new DBCommon(context);
		// The database must be open before readData runs at the end of onCreate and on every
		// refresh.
		db.open();
		mTimeLabel = (TextView)this.findViewById(R.id.status_time_value);
		mTime = (TextView)this.findViewById(R.id.status_time);
        mTimeEndLabel = (TextView)this.findViewById(R.id.status_time_end_value);
        mTimeEnd = (TextView)this.findViewById(R.id.status_time_end);
        mCourseLabel = (TextView)this.findViewById(R.id.status_course_value);
		mCourse = (TextView)this.findViewById(R.id.status_course);
        mRoomLabel = (TextView)this.findViewById(R.id.status_room_value);
		mRoom = (TextView)this.findViewById(R.id.status_room);
        mTeacherLabel = (TextView)this.findViewById(R.id.status_teacher_value);
		mTeacher = (TextView)this.findViewById(R.id.status_teacher);

		// кнопка Обновить
		mRefresh = (Button)this.findViewById(R.id.button_insert);
		// The layout's insert button is reused as the refresh button and relabelled on the next
		// line.
		mRefresh.setOnClickListener(new RefreshListener());
        mRefresh.setText(R.string.button_refresh);
		// кнопка Выход
		mQuit = (Button)this.findViewById(R.id.button_quit);
		mQuit.setOnClickListener(new QuitListener());

        // чтение данных
        readData();
    }

	public void onDestroy() {
        // The cursor may be null when the last lookup matched neither a lesson nor a pause.
        if (cursor != null) cursor.close();
        db.close();
		super.onDestroy();
	}

    /**
     *
     * чтение данных для текущего урока
     *
     */
    private void readData () {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        // текущий день недели и время
        Calendar cal = Calendar.getInstance();
        // Calendar numbers the days from Sunday=1, so subtracting one and mapping 0 to 7 gives
        // Monday=1 through Sunday=7. For example, Sunday 1 becomes 0 and then 7.
        Integer nowDay = cal.get(Calendar.DAY_OF_WEEK);   // день недели в Американском варианте (пн=2, вт=3)
        nowDay = nowDay - 1;
        if (nowDay == 0) nowDay = 7;
		Integer nowHour = cal.get(Calendar.HOUR_OF_DAY);
        Integer nowMinute = cal.get(Calendar.MINUTE);
        String nowTime = Utl.pad(nowHour)+":"+Utl.pad(nowMinute);
		// A position of zero is taken to mean that no lesson covers nowTime.
		int position = db.searchLesson(nowDay, nowTime);
		if (position != 0) {
            // получаем данные об уроке
            cursor = db.readLesson(nowDay, position);
            if (cursor != null) {
				// The end time is read once so that it can be turned into the number of minutes
				// remaining.
				String time = db.readString(cursor, "lesson_end");
                mTimeLabel.setText(R.string.label_status_time_lesson);
                mTime.setText(db.readString(cursor, "lesson_time"));
                mTimeEndLabel.setText(R.string.label_status_time_end_lesson);
                mTimeEnd.setText(countTime(time));
                mCourse.setText(db.readString(cursor, "name_course"));
				mRoom.setText(db.readString(cursor, "room"));
                mTeacher.setText(db.readString(cursor, "full_name"));
                visibleLabel();
            }
        }
        else {
            // Breaks are checked only after the lesson lookup found nothing.
            position = db.searchPause(nowDay, nowTime);
		    if (position != 0) {
                // получаем данные о перемене
                cursor = db.readPause(nowDay, position);
                if (cursor != null) {
                    String time = db.readString(cursor, "pause_end");
                    mTimeLabel.setText(R.string.label_status_time_pause);
                    mTime.setText(db.readString(cursor, "pause_time"));
                    mTimeEndLabel.setText(R.string.label_status_time_end_pause);
                    mTimeEnd.setText(countTime(time));
                    // A single space overwrites the course, room and teacher left from an earlier
                    // lesson read.
                    mCourse.setText(" ");
                    mRoom.setText(" ");
                    mTeacher.setText(" ");
                    hideLabel();
                }
            }
		}
        // Reached when neither a lesson nor a pause matches, or a read returned no cursor. The
        // cursor is still null here because readData clears it on entry. Values from an earlier
        // read are blanked.
        if (cursor == null) {
            mTimeLabel.setText(R.string.label_status);
            mTime.setText(" ");
            mTimeEndLabel.setText(" ");
            mTimeEnd.setText(" ");
            mCourse.setText(" ");
            mRoom.setText(" ");
            mTeacher.setText(" ");
            hideLabel();
        }
    }

    // скрываем метки предмета, кабинета и учителя
    private void hideLabel() {
        mCourseLabel.setVisibility(View.INVISIBLE);
        mRoomLabel.setVisibility(View.INVISIBLE);
        mTeacherLabel.setVisibility(View.INVISIBLE);
    }

    private void visibleLabel() {
        mCourseLabel.setVisibility(View.VISIBLE);
        mRoomLabel.setVisibility(View.VISIBLE);
        mTeacherLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Expects an "HH:MM" string and returns the minutes from now until that time today, rounded,
     * as text. For example, "10:45" read at 10:30:20 gives about 14.67 minutes, which rounds to
     * "15". A time already past gives a negative number. Null, short or non-numeric input ends in
     * the catch and returns an empty string.
     */
    private String countTime(String time) {
        String s = "";
        // вычисляем разницу с текущим временем
        try {
            Date timePlain = new Date();
            // Only the hour and minute are replaced, so the seconds come from the moment of
            // creation and cancel out against timeActual.
            timePlain.setHours(new Integer(time.substring(0,2)));
            timePlain.setMinutes(new Integer(time.substring(3)));

            java.util.Date timeActual = new Date();
            // Milliseconds are divided down to minutes and rounded to the nearest whole minute.
            long minutes = Math.round((double)(timePlain.getTime() - timeActual.getTime())/1000/60);
            Long timeMinutes = new Long(minutes);
            s = timeMinutes.toString();
        }
        catch (Exception ignore) {
        }
        return s;
    }

	protected class QuitListener implements View.OnClickListener {
		public void onClick(View view) {
			// Closing the activity leads to onDestroy, which releases the cursor and the database.
			finish();
		}
	}

	protected class RefreshListener implements View.OnClickListener {
		public void onClick(View view) {
            // Runs the whole lookup again against the current clock.
            readData();
		}
	}
}
