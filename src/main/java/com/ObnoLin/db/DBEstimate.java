/*
 * Reads and writes the current student's grades. Lists come from the VESTIMATES view filtered by
 * semester, then optionally by course and by type of work, and single reads also use that view.
 * Inserts, updates and deletes go to the ESTIMATES table, and each insert or update stamps
 * date_change.
 */
package com.ObnoLin.db;

import android.content.Context;
import android.database.Cursor;

public class DBEstimate extends DBCommon{

	public DBEstimate(Context ctx) {
		super(ctx);	
	}

	/**
	 * Sorted by course name and then degres, so the grades of one course stay together.
	 */
	public Cursor fetchAll(Long semester){				
		String[] fields={"_id","typework_id","name_work","date_event","typedegres_id","degres","descr"};
        String where="student_id="+getStudentID().toString()+ " AND semester="+semester.toString();
		return  fetchAll("VESTIMATES", fields,where,"name_course,degres");
	}
	
	public Cursor fetchAll(Long semester,Long course_id){				
		String[] fields={"_id","typework_id","name_work","date_event","typedegres_id","degres","descr"};
        String where="student_id="+getStudentID().toString()+ " AND semester="+semester.toString()+
        						" AND course_id="+course_id.toString();
		return  fetchAll("VESTIMATES", fields,where,"name_course");
	}
	
	/**
	 * The narrowest filter, by semester, course and type of work; this query asks for no sort
	 * order.
	 */
	public Cursor fetchAll(Long semester,Long course_id,Long typework_id){				
		String[] fields={"_id","typework_id","name_work","date_event","typedegres_id","degres","descr"};
        String where="student_id="+getStudentID().toString()+ " AND semester="+semester.toString()+
        						" AND course_id="+course_id.toString()+" AND typework_id="+typework_id.toString();
		return  fetchAll("VESTIMATES", fields,where);
	}
	
	public Cursor fetchItem(Long idEstimate){				
		String[] fields={"_id","typework_id","name_work","date_event","typedegres_id","degres","descr"};
		return  fetchItem("VESTIMATES", fields, idEstimate, "_id");
	}	
	
	/**
	 * The values line up one to one with the field list; student_id comes from PARAMS and is not
	 * passed in.
	 */
	public long insertItem(Long semester,Long course_id,Long typework_id,Long typedegres_id,String descr){
		String[] fields={"student_id","semester","course_id","typework_id","typedegres_id","descr","date_change"};
		String[] values={getStudentID().toString(),semester.toString(),course_id.toString(),typework_id.toString(),typedegres_id.toString(),descr,getDateChange()};
		return insertItem("ESTIMATES", fields, values);
	}
	
	/**
	 * Semester and course are not changed here; only type of work, degree, description and
	 * date_change are rewritten.
	 */
	public boolean updateItem(Long idEstimate,Long typework_id,Long typedegres_id,String descr){
		String[] fields={"typework_id","typedegres_id","descr","date_change"};
		String[] values={typework_id.toString(),typedegres_id.toString(),descr,getDateChange()};
		
		return updateItem("ESTIMATES", fields, values, idEstimate, "_id");
	}
	
	public boolean deleteItem(Long idEstimate){		
			return deleteItem("ESTIMATES", idEstimate, "_id");
	}
}
