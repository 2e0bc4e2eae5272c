/*
 * Stores finished recordings in a small SQLite table and reads them back for the list. Each call
 * opens its own helper and database and closes them before returning, so no connection is held
 * between calls. getList also skips rows whose file is no longer on disk.
 */
package com.dalrivio.lite.demo.audio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrivio.lite.demo.audio.bean.RecordAudioInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 录音记录(数据库)：录好的音频文件、时长、录制时间
 */
public class AudioDBManager {
    private static final String DB_NAME = "audio_record.db";
    private static final String TABLE = "audio";
    private static final String PATH = "path";
    private static final String DURATION = "duration";
    private static final String TIME = "time";

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            // The application context keeps the helper from holding on to an activity.
            super(context.getApplicationContext(), DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The auto-increment id only serves as a key; rows are read back ordered by time, not
            // by id.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + PATH + " TEXT, " + DURATION + " INTEGER, " + TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * 记录一条录音
     */
    public static void insert(Context context, RecordAudioInfo info) {
        DBHelper helper = new DBHelper(context);
        // try-with-resources closes the database after the single insert, even when the insert
        // throws.
        try (SQLiteDatabase db = helper.getWritableDatabase()) {
            ContentValues values = new ContentValues();
            values.put(PATH, info.getPath());
            values.put(DURATION, info.getDuration());
            values.put(TIME, info.getCreateTime());
            db.insert(TABLE, null, values);
        }
    }

    /**
     * 录音列表，新录的在前；文件已不在的不列出
     */
    public static List<RecordAudioInfo> getList(Context context) {
        List<RecordAudioInfo> list = new ArrayList<>();
        DBHelper helper = new DBHelper(context);
        try (SQLiteDatabase db = helper.getReadableDatabase();
             Cursor cursor = db.query(TABLE, new String[]{PATH, DURATION, TIME}, null, null,
                     null, null, TIME + " DESC")) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows for deleted files stay in the table and are only filtered out here, so
                // every call checks each file again.
                if (new File(path).exists()) {
                    list.add(new RecordAudioInfo(path, cursor.getInt(1), cursor.getLong(2)));
                }
            }
        }
        return list;
    }
}
