/*
 * Keeps one row per downloaded web filter in its own single-table database, keyed by the filter's
 * address, so a filter can be saved after download, looked up again by that address, and removed.
 * The singleton has no helper until TableData.initilize runs. Before that, and after close, every
 * method returns its empty value (-1, null or 0) without touching storage. replace writes all
 * columns of a WebFilterInfo, quweryOne rebuilds one from a row, and delete drops it.
 */
package com.pelvovik.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvovik.model.WebFilterInfo;

/**
 * 已下载的网络滤镜(按地址保存本地路径、版本)
 */
public class FilterData extends TableData {

    /**
     * Database file handed to TableData; each data class opens its own file, so this table is the
     * only one in it.
     */
    private static final String DB_NAME = "filter.db";
    private static final String TABLE_NAME = "filter";
    private static final String URL = "url";
    private static final String FILTER_ID = "filter_id";
    private static final String COVER = "cover";
    private static final String NAME = "name";
    private static final String LOCAL_PATH = "local_path";
    private static final String UPDATE_TIME = "update_time";
    private static final String CATEGORY = "category";
    private static final String NETWORK_ID = "network_id";

    private static FilterData instance;

    /**
     * Creates the one instance on first call; synchronized so concurrent first calls still share a
     * single object, whose helper is set up separately by initilize.
     */
    public static synchronized FilterData getInstance() {
        if (instance == null) {
            instance = new FilterData();
        }
        return instance;
    }

    private FilterData() {
        super(DB_NAME);
    }

    @Override
    protected String getCreateSql() {
        // url is the primary key, so there is at most one row per address and a second replace for
        // the same address overwrites the first.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + URL + " TEXT PRIMARY KEY, "
                + FILTER_ID + " INTEGER, "
                + COVER + " TEXT, "
                + NAME + " TEXT, "
                + LOCAL_PATH + " TEXT, "
                + UPDATE_TIME + " INTEGER, "
                + CATEGORY + " TEXT, "
                + NETWORK_ID + " TEXT)";
    }

    /**
     * 新增或覆盖(按地址)
     */
    public synchronized long replace(WebFilterInfo info) {
        // A null address cannot be the key, so such input gets the same -1 that
        // SQLiteDatabase.replace returns on failure.
        if (mOpenHelper == null || info == null || info.getUrl() == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(URL, info.getUrl());
        values.put(FILTER_ID, info.getId());
        values.put(COVER, info.getCover());
        values.put(NAME, info.getName());
        values.put(LOCAL_PATH, info.getLocalPath());
        values.put(UPDATE_TIME, info.getUpdatetime());
        values.put(CATEGORY, info.getCategory());
        values.put(NETWORK_ID, info.getNetworkId());
        // SQLite replace removes any row with the same url and inserts these values, returning the
        // new row id or -1 on error.
        return mOpenHelper.getWritableDatabase().replace(TABLE_NAME, null, values);
    }

    /**
     * 按地址查询
     */
    public synchronized WebFilterInfo quweryOne(String url) {
        if (mOpenHelper == null || url == null) {
            return null;
        }
        Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE_NAME, null, URL + " = ?",
                new String[]{url}, null, null, null);
        WebFilterInfo info = null;
        // No matching row leaves info null, which is what callers get for an address never saved.
        if (cursor.moveToFirst()) {
            info = new WebFilterInfo(cursor.getInt(cursor.getColumnIndexOrThrow(FILTER_ID)), url,
                    cursor.getString(cursor.getColumnIndexOrThrow(COVER)),
                    cursor.getString(cursor.getColumnIndexOrThrow(NAME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(LOCAL_PATH)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(UPDATE_TIME)));
            // Both stored text columns go to setNetworkId, category first, mirroring the
            // getCategory and getNetworkId values written by replace.
            info.setNetworkId(cursor.getString(cursor.getColumnIndexOrThrow(CATEGORY)),
                    cursor.getString(cursor.getColumnIndexOrThrow(NETWORK_ID)));
        }
        // Closed on both the found and not-found paths before returning.
        cursor.close();
        return info;
    }

    /**
     * 按地址删除
     */
    public synchronized int delete(String url) {
        // 0 here matches the count of deleted rows, so callers see the same result as for an
        // unknown address.
        if (mOpenHelper == null || url == null) {
            return 0;
        }
        return mOpenHelper.getWritableDatabase().delete(TABLE_NAME, URL + " = ?", new String[]{url});
    }
}
