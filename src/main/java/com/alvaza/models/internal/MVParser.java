/*
 * Reads an MV directory into MVData and MVInfoImpl through a lazily created, synchronized
 * singleton. parseInfo names the info after the directory and calls parseData to rebuild the media
 * list. It then derives the head and tail durations and attaches the data to the info.
 */
package com.alvaza.models.internal;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.M;

import java.io.File;
import java.util.Arrays;

/**
 * 解析 MV 目录：目录名为 MV 名称，目录中的视频、图片、音频文件按文件名顺序为 MV 素材
 */
public class MVParser {
    private static MVParser instance;

    private MVParser() {
    }

    public static synchronized MVParser getInstance() {
        if (instance == null) {
            instance = new MVParser();
        }
        return instance;
    }

    /**
     * 解析名称，以及片头(第一个素材)、片尾(最后一个素材)时长
     */
    public void parseInfo(MVData data, MVInfoImpl info, String path) {
        File dir = new File(path);
        info.setName(dir.getName());
        parseData(data, path);
        int count = data.getMediaList().size();
        if (count > 0) {
            data.setHeadDuration(((M) data.getMediaList().get(0)).getDuration());
            // With a single media item the tail is 0, so that item is not counted as both head and
            // tail.
            data.setTailDuration(count > 1 ? ((M) data.getMediaList().get(count - 1)).getDuration() : 0);
        }
        info.setMvData(data);
    }

    /**
     * 读取目录中的素材
     */
    public void parseData(MVData data, String path) {
        // Cleared first so that parsing again does not append duplicates. A missing or unreadable
        // directory leaves the list empty.
        data.getMediaList().clear();
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        // File sorts by path name, so the media order follows the file names.
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile()) {
                // Subdirectories are ignored, and files for which createMediaObject returns null
                // are skipped.
                M media = EnhanceVideoEditor.createMediaObject(file.getAbsolutePath());
                if (media != null) {
                    data.getMediaList().add(media);
                }
            }
        }
    }
}
