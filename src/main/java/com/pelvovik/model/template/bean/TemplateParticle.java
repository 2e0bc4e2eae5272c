/*
 * Stores one particle effect of a template as plain fields that round-trip through JSON, and turns
 * them into a ParticleInfo on demand. readJson or setData fill the fields. getData resolves the
 * stored relative paths against a root, reads two Base64 history text files, loads the config
 * folder and builds a cached ParticleInfo with history turned on. moveFile copies the config
 * folder, writes the history byte arrays out as new Base64 files, and rewrites the three paths
 * relative to dirName so that a following toJson records the new layout. historyData and
 * historyPointsData are shared by getData, setData and moveFile, so moveFile needs one of the
 * first two to have run.
 */
package com.pelvovik.model.template.bean;

import android.text.TextUtils;
import android.util.Base64;

import com.pelvovik.manager.ParticleManager;
import com.pelvovik.model.ICategoryApi;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.ParticleConfigInfo;
import com.pelvovik.model.ParticleInfo;
import com.pelvovik.model.template.BaseInfo;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.base.lib.utils.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateParticle implements BaseInfo<ParticleInfo> {

    private static final String KEY_FOLDER_PATH = "folderPath";
    private static final String KEY_CATEGORY_ID = "networkCategoryId";
    private static final String KEY_RESOURCE_ID = "networkResourceId";
    private static final String KEY_NAME = "name";
    private static final String KEY_TIME_LINE_FROM = "timelineFrom";
    private static final String KEY_TIME_LINE_TO = "timelineTo";
    private static final String KEY_HISTORY_PATH = "historyPath";
    private static final String KEY_HISTORY_POINTS_PATH = "historyPointsPath";

    /**
     * Config folder: joined to the root in getData, but opened directly as a File in moveFile,
     * which therefore expects the openable path that setData stores.
     */
    public String folderPath;
    public float timelineFrom;
    public float timelineTo;
    public String networkCategoryId;
    public String networkResourceId;
    public String name;
    public String historyPath;
    public String historyPointsPath;

    /**
     * Decoded history bytes, filled by getData from the text files or by setData from a live
     * particle; moveFile refuses to run while either array is null.
     */
    public byte[] historyData;
    public byte[] historyPointsData;

    /**
     * Built once by getData and returned on later calls, so field changes made afterwards do not
     * reach it.
     */
    private ParticleInfo mParticleInfo;

    @Override
    public ParticleInfo getData(String rootBase) {
        if (mParticleInfo == null) {
            String histroyPath = PathUtils.getFilePath(rootBase, historyPath);
            String pointsHistroyPath = PathUtils.getFilePath(rootBase, historyPointsPath);

            String history = FileUtils.readTxtFile(histroyPath);
            String pointsHistroy = FileUtils.readTxtFile(pointsHistroyPath);

            // Both history files must hold text, otherwise null is returned and nothing is cached,
            // so a later call tries again.
            if (TextUtils.isEmpty(history) || TextUtils.isEmpty(pointsHistroy)) {
                return null;
            }

            String configPath = PathUtils.getFilePath(rootBase, folderPath);

            ParticleConfigInfo configInfo = ParticleManager.getInstance().parsingConfig(configPath);

            // The resource id and name go into the category object and the category id into the
            // sort object; setData reads them back from the same places, which keeps the two
            // methods symmetric.
            ICategoryApi categoryApi = new ICategoryApi();
            categoryApi.setId(networkResourceId);
            categoryApi.setName(name);

            ISortApi sortApi = new ISortApi(networkCategoryId, "");

            mParticleInfo = new ParticleInfo(sortApi, categoryApi);

            mParticleInfo.setLocalPath(configPath);

            // A missing config still yields a ParticleInfo, just without config applied.
            if (configInfo != null) {
                mParticleInfo.setConfig(configInfo.getConfig(null));
            }

            mParticleInfo.setTimeline(timelineFrom, timelineTo);

            historyData = base64String2Byte(history);
            historyPointsData = base64String2Byte(pointsHistroy);

            mParticleInfo.getParticle().setHistoryData(historyData);
            mParticleInfo.getParticle().setHistoryPointsData(historyPointsData);
            mParticleInfo.getParticle().enableHistory(true);
            mParticleInfo.getParticle().enablePointsHistory(true);
        }
        return mParticleInfo;
    }

    @Override
    public boolean setData(ParticleInfo data) {
        if (data != null) {
            folderPath = data.getLocalPath();
            timelineFrom = data.getTimelineStart();
            timelineTo = data.getTimelineEnd();
            networkCategoryId = data.getSortApi().getId();
            networkResourceId = data.getCategoryApi().getId();
            name = data.getCategoryApi().getName();
            historyData = data.getParticle().getHistoryData();
            historyPointsData = data.getParticle().getHistoryPointsData();
            return true;
        }
        return false;
    }

    @Override
    public boolean readJson(JSONObject json) {
        if (null == json) {
            return false;
        }
        folderPath = json.optString(KEY_FOLDER_PATH);
        // optDouble gives NaN for a missing key, and NaN < 0 is false, so NaN stays; only negative
        // starts are clamped, e.g. -1.5 becomes 0, while timelineTo is never clamped.
        timelineFrom = (float) json.optDouble(KEY_TIME_LINE_FROM);
        if (timelineFrom < 0)
            timelineFrom = 0;
        timelineTo = (float) json.optDouble(KEY_TIME_LINE_TO);

        networkCategoryId = json.optString(KEY_CATEGORY_ID);
        networkResourceId = json.optString(KEY_RESOURCE_ID);
        name = json.optString(KEY_NAME);

        historyPath = json.optString(KEY_HISTORY_PATH);
        historyPointsPath = json.optString(KEY_HISTORY_POINTS_PATH);

        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {

            json.put(KEY_FOLDER_PATH, folderPath);
            // NaN is written as 0.0 because JSONObject rejects NaN numbers with a JSONException.
            json.put(KEY_TIME_LINE_FROM, Float.isNaN(timelineFrom) ? 0.0 : timelineFrom);
            json.put(KEY_TIME_LINE_TO, Float.isNaN(timelineTo) ? 0.0 : timelineTo);
            json.put(KEY_CATEGORY_ID, networkCategoryId);
            json.put(KEY_RESOURCE_ID, networkResourceId);
            json.put(KEY_NAME, name);

            json.put(KEY_HISTORY_PATH, historyPath);
            json.put(KEY_HISTORY_POINTS_PATH, historyPointsPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private boolean mSuccess;

    @Override
    public boolean moveFile(String readPath, String writePath, String dirName) {
        if (TextUtils.isEmpty(folderPath) || historyData == null || historyPointsData == null) {
            return false;
        }

        // mSuccess remembers a finished move, so repeated calls return true without copying again;
        // it is set before copying and cleared by the error callbacks.
        if (mSuccess) {
            return true;
        }

        mSuccess = true;

        //复制 文件
        File dirFile = new File(folderPath);
        String newName = dirFile.getName();
        File file = new File(writePath, newName);

        //需要处理是否存在子文件夹
        File[] filesSub = dirFile.listFiles();
        // A folder with exactly one entry is treated as a wrapper and that entry is copied to the
        // target name; any other count copies the whole folder.
        if (filesSub != null && filesSub.length == 1) {
            //可能存在folderid文件夹
            FileUtils.syncCopyFolder(filesSub[0], file, new FileUtils.IExport2() {
                @Override
                public boolean onProgress(int progress, int max) {
                    return false;
                }

                @Override
                public void onError() {
                    mSuccess = false;
                }
            });

        } else {
            FileUtils.syncCopyFolder(dirFile, file, new FileUtils.IExport2() {
                @Override
                public boolean onProgress(int progress, int max) {
                    return false;
                }

                @Override
                public void onError() {
                    mSuccess = false;
                }
            });
        }

        if (!mSuccess) {
            return false;
        }

        //历史记录 需要写入
        int id = Utils.getId();
        String fileName = id + ".txt";
        String pathName = PathUtils.getFilePath(writePath, fileName);

        FileUtils.writeText2File(byte2Base64String(historyData), pathName);

        String fileNamePoints = id + "-points.txt";
        String pathNamePoints = PathUtils.getFilePath(writePath, fileNamePoints);

        FileUtils.writeText2File(byte2Base64String(historyPointsData), pathNamePoints);

        // Paths become relative to dirName, e.g. dirName "P" and folder "abc" give "P/abc",
        // matching how getData later joins them to a root.
        folderPath = dirName + "/" + newName;
        historyPath = dirName + "/" + fileName;
        historyPointsPath = dirName + "/" + fileNamePoints;

        return true;
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, which getData does not
     * catch.
     */
    public static byte[] base64String2Byte(String base64String) {

        return android.util.Base64.decode(base64String, android.util.Base64.DEFAULT);
    }

    /**
     * DEFAULT mode inserts line breaks into long output; base64String2Byte with DEFAULT accepts
     * them.
     */
    public static String byte2Base64String(byte[] bytes) {
        return android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
    }
}
