/*
 * Edits one student record, or creates a new one when no row id is passed. onCreate reads the
 * title and row id extras and opens DBStudent. For a nonzero id it fills the three fields from
 * that row. OKListenerEdit shows a progress dialog, saves on a background thread, then signals a
 * Handler to dismiss the dialog. A save needs a nonblank first name; after saving, it sends a
 * WGLesson.UPDATE_ON_DEMAND broadcast and finishes the activity.
 */
package com.ObnoLin.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ObnoLin.db.DBCommon;
import com.ObnoLin.db.DBStudent;
import com.ObnoLin.widget.WGLesson;
import com.zenvelix.boand.listener.FinishListener;

public class StudentEdit extends Activity {
    private Context context;

    private DBStudent db;
    private Cursor cursor;

    private Long mRowId;

    private EditText mFirstName;
    private EditText mLastName;
    private EditText mClassroom;

    private Button mOK;
    private Button mCancel;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        Bundle extras = getIntent().getExtras();
        // mTitle is a string resource id supplied by the caller, such as R.string.menu_edit.
        int title = extras.getInt("mTitle");
        // getLong returns 0 when the extra is absent, as it is for an insert, so 0 means a new
        // record.
        mRowId = extras.getLong("mRowId");

        // Must be called before setContentView; the custom_title view shows the passed title in
        // place of the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.student_edit);

        TextView mTitle = (TextView) findViewById(R.id.custom_title);
        mTitle.setText(title);

        db = new DBStudent(context);
        db.open();

        DBCommon dbc = new DBCommon(context);
        dbc.open();
        dbc.close();

        mFirstName = (EditText) findViewById(R.id.student_first_name);
        mLastName = (EditText) findViewById(R.id.student_last_name);
        mClassroom = (EditText) findViewById(R.id.student_classroom);

        if (mRowId != 0) {
            // Loads the row so readString can pull each column into its field.
            cursor = db.fetchItem(mRowId);
            mFirstName.setText(db.readString(cursor, "first_name"));
            mLastName.setText(db.readString(cursor, "last_name"));
            mClassroom.setText(db.readString(cursor, "classroom"));
        }

        mOK = (Button) findViewById(R.id.button_save);
        mOK.setOnClickListener(new OKListenerEdit(this, getResources()));

        mCancel = (Button) findViewById(R.id.button_cancel);
        mCancel.setOnClickListener(new FinishListener(this));

    }
    
    public void onDestroy() {
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        super.onDestroy();
    }

    /**
     * Serves as both the click handler and the Runnable for the save thread.
     */
    protected class OKListenerEdit implements Button.OnClickListener, Runnable {
        private Context context;
        private ProgressDialog pd;
        private Resources res;

        public OKListenerEdit(Context context, Resources res) {
            this.context = context;
            this.res = res;
        }

        /**
         * The listener is built in onCreate, so this Handler is created there and handleMessage
         * runs on the main thread, where it can dismiss the dialog.
         */
        public Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                pd.dismiss();
            }
        };

        public void onClick(View v) {
            // The dialog is indeterminate and cannot be cancelled, so the user waits until the
            // handler dismisses it.
            pd = ProgressDialog.show(context, res.getString(R.string.msg_wait), res.getString(R.string.msg_commit), true, false);

            Thread thread = new Thread(this);
            thread.start();
        }

        public void run() {
            String first_name = mFirstName.getText().toString();
            String last_name = mLastName.getText().toString();
            String classroom = mClassroom.getText().toString();
            
            // If the first name is blank or only whitespace, nothing is saved, the screen stays
            // open, and only the dialog is dismissed.
            if (! first_name.trim().equals("")) {
	            // 0 means insert; any other id updates that row.
	            if (mRowId == 0) {
	                db.insertItem(first_name, last_name, classroom);
	            } else {
	                db.updateItem(mRowId, first_name, last_name, classroom);
	            }
	            
	            Intent intent = new Intent();
	            // The broadcast is sent after each insert or update, before the activity finishes.
	            intent.setAction(WGLesson.UPDATE_ON_DEMAND);
	            sendBroadcast(intent);
	
	            finish();
            }
            // Reached whether or not a save happened, so the dialog is dismissed in both cases.
            handler.sendEmptyMessage(0);
        }
    }

}
