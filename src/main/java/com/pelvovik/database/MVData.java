/*
 * Keeps one row per downloaded web MV in its own single-table database, keyed by address, holding
 * local path, update time and the head and tail durations. The singleton needs TableData.initilize
 * before use; until then, and after close, quweryOne returns null and replace returns -1. replace
 * writes every column of an MVWebInfo and quweryOne rebuilds the same object, so a value added to
 * one side must be added to the other and to getCreateSql.
 */
package com.pelvovik.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvovik.model.MVWebInfo;

/**
 * 已下载的网络MV(按地址保存本地路径、版本、片头片尾时长)
 */
public class MVData extends TableData {

    private static final String DB_NAME = "mv.db";
    private static final String TABLE_NAME = "mv";
    private static final String URL = "url";
    private static final String MV_ID = "mv_id";
    private static final String COVER = "cover";
    private static final String NAME = "name";
    private static final String LOCAL_PATH = "local_path";
    private static final String UPDATE_TIME = "update_time";
    private static final String HEAD_DURATION = "head_duration";
    private static final String LAST_DURATION = "last_duration";

    private static MVData instance;

    public static synchronized MVData getInstance() {
        if (instance == null) {
            instance = new MVData();
        }
        return instance;
    }

    private MVData() {
        super(DB_NAME);
    }

    @Override
    protected String getCreateSql() {
        // url as primary key makes replace an overwrite for an address already stored.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + URL + " TEXT PRIMARY KEY, "
                + MV_ID + " INTEGER, "
                + COVER + " TEXT, "
                + NAME + " TEXT, "
                + LOCAL_PATH + " TEXT, "
                + UPDATE_TIME + " INTEGER, "
                + HEAD_DURATION + " INTEGER, "
                + LAST_DURATION + " INTEGER)";
    }

    /**
     * 按地址查询
     */
    public synchronized MVWebInfo quweryOne(String url) {
        // Null helper means initilize has not run or close was called.
        if (mOpenHelper == null || url == null) {
            return null;
        }
        Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE_NAME, null, URL + " = ?",
                new String[]{url}, null, null, null);
        MVWebInfo info = null;
        if (cursor.moveToFirst()) {
            // The constructor takes id, url, cover, name, local path and update time in that
            // order; the address comes from the argument, not the row.
            info = new MVWebInfo(cursor.getInt(cursor.getColumnIndexOrThrow(MV_ID)), url,
                    cursor.getString(cursor.getColumnIndexOrThrow(COVER)),
                    cursor.getString(cursor.getColumnIndexOrThrow(NAME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(LOCAL_PATH)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(UPDATE_TIME)));
            // The two durations are not constructor arguments, so they are set afterwards; a NULL
            // column reads as 0 through getInt.
            info.setHeadDuration(cursor.getInt(cursor.getColumnIndexOrThrow(HEAD_DURATION)));
            info.setLastDuration(cursor.getInt(cursor.getColumnIndexOrThrow(LAST_DURATION)));
        }
        // The cursor is closed whether or not a row was found.
        cursor.close();
        return info;
    }

    /**
     * 新增或覆盖(按地址)
     */
    public synchronized long replace(MVWebInfo info) {
        // A null url cannot serve as the primary key, so the call is refused with -1.
        if (mOpenHelper == null || info == null || info.getUrl() == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(URL, info.getUrl());
        values.put(MV_ID, info.getId());
        values.put(COVER, info.getCover());
        values.put(NAME, info.getName());
        values.put(LOCAL_PATH, info.getLocalPath());
        values.put(UPDATE_TIME, info.getUpdatetime());
        values.put(HEAD_DURATION, info.getHeadDuration());
        values.put(LAST_DURATION, info.getLastDuration());
        // Returns the new row id, or -1 if SQLite reports an error.
        return mOpenHelper.getWritableDatabase().replace(TABLE_NAME, null, values);
    }
}
