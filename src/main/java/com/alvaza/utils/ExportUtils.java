/*
 * Exports a media item in reverse. It checks the engine state and the arguments, then builds one
 * editor object from the media's trim range, speed, visuals and filters and hands it to a new
 * EnhanceVideoEditor for a reversed save. Progress, cancellation and the final result reach the
 * caller through ExportListener callbacks. The editor is released in the save's completion
 * callback, or right after the call when reverseSave returns a failure code.
 */
package com.alvaza.utils;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.alvaza.VirtualVideo;
import com.alvaza.base.auth.AlvaZaAuth;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.MediaObject;
import com.alvaza.models.VideoConfig;
import com.alvaza.utils.internal.MediaObjectHelper;

import java.io.File;

/**
 * 导出工具
 */
public class ExportUtils {
    private static final String TAG = "ExportUtils";

    /**
     * 倒放导出：把媒体的截取范围倒序写到 dstPath，结果与{@link VirtualVideo#export}相同地经 listener 返回
     *
     * @param context     上下文
     * @param mediaObject 要倒放的媒体
     * @param dstPath     输出文件
     * @param config      导出参数，宽高未设置时取媒体的宽高
     * @param audioType   0 去掉声音；其它保留声音(随画面倒放)
     * @param listener    导出回调
     */
    public static void reverseExport(Context context, MediaObject mediaObject, String dstPath, VideoConfig config,
                                     int audioType, final ExportListener listener) {
        // An uninitialized engine is reported through the listener instead of being thrown, while
        // an empty path below throws.
        if (!EnhanceVideoEditor.isInitialized()) {
            Log.e(TAG, "AlvaZa not be initialized.................");
            if (listener != null)
                listener.onExportEnd(VirtualVideo.RESULT_NOT_INITIALIZED);
            return;
        }
        if (TextUtils.isEmpty(dstPath)) {
            throw new IllegalArgumentException("Export file path is null.");
        }
        if (mediaObject == null) {
            if (listener != null)
                listener.onExportEnd(VirtualVideo.RESULT_EDITOR_NO_MEDIA);
            return;
        }
        // Creates any missing parent directories of the output before the editor writes there.
        File parentFile = new File(dstPath).getParentFile();
        if (parentFile != null && !parentFile.exists())
            parentFile.mkdirs();
        if (config == null) {
            config = new VideoConfig();
        }
        // A width or height of zero or less falls back to the media's own size, so a 0x0 config
        // exports at the source size; the caller's config object is changed by this.
        if (config.getVideoWidth() <= 0 || config.getVideoHeight() <= 0) {
            config.setVideoSize(mediaObject.getWidth(), mediaObject.getHeight());
        }
        int width = config.getVideoWidth();
        int height = config.getVideoHeight();
        ImageObject obj = MediaObjectHelper.createObject(mediaObject);
        // Export mode: the object is not bound to the media, and the visuals are laid out in a
        // rectangle the size of the full output.
        MediaObjectHelper.applyMediaObject(null, obj, mediaObject, true, new Rect(0, 0, width, height), false);
        // The timeline covers the media's duration in milliseconds; for example, 2.5 s gives 0 to
        // 2500.
        obj.setTimelineRange(0, MiscUtils.s2ms(mediaObject.getDuration()));
        // audioType 0 and a muted media each give a silent video object.
        if (obj instanceof VideoObject) {
            ((VideoObject) obj).setAudioMute(audioType == 0 || mediaObject.isAudioMute());
        }
        EnhanceVideoEditor editor = new EnhanceVideoEditor(context);
        AlvaZaAuth.checkExport();
        editor.addDataSource(obj);
        // Output width divided by height, for example 720x1280 gives 0.5625; the value is 0 when
        // the height is not positive.
        float ratio = height > 0 ? width / (float) height : 0;
        int result = editor.reverseSave(dstPath, config.getMediaConfig(), config.getAudioConfig(),
                new EnhanceVideoEditor.OnSaveListener() {
                    private boolean cancelled;

                    @Override
                    public void onSaveStart(EnhanceVideoEditor executor) {
                        if (listener != null)
                            listener.onExportStart();
                    }

                    @Override
                    public void onSaving(EnhanceVideoEditor executor, int cur, int max) {
                        // After a cancel, later progress calls skip both the listener and the
                        // authorization check.
                        if (cancelled) {
                            return;
                        }
                        // A false return from onExporting asks the editor to cancel.
                        if (listener != null && !listener.onExporting(cur, max)) {
                            cancelled = true;
                            executor.cancelSave();
                        }
                        // 每次进度都检查授权，授权失效时取消导出
                        if (!AlvaZaAuth.exportEnable()) {
                            cancelled = true;
                            executor.cancelSave();
                        }
                    }

                    @Override
                    public void onSavePost(EnhanceVideoEditor executor, int taskId) {
                        // The editor is released before the listener is notified, so the listener
                        // runs after the editor is freed.
                        executor.release();
                        if (listener != null) {
                            // Authorization is checked again at the end; if it is no longer valid,
                            // the listener gets the unauthorized code and the failure message
                            // instead of taskId.
                            if (AlvaZaAuth.exportEnable()) {
                                listener.onExportEnd(taskId);
                            } else {
                                Log.e(TAG, "onSavePost: " + AlvaZaAuth.exportFailedMsg());
                                listener.onExportEnd(VirtualVideo.RESULT_EXPORT_UNAUTHORIZED, 0,
                                        AlvaZaAuth.exportFailedMsg());
                            }
                        }
                    }
                }, ratio);
        // A result below RESULT_SUCCESS counts as a failed start: the editor is released and the
        // code is passed to the listener here.
        if (result < VirtualVideo.RESULT_SUCCESS) {
            editor.release();
            if (listener != null)
                listener.onExportEnd(result);
        }
    }
}
