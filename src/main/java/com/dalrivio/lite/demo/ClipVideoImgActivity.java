/*
 * Runs an editor screen in one of two modes, chosen by the "codetype" extra: 2028 crops a still
 * image and saves it as a JPEG, and any other value trims a video, crops its frame and sets its
 * original-audio mix level. In video mode, init() seeds mOb and calls intercept() to store the
 * selection as start/end pairs in mBreakpoint. build() then turns each pair into a scene for the
 * preview player, and seek-bar callbacks keep mOb in step through prepareMedia(). On confirm, the
 * pairs, mix level and crop rectangle are written onto the MediaObject and returned with result
 * code 713. In image mode, a subsampled preview is decoded for the crop overlay, and the crop is
 * later re-read from the original file at full resolution and returned with result code 2028.
 */
package com.dalrivio.lite.demo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.lite.R;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.demo.cliputil.ClipImageView;
import com.dalrivio.lite.ui.extrangseekbar.InterceptToolTrimRangeSeekbarPlus;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.pelvovik.model.VideoOb;
import com.dalrivio.publik.ui.VideoThumbNailAlterView;
import com.dalrivio.publik.ui.extrangseekbar.RangSeekBarBase;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.RUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Holds the state for both modes in one instance. Video fields are only set up when init() runs,
 * and image fields only when initClipImg() runs, so each method checks FILETYPE or a null field
 * before using the other mode's state.
 */
public class ClipVideoImgActivity extends BaseActivity implements View.OnClickListener {
    // video
    private VirtualVideoView mMediaPlayer;
    /**
     * Thumbnail strip under the range bar, filled by loadThumb() from the active selection's
     * pairs.
     */
    private VideoThumbNailAlterView mThumbNailView;

    private ImageView mBtnPlay;
    /**
     * Range bar whose values are milliseconds on the joined preview timeline; onPlayerPrepared
     * sets its length to the summed pair length divided by the media speed.
     */
    private InterceptToolTrimRangeSeekbarPlus mRangeSeekBar;

    private TextView mTvMax;
    private TextView mTvTrimDuration;
    private TextView mTvMin;
    private VirtualVideo mVirtualVideo;
    /**
     * nStart/nEnd hold the selection in preview seconds, rStart/rEnd scale it by speed, and
     * tStart/tEnd add mStart so that intercept() can map them back to source seconds.
     */
    private VideoOb mOb;

    private MediaObject mMediaObject;

    private Scene mScene = null;

    /**
     * First breakpoint of the active selection in source seconds, set by build() and added to
     * every tStart/tEnd written from the range bar.
     */
    private float mStart = 0;
    //ClipParams
    private int mSourceWidth;
    private int mSourceHeight;
    private int mDegree;
    private int mSampleSize;

    // image
    private static ClipOptions clipOptions;

    private ProgressDialog mDialog;
    /**
     * Frame snapshot shown under the crop overlay in video mode; while it is non-null, playVideo()
     * rebuilds the preview, and it is recycled each time the player reports prepared.
     */
    private Bitmap mOriginalBitmap;
    private ClipImageView mClipImageView;

    /**
     * Image source path and JPEG destination path, used only in image mode.
     */
    private String mInput, mOutput;
    /**
     * In image mode this is the maximum output width, where 0 means no limit; init() also stores
     * the media's mix factor here.
     */
    private int mMaxWidth;
    /**
     * Recomputed in onPlayerPrepared as the sum of all pair lengths in the active selection.
     */
    private float srcVideoDuration = 0;//视频的总时长
    /**
     * 2028 selects image mode; onActivityResult sets 713 after a video is picked, and every value
     * other than 2028 runs video mode.
     */
    private int FILETYPE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity closes before inflating any layout when the SDK has not been initialized.
        if (!SdkEntry.isInitialized()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_clip_video);

        $(R.id.th_btn).setOnClickListener(this);
        $(R.id.tj_btn).setOnClickListener(this);
        $(R.id.cancel).setOnClickListener(this);
        $(R.id.clip).setOnClickListener(this);
        flParent = $(R.id.flParent);
        Intent intent = getIntent();
        // Defaults apply for any missing extra: 1:1 aspect and maxWidth 0.
        clipOptions = ClipOptions.createFromBundle(intent);
        mClipImageView = $(R.id.clip_image_view);
        // Pressing on the crop overlay pauses playback and, if no snapshot exists yet, captures
        // the current frame so the crop is made against a still image; drawFrame() returns at once
        // in image mode.
        mClipImageView.setZoomImglister(new ClipImageView.zoomImglister() {
            @Override
            public void onDown() {
                pauseVideo();
                if (mOriginalBitmap == null) {
                    drawFrame();
                }

            }

            @Override
            public void onUp(RectF mMatrixRectF, Rect mClipBorder) {
            }
        });
        FILETYPE = getIntent().getIntExtra("codetype", 0);
        // May be null in image mode, or when the caller passed no scene; init() then shows a
        // toast.
        mScene = (Scene) getIntent().getParcelableExtra("intent_extra_scene");
        initView();
        // Must follow initView(), because video setup uses the player and seek-bar views bound
        // there.
        creatType();
    }

    private void creatType() {
        // Video mode shows its controls before init() so the preview container is visible while
        // the player prepares.
        switch (FILETYPE) {
            case 2028:
                initClipImg();
                videoUi(false);
                break;
            default:
                videoUi(true);
                init();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including a cancelled one, empties the selection history, so the next
        // intercept() starts again from mOb's tStart/tEnd alone.
        temp.clear();
        mBreakpoint.clear();
        // 30 is the request code used when the replace button opens the media picker.
        if (requestCode == 30)
        {
            if(resultCode== Activity.RESULT_OK)
            {
                // A newly picked source starts at the default mix level, both live and confirmed.
                volumeValue=DEFAULT_FACTOR;
                oldVolumeValue=DEFAULT_FACTOR;

                MediaObject mediaOb =null;
                try {
                    ArrayList<Parcelable> mediaSelect = data.getParcelableArrayListExtra("album_result");
                    // Only the first picked item is used; an InvalidArgumentException is logged
                    // and leaves the mode unchanged.
                    String ms = String.valueOf(mediaSelect.get(0));
                    mediaOb = new MediaObject(ms);
                    // For an image, the output path is derived only once, in the external cache
                    // dir, as the file name plus "chosen.jpg" (a.png becomes a.pngchosen.jpg),
                    // with a forced 1:1 crop.
                    if (mediaOb.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                        mInput = mediaOb.getMediaPath();
                        if (mOutput==null){
                            String name = new File(mInput.trim()).getName();
                            mOutput = new File(ClipVideoImgActivity.this.getExternalCacheDir(), name + "chosen.jpg").getPath();
                        }
                        prepare().outputPath(mOutput).inputPath(mInput).aspectX(1).aspectY(1);
                        FILETYPE = 2028;
                    } else {
                        // A picked video gets a fresh scene, and its thumbnails are reloaded on
                        // the next prepare.
                        mScene = new Scene().addMedia(mediaOb);
                        FILETYPE = 713;
                        isloadThumb = true;
                    }
                    // Reruns the chosen mode's setup on the views that are already inflated.
                    creatType();
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True until the first prepare after a source is set, so thumbnails load once per source
     * rather than on every rebuild.
     */
    private boolean isloadThumb = true;

    private void init() {

        // The loading dialog is closed by onPlayerPrepared, by onPlayerError or by the failure
        // branch below.
        SysAlertDialog.showLoadingDialog(ClipVideoImgActivity.this,R.string.veliteuisdk_isloading);
        if (mScene == null) {
            onToast(R.string.veliteuisdk_no_media);
            return;
        }
        // Only the first media of the scene is edited and returned.
        mMediaObject = mScene.getAllMedia().get(0);
        mMaxWidth = mMediaObject.getMixFactor();
        // A stored factor of 100 is replaced by the default of 30.
        if (mMaxWidth == 100)
        {
            mMediaObject.setMixFactor(DEFAULT_FACTOR);
        }
        // Both the live and the confirmed level start from the media's factor, so cancelling the
        // volume panel returns to it.
        oldVolumeValue=mMediaObject.getMixFactor();
        volumeValue=oldVolumeValue;
        // Width over height, e.g. 1920x1080 gives about 1.78; the container, the player and the
        // crop overlay all take the media's own aspect.
        float ratio = (mMediaObject.getWidth() + 0f) / mMediaObject.getHeight();
        flParent.setAspectRatio(ratio);
        mMediaPlayer.setAspectRatioFitMode(AspectRatioFitMode.IGNORE_ASPECTRATIO); // 设置指定的缩放比例
        mMediaPlayer.setPreviewAspectRatio(ratio); // 设置播放器的显示区域比例
        mClipImageView.setAspect(mMediaObject.getWidth(), mMediaObject.getHeight());
        flParent.setOnClickListener(this);
        // A VideoOb carried in the media's tag is reused; otherwise all three start/end pairs span
        // the media's trim range.
        mOb = (VideoOb) mMediaObject.getTag();
        if (mOb == null) {
            mOb = new VideoOb(mMediaObject.getTrimStart(), mMediaObject.getTrimEnd(), mMediaObject.getTrimStart(), mMediaObject.getTrimEnd(), mMediaObject.getTrimStart(), mMediaObject.getTrimEnd(), 0, null, 0);
        }

        mVirtualVideo = new VirtualVideo();
        // With empty history, intercept() stores the single pair [tStart, tEnd] and build() plays
        // it; a false return closes the screen.
        if (intercept()) {
            build();
        } else
        {
            SysAlertDialog.cancelLoadingDialog();
            finish();
        }
    }

    /**
     * Preview container: its aspect is set in init(), and its current size sets the snapshot
     * bitmap size.
     */
    PreviewFrameLayout flParent;

    /**
     * Reads the static options, which come either from the launch extras or from a prepare() chain
     * in onActivityResult.
     */
    private void initClipImg() {
        mOutput = prepare().getOutputPath();
        mInput = prepare().getInputPath();
        mMaxWidth = prepare().getMaxWidth();
        mClipImageView.setAspect(prepare().getAspectX(), prepare().getAspectY());
        mClipImageView.setTip(prepare().getTip());

        mClipImageView.setMaxOutputWidth(mMaxWidth);
        // The decode is posted, so it runs once the overlay has a measured clip border.
        setImageAndClipParams();
        // Dismissed in clipImage()'s onPostExecute before the result is returned.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getString(R.string.velite_crop_image));
    }

    /**
     * false is passed both for image mode and when the volume panel opens; with the panel visible,
     * the preview stays on screen, only the replace button hides and the title changes.
     */
    private void videoUi(boolean isvideo) {
        if (isvideo) {

            $(R.id.tvDragHint).setVisibility(View.VISIBLE);

            $(R.id.btnPlay).setVisibility(View.VISIBLE);
            $(R.id.progresslayout).setVisibility(View.VISIBLE);
            $(R.id.rlSeekbarplus).setVisibility(View.VISIBLE);
            $(R.id.tj_btn).setVisibility(View.VISIBLE);
            $(R.id.epvPreviewHori).setVisibility(View.VISIBLE);
            $(R.id.flParent).setVisibility(View.VISIBLE);
            $(R.id.th_btn).setVisibility(View.VISIBLE);
        } else {
            $(R.id.btnPlay).setVisibility(View.GONE);
            $(R.id.progresslayout).setVisibility(View.GONE);
            $(R.id.rlSeekbarplus).setVisibility(View.INVISIBLE);
            $(R.id.tj_btn).setVisibility(View.GONE);
            if ($(R.id.rlVolume).getVisibility() != View.VISIBLE){
                $(R.id.epvPreviewHori).setVisibility(View.GONE);
            }else {
                $(R.id.th_btn).setVisibility(View.GONE);
                ((TextView)$(R.id.bar_txt)).setText(R.string.vepub_adjust_volume);
            }


        }

    }

    /**
     * true opens the volume panel: the slider and label show the last confirmed level, the player
     * is set to it and playback starts; false closes the panel and brings the trim controls back
     * through videoUi().
     */
    private void volumeUi(boolean isvideo) {

        if (isvideo) {
            $(R.id.tvDragHint).setVisibility(View.INVISIBLE);
            seekBarTime.setProgress(oldVolumeValue);
            maxVolume.setText(oldVolumeValue + "");
            mVirtualVideo.setOriginalMixFactor(oldVolumeValue);
            $(R.id.rlVolume).setVisibility(View.VISIBLE);
            startPlayer();
        } else {
            $(R.id.tvDragHint).setVisibility(View.VISIBLE);
            $(R.id.rlVolume).setVisibility(View.GONE);

        }
        videoUi(!isvideo);
    }

    private SeekBar seekBarTime;
    private TextView maxVolume;

    /**
     * Binds views and registers the player, range-bar and volume-slider listeners; it runs before
     * either mode's setup.
     */
    private void initView() {

        seekBarTime = $(R.id.seekBarVolume);
        maxVolume = $(R.id.maxVolume);
        mBtnPlay = $(R.id.btnPlay);
        mTvMax = $(R.id.tvInterceptBehindTime);
        mTvTrimDuration = $(R.id.tvRemainDuration);
        mTvMin = $(R.id.tvInterceptFrontTime);
        mThumbNailView = $(R.id.split_videoview);
        mRangeSeekBar = $(R.id.m_extRangeSeekBar);
        mMediaPlayer = $(R.id.epvPreviewHori);

        mBtnPlay.setOnClickListener(this);
        mMediaPlayer.setOnClickListener(this);
        mMediaPlayer.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                SysAlertDialog.cancelLoadingDialog();
                if (mOb != null) {
                    srcVideoDuration = 0;
                    // Pairs are read from the end, each step subtracting a start from its end;
                    // [0,5,8,12] gives (12-8)+(5-0)=9 seconds.
                    ArrayList<Float> temp2 = mBreakpoint.get(mBreakpoint.size() - 1);
                    for (int i = temp2.size() - 1; i >= 0; i--) {
                        srcVideoDuration += temp2.get(i) - temp2.get(--i);
                    }

                    mTvMin.setText(getTime(0));
                    int max = Utils.s2ms(srcVideoDuration);
                    mTvMax.setText(getTime(max));
                    mTvTrimDuration.setText(getString(R.string.veliteuisdk_to_intercept) + "" + getTime(max));
                    // Bar length is the summed duration divided by speed, so 9000 at speed 2 gives
                    // 4500, while the labels above keep the undivided value.
                    mRangeSeekBar.setDuration((int) (max/ mMediaObject.getSpeed()));
                    mRangeSeekBar.setSeekBarRangeValues((long) 0, (int) (max/ mMediaObject.getSpeed()));
                    mRangeSeekBar.setProgress(0);
                }

                if (isloadThumb) {
                    isloadThumb = false;
                    loadThumb();
                }
                // The bar has just been reset to its full range, so mOb's preview and offset
                // positions are re-read from it.
                mOb.nEnd = Utils.ms2s(mRangeSeekBar.getSelectedMaxValue());
                mOb.nStart = Utils.ms2s(mRangeSeekBar.getSelectedMinValue());
                mOb.tEnd = Utils.ms2s(mRangeSeekBar.getSelectedMaxValue()) + mStart;
                mOb.tStart = Utils.ms2s(mRangeSeekBar.getSelectedMinValue()) + mStart;
                mMediaPlayer.seekTo(0.25f);
                // Any old snapshot is dropped and the overlay emptied, so the next press captures
                // a frame of the new preview.
                if (mOriginalBitmap != null) {
                    mOriginalBitmap.recycle();
                    mOriginalBitmap = null;
                }
                mClipImageView.setImageBitmap(null);
            }

            @Override
            public void onPlayerCompletion() {
                // On completion, playback rewinds, the play icon returns and the bar's progress
                // snaps to the selection start.
                mMediaPlayer.seekTo(0);
                mBtnPlay.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_play);
                mRangeSeekBar.setProgress(mRangeSeekBar.getSelectedMinValue());
            }

            @Override
            public void onGetCurrentPosition(float sec) {
                int ms = Utils.s2ms(sec);
                mRangeSeekBar.setProgress(ms);
                // A 50 ms tolerance applies at both edges: a position before the selection start
                // jumps to it, and reaching the end rewinds to 0, pauses and clears the
                // pressed-thumb state.
                if (ms < Utils.s2ms(mOb.nStart) - 50) {
                    mMediaPlayer.seekTo(mOb.nStart);
                }
                if (ms >= Utils.s2ms(mOb.nEnd) - 50) {
                    mMediaPlayer.seekTo(0);
                    mRangeSeekBar.setProgress(Utils.s2ms(0f));
                    m_nCurrentThumbPressed = 0;
                    pauseVideo();
                }
            }

            @Override
            public boolean onPlayerError(int what, int extra) {
                SysAlertDialog.cancelLoadingDialog();
                SysAlertDialog.showAlertDialog(ClipVideoImgActivity.this, "", getString(R.string.veliteuisdk_preview_error), getString(R.string.veliteuisdk_sure), null, null, null);
                return false;
            }
        });
        mRangeSeekBar.setHorizontalFadingEdgeEnabled(false);
        mRangeSeekBar.setMoveMode(true);
        mRangeSeekBar.setOnRangSeekBarChangeListener(new RangSeekBarBase.OnRangeSeekBarChangeListener() {
            @Override
            public boolean beginTouch(int choice) {
                // The return value decides whether the bar handles the drag; pressing the split
                // thumb during playback only pauses, and the drag is refused.
                m_nCurrentThumbPressed = choice;
                // 0: no thumb, 1: min thumb, 2: max thumb, 3: split thumb
                if (m_nCurrentThumbPressed != 0) {
                    if (mMediaPlayer.isPlaying()) {
                        pauseVideo();
                        if (m_nCurrentThumbPressed == 3) {
                            return false;
                        }
                    }
                    return true;
                } else
                    return false;

            }

            @Override
            public void rangeSeekBarValuesChanged(long minValue,
                                                  long maxValue, long splitTime) {

                // -1 means the whole range was set at once; otherwise the moved edge is previewed
                // and mOb recomputed, while the split thumb only seeks.
                if (splitTime == -1) {
                    prepareMedia(minValue, maxValue);
                } else {
                    switch (m_nCurrentThumbPressed) {
                        case 1:
                            seekTo(minValue);
                            prepareMedia(mRangeSeekBar.getSelectedMinValue(), mRangeSeekBar.getSelectedMaxValue());
                            break;
                        case 2:
                            seekTo(maxValue);
                            prepareMedia(mRangeSeekBar.getSelectedMinValue(), mRangeSeekBar.getSelectedMaxValue());
                            break;
                        case 3:
                            seekTo(splitTime);

                            break;
                    }

                }
            }

            @Override
            public void rangeSeekBarValuesChanging(long splitTime) {
                // During a drag the preview follows the moving thumb, and dragging an edge also
                // refreshes the time labels.
                switch (m_nCurrentThumbPressed) {
                    case 3:
                        seekTo((int) splitTime);
                        break;
                    case 1:
                    case 2:
                        seekTo((int) splitTime);
                        long start = mRangeSeekBar.getSelectedMinValue();
                        long end = mRangeSeekBar.getSelectedMaxValue();
                        onTrimText(start, end);
                        break;
                }
            }
        });

        // Code 1 seeks to the range's min value, and code 2 seeks to the start.
        mRangeSeekBar.setOnInterceptActivityListener((minValue, maxValue, splitTime) -> {
            if (splitTime == 1) {
                seekTo(minValue);
            } else if (splitTime == 2) {
                seekTo(0);
            }
        });

        seekBarTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The level is tracked while dragging but applied to the player only when the
                // touch is released.
                if (fromUser) {
                    volumeValue = progress;
                    maxVolume.setText(volumeValue + "");
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mVirtualVideo.setOriginalMixFactor(volumeValue);


            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the play button and a tap on the preview toggle playback.
        if (id == R.id.btnPlay || id == R.id.epvPreviewHori) {
            mRangeSeekBar.setHandle(0);
            playOrPause();
        } else if (id == R.id.cancel) {
            // Cancel in the volume panel restores the confirmed level; otherwise the screen closes
            // without setting a result.
            if ($(R.id.rlVolume).getVisibility() == View.VISIBLE) {
                onVolume(false);
            } else {
                finish();
            }
        } else if (id == R.id.clip) {
            // Confirm in the volume panel commits the level; otherwise it finishes the current
            // mode.
            if ($(R.id.rlVolume).getVisibility() == View.VISIBLE) {
                onVolume(true);
            } else {
                switch (FILETYPE) {
                    case 2028:
                        clipImage();
                        break;
                    default:
                        // With both lists emptied, intercept() stores just [tStart, tEnd], so the
                        // loop below runs once and applies that range, the mix level and the crop
                        // rectangle; a zero-length pair leaves the range untouched.
                        temp.clear();
                        mBreakpoint.clear();
                        if (intercept()) {
                            ArrayList<Float> list = mBreakpoint
                                    .get(mBreakpoint.size() - 1);

                            for (int i = 0; i < list.size(); i++) {
                                if (mMediaObject != null) {
                                    float start = list.get(i);
                                    float end = list.get(++i);
                                    if (start != end) {
                                        mMediaObject.setTimeRange(start, end);
                                        mMediaObject.setMixFactor(volumeValue);
                                        fixClipVideo();
                                    }
                                }

                            }

                            ArrayList<MediaObject> editResult = new ArrayList<>();
                            Intent intent = new Intent();
                            editResult.add(mMediaObject);
                            intent.putParcelableArrayListExtra("edit_result", editResult);
                            // The edited media goes back under "edit_result" with result code 713.
                            setResult(713, intent);
                            finish();
                        }
                        break;
                }
            }
        } else if (id == R.id.th_btn) {
            // The picked media arrives in onActivityResult with request code 30.
            SelectMediaActivity.appendMedia(ClipVideoImgActivity.this, true, 0, 1, 30);
        } else if (id == R.id.tj_btn) {
            volumeUi(true);
        }
    }

    /**
     * Maps the overlay crop into video pixels: position comes from the absolute offset of the
     * displayed image rectangle, size from the crop border, and both scale by video size over
     * displayed size. For example, a 1000-wide displayed image, a 1920-wide video and an offset of
     * 100 give left 192; right and bottom are capped at the video size.
     */
    private void clipVideo(RectF oldRect, Rect newRect) {
        float width = oldRect.width();
        float height = oldRect.height();
        float dx = Math.abs(oldRect.left);
        float dy = Math.abs(oldRect.top);

        RectF middleRect = new RectF(dx, dy, dx + newRect.width(), dy + newRect.height());

        RectF clipRect = new RectF();
        int w = mMediaObject.getWidth();
        int h = mMediaObject.getHeight();
        clipRect.left = middleRect.left / width * w;
        clipRect.top = middleRect.top / height * h;
        clipRect.right = Math.min(w, middleRect.right / width * w);
        clipRect.bottom = Math.min(h, middleRect.bottom / height * h);

        mMediaObject.setClipRectF(clipRect);
    }

    private void drawFrame() {
        if (FILETYPE == 2028)
            return;
        // Runs on a background thread with a separate VirtualVideo, released in finally whether or
        // not the snapshot succeeds; a failed snapshot recycles its bitmap.
        new Thread(() -> {
            int width = flParent.getWidth();
            int height = flParent.getHeight();
            VirtualVideo snapshotVideo = new VirtualVideo();
            Scene scene = VirtualVideo.createScene();
            try {
                scene.addMedia(mMediaObject.getMediaPath());
                snapshotVideo.addScene(scene);
                // Clamped to at least 0.1 s and at most 0.05 s before the end: position 0 gives
                // 0.1, and position 10 of a 10 s preview gives 9.95.
                float snapshotTime = Math.max(0.1f, Math.min(mMediaPlayer.getDuration() - 0.05f, mMediaPlayer.getCurrentPosition()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                if (snapshotVideo.getSnapshot(ClipVideoImgActivity.this, snapshotTime, bitmap, false)) {
                    mOriginalBitmap = bitmap;
                    //绘制操作
                    runOnUiThread(()-> {
                        mClipImageView.setImageBitmap(mOriginalBitmap);
                    });

                } else
                    bitmap.recycle();
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            } finally {
                snapshotVideo.release();
            }

        }).start();
    }

    /**
     * volumeValue follows the slider, and oldVolumeValue holds the last confirmed level that
     * cancel returns to.
     */
    private final int DEFAULT_FACTOR = 30;
    private int volumeValue = DEFAULT_FACTOR;
    private int oldVolumeValue = DEFAULT_FACTOR;

    /**
     * false reverts to the confirmed level, and true commits the slider's level; either way the
     * result becomes the new confirmed level, the panel closes, the title clears and playback
     * toggles.
     */
    private void onVolume(boolean ischoose) {
        int factor;
        if (!ischoose) {
            factor = oldVolumeValue;
            volumeValue = oldVolumeValue;
        } else {
            factor = volumeValue;
        }
        oldVolumeValue = volumeValue;
        mVirtualVideo.setOriginalMixFactor(factor);
        volumeUi(false);

        ((TextView) $(R.id.bar_txt)).setText("");
        playOrPause();
    }

    /**
     * History of selections, each a flat list of start/end pairs in source seconds; temp is the
     * list being built and is stored by reference.
     */
    private ArrayList<ArrayList<Float>> mBreakpoint = new ArrayList<>();
    private ArrayList<Float> temp = new ArrayList<>();

    /**
     * Rebuilds the current selection as a flat list of start/end pairs in source seconds and
     * appends it to mBreakpoint. The last entry of mBreakpoint is always the active selection.
     * mOb.tStart and mOb.tEnd arrive as positions on the joined timeline, so each gap between
     * pairs is added to move them into source time. For example, with pairs [0,5, 8,12] and TStart
     * 6, the gap 8-5=3 is added, giving 9. The result is stored only when it has an even count;
     * otherwise a toast is shown and nothing is stored. temp is stored by reference, so
     * temp.clear() also empties the stored entry, and callers clear temp and mBreakpoint together
     * before calling.
     */
    private boolean intercept() {

        int count = mBreakpoint.size();
        if (count > 0) {
            ArrayList<Float> temp2 = mBreakpoint.get(count - 1);
            int tSb = temp2.size();
            // The first pass walks the stored pairs until a breakpoint exceeds tStart, shifting
            // tStart/tEnd by each gap on the way. If none exceeds it, the second pass does
            // nothing, and an empty list is stored with true returned.
            for (int i = 0; i < temp2.size(); i++) {
                if (i != 0 && i % 2 == 0) {
                    mOb.tStart += temp2.get(i) - temp2.get(i - 1);
                    mOb.tEnd += temp2.get(i) - temp2.get(i - 1);
                }
                if (temp2.get(i) > mOb.tStart) {
                    tSb = i;
                    temp.add(mOb.tStart);
                    break;
                }
            }

            // The second pass copies breakpoints up to tEnd and closes with tEnd. With [0,5,8,12],
            // tStart 2 and tEnd 7, the first pass records 2 at index 1; this pass adds 5, shifts
            // tEnd by 3 to 10, adds 8 and closes with 10, giving [2,5,8,10].
            for (int i = tSb; i < temp2.size(); i++) {
                if (i != 0 && i % 2 == 0) {
                    mOb.tEnd += temp2.get(i) - temp2.get(i - 1);
                }
                if (temp2.get(i) > mOb.tEnd) {
                    temp.add(mOb.tEnd);
                    break;
                } else {
                    temp.add(temp2.get(i));
                }
            }
        } else {
            // Without history, the selection is the single pair.
            temp.add(mOb.tStart);
            temp.add(mOb.tEnd);
        }

        if (temp.size() % 2 == 0) {
            mBreakpoint.add(temp);
            return true;
        } else {
            Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Rebuilds the preview from the active selection: player and timeline are reset, mStart
     * becomes the first breakpoint, and each usable pair becomes its own scene with a trimmed copy
     * of the media; empty history returns before any reset.
     */
    private void build() {
        if (mBreakpoint.size() <= 0) {
            return;
        }
        mMediaPlayer.reset();
        mVirtualVideo.reset();
        ArrayList<Float> temp2 = mBreakpoint.get(mBreakpoint.size() - 1);
        mStart = temp2.get(0);
        for (int i = 0; i < temp2.size(); i++) {
            // The ++i inside the test moves to the pair's end, and the loop's i++ then moves to
            // the next pair's start. Pairs whose start is not below their end, or shorter than 0.1
            // s (e.g. 5 to 5.05), are skipped.
            if (temp2.get(i) >= temp2.get(++i) || Math.abs(temp2.get(i) - temp2.get(i - 1)) < 0.1) {
            } else {
                // The crop is written onto mMediaObject first, so each copy carries the current
                // crop rectangle.
                fixClipVideo();
                MediaObject clip = new MediaObject(mMediaObject);
                clip.setTimeRange(temp2.get(i - 1), temp2.get(i));
                Scene scene = VirtualVideo.createScene();
                scene.addMedia(clip);
                mVirtualVideo.addScene(scene);
            }
        }
        mMediaPlayer.setAutoRepeat(true);
        try {
            mVirtualVideo.build(mMediaPlayer);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes a crop only for video media, and only when the overlay has a non-empty image
     * rectangle, which needs a bitmap to be shown.
     */
    private void fixClipVideo() {
        if (mClipImageView == null) {
            return;
        }
        if (mMediaObject != null && mMediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            RectF mMatrixRectF = mClipImageView.getMatrixRectF();
            if (mMatrixRectF.isEmpty()) {
                return;
            }
            clipVideo(mMatrixRectF, mClipImageView.getClipBorder());
        }
    }

    /**
     * 加载缩略图集合
     */
    private void loadThumb() {
        // Thumbnails come from their own VirtualVideo, one scene per pair, and use the player's
        // current video aspect.
        VirtualVideo thumbVideo = new VirtualVideo();
        ArrayList<Float> temp = mBreakpoint.get(mBreakpoint.size() - 1);
        for (int i = 0; i < temp.size(); i++) {
            MediaObject clip = new MediaObject(mMediaObject);
            // temp.get(i++) reads the pair's start and temp.get(i) its end, so each iteration
            // consumes one pair.
            clip.setTimeRange(temp.get(i++), temp.get(i));
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(clip);
            thumbVideo.addScene(scene);
        }
        float ratio1 = (mMediaPlayer.getVideoWidth() + 0f) / mMediaPlayer.getVideoHeight();
        mThumbNailView.recycle(true);
        mThumbNailView.setVirtualVideo(ratio1, thumbVideo);
        mThumbNailView.setStartThumb();
    }

    /**
     * Range-bar values are scaled by speed before conversion for the r and t fields, and t also
     * adds mStart; start 2000 at speed 2 gives 4000 for rStart, and tStart adds mStart to that
     * converted value.
     */
    private void prepareMedia(long start, long end) {
        if (mMediaObject == null || mOb == null) {
            return;
        }
        mOb.nStart = Utils.ms2s(start);
        mOb.nEnd = Utils.ms2s(end);
        float speed = mMediaObject.getSpeed();

        mOb.rStart = Utils.ms2s((int) (start*speed));
        mOb.rEnd = Utils.ms2s((int) (end*speed));

        mOb.tStart = Utils.ms2s((int) (start*speed)) + mStart;
        mOb.tEnd = Utils.ms2s((int) (end*speed)) + mStart;
        onTrimText(start, end);
    }

    /**
     * Negative values are clamped to 0 before the duration and edge labels are formatted.
     */
    private void onTrimText(long start, long end) {
        mTvTrimDuration.setTextColor(Color.parseColor(CustomizeColor.interceptTrimtextColor));
        mTvTrimDuration.setText(getString(R.string.veliteuisdk_to_intercept) + "" + getTime((int) Math.max(0L, end - start)));
        mTvMax.setText(getTime((int) Math.max(0L, end)) + "");
        mTvMin.setText(getTime((int) Math.max(0L, start)) + "");
    }

    /**
     * Negative times are shown as 0.
     */
    @Override
    public String getTime(int time) {
        return DateTimeUtils.stringForMillisecondTime(Math.max(0, time), true, true);
    }

    /**
     * Code of the last pressed thumb, as listed in beginTouch; it is reset to 0 when playback
     * passes the selection end.
     */
    private int m_nCurrentThumbPressed;

    private void playOrPause() {
        if (mMediaPlayer.isPlaying()) {
            pauseVideo();
        } else {
            // After the max thumb was used, playback starts 3000 before the selection end, or at 0
            // if that would be negative (max 10000 starts at 7000); after the min thumb it starts
            // at the selection start.
            switch (m_nCurrentThumbPressed) {
                case 2:
                    if ((mRangeSeekBar.getSelectedMaxValue() - 3000) > 0) {
                        seekTo(mRangeSeekBar.getSelectedMaxValue() - 3000);
                    } else {
                        seekTo(0);
                    }

                    break;
                case 1:
                    seekTo(mRangeSeekBar.getSelectedMinValue());

                    break;
            }
            mRangeSeekBar.drawDottedline(0);
            playVideo();
        }
    }

    private void playVideo() {
        // While a snapshot exists, the preview is rebuilt at most once every 2000 ms, which
        // reapplies the crop through build().
        if (mOriginalBitmap != null) {
            if (System.currentTimeMillis() - nLastTime > 2000) {
                nLastTime = System.currentTimeMillis();
                build();
            }
        }
        // Seeks to the current position before starting.
        float sec = mMediaPlayer.getCurrentPosition();
        mMediaPlayer.seekTo(sec);
        mRangeSeekBar.setPlayingStatus(true);
        startPlayer();
        mBtnPlay.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_pause);
    }

    /**
     * The crop overlay is hidden during playback, and pauseVideo() shows it again.
     */
    private void startPlayer(){
        mMediaPlayer.start();
        mClipImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Wall-clock milliseconds of the last rebuild triggered from playVideo().
     */
    long nLastTime;

    private void pauseVideo() {
        // Does nothing while the volume panel is open; otherwise the overlay and play icon are
        // reset even if playback was already paused.
        if ($(R.id.rlVolume).getVisibility() == View.VISIBLE) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mRangeSeekBar.setPlayingStatus(false);
            mMediaPlayer.pause();
        }
        mClipImageView.setVisibility(View.VISIBLE);
        mBtnPlay.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_play);
    }

    private void seekTo(long time) {

        // Takes range-bar milliseconds and passes them to the player converted.
        mMediaPlayer.seekTo(Utils.ms2s(time));

    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation: the cancel button only closes the dialog, and confirm
        // finishes without a result.
        onShowAlert();
    }

    private void onShowAlert() {
        SysAlertDialog.createAlertDialog(this, getString(R.string.veliteuisdk_dialog_tips), getString(R.string.veliteuisdk_cancel_all_changed), getString(R.string.veliteuisdk_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        }, getString(R.string.veliteuisdk_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                ClipVideoImgActivity.this.finish();
            }
        }, false, null).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMediaPlayer != null) {
            pauseVideo();
        }
        // With more than one stored selection, mOb's current range is folded into the history
        // again by intercept().
        if (mBreakpoint.size() > 1) {
            intercept();
        }
    }

    @Override
    protected void onDestroy() {
        // Player, thumbnail view and snapshot bitmap are released before the superclass call.
        if (mMediaPlayer != null) {
            mMediaPlayer.cleanUp();
            mMediaPlayer = null;
        }

        if (mThumbNailView != null) {
            mThumbNailView.recycle();
            mThumbNailView = null;
        }
        if (mOriginalBitmap != null) {
            mOriginalBitmap.recycle();
        }

        super.onDestroy();
    }

    private void setImageAndClipParams() {
        // Reads the EXIF rotation, decodes bounds only, picks a power-of-two sample against the
        // clip border width, decodes in RGB_565 and rotates; the unrotated bitmap is recycled when
        // a new one was made.
        mClipImageView.post(() -> {
            mClipImageView.setMaxOutputWidth(mMaxWidth);
            mDegree = readPictureDegree(mInput);
            boolean needSwapXY = false;
            if (mDegree == 90 || mDegree == 270)
                needSwapXY = true;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            RUtils.decodeFile(ClipVideoImgActivity.this, mInput, options);
            mSourceWidth = options.outWidth;
            mSourceHeight = options.outHeight;

            // For 90 or 270 degrees the image shows sideways, so the source height becomes the
            // displayed width.
            mSampleSize = findBestSample(needSwapXY ? options.outHeight : options.outWidth,
                    mClipImageView.getClipBorder().width());
            options.inJustDecodeBounds = false;
            options.inSampleSize = mSampleSize;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = RUtils.decodeFile(ClipVideoImgActivity.this, mInput, options);
            if (mDegree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(mDegree);
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                if (rotatedBitmap != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = rotatedBitmap;
            }
            mClipImageView.setImageBitmap(bitmap);
        });
    }

    /**
     * Halves half the source width while it exceeds maxSize, doubling the sample each time. Source
     * 4000 with max 800 goes 2000, 1000, 500 and returns 4, and any source up to twice maxSize
     * returns 1.
     */
    private static int findBestSample(int sourceW, int maxSize) {
        int needSize = sourceW / 2;
        int sample = 1;
        while (needSize > maxSize) {
            needSize /= 2;
            sample *= 2;
        }
        return sample;
    }

    /**
     * Returns 0 for a normal, missing or flipped orientation, and also when the file cannot be
     * read.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;

                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }


    /**
     * Crops and saves a JPEG at quality 90 in the background, then returns the output path under
     * "edit_result" with code 2028. A save exception is only logged and the result is still
     * returned, and without an output path the screen closes with no result.
     */
    private void clipImage() {
        if (mOutput != null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    Bitmap bmp = createClippedBitmap();
                    try {
                        BitmapUtils.saveBitmapToFile(bmp, false, 90, mOutput);

                        if (!bmp.isRecycled()) {
                            bmp.recycle();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    mDialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("edit_result", mOutput);
                    setResult(2028, intent);
                    finish();
                }
            }.execute();
        } else {
            finish();
        }
    }

    private Bitmap createClippedBitmap() {
        // A preview decoded at full scale can be cropped directly by the overlay.
        if (mSampleSize <= 1) {
            return mClipImageView.clip();
        }
        float[] values = mClipImageView.getClipMatrixValues();
        float scale = values[Matrix.MSCALE_X];
        float dx = values[Matrix.MTRANS_X];
        float dy = values[Matrix.MTRANS_Y];
        Rect clipBorder = mClipImageView.getClipBorder();
        // Converts the crop border to source pixels by removing the translation, dividing by the
        // display scale and multiplying by the sample; left 100, dx 20, scale 0.5 and sample 4
        // give 640.
        float newLeft = (clipBorder.left - dx) / scale * mSampleSize;
        float newTop = (clipBorder.top - dy) / scale * mSampleSize;
        float newWidth = clipBorder.width() / scale * mSampleSize;
        float newHeight = clipBorder.height() / scale * mSampleSize;
        float newRight = newLeft + newWidth;
        float newBottom = newTop + newHeight;
        Rect realRect = getRealRect(new RectF(newLeft, newTop, newRight, newBottom));
        BitmapFactory.Options options = new BitmapFactory.Options();

        Matrix matrix = new Matrix();
        matrix.setRotate(mDegree);

        // When the crop is wider than a positive maxWidth, the region decodes subsampled and is
        // then scaled to fit; width 3000 with max 1000 gives sample 2 and scale 1000/1500, so the
        // output is 1000 wide.
        int outputW = mMaxWidth;
        if (outputW > 0 && newWidth > outputW) {
            options.inSampleSize = findBestSample((int) newWidth, outputW);
            float s = outputW / (newWidth / options.inSampleSize);
            matrix.postScale(s, s);
        }
        BitmapRegionDecoder decoder = null;
        try {
            decoder = BitmapRegionDecoder.newInstance(mInput, false);
            Bitmap bitmap = decoder.decodeRegion(realRect, options);
            // The overlay's bitmap is cleared before the rotated, scaled bitmap is returned.
            recycleImageViewBitmap();
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        } catch (Exception e) {
            // Any decode failure falls back to the overlay's own crop of the subsampled preview.
            return mClipImageView.clip();
        } finally {
            if (decoder != null && !decoder.isRecycled()) {
                decoder.recycle();
            }
        }
    }

    /**
     * Maps a rectangle in displayed orientation back to unrotated source pixels; at 90 degrees
     * with source height 3000, (100,200,500,600) becomes (200,2500,600,2900).
     */
    private Rect getRealRect(RectF rectF) {
        switch (mDegree) {
            case 90:
                return new Rect((int) rectF.top, (int) (mSourceHeight - rectF.right),
                        (int) rectF.bottom, (int) (mSourceHeight - rectF.left));
            case 180:
                return new Rect((int) (mSourceWidth - rectF.right), (int) (mSourceHeight - rectF.bottom),
                        (int) (mSourceWidth - rectF.left), (int) (mSourceHeight - rectF.top));
            case 270:
                return new Rect((int) (mSourceWidth - rectF.bottom), (int) rectF.left,
                        (int) (mSourceWidth - rectF.top), (int) rectF.right);
            default:
                return new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        }
    }

    private void recycleImageViewBitmap() {
        // Posted, because it is called from the background crop task and the view must change on
        // the UI thread.
        mClipImageView.post(new Runnable() {
            @Override
            public void run() {
                mClipImageView.setImageBitmap(null);
            }
        });
    }


    /**
     * Creates the shared options on first use, so callers can chain setters before launching or
     * reading them.
     */
    public static ClipOptions prepare() {
        if (clipOptions == null) {
            clipOptions = new ClipOptions();
        }
        return clipOptions;
    }

    /**
     * Fluent holder for crop settings, written to extras under the same keys that createFromBundle
     * reads back.
     */
    public static class ClipOptions {
        private int aspectX;
        private int aspectY;
        private int maxWidth;
        private String tip;
        private String inputPath;
        private String outputPath;

        /**
         * Instances come only from prepare() and createFromBundle().
         */
        private ClipOptions() {
        }
        /**
         * 裁剪框的宽高比。
         */
        public ClipOptions aspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        /**
         * Height part of the crop box ratio set by aspectX.
         */
        public ClipOptions aspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        /**
         * A value of 0 or less leaves the crop at its region size in createClippedBitmap().
         */
        public ClipOptions maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public ClipOptions tip(String tip) {
            this.tip = tip;
            return this;
        }

        public ClipOptions inputPath(String inputPath) {
            this.inputPath = inputPath;
            return this;
        }

        public ClipOptions outputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public int getAspectX() {
            return aspectX;
        }

        public int getAspectY() {
            return aspectY;
        }

        public int getMaxWidth() {
            return maxWidth;
        }

        public String getTip() {
            return tip;
        }

        public String getInputPath() {
            return inputPath;
        }

        public String getOutputPath() {
            return outputPath;
        }

        public void startImgForResult(Activity activity, int requestCode) {
            // Throws IllegalArgumentException when either path is empty; requestCode also becomes
            // the "codetype" extra, so 2028 opens image mode.
            checkValues();
            Intent intent = new Intent(activity, ClipVideoImgActivity.class);
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
            intent.putExtra("maxWidth", maxWidth);
            intent.putExtra("tip", tip);
            intent.putExtra("inputPath", inputPath);
            intent.putExtra("outputPath", outputPath);
            intent.putExtra("codetype", requestCode);
            activity.startActivityForResult(intent, requestCode);
        }

        public void startVideoForResult(Activity activity, int requestCode, Scene scene) {
            // No path checks are made here, and any request code other than 2028 opens video mode
            // with the passed scene.
            Intent intent = new Intent(activity, ClipVideoImgActivity.class);
            intent.putExtra("codetype", requestCode);
            intent.putExtra("intent_extra_scene", scene);
            activity.startActivityForResult(intent, requestCode);
        }

        private void checkValues() {
            if (TextUtils.isEmpty(inputPath)) {
                throw new IllegalArgumentException("The input path could not be empty");
            }
            if (TextUtils.isEmpty(outputPath)) {
                throw new IllegalArgumentException("The output path could not be empty");
            }
        }

        public static ClipOptions createFromBundle(Intent bundle) {
            // Missing extras give aspect 1:1, maxWidth 0 and null strings.
            ClipOptions options = new ClipOptions();
            options.aspectX(bundle.getIntExtra("aspectX", 1))
                    .aspectY(bundle.getIntExtra("aspectY", 1))
                    .maxWidth(bundle.getIntExtra("maxWidth", 0))
                    .tip(bundle.getStringExtra("tip"))
                    .inputPath(bundle.getStringExtra("inputPath"))
                    .outputPath(bundle.getStringExtra("outputPath"));
            return options;
        }
    }

}
