/*
 * Shows a form with the five teacher fields and saves it through DBTeacher, for both adding and
 * changing a teacher. The caller passes a title resource id and, for an edit, the row id as
 * mRowId. A row id of 0, which is also what a missing key reads as, leaves the form empty and
 * makes OK insert. Any other id preloads the fields from that row and makes OK update it. The
 * database and the preload cursor stay open until onDestroy.
 */
package com.ObnoLin.app;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ObnoLin.db.DBTeacher;
import com.zenvelix.boand.listener.FinishListener;

public class TeacherEdit extends Activity {
	private Button mOK;
	private Button mCancel;
	private EditText mLastName;
	private EditText mFirstName;
	private EditText mDoctor;
	private EditText mPhone;
	private EditText mEmail;
	private Long mRowId;
	private DBTeacher db;
	private Cursor cursor;
	private Context context;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		context = this;
		Bundle extras = getIntent().getExtras();
		int mTitle = extras.getInt("mTitle");
		// getLong gives 0 when the key is absent, which is how Teacher's insert button asks for a
		// new record.
		mRowId = extras.getLong("mRowId");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teacher_edit);
		TextView mTitle1 = (TextView) findViewById(R.id.custom_title);
		mTitle1.setText(mTitle);
		db = new DBTeacher(context);
		db.open();

		mLastName = (EditText) findViewById(R.id.teacher_last_name);
		mFirstName = (EditText) findViewById(R.id.teacher_first_name);
		mDoctor = (EditText) findViewById(R.id.teacher_doctor);
		mPhone = (EditText) findViewById(R.id.teacher_phone);
		mEmail = (EditText) findViewById(R.id.teacher_email);

		// Only an edit fetches a row, so cursor stays null for an insert.
		if (mRowId != 0) {
			cursor = db.fetchItem(mRowId);
			mLastName.setText(db.readString(cursor, "last_name"));
			mFirstName.setText(db.readString(cursor,
					"first_name"));
			mDoctor.setText(db.readString(cursor, "doctor"));
			mPhone.setText(db.readString(cursor, "phone"));
			mEmail.setText(db.readString(cursor, "email"));
		}

		mOK = (Button) findViewById(R.id.button_save);
		mOK.setOnClickListener(new OKListenerEdit());
		mCancel = (Button) findViewById(R.id.button_cancel);
		mCancel.setOnClickListener(new FinishListener(this));
	}

	protected class OKListenerEdit implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Updates record into the database
			// and close the edit form
			String last_name = mLastName.getText().toString();
			String first_name = mFirstName.getText().toString();
			String doctor = mDoctor.getText().toString();
			String phone = mPhone.getText().toString();
			String email = mEmail.getText().toString();
			// A last name that is empty or only spaces stops the save and keeps the form open with
			// no message, e.g. "  " trims to "". The other fields may be empty, and the untrimmed
			// text is what gets stored.
			if (!last_name.trim().equals("")) {
				if (mRowId == 0)
					db.insertItem(last_name, first_name, doctor, phone, email);
				else
					db.updateItem(mRowId, last_name, first_name, doctor, phone,
							email);

				// Finishing returns to Teacher, whose onActivityResult re-reads the list so the
				// change shows.
				finish();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// The null check covers the insert path, where no cursor was fetched.
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		super.onDestroy();
	}
	
}
