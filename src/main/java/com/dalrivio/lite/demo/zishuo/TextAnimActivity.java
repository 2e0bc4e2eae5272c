/*
 * Builds a preview and export of animated subtitles. Text nodes are measured one caption at a
 * time, given chained entrance and exit keyframes, and placed on a single-image scene with a
 * background and music. onCreate gates init on storage permissions, the aspect-ratio confirm
 * button builds the player, and the first prepare callback starts the measuring chain. measureSize
 * creates a caption, CaptionBroadcastReceiver waits for its status broadcast, records an AnimNode
 * and calls measureSize again for the next node; when all are done, loadAnim fills mWordList and
 * onRefresh rebuilds the video. The music, volume, subtitle and background panels share
 * mCurrentFragment and feed changes back through onRefresh or afreshLoad, while addDataSource
 * builds the same composition for preview and export.
 */
package com.dalrivio.lite.demo.zishuo;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvaza.Music;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.internal.LabelStatusUpdatedIntent;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.lite.demo.zishuo.bean.AnimNode;
import com.dalrivio.lite.demo.zishuo.bean.CanvasInfo;
import com.pelvovik.model.ExportInfo;
import com.dalrivio.lite.demo.zishuo.bean.MusicInfo;
import com.dalrivio.lite.demo.zishuo.bean.SubtitleAnim;
import com.dalrivio.lite.demo.zishuo.fragment.CanvasFragment;
import com.dalrivio.lite.demo.zishuo.fragment.MusicFragment;
import com.dalrivio.lite.demo.zishuo.fragment.SettingFragment;
import com.dalrivio.lite.demo.zishuo.fragment.SubtitleListFragment;
import com.dalrivio.lite.demo.zishuo.fragment.VolumeFragment;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.TextNode;
import com.pelvovik.utils.net.SubUtils;
import com.dalrivio.publik.ui.HighLightSeekBar;
import com.pelvovik.utils.CommonStyleUtils;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 字幕动画
 */
public class TextAnimActivity extends LiteBaseActivity {

    /**
     * Request code that ties the permission request in onCreate to the check in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSIONS = 1;
    private RelativeLayout mRlTitle;
    private FrameLayout mRlContainer;
    private PreviewFrameLayout mPlayerContainer;
    private FrameLayout mLlContainer;

    private ExportInfo mExportInfo = new ExportInfo();
    private VirtualVideo mVirtualVideo;
    private VirtualVideoView mVirtualVideoView;

    private TextView mBtnExportSize;
    private View mBgSetting;

    private ImageView mIvPlay;
    private TextView mTvCurrentTime;
    private TextView mTvTotalTime;
    private HighLightSeekBar mSbPosition;
    private RelativeLayout mRlSetting;
    private Drawable mDrawableUp;
    private Drawable mDrawableDown;
    private SettingFragment mSettingFragment;
    /**
     * Preview width-to-height ratio, 9:16 until the user confirms another; it also selects the
     * canvas background media and feeds the export config.
     */
    private float mPreViewAsp = 9 / 16f;
    private View mMask;
    private CheckBox mCbZoom;

    /**
     * Duration read from TempZishuoParams. It is the intrinsic duration of the scene image and,
     * after s2ms, the upper timeline bound for new subtitles.
     */
    private float mDuration = 0;
    private MusicInfo mMusicInfo;

    /**
     * Background settings, starting as black; addDataSource reads them each time the scene is
     * built.
     */
    private CanvasInfo mCanvasInfo = new CanvasInfo(Color.BLACK);
    /**
     * Music handed over through TempZishuoParams; its mix factor is the first value in the volume
     * panel.
     */
    private final ArrayList<Music> mMusicList = new ArrayList<>();
    /**
     * Finished subtitles, one per AnimNode after loadAnim. addDataSource adds each caption to the
     * video, and the subtitle panel edits this list in place.
     */
    private final ArrayList<WordInfoExt> mWordList = new ArrayList<>();
    /**
     * Copies of the first mWordList result that holds more than one entry; the subtitle panel's
     * onReduction restores them.
     */
    private final ArrayList<WordInfoExt> mBackupList = new ArrayList<>();
    /**
     * Measured nodes gathered by CaptionBroadcastReceiver during the measuring chain and consumed
     * by loadAnim.
     */
    private final ArrayList<AnimNode> mAnimNodeList = new ArrayList<>();
    private final ArrayList<TextNode> mTextNodes = new ArrayList<>();
    /**
     * Cursor into mTextNodes for the measuring chain. It is reset to 0 before a chain starts and
     * advanced once per measured node.
     */
    private int mAnimNodeIndex = 0;
    /**
     * Panel currently shown in flContainer, or null. It stops the same panel from being reopened
     * and receives back presses, activity results and pause events.
     */
    private BaseFragment mCurrentFragment;
    /**
     * Cyclic pattern read by getAnim(int, int) and by the exit search in loadAnim. An entry other
     * than 1 ends that search, and the value 2 sets the boolean passed to getNextAnim.
     */
    private final int[] mAnimList = {1, 1, 1, 2, 1, 1, 1, 3};

    /**
     * On API 23 and above it collects only the missing permissions (write storage only below API
     * 29), requests them, and defers init to the result callback. With nothing missing, or below
     * API 23, init runs at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veliteuisdk_activity_text_anim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permission = new ArrayList<>();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!permission.isEmpty()) {
                requestPermissions(permission.toArray(new String[0]), REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSIONS);
            } else {
                init();
            }
        } else {
            init();
        }
    }

    /**
     * Binds views and the player, then reads the duration and any music list from
     * TempZishuoParams. The video itself is not built until the aspect-ratio confirm button calls
     * loadVideo.
     */
    private void init() {
        SubUtils.getInstance().exportDefault(this);
        initView();
        initVideo();
        mDuration = TempZishuoParams.getInstance().getDuration();
        ArrayList<Music> tempList = TempZishuoParams.getInstance().getMusicList();
        // A null list leaves mMusicList empty, so no extra music is added.
        if (tempList != null) {
            mMusicList.addAll(tempList);
        }
    }


    private void initView() {
        mRlTitle = (RelativeLayout) $(R.id.rlTitle);
        mRlContainer = (FrameLayout) $(R.id.flContainer);
        mPlayerContainer = (PreviewFrameLayout) $(R.id.rlPreview);
        mLlContainer = (FrameLayout) $(R.id.linearWords);
        $(R.id.btnClose).setOnClickListener(view -> onBackPressed());
        $(R.id.btnExport).setOnClickListener(view -> {
            videoPause();
            prepareExport(0);
        });
        mBtnExportSize = (TextView) $(R.id.btnSize);

        $(R.id.btnSize).setOnClickListener(v -> {
            videoPause();
            onClickSize();
        });

        mDrawableUp = ContextCompat.getDrawable(this, R.drawable.vepub_ic_arrow_up);
        if (mDrawableUp != null) {
            mDrawableUp.setBounds(0, 0, mDrawableUp.getMinimumWidth(), mDrawableUp.getMinimumHeight());
        }
        mDrawableDown = ContextCompat.getDrawable(this, R.drawable.vepub_ic_arrow_down2);
        if (mDrawableDown != null) {
            mDrawableDown.setBounds(0, 0, mDrawableDown.getMinimumWidth(), mDrawableDown.getMinimumHeight());
        }

        mMask = $(R.id.mask);
        mCbZoom = (CheckBox) $(R.id.zoom);
        // Confirming the aspect dialog hides it, maps the checked radio button to a width/height
        // ratio and rebuilds the whole video. If none of the listed buttons is checked, the
        // previous ratio is kept.
        $(R.id.btn_sure).setOnClickListener(v -> {
            $(R.id.rl_constrain).setVisibility(View.GONE);
            if (((RadioButton) $(R.id.rbProportion916)).isChecked()) {
                mPreViewAsp = 9 / 16f;
            } else if (((RadioButton) $(R.id.rbProportion169)).isChecked()) {
                mPreViewAsp = 16 / 9f;
            } else if (((RadioButton) $(R.id.rbProportion1x1)).isChecked()) {
                mPreViewAsp = 1 / 1f;
            } else if (((RadioButton) $(R.id.rbProportion67)).isChecked()) {
                mPreViewAsp = 6 / 7f;
            } else if (((RadioButton) $(R.id.rbProportion45)).isChecked()) {
                mPreViewAsp = 4 / 5f;
            } else if (((RadioButton) $(R.id.rbProportion43)).isChecked()) {
                mPreViewAsp = 4 / 3f;
            } else if (((RadioButton) $(R.id.rbProportion34)).isChecked()) {
                mPreViewAsp = 3 / 4f;
            }
            showLoading();
            loadVideo(false);
        });
        mRlSetting = (RelativeLayout) $(R.id.rl_setting);
        mBgSetting = $(R.id.setting_bg);
        mBgSetting.setOnClickListener(v -> onClickSize());

        mIvPlay = (ImageView) $(R.id.ivPlayer);

        mTvCurrentTime = (TextView) $(R.id.tvCurTime);
        mTvTotalTime = (TextView) $(R.id.tvTotalTime);
        mSbPosition = (HighLightSeekBar) $(R.id.sbProgress);
        // A max of 1000 gives the seek bar per-mille resolution over the duration.
        mSbPosition.setMax(1000);
        mSbPosition.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Maps progress to a time in the player's duration units: progress 250 of 1000
                    // on a duration of 8 gives 2.0, which s2ms converts before seeking. Only user
                    // drags seek, so progress set by setPosition and seekTo does not loop back
                    // here.
                    float time = progress * 1.0f / seekBar.getMax() * mVirtualVideoView.getDuration();
                    seekTo(Utils.s2ms(time));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar pauses playback, so position callbacks do not move the thumb
                // during the drag.
                videoPause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mIvPlay.setOnClickListener(v -> {
            if (mVirtualVideoView.isPlaying()) {
                videoPause();
            } else {
                videoPlay();
            }
        });
        $(R.id.btnMusic).setOnClickListener(v -> onClickMusic());

        $(R.id.btnVolume).setOnClickListener(v -> onClickVolume());
        $(R.id.btnEdit).setOnClickListener(v -> onClickEdit());
        $(R.id.btnBackground).setOnClickListener(v -> onClickBackground());
    }


    private void initVideo() {
        mVirtualVideoView = (VirtualVideoView) $(R.id.epvPreview);
        mVirtualVideo = new VirtualVideo();
        // The listener keeps its own first flag. The first prepare comes from the initial build,
        // before any captions exist, and starts the measuring chain; later prepares come from
        // rebuilds and dismiss the loading dialog and mask.
        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            boolean first = true;

            @Override
            public void onPlayerPrepared() {
                if (!first) {
                    hideLoading();
                    mMask.setVisibility(View.GONE);
                }
                // Posting waits for layout, so the subtitle container has its real width and
                // height before CommonStyleUtils gets them. firstLoad runs in the same posted
                // block, so measuring sees those sizes.
                mPlayerContainer.post(() -> {
                    CommonStyleUtils.init(mLlContainer.getWidth(), mLlContainer.getHeight());
                    if (first) {
                        first = false;
                        firstLoad();
                    }
                });
                // The total-time label is refreshed on every prepare, since each rebuild may
                // change the duration.
                String time = "/" + getFormatTime(Utils.s2ms(mVirtualVideoView.getDuration()));
                mTvTotalTime.setText(time);
            }

            @Override
            public void onPlayerCompletion() {
                // Completion only pauses, leaving the position at the end.
                videoPause();
            }

            @Override
            public void onGetCurrentPosition(float v) {
                setPosition(Utils.s2ms(v));
            }
        });
    }

    /**
     * Starts measuring the text nodes handed over through TempZishuoParams. With no nodes, nothing
     * is measured and no captions are built.
     */
    private void firstLoad() {
        ArrayList<TextNode> tempTextNodes = TempZishuoParams.getInstance().getTextNodes();
        if (tempTextNodes != null) {
            mAnimNodeIndex = 0;
            mTextNodes.clear();
            mTextNodes.addAll(tempTextNodes);
            measureSize();
        }
    }

    /**
     * Rebuilds the text nodes from the edited mWordList and reruns the measuring chain. mWordList
     * is left in place until loadAnim clears it, so measureSize can copy each old word's settings
     * onto its new caption.
     */
    private void afreshLoad() {
        showLoading();
        mAnimNodeList.clear();
        mAnimNodeIndex = 0;
        mTextNodes.clear();
        seekTo(0);
        for (WordInfoExt wordInfoExt : mWordList) {
            // Word start and end are converted with ms2s before building each TextNode.
            TextNode node = new TextNode(
                    Utils.ms2s(wordInfoExt.getStart()),
                    Utils.ms2s(wordInfoExt.getEnd()), wordInfoExt.getText());
            mTextNodes.add(node);
        }
        measureSize();
    }

    /**
     * One step of the measuring chain: it measures the node at mAnimNodeIndex and returns.
     * CaptionBroadcastReceiver calls back here after the caption reports, and once the index
     * passes the last node, loadAnim takes over; with no nodes, loadAnim runs at once.
     */
    private void measureSize() {
        ArrayList<SubtitleAnim> animList = AnimManager.getList();
        if (mAnimNodeIndex >= mTextNodes.size()) {
            loadAnim();
        } else {
            // Entrance animations cycle through the manager's list, so with three animations node
            // 4 uses the second one (4 % 3 = 1).
            AnimInfo animInfo = getAnim(animList.get(mAnimNodeIndex % animList.size()));
            WordInfoExt wordInfoExt = measureSizeItem(mTextNodes.get(mAnimNodeIndex), animInfo);
            // During a rebuild from afreshLoad, the old word at the same index still exists, and
            // its settings are applied to the new caption before measuring.
            if (mWordList != null && mAnimNodeIndex < mWordList.size()) {
                wordInfoExt.setWordInfoExt(mWordList.get(mAnimNodeIndex));
            }
            wordInfoExt.refreshMeasuring();
            // The index advances here, so the receiver's next measureSize call handles the
            // following node.
            mAnimNodeIndex++;
        }
    }

    /**
     * Creates a caption with default style in a fixed provisional box and a placeholder timeline
     * of 0 to 1000. It attaches a receiver that records the measured result for this node.
     */
    private WordInfoExt measureSizeItem(TextNode node, AnimInfo animInfo) {
        WordInfoExt wordExt = new WordInfoExt();
        wordExt.setVirtualVideo(mVirtualVideo, mVirtualVideoView);
        wordExt.initDefault(node.getText());
        wordExt.setText(node.getText());
        wordExt.refreshShow(new RectF(0.1f, 0.45f, 0.6f, 0.55f));
        int duration = 1000;
        wordExt.setTimeline(0, duration);
        wordExt.setAnim(animInfo, AnimManager.getOutAnim(this), null);
        // The receiver is registered before its word and node are set; it ignores broadcasts while
        // its word is null.
        CaptionBroadcastReceiver action = new CaptionBroadcastReceiver();
        wordExt.getCaption().registered(action);
        action.setAction(wordExt, node);
        return wordExt;
    }

    /**
     * Turns the measured nodes into keyframed subtitles. It sorts them and aligns them to a shared
     * bottom line, then for each node chains exit and entrance keyframes with up to six following
     * nodes before calling keyframes. The result replaces mWordList and the video is fully
     * rebuilt.
     */
    private void loadAnim() {
        Collections.sort(mAnimNodeList);
        mWordList.clear();
        // The shared line is the largest bottom value among the nodes, at least 0.5 and at most
        // 0.85. For bottoms 0.55 and 0.62 every node is offset to 0.62; a bottom of 0.9 is clamped
        // to 0.85; if all bottoms are below 0.5 the line is 0.5.
        float top = 0.5f;
        for (AnimNode node : mAnimNodeList) {
            top = Math.max(node.getShowRectF().bottom, top);
        }
        top = Math.min(0.85f, top);
        for (AnimNode node : mAnimNodeList) {
            node.offsetTo(top);
        }

        for (int i = 0; i < mAnimNodeList.size(); i++) {
            List<AnimationObject> disAnimation = new ArrayList<>();
            AnimNode animNode = mAnimNodeList.get(i);
            // end starts at the node's own end time and is stretched to the start of each later
            // node it animates with.
            float end = animNode.getEndTime();
            // Nodes whose isEmpty is true get no animations and keep their own end time.
            if (!animNode.isEmpty()) {
                AnimationObject anim = animNode.getCurrentAnim();
                disAnimation.add(anim);
                int index = -1;
                int out = -1;
                // j covers at most six following nodes (j < i + 7). index counts every visited
                // node, empty ones included, so it stays aligned with the pattern offset.
                for (int j = i + 1; j < mAnimNodeList.size() && i + 7 > j; j++) {
                    AnimNode node = mAnimNodeList.get(j);
                    index++;
                    if (!node.isEmpty()) {
                        // Each non-empty following node adds a pair: a copy of the current
                        // animation retimed as an exit, and the node's next entrance built from
                        // that copy.
                        AnimationObject outAnim = anim.copy();
                        int in = getAnim(i, index);
                        // The exit code is searched only when none is known yet or it equals the
                        // entrance code. The search walks mAnimList cyclically from position i +
                        // index + 1 and takes the first entry that is not 1; for i = 0 and index =
                        // 0 it checks positions 1, 2 and 3 and takes 2.
                        if (out == in || out == -1) {
                            int size = mAnimList.length;
                            for (int k = (i + index + 1) % size; k < size; k++, k = k % size) {
                                if (mAnimList[k] != 1) {
                                    out = mAnimList[k];
                                    break;
                                }
                            }
                        }
                        anim = node.getNextAnim(outAnim, in, out == 2, animNode.getStartTime());
                        float time = anim.getAtTime();

                        // The exit is set 0.2 before the next entrance, but not earlier than the
                        // copied time. For an entrance at 3.0 and a copy at 2.5 the exit lands at
                        // 2.8; a copy at 2.9 makes it 3.0.
                        time -= 0.2f;
                        if (time < outAnim.getAtTime()) {
                            time = anim.getAtTime();
                        }
                        outAnim.setAtTime(time);

                        float atTime = anim.getAtTime();
                        // The entrance is pushed later by 90% of the node's duration, capped at
                        // 0.4: a duration of 0.3 adds 0.27, a duration of 2 adds 0.4. The shifted
                        // anim becomes the source for the next node's exit.
                        atTime = atTime + Math.min(node.getDuration() * 0.9f, 0.4f);
                        anim.setAtTime(atTime);
                        disAnimation.add(outAnim);
                        disAnimation.add(anim);
                        end = Math.max(end, node.getStartTime());
                    }
                }
                // For nodes within seven places of the end of the list, the subtitle lasts until
                // the last node's end time.
                if (i + 7 >= mAnimNodeList.size()) {
                    end = Math.max(end, mAnimNodeList.get(mAnimNodeList.size() - 1).getEndTime());
                }
            }
            mWordList.add(animNode.keyframes(end, disAnimation));
        }
        // The backup is taken only once, from the first result with more than one subtitle, so
        // later rebuilds never overwrite it.
        if (mBackupList.size() == 0 && mWordList.size() > 1) {
            for (WordInfoExt node : mWordList) {
                mBackupList.add(node.copy());
            }
        }
        // A full rebuild follows because the set of captions in the scene has changed.
        onRefresh(true);
    }

    /**
     * Pattern lookup that wraps around mAnimList; for index 5 and j 4 it reads position 1 (9 % 8).
     */
    private int getAnim(int index, int j) {
        return mAnimList[(index + j) % mAnimList.length];
    }

    /**
     * When the local path is missing, unzips the animation from its URL into that path, then
     * registers it with AnimManager. An unzip failure shows a toast and returns null, and a failed
     * registration also returns null.
     */
    private AnimInfo getAnim(SubtitleAnim data) {
        AnimInfo selectAnim;
        String filePath = data.getLocalPath();
        if (!FileUtils.isExist(filePath)) {
            FileUtils.deleteAll(filePath);
            try {
                FileUtils.unzip(TextAnimActivity.this, data.getUrl(), data.getLocalPath());
            } catch (IOException e) {
                onToast(e.toString());
                return null;
            }
        }
        selectAnim = new AnimInfo(data.getName(), data.getIcon());
        selectAnim.setLocalFilePath(filePath);
        if (AnimManager.registeredAnim(selectAnim)) {
            return selectAnim;
        }
        return null;
    }

    /**
     * With onlyMusic, the audio tracks are swapped on the existing player without rebuilding the
     * scene or captions. Otherwise everything is reset and rebuilt, which later fires
     * onPlayerPrepared.
     */
    private void loadVideo(boolean onlyMusic) {
        if (onlyMusic) {
            // Music is cleared first so repeated calls do not stack tracks. The chosen music goes
            // in before the handed-over list, in the same order as addDataSource.
            mVirtualVideo.clearMusic();
            if (mMusicInfo != null && mMusicInfo.getMusic() != null) {
                try {
                    mVirtualVideo.addMusic(mMusicInfo.getMusic());
                } catch (InvalidArgumentException e) {
                    Log.e(TAG, "addDataSource: " + e);
                }
            }
            if (mMusicList.size() > 0) {
                for (Music music : mMusicList) {
                    try {
                        mVirtualVideo.addMusic(music);
                    } catch (InvalidArgumentException e) {
                        Log.e(TAG, "addDataSource: " + e);
                    }
                }
            }
            mVirtualVideo.updateMusic(mVirtualVideoView);
        } else {
            // Video and view are reset before the ratio is applied, so the rebuilt preview and its
            // container both take the new ratio.
            mVirtualVideo.reset();
            mVirtualVideoView.reset();
            mVirtualVideoView.setPreviewAspectRatio(mPreViewAsp);
            mPlayerContainer.setAspectRatio(mPreViewAsp);
            addDataSource(mVirtualVideo);
            try {
                // A build failure is only reported as a toast.
                mVirtualVideo.build(mVirtualVideoView);
            } catch (InvalidStateException e) {
                onToast(e.toString());
            }
        }
    }

    /**
     * Assembles one scene: the asset image lasting mDuration with its default image animation
     * turned off, a background, music, and every caption in mWordList. Preview and export both
     * call this, so they get the same content.
     */
    private void addDataSource(VirtualVideo virtual) {
        //添加媒体源
        try {
            MediaObject media = new MediaObject("asset:///textAnim.png");
            media.setClearImageDefaultAnimation(true);
            media.setIntrinsicDuration(mDuration);
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(media);
            // The background media for the current ratio is used when getMedia returns one;
            // otherwise the plain color is set.
            if (mCanvasInfo != null) {
                MediaObject bg = mCanvasInfo.getMedia(mPreViewAsp);
                if (bg != null) {
                    scene.setBackground(bg);
                } else {
                    scene.setBackground(mCanvasInfo.getColor());
                }
            }
            virtual.addScene(scene);
        } catch (InvalidArgumentException e) {
            Log.e(TAG, "addDataSource: " + e);
        }

        if (mMusicInfo != null && mMusicInfo.getMusic() != null) {
            try {
                virtual.addMusic(mMusicInfo.getMusic());
            } catch (InvalidArgumentException e) {
                Log.e(TAG, "addDataSource: " + e);
            }
        }
        if (mMusicList.size() > 0) {
            for (Music music : mMusicList) {
                try {
                    virtual.addMusic(music);
                } catch (InvalidArgumentException e) {
                    Log.e(TAG, "addDataSource: " + e);
                }
            }
        }
        if (mWordList != null) {
            for (WordInfoExt wordInfoExt : mWordList) {
                virtual.addSubTemplate(wordInfoExt.getCaption());
            }
        }
    }


    /**
     * Toggles the export settings panel. When hidden, it creates a fresh SettingFragment, swaps
     * the arrow and slides the panel in; otherwise it slides the panel out and only hides it and
     * drops the fragment when the animation ends. mBgSetting is hidden at once, and onBackPressed
     * and onExportVideo check that view.
     */
    private void onClickSize() {
        videoPause();
        if (mRlSetting.getVisibility() == View.GONE) {
            mSettingFragment = SettingFragment.newInstance();
            mSettingFragment.setExportInfo(mExportInfo);
            mSettingFragment.setListener(new SettingFragment.ExportSettingListener() {
                @Override
                public void onChange(ExportInfo exportInfo) {
                    // Replaces the export settings and shows the chosen resolution on the size
                    // button.
                    mExportInfo = exportInfo;
                    mBtnExportSize.setText(mExportInfo.getResolution());
                }

                @Override
                public int getDuration() {
                    return Utils.s2ms(mVirtualVideoView.getDuration());
                }

                @Override
                public void onHide() {
                    // Closing from inside the panel goes through the same toggle.
                    onClickSize();
                }
            });
            changeFragment(R.id.rl_setting, mSettingFragment);
            mBtnExportSize.setCompoundDrawables(null, null, mDrawableUp, null);
            mRlSetting.setVisibility(View.VISIBLE);
            mBgSetting.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_in);
            mRlSetting.startAnimation(animation);
        } else {
            mBtnExportSize.setCompoundDrawables(null, null, mDrawableDown, null);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRlSetting.setVisibility(View.GONE);
                    mSettingFragment = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mRlSetting.startAnimation(animation);
            mBgSetting.setVisibility(View.GONE);
        }
    }

    /**
     * Each panel opener does nothing if that panel is already showing; otherwise it creates a new
     * fragment and swaps it in.
     */
    private void onClickMusic() {
        if (mCurrentFragment == null || !(mCurrentFragment instanceof MusicFragment)) {
            MusicFragment mMusicFragment = MusicFragment.newInstance();
            mMusicFragment.setMusicListener(new MusicFragment.OnMusicListener() {

                @Override
                public void onChangeMusic(MusicInfo musicInfo) {
                    mMusicInfo = musicInfo;
                    // onRefresh(false) swaps only the music tracks, keeping the scene and
                    // captions.
                    onRefresh(false);
                }

                @Override
                public MusicInfo getInitMusic() {
                    return mMusicInfo;
                }

                @Override
                public boolean isPlayStart() {
                    return mVirtualVideoView.isPlaying();
                }

                @Override
                public void onClickSure() {
                    hideFragment();
                }
            });
            changeFragment(mMusicFragment);
        }
    }

    /**
     * The first slider sets the mix factor of every handed-over music item, the second that of the
     * chosen music; neither refreshes the player here. getInitVolume reports -1 for a missing
     * track, and the first list item's factor stands for the whole list.
     */
    private void onClickVolume() {
        if (mCurrentFragment == null || !(mCurrentFragment instanceof VolumeFragment)) {
            VolumeFragment mVolumeFragment = VolumeFragment.newInstance();
            mVolumeFragment.setVolumeListener(new VolumeFragment.OnVolumeListener() {
                @Override
                public void onChangeOriginal(int volume) {
                    if (mMusicList.size() > 0) {
                        for (Music music : mMusicList) {
                            music.setMixFactor(volume);
                        }
                    }
                }

                @Override
                public void onChangeMusic(int volume) {
                    if (mMusicInfo != null && mMusicInfo.getMusic() != null) {
                        mMusicInfo.getMusic().setMixFactor(volume);
                    }
                }

                @Override
                public int[] getInitVolume() {
                    int original = mMusicList.size() > 0 ? mMusicList.get(0).getMixFactor() : -1;
                    int music = mMusicInfo != null && mMusicInfo.getMusic() != null ? mMusicInfo.getMusic().getMixFactor() : -1;
                    return new int[]{original, music};
                }

                @Override
                public void onClickSure() {
                    hideFragment();
                }
            });
            changeFragment(mVolumeFragment);
        }
    }

    /**
     * The subtitle panel edits mWordList directly; on confirm, afreshLoad re-measures and
     * re-animates the edited words.
     */
    private void onClickEdit() {
        if (mCurrentFragment == null || !(mCurrentFragment instanceof SubtitleListFragment)) {
            SubtitleListFragment mSubtitleEditFragment = SubtitleListFragment.newInstance();
            mSubtitleEditFragment.setListener(new SubtitleListFragment.OnSubtitleListListener() {
                @Override
                public float getCurrentPosition() {
                    return Utils.ms2s(TextAnimActivity.this.getCurrentPosition());
                }

                @Override
                public float getDuration() {
                    return mVirtualVideoView.getDuration();
                }

                @Override
                public float getPreviewAsp() {
                    return mPreViewAsp;
                }

                @Override
                public void onDeleteWord(WordInfoExt wordInfoExt) {
                    // The caption is removed from the preview before it is dropped from the list,
                    // then the view redraws.
                    wordInfoExt.getCaption().removeListLiteObject();
                    mWordList.remove(wordInfoExt);
                    mVirtualVideoView.refresh();
                }

                @Override
                public void onClearWord() {
                    mWordList.clear();
                }

                @Override
                public void onReduction() {
                    // Restores fresh copies, so later edits never touch the backup itself.
                    mWordList.clear();
                    for (WordInfoExt node : mBackupList) {
                        mWordList.add(node.copy());
                    }
                }

                @Override
                public ArrayList<WordInfoExt> getWordList() {
                    return mWordList;
                }

                @Override
                public WordInfoExt getNewWord(int start) {
                    WordInfoExt wordInfoExt = new WordInfoExt();
                    wordInfoExt.setVirtualVideo(mVirtualVideo, mVirtualVideoView);
                    wordInfoExt.initDefault(getString(R.string.sub_hint));
                    // The end is the scene duration after s2ms, but never before start; with start
                    // 5000 and a converted duration of 3000, the word spans 5000 to 5000.
                    int duration = Math.max(start, Utils.s2ms(mDuration));
                    wordInfoExt.setTimeline(start, duration);
                    ArrayList<SubtitleAnim> animList = AnimManager.getList();
                    // As in measureSize, the animation cycles by position, here by the current
                    // list size.
                    wordInfoExt.setAnim(getAnim(animList.get(mWordList.size() % animList.size())), AnimManager.getOutAnim(TextAnimActivity.this), null);
                    mWordList.add(wordInfoExt);
                    return wordInfoExt;
                }

                @Override
                public void onClickSure() {
                    afreshLoad();
                    hideFragment();
                }
            });
            videoPause();
            changeFragment(mSubtitleEditFragment);
        }
    }

    /**
     * Background changes rebuild the whole video, since the background is part of the scene.
     */
    private void onClickBackground() {
        if (mCurrentFragment == null || !(mCurrentFragment instanceof CanvasFragment)) {
            CanvasFragment mCanvasFragment = CanvasFragment.newInstance();
            mCanvasFragment.setListener(new CanvasFragment.OnCanvasListener() {
                @Override
                public CanvasInfo getInit() {
                    return mCanvasInfo;
                }

                @Override
                public void onChange(String url, int color) {
                    // A null canvas is recreated as black before the new color and path are
                    // applied.
                    if (mCanvasInfo == null) {
                        mCanvasInfo = new CanvasInfo(Color.BLACK);
                    }
                    mCanvasInfo.setColor(color);
                    mCanvasInfo.setPath(url);
                    onRefresh(true);
                }

                @Override
                public void onClickSure() {
                    hideFragment();
                }
            });
            changeFragment(mCanvasFragment);
        }
    }

    /**
     * Keeps the playback position across a rebuild: it reads the position, rebuilds (fully when
     * refreshVideo is true, music only otherwise), then seeks back. A negative position is clamped
     * to 0.
     */
    private void onRefresh(boolean refreshVideo) {
        videoPause();
        int currentTime = Math.max(0, Utils.s2ms(mVirtualVideoView.getCurrentPosition()));
        loadVideo(!refreshVideo);
        seekTo(currentTime);
    }

    /**
     * Shows a panel in place of the title bar; commitAllowingStateLoss lets the swap commit even
     * after the activity state is saved.
     */
    private void changeFragment(BaseFragment f) {
        mCurrentFragment = f;
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, f).commitAllowingStateLoss();
        mRlContainer.setVisibility(View.VISIBLE);
        mRlTitle.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverses changeFragment and forgets the current panel.
     */
    private void hideFragment() {
        mRlTitle.setVisibility(View.VISIBLE);
        mRlContainer.setVisibility(View.GONE);
        if (mCurrentFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mCurrentFragment).commitAllowingStateLoss();
        }
        mCurrentFragment = null;
    }

    /**
     * Updates the label and seek bar from a time in the same units seekTo takes; a time converting
     * to 2.0 on a duration of 8 sets progress 250.
     */
    private void setPosition(int time) {
        mTvCurrentTime.setText(getFormatTime(time));
        mSbPosition.setProgress((int) (Utils.ms2s(time) / mVirtualVideoView
                .getDuration() * mSbPosition.getMax()));
    }

    private void videoPlay() {
        mVirtualVideoView.start();
        mIvPlay.setImageResource(R.drawable.veliteuisdk_btn_edit_pause);
        if (mCurrentFragment != null) {
            mCurrentFragment.onPlayerPauseUI();
        }
    }

    private void videoPause() {
        mVirtualVideoView.pause();
        mIvPlay.setImageResource(R.drawable.veliteuisdk_btn_edit_play);
        if (mCurrentFragment != null) {
            mCurrentFragment.onPlayerPauseUI();
        }
    }

    private void videoStop() {
        mVirtualVideoView.stop();
        seekTo(0);
        mIvPlay.setImageResource(R.drawable.veliteuisdk_btn_edit_play);
    }

    /**
     * Moves the label, bar and player together. The bar is updated only when the duration is
     * positive, so a video that is not built yet does not divide by zero.
     */
    public void seekTo(int time) {
        mTvCurrentTime.setText(getFormatTime(time));
        if (mVirtualVideoView.getDuration() > 0)
            mSbPosition.setProgress((int) (Utils.ms2s(
                    time) / mVirtualVideoView.getDuration()
                    * mSbPosition.getMax()));
        mVirtualVideoView.seekTo(Utils.ms2s(time));
    }

    /**
     * Player position after s2ms, the unit seekTo and the panels use.
     */
    public int getCurrentPosition() {
        return Utils.s2ms(mVirtualVideoView.getCurrentPosition());
    }

    /**
     * The mask covers the preview until hideLoading or a later onPlayerPrepared hides it.
     */
    private void showLoading() {
        SysAlertDialog.showLoadingDialog(this, getString(R.string.veliteuisdk_isloading), false, null);
        if (mMask != null) {
            mMask.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        SysAlertDialog.cancelLoadingDialog();
        if (mMask != null) {
            mMask.setVisibility(View.GONE);
        }
    }

    /**
     * Playback pauses whenever the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoPause();
    }

    /**
     * Back first closes the settings panel, then lets the current panel consume it with a non-zero
     * return, and only then leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (mBgSetting.getVisibility() == View.VISIBLE) {
            onClickSize();
        } else {
            if (mCurrentFragment != null) {
                if (mCurrentFragment.onBackPressed() != 0) {
                    return;
                }
            }
            super.onBackPressed();
        }
    }

    private String getFormatTime(int time) {
        return DateTimeUtils.stringForMillisecondTime(time, true, true);
    }

    /**
     * Closes the settings panel if open, then hands export to ExportHandler. ExportHandler gets
     * its content from addDataSource and, on cancel, triggers a full rebuild of the preview; the
     * config uses the preview ratio and Color.BLACK.
     */
    @Override
    public void onExportVideo() {
        if (mBgSetting.getVisibility() == View.VISIBLE) {
            onClickSize();
        }
        videoPause();
        ExportHandler handler = new ExportHandler(this, new ExportHandler.ExportCallBack() {
            @Override
            public void onCancel() {
                onRefresh(true);
            }

            @Override
            public void addData(VirtualVideo virtualVideo) {
                addDataSource(virtualVideo);
            }
        });
        VideoConfig config = mExportInfo.getVideoConfig(mPreViewAsp, Color.BLACK);
        handler.onExport(withWatermark, config);
    }

    /**
     * Results are passed on to the open panel, if any.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return null;
    }

    /**
     * Any denied permission shows a message and closes the activity; an empty result array runs
     * neither branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSIONS) {
            // initialize only once, after every requested permission was granted
            boolean allGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                int grantResult = grantResults[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (!allGranted) {
                SysAlertDialog.showAutoHideDialog(this, null, getString(R.string.veliteuisdk_un_allow_video_photo), 0);
                finish();
            } else if (permissions.length > 0) {
                init();
            }
        }
    }

    /**
     * Listener for one caption's status broadcast; it links that caption to its text node and
     * resumes the measuring chain.
     */
    class CaptionBroadcastReceiver extends BroadcastReceiver {
        WordInfoExt info;
        TextNode textNode;

        public void setAction(WordInfoExt s, TextNode node) {
            info = s;
            textNode = node;
        }

        /**
         * Scales the rectangle about its center so its width becomes 0.8, then shifts it so the
         * left edge stays where it was; the height grows by the same factor. For left 0.1, right
         * 0.5, top 0.45, bottom 0.55 the scale is 2, giving 0.1 to 0.9 across and 0.4 to 0.6 down.
         */
        private RectF getCorrectionRectF(RectF rectF) {
            float width = rectF.width();
            float scale = 0.8f / width;
            Matrix matrix = new Matrix();
            RectF newRectF = new RectF();
            matrix.postScale(scale, scale, rectF.centerX(), rectF.centerY());
            matrix.mapRect(newRectF, rectF);
            float offsetX = rectF.left - newRectF.left;
            newRectF.offset(offsetX, 0);
            return newRectF;
        }

        /**
         * On a status update, it unregisters itself so the node is recorded once, refreshes the
         * caption size, and widens the caption when the zoom box is checked. The AnimNode gets the
         * showRectF object read before that zoom step. The caption is then removed from the
         * preview, and measureSize moves on to the next node.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent instanceof LabelStatusUpdatedIntent) {
                if (info != null) {
                    CaptionExtObject caption = info.getCaption();
                    caption.unRegistered(this);
                    caption.refreshSize(false);
                    RectF showRectF = info.getShowRectF();
                    if (mCbZoom.isChecked()) {
                        RectF newRectF = getCorrectionRectF(showRectF);
                        info.refreshShow(newRectF);
                    }
                    mAnimNodeList.add(new AnimNode(textNode, info, showRectF));
                    info.getCaption().removeListLiteObject();
                    measureSize();
                }
            }
        }
    }
}
