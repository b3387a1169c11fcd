/*
 * Shared data access for the timetable screens, with every student-specific query scoped to the
 * current student. That student's ID lives, with the widget position, as name/value rows in
 * PARAMS, which open seeds. getStudentID checks the stored ID against STUDENTS and is called by
 * many other methods, so each query rereads it. The A or B week range of a day, from TIMES_WEEK,
 * becomes a table suffix that sends lesson and time queries to the plain or _B tables and views.
 * Methods that return a Cursor pass it to the caller to close; the others close theirs before
 * returning.
 */
package com.ObnoLin.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import com.ObnoLin.app.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DBCommon  extends  DBAdapter{

	public DBCommon(Context ctx) {
		super(ctx);
	}
	
	@Override    
	public DBAdapter open(){
		// The base open must run first so the PARAMS query below has a database to read.
		DBAdapter base=super.open();		
		Cursor cur=fetchAll("PARAMS", new String[]{"_id"});
		
		// With fewer than two PARAMS rows, both settings are inserted with value "0", so the
		// lookups by name below have rows to read.
		if(cur.getCount()==0||cur.getCount()==1){
			ContentValues cv1=new ContentValues();
			cv1.put("name", "StudentID");
			cv1.put("VALUE","0");
			insertItem("PARAMS",  cv1);
			
			ContentValues cv2=new ContentValues();
			cv2.put("name", "WidgetPos");
			cv2.put("VALUE","0");
			insertItem("PARAMS",  cv2);
		}		
		cur.close();
		
		return base;		
	}
	
	/**
	 * Builds the date_change stamp as a 14-digit GMT string of year, month, day, hour, minute and
	 * second; the fixed width means text order matches time order.
	 */
	public String getDateChange(){
		SimpleDateFormat sdfGMT = new SimpleDateFormat("yyyyMMddHHmmss");
		sdfGMT.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdfGMT.format(new Date());
	}
		
	
	public Long getWidgetPos(){
		Cursor cPar=fetchItem("PARAMS", new String[]{"value"}, "name='WidgetPos'");
		Long ret=readLong(cPar,"value");
		cPar.close();
		return ret;
	}
	/**
	 * The position is stored as text in the value column of the WidgetPos row.
	 */
	public void setWidgetPos(Long pos){
		updateItem("PARAMS", new String[]{"value"}, new String[]{pos.toString()}, "name='WidgetPos'");
	}
	
	/**
	 * Reads the stored ID, then checks it against STUDENTS. If the stored student is found but
	 * read back as a different ID, PARAMS is pointed at the first student. The returned value is
	 * always the one read at the start, so a correction made here is only seen by later calls.
	 */
	public Long getStudentID(){
		Cursor cPar=fetchItem("PARAMS", new String[]{"value"}, "name='StudentID'");
		Long id=readLong(cPar,"value");
		
		Cursor cStud=fetchItem("STUDENTS", new String[]{"_id"}, "_id="+id.toString());
		Long checkID=0L;
		
		try {
			checkID=readLong(cStud, "_id");
			
			if(!id.equals(checkID)){
				Cursor cAll=fetchAll("STUDENTS", new String[]{"_id"});				
				cAll.moveToFirst();
				setStudentID(readLong(cAll, "_id"));	
				cAll.close();
			}
			
		} catch (Exception e) {					
			// stored student no longer exists: fall back to the first one, or 0 if none
			Cursor cAll=fetchAll("STUDENTS", new String[]{"_id"});				
			cAll.moveToFirst();
			if(cAll.getCount()==0)
			setStudentID(0L);
			else
			setStudentID(readLong(cAll, "_id"));	
			cAll.close();
		}

		cStud.close();
		cPar.close();
		return id;
	}
	
	public void setStudentID(Long ID){		
		updateItem("PARAMS", new String[]{"value"}, new String[]{ID.toString()}, "name='StudentID'");
	}

	public String getStudent(){		
		Long ID=getStudentID();		
		Cursor cur=fetchItem("STUDENTS", new String[]{"first_name"}, "_id="+ID.toString());		
		String ret=readString(cur, "first_name");
		cur.close();
		return ret;
	}
	
	public Cursor getStudentAll(){		
		Cursor cur=fetchAll("VSTUDENTS", new String[]{"_id","full_name"});						
		return cur;
	}
	
	
	/**
	 * Joins first name and classroom with a space, so first_name "A" and classroom "3B" give "A
	 * 3B"; with a null classroom only the first name is returned.
	 */
	public String getStudentClass(){		
		Long ID=getStudentID();		
		
		Cursor cur=fetchItem("STUDENTS", new String[]{"first_name","classroom"}, "_id="+ID.toString());		
		String ret=readString(cur, "first_name");		
		String classroom=readString(cur, "classroom");
		cur.close();
		
		if(classroom!=null)ret+=" "+classroom; 
		
		return ret;
	}
	
	/**
	 * Reads the range letter of the given day position from TIMES_WEEK for the current student.
	 */
	private String getTimeWeek(Integer position){								
		String[] fields={"position","range"};		
		String where="student_id="+getStudentID().toString()+" AND position="+position.toString();
		Cursor cur=fetchItem("TIMES_WEEK", fields, where);		
		String ret=readString(cur, "range");
		cur.close();
		return ret;
	}

	
	/**
	 * Range "A" maps to no suffix and anything else to "_B", so callers build names such as TIMES
	 * or TIMES_B and VLESSONS or VLESSONS_B.
	 */
	public String getRangeWeek(Integer position){								
		if(getTimeWeek(position).equals("A")) return "";
		return "_B";
		
	}

	/**
	 * Same A/B test as getRangeWeek, but returns the localized tab label instead of a table
	 * suffix.
	 */
	public String getNameRangeWeek(Integer position){								
		Resources res=ctx.getResources(); 
		if(getTimeWeek(position).equals("A")) return res.getString(R.string.tab_time_a);					
		return res.getString(R.string.tab_time_b);		
	}
	
	
	/**
	 * Finds the lesson under way at nowTime by excluding positions that begin after it or end
	 * before it. Times are compared as strings, so they must share one zero-padded format.
	 * Example: lessons 1 at 08:00-08:45 and 2 at 08:55-09:40 with nowTime "09:10": position 1 is
	 * dropped because "08:45" < "09:10", so 2 is returned. Returns 0 when nothing remains.
	 */
	public int searchLesson(Integer nowDay,String nowTime){
		int ret=0;
		String[] fieldsPos={"position"};

		String wherePos="position NOT IN (SELECT position FROM TIMES"+getRangeWeek(nowDay)+" " +
						"WHERE lesson_begin>'"+nowTime+"' AND student_id="+getStudentID().toString()+
						" UNION "+
						"SELECT position FROM TIMES"+getRangeWeek(nowDay)+" WHERE  lesson_end<'"+
						nowTime+"' AND student_id="+
						getStudentID().toString()+")";		
		
		Cursor curPos=fetchItem("TIMES"+ getRangeWeek(nowDay), fieldsPos, wherePos );
		
		if(curPos.getCount()!=0){			
			ret=readInt(curPos, "position");
		}
		
		curPos.close();
		return ret;
	}
	
	
	/**
	 * Returns an open cursor on the lesson at this day and position, which the caller must close,
	 * or null after closing an empty one.
	 */
	public Cursor readLesson(Integer nowDay,Integer position){		
		Cursor ret=null;
		String[] fieldsLesson={"_id","position","name_course","room","lesson_begin","lesson_end","lesson_time","full_name",
				"lesson_end","pause_end"};
		String whereLesson="student_id="+getStudentID().toString()+" AND nr_day="+nowDay.toString()+" AND position="+position;
		Cursor cLesson=fetchItem("VLESSONS"+ getRangeWeek(nowDay), fieldsLesson, whereLesson );
		
		if(cLesson.getCount()==0){
			cLesson.close();
			ret=null;
		}else ret=cLesson;
		
		return ret;
	}
	
	
	/**
	 * Works like searchLesson on pause_begin and pause_end, finding the break under way at
	 * nowTime, or 0 when there is none.
	 */
	public int searchPause(Integer nowDay,String nowTime){
		int ret=0;
		String[] fieldsPos={"position"};
		String wherePos="position NOT IN (SELECT position FROM TIMES"+getRangeWeek(nowDay)+" " +
						"WHERE pause_begin>'"+nowTime+"' AND student_id="+getStudentID().toString()+
						" UNION "+
						"SELECT position FROM TIMES"+getRangeWeek(nowDay)+" WHERE  pause_end<'"+
						nowTime+"' AND student_id="+
						getStudentID().toString()+")";		
		
		Cursor curPos=fetchItem("TIMES"+ getRangeWeek(nowDay), fieldsPos, wherePos );
		
		if(curPos.getCount()!=0){			
			ret=readInt(curPos, "position");
		}
		
		curPos.close();
		
		return ret;
	}
	
	/**
	 * Returns the pause columns of the VLESSONS row at this day and position as an open cursor, or
	 * null when there is no such row.
	 */
	public Cursor readPause(Integer nowDay,Integer position){		
		Cursor ret=null;
		String[] fieldsLesson={"_id","position","pause_begin","pause_end","pause_time"};
		String whereLesson="student_id="+getStudentID().toString()+" AND nr_day="+nowDay.toString()+" AND position="+position;
		Cursor cLesson=fetchItem("VLESSONS"+ getRangeWeek(nowDay), fieldsLesson, whereLesson );
		
		if(cLesson.getCount()==0){			
			cLesson.close();
			ret=null;
		}else ret=cLesson;
		
		return ret;
	}
	
	/**
	 * Returns the zero-based row index of the time with this _id among the student's TIMES rows,
	 * for selecting a spinner entry. Example: ids 5, 7, 9 and idTime 7 give 1. When no row
	 * matches, the result is 0, the same as the first row.
	 */
	public int getPositionTime(int idTime){
		Cursor cur=fetchAll("TIMES",  new String[]{"_id","position"},"student_id="+getStudentID().toString());
		int ret=0;
		int rec=cur.getCount();
		cur.moveToFirst();
		for(int i=0;i<rec;i++){
			int s=readInteger(cur, "_id");
			if(s==idTime){
				ret=i;
				break;
			}
			cur.moveToNext();
		}
		cur.close();
		return ret;
	}
	
	/**
	 * Returns the zero-based index of the first STUDENTS row whose first_name equals name, or 0
	 * when none matches.
	 */
	public int getPositionStudent(String name){
		Cursor cur=fetchAll("STUDENTS",  new String[]{"_id","first_name"});
		int ret=0;
		int rec=cur.getCount();
		cur.moveToFirst();
		for(int i=0;i<rec;i++){
			String s=readString(cur, "first_name");
			if(s.equals(name)){
				ret=i;
				break;
			}
			cur.moveToNext();
		}
		cur.close();
		return ret;
	}
	
	
	/**
	 * The index is taken over fetchSpinCourse, which sorts by name_course, so it matches the order
	 * of a spinner fed by that cursor; the getPositionType methods below work the same way on
	 * their own spinner cursors.
	 */
	public int getPositionCourse(String name){
		Cursor cur=fetchSpinCourse();
		int ret=0;
		int rec=cur.getCount();
		cur.moveToFirst();
		for(int i=0;i<rec;i++){
			String s=readString(cur, "name_course");
			if(s.equals(name)){
				ret=i;
				break;
			}
			cur.moveToNext();
		}
		cur.close();
		return ret;
	}
	
	
	public int getPositionTypeTask(String name){
		Cursor cur=fetchSpinTypeTask();
		int ret=0;
		int rec=cur.getCount();
		cur.moveToFirst();
		for(int i=0;i<rec;i++){
			String s=readString(cur, "event");
			if(s.equals(name)){
				ret=i;
				break;
			}
			cur.moveToNext();
		}
		cur.close();
		return ret;
	}
	
	public int getPositionTypeWork(String name){
		Cursor cur=fetchSpinTypeWork();
		int ret=0;
		int rec=cur.getCount();
		cur.moveToFirst();
		for(int i=0;i<rec;i++){
			String s=readString(cur, "name_work");
			if(s.equals(name)){
				ret=i;
				break;
			}
			cur.moveToNext();
		}
		cur.close();
		return ret;
	}
	
	public int getPositionTypeDegres(String name){
		Cursor cur=fetchSpinTypeDegres();
		int ret=0;
		int rec=cur.getCount();
		cur.moveToFirst();
		for(int i=0;i<rec;i++){
			String s=readString(cur, "degres");
			if(s.equals(name)){
				ret=i;
				break;
			}
			cur.moveToNext();
		}
		cur.close();
		return ret;
	}
	
	/**
	 * Looks up a course name by _id in COURSES, without filtering by student.
	 */
	public String getCourse(long idCours){
		Cursor cur=fetchItem("COURSES", new String[]{"name_course"},idCours, "_id");		
		String ret=readString(cur, "name_course");		
		cur.close();
		return ret;
	}
	
	public String getTypeTask(long idTypeTask){
		Cursor cur=fetchItem("TYPETASKS", new String[]{"event"},idTypeTask, "_id");		
		String ret=readString(cur, "event");		
		cur.close();
		return ret;
	}
	
	/**
	 * Sorted by name_course; getPositionCourse depends on this order.
	 */
	public Cursor fetchSpinCourse(){						
		String[] fields={"_id","name_course"}; 			
		Cursor ret=fetchAll("VCOURSES", fields, "student_id="+getStudentID().toString(),"name_course");
		return ret;
	}
	
	public Cursor fetchSpinTeacher(){			
		String[] fields={"_id","last_name"}; 			
		Cursor ret=fetchAll("TEACHERS", fields, "student_id="+getStudentID().toString());
		return ret;
	}
	
	public Cursor fetchSpinTypeWork(){
		String[] fields={"_id","name_work"}; 			
		Cursor ret=fetchAll("TYPEWORKS", fields, "student_id="+getStudentID().toString());
		return ret;
	}
	
	public Cursor fetchSpinTypeDegres(){
		String[] fields={"_id","degres"}; 			
		Cursor ret=fetchAll("TYPEDEGRESS", fields, "student_id="+getStudentID().toString());
		return ret;
	}
	
	public Cursor fetchSpinTypeTask(){
		String[] fields={"_id","event"}; 			
		Cursor ret=fetchAll("TYPETASKS", fields, "student_id="+getStudentID().toString());
		return ret;
	}
	
	public Cursor fetchSpinTypeCourse(){
		String[] fields={"_id","type_course"}; 			
		Cursor ret=fetchAll("TYPECOURSES", fields, "student_id="+getStudentID().toString());
		return ret;
	}	
	
	/**
	 * Lists the student's lesson times for a day, from the plain or _B view according to that
	 * day's week range.
	 */
	public Cursor fetchSpinTime(int dayID){				
		String[] fields={"_id","lesson_time"}; 			
		Cursor ret=fetchAll("VTIMES"+getRangeWeek(dayID), fields, "student_id="+getStudentID().toString());
		return ret;
	}
	
	/**
	 * Fetches a single time from VTIMES by _id, whatever the week range.
	 */
	public Cursor fetchSpinTime(Long idTime){			
		String[] fields={"_id","lesson_time"}; 			
		Cursor ret=fetchAll("VTIMES", fields,"_id="+ idTime.toString());
		return ret;
	}
	
	/**
	 * Lists the student's time slots whose position is not yet taken by a lesson on this day, in
	 * the view matching the day's week range.
	 */
	public Cursor fetchSpinFreeTime(Integer dayID){
		String[] fields={"_id","lesson_time"};		
		
		String where="student_id="+getStudentID().toString()+" AND "+
			 "position NOT IN (SELECT position FROM VLESSONS"+getRangeWeek(dayID)+" WHERE student_id="+getStudentID().toString()+
			 " AND nr_day="+dayID.toString()+")";
		
		
		Cursor ret=fetchAll("VTIMES"+getRangeWeek(dayID), fields, where);
		return ret;
	}
	
		
	/**
	 * Walks the student's rows of the given times table in position order and writes pause_begin,
	 * pause_end and pause_width, in minutes, into each row except the last.
	 */
	public void calculatePause(String tableName){	
		
		String[] fields={"_id","position","lesson_begin","lesson_end"};
		
		Cursor cur=fetchAll(tableName, fields, "student_id="+getStudentID().toString(), "position");
		cur.moveToFirst();
		
		// the pause after each lesson lasts from its end to the next lesson's begin
		while(cur.getCount()!=0&&!cur.isLast()){
			Long rec=readLong(cur, "_id");			
			String tbegin=readString(cur, "lesson_end"); 			
			cur.moveToNext();
			String tend=readString(cur, "lesson_begin");
			
			// A time that cannot be parsed skips this row's update and leaves the pause values it
			// already has.
			try {
				DateFormat sdf=new SimpleDateFormat("HH:mm");
				
				// Keeps the two hour digits and the text after the separator, so "08.45" and
				// "08:45" both parse as 08:45.
				Date pbegin=sdf.parse(tbegin.substring(0,2)+":"+tbegin.substring(3));
				Date pend=sdf.parse(tend.substring(0,2)+":"+tend.substring(3));				
				// The millisecond difference is rounded to whole minutes; 08:45 to 08:55 gives 10.
				long psec=Math.round((pend.getTime()-pbegin.getTime())/1000.0/60.0);
							
				Long pwidth=psec;
				
				
				updateItem(tableName, 
						  new String[]{"pause_begin","pause_end","pause_width"}, 
						  new String[]{tbegin,tend,pwidth.toString()},
						  rec,"_id");
				
				
			} catch (Exception e) {				
			}			
			
		}
		
		cur.close();
	}
	
	
}
