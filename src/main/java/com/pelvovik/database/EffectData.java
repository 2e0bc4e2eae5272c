/*
 * Keeps the network effects that have been fetched, in a single table keyed by the resource file
 * address and reached through the helper of the TableData base class. replace writes one
 * EffectFilterInfo's fields into a row, overwriting any row with the same file. queryAll rebuilds
 * every row into an EffectFilterInfo. Both methods lock the singleton and bail out before the
 * helper exists.
 */
package com.pelvovik.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvovik.model.EffectFilterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已获取的网络特效(按资源地址保存本地路径、版本等)
 */
public class EffectData extends TableData {

    private static final String DB_NAME = "effect.db";
    private static final String TABLE_NAME = "effect";
    /**
     * Primary key of the table, so there is one row per file address.
     */
    private static final String FILE = "file";
    private static final String EFFECT_ID = "effect_id";
    private static final String NAME = "name";
    private static final String COVER = "cover";
    private static final String UPDATE_TIME = "update_time";
    private static final String TYPE = "type";
    private static final String CATEGORY = "category";
    private static final String RESOURCE_ID = "resource_id";
    private static final String LOCAL_PATH = "local_path";
    private static final String CORE_FILTER_ID = "core_filter_id";
    private static final String COLOR = "color";
    private static final String DURATION = "duration";

    private static EffectData instance;

    public static synchronized EffectData getInstance() {
        if (instance == null) {
            instance = new EffectData();
        }
        return instance;
    }

    private EffectData() {
        super(DB_NAME);
    }

    @Override
    protected String getCreateSql() {
        // Column names must stay in step with replace and queryAll, which address the same
        // constants.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + FILE + " TEXT PRIMARY KEY, "
                + EFFECT_ID + " INTEGER, "
                + NAME + " TEXT, "
                + COVER + " TEXT, "
                + UPDATE_TIME + " INTEGER, "
                + TYPE + " TEXT, "
                + CATEGORY + " TEXT, "
                + RESOURCE_ID + " TEXT, "
                + LOCAL_PATH + " TEXT, "
                + CORE_FILTER_ID + " INTEGER, "
                + COLOR + " INTEGER, "
                + DURATION + " INTEGER)";
    }

    /**
     * 新增或覆盖(按资源地址)
     */
    public synchronized long replace(EffectFilterInfo info) {
        // Without a file there is no key, so the call writes nothing and returns -1.
        if (mOpenHelper == null || info == null || info.getFile() == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(FILE, info.getFile());
        values.put(EFFECT_ID, info.getId());
        values.put(NAME, info.getName());
        values.put(COVER, info.getCover());
        values.put(UPDATE_TIME, info.getUpdatetime());
        values.put(TYPE, info.getType());
        values.put(CATEGORY, info.getCategory());
        values.put(RESOURCE_ID, info.getResourceId());
        values.put(LOCAL_PATH, info.getLocalPath());
        values.put(CORE_FILTER_ID, info.getCoreFilterId());
        values.put(COLOR, info.getColor());
        values.put(DURATION, info.getDuration());
        // SQLite replace deletes any row with the same file and inserts the new one. It returns
        // the new row id, or -1 on error.
        return mOpenHelper.getWritableDatabase().replace(TABLE_NAME, null, values);
    }

    /**
     * 全部特效，未初始化时为null
     */
    public synchronized List<EffectFilterInfo> queryAll() {
        if (mOpenHelper == null) {
            // Returns null rather than an empty list, so callers can tell "not initialized" from
            // "nothing saved".
            return null;
        }
        List<EffectFilterInfo> list = new ArrayList<>();
        // There is no order clause, so rows come back in whatever order SQLite returns them.
        Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // The constructor takes name, file, cover, update time and type; the remaining fields
            // are set afterwards.
            EffectFilterInfo info = new EffectFilterInfo(
                    cursor.getString(cursor.getColumnIndexOrThrow(NAME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(FILE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COVER)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(UPDATE_TIME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(TYPE)));
            info.setId(cursor.getInt(cursor.getColumnIndexOrThrow(EFFECT_ID)));
            // The category and resource id columns together feed setNetworkId, mirroring the
            // getCategory and getResourceId values written by replace.
            info.setNetworkId(cursor.getString(cursor.getColumnIndexOrThrow(CATEGORY)),
                    cursor.getString(cursor.getColumnIndexOrThrow(RESOURCE_ID)));
            info.setLocalPath(cursor.getString(cursor.getColumnIndexOrThrow(LOCAL_PATH)));
            info.setCoreFilterId(cursor.getInt(cursor.getColumnIndexOrThrow(CORE_FILTER_ID)));
            info.setColor(cursor.getInt(cursor.getColumnIndexOrThrow(COLOR)));
            info.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(DURATION)));
            list.add(info);
        }
        cursor.close();
        return list;
    }
}
