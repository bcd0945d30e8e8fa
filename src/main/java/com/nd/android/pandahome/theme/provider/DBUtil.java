/*
 * Manages the SQLite file data.db at schema version 83 for the theme module. An inner
 * SQLiteOpenHelper creates every table on first use and applies stepwise upgrades from older
 * versions. DBUtil keeps one lazily opened handle in mDb: query opens it readable, and execSQL,
 * execBatchSQL and insertDigLog reopen it writable when it is closed or read-only, so a write
 * after a read reuses the same field. hasDigg and insertDigLog work on the dig_log table through
 * these paths, and close releases both the helper and mDb.
 */
package com.nd.android.pandahome.theme.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBUtil {
    private static final String DB_NAME = "data.db";
    /**
     * Raising this runs onUpgrade on existing databases. Each new version needs a matching block
     * there and the same schema in onCreate.
     */
    private static final int DATABASE_VERSION = 83;
    private DBHelper helper;
    private Context context;
    public static final String TAG = "DBUtil";
    /**
     * Stays null until the first query or write. It is shared by all methods and is replaced
     * whenever a writable handle is needed.
     */
    private SQLiteDatabase mDb;

    public DBUtil(Context context) {
        super();
        this.context = context;
        init();
    }

    private void init() {
        helper = new DBHelper(context);
    }

    /** A helper on data.db with this schema, so DataProvider opens the same version. */
    public static SQLiteOpenHelper getHelper(Context context) {
        return new DBUtil(context).helper;
    }

    /**
     * With no helper, a new one is built from the stored context; otherwise the helper's onOpen
     * hook is called with the current mDb. No handle is obtained here, because query and the write
     * methods open one on demand.
     */
    public DBUtil open() throws SQLException {
        if (helper == null)
            helper = new DBHelper();
        else
            helper.onOpen(mDb);
        return this;
    }

    /**
     * Returns false only if closing throws SQLException. mDb is closed after the helper, and a
     * null mDb is skipped.
     */
    public boolean close() {
        boolean closed = false;
        try {
            helper.close();
            if(null != mDb){
                mDb.close();
            }
            closed = true;
        } catch (SQLException ex) {
            Log.e(TAG, "close db error" + ex.toString());
        }
        return closed;
    }

    public Cursor query(String sql) {
		if (mDb == null || !mDb.isOpen())
			mDb = helper.getReadableDatabase();
		// No bind arguments are passed, so the SQL must already carry its values escaped. The
		// caller must close the returned cursor.
		return mDb.rawQuery(sql, null);
    }

    public boolean execSQL(String sql) {
		if (mDb == null || !mDb.isOpen())
        mDb = helper.getWritableDatabase();
		else {
			// A read-only handle left by query cannot run writes, so it is closed and replaced by
			// a writable one.
			if (mDb.isReadOnly()) {
				mDb.close();
				mDb = helper.getWritableDatabase();
			}
		}
        boolean result = true;
        try {
            mDb.execSQL(sql);
        } catch (SQLException ex) {
            Log.e(TAG, "execSQL:" + sql + " ex:" + ex.toString());
            result = false;
        }
        return result;
    }

    /**
     * Null entries are skipped, and the first failing statement stops the loop and returns false.
     * With transaction set, endTransaction runs without setTransactionSuccessful, so the whole
     * batch rolls back; without it, earlier statements stay applied.
     */
    public boolean execBatchSQL(String[] sqls, boolean transaction) {
    	if (mDb == null || !mDb.isOpen())
    		mDb = helper.getWritableDatabase();
		else {
			if (mDb.isReadOnly()) {
				mDb.close();
				mDb = helper.getWritableDatabase();
			}
		}
    	if (transaction)
    		mDb.beginTransaction();
    	for (String sql : sqls) {
    		try {
    			if(sql != null)
    				mDb.execSQL(sql);
    		} catch (Exception ex) {
    			Log.e(TAG, "execSQL:[" + sql + "] ex:" + ex);
    			if (transaction)
    				mDb.endTransaction();
    			return false;
    		}
    	}
    	if (transaction) {
    		mDb.setTransactionSuccessful();
    		mDb.endTransaction();
    	}
    	return true;
    }

    /**
     * 判断dig_log表里是否存在当前data_id
     * @param data_id
     * @return 存在时为true
     */
    public boolean hasDigg(String data_id) {
        // 转义单引号，防止SQL注入
        String escapedId = String.valueOf(data_id).replace("'", "''");
        // String.valueOf turns a null id into the text "null", so a null id is looked up as that
        // string instead of throwing.
        String sql = "select * from dig_log where data_id ='" + escapedId + "'";
        Cursor cursor = query(sql);
        if (cursor == null)
            return false;
        try {
            // True when at least one row matches. The finally block closes the cursor on both
            // paths.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 插入digg
     * @param data_id
     */
    public void insertDigLog(String data_id) {
        ContentValues cv = new ContentValues();
        cv.put("data_id", data_id);
        // Opens mDb for writing if it is closed or read-only, as execSQL does.
        if (mDb == null || !mDb.isOpen())
            mDb = helper.getWritableDatabase();
        else if (mDb.isReadOnly()) {
            mDb.close();
            mDb = helper.getWritableDatabase();
        }
        // add_time is filled by its CURRENT_TIMESTAMP default, and _id autoincrements.
        mDb.insert("dig_log", null, cv);
    }

    private class DBHelper extends SQLiteOpenHelper {

        /**
         * Uses the outer DBUtil's context field, so it works only after that field has been set.
         */
        public DBHelper() {
            super(context, DB_NAME, null, DATABASE_VERSION);
        }

        public DBHelper(final Context context) {
            super(context, DB_NAME, null, DATABASE_VERSION);
        }

        public DBHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.v(TAG, "DBUtil onCreate...");
            db
                    .execSQL("CREATE  TABLE 'System' ('CurrentTheme' varchar(32), 'InstallTime' varchar(22), 'UpdateTime' varchar(22), 'Version' varchar(16))");
            db
                    .execSQL("CREATE  TABLE 'Theme' ('ID' varchar(32) PRIMARY KEY  NOT NULL , 'NAME' varchar(16) NOT NULL , 'EN_NAME' varchar(16) NOT NULL ,'DESC' varchar(128), 'Version' varchar(16), 'TextSize' INTEGER, 'TextColor' varchar(16), 'TextFont' varchar(16), 'TextBackColor' varchar(16), 'TextDisplay' INTEGER, 'PTextSize' INTEGER,'PTextColor' varchar(16), 'PTextFont' varchar(16), 'PTextBackColor' varchar(16), 'PTextDisplay' INTEGER, 'Wallpaper' varchar(32), 'PWallpaper' varchar(32), 'ApplyEffects' varchar(128),'pandaflag' INTEGER default -1, 'versioncode' INTEGER default -1)");
            db
                    .execSQL("CREATE TABLE 'KeyConfig' ('ThemeID' varchar(32), 'AppID' varchar(128), 'ICON' varchar(32),'Text' varchar(32),'Type' varchar(8))");
            db
                    .execSQL("CREATE TABLE 'Effects' ('ID' varchar(16) PRIMARY KEY NOT NULL , 'NAME' varchar(16), 'TYPE' varchar(16), 'DESC' varchar(128), 'CLASS' varchar(64), 'Version' varchar(16))");
            db
                    .execSQL("CREATE  TABLE 'ApplyEffects' ('ThemeID' varchar(32), 'TYPE' varchar(16), 'EffectID' varchar(16))");
            db
                    .execSQL("CREATE TABLE 'DOWN_LOG' ('ID' VARCHAR(32), 'ThemeID' VARCHAR(32), 'TIME' VARCHAR(32))");
            db
                    .execSQL("CREATE TABLE 'MyTheme' ('ID' INTEGER PRIMARY KEY, 'THEME_NAME' VARCHAR(32), 'FILE_NAME' VARCHAR(48), 'TIME' VARCHAR(20))");
            db
                    .execSQL("CREATE TABLE 'IconHide' ('ID' varchar(16) PRIMARY KEY NOT NULL)");
            // Effects表的初始数据
            db
                    .execSQL("INSERT INTO 'Effects' VALUES('1','\u5149\u6655\u6548\u679c','CLICK','\u5149\u6655\u6548\u679c...','ClickCircleEffect','v0.1')");
            db
                    .execSQL("INSERT INTO 'Effects' VALUES('2','\u5f69\u73af\u6548\u679c','CLICK','\u5f69\u73af\u6548\u679c...','ClickRingEffect','v0.1')");
            db
                    .execSQL("INSERT INTO 'Effects' VALUES('3','\u6c34\u6ce1\u6548\u679c','CLICK','\u6f02\u4eae\u7684\u6c34\u6ce1\u6548\u679c...','ClickBlisterEffect','v0.1')");
            db
                    .execSQL("CREATE TABLE particular (_id integer PRIMARY KEY  NOT NULL ,minute integer,checked integer)");
            db
                    .execSQL("CREATE TABLE TimingTheme ('ThemeID' varchar(32) PRIMARY KEY  NOT NULL ,'OrderId' integer,'other'integer)");
            db
                    .execSQL("CREATE TABLE wallpaper_selected (image_id integer PRIMARY KEY  NOT NULL ,_data varchar(32))");

            // 自定义Icon信息表
            db.execSQL("CREATE TABLE 'CUSTOM_ICON' ('ID' INTEGER PRIMARY KEY  NOT NULL , 'KEY' VARCHAR(128), 'ICON' BLOB, 'FLAG' VARCHAR(1))");
            String digSql = "CREATE TABLE dig_log (_id INTEGER PRIMARY KEY AUTOINCREMENT,data_id INTEGER,add_time timestamp DEFAULT CURRENT_TIMESTAMP);";
            db.execSQL(digSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The blocks are cumulative: each runs when oldVersion is below its number, so an
            // upgrade from 80 runs all three and one from 82 runs only the last. Only MyTheme and
            // IconHide are dropped and recreated; the other tables keep their rows.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");

            if(oldVersion < 81){
                db.execSQL("DROP TABLE IF EXISTS MyTheme");
                db.execSQL("CREATE TABLE 'MyTheme' ('ID' INTEGER PRIMARY KEY, 'THEME_NAME' VARCHAR(32), 'FILE_NAME' VARCHAR(48), 'TIME' VARCHAR(20))");
            }

            if(oldVersion < 82){
                db.execSQL("DROP TABLE IF EXISTS IconHide");
                db.execSQL("CREATE TABLE 'IconHide' ('ID' varchar(16) PRIMARY KEY NOT NULL)");
            }

            if(oldVersion < 83){
                // Only databases older than 83 lack these two columns, because onCreate already
                // includes them.
                db.execSQL("ALTER TABLE Theme ADD COLUMN pandaflag INTEGER default -1");
                db.execSQL("ALTER TABLE Theme ADD COLUMN versioncode INTEGER default -1");
                System.currentTimeMillis();
                // The KeyConfig cleanup is wrapped so a failure there is printed and does not
                // abort the upgrade after the columns have been added.
                try {
                    db.execSQL("delete from KeyConfig where ICON like '@%'");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
