/*
 * Base for every single-table store here: each subclass passes its database file name and supplies
 * its CREATE TABLE statement, and initilize builds an SQLiteOpenHelper at version 1 that runs it
 * when the file is first created. Subclasses use mOpenHelper directly and treat null as not
 * initialized or already closed.
 */
package com.pelvovik.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 单表的本地数据库：按库名打开(版本 1)，建表语句由各数据类给出
 */
abstract class TableData {

    private static final int DB_VERSION = 1;

    private final String mDbName;
    protected SQLiteOpenHelper mOpenHelper;

    TableData(String dbName) {
        mDbName = dbName;
    }

    /**
     * 建表语句
     */
    protected abstract String getCreateSql();

    public synchronized void initilize(Context context) {
        if (mOpenHelper == null) {
            // Uses the application context so the long-lived helper does not hold the context
            // passed in; a second initilize call keeps the existing helper.
            mOpenHelper = new SQLiteOpenHelper(context.getApplicationContext(), mDbName, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL(getCreateSql());
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    public synchronized void close() {
        if (mOpenHelper != null) {
            // Clearing the field after closing makes later calls return their empty results, and
            // lets initilize build a fresh helper.
            mOpenHelper.close();
            mOpenHelper = null;
        }
    }
}
