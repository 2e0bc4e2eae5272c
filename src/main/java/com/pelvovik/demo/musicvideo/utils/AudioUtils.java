/*
 * Reads audio entries from the shared external MediaStore, keeps only rows with a positive
 * duration whose file still exists on disk, wraps each in an Audio and sorts the list with the
 * comparator the caller's FileSortHelper currently selects. getTimeInfo splits a file's
 * modification time into year, month and day strings for those entries. storeMusicInfo goes the
 * other way: it reads a file's duration with MediaMetadataRetriever and inserts a new row into the
 * same audio table. getMusicItemDuration measures a single file by preparing a MediaPlayer.
 */
package com.pelvovik.demo.musicvideo.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Media;
import android.webkit.MimeTypeMap;

import com.pelvovik.R;
import com.pelvovik.demo.musicvideo.mode.Audio;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

public class AudioUtils {

    private static String TAG = "AudioUtils";

    /**
     * Each getAllSongs call overwrites these static fields and creates a new songs list, so a list
     * returned by an earlier call stays with its caller.
     */
    public static FileSortHelper sMethod;
    private static Context mContext;
    private static ArrayList<Audio> songs;
    /**
     * A single Calendar is reused by every getTimeInfo call; it uses the device's default time
     * zone, so the day strings follow local time.
     */
    private static Calendar cal = Calendar.getInstance();
    private static ArrayList<String> filePaths = new ArrayList<String>();


    public static ArrayList<Audio> getAllSongs(Context context, FileSortHelper sort) {
        sMethod = sort;
        mContext = context;
        songs = new ArrayList<Audio>();
        songs.clear();
        int index = 0;
        ContentResolver contentResolver = context.getContentResolver();
        Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Queries all columns in the table's default sort order; Collections.sort is stable, so
        // entries that the comparator ties keep this order.
        Cursor songCursor = contentResolver.query(songUri, null, null, null,
                Media.DEFAULT_SORT_ORDER);
        if (songCursor != null) {
            while (songCursor.moveToNext()) {
                long duration = songCursor.getInt(songCursor
                        .getColumnIndexOrThrow(AudioColumns.DURATION));
                songCursor.getString(songCursor
                        .getColumnIndexOrThrow(AudioColumns.DATA));
                // Rows with zero or negative duration are skipped entirely and do not advance
                // index.
                if (duration > 0) {
                    index++;

                    String pinyinfilesize = String.valueOf(index);
                    int album_id = songCursor.getInt(songCursor.getColumnIndexOrThrow(AudioColumns.ALBUM_ID));
                    String title = songCursor.getString(songCursor.getColumnIndexOrThrow(AudioColumns.TITLE));
                    String album = songCursor.getString(songCursor.getColumnIndexOrThrow(AudioColumns.ALBUM));
                    String artist = songCursor.getString(songCursor.getColumnIndexOrThrow(AudioColumns.ARTIST));
                    String path = songCursor.getString(songCursor.getColumnIndexOrThrow(AudioColumns.DATA));
                    String displayName = songCursor.getString(songCursor.getColumnIndexOrThrow(AudioColumns.DISPLAY_NAME));
                    String year = songCursor.getString(songCursor.getColumnIndexOrThrow(AudioColumns.YEAR));
                    // Formatting the millisecond duration as a date in UTC gives minutes and
                    // seconds with no zone offset; for example 185000 ms becomes "03:05".
                    SimpleDateFormat min = new SimpleDateFormat("mm:ss");
                    min.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String durations = min.format(new Date(Math.round(duration)));
                    long size = songCursor.getLong(songCursor.getColumnIndexOrThrow(AudioColumns.SIZE));
                    // The modification time feeds both the raw timestamp that the date comparator
                    // uses and the split year, month and day strings.
                    long date = new File(path).lastModified();
                    String[] dates = getTimeInfo(new File(path).lastModified());
                    File f = new File(path);
                    boolean isFile = false;
                    if (f.isFile() && f.exists()) {
                        isFile = true;
                    }
                    // 只收录实际存在的文件
                    if (isFile) {
                        Audio a = new Audio(album_id, title, album, artist, path,
                                displayName, year, durations, size, dates,
                                duration, false, date);
                        songs.add(a);
                    }
                    // Uses the comparator for the helper's current SortMethod, so the order
                    // depends on what was set on sort before this call.
                    Collections.sort(songs, sMethod.getComparator());
                }
            }
            songCursor.close();
        }

        return songs;
    }

    /**
     * Splits a millisecond timestamp into {year, month, day} strings; Calendar months start at 0,
     * hence the +1, so March gives "3".
     */
    public static String[] getTimeInfo(long time) {
        String[] timeArray = new String[3];
        Date date = new Date(time);
        cal.setTime(date);
        timeArray[0] = cal.get(Calendar.YEAR) + "";
        timeArray[1] = (cal.get(Calendar.MONTH) + 1) + "";
        timeArray[2] = cal.get(Calendar.DATE) + "";
        return timeArray;
    }

    /**
     * 插入音频信息到数据库
     */
    public static boolean storeMusicInfo(Context mContext, String filePath, String title) {
        boolean isSuccess = false;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // 根据文件路径获取音频文件
            mmr.setDataSource(filePath);
            // 取得文件相关的音频信息
            int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            File file = new File(filePath);
            ContentValues values = new ContentValues();
            // The extension is taken from the path text and mapped to a MIME type; an unknown
            // extension leaves the type null.
            String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
            //获取相关的MimeType
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            values.put(AudioColumns.MIME_TYPE, type);
            values.put(AudioColumns.DATA, filePath);
            // 写入歌曲title
            values.put(AudioColumns.TITLE, title);
            // Every row inserted here gets the app's own name as its artist, whatever tags the
            // file carries.
            values.put(AudioColumns.ARTIST,mContext.getString(R.string.app_name));
            values.put(AudioColumns.DISPLAY_NAME, file.getName());
            // 记录音频的大小
            long size = file.length();
            values.put(AudioColumns.SIZE, size);
            // 记录音频文件的时间，单位毫秒
            values.put(AudioColumns.DURATION, duration);
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = mContext.getContentResolver();
            // Success here means only that insert returned without throwing.
            cr.insert(uri, values);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The retriever is released on both the success and failure paths; release is
                // declared to throw IOException, hence the nested catch.
                mmr.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }


    /**
     * 获取指定音频文件的时间
     */
    public static long getMusicItemDuration(String filePath) {
        long duration = 0;
        MediaPlayer mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(filePath);
            // prepare runs synchronously, so the duration is read only after the file has been
            // parsed; any failure in these steps returns 0, and the player is still released.
            mMediaPlayer.prepare();
            duration = mMediaPlayer.getDuration();
        } catch (Exception ex) {
            duration = 0;
        } finally {
            mMediaPlayer.release();
        }

        return duration;
    }
}
