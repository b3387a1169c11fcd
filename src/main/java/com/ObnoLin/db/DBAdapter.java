/*
 * Opens the app's SQLite database through DBHelper, using the name and version from Env, and keeps
 * the helper and writable database in fields inherited from DBAdapterBase; close releases the
 * helper that open created.
 */
package com.ObnoLin.db;

import android.content.Context;
import android.database.SQLException;

import com.ObnoLin.Env;
import com.zenvelix.boand.db.DBAdapterBase;

public class DBAdapter  extends  DBAdapterBase{

	protected Context ctx;
	
    public DBAdapter(Context ctx) {		
        super(ctx,false);
        this.ctx=ctx;
    }
   
    public DBAdapter open() throws SQLException {    	
        this.dbHelper = new DBHelper(ctx, Env.DATABASE_NAME, Env.DATABASE_VERSION);
        this.SQLDb = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        this.dbHelper.close();
    }

}
