/*
 * Keeps the student list and the rows that belong to each student. insertItem adds the STUDENTS
 * row and seeds the new student's default times, week days, course types, courses, work types,
 * degrees and task types from Env and string resources. It then makes that student current and
 * computes its pauses. deleteItem clears the student from STUDENTS and twelve per-student tables,
 * then chooses which student is current next.
 */
package com.ObnoLin.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import com.ObnoLin.Env;
import com.ObnoLin.app.R;

public class DBStudent extends DBCommon
{
	public DBStudent(Context ctx) {
		super(ctx);
	}
	/**
	 * Also used by deleteItem to see which students remain.
	 */
	public Cursor fetchAll() {
		String fields[]={"_id","first_name","last_name","classroom"};
		return fetchAll("STUDENTS",fields);
	}
	public Cursor fetchItem(Long rowID) {
		String fields[]={"_id","first_name","last_name","classroom"};
		return fetchItem("STUDENTS",fields,"_id="+rowID.toString());
	}
	public Long insertItem(String first_name,String last_name,String classroom){
		String[] fields={"first_name","last_name","classroom","date_change"};
		String[] values={first_name,last_name,classroom,getDateChange()};
		Long id=insertItem("STUDENTS",fields,values);
		// The new student becomes the current one only after its default rows exist. Its pauses
		// are computed then, since calculatePause works on the current student.
		createStudent(id);
		setStudentID(id);
		calculatePause("TIMES");
		calculatePause("TIMES_B");
		return id;
	}
	/**
	 * Each seeded row carries the new student's id and its own date_change from getDateChange, so
	 * the defaults belong to that student alone.
	 */
	private void createStudent(Long id)
	{
		int i;
		// uzupełnienie tabeli TIMES
		for(i=0;i<Env.DICT_TIME.length;i++){
			ContentValues contentValues=new ContentValues();
			contentValues.put("student_id",id);
			contentValues.put("position",Env.DICT_TIME[i][0]);
			contentValues.put("lesson_begin",Env.DICT_TIME[i][1]);
			contentValues.put("lesson_end",Env.DICT_TIME[i][2]);
			contentValues.put("date_change",getDateChange());
			insertItem("TIMES",contentValues);
		}
		// uzupełnienie tabeli TIMES_B
		for(i=0;i<Env.DICT_TIME_B.length;i++){
			ContentValues contentValues=new ContentValues();
			contentValues.put("student_id",id);
			contentValues.put("position",Env.DICT_TIME_B[i][0]);
			contentValues.put("lesson_begin",Env.DICT_TIME_B[i][1]);
			contentValues.put("lesson_end",Env.DICT_TIME_B[i][2]);
			contentValues.put("date_change",getDateChange());
			insertItem("TIMES_B",contentValues);
		}
		// uzupełnienie tabeli TIMES_WEEK
		Resources res = ctx.getResources();
		final String[] tab_week=res.getStringArray(R.array.tab_week);
		// Positions run 1 to 7 and take their names from tab_week[0] to tab_week[6], so that array
		// needs at least seven entries. Every day starts in range A.
		for(i=1;i<8;i++){
			ContentValues contentValues=new ContentValues();
			contentValues.put("student_id",id);
			contentValues.put("position",i);
			contentValues.put("day",tab_week[i-1]);
			contentValues.put("range","A");
			contentValues.put("date_change",getDateChange());
			insertItem("TIMES_WEEK",contentValues);
		}
		// uzupełnienie tabeli TYPECOURSES
		final String[] typecourse=res.getStringArray(R.array.tab_typecourse);
		// Holds the id of the first type course inserted, and every default course below is linked
		// to it. If that first row gets id 5, each seeded course has type_course_id 5. With an
		// empty tab_typecourse it stays 0.
		Long type_course_id=0L;
		for(i=0;i<typecourse.length;i++){
			ContentValues contentValues=new ContentValues();
			contentValues.put("student_id",id);
			contentValues.put("type_course",typecourse[i]);
			contentValues.put("date_change",getDateChange());
			Long rec=insertItem("TYPECOURSES",contentValues);
			if(type_course_id.longValue()==0) type_course_id=rec;
		}
		// uzupełnienie tabeli COURSES
		final String[] course=res.getStringArray(R.array.tab_course);
		for(i=0;i<course.length;i++){
			ContentValues contentValues=new ContentValues();
			contentValues.put("student_id",id);
			contentValues.put("name_course",course[i]);
			contentValues.put("is_estimate","T");
			contentValues.put("type_course_id",type_course_id);
			contentValues.put("date_change",getDateChange());
			insertItem("COURSES",contentValues);
		}
		// uzupełnienie tabeli TYPEWORKS
		final String[] typework=res.getStringArray(R.array.tab_typework);
		for(i=0;i<typework.length;i++){
			ContentValues contentValues=new ContentValues();
			contentValues.put("student_id",id);
			contentValues.put("name_work",typework[i]);
			contentValues.put("date_change",getDateChange());
			insertItem("TYPEWORKS",contentValues);
		}
		// uzupełnienie tabeli TYPEDEGRESS
		final String[] typedegres=res.getStringArray(R.array.tab_typedegres);
		for(i=0;i<typedegres.length;i++){
			ContentValues contentValues=new ContentValues();
			contentValues.put("student_id",id);
			contentValues.put("degres",typedegres[i]);
			contentValues.put("date_change",getDateChange());
			insertItem("TYPEDEGRESS",contentValues);
		}
		// uzupełnienie tabeli TYPETASKS
		final String[] typetask=res.getStringArray(R.array.tab_typetask);
		for(i=0;i<typetask.length;i++){
			ContentValues contentValues=new ContentValues();
			contentValues.put("student_id",id);
			contentValues.put("event",typetask[i]);
			contentValues.put("date_change",getDateChange());
			insertItem("TYPETASKS",contentValues);
		}
	}
	public boolean updateItem(Long rowID,String first_name,String last_name,String classroom){
		// Unlike insertItem, this update writes no date_change, so that column keeps its earlier
		// value.
		String[] fields={"first_name","last_name","classroom"};
		String[] values={first_name,last_name,classroom};
		return updateItem("STUDENTS",fields,values,rowID,"_id");
	}
	public boolean deleteItem(Long rowID){
		// Read before any rows go, so the current student can be kept when a different one is
		// deleted.
		Long actual=getStudentID();
		deleteItem("STUDENTS",rowID,"_id");
		// Rows are removed by student_id from twelve tables; PARAMS has no student_id column and
		// is not touched.
		deleteItem("TIMES",rowID,"student_id");
		deleteItem("TIMES_B",rowID,"student_id");
		deleteItem("TIMES_WEEK",rowID,"student_id");
		deleteItem("TEACHERS",rowID,"student_id");
		deleteItem("COURSES",rowID,"student_id");
		deleteItem("LESSONS",rowID,"student_id");
		deleteItem("ESTIMATES",rowID,"student_id");
		deleteItem("TASKS",rowID,"student_id");
		deleteItem("TYPEWORKS",rowID,"student_id");
		deleteItem("TYPEDEGRESS",rowID,"student_id");
		deleteItem("TYPETASKS",rowID,"student_id");
		deleteItem("TYPECOURSES",rowID,"student_id");
		// When no students remain, the current id falls back to 0. Otherwise the id read before
		// deleting is set again, or the first remaining student's when that one was deleted. The
		// method always returns true.
		Cursor cursor=fetchAll();
		if(cursor.getCount()==0){
			setStudentID(0L);
		}else{
			cursor.moveToFirst();
			// Example: with student 4 current, deleting 4 makes the cursor's first row current,
			// while deleting 3 keeps 4.
			setStudentID(actual.equals(rowID)?readLong(cursor,"_id"):actual);
		}
		cursor.close();
		return true;
	}
}
