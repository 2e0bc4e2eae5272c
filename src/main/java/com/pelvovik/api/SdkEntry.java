package com.pelvovik.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alvaza.AlvaZa;
import com.alvaza.exception.InitializeException;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExportListener;
import com.dalrivio.publik.VideoPreviewActivity;
import com.dalrivio.publik.utils.ModeDataUtils;
import com.pelvovik.activity.PreviewActivity;
import com.pelvovik.activity.TemplateActivity;
import com.pelvovik.database.DraftData;
import com.pelvovik.database.EffectData;
import com.pelvovik.database.FilterData;
import com.pelvovik.database.MVData;
import com.pelvovik.database.StickerData;
import com.pelvovik.database.SubData;
import com.pelvovik.database.TTFData;
import com.pelvovik.database.TransitionData;
import com.pelvovik.database.WordData;
import com.pelvovik.handler.ExportHandler;
import com.pelvovik.model.ShortVideoInfoImp;
import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;

import java.util.List;

/**
 * 编辑SDK入口
 */
public class SdkEntry {

    private static SdkService sdkService;

    /**
     * 初始化SDK(目录、草稿箱、引擎授权)
     */
    public static void initialize(Context context, String appKey, String appSecret) {
        Utils.init(context);
        ModeDataUtils.setAppkey(appKey);
        PathUtils.initialize(context, context.getExternalFilesDir(null));
        DraftData.getInstance().initilize(context);
        MVData.getInstance().initilize(context);
        FilterData.getInstance().initilize(context);
        EffectData.getInstance().initilize(context);
        StickerData.getInstance().initilize(context);
        SubData.getInstance().initilize(context);
        WordData.getInstance().initilize(context);
        TransitionData.getInstance().initilize(context);
        TTFData.getInstance().initilize(context);
        try {
            AlvaZa.initialize(context, null, appKey, appSecret, false);
        } catch (InitializeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 引擎是否初始化成功
     */
    public static boolean isInitialized() {
        return AlvaZa.isInitialized();
    }

    public static synchronized SdkService getSdkService() {
        if (sdkService == null) {
            sdkService = new SdkService();
        }
        return sdkService;
    }

    /**
     * 模板
     *
     * @param book 是否是相册模式
     */
    public static void template(Activity activity, boolean book, int requestCode) {
        TemplateActivity.newInstance(activity, book, requestCode);
    }

    /**
     * 播放视频
     */
    public static void playVideo(Context context, String path) {
        VideoPreviewActivity.gotoPlay(context, path);
    }

    /**
     * 草稿箱列表
     */
    public static List<IShortVideoInfo> getDraftList(Context context) {
        return DraftData.getInstance().getAll();
    }

    /**
     * 查询草稿
     */
    public static IShortVideoInfo queryOne(Context context, int id) {
        return DraftData.getInstance().queryOne(id);
    }

    /**
     * 预览草稿
     */
    public static void draftPreview(Activity activity, int id) {
        PreviewActivity.newInstance(activity, id);
    }

    /**
     * 修改草稿名
     */
    public static boolean updateNameDraft(String name, IShortVideoInfo info) {
        if (info == null || TextUtils.isEmpty(name)) {
            return false;
        }
        boolean result = DraftData.getInstance().updateName(info.getId(), name);
        if (result && info instanceof ShortVideoInfoImp) {
            ((ShortVideoInfoImp) info).setShowName(name);
        }
        return result;
    }

    /**
     * 删除草稿及其目录
     */
    public static boolean deleteDraft(Context context, IShortVideoInfo info) {
        if (info == null) {
            return false;
        }
        boolean result = DraftData.getInstance().delete(info.getId());
        if (result && !TextUtils.isEmpty(info.getBasePath())) {
            FileUtils.deleteAll(info.getBasePath());
        }
        return result;
    }

    /**
     * 导出草稿
     *
     * @return 导出的视频路径
     */
    public static String onExportDraft(Context context, IShortVideoInfo info, ExportListener listener,
                                       boolean withWatermark) throws InvalidArgumentException {
        ShortVideoInfoImp imp = DraftData.getInstance().queryOne(info.getId());
        if (imp == null) {
            throw new InvalidArgumentException("draft not exists");
        }
        String path = PathUtils.getMp4FileNameForSdcard();
        new ExportHandler().export(context, imp, path, withWatermark, listener);
        return path;
    }
}
