/*
 * Stores the dock bar's trays and the apps on them in a SQLite database and serves both tables
 * through a content provider. Each URI is mapped to a table name by a UriMatcher, and query,
 * insert, update and delete pass the caller's projection, selection and values straight to that
 * table. The database is created the first time a helper call opens it, and its creation seeds six
 * tray rows.
 */
package com.nd.android.pandahome.docbar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves content://com.nd.android.pandahome.docbar/slider (the trays), /apps and
 * /apps/slider_id (the apps on the trays).
 */
public class DocBarProvider extends ContentProvider {
	private static final String AUTHORITY = "com.nd.android.pandahome.docbar";
	private static final int SLIDER = 1;
	private static final int APPS = 2;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// Both the "apps" and "apps/slider_id" patterns resolve to the apps table. The second
		// segment is literal text, so a path such as apps/5 matches neither pattern and is
		// rejected.
		MATCHER.addURI(AUTHORITY, "slider", SLIDER);
		MATCHER.addURI(AUTHORITY, "apps", APPS);
		MATCHER.addURI(AUTHORITY, "apps/slider_id", APPS);
	}

	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * Every CRUD method goes through here, so an unknown URI throws IllegalArgumentException
	 * before any row is read or written.
	 */
	private static String table(Uri uri) {
		switch (MATCHER.match(uri)) {
		case SLIDER:
			return "slider";
		case APPS:
			return "apps";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mOpenHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure, which gives a null result. Otherwise the
		// new row id is appended, for example apps plus id 12 gives .../apps/12.
		long id = mOpenHelper.getWritableDatabase().insert(table(uri), null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mOpenHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mOpenHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, "docbar.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Boolean settings such as port, slider_display and slider_apps_text_show are kept as
			// the TEXT "true" or "false" rather than as integers.
			db.execSQL("CREATE TABLE slider (_id INTEGER PRIMARY KEY, port TEXT, slider_name TEXT,"
					+ " height INTEGER, width INTEGER, slider_position_x INTEGER, slider_position_y INTEGER,"
					+ " slider_display TEXT, slider_orientation TEXT,"
					+ " slider_background_color INTEGER, slider_apps_text_color INTEGER, slider_apps_text_show TEXT)");
			db.execSQL("CREATE TABLE apps (_id INTEGER PRIMARY KEY, slider_id INTEGER, title TEXT, intent TEXT,"
					+ " itemType INTEGER, container INTEGER, appWidgetId INTEGER NOT NULL DEFAULT -1,"
					+ " isShortcut INTEGER, iconType INTEGER, iconPackage TEXT, iconResource TEXT, icon BLOB,"
					+ " uri TEXT, displayMode INTEGER)");
			// 2, 4, 6 slide to the right (portrait) or the top (landscape), 3, 5, 7 to the left or
			// the bottom, at the up, center and down places. Only the center pair shows at first.
			String[] names = { "up", "up", "center", "center", "down", "down" };
			// Worked case: id 5 takes names[3] = "center". Its display is "true" because it is 4
			// or 5, and its orientation is "left" because 5 is odd.
			for (int id = 2; id <= 7; id++) {
				ContentValues values = new ContentValues();
				values.put("_id", id);
				values.put("port", "true");
				values.put("slider_name", names[id - 2]);
				values.put("height", 200);
				values.put("width", 260);
				values.put("slider_position_x", 0);
				values.put("slider_position_y", 0);
				// String.valueOf turns the boolean into the text "true" or "false" to match the
				// TEXT column.
				values.put("slider_display", String.valueOf(id == 4 || id == 5));
				values.put("slider_orientation", id % 2 == 0 ? "right" : "left");
				values.put("slider_background_color", 0x7f000000);
				values.put("slider_apps_text_color", 0xffffffff);
				values.put("slider_apps_text_show", "false");
				db.insert("slider", null, values);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
