/*
 * Creates and versions the local SQLite database that holds the config table. Every column except
 * the autoincrement _id is non-null text. The public column constants are shared with the code
 * that reads and writes the row.
 */
package com.sysaza.zombiewatchdog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_CONFIG = "config";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_LATITUDE = "latitude";
	public static final String COLUMN_LONGITUDE = "longitude";
	public static final String COLUMN_REGIONID = "regionid";
	public static final String COLUMN_REGIONNAME = "regionname";
	public static final String COLUMN_LEVEL = "level";
	public static final String COLUMN_ALERT = "alert";

	private static final String DATABASE_NAME = "config.db";
	private static final int DATABASE_VERSION = 1;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table " + TABLE_CONFIG + "( " + COLUMN_ID + " integer primary key autoincrement, " + COLUMN_LATITUDE + " text not null, " + COLUMN_LONGITUDE + " text not null, " + COLUMN_REGIONID + " text not null, " + COLUMN_REGIONNAME + " text not null, " + COLUMN_LEVEL + " text not null, " + COLUMN_ALERT + " text not null);";

	public MySQLiteHelper(Context context) {
		// A null cursor factory means default cursors are used. DATABASE_VERSION must increase for
		// onUpgrade to run.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MySQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// Any version change drops the table and recreates it empty. This loses the stored
		// location, region and level, so the next check starts with no row.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONFIG);
		onCreate(db);
	}

}
