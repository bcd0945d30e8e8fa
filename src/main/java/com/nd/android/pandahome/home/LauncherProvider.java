/*
 * Stores home-screen items in one SQLite table and serves them through the content provider calls.
 * query, insert, delete and update each get the database from the helper made in onCreate. query,
 * delete and the plain update pass the URI through SqlArguments, which turns a row id in the path
 * into an extra _id condition. Writes that change rows call notify, which posts a change for the
 * URI unless its notify parameter is "false". The helper builds the table when the database file
 * is first created, fills it from NdSoftManager and adds three built-in widgets.
 */
package com.nd.android.pandahome.home;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Serves the favorites table: desktop items, folder contents and the folders of the dock bar.
 */
public class LauncherProvider extends ContentProvider {
	public static final String AUTHORITY = "com.nd.android.pandahome.launcher";
	public static final String TABLE_FAVORITES = "favorites";
	/**
	 * Only the literal value "false" turns notification off, so a URI without this parameter
	 * notifies.
	 */
	static final String PARAMETER_NOTIFY = "notify";
	/** The favorites table, without change notification. */
	public static final Uri CONTEXT_FAVORITES_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITES
			+ "?" + PARAMETER_NOTIFY + "=false");
	/** An update with this selection shifts every desktop item by the "screen" value. */
	private static final String SCREEN_SETTING = "screenSetting";

	/**
	 * Set in onCreate and shared by every data call; the helper opens the database on the first
	 * get call.
	 */
	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SqlArguments a = new SqlArguments(uri, selection, selectionArgs);
		// The table name is fixed, so the URI adds only its row id (through SqlArguments) and
		// never picks another table.
		Cursor c = mOpenHelper.getReadableDatabase().query(TABLE_FAVORITES, projection, a.where, a.args, null, null, sortOrder);
		// The cursor watches the request URI, so a later notifyChange on that URI tells its
		// observers to requery.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure, for example a duplicate _id; that gives a
		// null result and no notification.
		long id = mOpenHelper.getWritableDatabase().insert(TABLE_FAVORITES, null, values);
		if (id < 0) {
			return null;
		}
		notify(uri);
		// The returned row URI carries notify=false, so writes made through it later post no
		// change.
		return ContentUris.withAppendedId(CONTEXT_FAVORITES_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SqlArguments a = new SqlArguments(uri, selection, selectionArgs);
		int count = mOpenHelper.getWritableDatabase().delete(TABLE_FAVORITES, a.where, a.args);
		// Nothing is notified when no row matched.
		if (count > 0) {
			notify(uri);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		// Here the selection is a command name, not SQL; selectionArgs and any row id in the URI
		// are not used.
		if (SCREEN_SETTING.equals(selection)) {
			SQLiteStatement st = db.compileStatement("UPDATE favorites SET screen=screen+? WHERE container=?");
			try {
				// The offset comes from the screen entry of values and may be negative: -1 moves a
				// desktop item on screen 3 to screen 2. It must be present, since a null cannot be
				// bound as a long.
				st.bindLong(1, values.getAsInteger(LauncherSettings.Favorites.SCREEN));
				// Only items whose container is the desktop shift; items inside folders keep their
				// screen value.
				st.bindLong(2, LauncherSettings.Favorites.CONTAINER_DESKTOP);
				count = st.executeUpdateDelete();
			} finally {
				// Closing in finally frees the statement even when the update throws.
				st.close();
			}
		} else {
			SqlArguments a = new SqlArguments(uri, selection, selectionArgs);
			count = db.update(TABLE_FAVORITES, values, a.where, a.args);
		}
		if (count > 0) {
			notify(uri);
		}
		return count;
	}

	private void notify(Uri uri) {
		if (!"false".equals(uri.getQueryParameter(PARAMETER_NOTIFY))) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	/** ".../favorites/ID" narrows the selection to that row. */
	private static class SqlArguments {
		String where;
		String[] args;

		SqlArguments(Uri uri, String selection, String[] selectionArgs) {
			where = selection;
			args = selectionArgs;
			// Path segments are [favorites, id]. For ".../favorites/7" with selection "screen=?"
			// and args {"2"}, where becomes "_id=? AND (screen=?)" and args {"7", "2"}.
			if (uri.getPathSegments().size() > 1) {
				where = TextUtils.isEmpty(selection) ? "_id=?" : "_id=? AND (" + selection + ")";
				int n = selectionArgs == null ? 0 : selectionArgs.length;
				args = new String[n + 1];
				// The id goes first because its "?" comes first in the where string.
				args[0] = uri.getPathSegments().get(1);
				for (int i = 0; i < n; i++) {
					args[i + 1] = selectionArgs[i];
				}
			}
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		private final Context mContext;

		DatabaseHelper(Context context) {
			// Database file launcher.db at schema version 1; onUpgrade does nothing for any
			// version change.
			super(context, "launcher.db", null, 1);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// appWidgetId and slider_id default to -1, so rows inserted without them read back -1.
			db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT,"
					+ " container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER,"
					+ " spanY INTEGER, itemType INTEGER, appWidgetId INTEGER NOT NULL DEFAULT -1,"
					+ " isShortcut INTEGER, iconType INTEGER, iconPackage TEXT, iconResource TEXT, icon BLOB,"
					+ " uri TEXT, displayMode INTEGER, slider_id INTEGER NOT NULL DEFAULT -1)");
			// Runs only when the database file is first created; the default favorites go into the
			// same database before the widgets.
			new NdSoftManager(mContext).loadFavorites(db);
			// The three widgets take rows 0, 1 and 3 of column 0 on screen 1.
			addWidget(db, Widget.makeSearch(), 0);
			addWidget(db, Widget.makeClock(), 1);
			addWidget(db, Widget.makeToggle(), 3);
		}

		/** The built-in widgets start on screen 1, column 0, at the given row. */
		private void addWidget(SQLiteDatabase db, Widget w, int cellY) {
			// Any location the widget already had is overwritten.
			w.container = LauncherSettings.Favorites.CONTAINER_DESKTOP;
			w.screen = 1;
			w.cellX = 0;
			w.cellY = cellY;
			ContentValues values = new ContentValues();
			// The widget writes its own columns into values before the insert.
			w.onAddToDatabase(values);
			db.insert(TABLE_FAVORITES, null, values);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
