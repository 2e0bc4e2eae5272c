/*
 * Shares a video through the system chooser. A File is first turned into a content Uri by the
 * app's FileProvider, then wrapped in an ACTION_SEND intent that grants the receiving app read
 * access.
 */
package com.pelvovik.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 分享
 */
public class IntentUtils {

    /**
     * 分享视频文件(通过应用的 FileProvider)
     */
    public static void shareVideo(Context context, File file, String title) {
        // The file must lie inside a path configured for the <package>.fileprovider authority,
        // otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        shareVideo(context, uri, title);
    }

    /**
     * 分享视频
     */
    public static void shareVideo(Context context, Uri uri, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, title);
        // A non-Activity context has no task to start into, so the chooser needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
