/*
 * Restores the template held by TemplateManager into an editable preview, puts the user's chosen
 * media into its scene, picture-in-picture and watermark slots, and then offers replace, crop,
 * record, volume, caption, music, draft and export actions. After the permission check, init
 * builds the scene and slot lists on a background thread. Its completion either asks about
 * reversing clips or calls replace. replace leads through preLoad and build; the first player
 * preparation then starts resetTemplate, which downloads caption animations. downAnimEnd runs
 * loadVideo, and the second preparation posts MSG_INIT and MSG_PLAY. mSceneList is the shared
 * timeline: EditDataHandler, DraftManager, the seek helpers and every replace path read or swap
 * its entries.
 */
package com.pelvovik.activity;

import com.dalrivio.publik.SelectMediaActivity;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.pelvovik.R;
import com.pelvovik.adapter.ReplaceMediaAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.api.SdkEntryHandler;
import com.pelvovik.fragment.VolumeNewFragment;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.edit.MusicFragment;
import com.pelvovik.handler.ExportHandler;
import com.pelvovik.handler.ReverseHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditExportHandler;
import com.pelvovik.listener.VideoListener;
import com.pelvovik.manager.AnalyzerManager;
import com.pelvovik.manager.DataManager;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.ExportConfiguration;
import com.pelvovik.manager.TemplateManager;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.EffectsTag;
import com.pelvovik.model.ExtSceneParam;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.VideoObjectPack;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.template.EditWordHandler;
import com.pelvovik.model.template.LockingType;
import com.pelvovik.model.template.ReplaceMedia;
import com.pelvovik.model.template.ReplaceType;
import com.pelvovik.model.template.TemplateInfo;
import com.pelvovik.model.template.TemplateUtils;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.LoadingDialog;
import com.pelvovik.utils.AppConfiguration;
import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.helper.TemplateSegmentRestoreHelper;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.AnimationGroup;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.WatermarkEx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The VideoListener overrides near the middle expose playback position in milliseconds, duration,
 * pause and the EditDataHandler to any holder of this activity as a VideoListener. Every time they
 * report is in milliseconds, converted from the player's seconds with Utils.s2ms.
 */
public class TemplateUseActivity extends BaseActivity implements VideoListener {

    /**
     * The view shows the preview. The VirtualVideo holds the scenes and is rebuilt by reset,
     * addScene and build whenever the timeline changes. Both are released and set to null in
     * onDestroy.
     */
    VirtualVideoView mVirtualVideoView;
    VirtualVideo mVirtualVideo;
    
    /**
     * Set only by mReceiver from the custom export flow and passed to ExportHandler.onExport.
     */
    private boolean mWithWatermark = false;
    /**
     * Together with mIsMusic and mIsDraft, this decides which tabs initMenu adds. mIsMusic is
     * overwritten in the init completion once the template's music list is known.
     */
    private boolean mIsText = true;
    private boolean mIsMusic = true;
    private boolean mIsDraft = true;
    /**
     * Draft id taken from DraftManager when a draft save finishes and returned to the caller under
     * "draft_edit".
     */
    private int mId;

    /**
     * The caller gets RESULT_OK with either "edit_result" (the exported file path) or "draft_edit"
     * (the saved draft id).
     */
    public static void newInstance(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, TemplateUseActivity.class), requestCode);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * BACK
     */
    @Override
    public void onBackPressed() {

        // When the bottom fragment panel is open, the fragment handles back first, and a return of
        // 0 means the panel may close. Otherwise the export handler and then the popup menu may
        // consume the press before the activity finishes.
        if (findViewById(R.id.ll_menu_fragment).getVisibility() == View.VISIBLE) {
            if (mCurrentFragment != null) {
                if (mCurrentFragment.onBackPressed() == 0) {
                    hideFragment();
                }
            }
        } else {
            if (mExportHandler != null) {
                // A non-zero value means the export handler used the press itself, for example to
                // close its own panel.
                if (0 != mExportHandler.onBackPressed())
                    return;
                if (mPopMenu != null && mPopMenu.isShowing()) {
                    mPopMenu.dismiss();
                    mPopMenu = null;
                    return;
                }
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_use);
        AppConfiguration.fixAspectRatio(this);
        // All real setup happens in init, reached through onPermissionsSuccess, so none of the
        // views or handlers exist until permissions are granted.
        checkPermission();
    }

    /**
     * Total timeline length in milliseconds. It is first taken from the template's short info,
     * then replaced by the player's duration in onPlayerPrepared. onProgress and onSeekTo clamp
     * and scale against it.
     */
    private int mDuration = 0;
    /**
     * Cached scene index from the last onProgress pass. -1 forces the first pass to refresh the
     * original-volume slider and the selected item.
     */
    private int mIndex = -1;//当前scene索引

    /**
     * mDefaultSoundInfo is the template's single music track. mLoadingSoundInfo is the track
     * actually added to preview and export. Resetting to the default copies the former into the
     * latter, so later edits never touch the default.
     */
    private SoundInfo mDefaultSoundInfo, mLoadingSoundInfo;

    /**
     * Created lazily by showLoading and reused, so its text can be changed between the recovery,
     * replacing and downloading stages.
     */
    private LoadingDialog mLoadingDialog;

    private PreviewFrameLayout mPreview;
    FrameLayout mLlContainer;

    private RecyclerView mRvMedia;
    private LinearLayout mLlMenuMusic;
    private ImageView mBtnPlay;
    private TextView mTvProgress, mTvTotalTime;
    private ExtSeekBar2 mSbTime, mSbOriginalVolume;
    private TextView mTvMusicName;
    private View mMaskVolume;
    /**
     * mMediaList holds copies of the replaceable slots shown on the edit tab, with the watermark
     * sorted last. mSubList holds one entry per caption for the text tab. The adapter is filled
     * with one list or the other by onSwitchMenu.
     */
    private final ArrayList<ReplaceMedia> mMediaList = new ArrayList<>();
    private final ArrayList<ReplaceMedia> mSubList = new ArrayList<>();

    private MusicFragment mMusicFragment;
    private VolumeNewFragment mVolumeFragment;
    private BaseFragment mCurrentFragment;
    private PopupWindow mPopMenu;

    private TabLayout mTabMenu;

    private ReplaceMediaAdapter mReplaceMediaAdapter;

    /**
     * Entries come straight from TemplateManager and are not copies. The reverse chain swaps their
     * media objects for reversed ones, and onRecorder and onCrop look up the original slot here
     * through isSame.
     */
    private ArrayList<ReplaceMedia> mReplaceList;// 替換素材列表
    /**
     * replaceScene swaps entries for newly built Scene objects, and initData may append the ending
     * clip as the last element.
     */
    final ArrayList<Scene> mSceneList = new ArrayList<>();//所有素材
    /**
     * SD-card path of the ending clip copied out of assets. It is filled in on the background
     * thread before initData checks for it.
     */
    private String mEndingPath;// 片尾
    /**
     * Preview aspect ratio read from the template. getClipRectF also uses it as the target frame
     * shape when the old media had no crop.
     */
    private float mAspectRatio;

    /**
     * Set by initData when any replaceable slot's original media is marked reverse. The user's
     * choice in onReverseShowAlert then overwrites it, and reverseMedia does nothing while it is
     * false.
     */
    private boolean mIsReverse = false;
    /**
     * Set by replace just before the first build, so that only the first onPlayerPrepared
     * afterwards starts resetTemplate.
     */
    private boolean mIsFirstBuild = false;

    EditDataHandler mDataHandler;
    private EditExportHandler mExportHandler;


    @Override
    protected void onPermissionsSuccess() {
        init();
    }

    private void init() {

        // Without a template there is nothing to restore, so the screen closes at once.
        TemplateInfo templateInfo = TemplateManager.getInstance().getTemplateInfo();
        if (templateInfo == null) {
            onBackPressed();
            return;
        }
        mReplaceList = TemplateManager.getInstance().getAllMediaList();

        // The dialog stays up through the background restore. Only hideLoading in onPause,
        // downAnimEnd or the reverse-prompt branch dismisses it.
        showLoading(getString(R.string.recovery_template));

        int mTextNeed = templateInfo.getBase().mTextNeed;
        // When the template needs no text and is not a draft, the whole menu bar is hidden and
        // both flags keep their true defaults. The tab bar is then still built but never seen.
        if (mTextNeed > 0 || templateInfo.getBase().mIsDraft) {
            mIsText = mTextNeed > 0;
            mIsDraft = templateInfo.getBase().mIsDraft;
        } else {
            $(R.id.ll_menu).setVisibility(View.GONE);
        }
        initView();
        AnalyzerManager.getInstance().init(this);
        initHandler();

        // Created before the playback listener is attached because onPlayerPrepared sets the
        // watermark on this object.
        mVirtualVideo = new VirtualVideo();
        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                $(R.id.mask).setVisibility(View.GONE);
                // The player's duration replaces the template's estimate, so seek and progress
                // math match what is actually playing.
                mDuration = Utils.s2ms(mVirtualVideoView.getDuration());
                mTvTotalTime.setText(getTime(mDuration));
                CollageInfo watermark = mDataHandler.getWatermark();
                if (watermark != null) {
                    // The watermark's line is stretched to cover 0 to the full duration in seconds
                    // before it is attached.
                    watermark.fixMediaLine(0f, Utils.ms2s(mDuration));
                    mVirtualVideo.setWatermark(new WatermarkEx(watermark.getMediaObject()));
                }
                // Set by resetTemplate, so this branch runs on the preparation that follows
                // loadVideo in downAnimEnd. Captions and stickers are refreshed after 200 ms, and
                // playback starts after 500 ms, once that refresh has run.
                if (mReplaceEnd) {
                    mReplaceEnd = false;
                    mHandler.removeMessages(MSG_INIT);
                    mHandler.sendEmptyMessageDelayed(MSG_INIT, 200);
                    mHandler.sendEmptyMessageDelayed(MSG_PLAY, 500);
                }
                // The first preparation comes from build() in preLoad. Clearing the flag first
                // stops later rebuilds from starting the animation download again.
                if (mIsFirstBuild) {
                    mIsFirstBuild = false;
                    resetTemplate();
                }
            }

            @Override
            public void onPlayerCompletion() {
                // At the end of playback, the video pauses and goes back to the start, and the
                // progress display is reset to zero.
                videoPause();
                onSeekTo(0, false);
                onProgress(Utils.s2ms(0));
            }

            @Override
            public void onGetCurrentPosition(float v) {
                onProgress(Utils.s2ms(v));
            }
        });

        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                // The bundled ending clip is copied to the SD card only if the file is not there
                // yet, so later opens reuse the copy.
                mEndingPath = PathUtils.getAssetFileNameForSdcard("ending", ".mp4");
                AssetManager assetManager = getAssets();
                if (!FileUtils.isExist(mEndingPath)) {
                    CoreUtils.assetRes2File(assetManager, "ending.mp4", mEndingPath);
                }

                // Must run before the caption loops below, because it fills mSceneList and
                // getIndexScene reads it to pick each caption's cover image.
                initData(templateInfo);
                // Null slots are skipped. Each kept slot gets a cover from its media path and is
                // copied into mMediaList, so edits made through the adapter do not change
                // mReplaceList.
                for (ReplaceMedia rm : mReplaceList) {
                    if (rm != null) {
                        if (rm.getMediaObject() != null) {
                            rm.setCover(rm.getMediaObject().getMediaPath());
                        }
                        mMediaList.add(rm.copy());
                    }
                }
                // Watermark slots are ordered after everything else; all other slots are ordered
                // by timeline start. For example, starts of 3000, 0 and a watermark come out as 0,
                // 3000, watermark.
                Collections.sort(mMediaList, (o1, o2) -> {
                    if (o1 != null && o2 != null) {
                        if (o1.getMediaType() == ReplaceType.TypeWater) {
                            return 1;
                        }
                        if (o2.getMediaType() == ReplaceType.TypeWater) {
                            return -1;
                        }
                        return (o1.getTimeLineStart() - o2.getTimeLineStart());
                    }
                    return 0;
                });

                // Three caption kinds become TypeWord entries. Each kind numbers its positions
                // from 0 on its own, because the position later indexes the matching list in
                // EditDataHandler. The cover is the first media of the scene that contains the
                // caption's start.
                ArrayList<WordInfo> wordList = mDataHandler.getWordList();
                if (wordList != null && wordList.size() > 0) {
                    int position = 0;
                    for (WordInfo wordInfo : wordList) {
                        ReplaceMedia rm = new ReplaceMedia(ReplaceType.TypeWord);
                        rm.setWordInfo(wordInfo);
                        rm.setTimeLineStart((int) wordInfo.getStart());
                        rm.setDuration(Utils.s2ms(wordInfo.getDuration()));
                        rm.setPosition(position++);
                        MediaObject mediaObject = getIndexScene((int) wordInfo.getStart()).getAllMedia().get(0);
                        rm.setCover(mediaObject.getMediaPath());
                        mSubList.add(rm);
                    }
                }

                ArrayList<WordInfoExt> wordNewList = mDataHandler.getWordNewList();
                if (wordNewList != null && wordNewList.size() > 0) {
                    int position = 0;
                    for (WordInfoExt wordInfo : wordNewList) {
                        ReplaceMedia rm = new ReplaceMedia(ReplaceType.TypeWord);
                        rm.setWordInfoExt(wordInfo);
                        rm.setTimeLineStart(wordInfo.getStart());
                        rm.setDuration(wordInfo.getDuration());
                        rm.setPosition(position++);
                        MediaObject mediaObject = getIndexScene(wordInfo.getStart()).getAllMedia().get(0);
                        rm.setCover(mediaObject.getMediaPath());
                        mSubList.add(rm);
                    }
                }

                ArrayList<WordTemplateInfo> wordTemplateList = mDataHandler.getWordTemplateList();
                if (wordTemplateList != null && wordTemplateList.size() > 0) {
                    int position = 0;
                    for (WordTemplateInfo wordTImpl : wordTemplateList) {
                        ReplaceMedia rm = new ReplaceMedia(ReplaceType.TypeWord);
                        rm.setWordInfoTemplate(wordTImpl);
                        rm.setTimeLineStart(wordTImpl.getStart());
                        rm.setDuration(wordTImpl.getDuration());
                        rm.setPosition(position++);
                        MediaObject mediaObject = getIndexScene(wordTImpl.getStart()).getAllMedia().get(0);
                        rm.setCover(mediaObject.getMediaPath());
                        mSubList.add(rm);
                    }
                }

                // All caption kinds are merged into a single order by start time, so the text tab
                // reads left to right along the timeline.
                Collections.sort(mSubList, (o1, o2) -> {
                    if (o1 != null && o2 != null) {
                        return (o1.getTimeLineStart() - o2.getTimeLineStart());
                    }
                    return 0;
                });

            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Runs once the background restore is done. It sets the preview shape and shows
                // the edit tab before the tab bar is built.
                mPreview.setAspectRatio(mAspectRatio);

                onSwitchMenu(0);

                // The music tab appears only when the template has exactly one track. That track
                // is deleted from the data handler and kept as mDefaultSoundInfo, so addDataSource
                // adds it back through mLoadingSoundInfo, which the user can change.
                mIsMusic = mDataHandler.getMusicInfoList().size() == 1;
                if (mIsMusic) {
                    mDefaultSoundInfo = mDataHandler.getMusicInfoList().get(0);
                    mLoadingSoundInfo = mDefaultSoundInfo.copy();
                    mDataHandler.deleteMusic(0);
                    mTvMusicName.setText(mLoadingSoundInfo.getName());
                }

                initMenu();

                // With a reversed slot in the template, the user is asked first. Both answers end
                // in replace(), either directly or after the reverse chain.
                if (mIsReverse) {
                    hideLoading();
                    onReverseShowAlert();
                } else {
                    replace();
                }
            }
        });
    }

    /**
     * Fills mSceneList from the template, finds out whether any replaceable slot's original media
     * is a reversed clip, appends the ending scene if the template has one, and passes the short
     * info to the data handler.
     */
    private void initData(TemplateInfo template) {
        ShortVideoInfoImp shortInfo = template.getShortInfoImp();

        ArrayList<CollageInfo> collageList = shortInfo.getCollageInfos();

        mSceneList.addAll(shortInfo.getSceneList());

        // Scene slots read the VideoOb tag of their scene's first media, and pip slots read that
        // of the collage media. The loop stops at the first reversed one, since one is enough to
        // set mIsReverse.
        for (ReplaceMedia rm : mReplaceList) {
            if (rm.getMediaObject() == null)
                continue;
            int position = rm.getPosition();
            if (rm.getMediaType() == ReplaceType.TypeScene) {
                if (position >= 0 && position < mSceneList.size()) {
                    List<MediaObject> list = mSceneList.get(position).getAllMedia();
                    if (list != null && list.size() > 0) {
                        VideoOb videoOb = (VideoOb) list.get(0).getTag();
                        if (videoOb == null)
                            continue;
                        VideoObjectPack pack = videoOb.getVideoObjectPack();
                        if (pack != null && pack.isReverse) {
                            mIsReverse = true;
                            break;
                        }
                    }
                }
            } else if (rm.getMediaType() == ReplaceType.TypePip) {
                if (position >= 0 && position < collageList.size()) {
                    VideoOb videoOb = (VideoOb) collageList.get(position).getMediaObject().getTag();
                    if (videoOb == null)
                        continue;
                    VideoObjectPack pack = videoOb.getVideoObjectPack();
                    if (pack != null && pack.isReverse) {
                        mIsReverse = true;
                        break;
                    }
                }
            }
        }

        // The ending becomes an extra scene after all template scenes. It is registered with the
        // data handler and has no entry in the replace lists.
        if (shortInfo.isEnding()) {
            if (FileUtils.isExist(mEndingPath)) {

                try {
                    MediaObject mediaObject = new MediaObject(TemplateUseActivity.this, mEndingPath);
                    mDataHandler.initEnding(mediaObject);
                    Scene scene = VirtualVideo.createScene();
                    scene.addMedia(mediaObject);
                    mSceneList.add(scene);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        mDataHandler.setShortVideoInfo(shortInfo);
        mAspectRatio = shortInfo.getProportionAsp();
        // The template's own duration in milliseconds. It stands in until the player reports the
        // real one.
        mDuration = Utils.s2ms(shortInfo.getDuration());
    }

    private void initView() {

        $(R.id.btnClose).setOnClickListener(v -> {
            onBackPressed();
        });

        mVirtualVideoView = $(R.id.vvp_video);
        mPreview = $(R.id.preview);
        //编辑区域
        mLlContainer = $(R.id.linear_container);
        // 底部菜单
        mLlMenuMusic = $(R.id.menuMusic);
        //播放暂停区
        mBtnPlay = $(R.id.btn_full_play);
        mTvProgress = $(R.id.tv_current_time);
        mTvTotalTime = $(R.id.tv_total_time);
        mSbTime = $(R.id.sb_time);

        mBtnPlay.setOnClickListener(view -> {
            play();
        });

        mSbTime.setHidePrompt();
        mSbTime.setProgress(0);
        mSbTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags seek. Progress is scaled from the seek bar range to
                    // milliseconds: with a max of 1000 and a duration of 20000 ms, progress 250
                    // seeks to 5000.
                    onSeekTo((int) (progress * 1.0f / mSbTime.getMax() * mDuration), false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses on touch-down so the player is not moving while the user drags.
                videoPause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // A tap on the media strip first closes an open popup. If none is open, it clears the
        // adapter selection instead.
        $(R.id.rl_media).setOnClickListener(view -> {
            if (mPopMenu != null && mPopMenu.isShowing()) {
                mPopMenu.dismiss();
                mPopMenu = null;
                return;
            } else {
                mReplaceMediaAdapter.setChecked(-1);
            }
        });
        mRvMedia = $(R.id.rv_media);
        mReplaceMediaAdapter = new ReplaceMediaAdapter(this, Glide.with(this));
        mRvMedia.setAdapter(mReplaceMediaAdapter);
        mRvMedia.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // The first tap on an item selects it and seeks to it. A second tap on the
        // already-selected, unlocked item opens the caption editor or the slot's action popup.
        // Playback is paused in both cases.
        mReplaceMediaAdapter.setListener((view, position, media) -> {
            videoPause();

            if (media.getMediaType() == ReplaceType.TypeWord) {
                if (position == mReplaceMediaAdapter.getChecked() && !media.isLocking()) {
                    // The caption's position indexes the list that matches its kind (extended,
                    // template or plain word info), mirroring how mSubList was built.
                    if (media.isWordExt()) {
                        mWordHandler.editWordExt(mDataHandler.getWordNewInfo(media.getPosition()));
                    } else if (media.isWordTemplate()) {
                        mWordHandler.editWordTemplate(mDataHandler.getWordTemplateInfo(media.getPosition()));
                    } else {
                        mWordHandler.editWord(mDataHandler.getWordInfo(media.getPosition()));
                    }
                } else {
                    // Captions seek by their own stored seek value, and only when it is positive.
                    int seek = media.getSeek();
                    if (seek > 0)
                        onSeekTo(seek, false);
                }
            } else {
                if (position == mReplaceMediaAdapter.getChecked() && !media.isLocking()) {
                    boolean isVideo = media.getMediaObject().getMediaType() == MediaType.MEDIA_VIDEO_TYPE;
                    showMenu(view, isVideo);
                } else {
                    if (media.getMediaType() == ReplaceType.TypeScene) {
                        // Scene slots jump to the start of their scene, using the sum of the scene
                        // durations before it.
                        onSeekTo(getIndexTime(media.getPosition())[0], false);
                    } else if (media.getMediaType() == ReplaceType.TypePip) {
                        CollageInfo collageInfo = mDataHandler.getCollageInfo(media.getPosition());
                        if (collageInfo != null) {
                            onSeekTo(collageInfo.getStart(), false);
                        }
                    }
                }
            }
        });

        // The music volume is written to both the live and the default track, so resetting to the
        // default music keeps the level the user picked.
        ExtSeekBar2 sbVolume = $(R.id.sb_volume);
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mLoadingSoundInfo != null) {
                    mLoadingSoundInfo.setMixFactor(progress);
                    mDefaultSoundInfo.setMixFactor(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Sets the mix factor of the first media in whichever scene the playhead is in. onProgress
        // keeps the slider in step with that scene.
        mSbOriginalVolume = $(R.id.sb_original_volume);
        mSbOriginalVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    Scene scene = getCurrentScene();
                    scene.getAllMedia().get(0).setMixFactor(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mTvMusicName = $(R.id.tvMusicName);
        mMaskVolume = $(R.id.maskOrigin);
        // Switches back to a fresh copy of the template track and rebuilds the preview at the
        // current position.
        $(R.id.btnDefaultMusic).setOnClickListener(v -> {
            mLoadingSoundInfo = mDefaultSoundInfo.copy();
            mTvMusicName.setText(mLoadingSoundInfo.getName());
            onRefresh();
        });
        $(R.id.btnReplaceMusic).setOnClickListener(v -> {
            onClickMusic();
        });
    }

    /**
     * The edit tab is always added first. Text, music and draft tabs depend on the flags. The
     * string tags, not the tab positions, choose the action, so missing tabs do not shift the
     * mapping.
     */
    private void initMenu() {
        mTabMenu = $(R.id.tabMenu);

        TabLayout.Tab tab = mTabMenu.newTab();
        tab.setTag("edit");
        tab.setText(getString(R.string.template_edit));
        mTabMenu.addTab(tab);

        if (mIsText) {
            tab = mTabMenu.newTab();
            tab.setTag("text");
            tab.setText(getString(R.string.template_word));
            mTabMenu.addTab(tab);
        }
        if (mIsMusic) {
            tab = mTabMenu.newTab();
            tab.setTag("music");
            tab.setText(getString(R.string.template_music));
            mTabMenu.addTab(tab);
        }
        if (mIsDraft) {
            tab = mTabMenu.newTab();
            tab.setTag("draft");
            tab.setText(getString(R.string.template_draft));
            mTabMenu.addTab(tab);
        }
        // The bar is hidden when only the edit tab would be shown.
        mTabMenu.setVisibility(!mIsText && !mIsMusic && !mIsDraft ? View.GONE : View.VISIBLE);
        mTabMenu.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String tag = (String) tab.getTag();
                if ("edit".equals(tag)) {
                    onSwitchMenu(0);
                } else if ("text".equals(tag)) {
                    onSwitchMenu(1);
                } else if ("music".equals(tag)) {
                    onSwitchMenu(2);
                } else if ("draft".equals(tag)) {
                    // The draft tab does not switch panels. It only asks for confirmation before
                    // saving.
                    onShowEditAlert();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private EditWordHandler mWordHandler;

    /**
     * The data handler gets this screen's scene list, views and current time in milliseconds.
     * setSceneList, the refresh, seek and change callbacks do nothing here, and getContainer
     * returns null.
     */
    private void initHandler() {
        mDataHandler = new EditDataHandler(this, null, null);
        mDataHandler.setListener(new EditDataHandler.OnChangeDataListener() {
            @Override
            public List<Scene> getSceneList() {
                return mSceneList;
            }

            @Override
            public void setSceneList(ArrayList<Scene> sceneList) {

            }

            @Override
            public VirtualVideoView getEditor() {
                return mVirtualVideoView;
            }

            @Override
            public VirtualVideo getEditorVideo() {
                return mVirtualVideo;
            }

            @Override
            public void pipInvalidate() {

            }

            @Override
            public void onFreshCover() {

            }

            @Override
            public void setAsp(float asp) {

            }

            @Override
            public int getCurrentTime() {
                return Utils.s2ms(mVirtualVideoView.getCurrentPosition());
            }

            @Override
            public FrameLayout getContainer() {
                return null;
            }

            @Override
            public boolean isMenuShow() {
                return false;
            }

            @Override
            public void onRefresh(boolean update) {

            }

            @Override
            public void onSeekTo(int time, boolean seek) {

            }

            @Override
            public void onUndoReduction(int type, boolean show) {

            }

            @Override
            public void onSelectData(int dataType) {

            }

            @Override
            public void updateDate(TimeDataInfo timeDataInfo, int dialogType) {

            }

            @Override
            public void onChange(boolean update) {

            }
        });

        // Export panel attached to the root layout, with the size button made visible.
        mExportHandler = new EditExportHandler(this, getSupportFragmentManager(), $(R.id.ll_root));
        $(R.id.btn_size).setVisibility(View.VISIBLE);
        $(R.id.btnExport).setOnClickListener(v -> {
            // With a custom export guide, a local receiver is registered first, and mReceiver
            // unregisters itself once the "msg_export" broadcast arrives. Otherwise export starts
            // at once with the panel's config.
            if (SdkEntry.getSdkService().getExportConfig().isUseCustomExportGuide()) {
                LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("msg_export"));
                SdkEntryHandler.getInstance().onExportClick(this);
            } else {
                exportVideo(mExportHandler.getConfig());
            }
        });
        // Caption editing is drawn into mLlContainer over the preview and reads the playhead
        // through getCurrentPosition.
        mWordHandler = new EditWordHandler(this, $(R.id.ll_root), new EditWordHandler.OnWordListener() {
            @Override
            public VirtualVideoView getEditor() {
                return mVirtualVideoView;
            }

            @Override
            public FrameLayout getContainer() {
                return mLlContainer;
            }

            @Override
            public int getPosition() {
                return getCurrentPosition();
            }

        });
    }

    /**
     * Rebuilds the whole preview while keeping the playhead. The position must be read before
     * loadVideo resets the view, then restored by seeking after the build.
     */
    private void onRefresh() {
        int seek = getCurrentPosition();
        onProgress(seek);
        videoPause();
        loadVideo();
        onSeekTo(seek, false);
    }

    /**
     * Unlike build(), this adds the full preview data through addDataSource, including the
     * handler's preview layers and the current music, so it is the method used once captions and
     * animations are ready.
     */
    private void loadVideo() {
        mVirtualVideoView.reset();
        mVirtualVideo.reset();
        mVirtualVideoView.setBackgroundColor(Color.BLACK);
        mVirtualVideoView.setPreviewAspectRatio(mAspectRatio);
        addDataSource(mVirtualVideo, false);
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by preview and export. ExportHandler calls it with export true on its own
     * VirtualVideo, so whatever is added here is exactly what gets exported.
     */
    private void addDataSource(VirtualVideo virtualVideo, boolean export) {
        for (Scene scene : mSceneList) {
            virtualVideo.addScene(scene);
        }
        AnalyzerManager.getInstance().extraMedia(mSceneList, export);
        DataManager.loadPreview(virtualVideo, mDataHandler, 0, export);
        if (mLoadingSoundInfo != null) {
            try {
                // A music file that cannot be added is only logged, and the video is built without
                // music.
                virtualVideo.addMusic(mLoadingSoundInfo.getMusic());
            } catch (InvalidArgumentException e) {
                Log.e(TAG, "addDataSource: " + e);
            }

        }
    }

    /**
     * Index 0 shows the media slots, 1 the captions and 2 the music panel. The adapter keeps its
     * current list when the music panel is shown.
     */
    private void onSwitchMenu(int index) {
        mLlMenuMusic.setVisibility(View.GONE);
        if (index == 0) {
            mReplaceMediaAdapter.addStyles(mMediaList);
        } else if (index == 1) {
            mReplaceMediaAdapter.addStyles(mSubList);
        } else if (index == 2) {
            mLlMenuMusic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The cancel button clears mIsReverse so no slot is reversed, then goes straight to replace().
     * The other button starts the reverse chain at the first slot, and that chain calls replace()
     * when it finishes.
     */
    private void onReverseShowAlert() {

        Dialog alert = SysAlertDialog.createAlertDialog(this,
                getString(R.string.dialog_tips),
                getString(R.string.use_reverse_prompt),
                getString(R.string.cancel),
                R.color.confirm_exits,
                (dialog, which) -> {
                    dialog.dismiss();
                    mIsReverse = false;
                    replace();
                },
                getString(R.string.edit_menu_upside_down),
                R.color.cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                    mIsReverse = true;
                    reverse(0);
                }, false, null);
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * Confirming starts a full draft save through onDraft. That save finishes the activity when
     * DraftManager reports the end.
     */
    private void onShowEditAlert() {
        Dialog alert = SysAlertDialog.createAlertDialog(this,
                getString(R.string.dialog_tips),
                getString(R.string.edit_draft),
                getString(R.string.cancel),
                R.color.confirm_exits,
                (dialog, which) -> {
                    dialog.dismiss();
                },
                getString(R.string.sure),
                R.color.cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                    onDraft();
                }, false, null);
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * Shown when the slot belongs to a group (group above 0). The first button applies the new
     * media to this slot only; the second copies it into every slot of the group.
     */
    private void onShowReplaceAlert(MediaObject mediaObject, ReplaceMedia media) {
        Dialog alert = SysAlertDialog.createAlertDialog(this,
                getString(R.string.dialog_tips),
                getString(R.string.replace_group_other),
                getString(R.string.cancel),
                R.color.confirm_exits,
                (dialog, which) -> {
                    // replaceMedia returns true when it stopped early or handed the work to an
                    // asynchronous reverse, so the refresh here only runs after a synchronous
                    // replacement.
                    boolean back = replaceMedia(mediaObject, media);
                    if (back)
                        return;

                    mReplaceMediaAdapter.notifyDataSetChanged();
                    onRefresh();
                    mVirtualVideoView.refresh();

                    dialog.dismiss();
                },
                getString(R.string.sure),
                R.color.cancel,
                (dialog, which) -> {
                    replaceGroupMedia(mediaObject, media.getGroup());
                    dialog.dismiss();
                }, false, null);
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * Group version of the crop prompt: the first button crops this slot only, and the second
     * applies the same crop, angle and start to every slot in the group.
     */
    private void onShowCropAlert(ReplaceMedia media, RectF crop, RectF show, int angle, float seek) {
        Dialog alert = SysAlertDialog.createAlertDialog(this,
                getString(R.string.dialog_tips),
                getString(R.string.replace_group_other_crop),
                getString(R.string.cancel),
                R.color.confirm_exits,
                (dialog, which) -> {
                    // cropMedia returns true when it applied the crop, which is the opposite sense
                    // from replaceMedia.
                    boolean back = cropMedia(media, crop, show, angle, seek);
                    if (!back)
                        return;

                    mReplaceMediaAdapter.notifyDataSetChanged();
                    onRefresh();
                    mVirtualVideoView.refresh();

                    dialog.dismiss();
                },
                getString(R.string.sure),
                R.color.cancel,
                (dialog, which) -> {
                    cropGroupMedia(crop, show, angle, seek, media.getGroup());
                    dialog.dismiss();
                }, false, null);
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * Any earlier popup is closed first, so at most one stays referenced in mPopMenu. Each action
     * closes the popup after starting its screen.
     */
    private void showMenu(View view, boolean isVideo) {
        if (mPopMenu != null) {
            mPopMenu.dismiss();
            mPopMenu = null;
        }
        if (view == null)
            return;
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_use_menu, null);
        mPopMenu = new PopupWindow(
                contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentView.findViewById(R.id.btn_replace).setOnClickListener(v -> {
            onReplace();
            mPopMenu.dismiss();
            mPopMenu = null;
        });

        contentView.findViewById(R.id.btn_crop).setOnClickListener(v -> {
            onCrop();
            mPopMenu.dismiss();
            mPopMenu = null;
        });

        contentView.findViewById(R.id.btn_recorder).setEnabled(true);
        contentView.findViewById(R.id.btn_recorder).setOnClickListener(v -> {
            onRecorder();
            mPopMenu.dismiss();
            mPopMenu = null;
        });
        if (isVideo) {
            contentView.findViewById(R.id.btn_volume).setOnClickListener(v -> {
                onVolume();
                mPopMenu.dismiss();
                mPopMenu = null;
            });
        } else {
            // Images have no audio track, so the volume action is disabled for them.
            contentView.findViewById(R.id.btn_volume).setEnabled(false);
        }
        mPopMenu.setAnimationStyle(R.style.vemultitrack_popup);
        mPopMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopMenu.setOutsideTouchable(true);
        mPopMenu.setFocusable(true);

        int[] pos = calculatePopWindowPos(view, contentView);
        // Lifts the popup a further 6 dp clear of the anchor.
        pos[1] -= CoreUtils.dip2px(this, 6);
        mPopMenu.showAtLocation(view, Gravity.START | Gravity.TOP, pos[0], pos[1]);
    }

    /**
     * Centres the popup over the anchor horizontally but keeps 20 px from either screen edge, and
     * places it above the anchor. On a 1080 px screen with a 400 px popup, an anchor at x 100 and
     * 80 px wide has its centre at 140. That is under 200, so x becomes 20. An anchor at x 500
     * gives 540 - 200 = 340.
     */
    private int[] calculatePopWindowPos(final View view, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        view.getLocationOnScreen(anchorLoc);
        final int anchorWidth = view.getWidth();
        final int anchorHeight = view.getHeight();
        final int screenWidth = CoreUtils.getMetrics().widthPixels;

        // Measuring with both specs at 0 (UNSPECIFIED) gives the popup's natural size before it
        // has been shown.
        contentView.measure(0, 0);
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();

        if (anchorLoc[0] + anchorWidth / 2 < windowWidth / 2) {
            windowPos[0] = 20;
        } else if (screenWidth - anchorLoc[0] - anchorWidth / 2 < windowWidth / 2) {
            windowPos[0] = screenWidth - windowWidth - 20;
        } else {
            windowPos[0] = anchorLoc[0] + anchorWidth / 2 - windowWidth / 2;
        }
        // The top is the anchor top minus the popup height minus half the anchor height, so the
        // popup sits clear above the item.
        windowPos[1] = anchorLoc[1] - windowHeight - anchorHeight / 2;
        return windowPos;
    }


    /**
     * The slot's locking type decides the picker filter: LockingImage passes 2, LockingVideo 1 and
     * LockingNone 0. The slot duration is passed as the length limit. Request code 607 brings the
     * pick back through onResultReplace.
     */
    private void onReplace() {
        ReplaceMedia media = mReplaceMediaAdapter.getCurrentMedia();
        if (media == null || media.isLocking())
            return;
        if (media.getLockingType() == LockingType.LockingImage) {
            SelectMediaActivity.replaceMedia(this, 2, false, media.getDuration(), 607);
        } else if (media.getLockingType() == LockingType.LockingVideo) {
            SelectMediaActivity.replaceMedia(this, 1, false, media.getDuration(), 607);
        } else if (media.getLockingType() == LockingType.LockingNone) {
            SelectMediaActivity.replaceMedia(this, 0, false, media.getDuration(), 607);
        }
    }

    /**
     * The fragment is created once and reused. It edits the selected scene or pip slot directly
     * and pauses the preview through onVideoPause. Watermark and caption slots open nothing.
     */
    private void onVolume() {
        if (mVolumeFragment == null) {
            mVolumeFragment = VolumeNewFragment.newInstance();
            mVolumeFragment.setListener(new VolumeNewFragment.OnVolumeListener() {
                @Override
                public void onPause() {
                    onVideoPause();
                }

                @Override
                public void onSure() {
                    hideFragment();
                }
            });
        }
        ReplaceMedia media = mReplaceMediaAdapter.getCurrentMedia();
        if (media == null || media.isLocking())
            return;
        ReplaceType type = media.getMediaType();
        int position = media.getPosition();
        if (type == ReplaceType.TypeScene) {
            if (position < 0 || position >= mSceneList.size())
                return;
            mVolumeFragment.setScene(mSceneList.get(position));
        } else {
            if (type != ReplaceType.TypePip)
                return;
            CollageInfo collageInfo = mDataHandler.getCollageInfo(position);
            if (collageInfo == null)
                return;
            mVolumeFragment.setCollageInfo(collageInfo);
        }
        changeFragment(mVolumeFragment);
    }

    /**
     * The fragment is created once with the SDK's sound URLs. A pick changes only the path and
     * name of mLoadingSoundInfo, so its volume stays, and then rebuilds the preview.
     */
    private void onClickMusic() {
        videoPause();
        if (mMusicFragment == null) {
            UIConfiguration configuration = SdkEntry.getSdkService().getUIConfig();
            mMusicFragment = MusicFragment.newInstance(
                    configuration.soundTypeUrl, configuration.soundUrl, configuration.mCloudAuthorizationInfo
            );
            mMusicFragment.setMusicListener(new MusicFragment.OnMusicListener() {
                @Override
                public void onAddMusic(SoundInfo info) {
                    mLoadingSoundInfo.setPath(info.getPath());
                    mLoadingSoundInfo.setName(info.getName());
                    mLoadingSoundInfo.recycle();
                    mTvMusicName.setText(info.getName());
                    onRefresh();
                    hideFragment();
                }

                @Override
                public void onCancel() {
                    hideFragment();
                }
            });
        }
        changeFragment(mMusicFragment);
    }

    /**
     * Finds the selected slot's original entry in mReplaceList to read its locking type and
     * duration. Images pass no duration limit. A "video.mp4" in the template folder is handed to
     * the recorder when it exists, otherwise null. Results return under request 621.
     */
    private void onRecorder() {
        ReplaceMedia currentMedia = mReplaceMediaAdapter.getCurrentMedia();
        if (currentMedia == null || currentMedia.isLocking())
            return;
        ReplaceMedia media = null;
        for (ReplaceMedia rm : mReplaceList) {
            if (currentMedia.isSame(rm)) {
                media = rm.copy();
                break;
            }
        }
        if (media == null) {
            onToast(getString(R.string.unknown_mistake));
            return;
        }
        int type;
        int duration = 0;
        if (media.getLockingType() == LockingType.LockingImage) {
            type = 2;
        } else if (media.getLockingType() == LockingType.LockingVideo) {
            type = 1;
            duration = media.getDuration();
        } else if (media.getLockingType() == LockingType.LockingNone) {
            type = 0;
            duration = media.getDuration();
        } else {
            return;
        }
        String filePath = PathUtils.getFilePath(TemplateManager.getInstance().getTemplateInfo().getPath(), "video.mp4");
        MediaObject mediaObject = null;
        if (FileUtils.isExist(filePath)) {
            try {
                mediaObject = new MediaObject(filePath);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        RecorderNewActivity.onTemplate(this, mediaObject, type, duration, 621);
    }

    /**
     * The current media comes from the live timeline (scene, pip or watermark), and the reference
     * media from the original slot in mReplaceList. The cropper works on a copy inside a throwaway
     * scene, so the live timeline only changes when onResultInterceptCrop applies the result.
     */
    private void onCrop() {
        ReplaceMedia currentMedia = mReplaceMediaAdapter.getCurrentMedia();
        if (currentMedia == null || currentMedia.isLocking())
            return;
        MediaObject mediaObject = null;
        ReplaceType type = currentMedia.getMediaType();
        int position = currentMedia.getPosition();
        if (type == ReplaceType.TypeScene) {
            if (position < 0 || position >= mSceneList.size())
                return;
            mediaObject = mSceneList.get(position).getAllMedia().get(0);
        } else if (type == ReplaceType.TypePip) {
            CollageInfo collageInfo = mDataHandler.getCollageInfo(position);
            if (collageInfo == null)
                return;
            mediaObject = collageInfo.getMediaObject();
        } else if (type == ReplaceType.TypeWater) {
            CollageInfo collageInfo = mDataHandler.getWatermark();
            if (collageInfo == null)
                return;
            mediaObject = collageInfo.getMediaObject();
        }
        if (mediaObject == null) {
            onToast(getString(R.string.unknown_mistake));
            return;
        }

        MediaObject media = null;
        for (ReplaceMedia rm : mReplaceList) {
            if (currentMedia.isSame(rm)) {
                media = rm.getMediaObject().copy();
                break;
            }
        }
        if (media == null) {
            onToast(getString(R.string.unknown_mistake));
            return;
        }
        MediaObject object = mediaObject.copy();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(object);
        // clear animations, effects and mask before cropping
        object.setAnimation_2(2, 0, 0);
        object.setAnimation_2(1, 0, 0);
        object.setEffectInfos(null);
        object.setMaskObject(null);
        object.setAnimationList_2(null);
        // The duration passed ignores speed, and the container size lets the cropper match the
        // on-screen frame. Request 620 returns through onResultInterceptCrop.
        InterceptAndCropActivity.newInstance(this, object, Utils.s2ms(object.getDurationNoneSpeed()), media, mAspectRatio, mLlContainer.getWidth(), mLlContainer.getHeight(), 620);
    }

    /**
     * Returns the start and end in milliseconds of the scene at the clamped position. With scenes
     * of 2 s, 3 s and 4 s, position 1 gives {2000, 5000}, and position 9 is clamped to the last
     * scene, giving {5000, 9000}.
     */
    private int[] getIndexTime(int position) {
        position = Math.max(0, Math.min(position, mSceneList.size() - 1));
        int start = 0;
        for (int i = 0; i < position; i++) {
            start += Utils.s2ms(mSceneList.get(i).getDuration());
        }
        return new int[]{start, start + Utils.s2ms(mSceneList.get(position).getDuration())};
    }

    /**
     * Returns the first scene whose end is at or after seek, so a boundary belongs to the earlier
     * scene. With scenes of 2 s and 3 s, seek 2000 gives the first and 2500 the second. A seek
     * past the end falls back to the first scene.
     */
    public Scene getIndexScene(int seek) {
        int start = 0;
        for (Scene scene : mSceneList) {
            start += Utils.s2ms(scene.getDuration());
            if (seek <= start) {
                return scene;
            }
        }
        return mSceneList.get(0);
    }

    /**
     * Hides the current panel fragment and shows the new one in ll_menu_fragment. A fragment not
     * yet added is first removed and then added. commitAllowingStateLoss lets this run even after
     * state has been saved.
     */
    private void changeFragment(BaseFragment fragment) {
        if (fragment == null)
            return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (mCurrentFragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.hide(mCurrentFragment).commitAllowingStateLoss();
        }
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.ll_menu_fragment, fragment).show(fragment).commitAllowingStateLoss();
        } else {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.show(fragment).commitAllowingStateLoss();
        }
        findViewById(R.id.ll_menu_fragment).setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        findViewById(R.id.ll_menu_fragment).startAnimation(animation);
        findViewById(R.id.ll_menu_fragment).setClickable(true);
        mCurrentFragment = fragment;
    }

    /**
     * The fragment is hidden and the panel set to GONE only when the slide-out animation ends.
     * Until then, mCurrentFragment still points at it and back presses still reach it.
     */
    private void hideFragment() {
        Animation mHideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
        $(R.id.ll_menu_fragment).startAnimation(mHideAnimation);
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mCurrentFragment != null) {
                    getSupportFragmentManager().beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
                }
                mCurrentFragment = null;
                findViewById(R.id.ll_menu_fragment).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    public void onSeekTo(int time, boolean restart) {
        // The player gets a time clamped to 0..mDuration and converted to seconds. The progress
        // display receives the raw time and clamps its text itself.
        int seek = Math.max(0, Math.min(time, mDuration));
        if (mVirtualVideoView != null) {
            mVirtualVideoView.seekTo(Utils.ms2s(seek));
        }
        onProgress(time);
    }

    @Override
    public int getCurrentPosition() {
        if (mVirtualVideoView != null) {
            return Utils.s2ms(mVirtualVideoView.getCurrentPosition());
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return mVirtualVideoView != null && mVirtualVideoView.isPlaying();
    }

    @Override
    public void onVideoPause() {
        videoPause();
    }

    @Override
    public EditDataHandler getParamHandler() {
        return mDataHandler;
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    /**
     * Toggles playback and keeps the button icon in step through videoStart and videoPause.
     */
    private void play() {
        if (isPlaying())
            videoPause();
        else
            videoStart();
    }

    private void videoStart() {
        mVirtualVideoView.start();
        mBtnPlay.setImageResource(R.drawable.btn_edit_pause);
    }

    private void videoPause() {
        mVirtualVideoView.pause();
        mBtnPlay.setImageResource(R.drawable.btn_edit_play);
    }

    private void videoStop() {
        if (mVirtualVideoView != null)
            mVirtualVideoView.stop();
        mBtnPlay.setImageResource(R.drawable.btn_edit_play);
    }

    /**
     * Updates the time label and seek bar for the given time. When a template track exists, it
     * also refreshes the original-volume control and the selected strip item, but only when the
     * playhead moves into a different scene.
     */
    private void onProgress(final int time) {
        int position = Math.min(time, mDuration);
        String text = getTime(Math.max(0, position));
        mTvProgress.setText(text);
        // Example: 5000 ms of a 20000 ms timeline on a bar with a max of 1000 gives progress 250.
        mSbTime.setProgress((int) (1.0f * time / mDuration * mSbTime.getMax()));
        if (mDefaultSoundInfo == null)
            return;

        // The scene is found from the player's own position, not from the time argument.
        int index = getCurrentIndex(getCurrentPosition());
        if (mIndex == index)
            return;
        mIndex = index;

        Scene scene = mSceneList.get(index);
        MediaObject media = scene.getAllMedia().get(0);
        // Images and clips without audio cover the original-volume slider with a mask. Otherwise
        // the slider shows that media's mix factor.
        if (media.getMediaType() == MediaType.MEDIA_IMAGE_TYPE || !media.isHasAudio()) {
            mMaskVolume.setVisibility(View.VISIBLE);
        } else {
            mMaskVolume.setVisibility(View.GONE);
            mSbOriginalVolume.setProgress(media.getMixFactor());
        }

        // Maps the scene index to a strip position by counting only TypeScene entries. For a strip
        // of Scene, Pip, Scene, scene index 1 is reached at strip item 2.
        int position2 = -1;
        for (int i = 0; i < mMediaList.size(); i++) {
            ReplaceMedia replaceMedia = mMediaList.get(i);
            if (replaceMedia.getMediaType() == ReplaceType.TypeScene) {
                position2++;
                if (position2 >= mIndex) {
                    position2 = i;
                    break;
                }
            }
        }

        mReplaceMediaAdapter.setChecked(position2);
        mRvMedia.scrollToPosition(mReplaceMediaAdapter.getChecked());
    }

    /**
     * The dialog cannot be cancelled by the user. Only hideLoading closes it.
     */
    private void showLoading(String text) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog.Builder(this)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        mLoadingDialog.setProgress(text);
    }

    private void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Same cumulative walk as getIndexScene, but returns an index. A seek of 0 is replaced by the
     * player's position, and times past the end map to the last scene.
     */
    private int getCurrentIndex(int seek) {
        int size = mSceneList.size();
        int i = 0;
        int time = 0;
        if (seek == 0)
            seek = getCurrentPosition();
        for (i = 0; i < size; i++) {
            time += Utils.s2ms(mSceneList.get(i).getDuration());
            if (seek <= time) {
                break;
            }
        }
        return Math.min(i, size - 1);
    }

    public Scene getCurrentScene() {
        int index = getCurrentIndex(getCurrentPosition());
        return mSceneList.get(index);
    }

    /**
     * MSG_INIT re-registers sized captions and restores sticker animations against the rebuilt
     * VirtualVideo, then refreshes. MSG_PLAY toggles playback. Both are posted from
     * onPlayerPrepared after the animation download.
     */
    private static final int MSG_INIT = 10001;
    private static final int MSG_PLAY = 10002;
    private final Handler mHandler = new Handler(msg -> {
        if (msg.what == MSG_INIT) {
            ArrayList<WordTemplateInfo> wordList = mDataHandler.getWordTemplateList();
            if (wordList != null && wordList.size() > 0) {
                for (WordTemplateInfo info : wordList) {
                    if (info.isFontSize()) {
                        info.registeredCaption();
                        info.getCaption().refresh(false, true);
                    }
                }
            }
            ArrayList<WordInfoExt> wordInfos = mDataHandler.getWordNewList();
            if (wordInfos != null && wordInfos.size() > 0) {
                for (WordInfoExt info : wordInfos) {
                    if (info.isFontSize()) {
                        info.registeredCaption();
                        info.getCaption().refresh(false, true);
                    }
                }
            }
            ArrayList<StickerInfo> stickerList = mDataHandler.getStickerInfo();
            if (stickerList != null && stickerList.size() > 0) {
                for (StickerInfo info : stickerList) info.recoverAnimation(mVirtualVideo);
            }
            mVirtualVideoView.refresh();
        } else if (msg.what == MSG_PLAY) {
            play();
        }
        return false;
    });

    /**
     * Set by resetTemplate so that the next onPlayerPrepared posts the caption refresh and
     * auto-play once, then clears it.
     */
    boolean mReplaceEnd = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code: 607 to the picker result, 619 to trim, 620 to the
        // crop screen, 621 to the recorder and 617 to the music fragment.
        if (requestCode == 607) {
            onResultReplace(resultCode, data);
        } else if (requestCode == 619) {
            onResultTrim(resultCode, data);
        } else if (requestCode == 620) {
            onResultInterceptCrop(resultCode, data);
        } else if (requestCode == 621) {
            onResultRecorder(resultCode, data);
        } else if (requestCode == 617) {
            if (mMusicFragment != null) {
                mMusicFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Copies the trim range from the returned scene's first media onto the selected scene or pip
     * slot's live media, updates the strip item and rebuilds the preview.
     */
    private void onResultTrim(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            Scene scene = data.getParcelableExtra("intent_extra_scene");
            if (scene == null)
                return;
            MediaObject object = scene.getAllMedia().get(0);
            ReplaceMedia media = mReplaceMediaAdapter.getCurrentMedia();
            if (media == null)
                return;
            int position = media.getPosition();
            ReplaceType type = media.getMediaType();
            if (type == ReplaceType.TypeScene) {
                if (position < 0 || position >= mSceneList.size())
                    return;
                MediaObject media2 = mSceneList.get(position).getAllMedia().get(0);
                media2.setTimeRange(object.getTrimStart(), object.getTrimEnd());
            } else {
                if (type != ReplaceType.TypePip)
                    return;
                CollageInfo collageInfo = mDataHandler.getCollageInfo(position);
                if (collageInfo == null)
                    return;
                collageInfo.getMediaObject().setTimeRange(object.getTrimStart(), object.getTrimEnd());
            }
            mReplaceMediaAdapter.replace(object);

            onRefresh();
            mVirtualVideoView.refresh();

        }
    }

    private void onResultInterceptCrop(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A missing "trim_start" extra gives -1, which cropMedia then uses as the start of a
            // video's time range.
            float seek = data.getFloatExtra("trim_start", -1f);
            RectF show = data.getParcelableExtra("show");
            RectF crop = data.getParcelableExtra("crop");
            int angle = data.getIntExtra("angle", 0);
            ReplaceMedia media = mReplaceMediaAdapter.getCurrentMedia();
            if (media == null)
                return;

            // Grouped slots ask whether the crop should apply to the whole group; single slots are
            // cropped at once.
            if (media.getGroup() > 0) {
                onShowCropAlert(media, crop, show, angle, seek);
            } else {
                boolean back = cropMedia(media, crop, show, angle, seek);
                if (!back)
                    return;

                mReplaceMediaAdapter.notifyDataSetChanged();
                onRefresh();
                mVirtualVideoView.refresh();
            }
        }
    }

    /**
     * Only the first picked path is used. A path that MediaObject rejects leaves media null, and
     * the replacement step ignores null media.
     */
    private void onResultReplace(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("album_result");
            if (list != null && list.size() > 0) {
                MediaObject media = null;
                try {
                    media = new MediaObject(list.get(0));
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
                ReplaceMedia currentMedia = mReplaceMediaAdapter.getCurrentMedia();
                if (currentMedia == null)
                    return;
                if (currentMedia.getGroup() > 0) {
                    onShowReplaceAlert(media, currentMedia);
                } else {
                    boolean back = replaceMedia(media, currentMedia);
                    if (back)
                        return;
                    mReplaceMediaAdapter.notifyDataSetChanged();
                    onRefresh();
                    mVirtualVideoView.refresh();
                }
            }
        }
    }

    /**
     * Same flow as the picker result, reading the recorder's "media_path_list".
     */
    private void onResultRecorder(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("media_path_list");
            if (list != null && list.size() > 0) {
                MediaObject media = null;
                try {
                    media = new MediaObject(list.get(0));
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
                ReplaceMedia currentMedia = mReplaceMediaAdapter.getCurrentMedia();
                if (currentMedia == null)
                    return;
                if (currentMedia.getGroup() > 0) {
                    onShowReplaceAlert(media, currentMedia);
                } else {
                    boolean back = replaceMedia(media, currentMedia);
                    if (back)
                        return;
                    mReplaceMediaAdapter.notifyDataSetChanged();
                    onRefresh();
                    mVirtualVideoView.refresh();
                }
            }
        }
    }

    /**
     * Each group member gets its own copy of the new media, so members do not share one object and
     * its per-slot settings.
     */
    private void replaceGroupMedia(MediaObject newObject, int group) {
        ArrayList<ReplaceMedia> list = mReplaceMediaAdapter.getGroupMedia(group);
        if (list != null && list.size() > 0) {
            for (ReplaceMedia media : list) {
                replaceMedia(newObject.copy(), media);
            }
            mReplaceMediaAdapter.notifyDataSetChanged();

            onRefresh();
            mVirtualVideoView.refresh();
        }
    }

    private void cropGroupMedia(RectF crop, RectF show, int angle, float seek, int group) {
        ArrayList<ReplaceMedia> list = mReplaceMediaAdapter.getGroupMedia(group);
        if (list != null && list.size() > 0) {
            for (ReplaceMedia media : list) {
                cropMedia(media, crop, show, angle, seek);
            }
            mReplaceMediaAdapter.notifyDataSetChanged();

            onRefresh();
            mVirtualVideoView.refresh();
        }
    }

    /**
     * Returns true when nothing was changed synchronously, either because the slot is missing or
     * unsupported, or because a reverse was started. In the reverse case, the callback later swaps
     * in the reversed clip and refreshes by itself. A false return means the slot was replaced and
     * the caller must refresh.
     */
    private boolean replaceMedia(MediaObject newObject, ReplaceMedia oldData) {
        int position = oldData.getPosition();
        ReplaceType type = oldData.getMediaType();
        if (type == ReplaceType.TypeScene) {
            Scene scene = mSceneList.get(position);
            if (scene == null || scene.getAllMedia() == null)
                return true;
            boolean back = reverseMedia(scene.getAllMedia().get(0),
                    newObject,
                    new ReverseHandler.IReverseFailedCallback() {
                        @Override
                        public void onResult(MediaObject msg) {
                            if (msg != null) {
                                replaceScene(msg, position);
                                mReplaceMediaAdapter.replace(msg);
                                onRefresh();
                                mVirtualVideoView.refresh();
                            }
                        }

                        @Override
                        public void onFailed() {
                            onToast(getString(R.string.loading_error));
                        }
                    }
            );
            if (back)
                return true;
            replaceScene(newObject, position);
        } else if (type == ReplaceType.TypePip) {
            CollageInfo collageInfo = mDataHandler.getCollageInfo(position);
            if (collageInfo == null)
                return true;
            boolean back = reverseMedia(oldData.getMediaObject(),
                    newObject,
                    new ReverseHandler.IReverseFailedCallback() {
                        @Override
                        public void onResult(MediaObject msg) {
                            if (msg != null) {
                                replaceCollage(msg, collageInfo);
                                mReplaceMediaAdapter.replace(msg);
                                onRefresh();
                                mVirtualVideoView.refresh();
                            }
                        }

                        @Override
                        public void onFailed() {
                            onToast(getString(R.string.loading_error));
                        }
                    }
            );
            if (back)
                return true;
            replaceCollage(newObject, collageInfo);
        } else if (type == ReplaceType.TypeWater) {
            CollageInfo collageInfo = mDataHandler.getWatermark();
            if (collageInfo == null)
                return true;
            // The watermark copies the old watermark's settings but is never reversed.
            replaceMedia(newObject, collageInfo.getMediaObject());
            collageInfo.setMedia(newObject, null);
        } else {
            return true;
        }
        mReplaceMediaAdapter.replace(oldData, newObject);
        return false;
    }

    /**
     * Applies the cropper's result to the live scene, pip or watermark media and returns true when
     * it did. The crop arrives as 0..1 fractions and is scaled to pixels. On a 1920 px wide media,
     * a left of 0.1 becomes 192. Scene and pip videos also restart their time range at seek for
     * their unsped length.
     */
    private boolean cropMedia(ReplaceMedia oldData, RectF cropRectF, RectF showRectF, int angle, float seek) {
        int position = oldData.getPosition();
        ReplaceType type = oldData.getMediaType();
        if (type == ReplaceType.TypeScene) {
            if (position < 0 || position >= mSceneList.size())
                return false;
            MediaObject mediaObject = mSceneList.get(position).getAllMedia().get(0);
            if (cropRectF != null) {
                mediaObject.setClipRectF(new RectF(
                        cropRectF.left * mediaObject.getWidth(),
                        cropRectF.top * mediaObject.getHeight(),
                        cropRectF.right * mediaObject.getWidth(),
                        cropRectF.bottom * mediaObject.getHeight()));
            } else {
                mediaObject.setClipRectF(null);
            }
            // The show rectangle is used only by media positioned by rectangle. Other media keep
            // their corner points.
            if (mediaObject.isShowByRectF()) {
                mediaObject.setShowRectF(showRectF);
            }
            mediaObject.setShowAngle(angle);
            if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                mediaObject.setTimeRange(seek, seek + mediaObject.getDurationNoneSpeed());
            }
        } else if (type == ReplaceType.TypePip) {
            CollageInfo collageInfo = mDataHandler.getCollageInfo(position);
            if (collageInfo == null)
                return false;
            MediaObject mediaObject = collageInfo.getMediaObject();
            if (cropRectF != null) {
                mediaObject.setClipRectF(new RectF(
                        cropRectF.left * mediaObject.getWidth(),
                        cropRectF.top * mediaObject.getHeight(),
                        cropRectF.right * mediaObject.getWidth(),
                        cropRectF.bottom * mediaObject.getHeight()));
            } else {
                mediaObject.setClipRectF(null);
            }
            if (mediaObject.isShowByRectF()) {
                mediaObject.setShowRectF(showRectF);
            }
            mediaObject.setShowAngle(angle);
            if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                mediaObject.setTimeRange(seek, seek + mediaObject.getDurationNoneSpeed());
            }
        } else if (type == ReplaceType.TypeWater) {
            CollageInfo collageInfo = mDataHandler.getWatermark();
            if (collageInfo == null)
                return false;
            MediaObject mediaObject = collageInfo.getMediaObject();
            if (cropRectF != null) {
                mediaObject.setClipRectF(new RectF(
                        cropRectF.left * mediaObject.getWidth(),
                        cropRectF.top * mediaObject.getHeight(),
                        cropRectF.right * mediaObject.getWidth(),
                        cropRectF.bottom * mediaObject.getHeight()));
            } else {
                mediaObject.setClipRectF(null);
            }
            if (mediaObject.isShowByRectF()) {
                mediaObject.setShowRectF(showRectF);
            }
            mediaObject.setShowAngle(angle);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Puts every unlocked, non-empty slot from mReplaceList into the timeline: scenes by index,
     * pips by collage index, and the watermark in place. Then it hands off to preLoad.
     * mIsFirstBuild makes the first preparation after that build start the animation download.
     */
    private void replace() {
        showLoading(getString(R.string.replacing_resources));
        mVirtualVideoView.setBackgroundColor(Color.BLACK);
        mVirtualVideoView.setPreviewAspectRatio(mAspectRatio);

        ArrayList<CollageInfo> collageList = mDataHandler.getCollageList();
        CollageInfo collageInfo = mDataHandler.getWatermark();

        for (ReplaceMedia rm : mReplaceList) {
            if (rm.getMediaObject() == null || rm.isLocking())
                continue;
            int position = rm.getPosition();

            if (rm.getMediaType() == ReplaceType.TypeScene) {
                replaceScene(rm.getMediaObject(), position);
            } else if (rm.getMediaType() == ReplaceType.TypePip) {
                if (position >= 0 && position < collageList.size()) {
                    replaceCollage(rm.getMediaObject(), collageList.get(position));
                }
            } else if (rm.getMediaType() == ReplaceType.TypeWater) {
                if (collageInfo != null) {
                    replaceMedia(rm.getMediaObject(), collageInfo.getMediaObject());
                    collageInfo.setMedia(rm.getMediaObject(), null);
                }
            }
        }
        mIsFirstBuild = true;
        preLoad();
    }

    /**
     * The segment restore runs on a background thread over the updated scenes and collages. The
     * build waits until that has finished.
     */
    private void preLoad() {
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                TemplateSegmentRestoreHelper restore = new TemplateSegmentRestoreHelper();
                ArrayList<CollageInfo> collageList = mDataHandler.getCollageList();
                restore.resetore(mSceneList, collageList);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                build();
            }
        });
    }

    /**
     * Adds only the scenes, without captions, collages or music. This first preview just has to
     * prepare so that onPlayerPrepared can start resetTemplate. The full timeline comes from
     * loadVideo later.
     */
    private void build() {
        mVirtualVideoView.reset();
        mVirtualVideo.reset();
        mVirtualVideoView.setBackgroundColor(Color.BLACK);
        mVirtualVideoView.setPreviewAspectRatio(mAspectRatio);
        for (Scene scene : mSceneList) {
            mVirtualVideo.addScene(scene);
        }

        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 500 ms, then collects the in and out animations of the extended captions on a pool
     * thread. Back on the UI thread it sets mReplaceEnd and starts the downloads, so the rebuild
     * they lead to triggers the caption refresh and auto-play.
     */
    private void resetTemplate() {
        mLlContainer.postDelayed(() -> {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // collect the caption animations that have to be restored
                    mDownAnimList.clear();
                    ArrayList<WordInfoExt> wordNewList = mDataHandler.getWordNewList();
                    if (wordNewList != null) {
                        for (WordInfoExt wordInfo : wordNewList) {
                            AnimInfo inAnim = wordInfo.getRecoverInAnim();
                            if (inAnim != null)
                                mDownAnimList.add(inAnim);
                            AnimInfo outAnim = wordInfo.getRecoverOutAnim();
                            if (outAnim != null)
                                mDownAnimList.add(outAnim);
                        }
                    }
                    runOnUiThread(() -> {
                        mReplaceEnd = true;
                        downAnim();
                    });
                }
            });

        }, 500);
    }

    /**
     * Animations still to be made available, and a counter of those that are done, failed or
     * cancelled. Both are shared between downAnim, the download callbacks and downAnimEnd.
     */
    final ArrayList<AnimInfo> mDownAnimList = new ArrayList<>();
    int mDownAnimNum = 0;

    /**
     * Files already on disk count as done at once. Each missing one is downloaded with its list
     * index as the download id, so the callback can find its AnimInfo. The final downAnimEnd call
     * covers the case where nothing needed downloading. Example: with 3 animations and 1 on disk,
     * the counter starts at 1 and the rebuild waits for two callbacks.
     */
    final void downAnim() {
        mLoadingDialog.setProgress(getString(R.string.dialog_download_ing));

        mDownAnimNum = 0;
        for (int i = 0; i < mDownAnimList.size(); i++) {
            AnimInfo info = mDownAnimList.get(i);
            if (FileUtils.isExist(info.getLocalFilePath())) {
                mDownAnimNum++;
            } else {
                String path = PathUtils.getAnimPath(info.getInternetFile()) + ".zip";
                new DownLoadUtils(this, i, info.getInternetFile(), path).DownFile(new IDownListener() {
                    @Override
                    public void onProgress(long downid, int progress) {
                    }

                    @Override
                    public void Finished(long downid, String file) {
                        AnimInfo info = mDownAnimList.get((int) downid);
                        try {
                            // The archive is unpacked into the animation's local path and then
                            // deleted. A failed unzip is only logged, and the item is still marked
                            // downloaded.
                            FileUtils.unzip(file, info.getLocalFilePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        FileUtils.deleteAll(file);
                        info.setDownloaded(true);
                        mDownAnimNum++;
                        downAnimEnd();
                    }

                    @Override
                    public void onFailed(long downid, int code) {
                        // Failures and cancels also count, so one bad download cannot leave the
                        // screen waiting forever.
                        mDownAnimNum++;
                        downAnimEnd();
                    }

                    @Override
                    public void Canceled(long downid) {
                        mDownAnimNum++;
                        downAnimEnd();
                    }
                });
            }
        }
        downAnimEnd();
    }

    /**
     * Runs after each finished item but acts only once the counter reaches the list size. It then
     * registers each restored animation, attaches it to its caption and rebuilds the full preview,
     * which leads to the second onPlayerPrepared.
     */
    final void downAnimEnd() {
        if (mDownAnimNum >= mDownAnimList.size()) {

            ArrayList<WordInfoExt> wordNewList = mDataHandler.getWordNewList();
            for (WordInfoExt wordInfo : wordNewList) {
                AnimInfo inAnim = wordInfo.getRecoverInAnim();
                AnimInfo outAnim = wordInfo.getRecoverOutAnim();
                if (inAnim == null && outAnim == null)
                    continue;
                if (inAnim != null)
                    TemplateUtils.registeredAnim(inAnim);
                if (outAnim != null)
                    TemplateUtils.registeredAnim(outAnim);
                wordInfo.setAnim(inAnim, outAnim, wordInfo.getAnimGroup());
            }

            loadVideo();
            hideLoading();
        }
    }

    /**
     * Walks mReplaceList one slot at a time. Each reverse call picks up at the next index from its
     * callback or after it returns, so slots are reversed one after another. Passing the end calls
     * replace() with the reversed media in place.
     */
    private void reverse(int index) {
        if (index < 0)
            return;
        if (index >= mReplaceList.size()) {
            replace();
            return;
        }
        ReplaceMedia media = mReplaceList.get(index);
        if (media.getMediaObject() != null) {
            if (media.getMediaType() == ReplaceType.TypeScene) {
                reverseScene(index, media);
            } else if (media.getMediaType() == ReplaceType.TypePip) {
                reverseCollage(index, media);
            } else {
                reverse(index + 1);
            }
        } else {
            reverse(index + 1);
        }
    }

    /**
     * Returns true only when a reverse was actually started: mIsReverse is on, all arguments are
     * present and the old media's VideoObjectPack is marked reverse. The new media is reversed
     * with the old pack's type, and the result arrives through the callback.
     */
    private boolean reverseMedia(MediaObject mediaObject, MediaObject newObject, ReverseHandler.IReverseFailedCallback callback) {
        if (!mIsReverse || mediaObject == null || newObject == null || callback == null)
            return false;
        VideoOb videoOb = (VideoOb) mediaObject.getTag();
        if (videoOb == null)
            return false;
        VideoObjectPack pack = videoOb.getVideoObjectPack();
        if (pack == null || !pack.isReverse)
            return false;

        ReverseHandler reverseHandler = new ReverseHandler(this);
        reverseHandler.reverseMedia(newObject, pack.type, callback);
        return true;
    }

    /**
     * The collage media is wrapped in a one-item list to mirror reverseScene. On success, the slot
     * in mReplaceList receives the reversed clip. Success and failure both continue the chain at
     * the next index.
     */
    private void reverseCollage(int index, ReplaceMedia media) {
        int position = media.getPosition();
        int i = index + 1;
        ArrayList<CollageInfo> collageList = mDataHandler.getCollageList();
        if (position >= 0 && position < collageList.size()) {
            List<MediaObject> list = Collections.singletonList(collageList.get(position).getMediaObject());
            if (list != null && list.size() > 0) {
                boolean back = reverseMedia(list.get(0),
                        media.getMediaObject(),
                        new ReverseHandler.IReverseFailedCallback() {
                            @Override
                            public void onResult(MediaObject msg) {
                                if (msg != null) {
                                    mReplaceList.get(index).setMediaObject(msg);
                                }
                                reverse(i);
                            }

                            @Override
                            public void onFailed() {
                                reverse(i);
                            }
                        });
                if (back)
                    return;
            }
        }
        reverse(i);
    }

    /**
     * Checks the first media of the slot's scene for the reverse mark. When nothing is started,
     * the chain moves on at once.
     */
    private void reverseScene(int index, ReplaceMedia media) {
        int position = media.getPosition();
        int i = index + 1;
        if (position >= 0 && position < mSceneList.size()) {
            List<MediaObject> list = mSceneList.get(position).getAllMedia();
            if (list != null && list.size() > 0) {
                boolean back = reverseMedia(list.get(0),
                        media.getMediaObject(),
                        new ReverseHandler.IReverseFailedCallback() {
                            @Override
                            public void onResult(MediaObject msg) {
                                if (msg != null) {
                                    mReplaceList.get(index).setMediaObject(msg);
                                }
                                reverse(i);
                            }

                            @Override
                            public void onFailed() {
                                reverse(i);
                            }
                        });
                if (back)
                    return;
            }
        }
        reverse(i);
    }

    /**
     * Builds a new Scene instead of editing the old one: scene parameters, background and
     * transition are carried over, the new media is configured from the old one and a copy of it
     * is added. The list entry is then swapped.
     */
    private void replaceScene(MediaObject mediaObject, int position) {
        if (mediaObject == null || position < 0 || position >= mSceneList.size())
            return;
        List<MediaObject> list = mSceneList.get(position).getAllMedia();
        if (list == null || list.size() <= 0)
            return;
        MediaObject media = list.get(0);
        replaceMedia(mediaObject, media);

        Scene scene = mSceneList.get(position);

        ExtSceneParam param = (ExtSceneParam) scene.getTag();
        Scene newScene = VirtualVideo.createScene();
        ExtSceneParam newParam = new ExtSceneParam();
        if (param != null) {
            newParam.setBgBlur(param.getBgBlur());
            newParam.setBgPath(param.getBgPath());
            newParam.setColor(param.getColor());
        } else {
            // A scene without parameters gets a blur of -1, no background path and a transparent
            // colour.
            newParam.setBgBlur(-1f);
            newParam.setBgPath(null);
            newParam.setColor(Color.TRANSPARENT);
        }
        newScene.setTag(newParam);

        // When the background was made from the old clip itself, a new blurred background is made
        // from the new media at the size of the preview's word layout. A background image path
        // keeps the old background. Otherwise the old background colour is used.
        if (scene.getBackground() != null && scene.getBackground().getMediaPath().equals(media.getMediaPath())) {
            try {
                MediaObject temp = new MediaObject(mediaObject.getMediaPath());
                Utils.backgroundBlur(mediaObject, temp, newParam.getBgBlur(), mVirtualVideoView.getWordLayout().getWidth(), mVirtualVideoView.getWordLayout().getHeight());
                newScene.setBackground(temp);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(newParam.getBgPath())) {
            newScene.setBackground(scene.getBackground());
        } else {
            newScene.setBackground(scene.getBackgroundColor());
        }
        newScene.setTransition(scene.getTransition());
        newScene.addMedia(mediaObject.copy());
        mSceneList.set(position, newScene);
    }

    /**
     * Configures the new media from the old pip media and limits its length to the old slot. The
     * copy goes into the collage with the old start and end. Pip-targeted effects that pointed at
     * the old media path are switched to the new copy.
     */
    private void replaceCollage(MediaObject mediaObject, CollageInfo collageInfo) {
        if (mediaObject == null || collageInfo == null)
            return;
        MediaObject media = collageInfo.getMediaObject();
        replaceMedia(mediaObject, media);
        // Example: an old pip slot of 5 s and a new clip of 3 s give a range of 0..3 s, while an 8
        // s clip is cut to 0..5 s.
        mediaObject.setTimeRange(0, Math.min(media.getDuration(), mediaObject.getIntrinsicDuration()));
        if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE)
            mediaObject.setClearImageDefaultAnimation(true);
        MediaObject newMedia = mediaObject.copy();
        long start = collageInfo.getStart();
        long end = collageInfo.getEnd();

        collageInfo.setMedia(newMedia, null);
        collageInfo.updateLineTime(Utils.ms2s(start), Utils.ms2s(end));

        ArrayList<EffectInfo> list = mDataHandler.getEffectList();
        if (list != null && list.size() > 0) {
            for (EffectInfo effect : list) {
                // Only effects with an apply range of 0 are checked. An effect without a tag is
                // tagged with this collage's id on first match; one with a tag is moved only when
                // its pip id matches this collage.
                if (effect.getApplyRange() == 0) {
                    if (effect.getPIPMediaobject() != null && effect.getPIPMediaobject().getMediaPath().equals(media.getMediaPath())) {
                        EffectsTag tag = (EffectsTag) effect.getTag();
                        if (tag == null) {
                            tag = new EffectsTag();
                            tag.setPipId(collageInfo.getId());
                            effect.setTag(tag);
                            effect.setPIPMediaobject(newMedia);
                        } else if (collageInfo.getId() == tag.getPipId()) {
                            effect.setPIPMediaobject(newMedia);
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves every editing setting from the old media onto the new one: effects, transform, audio,
     * speed, mask, blending, adjustments, time range, crop, placement and the VideoOb tag with its
     * animations and reverse pack. The slot then looks and behaves as the template did, with only
     * the content changed.
     */
    private void replaceMedia(MediaObject newObject, MediaObject oldObject) {
        if (newObject == null || oldObject == null)
            return;


        boolean isImage = newObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE;


        // 滤镜
        newObject.setEffectInfos(oldObject.getEffectInfos());
        ArrayList<EffectInfo> filterList = newObject.getEffectInfos();
        if (filterList != null && filterList.size() > 0) {
            for (int i = 0; i < filterList.size(); i++) {
                EffectInfo info = filterList.get(i);
                EffectsTag tag = (EffectsTag) info.getTag();
                // Effects whose tag type equals this literal are registered again from their local
                // path. If registration returns 0, they are dropped from the list.
                if (tag != null && "定格".equals(tag.getEffectType())) {
                    int filterId = TemplateUtils.registeredEffect(tag.getLocalPath());
                    if (filterId != 0) {
                        info.setFilterId(filterId);
                    } else {
                        filterList.remove(i);
                        // Stepping back after a removal keeps the loop from skipping the item that
                        // moved into the freed index.
                        i--;
                    }
                }
            }
            newObject.setEffectInfos(filterList);
        }
        // 透明度
        newObject.setAlpha(oldObject.getAlpha());
        // 旋转
        newObject.setShowAngle(oldObject.getShowAngle());
        // 翻转
        newObject.setFlipType(oldObject.getFlipType());
        // 降噪
        newObject.setMusicNsLevel(oldObject.getMusicNsLevel());
        // 音量
        newObject.setMixFactor(oldObject.getMixFactor());
        // 变声
        newObject.setMusicFilterType(oldObject.getMusicFilterType(), oldObject.getPitch());
        // 淡化
        newObject.setAudioFadeIn(oldObject.getAudioFadeIn());
        newObject.setAudioFadeOut(oldObject.getAudioFadeOut());
        // 变速
        newObject.setSpeed(oldObject.getSpeed(), oldObject.getSpeedHoldPitch());
        // The curve points are set after the plain speed, so a speed curve from the old media
        // applies on top of it.
        newObject.setSpeed(oldObject.getSpeedCurvePoints());
        // 蒙版
        newObject.setMaskObject(oldObject.getMaskObject());

        //抠图
        newObject.setBlendParameters(oldObject.getBlendParameters());
        newObject.setChromaKey(oldObject.getChromaKey());
        newObject.setBlendEnabled(oldObject.isBlendEnabled());

        // 画面调节
        List<AnimationGroup> groupList = oldObject.getAnimGroupList();
        if (groupList != null && groupList.size() > 0) {
            newObject.setAnimationList_2(groupList.get(0).getAnimationObjectList());
        }
        // 自定义滤镜
        try {
            newObject.changeFilterList(oldObject.getFilterList());
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }


        // The new media fills the old slot's unsped length. Images also get that length as their
        // intrinsic duration, since they have none of their own.
        newObject.setTimeRange(0, oldObject.getDurationNoneSpeed());
        if (isImage)
            newObject.setIntrinsicDuration(oldObject.getDurationNoneSpeed());

        // The crop is worked out again for the new media's own size, keeping the framing shape of
        // the old crop or show area. Placement copies the old show rectangle or corner points.
        newObject.setClipRectF(getClipRectF(newObject.getWidth(), newObject.getHeight(), oldObject.getClipRectF(), oldObject.getShowRectF()));
        if (oldObject.isShowByRectF()) {
            newObject.setShowRectF(new RectF(oldObject.getShowRectF()));
        } else {
            newObject.setShowPointFs(oldObject.getLt(), oldObject.getRt(), oldObject.getLb(), oldObject.getRb());
        }

        // A fresh VideoOb uses the new trim range for all three range pairs and keeps the old
        // parameters, animations, segment and beauty settings. A group animation takes precedence
        // over separate in and out animations. A reverse pack is rebuilt for the new trim range so
        // later reverse checks still see it.
        VideoOb oldVideoOb = (VideoOb) oldObject.getTag();
        if (oldVideoOb != null) {
            VideoOb newVideoOb = new VideoOb(
                    newObject.getTrimStart(),
                    newObject.getTrimEnd(),
                    newObject.getTrimStart(),
                    newObject.getTrimEnd(),
                    newObject.getTrimStart(),
                    newObject.getTrimEnd(),
                    0, null, 1);
            newObject.setTag(newVideoOb);
            newVideoOb.setMediaParamImp(oldVideoOb.getMediaParamImp());
            newVideoOb.setInAnimInfo(oldVideoOb.getInAnimInfo());
            newVideoOb.setOutAnimInfo(oldVideoOb.getOutAnimInfo());
            newVideoOb.setGroupAnimInfo(oldVideoOb.getGroupAnimInfo());

            newVideoOb.setSegment(oldVideoOb.getSegment());

            // 美颜
            newVideoOb.setFaceAdjust(oldVideoOb.getBigEyes(), oldVideoOb.getFaceLift());
            newVideoOb.setBeautyFaceInfo(oldVideoOb.getBeautyFaceInfo());

            AnimInfo groupAnim = newVideoOb.getGroupAnimInfo();
            if (groupAnim != null) {
                newObject.setAnimation_2(1, groupAnim.getAnimId(), groupAnim.getAnimDuration());
            } else {
                AnimInfo inAnim = newVideoOb.getInAnimInfo();
                if (inAnim != null) {
                    newObject.setAnimation_2(1, inAnim.getAnimId(), inAnim.getAnimDuration());
                }
                AnimInfo outAnim = newVideoOb.getOutAnimInfo();
                if (outAnim != null) {
                    newObject.setAnimation_2(2, outAnim.getAnimId(), outAnim.getAnimDuration());
                }
            }

            VideoObjectPack pack = oldVideoOb.getVideoObjectPack();
            if (pack != null && pack.isReverse) {
                VideoObjectPack newPack = new VideoObjectPack(null, true, newObject.getTrimStart(), newObject.getTrimEnd());
                newPack.setType(pack.type);
                newVideoOb.setVideoObjectPack(newPack);
            }
        }
    }

    /**
     * Returns a pixel rectangle centred in the new media. With a usable old crop, it matches that
     * crop's aspect. Example: new 1920x1080 with a square crop gives width 1080, left 420, so the
     * rectangle is 420,0,1500,1080. Without a crop, the target is mAspectRatio times the show
     * area's aspect; a target of 0 or less returns an empty rectangle.
     */
    private RectF getClipRectF(int newWidth, int newHeight, RectF cropRectF, RectF showRectF) {

        RectF clipRectF;
        float newAspectRatio = 1f * newWidth / newHeight;
        // 裁剪
        if (cropRectF != null && !cropRectF.isEmpty()) {
            float aspectRatio = cropRectF.width() / cropRectF.height();
            if (aspectRatio > newAspectRatio) {
                float height = newWidth / aspectRatio;
                float top = (newHeight - height) / 2;
                clipRectF = new RectF(0, top, newWidth, top + height);
            } else {
                float width = aspectRatio * newHeight;
                float left = (newWidth - width) / 2;
                clipRectF = new RectF(left, 0, left + width, newHeight);
            }
        } else { // 原始比例
            float aspectRatio = mAspectRatio;
            if (showRectF != null && !showRectF.isEmpty()) {
                aspectRatio *= showRectF.width() / showRectF.height();
            }
            if (aspectRatio > 0) {
                if (aspectRatio > newAspectRatio) {
                    // Trims top and bottom when the target is wider. For a 1920x1280 media (1.5)
                    // and a target of 2.0: h1 = 0.5*1920 = 960, h2 = 2*1.5*2 = 6, offset 160. That
                    // gives a height of 960, and 1920/960 = 2.
                    float h1 = (aspectRatio - newAspectRatio) * newWidth;
                    float h2 = aspectRatio * newAspectRatio * 2;
                    float offsetY = h1 / h2;
                    clipRectF = new RectF(0, offsetY, newWidth, newHeight - offsetY);
                } else {
                    // Trims the sides when the target is narrower. For 1920x1280 and a target of
                    // 1.0: w1 = 0.5*1280 = 640, so 320 comes off each side and leaves 1280x1280.
                    float w1 = (newAspectRatio - aspectRatio) * newHeight;
                    float offsetX = w1 / 2;
                    clipRectF = new RectF(offsetX, 0, newWidth - offsetX, newHeight);
                }
            } else {
                clipRectF = new RectF();
            }
        }
        return clipRectF;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing also drops the loading dialog, since a dialog cannot be shown while the activity
        // is not in the foreground.
        videoPause();
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed MSG_INIT and MSG_PLAY messages before the view and video are
        // released and set to null.
        mHandler.removeCallbacksAndMessages(null);
        if (mVirtualVideoView != null) {
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
        AnalyzerManager.getInstance().release();
    }

    /**
     * Closes the export panel, cancels any pending auto-play and pauses. ExportHandler then pulls
     * the full timeline through addData with export true. Success returns the file path under
     * "edit_result" and finishes; cancel rebuilds the preview.
     */
    private void exportVideo(VideoConfig config) {
        mExportHandler.onBackPressed();
        mHandler.removeMessages(MSG_PLAY);
        onVideoPause();
        new ExportHandler(this, new ExportHandler.ExportStatueCallBack() {
            @Override
            public void onSuccess(String path) {
                Intent intent = new Intent();
                intent.putExtra("edit_result", path);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onCancel() {
                onToast(getString(R.string.export_canceled));
                onRefresh();
            }

            @Override
            public void addData(VirtualVideo virtualVideo) {
                addDataSource(virtualVideo, true);
            }
        }).onExport(mWithWatermark, config, false);
    }

    /**
     * DraftManager reads the handler, scenes, editor and container size through the listener. When
     * it ends, the saved info is marked as a template to be reapplied, given mLoadingSoundInfo as
     * its only music if one exists, and updated; then its id is returned.
     */
    private void onDraft() {
        DraftManager.getInstance().setListener(new DraftManager.OnDraftListener() {
            @Override
            public EditDataHandler getHandler() {
                return mDataHandler;
            }

            @Override
            public List<Scene> getScene() {
                return mSceneList;
            }

            @Override
            public VirtualVideoView getEditor() {
                return mVirtualVideoView;
            }

            @Override
            public int getWidth() {
                return mLlContainer.getWidth();
            }

            @Override
            public int getHeight() {
                return mLlContainer.getHeight();
            }

            @Override
            public void onEnd() {
                mId = DraftManager.getInstance().getShortVideoInfoImp().getId();
                DraftManager.getInstance().getShortVideoInfoImp().setTemplate(true);
                DraftManager.getInstance().getShortVideoInfoImp().setAfreshApply(true);//保存的草稿都需要重新计算
                if (mLoadingSoundInfo != null) {
                    ArrayList<SoundInfo> list = new ArrayList<>();
                    list.add(mLoadingSoundInfo);
                    DraftManager.getInstance().getShortVideoInfoImp().setMusicInfos(list);
                }
                DraftManager.getInstance().update(DraftManager.getInstance().getShortVideoInfoImp());
                DraftManager.getInstance().onExit();

                Intent intent = new Intent();
                intent.putExtra("draft_edit", mId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        DraftManager.getInstance().setShortInfo(null);
        DraftManager.getInstance().onSaveDraftAllCompulsory();
    }

    /**
     * Registered only for the custom export guide. The watermark flag defaults to true, and the
     * receiver unregisters itself on the first message. "msg_export_config" chooses the export
     * panel's config. Otherwise a config is built from the SDK export settings and the data
     * handler's aspect ratio.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "msg_export")) {
                mWithWatermark = intent.getBooleanExtra("msg_export_watermark", true);
                boolean substitute = intent.getBooleanExtra("msg_export_config", false);
                LocalBroadcastManager.getInstance(TemplateUseActivity.this).unregisterReceiver(mReceiver);

                VideoConfig config;
                if (substitute) {
                    config = mExportHandler.getConfig();
                } else {
                    config = new VideoConfig();
                    ExportConfiguration exportConfiguration = SdkEntry.getSdkService().getExportConfig();
                    config.setAspectRatio(exportConfiguration.getVideoMinSide(), mDataHandler.getAsp());
                    config.setVideoEncodingBitRate(exportConfiguration.getVideoBitRateBps());
                    config.setVideoFrameRate(exportConfiguration.getVideoFrameRate());
                    config.setBackgroundColor(Color.BLUE);
                }

                exportVideo(config);
            }
        }
    };

}
