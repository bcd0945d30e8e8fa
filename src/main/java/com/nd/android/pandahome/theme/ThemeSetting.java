/*
 * Keeps the current theme selection in the System table and a shared PandaTheme in step with it.
 * One lazily created instance loads the first System row, reading column 0 as the current theme id
 * and column 3 as the version, and reloads the shared theme from it. setCurrentTheme, removeTheme
 * and setDefaultTheme write the table and then refresh that theme, while getAllThemesList reads
 * installed themes from the Theme table. The database helper and the theme are static and shared
 * by all callers.
 */
package com.nd.android.pandahome.theme;

import android.database.Cursor;
import android.util.Log;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.theme.provider.DBUtil;
import com.nd.android.pandahome.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeSetting {
	
	public static final String TAG = "ThemeSetting";
	private static Object lock = new Object();
	private static ThemeSetting setting = null;
	/**
	 * Id "0" is the default theme, and removeTheme and setDefaultTheme fall back to it.
	 */
	private String currThemeId = "0";
	private String version = "v1.0";
	
	/**
	 * Static and created once in getInstance, then used by every instance method.
	 */
	private static DBUtil db;
	private static PandaTheme theme;
	
	/**
	 * The method is synchronized and also locks on lock. The theme is created before loadConfig
	 * runs, so loadConfig reloads it rather than building a new one.
	 */
	public static synchronized ThemeSetting getInstance() {
		if(setting != null) {
			return setting;
		}
		synchronized(lock) {
			if(setting == null) {
				db = new DBUtil(Globel.getContext());
				setting = new ThemeSetting();
				theme = new PandaTheme(Globel.getContext());
				setting.loadConfig();
			}
		}
		
		return setting;
	}
	
	/**
	 * Only the first System row is read. With no row or a null cursor, the id and version keep
	 * their previous values and the theme is not reloaded. The database is closed even if the
	 * query throws.
	 */
	public void loadConfig() {
		db.open();
		try {
			String sql = "select * from System";
			Cursor cursor = db.query(sql);
			if(cursor != null) {
				boolean ret = cursor.moveToFirst();
				if(ret) {
					currThemeId = cursor.getString(0);
					version = cursor.getString(3);
					Log.v(TAG, currThemeId + "|" + version);
					cursor.deactivate();
			    	cursor.close();
			    	if(theme == null) {
			    		theme = PandaTheme.getTheme(Globel.getContext(), currThemeId);
			    	} else {
			    		theme.reload(currThemeId);
			    	}
				} else {
					cursor.deactivate();
			    	cursor.close();
					Log.e(TAG, "System record is 0.");
				}
			} else {
				Log.e(TAG, "read System table null.");
			}
		} finally {
			db.close();
		}
	}
	
	public void update() {
		
	}
	
	public void reload() {
		loadConfig();
	}
	
	public PandaTheme getTheme() {
		return theme;
	}
	
	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		// Example: "it's" becomes "it''s", and null stays null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Updates every System row when any exist, otherwise inserts one. The insert columns are the
	 * theme id, two timestamps and "1.0", which matches the column 3 version read by loadConfig.
	 * reload then re-reads the row, so the in-memory theme follows what was stored.
	 */
	public void setCurrentTheme(String themeId) {
		currThemeId = themeId;
		
		String sql = "select * from System";
		Cursor cursor = db.query(sql);
		String now = DateUtil.getStringDate();
		if(cursor != null && cursor.getCount() > 0) {
			if(cursor.moveToFirst()) {
				sql = "update System set CurrentTheme='" + escapeSql(themeId) + "', UpdateTime='" + now + "'";
				boolean ret = db.execSQL(sql);
				if(!ret) {
					Log.e(TAG, "setCurrentTheme error:" + sql);
				}
			}
			cursor.close();
		} else {
			if(cursor != null) {
				cursor.close();
			}
			sql = "insert into System values('%s','%s','%s','%s')";
			sql = String.format(sql, escapeSql(themeId), now, now, "1.0");
			boolean ret = db.execSQL(sql);
			if(!ret) {
				Log.e(TAG, "setCurrentTheme error:" + sql);
			}
		}
		db.close();
		reload();
	}

	/**
	 * Deletes the theme's rows from four tables as one batch. If it is the current theme, a fifth
	 * statement resets CurrentTheme to "0", and on success the in-memory id and theme follow. A
	 * null id does nothing.
	 */
	public void removeTheme(String themeId) {
		if(themeId != null) {
			int length = 4;
			String safeId = escapeSql(themeId);
			String sql1 = "delete from Theme where id='" + safeId + "'";
			String sql2 = "delete from KeyConfig where ThemeID='" + safeId + "'";
			String sql3 = "delete from ApplyEffects where ThemeID='" + safeId + "'";
			String sql4 = "delete from DOWN_LOG where ThemeID='" + safeId + "'";
			String sql5 = "";
			if(themeId.equals(currThemeId)) {
				length = 5;
				sql5 = "update System set CurrentTheme='0'";
			}
			
			String[] inSqls = new String[length];
			inSqls[0] = sql1;
			inSqls[1] = sql2;
			inSqls[2] = sql3;
			inSqls[3] = sql4;
			if(length == 5) {
				inSqls[4] = sql5;
			}
			boolean ret = db.execBatchSQL(inSqls, true);
			if(ret && length == 5) {
				currThemeId = "0";
				theme.reload("0");
			}
			db.close();
		}
	}

	/**
	 * currThemeId becomes "0" before the write, so it stays "0" even if the update fails; the
	 * theme is reloaded only on success.
	 */
	public void setDefaultTheme() {
		currThemeId = "0";
		String sql5 = "update System set CurrentTheme='0'";
		boolean ret = db.execSQL(sql5);
		if(ret) {
			theme.reload("0");
		}
	}
	
	/**
	 * Columns are found by name and each row becomes a map with lowercase keys; an empty table or
	 * a null cursor gives an empty list.
	 */
	public List<HashMap<String, String>> getAllThemesList() {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
		String sql = "select * from Theme";
		Cursor cursor = db.query(sql);
		if(cursor != null) {
			boolean ret = cursor.moveToFirst();
			while(ret) {
				HashMap<String, String> map = new HashMap<String, String>();
				String id = cursor.getString(cursor.getColumnIndex("ID")); 
				String name = cursor.getString(cursor.getColumnIndex("NAME"));
				String en_name = cursor.getString(cursor.getColumnIndex("EN_NAME"));
				String desc = cursor.getString(cursor.getColumnIndex("DESC"));
				String version = cursor.getString(cursor.getColumnIndex("Version"));
				String pandaflag = cursor.getString(cursor.getColumnIndex("pandaflag"));
				String versioncode = cursor.getString(cursor.getColumnIndex("versioncode"));
				map.put("id", id);
				map.put("name", name);
				map.put("en_name", en_name);
				map.put("desc", desc);
				map.put("version", version);
				map.put("pandaflag", pandaflag);
				map.put("versioncode", versioncode);
				list.add(map);
				ret = cursor.moveToNext();
			}
			cursor.deactivate();
	    	cursor.close();
		}
		return list;
	}
}
