/*
 * A singleton store that keeps drafts in one SQLite table. Name and times sit in their own
 * columns, and the whole ShortVideoInfoImp goes into the data column as JSON. The Gson instance
 * carries a factory that writes engine Parcelable objects as Base64 of their Parcel bytes, and the
 * static copy, toJson and fromJson helpers reuse it so copies match what is saved. initilize must
 * run first; until then, and after close, reads return null or an empty list and writes return -1
 * or false. Every public instance method locks the instance.
 */
package com.pelvovik.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.model.ShortVideoInfoImp;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 草稿箱数据库：每个草稿一行，编辑数据以json保存
 */
public class DraftData {

    private static final String DB_NAME = "draft.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "draft";
    private static final String ID = "_id";
    private static final String NAME = "name";
    private static final String CREATE_TIME = "create_time";
    private static final String UPDATE_TIME = "update_time";
    private static final String DATA = "data";

    private static DraftData instance;

    /**
     * Null before initilize and after close; every method checks it first.
     */
    private SQLiteOpenHelper mOpenHelper;
    private final Gson mGson = new GsonBuilder()
            .registerTypeAdapterFactory(new EngineParcelableFactory())
            .create();

    public static synchronized DraftData getInstance() {
        if (instance == null) {
            instance = new DraftData();
        }
        return instance;
    }

    private DraftData() {
    }

    /**
     * 初始化数据库
     */
    public synchronized void initilize(Context context) {
        if (mOpenHelper == null) {
            // The application context keeps the helper from holding an Activity alive, and a
            // second call keeps the existing helper.
            mOpenHelper = new DraftOpenHelper(context.getApplicationContext());
        }
    }

    /**
     * 关闭数据库
     */
    public synchronized void close() {
        if (mOpenHelper != null) {
            mOpenHelper.close();
            mOpenHelper = null;
        }
    }

    /**
     * 新增草稿
     *
     * @return 草稿id，失败返回-1
     */
    public synchronized int insert(ShortVideoInfoImp info) {
        if (mOpenHelper == null || info == null) {
            return -1;
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // The row is inserted first because the id only exists after SQLite assigns it.
        long id = db.insert(TABLE_NAME, null, toValues(info));
        if (id != -1) {
            // The first JSON was written before the id was known, so the id is set and the data
            // column is rewritten. For example, a draft inserted as row 7 then also stores id 7 in
            // its JSON.
            info.setId((int) id);
            // 保存新id
            ContentValues values = new ContentValues();
            values.put(DATA, mGson.toJson(info));
            db.update(TABLE_NAME, values, ID + " = ?", new String[]{String.valueOf(id)});
        }
        return (int) id;
    }

    /**
     * 更新草稿(id不存在时新增)
     *
     * @return 草稿id，失败返回-1
     */
    public synchronized int update(ShortVideoInfoImp info) {
        if (mOpenHelper == null || info == null) {
            return -1;
        }
        // An id of 0 or below marks a draft that was never saved, so it is inserted instead.
        if (info.getId() <= 0) {
            return insert(info);
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int rows = db.update(TABLE_NAME, toValues(info), ID + " = ?", new String[]{String.valueOf(info.getId())});
        // Zero changed rows, for example when the draft was deleted meanwhile, gives -1 rather
        // than inserting the draft again.
        return rows > 0 ? info.getId() : -1;
    }

    /**
     * 修改草稿名
     */
    public synchronized boolean updateName(int id, String name) {
        // The lock is reentrant, so the nested queryOne and update calls hold the same lock and
        // this read-modify-write is not interleaved with other calls.
        ShortVideoInfoImp info = queryOne(id);
        if (info == null) {
            return false;
        }
        info.setShowName(name);
        return update(info) != -1;
    }

    /**
     * 查询一个草稿
     */
    public synchronized ShortVideoInfoImp queryOne(int id) {
        if (mOpenHelper == null) {
            return null;
        }
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
        ShortVideoInfoImp info = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                info = fromCursor(cursor);
            }
            cursor.close();
        }
        return info;
    }

    /**
     * 全部草稿，最近修改的在前
     */
    public synchronized ArrayList<IShortVideoInfo> getAll() {
        ArrayList<IShortVideoInfo> list = new ArrayList<>();
        if (mOpenHelper == null) {
            return list;
        }
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // Sorted by update time, newest first. Rows whose JSON cannot be read are left out.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, UPDATE_TIME + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ShortVideoInfoImp info = fromCursor(cursor);
                if (info != null) {
                    list.add(info);
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 删除草稿
     */
    public synchronized boolean delete(int id) {
        if (mOpenHelper == null) {
            return false;
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        return db.delete(TABLE_NAME, ID + " = ?", new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * 按草稿的保存方式(JSON)复制一份
     */
    public static <T> T copy(T src, Class<T> cls) {
        // Makes a deep copy by a JSON round trip. Fields that Gson skips, such as transient ones,
        // are not carried over.
        return fromJson(toJson(src), cls);
    }

    /**
     * 按草稿的保存方式转成JSON(引擎对象为其 Parcel 字节)
     */
    public static String toJson(Object src) {
        return getInstance().mGson.toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return getInstance().mGson.fromJson(json, cls);
    }

    private ContentValues toValues(ShortVideoInfoImp info) {
        ContentValues values = new ContentValues();
        values.put(NAME, info.getName());
        values.put(CREATE_TIME, info.getCreateTime());
        values.put(UPDATE_TIME, info.getUpdateTime());
        values.put(DATA, mGson.toJson(info));
        return values;
    }

    private ShortVideoInfoImp fromCursor(Cursor cursor) {
        ShortVideoInfoImp info;
        try {
            // A row with bad JSON is logged and becomes null instead of stopping the query.
            info = mGson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(DATA)), ShortVideoInfoImp.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (info != null) {
            // The id and name columns override the values in the JSON, so a new id from insert and
            // a name from updateName always win.
            info.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
            info.setShowName(cursor.getString(cursor.getColumnIndexOrThrow(NAME)));
        }
        return info;
    }

    private static class DraftOpenHelper extends SQLiteOpenHelper {

        DraftOpenHelper(Context context) {
            // onCreate runs on the first getReadableDatabase or getWritableDatabase call, not when
            // the helper is constructed.
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + NAME + " TEXT, "
                    + CREATE_TIME + " INTEGER, "
                    + UPDATE_TIME + " INTEGER, "
                    + DATA + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * 引擎对象(场景、媒体等)按其 Parcelable 序列化保存
     */
    private static class EngineParcelableFactory implements TypeAdapterFactory {

        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<? super T> raw = type.getRawType();
            // Returning null lets Gson use its normal handling for everything else. Only
            // Parcelable classes whose name starts with the engine package prefix are stored as
            // Parcel bytes.
            if (!Parcelable.class.isAssignableFrom(raw) || !raw.getName().startsWith("com.alvaza.")) {
                return null;
            }
            final Parcelable.Creator<T> creator;
            try {
                // The creator is read from the public static CREATOR field. If that field is
                // missing or unreadable, the type falls back to default handling.
                creator = (Parcelable.Creator<T>) raw.getField("CREATOR").get(null);
            } catch (Exception e) {
                return null;
            }
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                        return;
                    }
                    Parcel parcel = Parcel.obtain();
                    try {
                        ((Parcelable) value).writeToParcel(parcel, 0);
                        // NO_WRAP keeps the Base64 on one line, and read decodes with the same
                        // flag.
                        out.value(Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
                    } finally {
                        parcel.recycle();
                    }
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    byte[] data = Base64.decode(in.nextString(), Base64.NO_WRAP);
                    Parcel parcel = Parcel.obtain();
                    try {
                        parcel.unmarshall(data, 0, data.length);
                        // unmarshall leaves the position at the end, so it is reset to 0;
                        // otherwise the creator would start reading past the data.
                        parcel.setDataPosition(0);
                        return creator.createFromParcel(parcel);
                    } finally {
                        // Recycled in finally, so the Parcel goes back to the pool even when
                        // reading throws.
                        parcel.recycle();
                    }
                }
            };
        }
    }
}
