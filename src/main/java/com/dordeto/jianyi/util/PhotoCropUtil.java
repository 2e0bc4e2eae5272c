/*
 * Starts the system crop activity on an image and finds or creates the MediaStore content Uri for
 * an image file. cropPhoto reports back through onActivityResult with request code 1003 and writes
 * the result to the output Uri.
 */
package com.dordeto.jianyi.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class PhotoCropUtil {

    /**
     * 用系统裁剪把 input 裁成正方形，写到 output，结果回到 onActivityResult 的 1003
     */
    public static void cropPhoto(Activity activity, Uri input, Uri output) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input, "image/*");
        // Lets the crop activity read the input when it is a content Uri owned by this app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // 1:1 aspect with a 300 by 300 output gives a square result.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data false the image is not put in the result intent; it is written to the
        // EXTRA_OUTPUT Uri instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, 1003);
    }

    /**
     * 文件在媒体库中的 content uri，不在库中时加入
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String path = imageFile.getAbsolutePath();
        // Looks the file up by its absolute path in the DATA column and asks only for the row id.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                // The content Uri is the images collection Uri with the row id appended.
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A missing file is not inserted; null is returned.
        if (!imageFile.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        // Adds a new row for the path and returns its Uri, which insert can return as null.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
