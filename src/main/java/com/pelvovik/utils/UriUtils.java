package com.pelvovik.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * content uri 与文件路径
 */
public class UriUtils {

    /**
     * 是否是 content uri
     */
    public static boolean isUri(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith(ContentResolver.SCHEME_CONTENT + "://");
    }

    public static String getAbsolutePath(Context context, String path) {
        if (isUri(path)) {
            return getAbsolutePath(context, Uri.parse(path));
        }
        return path;
    }

    /**
     * uri 对应的文件路径，查不到时返回 uri 本身
     */
    public static String getAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A null context skips the query and goes straight to the fallback.
        if (context != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                // Only the first row is read. An empty DATA value, no row, or any exception from
                // the provider ends in the uri.toString() fallback, so a non-null uri never yields
                // null. The cursor is closed in every case.
                if (cursor != null && cursor.moveToFirst()) {
                    String data = cursor.getString(0);
                    if (!TextUtils.isEmpty(data)) {
                        return data;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return uri.toString();
    }
}
