package com.zenvelix.boand.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Interface class for database tables, with data exchange between table and
 * program data
 */
public class DBAdapterBase {
	/**
	 * This class never assigns SQLDb or dbHelper. A subclass must set SQLDb before any other
	 * method here runs, or every call throws NullPointerException.
	 */
	protected SQLiteDatabase SQLDb;
	protected DBHelperBase dbHelper;
	protected Context ctx;
	protected boolean synchro;

	public DBAdapterBase(Context ctx, boolean synchro) {
		this.ctx = ctx;
		this.synchro = synchro;
	}

	public SQLiteDatabase getSQLDb() {
		return SQLDb;
	}

	/**
	 * Insert new row to table
	 * 
	 * @param table
	 * @param fields
	 *            table fields array
	 * @param values
	 *            array of value to be added to row
	 * @return ID inserted row
	 */
	public long insertItem(String table, String[] fields, String[] values) {
		ContentValues contValues = new ContentValues();

		// Fields and values are paired by index. Values must be at least as long as fields. Extra
		// values are ignored, and fewer throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i++)
			contValues.put(fields[i], values[i]);
		// SQLiteDatabase.insert returns -1 when the row cannot be inserted.
		long id = SQLDb.insert(table, null, contValues);
		return id;
	}

	public long insertItem(String table, ContentValues contValues) {
		long id = SQLDb.insert(table, null, contValues);
		return id;
	}

	/**
	 * Delete current row to table
	 * 
	 * @param table
	 * @param rowId
	 *            row id to deleting
	 * @param rowIdName
	 *            name of row id
	 * @return true - deleted, false -rowId not exists
	 */
	public boolean deleteItem(String table, Long rowId, String rowIdName) {
		// The condition is built as text. rowIdName "_id" with rowId 5 gives "_id=5". A null rowId
		// gives "_id=null", which matches no row, so the result is false.
		return SQLDb.delete(table, rowIdName + "=" + rowId, null) > 0;
	}

	public boolean deleteItem(String table, String where) {
		return SQLDb.delete(table, where, null) > 0;
	}

	/**
	 * Delete group rows to table
	 * 
	 * @param table
	 * @param rowId
	 *            group id to deleting
	 * @param rowIdName
	 *            name of group id
	 */
	public boolean deleteItemGroup(String table, Long rowId, String rowIdName) {
		// Every row sharing the group id is removed. The result is true if at least one row went.
		return SQLDb.delete(table, rowIdName + "=" + rowId, null) > 0;
	}

	/**
	 * Update current row to table
	 * 
	 * @param table
	 * @param fields
	 *            field to updating
	 * @param values
	 *            row vallues to updating
	 * @param rowId
	 *            row ID to updating
	 * @param rowIdName
	 *            name of row id
	 * @return true - updated, false - rowId not exist
	 */
	public boolean updateItem(String table, String[] fields, String[] values,
			Long rowId, String rowIdName) {
		ContentValues contValues = new ContentValues();

		for (int i = 0; i < fields.length; i++)
			contValues.put(fields[i], values[i]);
		// The result is true if at least one row changed.
		return SQLDb.update(table, contValues, rowIdName + "=" + rowId, null) > 0;
	}

	public boolean updateItem(String table, String[] fields, String[] values,
			String where) {
		ContentValues contValues = new ContentValues();

		for (int i = 0; i < fields.length; i++)
			contValues.put(fields[i], values[i]);
		return SQLDb.update(table, contValues, where, null) > 0;
	}

	/**
	 * Fetch current row as cursor
	 * 
	 * @param table
	 * @param fields
	 *            fields to fetching
	 * @param rowId
	 *            row id to fetching
	 * @param rowIdName
	 *            row id name
	 * @throws SQLException
	 */
	public Cursor fetchItem(String table, String[] fields, Long rowId,
			String rowIdName) throws SQLException {
		// This is a DISTINCT query and the cursor comes back on its first row. On an empty result
		// the cursor is still returned, so check getCount before reading.
		Cursor cursor = SQLDb.query(true, table, fields, rowIdName + "="
				+ rowId, null, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();

		return cursor;
	}

	/**
	 * Fetch current row as cursor
	 * 
	 * @param table
	 * @param fields
	 * @param where
	 * @throws SQLException
	 */
	public Cursor fetchItem(String table, String[] fields, String where)
			throws SQLException {

		Cursor cursor = SQLDb.query(true, table, fields, where, null, null,
				null, null, null);
		if (cursor != null)
			cursor.moveToFirst();

		return cursor;
	}

	/**
	 * Fetch all rows
	 * 
	 * @param table
	 * @param fields
	 *            fields to fetching
	 */
	public Cursor fetchAll(String table, String[] fields) {

		// The cursor is not moved to the first row. The caller must move it before reading.
		return SQLDb.query(table, fields, null, null, null, null, null);
	}

	/**
	 * Fetch group rows
	 * 
	 * @param table
	 * @param fields
	 *            fields to fetching
	 * @param where
	 *            search text
	 */
	protected Cursor fetchAll(String table, String[] fields, String where) {
		return SQLDb.query(table, fields, where, null, null, null, null);
	}

	public Cursor fetchAll(String table, String[] fields, String where,
			String order) {
		return SQLDb.query(table, fields, where, null, null, null, order);
	}

	public Cursor fetchAll(String table, String[] fields, String whereField,
			String order, Long whereValue) {
		// whereValue is appended as text: ("group_id", 3) gives "group_id=3".
		return SQLDb.query(table, fields, whereField + "=" + whereValue, null,
				null, null, order);
	}

	/**
	 * Read current row to cursor
	 * 
	 * @param cursor
	 * @param field
	 */
	public String readString(Cursor cursor, String field) {
		// If the field is not in the cursor, getColumnIndex returns -1 and the read fails.
		return cursor.getString(cursor.getColumnIndex(field));
	}

	public Long readLong(Cursor cursor, String field) {
		return cursor.getLong(cursor.getColumnIndex(field));
	}

	public int readInt(Cursor cursor, String field) {
		return cursor.getInt(cursor.getColumnIndex(field));
	}

	public Integer readInteger(Cursor cursor, String field) {
		// Despite the boxed type, SQL NULL comes back as 0, not null.
		return cursor.getInt(cursor.getColumnIndex(field));
	}
}
