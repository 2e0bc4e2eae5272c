/*
 * Lets the user pick a fixed-length segment of one video (or adjust a single image), reposition
 * its shown region, rotate it and crop it, then returns the result to the caller. newInstance
 * packs the media, segment length, original media, preview aspect and container size into an
 * Intent. initIntent checks them, derives the crop aspect and normalized starting rectangles, and
 * wraps a reset copy of the media in a one-item scene list that nearly every callback reads. After
 * layout, init loads the player, the thumbnail strip moves the segment start and playback loops
 * inside it. onSure maps the crop view's rectangles back to the original media's coordinates and
 * returns them.
 */
package com.pelvovik.activity;

import com.dalrivio.publik.BaseActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoListener;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.edit.FixedInterceptionView;
import com.pelvovik.ui.edit.ProportionalCropView;
import com.pelvovik.ui.edit.ThumbHorizontalScrollView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.utils.EditThreadPoolUtils;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionLiteObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements VideoListener so the thumbnail strip can ask for position, duration and playing
 * state; getParamHandler returns null here.
 */
public class InterceptAndCropActivity extends BaseActivity implements VideoListener {
    /**
     * Keys shared by newInstance and initIntent; the result Intent built in onSure uses its own
     * literal keys.
     */
    private static final String MEDIA = "media";
    private static final String MEDIA_ORIGINAL = "media_original";
    private static final String TRIM_TIME = "trim_time";
    private static final String PREVIEW_ASP = "preview_asp";
    private static final String CONTAINER_WIDTH = "container_width";
    private static final String CONTAINER_HEIGHT = "container_height";

    private VirtualVideo mVirtualVideo;
    private VirtualVideoView mVirtualVideoView;

    private FixedInterceptionView mFivViw;
    private ThumbHorizontalScrollView mHsvThumb;
    private ThumbNailLineGroup mNailLine;

    private ImageView mBtnPlay;

    private RelativeLayout mLlIntercept;
    private LinearLayout mLlVolume;

    private TextView mTvProgress;

    private RelativeLayout mRlVideo;

    private ProportionalCropView mPcvView;

    //片段开始时间
    private int mTrimStart;

    //片段时长
    private int mTrimTime;

    //视频总时长
    private int mDuration;

    //进入前的单位缩略图时长，退出时恢复
    private float mItemTime;

    //原始媒体
    private MediaObject mMediaOriginal;
    //原始展示区域数据
    private RectF mOldShowRectF;
    //原始裁剪区域数据
    private RectF mOldCropRectF;

    /**
     * Set in init: true for video, false for an image; it gates playback, thumbnail loading and
     * the play button.
     */
    private boolean mShowNailLine = true;

    //预览容器
    private int mContainerWidth;
    /**
     * Both must be greater than 1 or initIntent closes the page; they turn normalized rectangles
     * into pixels so a rotation keeps the real proportions.
     */
    private int mContainerHeight;

    //播放器首次准备完成的时间
    private long mFirstTime = 0;

    /**
     * The context is cast to Activity, so it must be one; the result comes back through
     * onActivityResult with REQUEST_MEDIA, and trimTime is in milliseconds.
     */
    public static void newInstance(Context context, MediaObject mediaObject,
                                   int trimTime, MediaObject mediaOriginal, float asp, int containerWidth, int containerHeight, int REQUEST_MEDIA) {
        Intent intent = new Intent(context, InterceptAndCropActivity.class);
        intent.putExtra(MEDIA, mediaObject);
        intent.putExtra(TRIM_TIME, trimTime);
        intent.putExtra(MEDIA_ORIGINAL, mediaOriginal);
        intent.putExtra(PREVIEW_ASP, asp);
        intent.putExtra(CONTAINER_WIDTH, containerWidth);
        intent.putExtra(CONTAINER_HEIGHT, containerHeight);
        ((Activity) context).startActivityForResult(intent, REQUEST_MEDIA);
        ((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mItemTime is saved before initIntent so every exit path can restore it; when initIntent
        // returns true it has already called finish, and the views are never set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intercept_and_crop);
        mItemTime = EditValueUtils.ITEM_TIME;
        if (initIntent())
            return;
        initView();
        init();
    }

    //预览比例
    private float mPreviewAsp;
    //裁剪比例
    private float mCropAsp;

    //场景列表
    private final ArrayList<Scene> mSceneList = new ArrayList<>();

    /**
     * @return 是否关闭当前页面
     */
    private boolean initIntent() {
        Intent intent = getIntent();
        MediaObject media = intent.getParcelableExtra(MEDIA);
        if (null == media) {
            finish();
            return true;
        }

        // Seconds are converted to milliseconds; the segment length defaults to the
        // speed-independent duration unless TRIM_TIME overrides it.
        mTrimStart = Utils.s2ms(media.getTrimStart());
        mTrimTime = Utils.s2ms(media.getDurationNoneSpeed());
        mTrimTime = intent.getIntExtra(TRIM_TIME, mTrimTime);
        mMediaOriginal = intent.getParcelableExtra(MEDIA_ORIGINAL);
        mPreviewAsp = intent.getFloatExtra(PREVIEW_ASP, 0);
        // The defaults of 1 make missing extras fail the data check below.
        mContainerWidth = intent.getIntExtra(CONTAINER_WIDTH, 1);
        mContainerHeight = intent.getIntExtra(CONTAINER_HEIGHT, 1);

        //数据错误
        if (null == mMediaOriginal || mContainerWidth <= 1 || mContainerHeight <= 1) {
            finish();
            return true;
        }

        //获取原始数据裁剪比例
        RectF rectF = mMediaOriginal.getClipRectF();
        // Crop aspect priority is the clip rect's ratio, then the show rect's ratio times the
        // preview aspect (the show rect is normalized to the preview), then the pixel size; e.g. a
        // show rect 0.5 wide and 1 high with preview aspect 16/9 gives 0.889.
        if (null != rectF && !rectF.isEmpty())
            mCropAsp = rectF.width() / rectF.height();
        else {
            rectF = mMediaOriginal.getShowRectF();
            if (null != rectF && !rectF.isEmpty())
                mCropAsp = rectF.width() / rectF.height() * mPreviewAsp;
            else
                mCropAsp = 1f * mMediaOriginal.getWidth() / mMediaOriginal.getHeight();
        }

        //原始媒体角度
        int oldAngle = mMediaOriginal.getShowAngle();


        // From here rectF is the incoming media's show rect, compared against the original media's
        // show rect.
        rectF = media.getShowRectF();
        //初始化展示区域数据
        if (null != rectF && !rectF.isEmpty()) {
            RectF rectF1 = mMediaOriginal.getShowRectF();
            //角度变化
            int offsetAngle = media.getShowAngle() - oldAngle;
            //转换为 0 90 180 270
            offsetAngle = offsetAngle / 90;
            // Integer division truncates toward zero, so the difference snaps to a multiple of 90:
            // 190 becomes 90, and -90 stays -90.
            offsetAngle = offsetAngle * 90;
            //角度变化后的坐标
            if (offsetAngle % 180 != 0 && null != rectF1) {
                //将坐标转换 未除以预览尺寸
                rectF1.set(rectF1.left * mContainerWidth,
                        rectF1.top * mContainerHeight,
                        rectF1.right * mContainerWidth,
                        rectF1.bottom * mContainerHeight);
                // Rotation is done in pixels because normalized x and y use different scales; with
                // a 1000x500 container the rect 0,0,1,1 rotated by 90 becomes 0.25,-0.5,0.75,1.5
                // after normalizing back.
                Matrix matrix = new Matrix();
                matrix.postRotate(offsetAngle, rectF1.centerX(), rectF1.centerY());
                matrix.mapRect(rectF1, rectF1);

                rectF1.set(rectF1.left / mContainerWidth,
                        rectF1.top / mContainerHeight,
                        rectF1.right / mContainerWidth,
                        rectF1.bottom / mContainerHeight);
            }

            // When the rectangles are equal, mOldShowRectF stays null; otherwise the new rect is
            // re-expressed relative to the original show rect, or, when that is missing or full
            // size, relative to the original clip area.
            if (!rectF.equals(rectF1)) {
                //转裁剪时
                if (null == rectF1 || rectF1.isEmpty() || (rectF1.width() == rectF1.height() && rectF1.width() == 1)) {

                    // The original has no partial show rect, so its clip rect decides where the
                    // picture sat inside the preview.
                    rectF1 = mMediaOriginal.getClipRectF();
                    if (null != rectF1 && !rectF1.isEmpty()) {
                        //视频裁剪区域
                        float asp = rectF1.width() / rectF1.height();
                        // A zero preview aspect falls back to the clip aspect, which makes w equal
                        // 1 and the offset 0.
                        if (mPreviewAsp == 0)
                            mPreviewAsp = asp;
                        //视频裁剪区域匹配到预览页
                        if (asp > mPreviewAsp) {
                            // A clip wider than the preview fills the width and is centered
                            // vertically with height fraction w; subtracting the offset and
                            // dividing by w undoes that, e.g. preview 1, clip 2 gives w 0.5, r
                            // 0.25, and top 0.25 maps to 0.
                            float  w = mPreviewAsp / asp;
                            float r = (1 - w) / 2f;
                            mOldShowRectF = new RectF(rectF.left ,(rectF.top - r) / w, rectF.right , (rectF.bottom - r) / w);
                        } else {
                            // Otherwise the clip fills the height and is centered horizontally;
                            // the same undo is applied to x.
                            float  w = asp / mPreviewAsp;
                            float r = (1 - w) / 2f;
                            mOldShowRectF = new RectF((rectF.left - r) / w, rectF.top, (rectF.right - r) / w, rectF.bottom);
                        }
                    }

                } else {
                    //展示坐标变化
                    mOldShowRectF = new RectF((rectF.left - rectF1.left) / rectF1.width(), (rectF.top - rectF1.top) / rectF1.height(),
                            (rectF.right - rectF1.left) / rectF1.width(), (rectF.bottom - rectF1.top) / rectF1.height());
                }
            }
        }

        // The clip rect is stored as fractions of the media's pixel width and height.
        if ((rectF = media.getClipRectF()) != null && !rectF.isEmpty()) {
            //裁剪被除以宽高然后再赋值
            mOldCropRectF = new RectF(rectF.left / media.getWidth(),
                    rectF.top / media.getHeight(),
                    rectF.right / media.getWidth(),
                    rectF.bottom / media.getHeight());
        }

        //重置
        media = media.copy();
        // Editing works on media.copy(); clip, time range, speed, alpha and timeline are reset so
        // the preview shows the whole source at normal speed.
        media.setClipRectF(null);
        //恢复入点出点
        media.setTimeRange(0, 0);
        media.setSpeed(1);
        media.setAlpha(1.f);
        media.setTimelineRange(0, 0);
        // The working media keeps only the angle change from the original, snapped to 90; onSure
        // adds the original angle back.
        oldAngle = media.getShowAngle() - oldAngle;
        oldAngle = oldAngle / 90;
        oldAngle = oldAngle * 90;
        media.setShowAngle(oldAngle);
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(media);
        mSceneList.add(scene);
        // Full source length in milliseconds; onPlayerPrepared replaces it with the built video's
        // duration.
        mDuration = Utils.s2ms(media.getDuration());
        return false;
    }

    /**
     * 1 是否显示单幅画面
     */
    private void init() {
        EditThreadPoolUtils.getInstance().init();
        MediaObject mediaObject = mSceneList.get(0).getAllMedia().get(0);
        //图片
        if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            // Images hide the trimming strip, volume and play button, and mShowNailLine false
            // turns off playback toggles.
            mLlIntercept.setVisibility(View.GONE);

            mLlVolume.setVisibility(View.GONE);
            mBtnPlay.setVisibility(View.GONE);
            mShowNailLine = false;
        } else {
            mFivViw.setShadowColor(Color.parseColor("#cc101010"));
            // Posted so the view is measured; its item time is stored globally and restored from
            // mItemTime on exit, and the strip inset is twice getLeftValue, as in setThumbWidth.
            mFivViw.post(() -> {
                float itemTime = mFivViw.init(mTrimTime);
                EditValueUtils.setItemTime(itemTime);
                mNailLine.setScreenWidth((int) (mFivViw.getLeftValue() * 2));
                mNailLine.zoomChange();
            });
            mShowNailLine = true;
            // Sizes the strip with the source duration right away, before the posted block runs.
            setThumbWidth(mDuration);
            mNailLine.setSceneList(mSceneList);
        }
        mPcvView.setShadowColor(Color.parseColor("#99101010"));
        // The preview aspect needs the measured size of rl_video, so loading waits until after
        // layout.
        mRlVideo.post(() -> {
            mAsp = 1f * mRlVideo.getWidth() / mRlVideo.getHeight();
            loadVideo();
        });
    }

    private void initView() {
        $(R.id.ivCancel).setOnClickListener(v -> onBackPressed());
        $(R.id.ivSure).setOnClickListener(v -> onSure());

        mLlIntercept = (RelativeLayout) $(R.id.ll_intercept);

        mFivViw = (FixedInterceptionView) $(R.id.fiv);

        mHsvThumb = (ThumbHorizontalScrollView) $(R.id.hsv_timeline);
        mNailLine = (ThumbNailLineGroup) $(R.id.thumbnail);

        mTvProgress = (TextView) $(R.id.tv_trim_time);
        // Shows the starting values as soon as the text view exists.
        showProgress();
        mRlVideo = (RelativeLayout) $(R.id.rl_video);

        mVirtualVideoView = (VirtualVideoView) $(R.id.vvp_video);
        // Any touch up or down pauses; while paused, scrolling moves the segment start and seeks
        // there.
        mHsvThumb.setScrollViewListener((left, upDown, appTouch) -> {
            if (upDown)
                onVideoPause();
            // The start follows the strip only once the player was prepared over 3000 ms ago or
            // the new position is within 3000 ms of the current start; before preparation
            // mFirstTime is 0, so only small moves count.
            if (!isPlaying()) {
                //播放器准备完成超过3秒后 或 偏移小于3秒时 更新开始时间
                if ((mFirstTime > 0 && (System.currentTimeMillis() - mFirstTime > 3000) )|| Math.abs(mHsvThumb.getProgress() - mTrimStart) < 3000)
                    mTrimStart = mHsvThumb.getProgress();
                // Keeps the segment inside the video and resyncs the strip: duration 10000, length
                // 3000 and start 8000 give start 7000.
                if (mTrimStart + mTrimTime > mDuration) {
                    mTrimStart = mDuration - mTrimTime;
                    onSeekTo(mTrimStart, true);
                } else
                    onSeekTo(mTrimStart, false);
                // appTouch selects startLoadPictureSeek; other scrolls call startLoadPicture(2).
                if (appTouch)
                    mNailLine.startLoadPictureSeek();
                else
                    mNailLine.startLoadPicture(2);
                // Progress within the segment resets because playback restarts at its start.
                mFivViw.setProgress(0);
                showProgress();
                notifyPosition(getCurrentPosition());
            }
        });
        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            // The crop view is set up only on the first prepare, even if the player prepares
            // again.
            boolean first = true;

            @Override
            public void onPlayerPrepared() {
                //首次加载视频初始化一遍
                if (first) {
                    // Posted so the crop view has its size; init returns the show rect applied to
                    // the media.
                    mPcvView.post(() -> {
                        MediaObject mediaObject = mSceneList.get(0).getAllMedia().get(0);
                        mediaObject.setShowRectF(mPcvView.init(mCropAsp, mOldCropRectF, mOldShowRectF, mediaObject));
                        mediaObject.refresh();
                    });
                }
                first = false;
                if (mShowNailLine) {
                    // Takes the real duration, resizes the strip, seeks to the start with strip
                    // sync and stamps mFirstTime for the 3000 ms rule.
                    mDuration = Utils.s2ms(mVirtualVideo.getDuration());
                    setThumbWidth(mDuration);
                    mNailLine.startLoadPicture(mSceneList);
                    onSeekTo(mTrimStart, true);
                    mFirstTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onGetCurrentPosition(float position) {
                // Loops the segment: start 2000, length 3000 and position 5200 seek back to 2000;
                // before the start it seeks forward with strip sync. Progress is relative to the
                // start.
                if (mShowNailLine) {
                    mNailLine.startLoadPicture(1);
                    int time = Utils.s2ms(position);
                    if (time < mTrimStart)
                        onSeekTo(mTrimStart, true);
                    else if (time > mTrimStart + mTrimTime)
                        onSeekTo(mTrimStart, false);
                    mFivViw.setProgress(time - mTrimStart);
                    notifyPosition(time);
                }
            }

            @Override
            public void onPlayerCompletion() {

            }
        });

        mNailLine.setBase(true);
        // Most callbacks do nothing; the scene list, scroll view, seek and position listeners are
        // the parts used here.
        mNailLine.setListener(new ThumbNailLineGroup.OnThumbNailListener() {
            @Override
            public boolean isShowMenu() {
                return true;
            }

            @Override
            public void onSaveDraft(int index) {

            }

            @Override
            public MediaObject getEnding() {
                return null;
            }

            @Override
            public boolean isCanvasCover() {
                return false;
            }

            @Override
            public void onTransition(int i) {
            }

            @Override
            public void onScene(int i) {

            }

            @Override
            public void onLoad(int index, boolean isOver) {
            }

            @Override
            public List<Scene> getSceneList() {
                return mSceneList;
            }

            @Override
            public void onSaveMediaStep(String draw, int index) {

            }

            @Override
            public int getIndexStartTime(int index) {
                return 0;
            }

            @Override

            public void onLongBegin(int oldIndex) {

                // A long press on the strip pauses playback.
                onVideoPause();
            }

            @Override
            public void onLongSort(int oldIndex, int newIndex) {
                onVideoPause();

            }

            @Override
            public void onLongUp(boolean isLongPress, int index) {

            }


            @Override
            public ThumbHorizontalScrollView getScroll() {
                return mHsvThumb;
            }

            @Override
            public void onSeekTo(int progress) {
                // Seeks the player without moving the strip.
                InterceptAndCropActivity.this.onSeekTo(progress, false);
            }

            @Override
            public void onMute(boolean mute) {
            }

            @Override
            public void registerPositionListener(PreviewPositionListener previewPositionListener) {
                // Listeners are keyed by hashCode, so registering the same one again replaces its
                // entry and removal uses the same key.
                if (mPositionListenerList != null)
                    mPositionListenerList.append(previewPositionListener.hashCode(), previewPositionListener);
            }

            @Override
            public void unregisterPositionListener(PreviewPositionListener previewPositionListener) {
                if (mPositionListenerList != null)
                    mPositionListenerList.remove(previewPositionListener.hashCode());
            }

            @Override
            public CaptionLiteObject getCover() {
                return null;
            }

            @Override
            public void onEnding() {

            }

            @Override
            public void onClickCover() {

            }
        });

        mPcvView = (ProportionalCropView) $(R.id.pcv);
        mPcvView.setListener(new ProportionalCropView.OnProportionalListener() {
            // Playing state is captured on touch down before pausing, so a tap resumes only if
            // playback was already paused.
            boolean isPlaying;

            @Override
            public void onDown() {
                isPlaying = isPlaying();
                onVideoPause();
            }

            @Override
            public void onClick() {
                if (mShowNailLine) {
                    if (isPlaying)
                        onVideoPause();
                    else
                        onVideoStart();
                }
            }

            @Override
            public void onChange(RectF rectF) {
                MediaObject mediaObject = mSceneList.get(0).getAllMedia().get(0);
                // Each crop view change is applied to the preview media at once.
                mediaObject.setShowRectF(rectF);
                mediaObject.refresh();
            }

            @Override
            public int getAngle() {
                MediaObject mediaObject = mSceneList.get(0).getAllMedia().get(0);
                int angle = mediaObject.getShowAngle();
                //转换为 0 90 180 270
                angle = angle / 90;
                angle = angle * 90;
                return angle;
            }

            @Override
            public int[] getMediaSize() {
                MediaObject mediaObject = mSceneList.get(0).getAllMedia().get(0);
                // Pixel size of the working media, as width then height.
                return new int[]{mediaObject.getWidth(), mediaObject.getHeight()};
            }
        });

        $(R.id.btn_rotate).setOnClickListener(v -> {
            MediaObject mediaObject = mSceneList.get(0).getAllMedia().get(0);
            int angle = mediaObject.getShowAngle();
            // Steps the relative angle by 90 and wraps, so 270 becomes 0 and -90 becomes 0.
            angle += 90;
            angle %= 360;
            mediaObject.setShowAngle(angle);
            mediaObject.refresh();
        });
        mLlVolume = (LinearLayout) $(R.id.ll_volume);

        ExtSeekBar2 bar = (ExtSeekBar2) $(R.id.bar_volume);
        bar.setHidePrompt();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags change the mix; the progress goes straight to the engine, and
                // loadVideo starts it at 0.
                if (fromUser && null != mVirtualVideo) {
                    mVirtualVideo.setOriginalMixFactor(progress);
                }
            }
        });

        mBtnPlay = (ImageView) $(R.id.btn_play);
        mBtnPlay.setOnClickListener(v -> {
            // The button starts playback only for video.
            if (mShowNailLine)
                onVideoStart();

        });
    }

    private void setThumbWidth(int duration) {
        //首尾多余宽度，保证滑动到中间
        int insetWidth = (int) (mFivViw.getLeftValue() * 2);
        mNailLine.setScreenWidth(insetWidth);
        //无视裁剪线条宽度
        int nailLength = (int) Math.ceil(duration * 1.f / Utils.s2ms(EditValueUtils.ITEM_TIME) * EditValueUtils.THUMB_WIDTH);
        mHsvThumb.setDuration(duration);
        mHsvThumb.setLineWidth(nailLength);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mNailLine.getLayoutParams();
        // Strip width is the video length in pixels plus both insets.
        layoutParams.width = insetWidth + nailLength;
        mNailLine.setLayoutParams(layoutParams);
    }

    /**
     * Stays 1 until rl_video is measured in init.
     */
    private float mAsp = 1;

    private void loadVideo() {
        if (null == mVirtualVideoView)
            return;
        // The engine is reused and reset on later loads; the view is always reset first.
        if (mVirtualVideo == null)
            mVirtualVideo = new VirtualVideo();
        else
            mVirtualVideo.reset();
        mVirtualVideoView.reset();
        mVirtualVideoView.setPreviewAspectRatio(mAsp);
        mVirtualVideo.setPreviewAspectRatio(mAsp);
        mVirtualVideoView.setBackgroundColor(Color.parseColor("#101010"));
        // Only the first scene is added, and original audio mixing starts at 0.
        mVirtualVideo.addScene(mSceneList.get(0));
        mVirtualVideo.setOriginalMixFactor(0);
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            // A failed build is only logged, so the preview stays empty.
            e.printStackTrace();
        }
    }

    private void showProgress() {
        // Format is start+length in seconds with two decimals: 1500 and 3000 ms give
        // "1.50s+3.00s".
        String text = String.format(Locale.CHINA, "%.2fs", Utils.ms2s(mTrimStart));
        text += "+" + String.format(Locale.CHINA, "%.2fs", Utils.ms2s(mTrimTime));
        mTvProgress.setText(text);
    }

    private void onSure() {
        // Item time is restored before returning, as in onBackPressed.
        EditValueUtils.setItemTime(mItemTime);
        //计算实际坐标
        Intent intent = new Intent();
        RectF[] rectFs = getCropData();
        intent.putExtra("show", rectFs[0]);
        intent.putExtra("crop", rectFs[1]);
        intent.putExtra("trim_start", Utils.ms2s(mTrimStart));
        // The relative angle plus the original angle, without wrapping, so it can exceed 360.
        intent.putExtra("angle", mSceneList.get(0).getAllMedia().get(0).getShowAngle() + mMediaOriginal.getShowAngle());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * @return show crop
     */
    private RectF[] getCropData() {
        // Index 0 is the show rect normalized to the preview and index 1 the crop rect; the crop
        // rect is returned as is.
        RectF[] rectFs = mPcvView.getCropRectF();
        RectF rectF;

        //原始数据比例
        int angle = mSceneList.get(0).getAllMedia().get(0).getShowAngle();
        RectF showRect = mMediaOriginal.getShowRectF();
        // The original show rect is rotated in pixels by the current relative angle, as in
        // initIntent.
        if (angle % 180 != 0 && null != showRect) {
            showRect.set(showRect.left * mContainerWidth,
                    showRect.top * mContainerHeight,
                    showRect.right * mContainerWidth,
                    showRect.bottom * mContainerHeight);
            Matrix matrix = new Matrix();
            matrix.postRotate(angle, showRect.centerX(), showRect.centerY());
            matrix.mapRect(showRect, showRect);

            showRect.set(showRect.left / mContainerWidth,
                    showRect.top / mContainerHeight,
                    showRect.right / mContainerWidth,
                    showRect.bottom / mContainerHeight);
        }

        // With no show rect from the crop view, the rotated original show rect is returned.
        if (rectFs[0] == null) {
            rectF = new RectF(showRect);
        } else if (null != showRect && !showRect.isEmpty()
                && !(showRect.width() == showRect.height() && showRect.width() == 1)) {
            // Maps the inner rect into the original show rect: with show 0.1 to 0.9, inner left
            // 0.5 becomes 0.5*0.8+0.1 = 0.5.
            rectF = new RectF(rectFs[0].left * showRect.width() + showRect.left,
                    rectFs[0].top * showRect.height() + showRect.top,
                    rectFs[0].right * showRect.width() + showRect.left,
                    rectFs[0].bottom * showRect.height() + showRect.top);
        } else {
            //zoom区域占比
            RectF rectF1 = mMediaOriginal.getClipRectF();
            // Reverses initIntent's centering: multiply by w and add the offset, so with preview 1
            // and clip 2, top 0 becomes 0.25.
            if (null != rectF1 && !rectF1.isEmpty()) {
                //视频裁剪区域
                float asp = rectF1.width() / rectF1.height();
                //视频裁剪区域匹配到预览页
                if (asp > mPreviewAsp){
                    float  w = mPreviewAsp / asp;
                    float offset = (1 - w) / 2f;
                    rectF = new RectF(rectFs[0].left ,rectFs[0].top * w + offset, rectFs[0].right , rectFs[0].bottom * w + offset);
                } else {
                    float  w = asp / mPreviewAsp;
                    float offset = (1 - w) / 2f;
                    rectF = new RectF(rectFs[0].left * w + offset, rectFs[0].top, rectFs[0].right * w + offset, rectFs[0].bottom);
                }
            } else
                rectF = new RectF(showRect);
        }

        return new RectF[]{rectF, rectFs[1]};

    }


    @Override
    public void onBackPressed() {
        // Restores the item time changed in init.
        super.onBackPressed();
        EditValueUtils.setItemTime(mItemTime);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback stops before the view and engine are released; the nulled fields make later
        // calls return early.
        stop();
        if (mVirtualVideoView != null) {
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
        if (mNailLine != null)
            mNailLine.recycler();
        EditThreadPoolUtils.getInstance().recycler();
    }

    private void onVideoStart() {
        if (null == mVirtualVideoView)
            return;
        int position = getCurrentPosition();

        // Within 100 ms of the end, the strip scrolls back to 0; seekAndScroll moves only the
        // strip, not the player.
        if (Math.abs(position - mDuration) < 100) {
            seekAndScroll(0);
        }
        mVirtualVideoView.start();
        mBtnPlay.setVisibility(View.GONE);
    }

    @Override
    public int getCurrentPosition() {
        // Milliseconds, or 0 once the view is released.
        if (null != mVirtualVideoView)
            return Utils.s2ms(mVirtualVideoView.getCurrentPosition());
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return null != mVirtualVideoView && mVirtualVideoView.isPlaying();
    }

    private void stop() {
        if (null != mVirtualVideoView && null != mVirtualVideo) {
            mVirtualVideoView.stop();
        }
    }

    @Override
    public void onVideoPause() {
        if (null == mVirtualVideoView)
            return;
        mVirtualVideoView.pause();
        // The play button reappears only for video.
        mBtnPlay.setVisibility(mShowNailLine ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    @Override
    public EditDataHandler getParamHandler() {
        return null;
    }

    @Override
    public void onSeekTo(int progress, boolean isAppTouch) {
        // The player position is clamped to 0..mDuration, but the strip gets the unclamped value,
        // which seekAndScroll only floors at 0.
        int position = Math.max(0, Math.min(progress, mDuration));
        if (null != mVirtualVideoView)
            mVirtualVideoView.seekTo(Utils.ms2s(position));
        if (isAppTouch)
            seekAndScroll(progress);
    }

    private void seekAndScroll(int progress) {
        progress = Math.max(0, progress);
        // Turns milliseconds into the strip's scroll offset.
        progress = mHsvThumb.getScrollX(progress);
        mHsvThumb.appScrollTo(progress, false);
    }

    private final SparseArray<PreviewPositionListener> mPositionListenerList = new SparseArray<>();

    /**
     * Sends a millisecond position to every registered listener.
     */
    private void notifyPosition(int progress) {
        if (null == mPositionListenerList)
            return;
        for (int i = 0; i < mPositionListenerList.size(); i++)
            mPositionListenerList.valueAt(i).onGetPosition(progress);
    }
}
