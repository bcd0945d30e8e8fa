/*
 * Exposes a SQLite theme database through a ContentProvider that maps content URIs onto three
 * tables: System, Theme and KeyConfig. Each operation first resolves the URI to a code with
 * URI_MATCHER, then turns the numeric last path segment into a WHERE condition on the chosen
 * table. Queries run through SQLiteQueryBuilder with a per-table projection map and register the
 * cursor for change notification. Inserts and updates then call notifyChange, which refreshes
 * those cursors. The nested SQLiteOpenHelper subclass creates and seeds the schema on first open,
 * and on upgrade it drops tables and calls onCreate again.
 */
package com.nd.android.pandahome.theme.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

/**
 * 数据存取类，提供SQLite数据库的访问接口。
 */
public class DataProvider extends ContentProvider {

	// logcat tag
	private static final String TAG = "DataProvider";
    
	/**
	 * Holds the readable database opened by the latest query call and is overwritten each time;
	 * insert and update use their own local handles instead.
	 */
	SQLiteDatabase db = null;
	/**
	 * Assigned in onCreate and used by every data method, so it must be set before any query,
	 * insert or update runs.
	 */
	private SQLiteOpenHelper helper;
	private static final String DBNAME = "data.db";
	/**
	 * Passed to SQLiteOpenHelper by the nested helper; raising it makes an existing database file
	 * go through onUpgrade.
	 */
	private static final int DATABASE_VERSION = 4;
	
	/**
	 * Physical table names; they must match the names used in the CREATE statements below.
	 */
	private static final String TB_IC = "KeyConfig";
	private static final String TB_SYSTEM = "System";
	private static final String TB_THEME = "Theme";
	
	/**
	 * Prefix for the URIs that insert builds and returns; its authority part must stay equal to
	 * AUTHORITY so those URIs match URI_MATCHER again.
	 */
	public static final String CONTENT_URI ="content://com.nd.provider.PandaDesktop";

	private static final String AUTHORITY = "com.nd.provider.PandaDesktop";
	/**
	 * Codes returned by URI_MATCHER; every switch in this class branches on them.
	 */
	private static final int SYSTEM_T = 0;
	private static final int THEME_T = 1;
	private static final int APP_ID = 2;
	private static final int THEME_ID = 3;
	private static final int IC_THEME_ID = 4;

	private static final UriMatcher URI_MATCHER;
	static{
		// NO_MATCH (-1) is what match returns for any URI not registered below, so such URIs reach
		// each switch's default branch or no branch at all.
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(AUTHORITY, "system", SYSTEM_T);
		URI_MATCHER.addURI(AUTHORITY, "themes", THEME_T);
		// The '#' wildcard matches only a digit segment, so "themes/7" gives THEME_ID while
		// "themes/abc" matches nothing.
		URI_MATCHER.addURI(AUTHORITY, "themes/#", THEME_ID);
		URI_MATCHER.addURI(AUTHORITY, "ic_app/#", APP_ID);
		URI_MATCHER.addURI(AUTHORITY, "ic_theme/#", IC_THEME_ID);
	}
	/**
	 * Projection maps for SQLiteQueryBuilder: a requested column is accepted only if it is a key
	 * here, and a null projection selects all the mapped values.
	 */
	private static HashMap<String,String> systemMap;
	private static HashMap<String, String> themeMap;
	private static HashMap<String, String> icMap;
	static{
		systemMap = new HashMap<String, String>();
		systemMap.put("CurrentTheme", "CurrentTheme");
		systemMap.put("InstallTime", "InstallTime");
		systemMap.put("UpdateTime", "UpdateTime");
		systemMap.put("Version", "Version");
		
		themeMap = new HashMap<String, String>();
		themeMap.put("ID", "ID");
		themeMap.put("NAME", "NAME");
		themeMap.put("EN_NAME", "EN_NAME");
		themeMap.put("DESC", "DESC");
		themeMap.put("Version", "Version");
		themeMap.put("TextSize", "TextSize");
		themeMap.put("TextColor", "TextColor");
		themeMap.put("TextFont", "TextFont");
		themeMap.put("TextBackColor", "TextBackColor");
		themeMap.put("TextDisplay", "TextDisplay");
		themeMap.put("PTextSize", "PTextSize");
		themeMap.put("PTextColor", "PTextColor");
		themeMap.put("PTextFont", "PTextFont");
		themeMap.put("PTextBackColor", "PTextBackColor");
		themeMap.put("PTextDisplay", "PTextDisplay");
		themeMap.put("Wallpaper", "Wallpaper");
		themeMap.put("PWallpaper", "PWallpaper");
		themeMap.put("ApplyEffects", "ApplyEffects");
		
		icMap = new HashMap<String, String>();
		icMap.put("ThemeID", "ThemeID");
		icMap.put("AppID", "AppID");
		icMap.put("ICON", "ICON");
		icMap.put("Text", "Text");
		icMap.put("Type", "Type");
		// the row id that ic_app/# names
		icMap.put("_id", "rowid AS _id");
	}

	@Override
	public boolean onCreate() {
		Log.v(TAG,"Provider onCreate...");
		// The helper comes from DBUtil, so the nested helper class below does not by itself decide
		// which database file is opened.
		helper = DBUtil.getHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// After the switch the builder holds a table, a projection map and, for the three "#"
		// URIs, a WHERE prefix that is ANDed with the caller's selection.
		switch(URI_MATCHER.match(uri)) {
		case SYSTEM_T:
			qb.setTables(TB_SYSTEM);
			qb.setProjectionMap(systemMap);
			break;
		
		case ( THEME_T ):
			qb.setTables(TB_THEME);
			qb.setProjectionMap(themeMap);
			break;
			
		case (THEME_ID ):
			qb.setTables(TB_THEME);
			qb.setProjectionMap(themeMap);
			// For "themes/5" the path segments are ["themes", "5"], so get(1) is "5" and the
			// clause becomes ID='5', escaped as an SQL string literal.
			qb.appendWhere("ID=");
			qb.appendWhereEscapeString(uri.getPathSegments().get(1));
			break;
			
		case (APP_ID):
			qb.setTables(TB_IC);
			qb.setProjectionMap(icMap);
			// The segment is parsed as a long before it is concatenated, so only a number reaches
			// the SQL; for "ic_app/12" this yields rowid=12. A digit string beyond the long range
			// throws NumberFormatException.
			qb.appendWhere("rowid=" + Long.parseLong(uri.getPathSegments().get(1)));
			break;
			
		case (IC_THEME_ID):
			qb.setTables(TB_IC);
			qb.setProjectionMap(icMap);
			// Filters KeyConfig rows by their ThemeID column, which holds text such as '1' in the
			// seed data.
			qb.appendWhere("ThemeID=");
			qb.appendWhereEscapeString(uri.getPathSegments().get(1));
			break;
			
		default:
		}
		// Opened on every query; the same helper supplies the writable handle used by insert and
		// update.
		db = helper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		// Registers the cursor on the requested URI so a later notifyChange on that URI, as insert
		// and update issue, tells its observers to reload.
		c.setNotificationUri(this.getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		switch(URI_MATCHER.match(uri)) {
		case SYSTEM_T:
			break;
		case(THEME_ID):
			break;
		}
		return null;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the ic_theme/# form is handled; any other URI leaves rowID at 0 and ends in the
		// SQLException below.
		SQLiteDatabase db = helper.getWritableDatabase();
		String themeID = null;
		long rowID = 0;
		switch(URI_MATCHER.match(uri)) {
		case(IC_THEME_ID):
			// The theme id from the URI overrides any ThemeID in the caller's values, so the row
			// always belongs to the theme named by the path.
			themeID = uri.getPathSegments().get(1);
			if(values != null) {
				values.put("ThemeID", themeID);
			}
			rowID = db.insert(TB_IC, null, values);
			break;
		}
		// SQLiteDatabase.insert returns -1 on failure, so a positive row id is the success test.
		if (rowID > 0) {
			// Returns the theme's collection URI rather than a per-row URI; for theme "1" this is
			// the ic_theme/1 URI that queries for that theme registered on.
			Uri noteUri = Uri.parse(CONTENT_URI +"/ic_theme/" + themeID);
			getContext().getContentResolver().notifyChange(noteUri, null);
			return noteUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		 SQLiteDatabase db = helper.getWritableDatabase();
		 int count;
		 switch (URI_MATCHER.match(uri)) {
         case APP_ID:
             // The rowid from the URI becomes the first bound argument. A caller where of "Type=?"
             // with args {"icon"} on ic_app/3 yields "rowid=? AND (Type=?)" with {"3", "icon"}.
             // The parentheses keep an OR in the caller's clause from escaping the rowid
             // restriction.
             count = db.update(TB_IC, values, "rowid=?" + (!TextUtils.isEmpty(where) ? " AND (" + where
                     + ')' : ""), prependArg(uri.getPathSegments().get(1), whereArgs));
             break;
         case(IC_THEME_ID):
				 String theme = uri.getPathSegments().get(1);
         	 // SQLite column names are case-insensitive, so "themeID" here matches the ThemeID
         	 // column; the path segment is bound as the first argument, in the same way as the
         	 // APP_ID branch.
         	 count = db.update(TB_IC, values, "themeID=?"
         			 				+(!TextUtils.isEmpty(where) ? " AND (" + where
         			 				+ ')' : ""), prependArg(theme, whereArgs));
        	 break;
         default:
             throw new IllegalArgumentException("Unknown URI " + uri);
		 }
		 // Notifies on the exact URI that was updated, so only cursors registered on that URI or
		 // its ancestors are told to reload.
		 getContext().getContentResolver().notifyChange(uri, null);
		 return count;
	}

	/**
	 * Builds the argument array for the id-first WHERE clauses in update. A null args gives
	 * {first}; for first "1" and args {"a", "b"} the result is {"1", "a", "b"}. The array length
	 * is always args.length + 1.
	 */
	private static String[] prependArg(String first, String[] args) {
		if (args == null) {
			return new String[] { first };
		}
		String[] all = new String[args.length + 1];
		all[0] = first;
		System.arraycopy(args, 0, all, 1, args.length);
		return all;
	}

	/**
	 * SQLiteOpenHelper for the schema: onCreate runs once for a new database file and onUpgrade
	 * runs when the stored version is lower than DATABASE_VERSION.
	 */
	private class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			super(context, DBNAME, null, DATABASE_VERSION);
		}

		public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.v(TAG,"DBUtil onCreate...");
			// The five CREATE statements must run before any INSERT below, because each seed row
			// targets one of these tables.
			String sql1 = "CREATE  TABLE 'System' ('CurrentTheme' varchar(16), 'InstallTime' varchar(22), 'UpdateTime' varchar(22), 'Version' varchar(16))";
			String sql2 = "CREATE  TABLE 'Theme' ('ID' varchar(16) PRIMARY KEY  NOT NULL , 'NAME' varchar(16) NOT NULL ," +
							"'EN_NAME' varchar(16) NOT NULL , 'DESC' varchar(128), 'Version' varchar(16), 'TextSize' INTEGER, 'TextColor' varchar(16), 'TextFont' varchar(16), "+
							"'TextBackground' varchar(16), 'TextDisplay' INTEGER, 'PTextSize' INTEGER,'PTextColor' varchar(16), 'PTextFont' varchar(16), "+
							"'PTextBackground' varchar(16), 'PTextDisplay' INTEGER, 'Wallpaper' varchar(32), 'PWallpaper' varchar(32), 'ApplyEffects' varchar(128))";
			String sql3 = "CREATE TABLE 'KeyConfig' ('ThemeID' varchar(16), 'AppID' varchar(128), " +
							"'ICON' varchar(32),'Text' varchar(32),'Type' varchar(8))";
			
			String sql4 = "CREATE TABLE 'Effects' ('ID' varchar(16) PRIMARY KEY NOT NULL , 'NAME' varchar(16), " +
							"'TYPE' varchar(16), 'DESC' varchar(128), 'CLASS' varchar(64), 'Version' varchar(16))";
			
			String sql5 = "CREATE  TABLE 'ApplyEffects' ('ThemeID' varchar(16), " +
							"'TYPE' varchar(16), 'EffectID' varchar(16))";

			db.execSQL(sql1);
			db.execSQL(sql2);
			db.execSQL(sql3);
			db.execSQL(sql4);
			db.execSQL(sql5);
			
			// Seed rows for theme '1': each pairs an AppID key with an image path in the ICON
			// column and leaves Text and Type NULL.
			String sql31 = "INSERT INTO 'KeyConfig' VALUES('1','com.android.alarmclock.AlarmClock','/sdcard/PandaDesktop/Themes/test1/res/icon_alarmclock.png',NULL,NULL)";
			String sql32 = "INSERT INTO 'KeyConfig' VALUES('1','com.example.android.apis.ApiDemos','/sdcard/PandaDesktop/Themes/test1/res/icon_apidemos.png',NULL,NULL)";
			String sql33 = "INSERT INTO 'KeyConfig' VALUES('1','com.android.browser.BrowserActivity','/sdcard/PandaDesktop/Themes/test1/res/icon_browser.png',NULL,NULL)";
			String sql34 = "INSERT INTO 'KeyConfig' VALUES('1','com.android.calculator2.Calculator','/sdcard/PandaDesktop/Themes/test1/res/icon_calculator.png',NULL,NULL)";
			String sql35 = "INSERT INTO 'KeyConfig' VALUES('1','com.android.camera.Camera','/sdcard/PandaDesktop/Themes/test1/res/icon_camera.png',NULL,NULL)";
			String sql36 = "INSERT INTO 'KeyConfig' VALUES('1','com.android.contacts.DialtactsContactsEntryActivity','/sdcard/PandaDesktop/Themes/test1/res/icon_contacts.png',NULL,NULL)";
			String sql37 = "INSERT INTO 'KeyConfig' VALUES('1','com.android.development.Development','/sdcard/PandaDesktop/Themes/test1/res/icon_devtools.png',NULL,NULL)";
			String sql38 = "INSERT INTO 'KeyConfig' VALUES('1','com.android.contacts.DialtactsActivity','/sdcard/PandaDesktop/Themes/test1/res/icon_dialer.png',NULL,NULL)";
			String sql39 = "INSERT INTO 'KeyConfig' VALUES('1','com.android.email.activity.Welcome','/sdcard/PandaDesktop/Themes/test1/res/icon_email.png',NULL,NULL)";
			String sql310 = "INSERT INTO 'KeyConfig' VALUES('1','com.google.android.maps.MapsActivity','/sdcard/PandaDesktop/Themes/test1/res/icon_maps.png',NULL,NULL)";
			String sql311 = "INSERT INTO 'KeyConfig' VALUES('1','com.android.mms.ui.ConversationList','/sdcard/PandaDesktop/Themes/test1/res/icon_messaging.png',NULL,NULL)";
			String sql312 = "INSERT INTO 'KeyConfig' VALUES('1','com.android.music.MusicBrowserActivity','/sdcard/PandaDesktop/Themes/test1/res/icon_music.png',NULL,NULL)";
			String sql313 = "INSERT INTO 'KeyConfig' VALUES('1','com.android.camera.GalleryPicker','/sdcard/PandaDesktop/Themes/test1/res/icon_pictures.png',NULL,NULL)";
			String sql314 = "INSERT INTO 'KeyConfig' VALUES('1','com.android.settings.Settings','/sdcard/PandaDesktop/Themes/test1/res/icon_settings.png',NULL,NULL)";
			String sql315 = "INSERT INTO 'KeyConfig' VALUES('1','com.android.music.PlaylistBrowserActivity','/sdcard/PandaDesktop/Themes/test1/res/icon_playlist.png',NULL,NULL)";
			String sql316 = "INSERT INTO 'KeyConfig' VALUES('1','com.android.browser.BrowserBookmarksPage','/sdcard/PandaDesktop/Themes/test1/res/icon_bookmarks.png',NULL,NULL)";

			String sql3161 = "INSERT INTO 'KeyConfig' VALUES('1','icon_widget_clock','/sdcard/PandaDesktop/Themes/test1/res/icon_widget_clock.png',NULL,NULL)";
			String sql3162 = "INSERT INTO 'KeyConfig' VALUES('1','icon_widget_pictureframe','/sdcard/PandaDesktop/Themes/test1/res/icon_widget_pictureframe.png',NULL,NULL)";
			String sql3163 = "INSERT INTO 'KeyConfig' VALUES('1','icon_widget_search','/sdcard/PandaDesktop/Themes/test1/res/icon_widget_search.png',NULL,NULL)";
			// Its AppID differs from the earlier browser row only by the leading '#', so both rows
			// exist side by side as separate keys.
			String sql317 = "INSERT INTO 'KeyConfig' VALUES('1','#com.android.browser.BrowserActivity','/sdcard/PandaDesktop/Themes/test1/res/icon_bookmarks.png',NULL,NULL)";
			String sql3171 = "INSERT INTO 'KeyConfig' VALUES('1','tray_handle_normal','/sdcard/PandaDesktop/Themes/test1/res/tray_handle_normal.png',NULL,NULL)";
			String sql3172 = "INSERT INTO 'KeyConfig' VALUES('1','tray_handle_pressed','/sdcard/PandaDesktop/Themes/test1/res/tray_handle_pressed.png',NULL,NULL)";
			String sql3173 = "INSERT INTO 'KeyConfig' VALUES('1','tray_handle_selected','/sdcard/PandaDesktop/Themes/test1/res/tray_handle_selected.png',NULL,NULL)";
			String sql3174 = "INSERT INTO 'KeyConfig' VALUES('1','tray_handle_normal_land','/sdcard/PandaDesktop/Themes/test1/res/tray_handle_normal_land.png',NULL,NULL)";
			String sql3175 = "INSERT INTO 'KeyConfig' VALUES('1','tray_handle_pressed_land','/sdcard/PandaDesktop/Themes/test1/res/tray_handle_pressed_land.png',NULL,NULL)";
			String sql3176 = "INSERT INTO 'KeyConfig' VALUES('1','tray_handle_selected_land','/sdcard/PandaDesktop/Themes/test1/res/tray_handle_selected_land.png',NULL,NULL)";
			
			String sql3177 = "INSERT INTO 'KeyConfig' VALUES('1','icon_folder_close','/sdcard/PandaDesktop/Themes/test1/res/icon_folder_close.png',NULL,NULL)";
			String sql3178 = "INSERT INTO 'KeyConfig' VALUES('1','icon_folder_open','/sdcard/PandaDesktop/Themes/test1/res/icon_folder_open.png',NULL,NULL)";
			String sql3179 = "INSERT INTO 'KeyConfig' VALUES('1','grid_background','/sdcard/PandaDesktop/Themes/test1/res/grid_background.jpg',NULL,NULL)";
			
			String sql31710 = "INSERT INTO 'KeyConfig' VALUES('1','clock_dial','/sdcard/PandaDesktop/Themes/test1/res/clock_dial.png',NULL,NULL)";
			String sql31711 = "INSERT INTO 'KeyConfig' VALUES('1','clock_hour','/sdcard/PandaDesktop/Themes/test1/res/clock_hour.png',NULL,NULL)";
			String sql31712 = "INSERT INTO 'KeyConfig' VALUES('1','clock_minute','/sdcard/PandaDesktop/Themes/test1/res/clock_minute.png',NULL,NULL)";
			
			db.execSQL(sql31);
			db.execSQL(sql32);
			db.execSQL(sql33);
			db.execSQL(sql34);
			db.execSQL(sql35);
			db.execSQL(sql36);
			db.execSQL(sql37);
			db.execSQL(sql38);
			db.execSQL(sql39);
			db.execSQL(sql310);
			db.execSQL(sql311);
			db.execSQL(sql312);
			db.execSQL(sql313);
			db.execSQL(sql314);
			db.execSQL(sql315);
			db.execSQL(sql316);
			
			db.execSQL(sql3161);
			db.execSQL(sql3162);
			db.execSQL(sql3163);
			db.execSQL(sql317);
			db.execSQL(sql3171);
			db.execSQL(sql3172);
			db.execSQL(sql3173);
			db.execSQL(sql3174);
			db.execSQL(sql3175);
			db.execSQL(sql3176);
			
			db.execSQL(sql3177);
			db.execSQL(sql3178);
			db.execSQL(sql3179);
			
			db.execSQL(sql31710);
			db.execSQL(sql31711);
			db.execSQL(sql31712);

			// Three CLICK effects; sql5_3 links theme '1' to effect '1' of type CLICK.
			String sqle1 = "INSERT INTO 'Effects' VALUES('1','光晕效果','CLICK','光晕效果...','ClickCircleEffect','v0.1')";
			String sqle2 = "INSERT INTO 'Effects' VALUES('2','彩环效果','CLICK','彩环效果...','ClickRingEffect','v0.1')";
			String sqle3 = "INSERT INTO 'Effects' VALUES('3','水泡效果','CLICK','漂亮的水泡效果...','ClickBlisterEffect','v0.1')";
						
			db.execSQL(sqle1);
			db.execSQL(sqle2);
			db.execSQL(sqle3);
			
			String sql5_3 = "INSERT INTO 'ApplyEffects' VALUES('1','CLICK','1')";
			
			db.execSQL(sql5_3);
			// A single System row whose CurrentTheme is '1', pointing at the theme row inserted
			// next.
			String sql11 = "INSERT INTO 'System' VALUES('1','2009-04-13 09:00:01','2009-04-13 09:00:01','v0.1')";
			db.execSQL(sql11);
			// Values are positional and must follow the Theme column order from sql2, 18 values in
			// all.
			String sql21 = "INSERT INTO 'Theme' VALUES('1','主题-A','Theme1','Theme Test.','0.1',14,'#0BF4C5','@font/BELLI.TTF','#B2191919',1,13,'#FFFFFF','@font1/BELLI.TTF',NULL,1,'/sdcard/PandaDesktop/Themes/test1/res/wallpaper.jpg',NULL,NULL)";
			db.execSQL(sql21);
			
			// Writes a locale row into Android's metadata table for this database.
			String sql6 = "INSERT INTO 'android_metadata' VALUES('en_US')";
			db.execSQL(sql6);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
	        // Drops the tables so that onCreate can recreate them and seed them again; all user
	        // data in them is lost.
	        db.execSQL("DROP TABLE IF EXISTS System");
	        db.execSQL("DROP TABLE IF EXISTS Theme");
	        db.execSQL("DROP TABLE IF EXISTS KeyConfig");
	        db.execSQL("DROP TABLE IF EXISTS Effects");
	        onCreate(db);
		}
	}
}
