/*
 * Implements BaseDBUtil over one SQLite file that holds the Theme, ThemeConfig and ThemeExtend
 * tables. An inner open helper creates the schema on first use. Every method shares the single mDb
 * connection: reads accept any open connection, while writes first replace a closed or read-only
 * one with a writable one. Transactions run either inside execBatchSQL or between caller calls to
 * beginTransaction and endTransaction on the same instance.
 */
package com.nd.android.pandahome.theme.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHandler extends BaseDBUtil {
    public static final String TAG = "DBHandler";
    /**
     * Same file name as the standalone DBHelper, so both helpers open the same database file.
     */
    private static String DBName = "newdata.db";
    private static final int DATABASE_VERSION = 1;
    private Context context;
    private DBHelper helper;
    /**
     * Shared connection, null until a method first needs it and reopened whenever it is found
     * closed.
     */
    private SQLiteDatabase mDb;

    /**
     * Non-static so it can read the outer context field; its table definitions match the
     * standalone DBHelper.
     */
    private class DBHelper extends SQLiteOpenHelper {

        public DBHelper() {
            super(context, DBName, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(TAG, "DBUtil onCreate...");
            db.execSQL("CREATE TABLE 'Theme' ('ID' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + "'OUTID' VARCHAR(32), 'NAME' VARCHAR(32), 'VERCODE' INTEGER DEFAULT 0, 'TYPE' VARCHAR(16) COLLATE NOCASE, 'CATEGORY' VARCHAR(16) COLLATE NOCASE)");
            db.execSQL("CREATE TABLE 'ThemeConfig' ('THEMEID' INTEGER NOT NULL , 'KEY' VARCHAR(32) COLLATE NOCASE, 'VALUE' VARCHAR(64), 'TEXT' VARCHAR(64), 'TYPE' VARCHAR(16) COLLATE NOCASE)");
            db.execSQL("CREATE TABLE 'ThemeExtend' ('THEMEID' INTEGER NOT NULL , 'KEY' VARCHAR(32) COLLATE NOCASE, 'TEXT' TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }

    public DBHandler(Context ctx) {
        // Must be set before the helper is built, because the helper's constructor reads this
        // field.
        this.context = ctx;
        helper = new DBHelper();
    }

    /**
     * Opens no connection itself and returns this for chaining; the other methods obtain the
     * connection on demand.
     */
    @Override
    public DBHandler open() throws SQLException {
        if (helper == null) {
            helper = new DBHelper();
        } else {
            helper.onOpen(mDb);
        }
        return this;
    }

    @Override
    public boolean close() {
        boolean ret = true;
        try {
            helper.close();
            if (mDb != null) {
                mDb.close();
            }
        } catch (SQLException ex) {
            Log.e(TAG, "close db error" + ex.toString());
            ret = false;
        }
        return ret;
    }

    public SQLiteDatabase getSQLiteDatabase() {
        // A missing or closed connection is opened writable, and a read-only one is closed and
        // replaced. Callers therefore always get a writable handle, the same one the other methods
        // use.
        if (mDb == null || !mDb.isOpen()) {
            mDb = helper.getWritableDatabase();
        } else if (mDb.isReadOnly()) {
            mDb.close();
            mDb = helper.getWritableDatabase();
        }

        return mDb;
    }

    @Override
    public Cursor query(String sql) {
        // Reads need no writable handle, so any open connection is reused, even a read-only one;
        // the caller must close the returned cursor.
        if (mDb == null || !mDb.isOpen()) {
            mDb = helper.getReadableDatabase();
        }
        return mDb.rawQuery(sql, null);
    }

    @Override
    public boolean execSQL(String sql) {
        if (mDb == null || !mDb.isOpen()) {
            mDb = helper.getWritableDatabase();
        } else if (mDb.isReadOnly()) {
            mDb.close();
            mDb = helper.getWritableDatabase();
        }
        boolean ret = true;
        // Failures are logged and reported as false instead of being thrown.
        try {
            mDb.execSQL(sql);
        } catch (SQLException ex) {
            Log.e(TAG, "execSQL:" + sql + " ex:" + ex.toString());
            ret = false;
        }
        return ret;
    }
    
    @Override
    public long insert(String table, ContentValues values) {
        if (mDb == null || !mDb.isOpen()) {
            mDb = helper.getWritableDatabase();
        } else if (mDb.isReadOnly()) {
            mDb.close();
            mDb = helper.getWritableDatabase();
        }

        // Returns the new row id, or -1 when SQLiteDatabase.insert reports an error.
        return mDb.insert(table, null, values);
    }


    @Override
    public boolean execBatchSQL(String[] sqls, boolean blRequireTransaction) {
        if (mDb == null || !mDb.isOpen()) {
            mDb = helper.getWritableDatabase();
        } else if (mDb.isReadOnly()) {
            mDb.close();
            mDb = helper.getWritableDatabase();
        }
        if (blRequireTransaction)
            mDb.beginTransaction();
        // Null entries are skipped; an empty array runs nothing and returns true.
        for (String sql : sqls) {
            if (sql == null) {
                continue;
            }
            try {
                mDb.execSQL(sql);
            } catch (Exception ex) {
                Log.e(TAG, "execSQL:[" + sql + "] ex:" + ex);
                // Ending without marking success rolls back the whole batch; without a
                // transaction, statements before the failing one stay applied.
                if (blRequireTransaction)
                    mDb.endTransaction();
                return false;
            }
        }
        if (blRequireTransaction) {
            mDb.setTransactionSuccessful();
            mDb.endTransaction();
        }

        return true;
    }

    @Override
    public void beginTransaction() {
        if (mDb == null || !mDb.isOpen()) {
            mDb = helper.getWritableDatabase();
        } else if (mDb.isReadOnly()) {
            mDb.close();
            mDb = helper.getWritableDatabase();
        }
        mDb.beginTransaction();
    }

    @Override
    public void endTransaction(boolean isTransaction) {
        // True commits the work done since beginTransaction and false rolls it back; mDb is used
        // directly, so beginTransaction must have run first.
        if (isTransaction)
            mDb.setTransactionSuccessful();
        mDb.endTransaction();
    }

}
