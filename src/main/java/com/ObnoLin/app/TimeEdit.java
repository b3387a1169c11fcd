/*
 * Edits the begin and end times of one existing row in the DBTime table named by the mTable extra,
 * picked by mRowId. onCreate opens the database, keeps the row's cursor until onDestroy, titles
 * the screen with the row's position and loads both stored times into 24-hour TimePickers. OK
 * saves only when begin is earlier than end: it shows a progress dialog the user cannot cancel,
 * then a worker thread writes both times, recalculates pauses for the table, broadcasts
 * WGLesson.UPDATE_ON_DEMAND and finishes. A Handler created on the main thread then dismisses the
 * dialog.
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
import android.widget.TextView;
import android.widget.TimePicker;

import com.ObnoLin.db.DBTime;
import com.ObnoLin.widget.WGLesson;
import com.zenvelix.boand.listener.FinishListener;
import com.zenvelix.boand.utl.Utl;

public class TimeEdit extends Activity {
	private Button mOK;
	private Button mCancel;
	private Long mRowId;
	private String mTable;
	private DBTime db;
	private Cursor cursor;
	private Context context;
	private TimePicker mTimeBegin;
	private TimePicker mTimeEnd;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		context = this;
		Bundle extras = getIntent().getExtras();
		mRowId = extras.getLong("mRowId");
		mTable = extras.getString("mTable");
		Resources res = context.getResources();
		db = new DBTime(context, mTable);
		db.open();
		// The cursor must be fetched before the title and setTime calls, which both read from it.
		cursor = db.fetchItem(mRowId);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.time_edit);
		TextView mTitle1 = (TextView) findViewById(R.id.custom_title);
		mTitle1.setText(db.readString(cursor, "position") + " " + 
				res.getString(R.string.label_position2));

		mTimeBegin = (TimePicker) findViewById(R.id.TimePicker01);
		setTime(mTimeBegin,"lesson_begin");
		
		mTimeEnd = (TimePicker) findViewById(R.id.TimePicker02);
		setTime(mTimeEnd,"lesson_end");
		
		mOK = (Button) findViewById(R.id.button_save);
		// The listener is built here on the main thread, so the Handler it creates as a field is
		// bound to the main thread.
		mOK.setOnClickListener(new OKListenerEdit(this,getResources()));
		mCancel = (Button) findViewById(R.id.button_cancel);
		mCancel.setOnClickListener(new FinishListener(this));
	}

	@Override
	public void onDestroy() {
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		super.onDestroy();
	}

	private void setTime(TimePicker tp,String field){
		String t = db.readString(cursor, field);
		// Expects the stored text as HH:MM with a two-digit hour. For example "08:45" gives hour
		// "08" and minutes "45", which parse to 8 and 45.
		String hh = t.substring(0,2);
		String mi = t.substring(3);
		tp.setIs24HourView(true);
		tp.setCurrentHour(new Integer(hh));
		tp.setCurrentMinute(new Integer(mi));
	}
	
	private String getTime(TimePicker tp){
		Integer hh = tp.getCurrentHour();
		Integer mi = tp.getCurrentMinute();
		
		return Utl.pad(hh) + ":" + Utl.pad(mi);
	}
	
	private boolean ctrlTime(TimePicker tpBegin,TimePicker tpEnd){
		String timeBegin = getTime(tpBegin);
		String timeEnd = getTime(tpEnd);
		
		// The times are compared as text, which matches clock order for same-width strings:
		// "09:30" comes before "10:00". Equal times fail the check, so nothing is saved.
		return timeBegin.compareTo(timeEnd) < 0;
	}
	
	protected class OKListenerEdit implements View.OnClickListener, Runnable {
		private Context context;
		private Resources res;
		
		public OKListenerEdit(Context context,Resources res){
			this.context = context;
			this.res = res;
		}
		
		private ProgressDialog pd;
		
		@Override
		public void onClick(View v) {
			// Updates record into the database
			// and close the edit form
			if (ctrlTime(mTimeBegin,mTimeEnd)){
				// The last two arguments make the dialog indeterminate and not cancelable, so only
				// the handler can close it.
				pd = ProgressDialog.show(context,
						res.getString(R.string.msg_wait),
						res.getString(R.string.msg_commit), true,false);
				// The database writes and the broadcast run off the main thread while the dialog
				// is shown.
				Thread thread = new Thread(this);
				thread.start();	
			}
		}

		@Override
		public void run() {
			db.updateItem(mRowId,getTime(mTimeBegin),getTime(mTimeEnd));
			// Pauses are recalculated after the update, so they reflect the new begin and end
			// times.
			db.calculatePause(mTable);

			Intent intent = new Intent();
			intent.setAction(WGLesson.UPDATE_ON_DEMAND);
			sendBroadcast(intent);
			
			finish();
			// The dialog is dismissed through the handler, because dismiss has to run on the
			// thread that owns the dialog, not on this worker thread.
			handler.sendEmptyMessage(0);
		}
		
		public Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// pd is assigned in onClick before the thread starts, so it is set by the time
				// this message arrives.
				pd.dismiss();
			}
		};
	}
}
