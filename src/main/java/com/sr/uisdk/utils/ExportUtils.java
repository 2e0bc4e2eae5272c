/*
 * Builds MediaStore video records so that a recorded MP4 appears in the device's media library.
 * createContentValue fills the fields every insert shares. insertToAlbumP then adds the file path
 * and its size on disk, and inserts the record into the external video collection.
 */
package com.sr.uisdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/**
 * 录制视频写入媒体库的字段
 */
public class ExportUtils {

    /**
     * 视频在媒体库中的记录：名称、类型、尺寸、时长(毫秒)、作者与添加时间
     */
    public static ContentValues createContentValue(int width, int height, long duration, String artist, String displayName) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Video.Media.TITLE, displayName);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.ARTIST, artist);
        // MediaStore date columns are in seconds, so the millisecond clock is divided by 1000. For
        // example, 12,345 ms is stored as 12.
        values.put(MediaStore.Video.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, now / 1000);
        return values;
    }

    /**
     * Android Q 以下：按文件路径把视频插入媒体库
     */
    public static void insertToAlbumP(Context context, String path, int width, int height, long duration, String artist) {
        File file = new File(path);
        ContentValues values = createContentValue(width, height, duration, artist, file.getName());
        values.put(MediaStore.Video.Media.DATA, path);
        // File.length() returns 0 for a path that does not exist, so the record then carries size
        // 0.
        values.put(MediaStore.Video.Media.SIZE, file.length());
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
