/*
 * Keeps the set of hidden app keys in step with the IconHide table accessed through DBUtil. The
 * single instance reads the table on the first getInstance call, then drops entries that no longer
 * match any launcher activity. The add and remove methods change the in-memory set and the table
 * together, and each opens and closes its own database connection.
 */
package com.nd.android.pandahome.theme.model;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.theme.provider.DBUtil;
import com.nd.android.pandahome.util.SUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HideAppConfig {
	private static HideAppConfig config = null;
	private static Object lock = new Object();
	private Set<String> hideAppSet = new HashSet<String>();

	private HideAppConfig() {
		
	}

	public static HideAppConfig getInstance() {
		synchronized (lock) {
			if (config == null) {
				config = new HideAppConfig();
				config.loadHideAppsList();
			}
		}
		return config;
	}

	/**
	 * Rows are added to the set without clearing it first, so a second call merges with the
	 * current contents; only column 0 of each row is read.
	 */
	public void loadHideAppsList() {
		DBUtil db = new DBUtil(Globel.getContext());
		db.open();
		Cursor cursor = db.query("select * from IconHide");
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int count = cursor.getCount();
			// Iterates by the row count taken after moveToFirst rather than by the result of
			// moveToNext.
			for (int i = 0; i < count; i++) {
				hideAppSet.add(cursor.getString(0));
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		removeUninstallApp();
	}

	/**
	 * 移除已经卸载的应用
	 */
	public void removeUninstallApp() {
		PackageManager pm = Globel.getContext().getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Lists every activity that can be launched; an entry stays hidden only if its key equals
		// SUtil.getAppKey of one of these, ignoring case.
		List<ResolveInfo> rInfos = pm.queryIntentActivities(intent, 0);
		// Ids are collected first and removed after the loop, because removeHideApp changes
		// hideAppSet, and removing during the for-each over it would throw
		// ConcurrentModificationException.
		List<String> list = new ArrayList<String>();
		for (String id : hideAppSet) {
			boolean isFound = false;
			for (ResolveInfo info : rInfos) {
				if (id.equalsIgnoreCase(SUtil.getAppKey(info))) {
					isFound = true;
					break;
				}
			}
			if (!isFound) {
				list.add(id);
			}
		}
		for (String id : list) {
			removeHideApp(id);
		}
	}

	/**
	 * Returns the live set, not a copy, so changes made by a caller alter the cache but not the
	 * table.
	 */
	public Set<String> getHideAppsList() {
		return hideAppSet;
	}

	public void addHideApps(String appId) {
		hideAppSet.add(appId);

		DBUtil db = new DBUtil(Globel.getContext());
		db.open();

		String sql = "insert  into IconHide (ID) values ( '" + escapeSql(appId) + "')";
		db.execSQL(sql);

		db.close();
	}

	public void removeHideApp(String appId) {
		hideAppSet.remove(appId);

		DBUtil db = new DBUtil(Globel.getContext());
		db.open();

		db.execSQL("delete from IconHide where ID='" + escapeSql(appId) + "'");

		db.close();
	}

	public void removeAllHideApp() {
		hideAppSet.clear();

		DBUtil db = new DBUtil(Globel.getContext());
		db.open();

		db.execSQL("delete from IconHide");

		db.close();
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubling quotes keeps the id inside its SQL literal; for example, "a'b" becomes "a''b".
		return value == null ? null : value.replace("'", "''");
	}
}
