/*
 * Draws a home-screen widget that lists today's lessons, six rows at a time. Both onUpdate and the
 * UPDATE_ON_DEMAND path of onReceive follow the same order. First, initUpdate fills the shared
 * fields: day index, day name, an open DBLesson and its cursor. Then updateWidget renders each
 * widget id from those fields, and doneUpdate closes the cursor and the database. recStart is the
 * number of lessons skipped before the six shown, and recStartText is the arrow on the scroll
 * control, taken from the stored widget position or from the broadcast extra.
 */
package com.ObnoLin.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.ObnoLin.Main;
import com.ObnoLin.app.R;
import com.ObnoLin.app.Status;
import com.ObnoLin.app.TimeTab;
import com.ObnoLin.db.DBLesson;

import java.util.Calendar;

public class WGLesson extends AppWidgetProvider {
	
	/**
	 * ScrollLesson broadcasts this action to force a redraw with a new starting offset.
	 */
	public static final String UPDATE_ON_DEMAND = "com.ObnoLin.widget.UPDATE_ON_DEMAND";
	
	private Integer dayID;
	private String day;
	private Resources res;
	private DBLesson db;
	private Cursor cursor;
	
	/**
	 * Six rows of four view ids: position, course name, begin time and room. updateWidget hides
	 * all of them before filling in up to six.
	 */
	private int[][] tv = {
			{R.id.time_position1, R.id.lesson_name1, R.id.time_time_begin1, R.id.lesson_room1}, 
			{R.id.time_position2, R.id.lesson_name2, R.id.time_time_begin2, R.id.lesson_room2}, 
			{R.id.time_position3, R.id.lesson_name3, R.id.time_time_begin3, R.id.lesson_room3}, 
			{R.id.time_position4, R.id.lesson_name4, R.id.time_time_begin4, R.id.lesson_room4}, 
			{R.id.time_position5, R.id.lesson_name5, R.id.time_time_begin5, R.id.lesson_room5}, 
			{R.id.time_position6, R.id.lesson_name6, R.id.time_time_begin6, R.id.lesson_room6}
	};
	
	private int recStart = 0;
	private String recStartText = "--->>>";
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		// If setup fails, nothing is drawn and doneUpdate is skipped.
		if (initUpdate(context)){
			
			for (int i=0; i<appWidgetIds.length; i++) updateWidget(context, appWidgetIds[i], appWidgetManager);
			
			doneUpdate();
			
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive still routes the standard widget broadcasts to onUpdate; only
		// UPDATE_ON_DEMAND is handled here.
		super.onReceive(context, intent);
		
	    if (intent.getAction().equals(UPDATE_ON_DEMAND)){
	    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	    	ComponentName componentName = new ComponentName(context, WGLesson.class);
	    	int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
	    	if (initUpdate(context)) {
	    		Bundle bundle = intent.getExtras();
	    		// The extra overrides the arrow that initUpdate set from the stored position;
	    		// without extras, recStart keeps its current value.
	    		if (bundle != null){
	    			recStart = bundle.getInt("recStart");
	    			if (recStart == 0) recStartText = "--->>>"; else recStartText = "<<<---";
	    		}
	    		for (int i=0; i<appWidgetIds.length; i++) updateWidget(context, appWidgetIds[i], appWidgetManager);
	    		doneUpdate();
	    	}
	    }
	    
	}
	
	/**
	 * Any exception during setup, such as a failure opening the database, makes this return false
	 * so callers skip drawing.
	 */
	private boolean initUpdate(Context context){
		try {
			// Monday = 1 ... Sunday = 7
			dayID = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			// Calendar numbers Sunday 1 through Saturday 7, so subtracting 1 turns Tuesday's 3
			// into 2, and Sunday becomes 0, which is remapped to 7. week[dayID-1] then picks the
			// name with Monday at index 0.
			dayID = dayID - 1;
			if (dayID == 0) dayID = 7;
			res = context.getResources();
			String[] week = res.getStringArray(R.array.tab_week);
			day = week[dayID-1];
			db = new DBLesson(context);
			db.open();
			if (db.getWidgetPos() == 0) recStartText = "--->>>"; else recStartText = "<<<---";
			cursor = db.fetchAll(dayID);
			return true;
		} catch(Exception e) {
			return false;
		}
	}
	
	/**
	 * Must run after the drawing loop, since updateWidget and displayLesson read the cursor and
	 * the database.
	 */
	private void doneUpdate(){
		cursor.close();
		db.close();
	}
	
	private void updateWidget(Context context, int appWidgetId, AppWidgetManager appWidgetManager){
	      RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.wg_lesson);
	      
	      for (int iterTv=0; iterTv<tv.length; iterTv++) {
	  		for (int iterTvField=0; iterTvField<4; iterTvField++) {
	  			views.setViewVisibility(tv[iterTv][iterTvField], View.INVISIBLE);
	  		}
	  	  }
	      views.setViewVisibility(R.id.tvScroll, View.INVISIBLE);
	  	  views.setViewVisibility(R.id.tvStatus, View.INVISIBLE);
	  	  
	  	  // Only the last character of the week range name goes into the title.
	  	  String zestaw = db.getNameRangeWeek(dayID);
	  	  zestaw = zestaw.substring(zestaw.length()-1, zestaw.length());
		  
		  Intent intentMain = new Intent(context, Main.class);
		  PendingIntent pendingIntentMain = PendingIntent.getActivity(context, 0, intentMain, 0);
		  
		  views.setTextViewText(R.id.tvTitle, db.getStudent() + ", " + day + ", " + zestaw);
		  views.setOnClickPendingIntent(R.id.tvTitle, pendingIntentMain);
		  views.setViewVisibility(R.id.tvTitle, View.VISIBLE);
		  
		  // With no lessons today, only the title stays visible.
		  if (cursor.getCount() > 0) {
		  
			  // The status text spans from the first lesson's begin to the last lesson's end, for
			  // example 08:00 - 13:30.
			  cursor.moveToFirst(); String time_begin = db.readString(cursor, "lesson_begin");
			  cursor.moveToLast();  String time_end = db.readString(cursor, "lesson_end");
			  
			  cursor.moveToFirst();
			  
			  Intent intentStatus = new Intent(context, Status.class);
			  PendingIntent pendingIntentStatus = PendingIntent.getActivity(context, 0, intentStatus, 0);
			  
			  views.setTextViewText(R.id.tvStatus, time_begin + " - " + time_end);
			  views.setOnClickPendingIntent(R.id.tvStatus, pendingIntentStatus);
			  views.setViewVisibility(R.id.tvStatus, View.VISIBLE);
			  
			  // The scroll control appears only when there are more than six lessons to page
			  // through.
			  if (cursor.getCount() > 6) {
			  	  
				  Intent intentDown = new Intent(context, ScrollLesson.class);
				  PendingIntent pendingIntentDown = PendingIntent.getActivity(context, 0, intentDown, 0);
				  
				  views.setTextViewText(R.id.tvScroll, recStartText);
				  views.setViewVisibility(R.id.tvScroll, View.VISIBLE);
				  
				  views.setOnClickPendingIntent(R.id.tvScroll, pendingIntentDown);
				  
			  }
			  
			  // Skips recStart rows. For example, with 8 lessons and recStart 6, display starts at
			  // the seventh row and shows two lessons.
			  for (int skok = 0; skok < recStart; skok++) cursor.moveToNext();
			  
			  displayLesson(context, views);
		  
		  }
		  
	      appWidgetManager.updateAppWidget(appWidgetId, views);
	}
	
	private void displayLesson(Context context, RemoteViews views){
		
		String course;
		String room;
		
		// Shows at most six rows from the cursor's current position, stopping after the last row
		// so the remaining slots stay hidden.
		for (int iterLesson = 0; iterLesson < 6; iterLesson++) {
			
			Intent intentET = new Intent(context, ETTab.class);
			PendingIntent pendingIntentET = PendingIntent.getActivity(context, 0, intentET, 0);
			
			Intent intentTime = new Intent(context, TimeTab.class);
			PendingIntent pendingIntentTime = PendingIntent.getActivity(context, 0, intentTime, 0);
			
			views.setTextViewText(tv[iterLesson][0], db.readString(cursor, "position"));
			views.setViewVisibility(tv[iterLesson][0], View.VISIBLE);
			
			// Position and begin time open TimeTab, the course name opens ETTab, and the room has
			// no click target.
			views.setOnClickPendingIntent(tv[iterLesson][0], pendingIntentTime);
			
			course = db.readString(cursor, "name_course");
			// Names longer than 16 characters are cut to 16 plus a dot, so a 20-character name
			// shows as 17 characters.
			if (course.length() > 16) course = course.substring(0, 16) + ".";
			views.setTextViewText(tv[iterLesson][1], course);
			views.setViewVisibility(tv[iterLesson][1], View.VISIBLE);
			
			views.setOnClickPendingIntent(tv[iterLesson][1], pendingIntentET);
			
			views.setTextViewText(tv[iterLesson][2], db.readString(cursor, "lesson_begin"));
			views.setViewVisibility(tv[iterLesson][2], View.VISIBLE);
			
			views.setOnClickPendingIntent(tv[iterLesson][2], pendingIntentTime);
			
			room = db.readString(cursor, "room");
			// Rooms longer than 4 characters keep their first 3 plus a dot, so A1234 becomes A12.
			if (room.length() > 4) room = room.substring(0, 3) + ".";
			views.setTextViewText(tv[iterLesson][3], room);
			views.setViewVisibility(tv[iterLesson][3], View.VISIBLE);
			
			if (cursor.isLast()) break;
			
			cursor.moveToNext();
			
		}
		
	}
	
}
