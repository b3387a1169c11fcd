/*
 * Reads and writes the current student's TEACHERS rows through DBCommon helpers, listing them by
 * last name.
 */
package com.ObnoLin.db;

import android.content.Context;
import android.database.Cursor;

public class DBTeacher extends DBCommon {
	
	public DBTeacher(Context mCtx){
		super(mCtx);
	}
	
	public Cursor fetchAll(){
		String table = "TEACHERS";
		String[] columns = {"_id", "last_name", "first_name", "doctor", "phone", "email"};
		
		String where = "student_id=" + getStudentID().toString();
		
		String order = "last_name";
		
		return fetchAll(table, columns, where, order);
	}
	
	public Cursor fetchItem(Long rowID){
		String table = "TEACHERS";
		String[] columns = {"_id", "last_name", "first_name", "doctor", "phone", "email"};
		// The lookup is by _id alone, without the student filter that fetchAll applies.
		String selection = "_id=" + rowID.toString();
		return fetchItem(table, columns, selection);
	}
	
	public Long insertItem(String last_name, String first_name, String doctor, String phone, String email){
		String table = "TEACHERS";
		String[] columns = {"student_id", "last_name", "first_name", "doctor", "phone", "email", "date_change"};
		String[] values = {getStudentID().toString(), last_name, first_name, doctor, phone, email, getDateChange()};
		
		return insertItem(table, columns, values);
	}
	
	public boolean updateItem(Long rowID, String last_name, String first_name, String doctor, String phone, String email){
		String table = "TEACHERS";
		String[] columns = {"last_name", "first_name", "doctor", "phone", "email", "date_change"};
		String[] values = {last_name, first_name, doctor, phone, email, getDateChange()};
		
		return updateItem(table, columns, values, rowID, "_id");
	}
	
	/**
	 * Before the teacher row is deleted, this student's COURSES rows that point at the teacher get
	 * teacher_id written from a one-element array whose element is null, which detaches them. The
	 * result of that update is ignored, so the return value reflects only the TEACHERS delete.
	 */
	public boolean deleteItem(Long rowID){
		String table = "COURSES";
		String[] columns = {"teacher_id"};
		String[] values = new String[1];
		String where = "student_id=" + getStudentID().toString() + " AND " + "teacher_id" + "=" + rowID.toString();
		updateItem(table, columns, values, where);
		return deleteItem("TEACHERS", rowID, "_id");
	}
	
}
