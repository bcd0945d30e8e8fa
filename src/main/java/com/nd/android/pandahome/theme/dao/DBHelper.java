/*
 * Creates the three theme tables in newdata.db on first open. Theme rows get an autoincrement ID,
 * and ThemeConfig and ThemeExtend rows point to a theme through THEMEID. ThemeDao opens all its
 * connections through this helper.
 */
package com.nd.android.pandahome.theme.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

        public static final String TAG = "DBHelper";
        private static final String DBNAME = "newdata.db";
        private static final int DATABASE_VERSION = 1;

        public DBHelper(Context context) {
            super(context, DBNAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(TAG, "DBUtil onCreate...");
            // KEY and TYPE use NOCASE collation, so comparisons on them ignore ASCII letter case.
            db.execSQL("CREATE TABLE 'Theme' ('ID' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + "'OUTID' VARCHAR(32), 'NAME' VARCHAR(32), 'VERCODE' INTEGER DEFAULT 0, 'TYPE' VARCHAR(16) COLLATE NOCASE, 'CATEGORY' VARCHAR(16) COLLATE NOCASE)");
            db.execSQL("CREATE TABLE 'ThemeConfig' ('THEMEID' INTEGER NOT NULL , 'KEY' VARCHAR(32) COLLATE NOCASE, 'VALUE' VARCHAR(64), 'TEXT' VARCHAR(64), 'TYPE' VARCHAR(16) COLLATE NOCASE)");
            // THEMEID has no foreign key, so ThemeDao.deleteTheme removes child rows explicitly.
            db.execSQL("CREATE TABLE 'ThemeExtend' ('THEMEID' INTEGER NOT NULL , 'KEY' VARCHAR(32) COLLATE NOCASE, 'TEXT' TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }
