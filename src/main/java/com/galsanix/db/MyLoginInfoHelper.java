/*
 * Opens a SQLite database at version 1, creates one table of IP and MO text columns on first open,
 * and reports whether a table has rows.
 */
package com.galsanix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyLoginInfoHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "COMMUSD.db";
	public static final String TBL_NAME_RCSJ = "COMIPMO";
	private static final String CREATE_RCSJ_TBL = "create table "
			+ TBL_NAME_RCSJ + "(_id integer primary key autoincrement,IP varchar2,MO varchar2)";

	private SQLiteDatabase db;

	public MyLoginInfoHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public MyLoginInfoHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DB_NAME, factory, 1);
	}

	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		// Runs only when the database file does not yet exist, so the table is created once.
		this.db.execSQL(CREATE_RCSJ_TBL);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void close() {
		// The field is set only inside onCreate, so on an existing database it stays null and only
		// super.close() runs.
		if (this.db != null)
			this.db.close();
		super.close();
	}

	public boolean tabbleisEmpty(String tablename) {
		SQLiteDatabase database = getReadableDatabase();
		Cursor cur = database.query(tablename, null, null, null, null, null,
				null);

		// Every row is fetched just to count them; both branches close the cursor and database
		// before returning.
		if (cur.getCount() == 0) {
			cur.close();
			database.close();
			return true; // is empty
		} else {
			cur.close();
			database.close();
			return false; // not empty
		}
	}
}
