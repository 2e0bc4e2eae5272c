/*
 * Toggles a segmentation-based reverse effect on one media item and keeps the state in its
 * VideoOb: segment 2 marks the effect as on, and segmentReversePath holds the generated output.
 * reverse handles the interactive path. It undoes an applied effect, reuses an earlier output
 * file, or rejects video media. Otherwise it decodes a bitmap, gets a mask from AnalyzerManager
 * and processes both on a pool thread before seeking to refresh the preview. restoreSegmentReverse
 * repeats the processing without any UI and reports through the same Callback.
 */
package com.pelvovik.utils.helper;

import android.graphics.Bitmap;
import android.util.Log;

import com.pelvovik.R;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.AnalyzerManager;
import com.pelvovik.model.VideoOb;
import com.pelvovik.mvp.model.WatermarkModel;
import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.utils.MiscUtils;

public class SegmentReverseHelper {
    private static final String TAG = "SegmentReverseHelper";

    /**
     * 片段倒置
     */
    public static void reverse(MediaObject mediaObject, VideoHandlerListener mVideoListener, ILoading loading, Callback callback) {
        VideoOb videoOb = VideoObHelper.initVideoOb(mediaObject);
        // This branch switches the effect off and seeks to the current position so the preview
        // redraws with the original media.
        if (videoOb.getSegment() == 2) {
            //当前位置处于反转状态，恢复原来数据
            Utils.autoToastNormal(mVideoListener.getEditor().getContext(), R.string.edit_segment_revoke);
            videoOb.setSegment(0);
            mVideoListener.onSeekTo(mVideoListener.getCurrentPosition(), false);
            callback.result(true);
            mVideoListener.getEditor().refresh();
            return;
        }

        // A file left by doSegmentReverse lets the effect come back without running the mask step
        // again.
        if (FileUtils.isExist(videoOb.getSegmentReversePath())) {
            //已经处理过的视频，直接重新构建视频
            videoOb.setSegment(2);
            mVideoListener.onSeekTo(mVideoListener.getCurrentPosition(), false);
            callback.result(true);
            return;
        }


        if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            callback.result(false);
            Utils.autoToastNormal(mVideoListener.getEditor().getContext(), R.string.edit_menu_segment_reverse_limit);
            return;
        }

        loading.showLoading(mVideoListener.getEditor().getContext().getString(R.string.edit_segment_revserse_loading));

        // Decodes from a copy of the MediaObject; a null bitmap ends the call with false after
        // hiding the loading view.
        Bitmap bitmap = MiscUtils.getBitmapByMedia(new MediaObject(mediaObject), 4096 * 2);
        if (bitmap == null) {
            loading.hideLoading();
            callback.result(false);
            return;
        }

        AnalyzerManager.getInstance().extraBitmap(bitmap, mask -> {
            VideoOb videoOb1 = VideoObHelper.initVideoOb(mediaObject);
            if (mask != null) {
                ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                    @Override
                    public void onBackground() {
                        // Both bitmaps are recycled right after processing, so nothing may use
                        // them once this returns.
                        doSegmentReverse(videoOb1, bitmap, mask);
                        bitmap.recycle();
                        mask.recycle();
                    }

                    @Override
                    public void onEnd() {
                        // onEnd performs the preview steps: seek, hide loading and report success.
                        super.onEnd();
                        mVideoListener.onSeekTo(mVideoListener.getCurrentPosition(), false);
                        loading.hideLoading();
                        callback.result(true);
                    }
                });

            } else {
                Log.i(TAG, "reverse: mask is null");
                loading.hideLoading();
                callback.result(false);
                bitmap.recycle();
            }
        });

    }

    /**
     * Uses the same bitmap and mask steps as reverse, but the processing runs on whatever thread
     * delivers the mask, and the callback fires before the bitmap is recycled.
     */
    public static void restoreSegmentReverse(MediaObject mediaObject, Callback callback) {
        Bitmap bitmap = MiscUtils.getBitmapByMedia(new MediaObject(mediaObject), 4096 * 2);
        if (bitmap == null) {
            callback.result(false);
            return;
        }

        AnalyzerManager.getInstance().extraBitmap(bitmap, mask -> {
            VideoOb videoOb1 = VideoObHelper.initVideoOb(mediaObject);
            if (mask != null) {
                doSegmentReverse(videoOb1, bitmap, mask);
                callback.result(true);
                mask.recycle();
            } else {
                Log.i(TAG, "reverse: mask is null");
                callback.result(false);
            }
            bitmap.recycle();
        });

    }

    private static void doSegmentReverse(final VideoOb videoOb1, Bitmap bitmap, Bitmap mask) {
        WatermarkModel watermarkModel = new WatermarkModel();
        // onDewatermark builds the output from the bitmap and mask; the returned path is stored
        // with segment 2 so a later reverse call can reuse it.
        String mSegmentPath = watermarkModel.onDewatermark(bitmap, mask);
        videoOb1.setSegment(2);
        videoOb1.setSegmentReversePath(mSegmentPath);
    }


    public interface Callback {
        void result(boolean result);
    }
}
