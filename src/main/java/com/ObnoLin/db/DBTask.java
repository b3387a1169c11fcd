/*
 * Builds table names, column lists, WHERE and ORDER BY strings for task records and passes them to
 * the inherited DBCommon helpers. Reads go to VTASKS and writes go to TASKS. Both list queries are
 * limited to the student returned by getStudentID(). The status column holds "0" for open and "1"
 * for closed; the two status updaters switch it, and deleteClose removes rows by the closed value.
 */
package com.ObnoLin.db;

import android.content.Context;
import android.database.Cursor;

public class DBTask extends DBCommon {
	
	/**
	 * Status codes are concatenated unquoted into WHERE clauses and also stored as values. Open is
	 * "0", the same literal that insertItem writes for a new task.
	 */
	private static String TASK_OPEN = "0";
	private static String TASK_CLOSE = "1";
	
	public DBTask(Context mCtx){
		super(mCtx);
	}
	
	/**
	 * Returns only open tasks whose date_event matches the given text with LIKE, so a % or _ in it
	 * acts as a wildcard. Results are ordered newest first.
	 */
	public Cursor fetchAll(String date){
		String table = "VTASKS";
		String[] columns = {"_id", "name_course", "event", "subject", "descr", "status"};
		
		String where = "student_id=" + getStudentID().toString();
		// quotes are doubled so the date stays inside the SQL literal
		where = where + " AND date_event LIKE '" + String.valueOf(date).replace("'", "''") + "'";
		where = where + " AND status=" + TASK_OPEN;
		
		String order = "date_event" + " DESC";
		
		return fetchAll(table, columns, where, order);
	}
	
	/**
	 * A typeTaskID or courseID of 0 drops that filter, so 0 for both returns every task of the
	 * student.
	 */
	public Cursor fetchAll(Integer sortID, Integer typeTaskID, Integer courseID){
		String table = "VTASKS";
		String[] columns = {"_id", "name_course", "date_event", "event", "subject", "descr", "status"};
		
		String where = "student_id=" + getStudentID().toString();
		if (typeTaskID != 0) where = where + " AND " + "typetask_id" + "=" + typeTaskID.toString();
		if (courseID != 0) where = where + " AND " + "course_id" + "=" + courseID.toString();
		
		// sort IDs from 10 upwards pick the same column as sortID - 10
		Integer sort = sortID;
		if (sortID >= 10) sort = sortID - 10;
		
		// Status always sorts first and ascending, so open tasks (0) come before closed ones, and
		// only the second key takes DESC. Example: sortID 1 gives "status,name_course DESC", while
		// sortID 11 gives "status,name_course".
		String order = "status,";
		if (sort == 0) order = order + "date_event";
		if (sort == 1) order = order + "name_course";
		if (sort == 2) order = order + "event";
		if (sortID < 10) order = order + " DESC";
		
		return fetchAll(table, columns, where, order);
	}
	
	public Cursor fetchItem(Long rowID){
		String table = "VTASKS";
		String[] columns = {"_id", "course_id", "name_course", "date_event", "event", "subject", "descr", "status"};
		
		return fetchItem(table, columns, rowID, "_id");
	}
	
	/**
	 * A new task always starts open with status "0" and the current change stamp.
	 */
	public Long insertItem(Long eventID, Long courseID, String date_event, String subject, String descr){
		String table = "TASKS";
		String[] columns = {"student_id", "student_id", "typetask_id", "course_id", "date_event", "subject", "descr", "status", "date_change"};
		String[] values = {getStudentID().toString(), getStudentID().toString(), eventID.toString(), courseID.toString(), date_event, subject, descr, "0", getDateChange()};
		
		return insertItem(table, columns, values);
	}
	
	/**
	 * Leaves status untouched; date_change is refreshed on every edit.
	 */
	public boolean updateItem(Long rowID, Long eventID, Long courseID, String date_event, String subject, String descr){
		String[] columns = {"typetask_id", "course_id", "date_event", "subject", "descr", "date_change"};
		String[] values = {eventID.toString(), courseID.toString(), date_event, subject, descr, getDateChange()};
		
		return updateItem("TASKS", columns, values, rowID, "_id");
	}
	
	public boolean updateStatusClose(Long rowID){
		String table = "TASKS";
		String[] columns = {"status"};
		String[] values = {TASK_CLOSE};
		
		return updateItem(table, columns, values, rowID, "_id");
	}
	
	public boolean updateStatusOpen(Long rowID){
		String table = "TASKS";
		String[] columns = {"status"};
		String[] values = {TASK_OPEN};
		
		return updateItem(table, columns, values, rowID, "_id");
	}
	
	public boolean deleteItem(Long rowID){
		return deleteItem("TASKS", rowID, "_id");
	}
	
	public boolean deleteClose(){
		return deleteItem("TASKS", "status=" + TASK_CLOSE);
	}
	
}
