/*
 * Registers an image file in the MediaStore images collection. On Android Q and later, a new entry
 * is created under a relative folder and the file's bytes are copied into it through the
 * ContentResolver. If that copy fails, the entry is deleted. On earlier versions, the entry only
 * points at the existing file path. The two string-returning methods pass through to
 * insertImageToGallery and convert the Uri.
 */
package com.alvaza.base.lib.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把图片写入系统相册（MediaStore）
 */
public class InsertToGalleryUtils {

    /**
     * @param title        相册中的标题
     * @param relativePath 相册中的相对路径（Android Q 以上），空时为 Pictures
     * @return 相册中的 Uri，失败为 null
     */
    public static Uri insertImageToGallery(Context context, String path, String title, String relativePath) {
        File src = new File(path);
        // A missing source file or a null context returns null before anything is inserted.
        if (context == null || !src.exists()) {
            return null;
        }
        String name = src.getName();
        String lower = name.toLowerCase();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.TITLE, TextUtils.isEmpty(title) ? name : title);
        // The MIME type comes only from the extension: .png gives image/png, and every other name
        // gives image/jpeg.
        values.put(MediaStore.Images.Media.MIME_TYPE, lower.endsWith(".png") ? "image/png" : "image/jpeg");
        // DATE_ADDED is in seconds, so milliseconds are divided by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH,
                    TextUtils.isEmpty(relativePath) ? Environment.DIRECTORY_PICTURES : relativePath);
        } else {
            // Before Q, the DATA column holds the absolute path and no bytes are copied, so the
            // entry depends on the file staying at that path.
            values.put(MediaStore.Images.Media.DATA, src.getAbsolutePath());
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null Uri means no row was created, so there is nothing to delete.
        if (uri == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(src);
                out = resolver.openOutputStream(uri);
                if (out == null) {
                    // An entry without a writable stream is removed so no empty image stays in the
                    // gallery.
                    resolver.delete(uri, null, null);
                    return null;
                }
                byte[] buf = new byte[8 * 1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } catch (IOException e) {
                LogUtil.e("InsertToGalleryUtils", "insertImageToGallery: " + e);
                // The same cleanup after a failed copy keeps a partial entry out of the gallery.
                resolver.delete(uri, null, null);
                return null;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        // On Q and later, the returned Uri points at the copy held by MediaStore, not at path.
        return uri;
    }

    /**
     * @return 相册中的 Uri 字符串，失败为 null
     */
    public static String insertImage2Gallery(Context context, String path, String title, String relativePath) {
        Uri uri = insertImageToGallery(context, path, title, relativePath);
        // Converts the Uri from insertImageToGallery to a string, keeping null on failure.
        return uri != null ? uri.toString() : null;
    }

    /**
     * @return 相册中的 Uri 字符串，失败为 null
     */
    public static String insert2Gallery(Context context, String path, String title, String relativePath) {
        // Alias for insertImage2Gallery with the same arguments and result.
        return insertImage2Gallery(context, path, title, relativePath);
    }
}
