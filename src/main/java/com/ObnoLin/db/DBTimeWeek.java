/*
 * Lists the current student's TIMES_WEEK rows by position and lets only a row's range column be
 * changed, stamping date_change on each edit.
 */
package com.ObnoLin.db;

import android.content.Context;
import android.database.Cursor;

public class DBTimeWeek extends DBCommon {
	
	public DBTimeWeek(Context mCtx){
		super(mCtx);
	}
	
	public Cursor fetchAll(){
		String table = "TIMES_WEEK";
		String[] columns = {"_id", "position", "day", "range"};
		
		String where = "student_id=" + getStudentID().toString();
		
		String order = "position";
		
		return fetchAll(table, columns, where, order);
	}
	
	public Cursor fetchItem(Long rowID){
		String table = "TIMES_WEEK";
		String[] columns = {"_id", "position", "day", "range"};
		// The lookup is by _id alone, without the student filter that fetchAll uses.
		String selection = "_id=" + rowID.toString();
		return fetchItem(table, columns, selection);
	}
	
	public boolean updateItem(Long rowID, String range){
		String table = "TIMES_WEEK";
		String[] columns = {"range", "date_change"};
		String[] values = {range, getDateChange()};
		return updateItem(table, columns, values, rowID, "_id");
	}
	
}
