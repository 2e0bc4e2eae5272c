/*
 * Turns an AE template package into an AETemplateInfo. parseAE unzips the package and passes the
 * folder to parse. parse reads config.json and fills a fragment with size, duration and one edit
 * layer per layer entry. It also counts image, text and video layers, and resolves the music,
 * background and pre-process entries against the folder. File paths in the result are absolute
 * paths inside the unpacked folder.
 */
package com.dalrivio.lite.ae;

import android.text.TextUtils;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.internal.InternalAEFragmentInfo;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.ae.model.BackgroundMedia;
import com.dalrivio.lite.ae.model.PreProcessInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * AE模板包解析
 * <p>
 * 模板包是一个zip，根目录下的 config.json：
 * <pre>
 * {
 *   "width": 720, "height": 1280,      画面宽高(像素)
 *   "duration": 10.0,                  片段时长(秒)
 *   "frameRate": 30,                   帧率
 *   "opening": 0, "ending": 0,         片头、片尾时长(秒)
 *   "swDecode": false,                 是否软解
 *   "music": "music.mp3",              配乐(包内相对路径，可无)
 *   "background": ["bg.mp4"],          背景媒体(包内相对路径，可无)
 *   "preProcess": [{"segment": true}], 素材预处理(可无)
 *   "layers": [                        可替换的图层(按时间顺序)
 *     {"name": "img1", "type": "image", "start": 0, "end": 2.5},
 *     {"name": "txt1", "type": "text", "start": 2.5, "end": 5},
 *     {"name": "vid1", "type": "video", "start": 5, "end": 10}
 *   ]
 * }
 * </pre>
 */
public class AETemplateUtils {

    /**
     * 模板包内的配置文件
     */
    static final String CONFIG = "config.json";

    private static final String TYPE_IMAGE = "image";
    private static final String TYPE_TEXT = "text";
    private static final String TYPE_VIDEO = "video";

    /**
     * 解压并解析模板包
     *
     * @param zipFile 模板压缩包(绝对路径)
     * @return 模板，数据目录为解压目录；包无法解压时为null
     */
    public static AETemplateInfo parseAE(String zipFile) throws JSONException, IOException {
        String dataPath = FileUtils.unzip(zipFile, null);
        // An empty folder path from the unzip counts as a failed unpack and yields null rather
        // than an exception.
        if (TextUtils.isEmpty(dataPath)) {
            return null;
        }
        AETemplateInfo info = parse(dataPath);
        // Records the package path; parse alone leaves it unset.
        info.setZipFile(zipFile);
        return info;
    }

    /**
     * 解析已解压的模板目录
     */
    public static AETemplateInfo parse(String dataPath) throws JSONException, IOException {
        String content = FileUtils.readTxtFile(new File(dataPath, CONFIG));
        // A missing or empty config fails as an IOException, so callers handle it like a read
        // error.
        if (TextUtils.isEmpty(content)) {
            throw new IOException("no " + CONFIG + " in " + dataPath);
        }
        JSONObject config = new JSONObject(content);

        AETemplateInfo info = new AETemplateInfo();
        info.setDataPath(dataPath);

        // duration is the only required key: getDouble throws JSONException when it is missing,
        // while the other keys fall back to defaults.
        InternalAEFragmentInfo fragmentInfo = new InternalAEFragmentInfo(dataPath, (float) config.getDouble("duration"));
        // Missing width or height becomes 0.
        int width = config.optInt("width");
        int height = config.optInt("height");
        fragmentInfo.setSize(width, height);
        int picNum = 0, textNum = 0, videoNum = 0;
        JSONArray layers = config.optJSONArray("layers");
        if (layers != null) {
            for (int i = 0; i < layers.length(); i++) {
                JSONObject layer = layers.getJSONObject(i);
                // A layer without a type counts as an image, and so does any type other than text
                // or video; for example, "shape" adds to picNum.
                String type = layer.optString("type", TYPE_IMAGE);
                if (TYPE_TEXT.equals(type)) {
                    textNum++;
                } else if (TYPE_VIDEO.equals(type)) {
                    videoNum++;
                } else {
                    picNum++;
                }
                // Layers keep config order; a missing start or end becomes 0, and a missing name
                // becomes an empty string.
                fragmentInfo.getLayers().add(new InternalAEFragmentInfo.EditLayer(layer.optString("name"),
                        (float) layer.optDouble("start", 0), (float) layer.optDouble("end", 0)));
            }
        }
        info.setAEFragmentInfo(config.optBoolean("swDecode"), fragmentInfo);
        info.setMediaNum(picNum, textNum, videoNum);
        info.setEditLayerNum(fragmentInfo.getLayers().size());
        // The cover aspect is set only for a positive height, which avoids dividing by zero; 720
        // by 1280 gives 0.5625.
        if (height > 0) {
            info.setCoverAsp(width / (float) height, width, height);
        }
        // Opening and ending default to 0 seconds, and frame rate defaults to 30.
        info.setTiming((float) config.optDouble("opening", 0), (float) config.optDouble("ending", 0),
                config.optInt("frameRate", 30));

        String music = config.optString("music");
        // Music is optional: an absent key gives an empty string, and the template gets no music.
        if (!TextUtils.isEmpty(music)) {
            info.setMusic(VirtualVideo.createMusic(new File(dataPath, music).getAbsolutePath()));
        }
        JSONArray background = config.optJSONArray("background");
        if (background != null) {
            for (int i = 0; i < background.length(); i++) {
                // Each background entry is a path relative to the folder, stored as an absolute
                // path.
                info.getBackground().add(new BackgroundMedia(new File(dataPath, background.getString(i)).getAbsolutePath()));
            }
        }
        JSONArray preProcess = config.optJSONArray("preProcess");
        if (preProcess != null) {
            for (int i = 0; i < preProcess.length(); i++) {
                // Each pre-process entry must be an object; a missing segment flag becomes false.
                info.getProcessInfoList().add(new PreProcessInfo(preProcess.getJSONObject(i).optBoolean("segment")));
            }
        }
        return info;
    }
}
