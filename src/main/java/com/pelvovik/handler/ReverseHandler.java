/*
 * Produces reversed copies of video media and hands them back through callbacks. The two
 * reverseVideo overloads first ask for an audio mode through showReverseDialog. A static cache
 * keyed by the source path's MD5 plus the mode is then checked, and an existing file is reused;
 * otherwise ExportUtils.reverseExport writes a temp file while a progress dialog is shown. On
 * success the path is cached, and an onResult overload builds a new MediaObject that copies the
 * source's crop and display settings and is tagged with a VideoOb/VideoObjectPack pointing back to
 * the source. Cancellation and failure report null, or onFailed for reverseMedia.
 */
package com.pelvovik.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.RectF;
import android.view.WindowManager;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.VideoObjectPack;
import com.pelvovik.ui.LoadingDialog;
import com.pelvovik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.alvaza.VirtualVideo;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.alvaza.utils.ExportUtils;

import java.util.HashMap;

/**
 * @explain: 倒放主接口
 */
public class ReverseHandler {
    /**
     * onAudioType receives the mode chosen from the menu (0, 1 or 2); onCancel fires only when the
     * dialog is cancelled without a choice.
     */
    public interface IReverseDialogCallback {
        void onAudioType(int type);

        void onCancel();
    }

    /**
     * 显示倒放选项弹框
     */
    public static void showReverseDialog(Context mContext, IReverseDialogCallback mCallback) {
        // On pad layouts no menu is shown: mode 2 is reported at once and onCancel is never
        // called.
        if (SdkEntry.getSdkService().getUIConfig().isPad()) {
            if (mCallback != null)
                mCallback.onAudioType(2);
            return;
        }
        Dialog dlg = SysAlertDialog.showListviewAlertMenu(mContext, "", mContext.getResources().getStringArray(R.array.reverse_menu),
                (dialog, which) -> {
                    // Menu item 0 maps to mode 1, item 2 to mode 2, and every other index to mode
                    // 0, so item 1 gives mode 0.
                    int type = 2;
                    if (which == 0)
                        type = 1;
                    else if (which != 2)
                        type = 0;
                    if (mCallback != null)
                        mCallback.onAudioType(type);
                });
        // Cancelling by back or an outside tap reaches onCancel; picking an item goes only through
        // onAudioType.
        dlg.setCancelable(true);
        dlg.setOnCancelListener(dialog1 -> {
            if (mCallback != null)
                mCallback.onCancel();
        });
    }

    /**
     * Used as the dialog context, for string lookups and for its window's keep-screen-on flag;
     * exports get its application context instead.
     */
    private final Activity mActivity;

    public ReverseHandler(Activity activity) {
        this.mActivity = activity;
    }
    // 存储生成的倒放视频路径 key:md5+type val:path
    private static final HashMap<String, String> mMap = new HashMap<>();

    public interface IReverseCallback {
        void onResult(Scene scene);
    }

    /**
     * 进行倒放处理
     */
    public void reverseVideo(Scene mSourceScene, IReverseCallback mCallback) {
        // A cancelled menu is reported as onResult(null), the same value a failed export gives, so
        // callers cannot tell the two apart.
        showReverseDialog(mActivity, new IReverseDialogCallback() {
            @Override
            public void onAudioType(int type) {
                reverseVideoImp(mSourceScene, type, mCallback);
            }

            @Override
            public void onCancel() {
                if (mCallback != null)
                    mCallback.onResult(null);
            }
        });
    }

    public interface IReversePIPCallback {
        void onResult(MediaObject mediaObject);
    }

    /**
     * 画中画倒放生成
     */
    public void reverseVideo(MediaObject mediaObject, IReversePIPCallback mCallback) {
        showReverseDialog(mActivity, new IReverseDialogCallback() {
            @Override
            public void onAudioType(int type) {
                reverseVideoImp(mediaObject, type, mCallback);
            }

            @Override
            public void onCancel() {
                if (mCallback != null)
                    mCallback.onResult(null);
            }
        });
    }

    /**
     * 逆转处理画中画处理
     */
    private void reverseVideoImp(MediaObject object, int type, IReversePIPCallback mCallback) {
        // The cache key joins the MD5 of the source path with the mode digit, so one source can
        // have a separate reversed file for each mode. The file's existence is checked so that a
        // deleted temp file triggers a fresh export.
        String mediaPath = object.getMediaPath();
        String mapKey = MD5.getMD5(mediaPath) + type;
        String cachePath = mMap.get(mapKey);
        if (FileUtils.isExist(cachePath)) {
            onResult(cachePath, type, object, mCallback);
            return;
        }
        // Each export writes to a new temp file, and only successful ones are remembered in the
        // cache.
        String dstPath =
                PathUtils.getTempFileNameForSdcard("reverse",
                        "mp4");
        VideoConfig videoConfig = new VideoConfig();
        // Reads the source's media info into videoConfig, which is passed to reverseExport with
        // the source object.
        VirtualVideo.getMediaInfo(mediaPath, videoConfig, true);
        ExportUtils.reverseExport(mActivity.getApplicationContext(), object, dstPath, videoConfig,
                type, new ExportListener() {
                    // The dialog and cancel flag belong to this listener instance, so separate
                    // exports do not share them.
                    private LoadingDialog mLoadingDialog;
                    private boolean cancelSave = false;

                    @Override
                    public void onExportStart() {
                        if (mLoadingDialog == null) {
                            // The loading dialog ignores back and outside taps, so the only way to
                            // stop is its listener. This asks for confirmation, and "yes"
                            // dismisses the dialog and sets cancelSave.
                            mLoadingDialog = new LoadingDialog.Builder(mActivity).setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setListener(() -> SysAlertDialog.showAlertDialog(mActivity, "",
                                            mActivity.getString(R.string.reverse_cancel),
                                            mActivity.getString(R.string.no), null,
                                            mActivity.getString(R.string.yes),
                                            (dialogInterface, i) -> {
                                                if (mLoadingDialog != null) {
                                                    mLoadingDialog.dismiss();
                                                }
                                                cancelSave = true;
                                            })).create();
                        }
                        mLoadingDialog.show();
                        // Keeps the display awake while the export runs.
                        mActivity.getWindow()
                                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    }

                    @Override
                    public boolean onExporting(int percent, int dur) {
                        if (mLoadingDialog != null) {
                            // Shows progress as a share of dur, e.g. 1500 of 3000 gives "50.0%".
                            mLoadingDialog.setProgress(mActivity.getString(R.string.template_reverse) + percent * 100f / dur + "%");
                        }

                        // Returning false once cancelSave is set is how this listener asks the
                        // export to stop.
                        return !cancelSave;
                    }

                    @Override
                    public void onExportEnd(int resultCode, int lRet, String file) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }
                        // Any result code at or above RESULT_SUCCESS counts as success; only then
                        // is the path cached and the copy built, and otherwise the caller gets
                        // null.
                        if (resultCode >= VirtualVideo.RESULT_SUCCESS) {
                            mMap.put(mapKey, dstPath);
                            onResult(dstPath, type, object, mCallback);
                        } else {
                            if (mCallback != null)
                                mCallback.onResult(null);
                        }
                    }
                });
    }

    /**
     * 逆转处理
     */
    private void reverseVideoImp(Scene sourceScene, int type, IReverseCallback mCallback) {
        // Only the scene's first media item is reversed. The dialog, cancel and caching flow below
        // matches the picture-in-picture overload above.
        MediaObject object = sourceScene.getAllMedia().get(0);
        String mediaPath = object.getMediaPath();
        String mapKey = MD5.getMD5(mediaPath) + type;
        String cachePath = mMap.get(mapKey);
        if (FileUtils.isExist(cachePath)) {
            onResult(cachePath, type, object, sourceScene, mCallback);
            return;
        }
        String dstPath =
                PathUtils.getTempFileNameForSdcard("reverse",
                        "mp4");
        VideoConfig videoConfig = new VideoConfig();
        VirtualVideo.getMediaInfo(mediaPath, videoConfig, true);
        ExportUtils.reverseExport(mActivity.getApplicationContext(), object, dstPath, videoConfig,
                type, new ExportListener() {
                    private LoadingDialog mLoadingDialog;
                    private boolean cancelSave = false;

                    @Override
                    public void onExportStart() {
                        if (mLoadingDialog == null) {
                            mLoadingDialog = new LoadingDialog.Builder(mActivity).setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setListener(() -> SysAlertDialog.showAlertDialog(mActivity, "",
                                            mActivity.getString(R.string.reverse_cancel),
                                            mActivity.getString(R.string.no), null,
                                            mActivity.getString(R.string.yes),
                                            (dialogInterface, i) -> {
                                                if (mLoadingDialog != null) {
                                                    mLoadingDialog.dismiss();
                                                }
                                                cancelSave = true;
                                            })).create();
                        }
                        mLoadingDialog.show();
                        mActivity.getWindow()
                                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    }

                    @Override
                    public boolean onExporting(int percent, int dur) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.setProgress(mActivity.getString(R.string.template_reverse) + percent * 100f / dur + "%");
                        }

                        return !cancelSave;
                    }

                    @Override
                    public void onExportEnd(int resultCode, int lRet, String file) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }
                        if (resultCode >= VirtualVideo.RESULT_SUCCESS) {
                            mMap.put(mapKey, dstPath);
                            onResult(dstPath, type, object, sourceScene, mCallback);
                        } else {
                            if (mCallback != null)
                                mCallback.onResult(null);
                        }
                    }
                });
    }

    /**
     * 倒放生成之后回调
     *
     * @param dstPath 对应生成的倒放文件路径
     * @param type    生成的情况 Audio/Video
     * @param object  当前倒放对应的素材对象
     */
    private void onResult(String dstPath, int type, MediaObject object, Scene mScene, IReverseCallback mCallback) {
        // Puts the reversed file into a new scene and copies the source's display settings onto
        // it. The source's tag is cast to VideoOb and used without a null check here. The new
        // clip's VideoOb spans 0 to its trimEnd, and its VideoObjectPack points at the original
        // object over rStart to rStart + trimEnd (e.g. 2 and 5 give 2..7). The source scene's
        // transition is carried over. On InvalidArgumentException the trace is printed and the
        // callback is never invoked.
        final Scene scene = VirtualVideo.createScene();
        try {
            MediaObject mediaObject = scene.addMedia(dstPath);
            computeShowRect(mediaObject, object);
            VideoOb videoOb = (VideoOb) object.getTag();
            videoOb.setVideoObjectPack(null);
            final VideoOb mObject = new VideoOb(0, mediaObject.getTrimEnd(), 0,
                    mediaObject.getTrimEnd(), 0, mediaObject.getTrimEnd(), 0,
                    null, videoOb.getCropMode());
            object.setTag(videoOb);
            final VideoObjectPack objectPack = new VideoObjectPack(object, true, videoOb.rStart,
                    videoOb.rStart + mediaObject.getTrimEnd());
            objectPack.setType(type);
            mObject.setVideoObjectPack(objectPack);
            mediaObject.setTag(mObject);
            scene.setTransition(mScene.getTransition());

            if (mCallback != null)
                mCallback.onResult(scene);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }


    /**
     * 画中画完成之后进行逻辑处理
     */
    private void onResult(String dstPath, int type, MediaObject object, IReversePIPCallback mCallback) {
        // Same construction as the scene version but with no new scene, and it tolerates a source
        // without a VideoOb tag: crop mode falls back to 1 and the range starts at 0. An
        // InvalidArgumentException is printed and the callback is not called.
        try {
            final MediaObject mediaObject = new MediaObject(dstPath);
            computeShowRect(mediaObject, object);
            final VideoOb videoOb = (VideoOb) object.getTag();
            if (videoOb != null)
                videoOb.setVideoObjectPack(null);
            VideoOb mObject = new VideoOb(0f, mediaObject.getTrimEnd(), 0f,
                    mediaObject.getTrimEnd(), 0f, mediaObject.getTrimEnd(),
                    0, null, videoOb == null ? 1 : videoOb.getCropMode());
            object.setTag(videoOb);
            VideoObjectPack objectPack = new VideoObjectPack(object, true, videoOb == null ? 0f : videoOb.rStart,
                    videoOb == null ? 0f : videoOb.rStart + mediaObject.getTrimEnd());
            objectPack.setType(type);
            mObject.setVideoObjectPack(objectPack);
            mediaObject.setTag(mObject);

            if (mCallback != null)
                mCallback.onResult(mediaObject);
        } catch (InvalidArgumentException mE) {
            mE.printStackTrace();
        }
    }

    public interface IReverseFailedCallback {
        // 返回的MediaObject
        void onResult(MediaObject mediaObject);

        void onFailed();
    }

    /**
     * 单独的MediaObject 做倒放处理(可以在使用时单独进行创建新的scene)
     * 例如贴纸，原视频 等等
     */
    public void reverseMedia(MediaObject mediaObject, int type, IReverseFailedCallback mCallback) {
        // Shares the cache with the dialog-driven paths but takes the mode directly. Its progress
        // dialog offers no cancel and onExporting always returns true, so the export runs to
        // completion. Failure reports onFailed rather than null.
        String mediaPath = mediaObject.getMediaPath();
        String mapKey = MD5.getMD5(mediaPath) + type;
        String cachePath = mMap.get(mapKey);
        if (FileUtils.isExist(cachePath)) {
            onMediaResult(cachePath, mCallback);
            return;
        }
        String dstPath =
                PathUtils.getTempFileNameForSdcard("reverse",
                        "mp4");
        VideoConfig videoConfig = new VideoConfig();
        VirtualVideo.getMediaInfo(mediaPath, videoConfig, true);
        ExportUtils.reverseExport(mActivity.getApplicationContext(), mediaObject, dstPath, videoConfig,
                type, new ExportListener() {
                    private LoadingDialog mLoadingDialog;

                    @Override
                    public void onExportStart() {
                        if (mLoadingDialog == null) {
                            mLoadingDialog = new LoadingDialog.Builder(mActivity).setCancelable(false)
                                    .setCanceledOnTouchOutside(false).create();
                        }
                        mLoadingDialog.show();
                        mActivity.getWindow()
                                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    }

                    @Override
                    public boolean onExporting(int percent, int dur) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.setProgress(mActivity.getString(R.string.template_reverse) + percent * 100f / dur + "%");
                        }

                        return true;
                    }

                    @Override
                    public void onExportEnd(int resultCode, int lRet, String file) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }
                        if (resultCode >= VirtualVideo.RESULT_SUCCESS) {
                            mMap.put(mapKey, dstPath);
                            onMediaResult(dstPath, mCallback);
                        } else {
                            if (mCallback != null)
                                mCallback.onFailed();
                        }
                    }
                });
    }


    /**
     * Wraps the path in a bare MediaObject without copying any settings from the source. A
     * construction error is printed and the callback is not called.
     */
    private void onMediaResult(String dstPath, IReverseFailedCallback mCallback) {
        if (mCallback != null) {
            try {
                mCallback.onResult(new MediaObject(dstPath));
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 给目标MediaObject 赋予源MediaObject属性值
     *
     * @param target 目标MediaObject
     * @param source 源MediaObject
     */
    public static void computeShowRect(MediaObject target, MediaObject source) {
        // Maps the source's crop rect from source pixels to target pixels, rounding each edge up.
        // An all-zero crop is first widened to the full source frame. For example, crop
        // 0,0,960,540 on a 1920x1080 source with a 1280x720 target gives 0,0,640,360.
        int outWidth = target.getWidth();
        int outHeight = target.getHeight();
        int width = source.getWidth();
        int height = source.getHeight();
        int angle = source.getAngle();
        RectF cropRect = source.getClipRectF();
        RectF showRect = source.getShowRectF();

        if ((cropRect.left == 0 & cropRect.right == 0 & cropRect.top == 0 & cropRect.bottom == 0)) {
            cropRect.right = width;
            cropRect.bottom = height;
        }
        int __left = (int) Math.ceil(cropRect.left * outWidth / width);
        int __right = (int) Math.ceil(cropRect.right * outWidth / width);
        int __top = (int) Math.ceil(cropRect.top * outHeight / height);
        int __bottom = (int) Math.ceil(cropRect.bottom * outHeight / height);
        RectF out = new RectF();
        out.left = __left;
        out.right = __right;
        out.top = __top;
        out.bottom = __bottom;

        // Rotation, show angle, mute, mix factor, speed, flip and show rect are copied unchanged;
        // only the clip rect is rescaled.
        target.setAngle(angle);
        target.setShowAngle(source.getShowAngle());
        target.setAudioMute(source.isAudioMute());
        target.setMixFactor(source.getMixFactor());
        target.setSpeed(source.getSpeed());
        target.setFlipType(source.getFlipType());
        target.setShowRectF(showRect);
        target.setClipRectF(out);
    }
}
