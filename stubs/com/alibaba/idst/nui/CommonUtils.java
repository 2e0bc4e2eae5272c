package com.alibaba.idst.nui;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for CommonUtils of the Alibaba NUI speech SDK: the SDK's workspace folder, and the
 * copy of the files under assets/nui into it.
 */
public class CommonUtils {
    private static final String ASSET_DIR = "nui";

    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), ASSET_DIR).getAbsolutePath();
    }

    public static boolean copyAssetsData(Context context) {
        File dir = new File(getModelPath(context));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(ASSET_DIR);
            if (names == null) {
                return true;
            }
            byte[] buffer = new byte[8192];
            for (String name : names) {
                try (InputStream in = assets.open(ASSET_DIR + "/" + name);
                     OutputStream out = new FileOutputStream(new File(dir, name))) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
