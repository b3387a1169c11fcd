/*
 * Lets the user pick, with two radio buttons on an untitled screen, whether the HTML timetable
 * shows the course type, and returns the answer to Lesson as the boolean extra "result" with
 * RESULT_OK.
 */
package com.ObnoLin.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvelix.boand.listener.FinishListener;

public class LessonCfgView extends Activity {
	private RadioButton mNo;
	private RadioButton mYes;
	private Button mOK;
	private Button mCancel;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or Android rejects the feature request; the layout's
		// custom_title takes the place of the title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lesson_cfg_view);
		
		
		// ZMIANA TYTUŁU
		((TextView) findViewById(R.id.custom_title))
				.setText("Wybierz");
		mNo = (RadioButton) findViewById(R.id.rb_no_type_course);
		mYes = (RadioButton) findViewById(R.id.rb_yes_type_course);
		
		mOK = (Button) findViewById(R.id.button_save);
		mOK.setText(R.string.button_ok);
		mOK.setOnClickListener(new OKListenerEdit());

		mCancel = (Button) findViewById(R.id.button_cancel);
		mCancel.setOnClickListener(new FinishListener(this));


	}

	/**
	 * If mYes is checked, or neither button is, result stays false and Lesson exports all six
	 * columns.
	 */
	protected class OKListenerEdit implements View.OnClickListener {
		public void onClick(View v) {

			// True when the "no" button is checked: Lesson then leaves out the type_course column.
			boolean result = false;
			if (mNo.isChecked())
				result = true;
			
			
			Intent intent = new Intent();
			intent.putExtra("result", result);
			setResult(RESULT_OK, intent);
			finish();

		}
	}

}
