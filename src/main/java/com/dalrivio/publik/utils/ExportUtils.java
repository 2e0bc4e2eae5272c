/*
 * Builds MediaStore ContentValues for an exported file and, for the path-based route, inserts
 * them. The type picks the MIME type and collection: 3 is audio, 2 is a GIF image, and 0, 1 or any
 * other value is treated as mp4 video. Both methods share createContentValue, and insertToAlbumP
 * adds only the path and the file size.
 */
package com.dalrivio.publik.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 导出的文件写入媒体库的字段
 */
public class ExportUtils {

    /**
     * 媒体库中的记录：名称、类型、尺寸、时长(毫秒)、作者与添加时间
     *
     * @param type 导出类型(0 视频, 1 压缩, 2 GIF, 3 音频)
     */
    public static ContentValues createContentValue(int width, int height, int type, String artist,
                                                   String displayName, long duration) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.TITLE, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(type));
        // The date columns are stored in seconds, hence the division of the millisecond clock.
        values.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000);
        // Audio gets artist and duration but no size; a GIF gets width and height only; video gets
        // all four.
        if (type == 3) {
            values.put(MediaStore.Audio.Media.ARTIST, artist);
            values.put(MediaStore.Audio.Media.DURATION, duration);
        } else {
            values.put(MediaStore.MediaColumns.WIDTH, width);
            values.put(MediaStore.MediaColumns.HEIGHT, height);
            if (type != 2) {
                values.put(MediaStore.Video.Media.ARTIST, artist);
                values.put(MediaStore.Video.Media.DURATION, duration);
            }
        }
        return values;
    }

    /**
     * Android Q 以下：按文件路径把导出的文件插入媒体库
     *
     * @param type 导出类型(0 视频, 1 压缩, 2 GIF, 3 音频)
     */
    public static void insertToAlbumP(Context context, String path, int width, int height, int type,
                                      String artist, long duration) {
        File file = new File(path);
        ContentValues values = createContentValue(width, height, type, artist, file.getName(), duration);
        // This route stores the absolute path and size; java.io.File.length returns 0 when the
        // file is missing.
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // The returned Uri is not used, so a failed insert goes unnoticed here.
        context.getContentResolver().insert(getContentUri(type), values);
    }

    private static String getMimeType(int type) {
        return type == 3 ? "audio/mpeg" : (type == 2 ? "image/gif" : "video/mp4");
    }

    private static Uri getContentUri(int type) {
        return type == 3 ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                : (type == 2 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }
}
