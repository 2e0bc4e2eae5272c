/*
 * Loads a recording particle effect from its unpacked folder. JSON files in the root and its
 * direct subfolders are each parsed with Gson into a ParticleConfigInfo. Each becomes a Particle
 * paired with the detection point it follows. Results replace the contents of the info's particle
 * item list, and unreadable files are skipped instead of aborting the load.
 */
package com.dalrivio.lite.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.Particle;
import com.dalrivio.lite.model.particle.DetectionPoint;
import com.dalrivio.lite.model.particle.ParticleInfo;
import com.dalrivio.lite.model.particle.ParticleItem;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelvovik.model.ParticleConfigInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 录制粒子特效：解压目录(及其下一层子目录)中每个 json 配置是一个粒子发射器，
 * 键与 {@link ParticleConfigInfo} 的字段同名，detectionPoint 为其跟随的识别点(可无)
 */
public class ParticleManager {

    private static final String KEY_DETECTION_POINT = "detectionPoint";

    /**
     * 读出粒子特效的全部粒子，放入 {@link ParticleInfo#getParticleItems()}(原有的清除)
     */
    public static void parsingConfig(Context context, ParticleInfo info) {
        // Cleared before the path check, so an empty path leaves an empty list.
        info.getParticleItems().clear();
        if (TextUtils.isEmpty(info.getLocalPath())) {
            return;
        }
        List<File> configs = new ArrayList<>();
        // Depth 1 searches the root folder and its direct subfolders, not deeper.
        findConfigs(new File(info.getLocalPath()), 1, configs);
        Gson gson = new Gson();
        for (File file : configs) {
            // Empty or unreadable files are skipped.
            String json = FileUtils.readTxtFile(file.getAbsolutePath());
            if (TextUtils.isEmpty(json)) {
                continue;
            }
            try {
                ParticleConfigInfo configInfo = gson.fromJson(json, ParticleConfigInfo.class);
                if (configInfo == null) {
                    continue;
                }
                // Each emitter gets the folder its own JSON file sits in, not the effect root.
                configInfo.rootPath = file.getParent();
                Particle particle = new Particle();
                particle.setConfig(configInfo.getConfig(null));
                // The same JSON is parsed a second time with org.json just to read the detection
                // point.
                info.getParticleItems().add(new ParticleItem(particle, getDetectionPoint(json)));
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    private static DetectionPoint getDetectionPoint(String json) {
        try {
            // Must match an enum name exactly and case-sensitively. A missing or unmatched value
            // gives null.
            String point = new JSONObject(json).optString(KEY_DETECTION_POINT, "");
            for (DetectionPoint detectionPoint : DetectionPoint.values()) {
                if (detectionPoint.name().equals(point)) {
                    return detectionPoint;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void findConfigs(File dir, int depth, List<File> configs) {
        // listFiles returns null for a non-directory or on an I/O error, which ends the search
        // here. Its order is not guaranteed, so emitter order can vary.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The extension is compared in lower case, so "A.JSON" is also picked up.
            if (file.isFile() && file.getName().toLowerCase().endsWith(".json")) {
                configs.add(file);
            } else if (file.isDirectory() && depth > 0) {
                findConfigs(file, depth - 1, configs);
            }
        }
    }
}
