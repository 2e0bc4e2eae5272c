/*
 * Previews a media item and lets MediaTrimFragment choose a time range, returning a Scene that
 * holds a trimmed copy under intent_extra_scene. onTrimVideo also loads a TrimConfiguration from
 * SdkEntry: a fixed-length selection kept by keepFixedDuration, an optional centred 1:1 crop, and
 * either returning times and crop rect or exporting a new MP4. The preview plays mPreviewMedia, a
 * copy, so crop settings on it never touch mMediaObject, and the result is built from yet another
 * copy. mPlayMin and mPlayMax (ms) are fed by the fragment's onPlayMax; they bound preview
 * playback and correct the fixed-length result.
 */
package com.pelvovik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.fragment.MediaTrimFragment;
import com.dalrivio.publik.ui.extrangseekbar.TrimRangeSeekbarPlus;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.manager.TrimConfiguration;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;

/**
 * 截取媒体：预览并选择截取范围，结果为只含截取后媒体的 Scene("intent_extra_scene")；
 * 截取视频({@link #onTrimVideo})时按截取配置截取，结果另有 trim_media_path、trim_start_time、trim_end_time(秒)、trim_crop_rect
 */
public class TrimMediaActivity extends BaseActivity {

    /**
     * Intent keys: the source media, the returned scene, and whether the trim-configuration mode
     * is used.
     */
    private static final String EXTRA_MEDIA = "extra_media";
    private static final String INTENT_EXTRA_SCENE = "intent_extra_scene";
    private static final String EXTRA_TRIM_VIDEO = "extra_trim_video";
    /**
     * 截取返回方式：1 返回截取时间与裁剪区域(原视频)，其它为导出截取后的视频
     */
    private static final int RETURN_TIME = 1;
    /**
     * 截取方式：1 定长截取
     */
    private static final int TRIM_SINGLE_FIXED = 1;

    /**
     * 从视频中截取一段作为配乐
     */
    public static void onMusictTrim(Context context, MediaObject mediaObject, int requestCode) {
        // Music and import trimming both open the same plain screen with no trim configuration.
        start(context, mediaObject, requestCode);
    }

    /**
     * 导入素材前截取
     */
    public static void onImportTrim(Context context, MediaObject mediaObject, int requestCode) {
        start(context, mediaObject, requestCode);
    }

    /**
     * 截取视频：按 {@link SdkEntry#getSdkService()} 的截取配置(定长、1:1裁剪、返回方式、导出尺寸与码率)
     */
    public static void onTrimVideo(Context context, MediaObject mediaObject, int requestCode) {
        start(context, mediaObject, requestCode, true);
    }

    private static void start(Context context, MediaObject mediaObject, int requestCode) {
        start(context, mediaObject, requestCode, false);
    }

    /**
     * The context is cast to Activity to start for a result, so callers must pass an Activity.
     */
    private static void start(Context context, MediaObject mediaObject, int requestCode, boolean trimVideo) {
        Intent intent = new Intent(context, TrimMediaActivity.class);
        intent.putExtra(EXTRA_MEDIA, mediaObject);
        intent.putExtra(EXTRA_TRIM_VIDEO, trimVideo);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private MediaObject mMediaObject;
    private VirtualVideoView mVirtualVideoView;
    private VirtualVideo mVirtualVideo;
    /**
     * 播放范围(单位:毫秒)
     */
    private float mPlayMin = 0, mPlayMax = 0;
    /**
     * 截取视频时的截取配置，其它截取为null
     */
    private TrimConfiguration mTrimConfig;
    /**
     * 定长截取的时长(秒)，0 为不定长
     */
    private float mFixedDuration = 0;
    /**
     * Copy shown in the preview; setCrop1x1 changes its clip and aspect only.
     */
    private MediaObject mPreviewMedia;
    /**
     * Crop in source pixels, or null when not cropping; returned as trim_crop_rect or applied to
     * the exported copy.
     */
    private Rect mCropRect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_media);
        mMediaObject = getIntent().getParcelableExtra(EXTRA_MEDIA);
        // Without media there is nothing to trim, so the screen closes before any view is set up.
        if (mMediaObject == null) {
            finish();
            return;
        }
        mVirtualVideoView = $(R.id.vvp_trim);
        mVirtualVideoView.setOnPlaybackListener(new VirtualVideoView.VideoViewListener() {
            @Override
            public void onPlayerPrepared() {
            }

            @Override
            public void onPlayerCompletion() {
                // At the end of playback the preview jumps back to the range start.
                mVirtualVideoView.seekTo(Utils.ms2s((int) mPlayMin));
            }

            @Override
            public void onGetCurrentPosition(float time) {
                //只播放截取范围
                if (mPlayMax > mPlayMin && Utils.s2ms(time) >= mPlayMax) {
                    // This applies only when a range is set (max > min): with a 2000–5000 ms
                    // range, reaching 5.0 s pauses and seeks back to 2.0 s.
                    mVirtualVideoView.pause();
                    mVirtualVideoView.seekTo(Utils.ms2s((int) mPlayMin));
                }
            }
        });
        mVirtualVideo = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        // The preview gets its own copy so preview-only crop settings stay off the source object.
        mPreviewMedia = mMediaObject.copy();
        scene.addMedia(mPreviewMedia);
        mVirtualVideo.addScene(scene);
        // The configuration is applied before build and before the fragment is created, so the
        // preview already has the crop and the fragment already receives the preset fixed-length
        // range.
        if (getIntent().getBooleanExtra(EXTRA_TRIM_VIDEO, false)) {
            initTrimConfig();
        }
        // A build failure is only logged, and the screen stays open.
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }

        MediaTrimFragment fragment = MediaTrimFragment.newInstance(mMediaObject);
        fragment.setmListener(new MediaTrimFragment.OnTrimListener() {
            @Override
            public void onPause() {
                mVirtualVideoView.pause();
            }

            @Override
            public void onSure(float trimstart, float trimend) {
                onTrimResult(trimstart, trimend);
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onSeek(int posion) {
                mVirtualVideoView.seekTo(Utils.ms2s(posion));
            }

            @Override
            public void onPlayMax(float min, float max) {
                // In fixed-length mode the fragment's range is not taken as-is; keepFixedDuration
                // derives both ends.
                if (mFixedDuration > 0) {
                    keepFixedDuration(min, max);
                    return;
                }
                mPlayMin = min;
                mPlayMax = max;
            }
        });
        changeFragment(R.id.fl_trim, fragment);
    }

    /**
     * 截取配置：定长截取时截取面板先选中开头的定长一段；默认1:1裁剪，可切换时显示1:1开关
     */
    private void initTrimConfig() {
        mTrimConfig = SdkEntry.getSdkService().getTrimConfig();
        // Fixed length applies only for trim type 1 with a positive duration.
        if (mTrimConfig.trimType == TRIM_SINGLE_FIXED && mTrimConfig.trimSingleFixDuration > 0) {
            mFixedDuration = mTrimConfig.trimSingleFixDuration;
            // The initial selection is the first fixed-length part, capped by the media length: a
            // 10 s fixed length on a 6 s video selects 0–6 s.
            mMediaObject.setTimeRange(0, Math.min(mFixedDuration, mMediaObject.getIntrinsicDuration()));
        }
        CheckBox crop = $(R.id.cb_trim_1x1);
        crop.setVisibility(mTrimConfig.enable1x1 ? View.VISIBLE : View.GONE);
        crop.setChecked(mTrimConfig.default1x1CropMode);
        crop.setOnCheckedChangeListener((buttonView, isChecked) -> setCrop1x1(isChecked));
        // The listener was attached after setChecked, so it did not fire for the default; the
        // default crop is applied here explicitly.
        setCrop1x1(mTrimConfig.default1x1CropMode);
    }

    /**
     * 定长截取：拖动一端时另一端随之移动，选中范围保持定长(在视频时长内)
     *
     * @param min 拖动后的开始(单位:毫秒)
     * @param max 拖动后的结束(单位:毫秒)
     */
    private void keepFixedDuration(float min, float max) {
        // Both values in ms: the fixed length and the full media duration.
        float length = Utils.s2ms(mFixedDuration), duration = Utils.s2ms(mMediaObject.getIntrinsicDuration());
        // Which thumb moved is detected by comparing min with the stored start. With a 10000 ms
        // length on a 30000 ms video, dragging the start to 25000 gives 20000–30000, and dragging
        // the end to 4000 gives 0–10000.
        if (min != mPlayMin) {
            mPlayMin = Math.max(0, Math.min(min, duration - length));
            mPlayMax = Math.min(duration, mPlayMin + length);
        } else {
            mPlayMax = Math.min(duration, Math.max(max, length));
            mPlayMin = Math.max(0, mPlayMax - length);
        }
        // The seek bar is reset only when the corrected range differs from what the fragment
        // reported, so its thumbs show the kept range.
        if (mPlayMin != min || mPlayMax != max) {
            TrimRangeSeekbarPlus bar = $(R.id.m_extRangeSeekBar);
            bar.setSeekBarRangeValues((long) mPlayMin, (long) mPlayMax);
        }
    }

    /**
     * 1:1裁剪为画面居中的正方形(单位:像素)
     */
    private void setCrop1x1(boolean crop1x1) {
        // The crop is the largest centred square: for 1920x1080, side 1080 gives Rect(420, 0,
        // 1500, 1080).
        int width = mMediaObject.getWidth(), height = mMediaObject.getHeight();
        int side = Math.min(width, height);
        mCropRect = crop1x1 ? new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2) : null;
        mPreviewMedia.setClipRectF(mCropRect == null ? null : new RectF(mCropRect));
        // The aspect ratio is 1 when cropping, otherwise the source width/height, and is applied
        // to both the view and the VirtualVideo.
        float asp = crop1x1 ? 1 : width / (float) height;
        mVirtualVideoView.setPreviewAspectRatio(asp);
        mVirtualVideo.setPreviewAspectRatio(asp);
        // Refresh makes the preview pick up the new clip rect.
        mPreviewMedia.refresh();
    }

    /**
     * @param trimStart 截取开始(单位:秒)
     * @param trimEnd   截取结束(单位:秒)
     */
    private void onTrimResult(float trimStart, float trimEnd) {
        // Fixed length is re-applied on release, then converted back to seconds so the result
        // matches the kept range.
        if (mFixedDuration > 0) {
            // 松手时滑块可能又停在视频末尾之后
            keepFixedDuration(Utils.s2ms(trimStart), Utils.s2ms(trimEnd));
            trimStart = Utils.ms2s((int) mPlayMin);
            trimEnd = Utils.ms2s((int) mPlayMax);
        }
        // The result uses a fresh copy, so the source object and the preview copy keep their own
        // settings.
        MediaObject object = mMediaObject.copy();
        object.setTimeRange(trimStart, trimEnd);
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(object);
        Intent intent = new Intent().putExtra(INTENT_EXTRA_SCENE, scene);
        // Without a trim configuration, the result is just the scene.
        if (mTrimConfig == null) {
            setResult(RESULT_OK, intent);
            finish();
        } else if (mTrimConfig.trimReturnMode == RETURN_TIME) {
            setResult(RESULT_OK, intent.putExtra("trim_media_path", object.getMediaPath())
                    .putExtra("trim_start_time", trimStart)
                    .putExtra("trim_end_time", trimEnd)
                    .putExtra("trim_crop_rect", mCropRect));
            finish();
        } else {
            // In export mode the crop is burned into the exported copy.
            if (mCropRect != null) {
                object.setClipRectF(new RectF(mCropRect));
            }
            exportTrim(object, intent);
        }
    }

    /**
     * 导出截取(及裁剪)后的视频(配置的最大边长、码率)，结果为导出视频的 trim_media_path
     */
    private void exportTrim(MediaObject object, final Intent intent) {
        // A separate VirtualVideo is used for export, so the preview instance stays untouched.
        final String path = PathUtils.getMp4FileNameForSdcard();
        final VirtualVideo video = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(object);
        video.addScene(scene);
        // The output aspect ratio is 1 when cropped, otherwise the source width/height.
        float asp = mCropRect != null ? 1 : object.getWidth() / (float) object.getHeight();
        VideoConfig config = new VideoConfig().setAspectRatio(mTrimConfig.videoMaxWH, asp)
                .setVideoEncodingBitRate((int) (mTrimConfig.videoBitRate * 1000 * 1000));
        // Preview playback stops and a loading dialog covers the screen during export.
        mVirtualVideoView.pause();
        SysAlertDialog.showLoadingDialog(this, R.string.export_direct);
        video.export(this, path, config, new ExportListener() {
            @Override
            public void onExportStart() {
            }

            @Override
            public boolean onExporting(int progress, int max) {
                // Progress is not shown; this callback always returns true.
                return true;
            }

            @Override
            public void onExportEnd(int result, int extra, String errorMsg) {
                // The dialog and the export VirtualVideo are released whatever the result; on
                // failure the screen stays open with the error message.
                SysAlertDialog.cancelLoadingDialog();
                video.release();
                if (result >= VirtualVideo.RESULT_SUCCESS) {
                    setResult(RESULT_OK, intent.putExtra("trim_media_path", path));
                    finish();
                } else {
                    onToast(errorMsg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks are needed because onCreate can finish before the views and video are
        // created.
        if (mVirtualVideoView != null) {
            mVirtualVideoView.cleanUp();
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
        }
    }
}
