/*
 * Keeps fetched fonts in their own single-table database, one row per font code with its address,
 * icon, local file path and custom-API flag. The singleton needs TableData.initilize before use;
 * until then getAll returns null and replace returns -1. replace and replaceAll share one column
 * mapping through a private overload, and replaceAll wraps all writes in a single transaction.
 * getAll returns the fonts for one source flag and recomputes each font's id from its code instead
 * of storing it.
 */
package com.pelvovik.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvovik.model.TtfInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已获取的字体(按字体标识保存地址、封面与本地文件)
 */
public class TTFData extends TableData {

    private static final String DB_NAME = "ttf.db";
    private static final String TABLE_NAME = "ttf";
    private static final String CODE = "code";
    private static final String URL = "url";
    private static final String ICON = "icon";
    private static final String LOCAL_PATH = "local_path";
    private static final String CUSTOM_API = "custom_api";

    private static TTFData instance;

    public static synchronized TTFData getInstance() {
        if (instance == null) {
            instance = new TTFData();
        }
        return instance;
    }

    private TTFData() {
        super(DB_NAME);
    }

    @Override
    protected String getCreateSql() {
        // code is the primary key, so storing a font whose code already exists replaces the
        // earlier row.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + CODE + " TEXT PRIMARY KEY, "
                + URL + " TEXT, "
                + ICON + " TEXT, "
                + LOCAL_PATH + " TEXT, "
                + CUSTOM_API + " INTEGER)";
    }

    /**
     * 新增或覆盖(按字体标识)
     */
    public synchronized long replace(TtfInfo info) {
        // A font without a code has no key, so it is refused here with -1.
        if (mOpenHelper == null || info == null || info.code == null) {
            return -1;
        }
        return replace(mOpenHelper.getWritableDatabase(), info);
    }

    /**
     * Takes an already-open database so replaceAll can reuse one handle inside its transaction.
     */
    private long replace(SQLiteDatabase db, TtfInfo info) {
        ContentValues values = new ContentValues();
        values.put(CODE, info.code);
        values.put(URL, info.url);
        values.put(ICON, info.icon);
        values.put(LOCAL_PATH, info.local_path);
        // Stored as 1 or 0, the same encoding getAll uses in its filter.
        values.put(CUSTOM_API, info.bCustomApi ? 1 : 0);
        return db.replace(TABLE_NAME, null, values);
    }

    /**
     * 逐条新增或覆盖
     */
    public synchronized void replaceAll(List<TtfInfo> list) {
        if (mOpenHelper == null || list == null) {
            return;
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // All writes commit together; an exception before setTransactionSuccessful makes
        // endTransaction roll back every row of the batch.
        db.beginTransaction();
        try {
            for (TtfInfo info : list) {
                // Unlike the single replace, invalid items are skipped silently instead of
                // returning -1, so one bad entry does not abort the batch.
                if (info != null && info.code != null) {
                    replace(db, info);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @param customApi 是否来自自定义字体接口
     * @return 该来源的全部字体，未初始化时为null
     */
    public synchronized ArrayList<TtfInfo> getAll(boolean customApi) {
        if (mOpenHelper == null) {
            return null;
        }
        ArrayList<TtfInfo> list = new ArrayList<>();
        // Selects only rows whose flag matches the requested source, encoded as "1" or "0".
        Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE_NAME, null, CUSTOM_API + " = ?",
                new String[]{customApi ? "1" : "0"}, null, null, null);
        while (cursor.moveToNext()) {
            TtfInfo info = new TtfInfo();
            info.code = cursor.getString(cursor.getColumnIndexOrThrow(CODE));
            // The id is derived rather than stored: it is the code's String hashCode, so the same
            // code always yields the same id across loads.
            info.id = info.code.hashCode();
            info.url = cursor.getString(cursor.getColumnIndexOrThrow(URL));
            info.icon = cursor.getString(cursor.getColumnIndexOrThrow(ICON));
            info.local_path = cursor.getString(cursor.getColumnIndexOrThrow(LOCAL_PATH));
            // Set from the argument, since only rows with that flag were selected.
            info.bCustomApi = customApi;
            list.add(info);
        }
        cursor.close();
        return list;
    }
}
