/*
 * Keeps fetched web transitions in their own single-table database, one row per resource address
 * with name, cover, local path and update time. The singleton needs TableData.initilize before
 * use; until then replace returns -1 and queryAll returns null. replace writes a TransitionInfo's
 * fields and queryAll rebuilds every stored transition from them.
 */
package com.pelvovik.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvovik.model.TransitionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已获取的网络转场(按资源地址保存本地路径、版本)
 */
public class TransitionData extends TableData {

    private static final String DB_NAME = "transition.db";
    private static final String TABLE_NAME = "transition";
    private static final String URL = "url";
    private static final String NAME = "name";
    private static final String COVER = "cover";
    private static final String LOCAL_PATH = "local_path";
    private static final String UPDATE_TIME = "update_time";

    private static TransitionData instance;

    public static synchronized TransitionData getInstance() {
        if (instance == null) {
            instance = new TransitionData();
        }
        return instance;
    }

    private TransitionData() {
        super(DB_NAME);
    }

    @Override
    protected String getCreateSql() {
        // url as primary key means saving the same address again overwrites its row.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + URL + " TEXT PRIMARY KEY, "
                + NAME + " TEXT, "
                + COVER + " TEXT, "
                + LOCAL_PATH + " TEXT, "
                + UPDATE_TIME + " INTEGER)";
    }

    /**
     * 新增或覆盖(按资源地址)
     */
    public synchronized long replace(TransitionInfo info) {
        // Without an address there is no key, so nothing is written and -1 is returned.
        if (mOpenHelper == null || info == null || info.getUrl() == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(URL, info.getUrl());
        values.put(NAME, info.getName());
        values.put(COVER, info.getCover());
        values.put(LOCAL_PATH, info.getLocalPath());
        values.put(UPDATE_TIME, info.getUpdatetime());
        // Returns the row id of the inserted row, or -1 when SQLite reports an error.
        return mOpenHelper.getWritableDatabase().replace(TABLE_NAME, null, values);
    }

    /**
     * 全部转场，未初始化时为null
     */
    public synchronized List<TransitionInfo> queryAll() {
        if (mOpenHelper == null) {
            return null;
        }
        List<TransitionInfo> list = new ArrayList<>();
        // No selection and no ordering: every row is returned in whatever order SQLite yields.
        Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // Constructor order is url, cover, name, local path, update time, which differs from
            // the column order in getCreateSql.
            list.add(new TransitionInfo(
                    cursor.getString(cursor.getColumnIndexOrThrow(URL)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COVER)),
                    cursor.getString(cursor.getColumnIndexOrThrow(NAME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(LOCAL_PATH)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(UPDATE_TIME))));
        }
        // An empty table still yields an empty list rather than null.
        cursor.close();
        return list;
    }
}
