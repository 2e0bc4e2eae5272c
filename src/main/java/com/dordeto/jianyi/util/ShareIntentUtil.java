/*
 * Shares one file through the system chooser by wrapping its path in a FileProvider content Uri
 * with authority packageName + ".fileprovider". That authority must match the app's declared
 * provider, and the file must lie in a path it exposes.
 */
package com.dordeto.jianyi.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ShareIntentUtil {

    /**
     * 用系统分享发送一个文件，title 是选择框的标题
     */
    public static void shareOneFile(Context context, String path, String title) {
        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Any MIME type, so every app that accepts ACTION_SEND with a stream is offered.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Gives the receiving app read access to the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
