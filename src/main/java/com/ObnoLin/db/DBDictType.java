/*
 * Handles four per-student lists of types in one place: TYPEWORKS, TYPEDEGRESS, TYPETASKS and
 * TYPECOURSES. The table name passed as dict picks the column lists used to read, insert and
 * update, so one set of methods serves all four tables. Deletion first checks, by dict, whether
 * ESTIMATES, TASKS or COURSES still refer to the entry. Each write stamps date_change.
 */
package com.ObnoLin.db;

import android.content.Context;
import android.database.Cursor;

public class DBDictType extends DBCommon{

	public DBDictType(Context ctx) {
		super(ctx);	
	}

	/**
	 * A name outside the four tables gives an empty column list. The returned arrays are clones,
	 * so callers cannot change the shared lists.
	 */
	private String[] getFields(String dict){
		
		if(dict.equals("TYPEWORKS")) return fieldsTypeWork.clone();
		if(dict.equals("TYPEDEGRESS")) return fieldsTypeDegres.clone();
		if(dict.equals("TYPETASKS")) return fieldsTypeTask.clone();
		if(dict.equals("TYPECOURSES")) return fieldsTypeCourse.clone();
		return new String[]{};
	}
	
	private String[] getInsertFields(String dict){
		
		if(dict.equals("TYPEWORKS")) return fieldsInsertTypeWork.clone();
		if(dict.equals("TYPEDEGRESS")) return fieldsInsertTypeDegres.clone();
		if(dict.equals("TYPETASKS")) return fieldsInsertTypeTask.clone();
		if(dict.equals("TYPECOURSES")) return fieldsInsertTypeCourse.clone();
		return new String[]{};
	}	
		
	private String[] getUpdateFields(String dict){
		if(dict.equals("TYPEWORKS")) return fieldsUpdateTypeWork.clone();
		if(dict.equals("TYPEDEGRESS")) return fieldsUpdateTypeDegres.clone();
		if(dict.equals("TYPETASKS")) return fieldsUpdateTypeTask.clone();
		if(dict.equals("TYPECOURSES")) return fieldsUpdateTypeCourse.clone();
		return new String[]{};
	}	

	public Cursor fetchAll(String dict){			
		String[] fields=getFields(dict);		
		String where="student_id="+getStudentID().toString();		
		Cursor ret=fetchAll(dict, fields, where);
		return ret;
		
	}
	
	public Cursor fetchItem(String dict,Long idType){		
		String[] fields=getFields(dict);		
		String where="_id="+idType.toString();		
		Cursor ret=fetchItem(dict, fields, where);
		return ret;	
	}
	
	/**
	 * The values follow the shared insert column order: student_id, then the name column, then
	 * date_change.
	 */
	public Long insertItem(String dict, String name){		
		String[] values={getStudentID().toString(),name,getDateChange()};
		return insertItem(dict, getInsertFields(dict), values);		
	}
	

	/**
	 * The values follow the shared update column order: the name column, then date_change.
	 */
	public boolean updateItem(String dict, Long idType, String name){
		String[] values={name,getDateChange()};
		return updateItem(dict, getUpdateFields(dict), values, idType,"_id");	
	}
	
	// a dictionary entry still referenced elsewhere is not deleted
	public boolean deleteItem(String dict, Long idType){		
		
		Cursor cur=null;
		
		// TYPEWORKS and TYPEDEGRESS entries are checked against ESTIMATES, TYPETASKS against
		// TASKS, and TYPECOURSES against COURSES, each only among the current student's rows.
		if(dict.equals("TYPEWORKS")){
			cur=fetchAll("ESTIMATES",  new String[]{"typework_id"},"typework_id="+idType.toString()+" AND student_id="+getStudentID().toString());			
		}
		
		if(dict.equals("TYPEDEGRESS")){
			cur=fetchAll("ESTIMATES",  new String[]{"typedegres_id"},"typedegres_id="+idType.toString()+" AND student_id="+getStudentID().toString());			
		}
		
		if(dict.equals("TYPETASKS")){
			cur=fetchAll("TASKS",  new String[]{"typetask_id"},"typetask_id="+idType.toString()+" AND student_id="+getStudentID().toString());			
		}
		
		if(dict.equals("TYPECOURSES")){
			cur=fetchAll("COURSES",  new String[]{"type_course_id"},"type_course_id="+idType.toString()+" AND student_id="+getStudentID().toString());			
		}
		
		
		boolean ret=false;
		
		if(cur.getCount()==0)		
		ret= deleteItem(dict, idType, "_id");	
		cur.close();
		
		return ret;
				
	}
	
	
	/**
	 * Read columns: _id plus the name column of each table.
	 */
	private String[] fieldsTypeWork={"_id","name_work"};
	
	private String[] fieldsTypeDegres={"_id","degres"};
	
	private String[] fieldsTypeTask={"_id","event"};
	
	private String[] fieldsTypeCourse={"_id","type_course"};	
	
	/**
	 * Insert columns share one order, so a single values array fits all four tables.
	 */
	private String[] fieldsInsertTypeWork={"student_id","name_work","date_change"};
	
	private String[] fieldsInsertTypeDegres={"student_id","degres","date_change"};
	
	private String[] fieldsInsertTypeTask={"student_id","event","date_change"};

	private String[] fieldsInsertTypeCourse={"student_id","type_course","date_change"};
	
	/**
	 * Update columns share one order as well: the name column first, then date_change.
	 */
	private String[] fieldsUpdateTypeWork={"name_work","date_change"};
	
	private String[] fieldsUpdateTypeDegres={"degres","date_change"};
	
	private String[] fieldsUpdateTypeTask={"event","date_change"};
	
	private String[] fieldsUpdateTypeCourse={"type_course","date_change"};
	
}
