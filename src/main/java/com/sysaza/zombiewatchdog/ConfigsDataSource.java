/*
 * Reads and writes rows of the config table in a SQLite database reached through MySQLiteHelper,
 * turning each row into a ZwdConfig. open must be called before any other method, since all
 * queries and writes use the database field it sets. close releases the helper's connection. Rows
 * are read by column position, so the order of allColumns and the indices in cursorToConfig must
 * stay in step.
 */
package com.sysaza.zombiewatchdog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class ConfigsDataSource {

  // Database fields
  private SQLiteDatabase database;
  private MySQLiteHelper dbHelper;
  /**
   * This order fixes the indices cursorToConfig reads: 0 id, 1 latitude, 2 longitude, 3 region id,
   * 4 region name, 5 level, 6 alert.
   */
  private String[] allColumns = { MySQLiteHelper.COLUMN_ID, MySQLiteHelper.COLUMN_LATITUDE,
      MySQLiteHelper.COLUMN_LONGITUDE, MySQLiteHelper.COLUMN_REGIONID, MySQLiteHelper.COLUMN_REGIONNAME,
      MySQLiteHelper.COLUMN_LEVEL, MySQLiteHelper.COLUMN_ALERT };

  public ConfigsDataSource(Context context) {
    dbHelper = new MySQLiteHelper(context);
  }

  public void open() throws SQLException {
    database = dbHelper.getWritableDatabase();
  }

  public void close() {
    dbHelper.close();
  }

  public ZwdConfig createConfig(String lat, String lon, String regionId,
      String regionName, String level, String alert) {
    ContentValues values = new ContentValues();
    values.put(MySQLiteHelper.COLUMN_LATITUDE, lat);
    values.put(MySQLiteHelper.COLUMN_LONGITUDE, lon);
    values.put(MySQLiteHelper.COLUMN_REGIONID, regionId);
    values.put(MySQLiteHelper.COLUMN_REGIONNAME, regionName);
    values.put(MySQLiteHelper.COLUMN_LEVEL, level);
    values.put(MySQLiteHelper.COLUMN_ALERT, alert);
    // insert returns the new row id, or -1 on failure. The row is then read back, so the caller
    // gets the stored values along with their id.
    long insertId = database.insert(MySQLiteHelper.TABLE_CONFIG, null, values);
    Cursor cursor = database.query(MySQLiteHelper.TABLE_CONFIG, allColumns,
        MySQLiteHelper.COLUMN_ID + " = " + insertId, null, null, null, null);
    cursor.moveToFirst();
    ZwdConfig newConfig = cursorToConfig(cursor);
    cursor.close();
    return newConfig;
  }
  
  public ZwdConfig updateConfig(String lat, String lon, String regionId,
	      String regionName, String level, String alert) {
  ContentValues values = new ContentValues();
  values.put(MySQLiteHelper.COLUMN_LATITUDE, lat);
  values.put(MySQLiteHelper.COLUMN_LONGITUDE, lon);
  values.put(MySQLiteHelper.COLUMN_REGIONID, regionId);
  values.put(MySQLiteHelper.COLUMN_REGIONNAME, regionName);
  values.put(MySQLiteHelper.COLUMN_LEVEL, level);
  values.put(MySQLiteHelper.COLUMN_ALERT, alert);
  // Always targets the row whose id is 1, so the table is handled as one shared config row.
  long insertId = database.update(MySQLiteHelper.TABLE_CONFIG, values, MySQLiteHelper.COLUMN_ID + "=1",null);
  Cursor cursor = database.query(MySQLiteHelper.TABLE_CONFIG, allColumns,
      MySQLiteHelper.COLUMN_ID + " = " + insertId, null, null, null, null);
  cursor.moveToFirst();
  ZwdConfig newConfig = cursorToConfig(cursor);
  cursor.close();
  return newConfig;
}

  /**
   * Matches on the id alone; the config's other fields are not compared.
   */
  public void deleteConfig(ZwdConfig config) {
    long id = config.getId();
    System.out.println("Setting deleted with id: " + id);
    database.delete(MySQLiteHelper.TABLE_CONFIG, MySQLiteHelper.COLUMN_ID
        + " = " + id, null);
  }

	/**
	 * Returns the first row the query yields. At least one row must exist, because cursorToConfig
	 * reads from the cursor even when moveToFirst finds nothing. countConfigRows lets a caller
	 * check this first.
	 */
	public ZwdConfig getConfig() {
		Cursor cursor = database.query(MySQLiteHelper.TABLE_CONFIG, allColumns, null, null, null, null, null);
		cursor.moveToFirst();
		ZwdConfig config = cursorToConfig(cursor);
		cursor.close();
		return config;
	}

 	public int countConfigRows() {
		// count(*) always returns exactly one row, so moveToFirst succeeds even on an empty table,
		// and the method then returns 0.
		String[] fetch = {"count(*)"};
		Cursor cursor = database.query(MySQLiteHelper.TABLE_CONFIG, fetch, null, null, null, null, null);
		cursor.moveToFirst();
		int jcount = cursor.getInt(0);
	 	cursor.close();
	    return jcount;
	}

  private ZwdConfig cursorToConfig(Cursor cursor) {
    ZwdConfig config = new ZwdConfig();
    config.setId(cursor.getLong(0));
    config.setLatitude(cursor.getString(1));
    config.setLongitude(cursor.getString(2));
    config.setRegionId(cursor.getString(3));
    config.setRegionName(cursor.getString(4));
    config.setLevel(cursor.getString(5));
    config.setAlert(cursor.getString(6));
    
    return config;
  }
}
