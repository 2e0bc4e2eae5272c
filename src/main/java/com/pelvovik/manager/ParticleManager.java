/*
 * Loads a particle effect's settings from an unpacked asset directory. findConfig searches the
 * directory, then one level of subdirectories, for the first file ending in .json. parsingConfig
 * reads that file as text and maps it onto ParticleConfigInfo with Gson. It then sets rootPath to
 * the folder that holds the JSON, so relative paths inside the config resolve from there.
 */
package com.pelvovik.manager;

import android.text.TextUtils;

import com.alvaza.base.lib.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelvovik.model.ParticleConfigInfo;

import java.io.File;

/**
 * 粒子素材：解压目录中的粒子配置(json，键与 {@link ParticleConfigInfo} 的字段同名)
 */
public class ParticleManager {

    private static ParticleManager instance;

    public static synchronized ParticleManager getInstance() {
        if (instance == null) {
            instance = new ParticleManager();
        }
        return instance;
    }

    private ParticleManager() {
    }

    /**
     * 读取目录(或其下一层子目录)中的第一个 json 配置，纹理等相对路径以配置所在目录为根
     *
     * @param path 解压目录
     * @return 粒子配置，没有或无法解析时为null
     */
    public ParticleConfigInfo parsingConfig(String path) {
        // A depth of 1 checks files directly in path and then files directly in each immediate
        // subdirectory, but goes no deeper. A null path makes the File constructor throw
        // NullPointerException.
        File config = findConfig(new File(path), 1);
        if (config == null) {
            return null;
        }
        String json = FileUtils.readTxtFile(config.getAbsolutePath());
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Gson's syntax errors are subclasses of JsonParseException, so malformed JSON is
            // logged and yields null rather than propagating.
            ParticleConfigInfo info = new Gson().fromJson(json, ParticleConfigInfo.class);
            if (info != null) {
                // rootPath is the folder containing the chosen JSON, which may be a subdirectory
                // of the path passed in.
                info.rootPath = config.getParent();
            }
            return info;
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static File findConfig(File dir, int depth) {
        // listFiles returns null when dir is not a directory or cannot be read, and that ends this
        // branch of the search.
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        // Files at the current level win over anything in subdirectories. The first match follows
        // listFiles order, which java.io.File does not guarantee to be sorted.
        for (File file : files) {
            // The extension test lowercases the name first, so "CONFIG.JSON" also matches.
            if (file.isFile() && file.getName().toLowerCase().endsWith(".json")) {
                return file;
            }
        }
        if (depth > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    File config = findConfig(file, depth - 1);
                    if (config != null) {
                        return config;
                    }
                }
            }
        }
        return null;
    }
}
