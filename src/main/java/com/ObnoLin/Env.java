package com.ObnoLin;

// настройки приложения ANDSchool

public class Env
{
	public static final String AppPackage = "com.ObnoLin.app"; // пакет приложения
	public static final String AppCopyright = "(c) ExampleSoft 2013, dev."; // "год", "разработчик"
	public static final String AppLicense = "free"; // тип лицензии приложения

	public static final String AppVersion = "3.5.0"; // версия приложения
	/**
	 * Kept in step with AppVersion with the dots dropped: "3.5.0" gives 350.
	 */
	public static final int    AppVersionNum = 350; // номер версии приложения

	public static final String TAG = "ANDSchool"; // тег приложения

	// время проведения занятий: 45 мин. пара
	// 15 пар
	public static final String[][] DICT_TIME = {
		{"1", "08:00", "08:45"},
		{"2", "08:55", "09:40"},
		{"3", "09:50", "10:35"},
		{"4", "10:45", "11:30"},
		{"5", "11:45", "12:30"},
		{"6", "12:45", "13:30"},
		{"7","13:40", "14:25"},
		{"8", "14:30", "15:15"},
		{"9", "15:20", "16:05"},
		{"10", "16:10", "16:55"},
		{"11", "17:00", "17:45"},
		{"12", "17:50", "18:35"},
		{"13", "18:40", "19:25"},
		{"14", "19:30", "20:15"},
		{"15", "20:20", "21:05"},
	};

	// массив для времени проведения занятий: 30 мин. пара с 5-ти мин. перерывом
	// 15 пар
	public static final String [][] DICT_TIME_B = {
		{"1", "08:00", "08:30"},
		{"2", "08:35", "09:05"},
		{"3", "09:10", "09:40"},
		{"4", "09:45", "10:15"},
		{"5", "10:20", "10:50"},
		{"6", "10:55", "11:25"},
		{"7","11:30", "12:00"},
		{"8", "12:05", "12:35"},
		{"9", "12:40", "13:10"},
		{"10", "13:15", "13:45"},
		{"11", "13:50", "14:20"},
		{"12", "14:25", "14:55"},
		{"13", "15:00", "15:30"},
		{"14", "15:35", "16:05"},
		{"15", "16:10", "16:40"},
	};

	public static final String DATABASE_NAME = "ANDSchool.sqlite"; // имя базы данных приложения
	/**
	 * Schema version of ANDSchool.sqlite, which is a separate number from AppVersionNum.
	 */
	public static final int DATABASE_VERSION = 13; // версия базы данных приложения

	// общие поля
    public static final String KEY_ROWID = "_id"; // поле первичного ключа

		public static final String KEY_DATE_CHANGE = "date_change"; // дата изменения
		public static final String KEY_PARAM_NAME = "name";
		public static final String KEY_PARAM_VALUE = "value";

	// задание времени проведения пар
		public static final String KEY_TIME_ID = "time_id"; // № пары
		/**
		 * Times are "HH:MM" strings like the DICT_TIME rows. For the first row, 08:00 to 08:45 is
		 * a 45-minute lesson, and the pause up to the next row's 08:55 is 10 minutes.
		 */
		public static final String KEY_TIME_LESSON_BEGIN = "lesson_begin"; // время начала пары
		public static final String KEY_TIME_LESSON_END = "lesson_end"; // время окончания пары
		public static final String KEY_TIME_LESSON_TIME = "lesson_time"; // длительность пары
		public static final String KEY_TIME_PAUSE_BEGIN = "pause_begin"; // время начала перерыва
		public static final String KEY_TIME_PAUSE_END = "pause_end"; // время окончания перерыва
		public static final String KEY_TIME_PAUSE_TIME = "pause_time"; // длительность перерыва

		public static final String KEY_TIME_DAY = "day"; // день в который действуют данные настройки
		public static final String KEY_TIME_RANGE = "range"; // диапазон дней

	// справочник типов времени пар
		public static final String KEY_TIME_POSITION = "position"; // № пары, позиция в списке
		public static final String KEY_TIME_LESSON_WIDTH = "lesson_width"; // вес пары в списке
		public static final String KEY_TIME_PAUSE_WIDTH = "pause_width"; // вес перерыва в списке


	// поля преподавателя
    public static final String KEY_TEACHER_ID = "teacher_id"; // id учителя

    public static final String KEY_TEACHER_DOCTOR = "doctor"; // должность (ученое звания)
    public static final String KEY_TEACHER_FIRST_NAME = "first_name"; // имя
    /**
     * "last_name" is also written as a literal in CourseEdit for the teacher spinner, so renaming
     * it here does not reach that spinner.
     */
    public static final String KEY_TEACHER_LAST_NAME = "last_name"; // фамилия
    public static final String KEY_TEACHER_PHONE = "phone"; // номер телефона
    public static final String KEY_TEACHER_EMAIL = "email"; // email
    public static final String KEY_TEACHER_FULL_NAME = "full_name"; // ФИО; вспомогательное поле

    // поля студента
     public static final String KEY_STUDENT_ID = "student_id"; // id студента
    /**
     * Same column name as KEY_TEACHER_FIRST_NAME (and last_name, full_name likewise). A query
     * joining teachers and students gets two columns with this name and has to alias one.
     */
    public static final String KEY_STUDENT_FIRST_NAME = "first_name"; // имя
    public static final String KEY_STUDENT_LAST_NAME = "last_name"; // фамилия
    public static final String KEY_STUDENT_CLASSROOM = "classroom"; // № группы
    public static final String KEY_STUDENT_FULL_NAME = "full_name"; // ФИО - виртуальное поле

    // поля предмета
    public static final String KEY_COURSE_ID = "course_id"; // id предмета
    /**
     * Course reads this column from fetchItem and passes the course on by name, not by id.
     */
    public static final String KEY_COURSE_NAME_COURSE = "name_course"; // название предмета
    public static final String KEY_COURSE_IS_ESTIMATE = "is_estimate"; // учитываются ли оценки этого предмета

    // определение полей таблицы TYPECOURSES
    public static final String KEY_TYPECOURSE_ID = "type_course_id"; // ключ для типа курса
    /**
     * CourseEdit names "type_course" literally for its spinner, and DictType shows this column for
     * "TYPECOURSES". A rename has to change both places.
     */
    public static final String KEY_TYPECOURSE_NAME = "type_course"; // тип курса

    // поля занятия
    public static final String KEY_LESSON_NR_DAY = "nr_day"; // № дня
    public static final String KEY_LESSON_ROOM = "room"; // номер аудитории

   	// определение полей таблицы TYPEWORKS
       public static final String KEY_TYPEWORK_ID = "typework_id"; // ключ для типа испытания
       public static final String KEY_TYPEWORK_NAME = "name_work"; // тип испытания (название)

    // поля оценки
    	public static final String KEY_EVENT_ID = "event_id";
    	public static final String KEY_ESTIMATE_RATING = "rating"; // оценка
    	public static final String KEY_ESTIMATE_DATE_EVENT = "date_event"; // дата проведения аттестации
    	public static final String KEY_ESTIMATE_SEMESTER = "semester"; // семестр
    	public static final String KEY_ESTIMATE_DESCR = "descr"; // примечание

    // определение полей таблицы TYPEDEGRESS
       public static final String KEY_TYPEDEGRES_ID = "typedegres_id"; // ключ для степени
       public static final String KEY_TYPEDEGRES_NAME = "degres"; // степень

    //определение поле таблицы TYPETASKS
       public static final String KEY_TYPETASK_ID = "typetask_id"; // ключ для типов задания
       /**
        * The column is "event". DictType shows it for the "TYPETASKS" dictionary.
        */
       public static final String KEY_TYPETASK_NAME = "event"; // тип задания

   // поля задания
       public static final String KEY_TASK_DATE = "date_event"; // день события
       public static final String KEY_TASK_STATUS = "status"; // статус выполнения
       public static final String KEY_TASK_SUBJECT = "subject"; // тема события
       public static final String KEY_TASK_DESCR = "descr"; // описание задания
}
