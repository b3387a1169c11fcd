/*
 * Has no layout of its own. It flips the stored widget offset between 0 and 6, then broadcasts
 * UPDATE_ON_DEMAND with that offset as recStart so WGLesson redraws, and finishes at once.
 */
package com.ObnoLin.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ObnoLin.db.DBCommon;

public class ScrollLesson extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DBCommon db = new DBCommon(this);
		db.open();
		Long pos = db.getWidgetPos();
		int recStart;
		
		// toggle the widget between the first and the second page of six lessons
		if (pos == 0) {
			db.setWidgetPos(6L);
			recStart = 6;
		} else {
			// Any stored value other than 0 resets to 0.
			db.setWidgetPos(0L);
			recStart = 0;
		}
		
		db.close();
		
		Intent intent = new Intent();
		intent.putExtra("recStart", recStart);
		
		intent.setAction(WGLesson.UPDATE_ON_DEMAND);
		sendBroadcast(intent);
	    
        finish();
	}
	
}
