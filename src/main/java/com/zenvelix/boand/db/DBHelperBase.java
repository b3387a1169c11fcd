package com.zenvelix.boand.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open-helper of one database file at one schema version. Subclasses create and upgrade the schema
 * in onCreate and onUpgrade.
 */
public abstract class DBHelperBase extends SQLiteOpenHelper {

	public DBHelperBase(Context context, String name, int version) {
		super(context, name, null, version);
	}
}
