package com.nd.android.pandahome.home;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The home screen's favorites table (launcher.db), the items placed on the workspace, in folders
 * and on dock bars.
 */
public class LauncherProvider extends ContentProvider {

	public static final String AUTHORITY = "com.nd.android.pandahome.launcher";
	public static final String TABLE_FAVORITES = "favorites";
	public static final Uri CONTEXT_FAVORITES_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITES);

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query(TABLE_FAVORITES, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + TABLE_FAVORITES;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(TABLE_FAVORITES, null, values);
		return id < 0 ? null : Uri.withAppendedPath(CONTEXT_FAVORITES_URI, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(TABLE_FAVORITES, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(TABLE_FAVORITES, values, selection, selectionArgs);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context ctx) {
			super(ctx, "launcher.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT,"
					+ " container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER, spanY INTEGER,"
					+ " itemType INTEGER, appWidgetId INTEGER NOT NULL DEFAULT -1, isShortcut INTEGER, iconType INTEGER,"
					+ " iconPackage TEXT, iconResource TEXT, icon BLOB, uri TEXT, displayMode INTEGER,"
					+ " slider_id INTEGER NOT NULL DEFAULT -1)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
