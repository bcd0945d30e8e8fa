/*
 * Keeps the list of exported themes in the myTheme database table through one shared DBUtil. Each
 * method opens the database, runs raw SQL built with String.format from values whose single quotes
 * are doubled, and closes it again. Rows come back newest first, either as maps or as MyTheme
 * objects, and addMyTheme writes the new row id back into the object it was given.
 */
package com.nd.android.pandahome.theme;

import android.database.Cursor;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.theme.model.MyTheme;
import com.nd.android.pandahome.theme.provider.DBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyThemeManager {

	private static MyThemeManager manager;
	
	private static DBUtil db;
	
	private static Object lock = new Object();
	
	/**
	 * The first call creates the shared DBUtil from Globel's context together with the single
	 * instance; later calls return that same instance.
	 */
	public synchronized static MyThemeManager getInstance() {
		if (manager == null) {
			synchronized (lock) {
				if (manager == null) {
					db = new DBUtil(Globel.getContext());
					manager = new MyThemeManager();
				}
			}
			return manager;
		} else {
			return manager;
		}
	}
	
	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		// For example, it's becomes it''s. A null value stays null, and String.format then writes
		// the text null into the statement.
		return value == null ? null : value.replace("'", "''");
	}
	
	public void addMyTheme(MyTheme myTheme) {
		db.open();
		String sql = "insert into myTheme values(null,'%s','%s','%s')";
		sql = String.format(sql, escapeSql(myTheme.getThemeName()),
							escapeSql(myTheme.getFileName()),
							escapeSql(myTheme.getTime()));
		db.execSQL(sql);
		// the new row's id, so that a theme added by a scan can be deleted at once
		Cursor c = db.query("select last_insert_rowid()");
		if (c != null) {
			if (c.moveToFirst())
				myTheme.setId(c.getString(0));
			c.close();
		}
		db.close();
	}
	
	public void delMyTheme(String id) {
		db.open();
		String sql = "delete from myTheme where id = '%s'";
		sql = String.format(sql, escapeSql(id));
		db.execSQL(sql);
		db.close();
	}
	
	
	public List<HashMap<String, String>> getAllMyThemesList () {
		db.open();
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		String sql = "select * from MyTheme order by id desc";
		Cursor cursor = db.query(sql);
		if (cursor != null) {
			// moveToFirst returns false for an empty table, so the result is then an empty list,
			// not null.
			for (boolean ret = cursor.moveToFirst(); ret; ret = cursor.moveToNext()) {
                HashMap<String, String> map = new HashMap<String, String>();
                String id = cursor.getString(cursor.getColumnIndex("ID"));
                String themeName = cursor.getString(cursor.getColumnIndex("THEME_NAME"));
                String fileName = cursor.getString(cursor.getColumnIndex("FILE_NAME"));
                String time = cursor.getString(cursor.getColumnIndex("TIME"));
                map.put("id", id);
                map.put("themeName", themeName);
                map.put("fileName", fileName);
                map.put("time", time);
                list.add(map);
			}
			cursor.deactivate();
			cursor.close(); 
		}
		db.close();
		return list;
	}
	
	
	/**
	 * Opens the database before calling getAllMyThemesList, which opens and closes it again
	 * itself, then closes it once more. Each map becomes a MyTheme through the same four keys.
	 */
	public List<MyTheme> getAllMyThemesObjList() {
		db.open();
		List<HashMap<String, String>> list = getAllMyThemesList();
		List<MyTheme> myThemeList = new ArrayList<MyTheme>();
		for(HashMap<String, String> map : list) {
			MyTheme myTheme = new MyTheme();
			myTheme.setId(map.get("id"));
			myTheme.setThemeName(map.get("themeName"));
			myTheme.setFileName(map.get("fileName"));
			myTheme.setTime(map.get("time"));
			myThemeList.add(myTheme);
		}
		db.close();
		return myThemeList;
	}
}
