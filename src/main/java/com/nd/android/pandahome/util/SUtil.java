package com.nd.android.pandahome.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;

import com.nd.android.pandahome.theme.provider.DBUtil;

import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * String, colour and key helpers. Members also in com.nd.android.util.SUtil hand on to it.
 */
public class SUtil {

	public static boolean isEmpty(String s) {
		return com.nd.android.util.SUtil.isEmpty(s);
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || isEmpty(s.toString());
	}

	public static boolean isSdPresent() {
		return com.nd.android.util.SUtil.isSdPresent();
	}

	public static String renameRes(String path) {
		return com.nd.android.util.SUtil.renameRes(path);
	}

	public static String getURLContent(String url) {
		return com.nd.android.util.SUtil.getURLContent(url);
	}

	public static String u(String s) {
		return s == null ? "" : s;
	}

	public static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** 0 (no colour) for null, empty or unreadable text. */
	public static int parseColor(String s) {
		try {
			return Color.parseColor(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** "#AARRGGBB", readable by parseColor. */
	public static String toHexColor(int color) {
		return String.format("#%08X", color);
	}

	/** Extension without the dot, "" when there is none. */
	public static String getFielSuffix(String fileName) {
		int i = fileName.lastIndexOf('.');
		return i < 0 ? "" : fileName.substring(i + 1);
	}

	/** "package|activity class", the key themes store app icons under. */
	public static String getAppKey(ResolveInfo info) {
		return info.activityInfo.packageName + "|" + info.activityInfo.name;
	}

	/** Null when the column is absent. */
	public static String getString(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		return i < 0 ? null : c.getString(i);
	}

	public static String getNodeText(Node node) {
		return node.getTextContent();
	}

	/** String resource of ctx's own package by name, null when absent. */
	public static String getResourcesString(Context ctx, String name) {
		int id = ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
		return id == 0 ? null : ctx.getString(id);
	}

	/** Every key mapped to value; a new, modifiable list. */
	public static List<String> getKeysByValue(Map<String, String> map, String value) {
		List<String> keys = new ArrayList<String>();
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (e.getValue().equals(value))
				keys.add(e.getKey());
		}
		return keys;
	}

	/**
	 * OpenHome names an icon after its activity class, lowercased with '.' as '_'. The normalised
	 * key is "package_class" and the class name starts with the package, so the class part is what
	 * follows the first prefix that repeats, e.g. "com_a_com_a_main" gives "com_a_main". The key is
	 * returned unchanged when no such split exists. themePkg does not change the name.
	 */
	public static String parseKey(String themePkg, String key) {
		for (int i = key.indexOf('_'); i > 0; i = key.indexOf('_', i + 1)) {
			if (key.startsWith(key.substring(0, i), i + 1))
				return key.substring(i + 1);
		}
		return key;
	}

	/**
	 * OpenHome "newformat" name from the separate key parts: the activity class (a leading '.' is
	 * relative to pkg), lowercased with '.' as '_'.
	 */
	public static String parseKeyNew(String className, String pkg, String themePkg) {
		String cls = className.startsWith(".") ? pkg + className : className;
		return cls.replace('.', '_').toLowerCase();
	}

	/** Records (or refreshes) that theme themeId came from id in DOWN_LOG. */
	public static void logDown(Context ctx, String id, String themeId) {
		// DBUtil's helper creates or upgrades data.db and takes bound arguments.
		SQLiteOpenHelper helper = DBUtil.getHelper(ctx);
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues v = new ContentValues();
			v.put("ThemeID", themeId);
			v.put("TIME", DateUtil.getStringDate());
			if (db.update("DOWN_LOG", v, "ID=?", new String[] { id }) == 0) {
				v.put("ID", id);
				db.insert("DOWN_LOG", null, v);
			}
		} finally {
			helper.close();
		}
	}
}
