/*
 * Loads media given either as a string starting with the content or file scheme or as a plain file
 * path. openFileDescriptor turns such a URI into a read-only descriptor. The metadata and bitmap
 * helpers use that descriptor when one is returned, fall back to the raw path otherwise, and close
 * the descriptor themselves once loading has finished.
 */
package com.dalrivio.publik.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Description：文件uri 加载工具
 */

public class RUtils {
    public static boolean isUri(String path) {
        return !TextUtils.isEmpty(path) && (path.startsWith(ContentResolver.SCHEME_CONTENT) || path.startsWith(ContentResolver.SCHEME_FILE));
    }

    private static void closeQuietly(ParcelFileDescriptor parcelFileDescriptor) {
        if (parcelFileDescriptor != null) {
            try {
                // Close errors are printed and swallowed so they never replace the loading result.
                parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取uri对应的文件描述符，由调用方关闭
     *
     * @param path
     */
    public static ParcelFileDescriptor openFileDescriptor(Context context, String path) {
        try {
            // A non-URI path, or any failure to open a URI, returns null, and callers then treat
            // path as a plain file.
            if (isUri(path)) {
                Uri uri = Uri.parse(path);
                return context.getContentResolver().openFileDescriptor(uri, "r");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 兼容Uri的解析
     *
     * @param path
     */
    public static MediaMetadataRetriever getAvailableMetadataRetriever(Context context, String path) {
        MediaMetadataRetriever metadataRetriever = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // The retriever is created before anything that can fail, so one is always returned,
            // even without a data source when setDataSource throws; the caller must release it.
            metadataRetriever = new MediaMetadataRetriever();
            parcelFileDescriptor = openFileDescriptor(context, path);
            FileDescriptor fileDescriptor = parcelFileDescriptor != null ? parcelFileDescriptor.getFileDescriptor() : null;
            if (fileDescriptor != null) {
                metadataRetriever.setDataSource(fileDescriptor);
            } else {
                metadataRetriever.setDataSource(path);
            }
        } catch (RuntimeException r) {
        } finally {
            // The descriptor is closed here in every case; callers never receive it.
            closeQuietly(parcelFileDescriptor);
        }
        return metadataRetriever;
    }


    public static Bitmap decodeFile(Context context, String strFileName, BitmapFactory.Options option) {
        FileDescriptor fileDescriptor;
        Bitmap bitmap = null;
        ParcelFileDescriptor parcelFileDescriptor = openFileDescriptor(context, strFileName);
        fileDescriptor = parcelFileDescriptor != null ? parcelFileDescriptor.getFileDescriptor() : null;
        try {
            // A failed decode returns a null bitmap; with option.inJustDecodeBounds set, only
            // option is filled in.
            if (fileDescriptor != null)
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, option);
            else bitmap = BitmapFactory.decodeFile(strFileName, option);
        } finally {
            closeQuietly(parcelFileDescriptor);
        }
        return bitmap;
    }


}
