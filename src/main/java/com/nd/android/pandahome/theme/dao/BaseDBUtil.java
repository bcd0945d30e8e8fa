/*
 * Declares the database contract callers use: open and close a connection, run raw queries and
 * statements, insert rows, run batches, and bracket work in explicit transactions.
 */
package com.nd.android.pandahome.theme.dao;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class BaseDBUtil {

    public abstract BaseDBUtil open();

    public abstract boolean close();

    public abstract Cursor query(String sql);

    public abstract boolean execSQL(String sql);
    
    public abstract long insert(String table, ContentValues values);

    public abstract boolean execBatchSQL(String[] sqls, boolean blRequireTransaction);

    public abstract void beginTransaction();

    public abstract void endTransaction(boolean isTransaction);

}
