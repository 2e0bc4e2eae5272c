/*
 * Static entry points for the lite SDK. Most methods first call checkInitialized and return
 * silently when it fails. They then build an Intent with the shared extra keys and start a feature
 * screen, so results reach the caller's onActivityResult under its request code. Album picks go
 * through PictureSelector and are relayed as a PendingIntent result, so they arrive like ordinary
 * activity results. exportVideo and onCompressVideo run VirtualVideo exports and keep the running
 * instance in a static field, so the matching cancel method can reach it.
 */
package com.dalrivio.lite.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import com.alvaza.Music;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.Trailer;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.Watermark;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.CompressConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.RecorderActivity;
import com.dalrivio.lite.VideoMattingActivity;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.beauty.BeautyActivity;
import com.dalrivio.lite.demo.ClipVideoImgActivity;
import com.dalrivio.lite.demo.ExtractSoundActivity;
import com.dalrivio.lite.demo.GIFActivity;
import com.dalrivio.lite.demo.RemovewatermarkActivity;
import com.dalrivio.lite.demo.VideoCompressActivity;
import com.dalrivio.lite.demo.VideoMD5Activity;
import com.dalrivio.lite.demo.ae.AEListActivity;
import com.dalrivio.lite.demo.audio.AudioRecordActivity;
import com.dalrivio.lite.demo.zishuo.TempZishuoParams;
import com.dalrivio.lite.demo.zishuo.TextAnimActivity;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dordeto.jianyi.util.GlideEngine;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.pelvovik.activity.CoverActivity;
import com.pelvovik.activity.TrimMediaActivity;
import com.pelvovik.activity.VideoEditActivity;
import com.pelvovik.callback.ICompressVideoCallback;
import com.pelvovik.demo.picture.EditPictureActivity;
import com.pelvovik.handler.edit.EditTextHandler;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.model.MediaCoverInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.TextNode;
import com.pelvovik.model.bean.FindText;

import java.util.ArrayList;
import java.util.List;

/**
 * 轻量版SDK入口：打开各功能界面、相册，压缩视频
 */
public class SdkEntry extends BaseSdkEntry {

    /**
     * 相册返回的媒体路径列表
     */
    private static final String ALBUM_RESULT = "album_result";
    /**
     * 功能界面读取的媒体(路径列表或MediaObject)
     */
    private static final String EXTRA_MEDIA_LIST = "extra_media_list";
    /**
     * 功能界面读取的场景
     */
    private static final String INTENT_EXTRA_SCENE = "intent_extra_scene";

    /**
     * 按组件名启动的界面(其类尚未进入编译列表)
     */
    private static final String MUSIC_ALBUM = "com.dalrivio.lite.demo.MusicAlbumActivity";
    /**
     * 编辑SDK的视频编辑界面读取的路径列表(导出结果以 edit_result 返回)
     */
    private static final String EXTRA_EDIT_MEDIA = "intent_extra_media";
    /**
     * 编辑SDK的图片编辑界面的裁剪菜单(旋转、镜像)
     */
    private static final int EDIT_PICTURE_FUNCTION_CROP = 1;
    /**
     * 录制界面(视频、拍照、模板、相册；结果以 intent_key_video_path / intent_key_picture_path 返回，返回码10为转相册)以模板录制打开
     */
    private static final String EXTRA_RECORD_TEMPLATE = "param_record_template";
    /**
     * AE模板列表(一页AE模板；点击进入详情，详情的结果原样返回)的同款(录制)模式
     */
    private static final String EXTRA_IS_RECORDER_AE = "param_is_recorder_AE";
    /**
     * 同款录制或AE编辑所用的模板(AETemplateInfo)
     */
    private static final String EXTRA_AE_TEMPLATE = "param_ae_template";
    /**
     * AE编辑：媒体不够填满模板时是否循环使用
     */
    private static final String EXTRA_AE_REPEAT = "param_ae_repeat";

    /**
     * The running compression. It is set before the export starts and cleared in onExportEnd only
     * if it is still the same instance, so a newer compression started in the meantime stays
     * cancellable.
     */
    private static VirtualVideo sCompressVideo;
    /**
     * The running exportVideo instance; it follows the same set-and-clear rule as sCompressVideo.
     */
    private static VirtualVideo sExportVideo;

    /**
     * 打开相册，选择结果以 {@link #ALBUM_RESULT} 路径列表返回到 onActivityResult
     *
     * @param formatType 0 视频和图片, 1 仅视频, 2 仅图片
     */
    public static void openAlbum(Context context, int formatType, int requestCode) {
        openAlbum(context, formatType, 0, requestCode);
    }

    /**
     * 打开相册
     *
     * @param formatType 0 视频和图片, 1 仅视频, 2 仅图片
     * @param minCount   至少选择的个数
     */
    public static void openAlbum(Context context, int formatType, int minCount, final int requestCode) {
        if (!checkInitialized(context)) {
            return;
        }
        // The context must be an Activity, because createPendingResult and PictureSelector both
        // need one; the cast throws otherwise.
        final Activity activity = (Activity) context;
        int mimeType = formatType == 1 ? SelectMimeType.ofVideo()
                : (formatType == 2 ? SelectMimeType.ofImage() : SelectMimeType.ofAll());
        // 个数上限取界面配置，0和负数不限
        int limit = getSdkService().getUIConfig().mediaCountLimit;
        // A pending result created by the calling activity delivers the picker's answer to its
        // onActivityResult with requestCode. FLAG_ONE_SHOT allows it to be sent only once.
        // FLAG_MUTABLE is needed so the Intent passed to send can fill in the extras.
        final PendingIntent result = activity.createPendingResult(requestCode, new Intent(),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
        PictureSelector.create(activity)
                .openGallery(mimeType)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMinSelectNum(Math.max(minCount, 0))
                .setMaxSelectNum(limit > 0 ? limit : Integer.MAX_VALUE)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> list) {
                        sendResult(activity, result, Activity.RESULT_OK,
                                new Intent().putStringArrayListExtra(ALBUM_RESULT, getPaths(list)));
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling still sends RESULT_CANCELED with an empty Intent, so the
                        // caller gets exactly one callback either way.
                        sendResult(activity, result, Activity.RESULT_CANCELED, new Intent());
                    }
                });
    }

    private static ArrayList<String> getPaths(ArrayList<LocalMedia> list) {
        ArrayList<String> paths = new ArrayList<>();
        for (LocalMedia media : list) {
            // Prefers the real file path and falls back to getPath only when the real path is null
            // or empty; output keeps the selection order.
            paths.add(TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath());
        }
        return paths;
    }

    private static void sendResult(Context context, PendingIntent result, int resultCode, Intent data) {
        try {
            // If the pending result was already cancelled, the exception is only printed and the
            // caller receives nothing.
            result.send(context, resultCode, data);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择视频和图片
     */
    public static void selectMedia(Context context, int requestCode) {
        openAlbum(context, 0, requestCode);
    }

    /**
     * 选择视频和图片，选好后进入编辑界面
     */
    public static void selectMedia(final Context context) {
        if (!checkInitialized(context)) {
            return;
        }
        int limit = getSdkService().getUIConfig().mediaCountLimit;
        // Unlike openAlbum, the selection opens the video editor directly and nothing is returned
        // to the caller; cancelling does nothing. This also requires an Activity context.
        PictureSelector.create((Activity) context)
                .openGallery(SelectMimeType.ofAll())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(limit > 0 ? limit : Integer.MAX_VALUE)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> list) {
                        Intent intent = new Intent(context, VideoEditActivity.class);
                        intent.putStringArrayListExtra(EXTRA_EDIT_MEDIA, getPaths(list));
                        context.startActivity(intent);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 图片旋转：选一张图片，在图片编辑界面的裁剪菜单里旋转、镜像
     */
    public static void openImageTrans(final Activity activity) {
        if (!checkInitialized(activity)) {
            return;
        }
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> list) {
                        Intent intent = new Intent(activity, EditPictureActivity.class);
                        // Only one image can be picked, and this reads the first path, so it
                        // relies on the result holding at least one item.
                        intent.putExtra("picture_path", getPaths(list).get(0));
                        intent.putExtra("function", EDIT_PICTURE_FUNCTION_CROP);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 选择视频或图片做GIF
     */
    public static void gifOpen(Activity activity, int requestCode) {
        openAlbum(activity, 0, requestCode);
    }

    /**
     * GIF：一个视频或多张图片
     */
    public static void GIF(Context context, ArrayList<String> list, int requestCode) {
        if (!checkInitialized(context)) {
            return;
        }
        Intent intent = new Intent(context, GIFActivity.class);
        intent.putStringArrayListExtra(EXTRA_MEDIA_LIST, list);
        startForResult(context, intent, requestCode);
    }

    /**
     * 提取音频
     */
    public static void extractSound(Context context, String path, int requestCode) throws InvalidArgumentException {
        if (!checkInitialized(context)) {
            return;
        }
        Intent intent = new Intent(context, ExtractSoundActivity.class);
        // The MediaObject is built after the initialization check, so an invalid path throws
        // InvalidArgumentException to the caller before any screen starts.
        intent.putExtra(EXTRA_MEDIA_LIST, new MediaObject(path));
        startForResult(context, intent, requestCode);
    }

    /**
     * 视频压缩
     */
    public static void videoCompress(Context context, String path, int requestCode) throws InvalidArgumentException {
        startWithScene(context, new Intent(context, VideoCompressActivity.class), path, requestCode);
    }

    /**
     * 转码(原参数重新导出，改变视频MD5)
     */
    public static void videoTrans(Context context, String path, int requestCode) throws InvalidArgumentException {
        startWithScene(context, new Intent(context, VideoMD5Activity.class), path, requestCode);
    }

    /**
     * 音乐相册
     */
    public static void musicAlbum(Context context, ArrayList<String> list, int requestCode) {
        if (!checkInitialized(context)) {
            return;
        }
        // Started by component name rather than by class, so the compiler does not check that the
        // class exists.
        Intent intent = new Intent().setClassName(context, MUSIC_ALBUM);
        intent.putStringArrayListExtra(EXTRA_MEDIA_LIST, list);
        startForResult(context, intent, requestCode);
    }

    /**
     * MV相册(音乐相册界面)
     */
    public static void mvAlbum(Context context, ArrayList<String> list, int requestCode) {
        // Same screen and extras as musicAlbum; nothing in the Intent marks this as an MV album
        // request.
        musicAlbum(context, list, requestCode);
    }

    /**
     * 美颜
     */
    public static void beautyAlbum(Context context, ArrayList<String> list, int requestCode) {
        if (!checkInitialized(context)) {
            return;
        }
        Intent intent = new Intent(context, BeautyActivity.class);
        // The list goes through putExtra, which picks the Serializable overload for an ArrayList,
        // while the other screens get putStringArrayListExtra. The screen is started through a
        // direct cast, so unlike methods using startForResult, the context must be an Activity.
        intent.putExtra(EXTRA_MEDIA_LIST, list);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 视频抠像
     */
    public static void videoMattingAlbum(Context context, ArrayList<String> list, int requestCode) {
        if (!checkInitialized(context)) {
            return;
        }
        Intent intent = new Intent(context, VideoMattingActivity.class);
        intent.putStringArrayListExtra(EXTRA_MEDIA_LIST, list);
        startForResult(context, intent, requestCode);
    }

    /**
     * 去水印
     */
    public static void videoOSD(Context context, String path, int requestCode) throws InvalidArgumentException {
        if (!checkInitialized(context)) {
            return;
        }
        // Builds a one-media scene the way startWithScene does, but also adds "type" = "OSD" and
        // needs an Activity context.
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(path);
        Intent intent = new Intent(context, RemovewatermarkActivity.class);
        intent.putExtra(INTENT_EXTRA_SCENE, scene);
        intent.putExtra("type", "OSD");
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 视频裁剪
     */
    public static void videoCrop(Context context, String path, int requestCode) throws InvalidArgumentException {
        startWithScene(context, new Intent(context, ClipVideoImgActivity.class), path, requestCode);
    }

    /**
     * 视频截取(截取界面的视频模式，以请求码为 codetype)
     */
    public static void videoIntercept(Context context, String path, int requestCode) throws InvalidArgumentException {
        Intent intent = new Intent(context, ClipVideoImgActivity.class);
        // requestCode also serves as codetype, so a caller who picks a different request code also
        // changes the value the screen receives.
        intent.putExtra("codetype", requestCode);
        startWithScene(context, intent, path, requestCode);
    }

    /**
     * 视频裁剪截取(编辑SDK的截取界面，按其截取配置；结果为 trim_media_path、trim_start_time、trim_end_time、trim_crop_rect)
     */
    public static void trimVideo(Context context, String path, int requestCode) throws InvalidArgumentException {
        if (!checkInitialized(context)) {
            return;
        }
        // Building the MediaObject can throw for an invalid path before the trim screen opens.
        TrimMediaActivity.onTrimVideo(context, new MediaObject(path), requestCode);
    }

    /**
     * 在视频编辑界面里处理媒体(变声、变速、音效、配音、转场、倒放、字幕、贴纸、滤镜、特效、画中画、涂鸦、图片时长、动画都是它的菜单)
     */
    private static void editMedia(Context context, ArrayList<String> list, int requestCode) {
        if (!checkInitialized(context)) {
            return;
        }
        // The feature-named public methods below all come here with the same single extra. Nothing
        // in the Intent selects a menu; the user picks the feature inside the editor.
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putStringArrayListExtra(EXTRA_EDIT_MEDIA, list);
        startForResult(context, intent, requestCode);
    }

    private static void editMedia(Context context, String path, int requestCode) {
        // Wraps one path in a one-item list so both overloads send the same extra type.
        ArrayList<String> list = new ArrayList<>();
        list.add(path);
        editMedia(context, list, requestCode);
    }

    /**
     * 图片时长
     */
    public static void imageDuration(Context context, String path, int requestCode) throws InvalidArgumentException {
        editMedia(context, path, requestCode);
    }

    /**
     * 变声
     */
    public static void videoTon(Context context, String path, int requestCode) throws InvalidArgumentException {
        editMedia(context, path, requestCode);
    }

    /**
     * 变速
     */
    public static void videoSpeed(Context context, String path, int requestCode) throws InvalidArgumentException {
        editMedia(context, path, requestCode);
    }

    /**
     * 音效
     */
    public static void videoSoundEffect(Context context, String path, int requestCode) throws InvalidArgumentException {
        editMedia(context, path, requestCode);
    }

    /**
     * 配音
     */
    public static void videoDubbing(Context context, String path, int requestCode) throws InvalidArgumentException {
        editMedia(context, path, requestCode);
    }

    /**
     * 转场(多个媒体之间)
     */
    public static void videoTransition(Context context, ArrayList<String> list, int requestCode) throws InvalidArgumentException {
        editMedia(context, list, requestCode);
    }

    /**
     * 倒放
     */
    public static void videoReverse(Context context, String path, int requestCode) throws InvalidArgumentException {
        editMedia(context, path, requestCode);
    }

    /**
     * 字幕
     */
    public static void videoSubtitle(Context context, String path, int requestCode) throws InvalidArgumentException {
        editMedia(context, path, requestCode);
    }

    /**
     * 贴纸
     */
    public static void videoStiker(Context context, String path, int requestCode) throws InvalidArgumentException {
        editMedia(context, path, requestCode);
    }

    /**
     * 滤镜
     */
    public static void videoFilter(Context context, String path, int requestCode) throws InvalidArgumentException {
        editMedia(context, path, requestCode);
    }

    /**
     * 特效
     */
    public static void videoEffect(Context context, String path, int requestCode) throws InvalidArgumentException {
        editMedia(context, path, requestCode);
    }

    /**
     * 画中画
     */
    public static void videoCollage(Context context, String path, int requestCode) throws InvalidArgumentException {
        editMedia(context, path, requestCode);
    }

    /**
     * 涂鸦
     */
    public static void videoGraffiti(Context context, String path, int requestCode) throws InvalidArgumentException {
        editMedia(context, path, requestCode);
    }

    /**
     * 音效(变声滤镜)
     */
    public static void musicFilter(Context context, ArrayList<String> list, int requestCode) throws InvalidArgumentException {
        editMedia(context, list, requestCode);
    }

    /**
     * 音效(变声滤镜)
     */
    public static void virtualAudioFilter(Context context, ArrayList<String> list, int requestCode) throws InvalidArgumentException {
        editMedia(context, list, requestCode);
    }

    /**
     * 一键拼接：图片按顺序拼成视频
     */
    public static void splice(Context context, ArrayList<String> list, int requestCode) throws InvalidArgumentException {
        editMedia(context, list, requestCode);
    }

    /**
     * 媒体动画(编辑界面的动画菜单)
     *
     * @param isRectF 区域动画或一键(点)动画，在动画菜单里选
     */
    public static void onAnimation(Context context, ArrayList<String> list, boolean isRectF, int requestCode) {
        editMedia(context, list, requestCode);
    }

    /**
     * 录制(按相机配置 {@link com.dalrivio.api.SdkService#initConfiguration} 打开录制界面)
     */
    public static void record(Context context, int requestCode) {
        if (!checkInitialized(context)) {
            return;
        }
        startForResult(context, new Intent(context, RecorderActivity.class), requestCode);
    }

    /**
     * 模板录制(录制界面的模板模式)
     */
    public static void recordTemp(Activity activity, int requestCode) {
        if (!checkInitialized(activity)) {
            return;
        }
        Intent intent = new Intent(activity, RecorderActivity.class);
        // Same screen as record, switched to template mode by this flag.
        intent.putExtra(EXTRA_RECORD_TEMPLATE, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 录音(录好的音频以 edit_result 返回)
     */
    public static void audioRecord(Activity activity, int requestCode) {
        if (!checkInitialized(activity)) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, AudioRecordActivity.class), requestCode);
    }

    /**
     * 外星人特效(编辑界面的特效菜单)
     */
    public static void alien(Context context, ArrayList<String> list, int requestCode) throws InvalidArgumentException {
        editMedia(context, list, requestCode);
    }

    /**
     * 视频封面：视频存为草稿，在封面界面取一帧为封面(封面图片路径以 edit_result 返回)
     */
    public static void videoCover(Context context, String path, int requestCode) throws InvalidArgumentException {
        if (!checkInitialized(context)) {
            return;
        }
        // Building the MediaObject with the context reads the file's size and duration, which the
        // draft and the aspect below depend on.
        MediaObject media = new MediaObject(context, path);
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(media);
        ArrayList<Scene> scenes = new ArrayList<>();
        scenes.add(scene);
        // Width over height; for example, 1280x720 gives 1.778. It is used both as the draft's
        // proportion and as the cover screen's aspect.
        float asp = media.getWidth() * 1f / media.getHeight();
        ShortVideoInfoImp draft = new ShortVideoInfoImp(System.currentTimeMillis(), media.getDuration());
        draft.setSceneList(scenes);
        draft.setProportion(asp, asp);
        // The draft is stored first, and what insert returns is handed to the cover screen.
        CoverActivity.newInstance(context, DraftManager.getInstance().insert(draft), asp, new MediaCoverInfo(), requestCode);
    }

    /**
     * AE模板列表(视频模板)
     */
    public static void AEList(Activity activity, int requestCode) {
        if (!checkInitialized(activity)) {
            return;
        }
        Intent intent = new Intent(activity, AEListActivity.class);
        // false opens the plain template list; AESameList passes true for the recording variant.
        intent.putExtra(EXTRA_IS_RECORDER_AE, false);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 同款模板列表(录制模板，选中后拍同款)
     */
    public static void AESameList(Activity activity, int requestCode) {
        if (!checkInitialized(activity)) {
            return;
        }
        Intent intent = new Intent(activity, AEListActivity.class);
        intent.putExtra(EXTRA_IS_RECORDER_AE, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 拍同款：录制界面的模板模式，使用给定的模板(结果同 {@link #record})
     */
    public static void recordAE(FragmentActivity activity, AETemplateInfo info, int requestCode) {
        if (!checkInitialized(activity)) {
            return;
        }
        Intent intent = new Intent(activity, RecorderActivity.class);
        intent.putExtra(EXTRA_RECORD_TEMPLATE, true);
        // AETemplateInfo travels as a Parcelable, so only what its writeToParcel writes reaches
        // the recorder; the fragment, music and background are not carried.
        intent.putExtra(EXTRA_AE_TEMPLATE, info);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * AE模板编辑：媒体按顺序替换模板的图层，在音乐相册界面预览、导出(结果以 edit_result 返回)
     *
     * @param mediaList    选好的媒体(MediaObject)，模板无图片、视频图层时为null
     * @param enableRepeat 媒体不够时是否循环使用
     */
    public static void editAE(FragmentActivity activity, AETemplateInfo info, ArrayList mediaList, boolean enableRepeat, int requestCode) {
        if (!checkInitialized(activity)) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        if (mediaList != null) {
            for (Object media : mediaList) {
                // Elements may be MediaObjects or anything else. Other objects go through
                // String.valueOf, so String paths pass through unchanged and a null element
                // becomes the text "null". A null mediaList sends an empty path list.
                paths.add(media instanceof MediaObject ? ((MediaObject) media).getMediaPath() : String.valueOf(media));
            }
        }
        Intent intent = new Intent().setClassName(activity, MUSIC_ALBUM);
        intent.putStringArrayListExtra(EXTRA_MEDIA_LIST, paths);
        intent.putExtra(EXTRA_AE_TEMPLATE, info);
        intent.putExtra(EXTRA_AE_REPEAT, enableRepeat);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 文字动画(不带配音与识别出的文字)
     */
    public static void zishuo(Activity activity, int requestCode) {
        if (!checkInitialized(activity)) {
            return;
        }
        // Resets the shared holder so the text animation screen does not pick up music and text
        // left by an earlier voiceTexteTransform.
        TempZishuoParams.getInstance().set(0, null, null);
        activity.startActivityForResult(new Intent(activity, TextAnimActivity.class), requestCode);
    }

    /**
     * 文字动画
     */
    public static void zishuo2(Activity activity, int requestCode) {
        zishuo(activity, requestCode);
    }

    /**
     * 语音文字转换：录音界面录好的音频(edit_result)送去语音识别，录音的时长、录音(配音)和识别出的各句
     * 经 {@link TempZishuoParams} 交给文字动画界面，文字动画界面的结果返回调用方
     */
    public static void voiceTexteTransform(final Activity activity, final int requestCode) {
        if (!checkInitialized(activity)) {
            return;
        }
        ((ComponentActivity) activity).getActivityResultRegistry().register("voiceTexteTransform",
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    if (result.getResultCode() != Activity.RESULT_OK) {
                        return;
                    }
                    // On RESULT_OK the data Intent is taken to be non-null and to carry the
                    // recorded audio path under edit_result.
                    final String path = result.getData().getStringExtra("edit_result");
                    SysAlertDialog.showLoadingDialog(activity, R.string.isloading);
                    ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                        private final ArrayList<Music> mMusicList = new ArrayList<>();
                        private ArrayList<TextNode> mTextNodes;

                        @Override
                        public void onBackground() {
                            // Both the music object and the speech recognition are built from the
                            // same recorded file, off the calling thread.
                            mMusicList.add(VirtualVideo.createMusic(path));
                            List<FindText.TextInfo> texts = EditTextHandler.recognize(path);
                            // A null result leaves mTextNodes null and counts as failure. An empty
                            // list still counts as success and gives an empty node list.
                            if (texts != null) {
                                mTextNodes = new ArrayList<>();
                                for (FindText.TextInfo text : texts) {
                                    mTextNodes.add(new TextNode(text.getStart(), text.getEnd(), text.getText()));
                                }
                            }
                        }

                        @Override
                        public void onEnd() {
                            SysAlertDialog.cancelLoadingDialog();
                            // On failure only a toast is shown; the text animation screen is not
                            // opened.
                            if (mTextNodes == null) {
                                Toast.makeText(activity, R.string.error_identify_failed, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The duration comes from the single music object added in
                            // onBackground.
                            TempZishuoParams.getInstance().set(mMusicList.get(0).getIntrinsicDuration(), mMusicList, mTextNodes);
                            activity.startActivityForResult(new Intent(activity, TextAnimActivity.class), requestCode);
                        }
                    });
                }).launch(new Intent(activity, AudioRecordActivity.class));
    }

    /**
     * 把多个媒体按顺序导出为一个视频，可加水印和片尾
     */
    public static void exportVideo(Context context, VideoConfig config, List<String> mediaList, String outPath,
                                   Watermark watermark, Trailer trailer, final ExportListener listener) throws InvalidArgumentException {
        final VirtualVideo video = new VirtualVideo();
        // Each path becomes its own scene in list order, so three paths make three scenes played
        // one after another. An invalid path throws before export begins and leaves sExportVideo
        // unchanged.
        for (String path : mediaList) {
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(path);
            video.addScene(scene);
        }
        video.setWatermark(watermark);
        video.setTrailer(trailer);
        // Assigned only after every scene is added, so cancelExport never reaches a half-built
        // video.
        sExportVideo = video;
        video.export(context, outPath, config, new ExportListener() {
            @Override
            public void onExportStart() {
                listener.onExportStart();
            }

            @Override
            public boolean onExporting(int progress, int max) {
                // The caller's return value is passed back to the export unchanged.
                return listener.onExporting(progress, max);
            }

            @Override
            public void onExportEnd(int result, int extra, String errorMsg) {
                // The instance is released before the caller hears of the end. The static field is
                // cleared only if no newer export has replaced it.
                video.release();
                if (sExportVideo == video) {
                    sExportVideo = null;
                }
                listener.onExportEnd(result, extra, errorMsg);
            }
        });
    }

    /**
     * 取消 {@link #exportVideo} 的导出
     */
    public static void cancelExport() {
        if (sExportVideo != null) {
            // Only the most recent export is reachable; an earlier one still running cannot be
            // cancelled from here.
            sExportVideo.cancelExport();
        }
    }

    private static void startWithScene(Context context, Intent intent, String path, int requestCode) throws InvalidArgumentException {
        if (!checkInitialized(context)) {
            return;
        }
        Scene scene = VirtualVideo.createScene();
        // addMedia can throw for an invalid path, and the exception propagates to the public
        // caller before any screen starts.
        scene.addMedia(path);
        intent.putExtra(INTENT_EXTRA_SCENE, scene);
        startForResult(context, intent, requestCode);
    }

    private static void startForResult(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-Activity context.
            // In that case no result is delivered and requestCode is ignored.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 按压缩配置({@link com.dalrivio.api.SdkService#initCompressConfiguration})压缩视频
     */
    public static void onCompressVideo(Context context, String path, final ICompressVideoCallback callback) {
        CompressConfiguration config = getSdkService().getCompressConfig();
        VideoConfig videoConfig = new VideoConfig();
        // The size is set only when both sides are positive; for example, 0x720 keeps the
        // VideoConfig default.
        if (config.width > 0 && config.height > 0) {
            videoConfig.setVideoSize(config.width, config.height);
        }
        videoConfig.setVideoEncodingBitRate(config.getBitRateBps());
        videoConfig.setVideoFrameRate(config.frameRate);
        // With no save directory in the config, the default mp4 name from PathUtils is used.
        // Otherwise a temporary "VIDEO" mp4 file is created inside that directory.
        final String outPath = TextUtils.isEmpty(config.savePath) ? PathUtils.getMp4FileNameForSdcard()
                : PathUtils.getTempFileNameForSdcard(config.savePath, "VIDEO", "mp4");
        final VirtualVideo video = new VirtualVideo();
        try {
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(path);
            video.addScene(scene);
        } catch (InvalidArgumentException e) {
            // A bad path is reported through onCompressError, and nothing is exported or tracked.
            callback.onCompressError(e.getMessage());
            return;
        }
        sCompressVideo = video;
        video.export(context, outPath, videoConfig, new ExportListener() {
            @Override
            public void onExportStart() {
                callback.onCompressStart();
            }

            @Override
            public boolean onExporting(int progress, int max) {
                callback.onProgress(progress, max);
                // Always returns true after reporting progress; stopping early goes through
                // cancelCompressVideo.
                return true;
            }

            @Override
            public void onExportEnd(int result, int extra, String errorMsg) {
                video.release();
                if (sCompressVideo == video) {
                    sCompressVideo = null;
                }
                // Any result at or above RESULT_SUCCESS counts as success. Otherwise the partly
                // written output file is deleted before the error reaches the callback.
                if (result >= VirtualVideo.RESULT_SUCCESS) {
                    callback.onCompressComplete(outPath);
                } else {
                    PathUtils.deleteFile(outPath);
                    callback.onCompressError(errorMsg);
                }
            }
        });
    }

    /**
     * 取消压缩
     */
    public static void cancelCompressVideo() {
        if (sCompressVideo != null) {
            // Reaches only the latest compression started by onCompressVideo.
            sCompressVideo.cancelExport();
        }
    }
}
