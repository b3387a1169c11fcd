/*
 * Accesses lesson-time rows in a table named by the caller, so one class serves any table with
 * these columns, filtered to the current student and ordered by position.
 */
package com.ObnoLin.db;

import android.content.Context;
import android.database.Cursor;

public class DBTime extends DBCommon {
	
	private String table;
	
	public DBTime(Context mCtx, String table){
		super(mCtx);
		this.table = table;
	}
	
	public Cursor fetchAll(){
		String[] columns = {"_id", "position", "lesson_begin", "lesson_end", "pause_begin", "pause_end", "pause_width"};
		
		String where = "student_id=" + getStudentID().toString();
		
		String order = "position";
		
		return fetchAll(table, columns, where, order);
	}
	
	/**
	 * Returns only the lesson columns; the pause columns come back only from fetchAll.
	 */
	public Cursor fetchItem(Long rowID){
		String[] columns = {"_id", "position", "lesson_begin", "lesson_end"};
		String selection = "_id=" + rowID.toString();
		return fetchItem(table, columns, selection);
	}
	
	/**
	 * Only the begin and end times change, with position and the pause fields left as they are.
	 */
	public boolean updateItem(Long rowID, String timeBegin, String timeEnd){
		String[] columns = {"lesson_begin", "lesson_end", "date_change"};
		String[] values = {timeBegin, timeEnd, getDateChange()};
		boolean ret = updateItem(table, columns, values, rowID, "_id");
		return ret;
	}
	
}
