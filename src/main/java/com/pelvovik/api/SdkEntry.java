/*
 * Static entry points for the editing SDK. initialize must run first: it sets up storage paths,
 * the draft and resource databases and the engine. Each screen launcher first calls
 * BaseSdkEntry.checkInitialized and returns early when that fails. Screens other than
 * VideoEditActivity are started by a class name built from ACTIVITY_PACKAGE. Draft helpers read
 * and change DraftData directly, while screen settings live in the lazily created SdkService.
 */
package com.pelvovik.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alvaza.AlvaZa;
import com.alvaza.exception.InitializeException;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExportListener;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.publik.VideoPreviewActivity;
import com.pelvovik.activity.VideoEditActivity;
import com.dalrivio.publik.utils.ModeDataUtils;
import com.pelvovik.R;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑SDK入口
 */
public class SdkEntry {

    /**
     * Created on the first getSdkService call and kept for the life of the process.
     */
    private static SdkService sdkService;

    /**
     * SDK的界面(com.pelvovik.activity)按类名打开：界面都通过getSdkService()读取配置，入口不直接引用界面类(编辑界面 VideoEditActivity 除外)
     */
    private static final String ACTIVITY_PACKAGE = "com.pelvovik.activity.";

    /**
     * 初始化SDK(目录、草稿箱、引擎授权)
     */
    public static void initialize(Context context, String appKey, String appSecret) {
        Utils.init(context);
        ModeDataUtils.setAppkey(appKey);
        // Storage paths are rooted in the app-specific external files directory and are set before
        // any database opens.
        PathUtils.initialize(context, context.getExternalFilesDir(null));
        // DraftData creates its helper only once, so a repeated initialize keeps the first helper.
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
            // An engine failure is only logged and does not stop initialize. Callers learn of it
            // through isInitialized.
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
        // synchronized so that concurrent first calls still share one instance and one set of
        // configurations.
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
        if (!BaseSdkEntry.checkInitialized(activity)) {
            return;
        }
        // The activity is opened by class name, so a wrong name only fails when the activity is
        // started.
        Intent intent = newIntent(activity, "TemplateActivity");
        intent.putExtra("book", book);
        activity.startActivityForResult(intent, requestCode);
        // Fades the new screen in and the calling screen out.
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * 编辑媒体(图片、视频路径)
     */
    public static void editMedia(Context context, ArrayList<String> mediaList, int requestCode) {
        // Takes the deluxe flag from the current UI configuration in SdkService.
        editMedia(context, mediaList, getSdkService().getUIConfig().isDeluxe(), requestCode);
    }

    /**
     * 编辑媒体
     *
     * @param isDeluxe 豪华版编辑(界面按UI配置的isDeluxe显示)
     * @return 引擎未初始化或没有媒体时返回false
     */
    public static boolean editMedia(Context context, ArrayList<String> mediaList, boolean isDeluxe, int requestCode) {
        // Returns false without launching when the check fails or when the list is null or empty.
        if (!BaseSdkEntry.checkInitialized(context) || mediaList == null || mediaList.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putStringArrayListExtra("intent_extra_media", mediaList);
        startForResult(context, intent, requestCode);
        return true;
    }

    /**
     * 选择媒体(图片、视频)后编辑：编辑界面先打开相册，导出结果(edit_result)返回给requestCode
     */
    public static void selectMediaNew(Context context, int requestCode) {
        if (!BaseSdkEntry.checkInitialized(context)) {
            return;
        }
        startForResult(context, new Intent(context, VideoEditActivity.class), requestCode);
    }

    /**
     * 编辑草稿
     *
     * @return 引擎未初始化或草稿不存在时返回false
     */
    public static boolean onEditDraft(Context context, int draftId, int requestCode) {
        // The draft must already exist in DraftData before the editor is opened with its id.
        if (!BaseSdkEntry.checkInitialized(context) || DraftData.getInstance().queryOne(draftId) == null) {
            return false;
        }
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("intent_extra_short_id", draftId);
        startForResult(context, intent, requestCode);
        return true;
    }

    /**
     * 编辑草稿
     *
     * @param isDeluxe 豪华版编辑(界面按UI配置的isDeluxe显示)
     */
    public static boolean onEditDraft(Context context, IShortVideoInfo info, boolean isDeluxe, int requestCode) {
        // A null info returns false; otherwise only its id is passed on.
        return info != null && onEditDraft(context, info.getId(), requestCode);
    }

    private static Intent newIntent(Context context, String activity) {
        // setClassName resolves the name against the caller's package; for example,
        // "TemplateActivity" becomes ACTIVITY_PACKAGE plus "TemplateActivity".
        return new Intent().setClassName(context, ACTIVITY_PACKAGE + activity);
    }

    private static void startForResult(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // A plain Context has no startActivityForResult, so the screen is started in a new
            // task and no result comes back for requestCode.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 播放视频
     */
    public static void playVideo(Context context, String path) {
        if (!BaseSdkEntry.checkInitialized(context)) {
            return;
        }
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
        if (!BaseSdkEntry.checkInitialized(activity)) {
            return;
        }
        Intent intent = newIntent(activity, "PreviewActivity");
        intent.putExtra("intent_extra_short_id", id);
        activity.startActivity(intent);
    }

    /**
     * 修改草稿名
     */
    public static boolean updateNameDraft(String name, IShortVideoInfo info) {
        if (info == null || TextUtils.isEmpty(name)) {
            return false;
        }
        boolean result = DraftData.getInstance().updateName(info.getId(), name);
        // The stored name is changed first. The passed object is only updated when that succeeds
        // and it is the concrete draft class, so other implementations keep their old name.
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
        // The folder is removed only after the row is gone, so a failed delete leaves both in
        // place.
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
        // The draft is reloaded by id, so the export uses the stored state rather than the passed
        // object.
        ShortVideoInfoImp imp = DraftData.getInstance().queryOne(info.getId());
        if (imp == null) {
            throw new InvalidArgumentException("draft not exists");
        }
        // The output path is chosen here, handed to ExportHandler and returned to the caller
        // unchanged.
        String path = PathUtils.getMp4FileNameForSdcard();
        new ExportHandler().export(context, imp, path, withWatermark, listener);
        return path;
    }
}
