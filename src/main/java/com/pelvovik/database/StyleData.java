/*
 * Shared storage for style materials, one table per database file, with each subclass choosing the
 * file and the subtitle flag. A style's row key is its caption, or its pid as text when the
 * caption is empty, so replace and checkDelete must compute the key the same way through keyOf.
 * Rows are split by the custom-API flag: replace and replaceAll store it, getAll reads back only
 * one side. checkDelete compares a fresh item with its stored copy and, when update times differ,
 * deletes the old local files and row so the caller can download again.
 */
package com.pelvovik.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.model.StyleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已获取的样式素材(贴纸、字幕、文字模板)：按素材地址(无地址时按样式id)保存下载状态与本地目录
 */
abstract class StyleData extends TableData {

    private static final String TABLE_NAME = "style";
    private static final String KEY = "skey";
    private static final String PID = "pid";
    private static final String CODE = "code";
    private static final String CAPTION = "caption";
    private static final String ICON = "icon";
    private static final String TIME = "ntime";
    private static final String INDEX = "sindex";
    private static final String CATEGORY = "category";
    private static final String RESOURCE_ID = "resource_id";
    private static final String DOWNLOADED = "downloaded";
    private static final String LOCAL_PATH = "local_path";
    private static final String CUSTOM_API = "custom_api";

    /**
     * Passed into every StyleInfo that getAll builds, since the table itself has no column
     * recording it.
     */
    private final boolean mSub;

    /**
     * @param isSub true 字幕样式;false 贴纸
     */
    StyleData(String dbName, boolean isSub) {
        super(dbName);
        mSub = isSub;
    }

    @Override
    protected String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + KEY + " TEXT PRIMARY KEY, "
                + PID + " INTEGER, "
                + CODE + " TEXT, "
                + CAPTION + " TEXT, "
                + ICON + " TEXT, "
                + TIME + " INTEGER, "
                + INDEX + " INTEGER, "
                + CATEGORY + " TEXT, "
                + RESOURCE_ID + " TEXT, "
                + DOWNLOADED + " INTEGER, "
                + LOCAL_PATH + " TEXT, "
                + CUSTOM_API + " INTEGER)";
    }

    /**
     * Example: caption "" and pid 12 give key "12"; caption "abc" gives key "abc" whatever the
     * pid.
     */
    private static String keyOf(StyleInfo info) {
        return TextUtils.isEmpty(info.caption) ? String.valueOf(info.pid) : info.caption;
    }

    /**
     * 新增或覆盖
     */
    public synchronized long replace(StyleInfo info) {
        // Only the null checks live here; the column mapping is shared with replaceAll through the
        // private overload.
        if (mOpenHelper == null || info == null) {
            return -1;
        }
        return replace(mOpenHelper.getWritableDatabase(), info);
    }

    /**
     * Works on a database the caller already opened, so replaceAll can run many writes inside one
     * transaction.
     */
    private long replace(SQLiteDatabase db, StyleInfo info) {
        ContentValues values = new ContentValues();
        values.put(KEY, keyOf(info));
        values.put(PID, info.pid);
        values.put(CODE, info.code);
        values.put(CAPTION, info.caption);
        values.put(ICON, info.icon);
        values.put(TIME, info.nTime);
        values.put(INDEX, info.index);
        values.put(CATEGORY, info.category);
        values.put(RESOURCE_ID, info.resourceId);
        // Booleans are stored as 1 or 0; getAll reads downloaded back as true only for exactly 1.
        values.put(DOWNLOADED, info.isdownloaded ? 1 : 0);
        values.put(LOCAL_PATH, info.mlocalpath);
        values.put(CUSTOM_API, info.isbUseCustomApi() ? 1 : 0);
        return db.replace(TABLE_NAME, null, values);
    }

    /**
     * 逐条新增或覆盖
     */
    public synchronized void replaceAll(List<StyleInfo> list) {
        if (mOpenHelper == null || list == null) {
            return;
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // One transaction makes the whole list commit together: if any write throws,
        // setTransactionSuccessful is skipped and endTransaction rolls every row back.
        db.beginTransaction();
        try {
            for (StyleInfo info : list) {
                replace(db, info);
            }
            db.setTransactionSuccessful();
        } finally {
            // Always ends the transaction, so the database is never left inside an open one.
            db.endTransaction();
        }
    }

    /**
     * @param customApi 是否来自自定义接口
     * @return 该来源的全部样式，未初始化时为null
     */
    public synchronized ArrayList<StyleInfo> getAll(boolean customApi) {
        if (mOpenHelper == null) {
            return null;
        }
        ArrayList<StyleInfo> list = new ArrayList<>();
        // Filters on the stored flag as "1" or "0", the same encoding replace writes.
        Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE_NAME, null, CUSTOM_API + " = ?",
                new String[]{customApi ? "1" : "0"}, null, null, null);
        // An empty table gives an empty list, not null; null means only that the helper is
        // missing.
        while (cursor.moveToNext()) {
            // The custom-API flag is the requested one rather than a column read, and the subtitle
            // flag comes from this subclass.
            StyleInfo info = new StyleInfo(customApi, mSub);
            info.pid = cursor.getInt(cursor.getColumnIndexOrThrow(PID));
            info.code = cursor.getString(cursor.getColumnIndexOrThrow(CODE));
            info.caption = cursor.getString(cursor.getColumnIndexOrThrow(CAPTION));
            info.icon = cursor.getString(cursor.getColumnIndexOrThrow(ICON));
            info.nTime = cursor.getLong(cursor.getColumnIndexOrThrow(TIME));
            info.index = cursor.getInt(cursor.getColumnIndexOrThrow(INDEX));
            info.category = cursor.getString(cursor.getColumnIndexOrThrow(CATEGORY));
            info.resourceId = cursor.getString(cursor.getColumnIndexOrThrow(RESOURCE_ID));
            info.isdownloaded = cursor.getInt(cursor.getColumnIndexOrThrow(DOWNLOADED)) == 1;
            info.mlocalpath = cursor.getString(cursor.getColumnIndexOrThrow(LOCAL_PATH));
            list.add(info);
        }
        cursor.close();
        return list;
    }

    /**
     * 服务器上的素材已更新(更新时间不同)时删除旧的本地文件与记录
     *
     * @param info   新获取的素材
     * @param stored 已保存的同一素材
     * @return true 旧的已删除，需重新下载
     */
    public synchronized boolean checkDelete(StyleInfo info, StyleInfo stored) {
        // Equal update times mean nothing changed, so nothing is deleted; e.g. stored 100 and new
        // 200 go on to delete, 100 and 100 return false.
        if (info == null || stored == null || info.nTime == stored.nTime) {
            return false;
        }
        if (!TextUtils.isEmpty(stored.mlocalpath)) {
            // Removes the old downloaded directory first, so a stale file cannot be reused after
            // the row is gone.
            FileUtils.deleteAll(stored.mlocalpath);
        }
        if (mOpenHelper != null) {
            // The key comes from the stored copy, matching the row replace wrote for it.
            mOpenHelper.getWritableDatabase().delete(TABLE_NAME, KEY + " = ?", new String[]{keyOf(stored)});
        }
        // Reports true even when the helper is missing, because the local files were still
        // removed.
        return true;
    }
}
