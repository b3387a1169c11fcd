/*
 * Edits one time-week row. It takes the row id from the "mRowId" extra, shows the row's day as the
 * title, and preselects radio button A or B from the stored range. OK writes "A" or "B" back,
 * broadcasts an update request for the lesson widget and closes the screen. The database and the
 * row cursor are held from onCreate until onDestroy.
 */
package com.ObnoLin.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ObnoLin.db.DBTimeWeek;
import com.ObnoLin.widget.WGLesson;
import com.zenvelix.boand.listener.FinishListener;

//******************************************************************************
public class TimeWeekEdit extends Activity {
    //--------------------------------------------------------------------------
    private Context context; // Context
    private Cursor cursor; // Cursor
    private DBTimeWeek db; // db for time week
    private Button mCancel; // Button for CANCEL
    private Button mOK; // Button for OK
    private Long mRowId; // Row ID
    private RadioButton mRangeA; // Range A
    private RadioButton mRangeB; // Range B
    //==========================================================================
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        //----------------------------------------------------------------------
        Bundle extras = getIntent().getExtras();
        // getLong returns 0 when the extra is absent.
        mRowId = extras.getLong("mRowId");
        //----------------------------------------------------------------------
        // Database
        db = new DBTimeWeek(context);
        db.open();
        // This cursor holds the single row whose "day" and "range" are read below.
        cursor = db.fetchItem(mRowId); // Read data for selected row
        //----------------------------------------------------------------------
        // Non-title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.timeweek_edit);
        TextView mTitle = (TextView)findViewById(R.id.custom_title);
        mTitle.setText(db.readString(cursor, "day"));
        //----------------------------------------------------------------------
        mRangeA = (RadioButton)findViewById(R.id.rbA);
        mRangeB = (RadioButton)findViewById(R.id.rbB);
        // Only "A" checks A; any other stored range, such as "B", checks B. Both buttons are set
        // explicitly so that exactly one of them is checked.
        if (db.readString(cursor, "range").equals("A")) {
            mRangeA.setChecked(true);
            mRangeB.setChecked(false);
        } else {
            mRangeA.setChecked(false);
            mRangeB.setChecked(true);
        }
        //----------------------------------------------------------------------
        mOK = (Button)findViewById(R.id.button_save);
        mOK.setOnClickListener(new OKListenerEdit());
        //----------------------------------------------------------------------
        mCancel = (Button)findViewById(R.id.button_cancel);
        mCancel.setOnClickListener(new FinishListener(this));
    }
    //==========================================================================
    public void onDestroy() {
        if (cursor != null) cursor.close();
        db.close();
        super.onDestroy();
    }
    //==========================================================================
    protected class OKListenerEdit implements View.OnClickListener {
        public void onClick(View v) {
            // "A" is the default and is replaced only when B is checked, so the saved value is
            // always one of the two.
            String mRange = "A";
            if (mRangeB.isChecked()) mRange = "B";
            db.updateItem(mRowId, mRange);
            // Force Widget update
            Intent intent = new Intent();
            // The intent carries only this action, so it asks receivers of
            // WGLesson.UPDATE_ON_DEMAND to refresh with the new range.
            intent.setAction(WGLesson.UPDATE_ON_DEMAND);
            // Broadcast the intent to update the Widget
            sendBroadcast(intent);
            // Finishing returns to TimeWeek, whose onActivityResult then reloads its list.
            finish();
        }
    }
}
//******************************************************************************
