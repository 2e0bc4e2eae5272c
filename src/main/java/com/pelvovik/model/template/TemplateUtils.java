/*
 * Converts between the integer codes stored in template data and the engine's objects for blend
 * modes, voice-change types, visual filters and flower text. Most conversions have an inverse used
 * when saving, so a value that is read and written again keeps its code. It also resolves
 * template-relative paths and copies resources into a template folder. It registers effect folders
 * with the engine and loads animation trajectories from JSON into an AnimInfo.
 */
package com.pelvovik.model.template;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;

import com.alvaza.AlvaZa;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.BlendParameters;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.VisualFilterConfig;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.FlowerTextInfo;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板数据与引擎参数的转换，模板目录与资源
 */
public class TemplateUtils {

    /**
     * 模板中混合模式的序号(0 为无)
     */
    private static final Class<?>[] BLENDS = {null, BlendParameters.Screen.class, BlendParameters.Darken.class,
            BlendParameters.Overlay.class, BlendParameters.Multiply.class, BlendParameters.Lighten.class,
            BlendParameters.HardLight.class, BlendParameters.SoftLight.class, BlendParameters.LinearBurn.class,
            BlendParameters.ColorBurn.class, BlendParameters.ColorDodge.class};

    /**
     * 模板中滤镜类型：1 马赛克，2 条纹马赛克
     */
    private static final int FILTER_TYPE_PIXELATE = 1;
    private static final int FILTER_TYPE_PIXELATE_STRIP = 2;

    /**
     * 分组的颜色(按组号轮换)，0 为未分组
     */
    private static final int[] GROUP_COLORS = {Color.TRANSPARENT, 0xFFFF6B6B, 0xFF4ECDC4, 0xFFFFD93D,
            0xFF6C5CE7, 0xFF00B894, 0xFFFD79A8};

    /**
     * 在目录下建子目录
     *
     * @return 子目录路径
     */
    public static String mkDir(String parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 模板中的变声序号转成引擎的变声类型序号
     */
    public static int getAudioFilterType(int index) {
        // Codes outside the engine's enum range fall back to 0 and codes inside it are used as is,
        // so this pairs with getAudioIndex, which returns the ordinal (null gives 0).
        return index >= 0 && index < MusicFilterType.values().length ? index : 0;
    }

    public static int getAudioIndex(MusicFilterType type) {
        return type == null ? 0 : type.ordinal();
    }

    /**
     * @return 序号对应的混合模式，0 或未知时为null
     */
    public static BlendParameters getBlend(int index) {
        // Index 0 and out-of-range codes give no blend. Each call creates a new instance by
        // reflection, so callers never share one; for example, 3 gives a new Overlay.
        if (index <= 0 || index >= BLENDS.length) {
            return null;
        }
        try {
            return (BlendParameters) BLENDS[index].newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getBlendIndex(BlendParameters parameters) {
        if (parameters != null) {
            // Matching is by exact class and starts at 1 because slot 0 is null; null, or a class
            // not in the table, maps to 0.
            for (int i = 1; i < BLENDS.length; i++) {
                if (BLENDS[i] == parameters.getClass()) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 模板中的滤镜类型转成滤镜
     */
    public static VisualFilterConfig filterTypeToId(int filterType) {
        // Codes 1 and 2 both become a Pixelate config, with the strip flag set only for 2; any
        // other code is passed to VisualFilterConfig as its id, and getFilterType reverses this.
        if (filterType == FILTER_TYPE_PIXELATE || filterType == FILTER_TYPE_PIXELATE_STRIP) {
            return new VisualFilterConfig.Pixelate(filterType == FILTER_TYPE_PIXELATE_STRIP);
        }
        return new VisualFilterConfig(filterType);
    }

    public static int getFilterType(VisualFilterConfig config) {
        if (config instanceof VisualFilterConfig.Pixelate) {
            return ((VisualFilterConfig.Pixelate) config).isStrip() ? FILTER_TYPE_PIXELATE_STRIP : FILTER_TYPE_PIXELATE;
        }
        return config.getId();
    }

    /**
     * 内置花字
     */
    public static FlowerTextInfo getFlower(int index) {
        return new FlowerTextInfo(index);
    }

    public static int getGroupColor(int groupId) {
        if (groupId <= 0) {
            return GROUP_COLORS[0];
        }
        // Group ids above 0 cycle through the colors after slot 0: with 6 such colors, ids 1 and 7
        // both give slot 1, since 1 + (7 - 1) % 6 = 1.
        return GROUP_COLORS[1 + (groupId - 1) % (GROUP_COLORS.length - 1)];
    }

    /**
     * 特效目录注册到引擎
     *
     * @return 滤镜id，失败时 <= 0
     */
    public static int registeredEffect(String path) {
        // An empty path is never passed to the engine and reports 0, inside the failure range.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return AlvaZa.registerCustomFilter(Utils.getContext(), path);
    }

    /**
     * 读取动画的轨迹(下载目录中的 json)：
     * {"frames":[{"time"(秒),"lt":[x,y],"rt":[x,y],"lb":[x,y],"rb":[x,y]}]}，四角坐标在 1280×1280 的画面中
     *
     * @return 是否有轨迹
     */
    public static boolean registeredAnim(AnimInfo info) {
        if (info == null || TextUtils.isEmpty(info.getLocalFilePath())) {
            return false;
        }
        String json = PathUtils.readFile(info.getLocalFilePath(), ".json");
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        // The list owned by info is cleared before parsing, so old frames are always replaced, and
        // cleared again on a parse error, so a half-read trajectory is never kept.
        List<AnimInfo.IRect> list = info.getList();
        list.clear();
        try {
            JSONArray frames = new JSONObject(json).optJSONArray("frames");
            // A missing frames array and non-object entries are skipped instead of failing the
            // parse; a frame without a time starts at 0.
            for (int i = 0; frames != null && i < frames.length(); i++) {
                JSONObject frame = frames.optJSONObject(i);
                if (frame == null) {
                    continue;
                }
                list.add(new AnimInfo.IRect((float) frame.optDouble("time", 0), point(frame, "lt"),
                        point(frame, "rt"), point(frame, "lb"), point(frame, "rb")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list.clear();
        }
        return list.size() > 0;
    }

    private static PointF point(JSONObject frame, String key) {
        JSONArray array = frame.optJSONArray(key);
        if (array == null || array.length() < 2) {
            // A missing or short corner array yields the point (0, 0) rather than dropping the
            // frame.
            return new PointF();
        }
        return new PointF((float) array.optDouble(0), (float) array.optDouble(1));
    }

    /**
     * 模板中的路径：绝对路径原样，相对路径在模板目录下
     */
    public static String getPath(String baseUrl, String path) {
        // An empty path, an absolute path or an empty base returns the path unchanged; otherwise,
        // for example, base /data/t and path anim/a.json give /data/t/anim/a.json.
        if (TextUtils.isEmpty(path) || path.startsWith("/") || TextUtils.isEmpty(baseUrl)) {
            return path;
        }
        return new File(baseUrl, path).getAbsolutePath();
    }

    /**
     * 资源(文件或目录)复制到模板的子目录
     *
     * @return 在模板中的相对路径(子目录/名称)，失败时为null
     */
    public static String copyToTemplate(String baseUrl, String path, String targetFolder, String relativeFolder) {
        File src = new File(getPath(baseUrl, path));
        if (!src.exists()) {
            return null;
        }
        File dst = new File(targetFolder, src.getName());
        // A one-element array lets the anonymous callback record a failure, because captured
        // locals must be effectively final.
        final boolean[] failed = {false};
        FileUtils.IExport2 export = new FileUtils.IExport2() {
            @Override
            public boolean onProgress(int progress, int max) {
                return false;
            }

            @Override
            public void onError() {
                failed[0] = true;
            }
        };
        if (src.isDirectory()) {
            FileUtils.syncCopyFolder(src, dst, export);
        } else {
            FileUtils.syncCopyFile(src, dst, export);
        }
        if (failed[0]) {
            return null;
        }
        // The copy keeps the source's name directly under targetFolder, and the result is
        // relative: relativeFolder anim and source a.json give anim/a.json, which getPath later
        // resolves against the template directory.
        return relativeFolder + "/" + src.getName();
    }
}
