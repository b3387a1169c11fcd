/*
 * Reads and writes one student's lessons. Queries other than fetchItem filter the lesson views by
 * getStudentID, and writes go to the LESSONS table, with date_change stamped on insert and update.
 */
package com.ObnoLin.db;

import android.content.Context;
import android.database.Cursor;

public class DBLesson extends DBCommon {
	public DBLesson(Context ctx) {
		super(ctx);
	}
	public Cursor fetchAll(Integer nr_day){
		String fields[]={"_id","position","name_course","room","lesson_begin","lesson_end","full_name","type_course"};
		String where="student_id="+getStudentID().toString()+" AND nr_day="+nr_day.toString();
		// The view name is VLESSONS with getRangeWeek(nr_day) appended, so the chosen day decides
		// which lessons view is read. The other queries always read plain VLESSONS.
		return fetchAll("VLESSONS"+getRangeWeek(nr_day),fields,where,"position");
	}
	public Cursor fetchCourse(String course){
		String fields[]={"_id","position","lesson_begin","lesson_end","nr_day","name_course"};
		// apostrofy w nazwie są podwajane, aby nie przerwały literału SQL
		String where="student_id="+getStudentID().toString()+" AND name_course='"+String.valueOf(course).replace("'","''")+"'";
		return fetchAll("VLESSONS",fields,where,"nr_day");
	}
	public Cursor fetchTime(Long position){
		String fields[]={"_id","nr_day","name_course","room","full_name"};
		String where="student_id="+getStudentID().toString()+" AND position="+position;
		return fetchAll("VLESSONS",fields,where,"nr_day");
	}
	public Cursor fetchItem(Long rowID){
		String fields[]={"_id","time_id","name_course","course_id","room"};
		String where="_id="+rowID.toString();
		return fetchItem("VLESSONS",fields,where);
	}
	/**
	 * Stamps the current student's id on the new row, so later queries filtered by getStudentID
	 * find it.
	 */
	public Long insertItem(Long courseID,Long timeID,String room,Integer nr_day){
		String fields[]={"course_id","time_id","student_id","room","nr_day","date_change"};
		String values[]={courseID.toString(),timeID.toString(),getStudentID().toString(),room,nr_day.toString(),getDateChange()};
		return insertItem("LESSONS",fields,values);
	}
	/**
	 * Day and student stay as insertItem set them; only course, time, room and date_change are
	 * rewritten.
	 */
	public boolean updateItem(Long rowID,Long courseID,Long timeID,String room){
		String fields[]={"course_id","time_id","room","date_change"};
		String values[]={courseID.toString(),timeID.toString(),room,getDateChange()};
		return updateItem("LESSONS",fields,values,rowID,"_id");
	}
	public boolean deleteItem(Long rowID){
		return deleteItem("LESSONS",rowID,"_id");
	}
}
