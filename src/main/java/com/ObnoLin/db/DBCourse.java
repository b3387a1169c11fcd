/*
 * Reads and writes the current student's courses. Lists come from the VCOURSES view sorted by
 * name_course, either all courses or only those of one teacher. Single reads and all writes use
 * the COURSES table, and each insert or update stamps date_change. Deletion is refused while a
 * lesson still refers to the course.
 */
package com.ObnoLin.db;

import android.content.Context;
import android.database.Cursor;

public class DBCourse  extends DBCommon{

	public DBCourse(Context ctx) {
		super(ctx);		
	}

	/**
	 * Returns the full course list with teacher and type columns for the current student.
	 */
	public Cursor fetchAll(){			
		String[] fields={"_id","name_course","doctor","first_name","last_name","type_course"};		
		String where="student_id="+getStudentID().toString();	
		Cursor ret=fetchAll("VCOURSES", fields,where,"name_course");	
		return ret;
	}
	
	public Cursor fetchAll(Long idTeacher){			
		String[] fields={"_id","name_course"};		
		String where="student_id="+getStudentID().toString()+
					 " AND teacher_id="+idTeacher.toString();					
		
		Cursor ret=fetchAll("VCOURSES", fields,where,"name_course");	
		return ret;
	}
	
	/**
	 * Reads the raw COURSES row by _id, without filtering by student.
	 */
	public Cursor fetchItem(Long idCourse){
		
		String[] fields={"_id","name_course","teacher_id","type_course_id"};		
		return fetchItem("COURSES", fields,"_id="+idCourse.toString());			
	}
	
		
	public Long insertItem(String name_course,Long teacher_id, Long type_course_id){

		// Reads the _id of the current student's first type course.
		Cursor cTypeCourse=fetchAll("TYPECOURSES", new String[]{"_id"}, "student_id="+getStudentID().toString());
		cTypeCourse.moveToFirst();
		Long type_course_default=readLong(cTypeCourse, "_id");
		cTypeCourse.close();
		
		String[] fields={"student_id","name_course","teacher_id","type_course_id","is_estimate","type_course_id","date_change"};
		String[] values={getStudentID().toString(),name_course,teacher_id.toString(),type_course_default.toString(),"T",type_course_id.toString(),getDateChange()};		
		return insertItem("COURSES", fields, values);
	}

	
	/**
	 * Overwrites name, teacher and type course of the course with this _id and stamps date_change.
	 */
	public boolean updateItem(Long idCourse, String name_course, Long teacher_id,Long type_course_id){
		String[] fields={"name_course","teacher_id","type_course_id","date_change"};
		String[] values={name_course,teacher_id.toString(),type_course_id.toString(),getDateChange()};
		return updateItem("COURSES", fields, values, idCourse, "_id");
	}
	
	// a course still used by lessons is not deleted
	public boolean deleteItem(Long idCourse){
		// Counts this student's lessons that use the course.
		Cursor c=fetchItem("LESSONS",new String[]{"_id"},"student_id="+getStudentID().toString()+" AND course_id="+idCourse.toString());
		
		int count=c.getCount();
		c.close();
		if(count==0){
			return deleteItem("COURSES",idCourse,"_id");
		}else	
		return false;
	}
	
	
	/**
	 * Sets is_estimate to "T" and the given type course on every course of the given student.
	 */
	public void ustawZnak(Long student_id, Long type_course_id){
		String[] fields={"is_estimate","type_course_id","date_change"};
		String[] values={"T",type_course_id.toString(),getDateChange()};		
		updateItem("COURSES", fields, values, "student_id="+student_id.toString());
	}		
	
			
}
