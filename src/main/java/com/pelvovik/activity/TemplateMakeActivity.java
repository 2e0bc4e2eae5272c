/*
 * Turns the draft short video held by DraftManager into a template that can be saved and
 * optionally uploaded. onCreate must run initView before init, because init builds the preview and
 * the track rows into the views and adapters that initView creates. The Next button works in two
 * phases, with the visibility of mSvInfo as the switch. The first press checks that something is
 * replaceable and computes groups in showTemplateInfo. The second press starts one chain of steps:
 * saveTemplate, replaceableMedia, the music queue, exportVideo, cover, writeFile, upload and
 * backQuit. The caller reads the outcome through RESULT_EXTRA with isEdit, and mExportIng is
 * shared so Back can cancel a running export.
 */
package com.pelvovik.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solsalix.SPUtils;
import com.pelvovik.R;
import com.pelvovik.adapter.GroupAdapter;
import com.pelvovik.adapter.TrackAdapter;
import com.pelvovik.adapter.TrackInfoAdapter;
import com.pelvovik.adapter.UploadAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.api.SdkEntryHandler;
import com.pelvovik.handler.ExportHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoListener;
import com.pelvovik.manager.AnalyzerManager;
import com.pelvovik.manager.DataManager;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.ExportConfiguration;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.EffectsTag;
import com.pelvovik.model.ExportInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.MediaCoverInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.VideoObjectPack;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.template.LockingType;
import com.pelvovik.model.template.ReplaceMedia;
import com.pelvovik.model.template.ReplaceType;
import com.pelvovik.model.template.TemplateInfo;
import com.pelvovik.model.template.UploadModel;
import com.pelvovik.model.template.bean.TemplateBase;
import com.pelvovik.model.template.bean.TemplateMedia;
import com.pelvovik.model.template.bean.TemplateOverlay;
import com.pelvovik.model.template.bean.TemplateScenes;
import com.pelvovik.model.template.bean.TemplateSubtitle;
import com.pelvovik.model.template.bean.TemplateWordExt;
import com.pelvovik.model.template.bean.TemplateWordTemplate;
import com.pelvovik.model.template.group.GroupFragment;
import com.pelvovik.model.template.group.GroupInfo;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.LoadingDialog;
import com.pelvovik.ui.Select2Dialog;
import com.pelvovik.ui.SwitchButton;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.pelvovik.utils.EditValueUtils;
import com.dalrivio.publik.utils.ModeDataUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.UriUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.net.SubUtils;
import com.alvaza.CoreHelper;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.InputUtls;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.caption.CaptionLiteObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements VideoListener so that helpers given this activity can seek, pause and query the
 * preview through the same methods the seek bar and play button use.
 */
public class TemplateMakeActivity extends BaseActivity implements VideoListener {

    /**
     * Starts the activity for a result with a fade transition. The caller passes the requestCode
     * back into its own result handling and checks isEdit on the returned Intent to tell "back to
     * editing" from "finished".
     */
    public static void newInstance(Activity activity, ExportInfo exportInfo, int code) {
        Intent intent = new Intent(activity, TemplateMakeActivity.class);
        intent.putExtra(EXTRA_EXPORT, exportInfo);
        activity.startActivityForResult(intent, code);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * Intent extra key for the parcelable ExportInfo read in onCreate; a missing extra falls back
     * to a default ExportInfo.
     */
    private static final String EXTRA_EXPORT = "ExportInfo";
    /**
     * Result extra key; its value is CODE_QUIT after a finished save or upload, or CODE_EDIT when
     * the user backs out to editing.
     */
    private static final String RESULT_EXTRA = "TemplateMakeActivity";
    private static final int CODE_QUIT = 20;
    private static final int CODE_EDIT = 21;
    /**
     * Name limit shown in the counter text, for example "3/14"; in this class it only feeds the
     * counter display.
     */
    private static final int MAX_NAME_NUM = 14;
    /**
     * Description limit, used the same way as MAX_NAME_NUM for its own counter.
     */
    private static final int MAX_DESCRIPTION_NUM = 60;
    private static final boolean WATERMARK = false;
    /**
     * Draft being templated, taken from DraftManager in onCreate; when it is null the activity
     * finishes at once and nothing else is set up.
     */
    private ShortVideoInfoImp mShortVideoInfoImp;
    //返回的模板信息
    private TemplateInfo mTemplateInfo;
    /**
     * Created in init from the draft; supplies the collages, effects, subtitles, watermark, cover
     * and ending that initTrack and the preview read.
     */
    private EditDataHandler mEditDataHandler;
    private VirtualVideo mVirtualVideo;
    /**
     * Only getMinSide is read, in saveTemplate, to size the template when the draft has no preview
     * size.
     */
    private ExportInfo mExportInfo;
    private VirtualVideoView mVirtualVideoView;
    /**
     * Info panel whose visibility is the page state: GONE means the track editing view, VISIBLE
     * means the name/description form. Both the Next button and onBackPressed branch on it.
     */
    private ScrollView mSvInfo;
    private EditText mEtName;
    private EditText mEtDescription;
    private TextView mTvNameNum;
    private TextView mTvDescriptionNum;
    private TextView mTvMediaInfo;
    private GroupAdapter mGroupAdapter;
    private SwitchButton mSwDraft;
    private RelativeLayout mRlReverse;
    private SwitchButton mSwReverse;
    private ImageView mBtnPlay;
    private TextView mTvProgress;
    private TextView mTvTotalTime;
    private TextView mBtnExport;
    private ExtSeekBar2 mSbTime;
    private TextView mTvGroup;
    private RecyclerView mRvTrackInfo;

    /**
     * Preview length in ms, first taken from the draft and replaced by the player's own duration
     * each time it is prepared; seek and progress maths divide by or clamp to it.
     */
    private int mDuration = 0;
    /**
     * Scenes used for preview and for getIndexScene: the draft scenes plus an appended ending
     * scene when the draft has one.
     */
    private final List<Scene> mSceneList = new ArrayList<>();
    private TrackAdapter mTrackAdapter;
    private TrackInfoAdapter mTrackInfoAdapter;
    /**
     * Counts shown in the media summary text. Pictures and videos are counted per replace row,
     * text only when subtitles are listed, and music comes from the draft.
     */
    private int mVideoNum = 0, mPictureNum = 0, mTextNum = 0, mMusicNum = 0;
    /**
     * Rebuilt from scratch on every showTemplateInfo call and then handed to mGroupAdapter.
     */
    private final ArrayList<GroupInfo> mGroupInfoList = new ArrayList<>();
    /**
     * True while an export runs. Export listeners return it from onExporting, so onBackPressed
     * setting it false asks the running export to stop.
     */
    private boolean mExportIng = false;
    private LoadingDialog mLoadingDialog;
    /**
     * Track titles in the same order as the title rows in mMediaInfoList; TrackAdapter shows them
     * and the click handler uses the index to scroll.
     */
    private final ArrayList<String> mTrackList = new ArrayList<>();
    /**
     * Flat row list for TrackInfoAdapter and TemplateInfo. A title row (duration -1) is followed
     * by the item rows of that track.
     */
    private final ArrayList<ReplaceMedia> mMediaInfoList = new ArrayList<>();
    /**
     * Queue of music still to export. exportMusic always works on element 0 and removes it before
     * moving on.
     */
    private final ArrayList<SoundInfo> mSoundList = new ArrayList<>();
    private SortModel mSortModel;
    private EditText mEditType;
    private UploadAdapter mUploadAdapter;
    private Select2Dialog mTypeDialog;
    private TextView mTvUpload;
    private UploadModel mUploadModel;
    private UIConfiguration mUiConfig;
    private ExportConfiguration mExportConfig;

    /**
     * Set false here and in onCreate and never changed in this class; it is what GroupAdapter and
     * TemplateInfo receive, while branching elsewhere uses mUiConfig.templateWriteGroup.
     */
    private boolean mTemplateWriteGroup = false;
    /**
     * An empty mUploadUrl makes the chain end in backQuit without uploading. An empty
     * mUploadTypeUrl removes the "new type" entry and blocks creating a type.
     */
    private String mUploadUrl, mUploadTypeUrl;
    /**
     * Either "templateapi" or "templateapi_books", switched by the books toggle; it is sent with
     * category fetches and uploads.
     */
    private String mUploadType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views with $.
        setContentView(R.layout.activity_template_make);
        mShortVideoInfoImp = DraftManager.getInstance().getShortVideoInfoImp();
        if (mShortVideoInfoImp == null) {
            finish();
            return;
        }
        // The export info is optional; a default instance keeps getMinSide callable in
        // saveTemplate.
        mExportInfo = getIntent().getParcelableExtra(EXTRA_EXPORT);
        if (mExportInfo == null) {
            mExportInfo = new ExportInfo();
        }

        mUiConfig = mShortVideoInfoImp.getUIConfiguration();
        mExportConfig = mShortVideoInfoImp.getExportConfiguration();
        // If either configuration is missing, both are taken from the SDK service, so the pair
        // always comes from the same source.
        if (mUiConfig == null || mExportConfig == null) {
            mUiConfig = SdkEntry.getSdkService().getUIConfig();
            mExportConfig = SdkEntry.getSdkService().getExportConfig();
        }

        mTemplateWriteGroup = false;

        //上传模板
        mUploadUrl = mUiConfig.uploadContent;
        mUploadTypeUrl = mUiConfig.uploadType;
        mUploadType = "templateapi";

        // initView must precede init: init sets a listener on mVirtualVideoView and initTrack
        // fills mTrackAdapter and mTrackInfoAdapter, all created in initView.
        initView();

        init();
    }

    private void init() {
        AnalyzerManager.getInstance().init(this);
        // Initial duration from the draft; onPlayerPrepared later overwrites it with the player's
        // value.
        mDuration = Utils.s2ms(mShortVideoInfoImp.getDuration());
        mSceneList.addAll(mShortVideoInfoImp.getSceneList());
        // The handler gets no view or container; the listener set below supplies only the scene
        // list and the preview objects.
        mEditDataHandler = new EditDataHandler(this, null, null);
        mEditDataHandler.setShortVideoInfo(mShortVideoInfoImp);
        // initTrack runs before the ending scene is appended, so the ending never shows up as a
        // main-track row; initTrack lists it under its own title instead.
        initTrack();
        // The ending asset becomes a scene at the end of mSceneList, so the preview plays it. If
        // the MediaObject cannot be built, the ending is skipped and the preview goes without it.
        if (mShortVideoInfoImp.isEnding()) {//片尾
            String path = PathUtils.getAssetFileNameForSdcard("ending", ".mp4");
            try {
                MediaObject mediaObject = new MediaObject(TemplateMakeActivity.this, path);
                mEditDataHandler.initEnding(mediaObject);
                Scene scene = VirtualVideo.createScene();
                scene.addMedia(mediaObject);
                mSceneList.add(scene);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        // Only getSceneList, getEditor and getEditorVideo return live objects. The other callbacks
        // are no-ops or return null, 0 or false, because this page never edits.
        mEditDataHandler.setListener(new EditDataHandler.OnChangeDataListener() {
            @Override
            public void onFreshCover() {
            }

            @Override
            public void onChange(boolean update) {
            }

            @Override
            public List<Scene> getSceneList() {
                return mSceneList;
            }

            @Override
            public void setSceneList(ArrayList<Scene> sceneList) {
            }

            @Override
            public void updateDate(TimeDataInfo timeDataInfo, int time) {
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
            public void onSeekTo(int time, boolean sort) {
            }

            @Override
            public FrameLayout getContainer() {
                return null;
            }

            @Override
            public int getCurrentTime() {
                return 0;
            }

            @Override
            public boolean isMenuShow() {
                return false;
            }

            @Override
            public void onRefresh(boolean isRecoveredValues) {
            }

            @Override
            public void onUndoReduction(int id, boolean effectUse) {
            }

            @Override
            public void onSelectData(int start) {
            }

            @Override
            public void pipInvalidate() {
            }

            @Override
            public void setAsp(float asp) {
            }
        });
        // When an ending exists and the default subtitle style is not loaded yet, SubUtils is
        // asked for the default.
        if (mEditDataHandler.getEnding() != null && SubUtils.getInstance().getStyleInfo(SubUtils.DEFAULT_ID) == null) {
            SubUtils.getInstance().getDefault();
        }

        mTemplateInfo = new TemplateInfo();
        ArrayList<EffectInfo> effectList = mEditDataHandler.getEffectList();
        ArrayList<CollageInfo> collageList = mEditDataHandler.getCollageList();
        // Reconnects effects that were applied to a picture-in-picture item: an effect with apply
        // range 0 and a PIP media object gets the current MediaObject of the collage whose id
        // equals its tag's pipId. Setting j to the list size ends the inner search after the first
        // match. For example, tag pipId 7 takes collage id 7's media.
        if (effectList != null && effectList.size() > 0 && collageList != null && collageList.size() > 0) {
            for (int i = 0; i < effectList.size(); i++) {
                EffectInfo effectInfo = effectList.get(i);
                if (effectInfo.getApplyRange() == 0 && effectInfo.getPIPMediaobject() != null) {
                    EffectsTag tag = (EffectsTag) effectInfo.getTag();
                    if (tag != null) {
                        //效果可能和画中画相关联的
                        for (int j = 0; j < collageList.size(); j++) {
                            if (collageList.get(j).getId() == tag.getPipId()) {
                                effectInfo.setPIPMediaobject(collageList.get(j).getMediaObject());
                                j = collageList.size();
                            }
                        }
                    }
                }
            }
        }

        // Created after the handler is set up and before loadVideo, which resets and builds into
        // it.
        mVirtualVideo = new VirtualVideo();
        //预览回调监听
        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            // Makes only the first prepare restore the draft data and rebuild the preview, so the
            // loadVideo inside the callback does not start an endless prepare loop.
            private boolean first = true;

            @Override
            public void onPlayerPrepared() {
                //播放准备完毕
                mDuration = Utils.s2ms(mVirtualVideoView.getDuration());
                mTvTotalTime.setText(getTime(mDuration));
                mSbTime.setProgress(0);
                if (first) {
                    first = false;
                    // Restoring the draft after the player is ready and then reloading means the
                    // second build includes the restored data.
                    mShortVideoInfoImp.restoreData(TemplateMakeActivity.this, true);
                    loadVideo();
                }
            }

            @Override
            public void onPlayerCompletion() {
                // At the end the preview pauses and returns to 0, so the next play starts from the
                // beginning.
                videoPause();
                onSeekTo(0, false);
                onProgress(Utils.s2ms(0));
            }

            @Override
            public void onGetCurrentPosition(float v) {
                //当前播放进度
                onProgress(Utils.s2ms(v));
            }
        });
        // First build of the preview; it triggers onPlayerPrepared, which does the single
        // restore-and-reload.
        loadVideo();
    }

    //----------------------轨道信息---------------------
    private void initTrack() {
        mVideoNum = 0;
        mPictureNum = 0;
        mTextNum = 0;
        // Music is not listed as rows; only its count comes from the draft.
        mMusicNum = mShortVideoInfoImp.getMusicNum();
        //主轨
        ReplaceMedia titleReplaceMedia = new ReplaceMedia(ReplaceType.TypeTitle);
        titleReplaceMedia.setName(getString(R.string.track_main));
        // Duration -1 marks a row as a title rather than a replaceable item.
        titleReplaceMedia.setDuration(-1);
        mMediaInfoList.add(titleReplaceMedia);
        mTrackList.add(getString(R.string.track_main));
        // Running sum of scene timeline lengths in ms, so each scene row starts where the one
        // before ended. For example, timeline lengths 2500 and 3000 give starts 0 and 2500.
        int timelineStart = 0;
        for (int j = 0; j < mSceneList.size(); j++) {
            Scene scene = mSceneList.get(j);

            // Each scene is represented by its first media only; a scene with no media would fail
            // here.
            MediaObject mediaObject = scene.getAllMedia().get(0);
            ReplaceMedia replaceMedia = new ReplaceMedia(scene.identifier, ReplaceType.TypeScene);
            replaceMedia.setCover(mediaObject.getMediaPath());
            replaceMedia.setMediaObject(mediaObject.copy());
            replaceMedia.setDuration(Utils.s2ms(mediaObject.getDuration()));
            replaceMedia.setBackgroundMedia(scene.getBackground());
            replaceMedia.setBackgroundColor(scene.getBackgroundColor());
            replaceMedia.setTransitionInfo(scene.getTransition());
            replaceMedia.setTimeLineStart(timelineStart);
            timelineStart += Utils.s2ms(scene.getTimeLineDuation());

            // The lock type follows the media kind, so an image slot asks for an image and a video
            // slot for a video; other media types keep ReplaceMedia's default lock type and add to
            // neither count.
            if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                replaceMedia.setLockingType(LockingType.LockingImage);
                mPictureNum++;
            } else if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                replaceMedia.setLockingType(LockingType.LockingVideo);
                mVideoNum++;
            }
            mMediaInfoList.add(replaceMedia);
        }

        //画中画相关
        ArrayList<CollageInfo> mCollageList = mEditDataHandler.getCollageList();
        // The PIP title row appears only when there is at least one collage; its items start at
        // the collage's own timeline start, not a running sum.
        if (mCollageList.size() > 0) {
            titleReplaceMedia = new ReplaceMedia(ReplaceType.TypeTitle);
            titleReplaceMedia.setName(getString(R.string.edit_menu_pip));
            titleReplaceMedia.setDuration(-1);
            mMediaInfoList.add(titleReplaceMedia);
            mTrackList.add(getString(R.string.edit_menu_pip));
        }
        MediaObject mediaObject;
        ReplaceMedia replaceMedia;
        for (int j = 0; j < mCollageList.size(); j++) {
            CollageInfo collageInfo = mCollageList.get(j);
            mediaObject = collageInfo.getMediaObject();
            replaceMedia = new ReplaceMedia(collageInfo.identifier, ReplaceType.TypePip);
            replaceMedia.setCover(mediaObject.getMediaPath());
            replaceMedia.setMediaObject(mediaObject.copy());
            replaceMedia.setDuration(Utils.s2ms(mediaObject.getDuration()));
            replaceMedia.setTimeLineStart(collageInfo.getStart());
            if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                replaceMedia.setLockingType(LockingType.LockingImage);
                mPictureNum++;
            } else if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                replaceMedia.setLockingType(LockingType.LockingVideo);
                mVideoNum++;
            }
            mMediaInfoList.add(replaceMedia);
        }

        // When groups are written, these rows are left out and mTextNum stays 0, so text,
        // watermark, cover and ending do not appear as separate replaceable rows.
        if (!mUiConfig.templateWriteGroup) {//不写组信息时需要带上字幕等信息
            //字幕相关
            ArrayList<WordInfoExt> wordNewInfos = mEditDataHandler.getWordNewList();
            ArrayList<WordTemplateInfo> wordTemplates = mEditDataHandler.getWordTemplateList();
            ArrayList<WordInfo> wordInfos = mEditDataHandler.getWordList();
            if (wordNewInfos.size() > 0 || wordTemplates.size() > 0 || wordInfos.size() > 0) {
                titleReplaceMedia = new ReplaceMedia(ReplaceType.TypeTitle);
                titleReplaceMedia.setName(getString(R.string.edit_menu_text));
                titleReplaceMedia.setDuration(-1);
                mMediaInfoList.add(titleReplaceMedia);
                mTrackList.add(getString(R.string.edit_menu_text));
            }
            // Counts all three kinds of subtitle data together, even though each kind is added as
            // its own set of rows below.
            mTextNum = wordInfos.size() + wordNewInfos.size() + wordTemplates.size();
            if (wordTemplates.size() > 0) {
                WordTemplateInfo templateInfo;
                for (int i = 0; i < wordTemplates.size(); i++) {
                    templateInfo = wordTemplates.get(i);
                    replaceMedia = new ReplaceMedia(ReplaceType.TypeWord);
                    replaceMedia.setWordInfoTemplate(templateInfo.copy());
                    replaceMedia.setDuration(Utils.s2ms(templateInfo.getDuration()));
                    replaceMedia.setLockingType(LockingType.LockingNone);
                    // A subtitle row's thumbnail is the first media of the scene that contains the
                    // subtitle's start time, found by getIndexScene.
                    replaceMedia.setCover(getIndexScene(templateInfo.getStart()).getAllMedia().get(0).getMediaPath());
                    mMediaInfoList.add(replaceMedia);
                }
            }
            if (wordNewInfos.size() > 0) {
                WordInfoExt word;
                for (int i = 0; i < wordNewInfos.size(); i++) {
                    word = wordNewInfos.get(i);
                    replaceMedia = new ReplaceMedia(word.getIdentifier(), ReplaceType.TypeWord);
                    replaceMedia.setWordInfoExt(word.copy());
                    replaceMedia.setDuration(Utils.s2ms(word.getDuration()));
                    replaceMedia.setLockingType(LockingType.LockingNone);
                    replaceMedia.setCover(getIndexScene(word.getStart()).getAllMedia().get(0).getMediaPath());
                    mMediaInfoList.add(replaceMedia);
                }
            }
            if (wordInfos.size() > 0) {
                WordInfo wordInfo;
                for (int i = 0; i < wordInfos.size(); i++) {
                    wordInfo = wordInfos.get(i);
                    replaceMedia = new ReplaceMedia(ReplaceType.TypeWord);
                    replaceMedia.setWordInfo(wordInfo.copy());
                    replaceMedia.setDuration(Utils.s2ms(wordInfo.getDuration()));
                    replaceMedia.setLockingType(LockingType.LockingNone);
                    replaceMedia.setCover(getIndexScene((int) (wordInfo.getStart())).getAllMedia().get(0).getMediaPath());
                    mMediaInfoList.add(replaceMedia);
                }
            }
            //水印相关
            CollageInfo watermark = mEditDataHandler.getWatermark();
            // The watermark row spans the whole preview duration and is counted as a picture.
            if (watermark != null) {
                titleReplaceMedia = new ReplaceMedia(ReplaceType.TypeTitle);
                titleReplaceMedia.setName(getString(R.string.edit_menu_watermark));
                titleReplaceMedia.setDuration(-1);
                mMediaInfoList.add(titleReplaceMedia);
                mTrackList.add(getString(R.string.edit_menu_watermark));
                replaceMedia = new ReplaceMedia(ReplaceType.TypeWater);
                replaceMedia.setDuration(mDuration);
                replaceMedia.setMediaObject(watermark.getMediaObject().copy());
                replaceMedia.setLockingType(LockingType.LockingImage);
                replaceMedia.setCover(watermark.getMediaObject().getMediaPath());
                mMediaInfoList.add(replaceMedia);
                mPictureNum++;
            }

            //封面相关
            CaptionLiteObject coverCaption = mEditDataHandler.getCoverInfo().getCover();
            if (coverCaption != null) {
                String coverPath = coverCaption.getPath();
                try {
                    mediaObject = new MediaObject(TemplateMakeActivity.this, coverPath);
                    titleReplaceMedia = new ReplaceMedia(ReplaceType.TypeTitle);
                    titleReplaceMedia.setName(getString(R.string.edit_menu_cover));
                    titleReplaceMedia.setDuration(-1);
                    mMediaInfoList.add(titleReplaceMedia);
                    mTrackList.add(getString(R.string.edit_menu_cover));
                    replaceMedia = new ReplaceMedia(ReplaceType.TypeCover);
                    replaceMedia.setDuration(Utils.s2ms(EditValueUtils.COVER_TIME));
                    replaceMedia.setMediaObject(mediaObject);
                    // Locking makes the row fixed; replaceableMedia skips it and it does not count
                    // as replaceable in the Next button check.
                    replaceMedia.setLockingType(LockingType.Locking);
                    replaceMedia.setCover(coverPath);
                    mMediaInfoList.add(replaceMedia);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }

            // A separate MediaObject is made from the same ending asset used in init, with its own
            // duration, and marked Locking like the cover.
            if (mShortVideoInfoImp.isEnding()) {
                //片尾
                String path = PathUtils.getAssetFileNameForSdcard("ending", ".mp4");
                try {
                    mediaObject = new MediaObject(TemplateMakeActivity.this, path);
                    titleReplaceMedia = new ReplaceMedia(ReplaceType.TypeTitle);
                    titleReplaceMedia.setName(getString(R.string.edit_menu_ending));
                    titleReplaceMedia.setDuration(-1);
                    mMediaInfoList.add(titleReplaceMedia);
                    mTrackList.add(getString(R.string.edit_menu_ending));
                    replaceMedia = new ReplaceMedia(ReplaceType.TypeEnding);
                    replaceMedia.setDuration(Utils.s2ms(mediaObject.getDuration()));
                    replaceMedia.setMediaObject(mediaObject);
                    replaceMedia.setLockingType(LockingType.Locking);
                    replaceMedia.setCover(path);
                    mMediaInfoList.add(replaceMedia);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        // The adapters receive the lists only after they are complete; both lists stay owned by
        // this activity.
        mTrackAdapter.addStyles(mTrackList);
        mTrackInfoAdapter.addStyles(mMediaInfoList);
    }
    //----------------------------------------------

    private void initView() {
        // The close button goes through onBackPressed, so it cancels an export, closes the info
        // panel or returns to editing in the same order as the hardware Back key.
        View.OnClickListener click = (v) -> {
            onBackPressed();
        };
        $(R.id.btnClose).setOnClickListener(click);

        mBtnExport = $(R.id.btnExport);
        mBtnExport.setText(getString(R.string.next_step));
        // First press (panel hidden): check the rows and show the form. Second press (panel
        // shown): start saving, either directly or after the host's custom export guide.
        mBtnExport.setOnClickListener(v -> {
            // Preview stops before either phase, so playback does not run behind the form or
            // during export.
            videoPause();
            if (mSvInfo.getVisibility() != View.VISIBLE) {
                // locking stays true until an unlocked media object is found. reverse turns true
                // once any media was reversed during editing. The loop stops as soon as both
                // answers are known, unless groups are written.
                boolean reverse = false, locking = true;
                // When groups are written, the loop never breaks early, so every PIP row is
                // checked for a group.
                for (ReplaceMedia media : mMediaInfoList) {
                    MediaObject mediaObject = media.getMediaObject();
                    if (mediaObject != null) {
                        if (!media.isLocking()) {
                            locking = false;
                            // Both answers are known (replaceable media found and reverse media
                            // found), so the scan can stop.
                            if (reverse && !mUiConfig.templateWriteGroup) {//已找到可替换素材和倒放素材
                                break;
                            }
                        }
                        if (!reverse) {
                            // Reverse status is read from the VideoOb tag's object pack; media
                            // without such a tag count as not reversed.
                            VideoOb videoOb = (VideoOb) mediaObject.getTag();
                            if (videoOb != null) {
                                VideoObjectPack objectPack = videoOb.getVideoObjectPack();
                                if (objectPack != null && objectPack.isReverse) {
                                    reverse = true;
                                    if (!locking && !mUiConfig.templateWriteGroup) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (mUiConfig.templateWriteGroup) {
                        // With group writing on, every PIP row must belong to a group (id > 0);
                        // the first that does not stops the step with a prompt.
                        if (media.getMediaType() == ReplaceType.TypePip && media.getGroup() <= 0) {
                            onToast(getString(R.string.group_prompt_2));
                            return;
                        }
                    }
                }
                // Every media row was locked (or there were none), so the template would have
                // nothing to replace.
                if (locking) {//没有可替换的素材
                    onToast(getString(R.string.error_locking));
                    return;
                }
                if (mSvInfo.getVisibility() == View.GONE) {
                    // The reverse switch is shown only when some media was reversed, so the option
                    // is hidden when it cannot apply.
                    mRlReverse.setVisibility(reverse ? View.VISIBLE : View.GONE);
                    mSvInfo.setVisibility(View.VISIBLE);
                    mBtnExport.setText(getString(R.string.export_template));
                    showTemplateInfo();
                }
                return;
            }
            // With a custom export guide, saving waits for the "msg_export_template" local
            // broadcast; mReceiver unregisters itself and then calls saveTemplate.
            if (mExportConfig.isUseCustomExportGuide()) {
                LocalBroadcastManager.getInstance(TemplateMakeActivity.this).registerReceiver(mReceiver, new IntentFilter("msg_export_template"));
                SdkEntryHandler.getInstance().onExportTemplateClick(this);
            } else {
                saveTemplate();
            }
        });

        mSvInfo = $(R.id.sv_info);
        mEtName = $(R.id.et_name);
        mEtDescription = $(R.id.et_description);
        mTvNameNum = $(R.id.tv_name_num);
        mTvDescriptionNum = $(R.id.tv_description_num);
        // Counters start at 0 and are refreshed by the watchers below.
        mTvNameNum.setText(getString(R.string.edit_num, 0, MAX_NAME_NUM));
        mTvDescriptionNum.setText(getString(R.string.edit_num, 0, MAX_DESCRIPTION_NUM));
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A null or empty editable counts as 0; otherwise the string length is shown
                // against the limit.
                int length = 0;
                if (editable == null || TextUtils.isEmpty(editable.toString())) {
                    length = 0;
                } else {
                    length = editable.toString().length();
                }
                mTvNameNum.setText(getString(R.string.edit_num, length, MAX_NAME_NUM));
            }
        });
        mEtDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = 0;
                if (editable == null || TextUtils.isEmpty(editable.toString())) {
                    length = 0;
                } else {
                    length = editable.toString().length();
                }
                mTvDescriptionNum.setText(getString(R.string.edit_num, length, MAX_DESCRIPTION_NUM));
            }
        });
        // Tapping the panel background closes the keyboard opened for the text fields.
        mSvInfo.setOnClickListener(v -> InputUtls.hideKeyboard(mEtName));

        mTvMediaInfo = $(R.id.media_info);
        RecyclerView rvGroup = $(R.id.rv_group);
        // Receives mTemplateWriteGroup, which is false in this class.
        mGroupAdapter = new GroupAdapter(this, mTemplateWriteGroup);
        rvGroup.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvGroup.setAdapter(mGroupAdapter);

        mSwDraft = $(R.id.sw_draft);
        // Draft saving is on by default; reverse and books start off.
        mSwDraft.toggle(true);
        mSwDraft.setShadowEffect(false);//disable shadow effect
        mSwDraft.setEnableEffect(true);
        mSwDraft.setChecked(true);
        mRlReverse = $(R.id.rl_reverse);
        mSwReverse = $(R.id.sw_reverse);
        mSwReverse.toggle(true);
        mSwReverse.setShadowEffect(false);//disable shadow effect
        mSwReverse.setEnableEffect(true);
        mSwReverse.setChecked(false);
        SwitchButton sbBooks = $(R.id.sw_books);
        sbBooks.toggle(true);
        sbBooks.setShadowEffect(false);//disable shadow effect
        sbBooks.setEnableEffect(true);
        sbBooks.setChecked(false);
        // Books mode changes the upload type and reloads the category list. mSortModel is created
        // later in initView, before any user can flip the switch.
        sbBooks.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mUploadType = "templateapi_books";
            } else {
                mUploadType = "templateapi";
            }
            mSortModel.getTemplateSort(mUploadType);
        });


        PreviewFrameLayout pflVideo = $(R.id.pfl_video);
        // The preview frame uses the draft's aspect ratio, the same one passed to the player in
        // loadVideo.
        pflVideo.setAspectRatio(mShortVideoInfoImp.getProportionAsp());
        mVirtualVideoView = $(R.id.vvp_video);
        mBtnPlay = $(R.id.btn_full_play);
        mTvProgress = $(R.id.tv_current_time);
        mTvTotalTime = $(R.id.tv_total_time);
        mSbTime = $(R.id.sb_time);
        mBtnPlay.setOnClickListener(v -> play());
        mSbTime.setHidePrompt();
        mSbTime.setProgress(0);
        // Converts seek bar progress to ms as progress / max * mDuration. For example, max 100,
        // progress 25 and duration 8000 give 2000 ms; only user drags seek.
        mSbTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Remembers whether playback was running when the drag began, so it resumes only in
            // that case.
            private boolean play = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    onSeekTo((int) ((progress * 1f / mSbTime.getMax()) * mDuration), false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                play = isPlaying();
                videoPause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (play) {
                    videoStart();
                }
            }
        });

        // Toggles group mode on the track list. Leaving it needs the adapter's groupSure to return
        // true, and with group writing on the grouping must also be reasonable; otherwise the page
        // stays in group mode.
        mTvGroup = $(R.id.btn_group);
        mTvGroup.setOnClickListener((v -> {
            if (mTrackInfoAdapter.isGroup()) {
                if (mUiConfig.templateWriteGroup) {
                    if (!mTrackInfoAdapter.isGroupReasonable()) {//不合理不可退出
                        onToast(getString(R.string.group_prompt_1));
                        return;
                    }
                }
                if (mTrackInfoAdapter.groupSure()) {
                    mTrackInfoAdapter.setGroup(false);
                    mTvGroup.setText(getString(R.string.group));
                    $(R.id.btn_group_cancel).setVisibility(View.GONE);
                }
            } else {
                mTrackInfoAdapter.setGroup(true);
                mTvGroup.setText(getString(R.string.sure));
                $(R.id.btn_group_cancel).setVisibility(View.VISIBLE);
            }
        }));
        // Cancel leaves group mode without calling groupSure.
        $(R.id.btn_group_cancel).setOnClickListener(v -> {
            mTrackInfoAdapter.setGroup(false);
            mTvGroup.setText(getString(R.string.group));
            $(R.id.btn_group_cancel).setVisibility(View.GONE);

        });
        RecyclerView rvTrack = $(R.id.rv_track);
        rvTrack.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mTrackAdapter = new TrackAdapter();
        mTrackAdapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(int i, String path) {
                // index is the row of this track's title in the info list. A title found at row 0
                // or not found (index <= 0) scrolls to the top.
                int index = mTrackInfoAdapter.getPosition(path);
                if (index > 0) {//对齐视频轨道
                    // The last two tracks scroll one row further so their first item, not just the
                    // title, lines up.
                    if (mTrackList.size() - i > 2) {
                        smoothMoveToPosition(mRvTrackInfo, index);
                    } else {//最后两个轨道多移动一位
                        smoothMoveToPosition(mRvTrackInfo, index + 1);
                    }
                } else {
                    smoothMoveToPosition(mRvTrackInfo, 0);
                }
            }

            /**
             * 使RecyclerView滚动到指定的position
             *
             * @param mRecyclerView
             * @param position
             */
            private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
                // Positions of the first and last children currently laid out; they decide between
                // scrolling to an off-screen row and scrolling a visible row by its top offset.
                int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
                int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));

                if (position < firstItem) {
                    mRecyclerView.smoothScrollToPosition(position);
                } else if (position <= lastItem) {
                    int movePosition = position - firstItem;
                    if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                        int top = mRecyclerView.getChildAt(movePosition).getTop();
                        mRecyclerView.smoothScrollBy(0, top);
                    }
                } else {
                    mRecyclerView.smoothScrollToPosition(position);
                }
            }
        });
        rvTrack.setAdapter(mTrackAdapter);

        mRvTrackInfo = $(R.id.rv_track_info);
        mRvTrackInfo.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mTrackInfoAdapter = new TrackInfoAdapter(this, mUiConfig.templateWriteGroup, Glide.with(this));
        mTrackInfoAdapter.setListener(new TrackInfoAdapter.TrackInfoListener() {
            // Shared by both popups; setType and the cancel button dismiss whichever popup was
            // opened last.
            PopupWindow popupWindow;

            @Override
            public void onLimit(View view, ReplaceMedia replaceMedia, int position) {
                View contentView = LayoutInflater.from(TemplateMakeActivity.this).inflate(R.layout.popup_limit, null);

                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setClippingEnabled(false);

                RadioButton none = contentView.findViewById(R.id.rb_none);
                RadioButton picture = contentView.findViewById(R.id.rb_picture);
                RadioButton video = contentView.findViewById(R.id.rb_video);
                if (replaceMedia.getLockingType() == LockingType.LockingImage) {
                    picture.setChecked(true);
                } else if (replaceMedia.getLockingType() == LockingType.LockingVideo) {
                    video.setChecked(true);
                } else {
                    none.setChecked(true);
                }
                none.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        setType(LockingType.LockingNone, position);
                    }
                });
                picture.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        setType(LockingType.LockingImage, position);
                    }
                });
                video.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        setType(LockingType.LockingVideo, position);
                    }

                });
                popupWindow.setAnimationStyle(R.style.vemultitrack_popup);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                // Dims the activity window to 60% alpha while the popup is open; the dismiss
                // listener restores full opacity however the popup closes.
                Window window = getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.alpha = 0.6f;
                window.setAttributes(layoutParams);
                popupWindow.setOnDismissListener(() -> {
                    Window window1 = getWindow();
                    WindowManager.LayoutParams layoutParams1 = window1.getAttributes();
                    layoutParams1.alpha = 1f;
                    window1.setAttributes(layoutParams1);
                });
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                // After the fit calculation, the popup moves 20 px right and 20 dp up from the
                // anchor corner.
                int[] ints = calculatePopWindowPos(view, contentView);

                int offsetY = CoreUtils.dip2px(TemplateMakeActivity.this, 20);
                ints[0] += 20;//偏移
                ints[1] -= offsetY;//偏移
                popupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, ints[0], ints[1]);
            }

            // Places the popup beside the anchor, flipping left when it would run past the right
            // edge and up when it would run past the bottom. For example, screen width 1080,
            // anchor x 900 and popup width 300 give 180 < 300, so x = 600.
            private int[] calculatePopWindowPos(final View anchorView, final View contentView) {
                final int windowPos[] = new int[2];
                final int anchorLoc[] = new int[2];
                // 获取锚点View在屏幕上的左上角坐标位置
                anchorView.getLocationOnScreen(anchorLoc);
                final int anchorHeight = anchorView.getHeight();
                // 获取屏幕的高宽
                final int screenHeight = CoreUtils.getMetrics().heightPixels;
                final int screenWidth = CoreUtils.getMetrics().widthPixels;
                // 测量contentView
                contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                final int windowHeight = contentView.getMeasuredHeight();
                final int windowWidth = contentView.getMeasuredWidth();// 获取测量后的contentView的宽高
                // 判断需要向左弹出还是向右弹出显示
                final boolean isNeedShowLeft = (screenWidth - anchorLoc[0] < windowWidth);
                if (isNeedShowLeft) {
                    windowPos[0] = anchorLoc[0] - windowWidth;
                } else {
                    windowPos[0] = anchorLoc[0];
                }
                // 判断需要向上弹出还是向下弹出显示
                final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
                if (isNeedShowUp) {
                    windowPos[1] = anchorLoc[1] - windowHeight;
                } else {
                    windowPos[1] = anchorLoc[1];
                }
                return windowPos;
            }

            // Stores the new lock type on the row at position and closes the popup.
            private void setType(LockingType lockingType, int position) {
                mTrackInfoAdapter.setLimitType(lockingType, position);
                popupWindow.dismiss();
            }

            @Override
            public void onGroup(View view, int groupId) {
                View contentView = LayoutInflater.from(TemplateMakeActivity.this).inflate(R.layout.popup_group, null);

                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setClippingEnabled(false);
                contentView.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
                    mTrackInfoAdapter.cancelGroup(groupId);
                    popupWindow.dismiss();
                });
                popupWindow.setAnimationStyle(R.style.vemultitrack_popup);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                Window window = getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.alpha = 0.6f;
                window.setAttributes(layoutParams);
                popupWindow.setOnDismissListener(() -> {
                    Window window1 = getWindow();
                    WindowManager.LayoutParams layoutParams1 = window1.getAttributes();
                    layoutParams1.alpha = 1f;
                    window1.setAttributes(layoutParams1);
                });
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                int[] ints = calculatePopWindowPos(view, contentView);

                int offsetY = CoreUtils.dip2px(TemplateMakeActivity.this, 20);
                ints[0] += 20;//偏移
                ints[1] -= offsetY;//偏移
                popupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, ints[0], ints[1]);
            }
        });
        mRvTrackInfo.setAdapter(mTrackInfoAdapter);

        mTvUpload = $(R.id.species);
        mEditType = $(R.id.et_type);
        mUploadAdapter = new UploadAdapter();
        // The entry with id "-1" is the added "new type" item. Choosing it shows the type text box
        // with focus and the caret at the end; choosing any other category hides it.
        mUploadAdapter.setOnItemClickListener((position, api) -> {
            if (mTypeDialog != null) {
                mTypeDialog.dismiss();
            }
            mTvUpload.setText(api.getName());
            boolean isNew = "-1".equals(api.getId());
            mEditType.setVisibility(isNew ? View.VISIBLE : View.GONE);
            if (isNew) {
                showInput(mEditType);
                Editable text = mEditType.getText();
                if (!TextUtils.isEmpty(text)) {
                    mEditType.setSelection(text.length());
                }
            }
        });
        mTvUpload.setOnClickListener(v -> {
            // The category dialog is built once and reused; it opens only when the network check
            // returns nonzero.
            if (mTypeDialog == null) {
                mTypeDialog = new Select2Dialog.Builder(TemplateMakeActivity.this)
                        .setCancelable(true).setTitle(getString(R.string.upload_species)).setCanceledOnTouchOutside(true)
                        .setAdapter(mUploadAdapter).create();
            }
            if (CoreUtils.checkNetworkInfo(TemplateMakeActivity.this) != 0) {//有网
                mTypeDialog.show();
            }
        });
        mSortModel = new SortModel(this, mUiConfig.mResTypeUrl, mUiConfig.getEffectUrl(), mUploadType, new SortModel.SortCallBack() {
            @Override
            public void onSort(ArrayList<ISortApi> isortApis) {
                ArrayList<ISortApi> apis = new ArrayList<>();
                if (isortApis != null && isortApis.size() > 0) {
                    apis.addAll(isortApis);
                }
                if (!TextUtils.isEmpty(mUploadTypeUrl)) {
                    if (apis.size() <= 0) {
                        mEditType.setVisibility(View.VISIBLE);
                    } else {
                        mEditType.setVisibility(View.GONE);
                    }
                    //add ”+“
                    apis.add(new ISortApi("-1", getString(R.string.new_type)));
                }
                // With no categories and no type URL, nothing is shown or added.
                if (apis.size() > 0) {
                    mTvUpload.setText(apis.get(0).getName());
                    mUploadAdapter.addData(apis);
                }
            }

            @Override
            public void onFailed(String msg) {
                // Without a network, the label shows a hint; with a network, a failed fetch is
                // treated as an empty result through onSort(null).
                if (CoreUtils.checkNetworkInfo(TemplateMakeActivity.this) == 0) {//无网
                    mTvUpload.setText(getString(R.string.new_type) + "(" + getString(R.string.please_check_network) + ")");
                } else {
                    onSort(null);
                }
            }
        });
        // Initial category fetch for the default type.
        mSortModel.getTemplateSort(mUploadType);
    }

    /**
     * Rebuilds the preview from mSceneList. Both player objects are reset first, so calling it
     * again, as the first onPlayerPrepared does, does not stack scenes.
     */
    private void loadVideo() {
        mVirtualVideoView.reset();
        mVirtualVideo.reset();
        mVirtualVideoView.setBackgroundColor(Color.BLACK);
        mVirtualVideoView.setPreviewAspectRatio(mShortVideoInfoImp.getProportionAsp());
        addDataSource(mVirtualVideo);
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }


    }

    /*添加到预览中*/
    private void addDataSource(final VirtualVideo virtualVideo) {
        // Scenes are added in list order, so the ending scene added in init plays last.
        for (Scene scene : mSceneList) {
            virtualVideo.addScene(scene);
        }
        AnalyzerManager.getInstance().extraMedia(mSceneList, false);
        DataManager.loadPreview(virtualVideo, mEditDataHandler, 0, false);
    }

    /**
     * Fills mTemplateInfo from the draft and the replace rows, then derives mGroupInfoList from
     * the template's scenes, overlays and subtitles. The branch depends on
     * mUiConfig.templateWriteGroup.
     */
    private void showTemplateInfo() {
        mTvMediaInfo.setText(getString(R.string.media_info_num, mVideoNum, mPictureNum, mTextNum, mMusicNum));
        mBtnExport.setText(getString(R.string.export_template));
        mTemplateInfo.setShortVideo(mShortVideoInfoImp);
        mTemplateInfo.setWriteGroup(mTemplateWriteGroup);
        mTemplateInfo.setReplaceList(mMediaInfoList);
        mGroupInfoList.clear();
        ArrayList<TemplateScenes> sceneList = mTemplateInfo.getScenesList();
        ArrayList<TemplateOverlay> overlayList = mTemplateInfo.getOverlayList();
        ArrayList<TemplateSubtitle> subtitleList = mTemplateInfo.getSubtitleList();
        ArrayList<TemplateWordExt> wordInfos = mTemplateInfo.getWordExtList();
        ArrayList<TemplateWordTemplate> wordTemplates = mTemplateInfo.getWordTemplateList();
        // Highest group id over scenes and overlays; groups 0..maxGroup are visited, and 0 means
        // ungrouped.
        int maxGroup = 0;
        TemplateMedia templateMedia;
        for (TemplateScenes sceneInfo : sceneList) {
            if (maxGroup < sceneInfo.groupId) {
                maxGroup = sceneInfo.groupId;
            }
        }
        for (TemplateOverlay overlay : overlayList) {
            if (maxGroup < overlay.groupId) {
                maxGroup = overlay.groupId;
            }
        }
        if (mUiConfig.templateWriteGroup) {
            for (int i = 0; i <= maxGroup; i++) {
                // Each ungrouped scene or overlay becomes its own group, numbered upward from
                // maxGroup + 1, with the narrator flag 1 and one default fragment. For example,
                // maxGroup 2 and three ungrouped scenes give groups 3, 4 and 5.
                if (i == 0) {//未分组的素材各自成为一个组
                    int groupId = maxGroup + 1;
                    for (TemplateScenes scenes : sceneList) {
                        if (scenes.groupId == i) {
                            templateMedia = scenes.getMediaList().get(0);
                            if (templateMedia == null) {
                                continue;
                            }
                            float duration = (templateMedia.trimTimeEnd - templateMedia.trimTimeStart);
                            GroupInfo groupInfo = new GroupInfo(groupId);


                            groupInfo.setIsNarrator(1);
                            // The scene's group id is rewritten so the template agrees with the
                            // new group.
                            scenes.setGroupId(groupInfo.groupId);
                            // Scene fragments in this loop run from 0 to the trimmed duration, not
                            // from the scene's place on the timeline.
                            GroupFragment groupFragment = new GroupFragment(0, 0 + duration, templateMedia.path,
                                    scenes.identifier, new ArrayList<>(), new ArrayList<>());
                            groupInfo.addFragment(groupFragment);
                            groupFragment.setDefaultFragment(true);
                            mGroupInfoList.add(groupInfo);
                            groupId++;
                        }
                    }
                    for (TemplateOverlay overlay : overlayList) {
                        if (i != overlay.groupId) {//不是要筛选的组合
                            continue;
                        }
                        if (overlay.media != null) {
                            ArrayList<String> windows = new ArrayList<>();
                            windows.add(overlay.identifier);
                            GroupInfo groupInfo = new GroupInfo(groupId);
                            overlay.setGroupId(groupInfo.groupId);

                            groupInfo.setIsNarrator(1);
                            GroupFragment groupFragment = new GroupFragment(overlay.timelineFrom, overlay.timelineTo,
                                    overlay.media.path, null, windows, new ArrayList<>());
                            groupFragment.setDefaultFragment(true);
                            groupInfo.addFragment(groupFragment);
                            mGroupInfoList.add(groupInfo);
                            groupId++;
                        }
                    }
                } else {
                    GroupInfo groupInfo = new GroupInfo(i);
                    boolean isGroup = false;
                    // time is the start of the current scene on a timeline built from trimmed
                    // durations of all scenes, in list order, whatever their group.
                    float time = 0;
                    boolean defaultFragment = true;
                    for (TemplateScenes scenes : sceneList) {
                        templateMedia = scenes.getMediaList().get(0);
                        if (templateMedia == null) {
                            continue;
                        }
                        float duration = (templateMedia.trimTimeEnd - templateMedia.trimTimeStart);
                        if (i == scenes.groupId) {//相同组
                            ArrayList<String> windows = new ArrayList<>();
                            ArrayList<String> texts = new ArrayList<>();
                            for (TemplateOverlay overlay : overlayList) {
                                // Every overlay starting inside the scene's window [time, time +
                                // duration) is attached, whatever the overlay's own group.
                                if (overlay.timelineFrom >= time && overlay.timelineFrom < (time + duration)) {
                                    windows.add(overlay.identifier);
                                }
                            }
                            for (TemplateSubtitle subtitle : subtitleList) {
                                // Text items starting in the window join the fragment and are
                                // moved into group i. For example, a scene at 3000..5000 takes a
                                // subtitle starting at 4200 but not one at 5000.
                                if (subtitle.timelineFrom >= time && subtitle.timelineFrom < (time + duration)) {
                                    subtitle.groupId = i;
                                    texts.add(subtitle.identifier);
                                }
                            }
                            for (TemplateWordExt wordInfo : wordInfos) {
                                if (wordInfo.timelineFrom >= time && wordInfo.timelineFrom < (time + duration)) {
                                    wordInfo.groupId = i;
                                    texts.add(wordInfo.identifier);
                                }
                            }
                            for (TemplateWordTemplate wordTemplate : wordTemplates) {
                                if (wordTemplate.timelineFrom >= time && wordTemplate.timelineFrom < (time + duration)) {
                                    wordTemplate.groupId = i;
                                    texts.add(wordTemplate.identifier);
                                }
                            }
                            GroupFragment groupFragment = new GroupFragment(time, time + duration, templateMedia.path,
                                    scenes.identifier, windows, texts);
                            // Only the first fragment of a group is marked default.
                            groupFragment.setDefaultFragment(i > 0 && defaultFragment);
                            groupInfo.addFragment(groupFragment);
                            isGroup = true;
                            defaultFragment = false;
                        }
                        time += duration;
                    }
                    // A group with no scenes is built from overlays in that group; texts are taken
                    // by each overlay's own time range.
                    if (!isGroup) {
                        for (TemplateOverlay overlay : overlayList) {
                            if (i != overlay.groupId) {//不是要筛选的组合
                                continue;
                            }
                            ArrayList<String> windows = new ArrayList<>();
                            ArrayList<String> texts = new ArrayList<>();
                            windows.add(overlay.identifier);
                            for (TemplateSubtitle subtitle : subtitleList) {
                                if (subtitle.timelineFrom >= overlay.timelineFrom && subtitle.timelineFrom < overlay.timelineTo) {
                                    subtitle.groupId = i;
                                    texts.add(subtitle.identifier);
                                }
                            }
                            for (TemplateWordExt wordInfo : wordInfos) {
                                if (wordInfo.timelineFrom >= overlay.timelineFrom && wordInfo.timelineFrom < overlay.timelineTo) {
                                    wordInfo.groupId = i;
                                    texts.add(wordInfo.identifier);
                                }
                            }
                            for (TemplateWordTemplate wordTemplate : wordTemplates) {
                                if (wordTemplate.timelineFrom >= overlay.timelineFrom && wordTemplate.timelineFrom < overlay.timelineTo) {
                                    wordTemplate.groupId = i;
                                    texts.add(wordTemplate.identifier);
                                }
                            }
                            GroupFragment groupFragment = new GroupFragment(overlay.timelineFrom, overlay.timelineTo,
                                    overlay.media.path, null, windows, texts);
                            groupFragment.setDefaultFragment(defaultFragment);
                            groupInfo.addFragment(groupFragment);
                            defaultFragment = false;
                        }
                    }
                    // Groups that ended up with no fragments are dropped.
                    if (groupInfo.fragmentList.size() > 0) {
                        mGroupInfoList.add(groupInfo);
                    }
                }
            }
        } else {//单个处理，不用组
            for (int i = 0; i <= maxGroup; i++) {
                GroupInfo groupInfo = new GroupInfo(i);
                boolean isGroup = false;
                boolean defaultFragment = true;
                float time = 0;
                for (TemplateScenes scenes : sceneList) {
                    templateMedia = scenes.getMediaList().get(0);
                    if (templateMedia == null) {
                        continue;
                    }
                    if (templateMedia.replaceType == LockingType.Locking) {
                        // A locked scene is skipped before time is advanced, so later scenes'
                        // windows are computed as if the locked scene were absent; the same goes
                        // for scenes with no media.
                        continue;//锁定的不处理
                    }
                    float duration = (templateMedia.trimTimeEnd - templateMedia.trimTimeStart);
                    if (i == scenes.groupId) {//相同组
                        ArrayList<String> windows = new ArrayList<>();
                        ArrayList<String> texts = new ArrayList<>();
                        for (TemplateOverlay overlay : overlayList) {
                            // Unlike the group-writing branch, overlays here must already belong
                            // to group i to be attached to a scene.
                            if (i != overlay.groupId) {//不是要筛选的组合
                                continue;
                            }
                            if (overlay.timelineFrom >= time && overlay.timelineFrom < (time + duration)) {
                                windows.add(overlay.identifier);
                            }
                        }
                        for (TemplateSubtitle subtitle : subtitleList) {
                            if (subtitle.timelineFrom >= time && subtitle.timelineFrom < (time + duration)) {
                                subtitle.groupId = i;
                                texts.add(subtitle.identifier);
                            }
                        }
                        for (TemplateWordExt wordInfo : wordInfos) {
                            if (wordInfo.timelineFrom >= time && wordInfo.timelineFrom < (time + duration)) {
                                wordInfo.groupId = i;
                                texts.add(wordInfo.identifier);
                            }
                        }
                        for (TemplateWordTemplate wordTemplate : wordTemplates) {
                            if (wordTemplate.timelineFrom >= time && wordTemplate.timelineFrom < (time + duration)) {
                                wordTemplate.groupId = i;
                                texts.add(wordTemplate.identifier);
                            }
                        }
                        GroupFragment groupFragment = new GroupFragment(time, time + duration, templateMedia.path,
                                scenes.identifier, windows, texts);
                        // Scene fragments in group 0 are never marked default, while overlay
                        // fragments below can be.
                        groupFragment.setDefaultFragment(i > 0 && defaultFragment);
                        groupInfo.addFragment(groupFragment);
                        isGroup = true;
                        defaultFragment = false;
                    }
                    time += duration;
                }
                if (!isGroup) {
                    for (TemplateOverlay overlay : overlayList) {
                        if (i == overlay.groupId) {
                            if (overlay.media.replaceType == LockingType.Locking) {
                                continue;//锁定的不处理
                            }
                            ArrayList<String> windows = new ArrayList<>();
                            ArrayList<String> texts = new ArrayList<>();
                            windows.add(overlay.identifier);
                            for (TemplateSubtitle subtitle : subtitleList) {
                                if (subtitle.timelineFrom >= overlay.timelineFrom && subtitle.timelineFrom < overlay.timelineTo) {
                                    subtitle.groupId = i;
                                    texts.add(subtitle.identifier);
                                }
                            }
                            for (TemplateWordExt wordInfo : wordInfos) {
                                if (wordInfo.timelineFrom >= overlay.timelineFrom && wordInfo.timelineFrom < overlay.timelineTo) {
                                    wordInfo.groupId = i;
                                    texts.add(wordInfo.identifier);
                                }
                            }
                            for (TemplateWordTemplate wordTemplate : wordTemplates) {
                                if (wordTemplate.timelineFrom >= overlay.timelineFrom && wordTemplate.timelineFrom < overlay.timelineTo) {
                                    wordTemplate.groupId = i;
                                    texts.add(wordTemplate.identifier);
                                }
                            }
                            GroupFragment groupFragment = new GroupFragment(overlay.timelineFrom, overlay.timelineTo,
                                    overlay.media.path, null, windows, texts);
                            groupFragment.setDefaultFragment(defaultFragment);
                            groupInfo.addFragment(groupFragment);
                            defaultFragment = false;
                        }
                    }
                }
                if (groupInfo.fragmentList.size() > 0) {
                    mGroupInfoList.add(groupInfo);
                }
            }
        }
        // The adapter gets the rebuilt list each time the panel opens.
        mGroupAdapter.addAll(mGroupInfoList);
    }

    /**
     * Checks the form, then applies the switches and groups to mTemplateInfo, sets the output size
     * and starts the export chain. It returns early, with the keyboard on the offending field,
     * when a required field is empty.
     */
    private void saveTemplate() {
        String name = mEtName.getText().toString().trim();
        String description = mEtDescription.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            onToast(getString(R.string.edit_name));
            showInput(mEtName);
            return;
        }
        if (TextUtils.isEmpty(description)) {
            onToast(getString(R.string.edit_description));
            showInput(mEtDescription);
            return;
        }

        // The type name is required only while the new-type box is visible.
        if (mEditType.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(mEditType.getText())) {
                onToast(getString(R.string.edit_type_prompt));
                showInput(mEditType);
                return;
            }
        }
        InputUtls.hideKeyboard(mEtName);
        showLoading(getString(R.string.loading));
        Window window = getWindow();
        if (window != null) {
            // Keeps the screen on for the long export chain.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        mTemplateInfo.setDraft(mSwDraft.isChecked());
        mTemplateInfo.enabledReverse(mSwReverse.isChecked());
        if (mUiConfig.templateWriteGroup) {
            // Group data from the adapter is stored only when groups are written.
            mTemplateInfo.setGroupInfoList(mGroupAdapter.getGroupList());
        }
        TemplateBase base = mTemplateInfo.getBase();
        base.mName = name;
        base.mDescription = description;
        // The draft's preview size wins when both sides are positive. Otherwise the shorter side
        // is the export min side and the longer side follows the aspect ratio. For example, aspect
        // 1.778 with min side 720 gives 1280 x 720; aspect 0.5625 gives 720 x 1280.
        if (mShortVideoInfoImp.getPreviewWidth() > 0 && mShortVideoInfoImp.getPreviewHeight() > 0) {
            base.mWidth = mShortVideoInfoImp.getPreviewWidth();
            base.mHeight = mShortVideoInfoImp.getPreviewHeight();
        } else {
            float asp = mShortVideoInfoImp.getProportionAsp();
            // An aspect of 0 falls back to the first media's width / height.
            if (asp == 0) {
                MediaObject mediaObject = mShortVideoInfoImp.getSceneList().get(0).getAllMedia().get(0);
                asp = mediaObject.getWidth() * 1.0f / mediaObject.getHeight();
            }
            if (asp > 1) {
                base.mWidth = (int) (asp * mExportInfo.getMinSide());
                base.mHeight = mExportInfo.getMinSide();
            } else {
                base.mWidth = mExportInfo.getMinSide();
                base.mHeight = (int) (mExportInfo.getMinSide() / asp);
            }
        }
        replaceableMedia();
    }

    /**
     * In the background, makes a thumbnail for each unlocked row with media and stores its path in
     * the template. Then, in onEnd, it queues music and starts either the music exports or the
     * video export.
     */
    private void replaceableMedia() {
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                MediaObject mediaObject;
                VirtualVideo virtualVideo;
                String outPath;
                for (ReplaceMedia ad : mMediaInfoList) {
                    if (ad.isLocking()) {//锁
                        continue;
                    }
                    mediaObject = ad.getMediaObject();
                    if (mediaObject == null) {
                        continue;
                    }
                    // Thumbnails are cached by media path; an existing file is reused without a
                    // new snapshot.
                    outPath = PathUtils.getMediaNail(mediaObject.getMediaPath());
                    if (!FileUtils.isExist(outPath)) {
                        int width = mediaObject.getWidth();
                        int height = mediaObject.getHeight();
                        int max = Math.max(width, height);
                        // Scales the longer side down to 560 and keeps the aspect ratio. For
                        // example, 1920 x 1080 becomes 560 x 315; smaller media keep their size.
                        int t = 560;
                        if (max > t) {
                            float asp = width * 1f / height;
                            if (width > height) {
                                width = t;
                                height = (int) (width / asp);
                            } else {
                                height = t;
                                width = (int) (height * asp);
                            }
                        }
                        virtualVideo = new VirtualVideo();
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        virtualVideo.addScene(VirtualVideo.createScene().addMedia(mediaObject));
                        // The snapshot is taken at 0.1 on the media's timeline. If it fails, the
                        // row is skipped and keeps its original media path in the template.
                        if (virtualVideo.getSnapshot(TemplateMakeActivity.this, 0.1f, bitmap)) {
                            virtualVideo.release();
                            BitmapUtils.saveBitmapToFile(bitmap, outPath);
                        } else {
                            virtualVideo.release();
                            continue;
                        }
                    }
                    mTemplateInfo.updateMedia(ad.getIdentifier(), outPath);
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // The queue is cleared before refilling, so a repeated save does not export music
                // twice.
                mSoundList.clear();
                convertMusic();
                // The export continues only when SPUtils.getISVIP is true; otherwise showVIP is
                // called and the chain stops here.
                if (SPUtils.getISVIP(TemplateMakeActivity.this)) {
                    EventBus.getDefault().post("导出操作");
                    // Music exports run first; the last one hands over to exportVideo.
                    if (mSoundList.size() > 0) {
                        showLoading(getString(R.string.export_music));
                        exportMusic(mSoundList.get(0));
                    } else {
                        exportVideo();
                    }
                } else {
                    showVIP();
                }
            }
        });
    }

    /**
     * Fills mSoundList from the draft's music. A music entry whose MIME type is known and not
     * audio is queued only when its name is empty or contains "mp4"; all other entries are queued.
     * For example, "video/mp4" named "clip.MP4" is queued, while one named "song" is not.
     */
    private void convertMusic() {
        ArrayList<SoundInfo> musicInfos = mShortVideoInfoImp.getMusicInfos();
        if (musicInfos != null && musicInfos.size() > 0) {
            String path, type, name;
            for (SoundInfo musicInfo : musicInfos) {
                path = musicInfo.getPath();
                // URI strings are resolved to absolute paths before the MIME check.
                if (UriUtils.isUri(path)) {
                    path = UriUtils.getAbsolutePath(this, path);
                }
                type = CoreHelper.getMimeType(path);
                if (!TextUtils.isEmpty(type) && !type.contains("audio")) {//非音频格式的需要转换成音乐
                    name = musicInfo.getName();
                    if (!TextUtils.isEmpty(name) && !name.toLowerCase(Locale.ROOT).contains("mp4")){//名称不含mp4的不转换
                        continue;
                    }
                }
                mSoundList.add(musicInfo);
            }
        }
    }

    /**
     * Exports the head of mSoundList, removes it, and calls itself on the next head until the
     * queue is empty, then calls exportVideo. Every branch removes the current item, so the
     * recursion always ends and exportVideo runs once.
     */
    private void exportMusic(final SoundInfo soundInfo) {
        String path = PathUtils.getMusicPath(soundInfo.getPath());
        // An existing output file is taken as already done: the item is dropped without updating
        // the template's music.
        if (FileUtils.isExist(path)) {
            mSoundList.remove(soundInfo);
            if (mSoundList.size() > 0) {
                exportMusic(mSoundList.get(0));
            } else {
                exportVideo();
            }
            return;
        }
        VirtualVideo virtualVideo = new VirtualVideo();
        try {
            // Music that cannot be added is dropped, and the chain moves on.
            virtualVideo.addMusic(soundInfo.getMusic());
        } catch (InvalidArgumentException e) {
            mSoundList.remove(soundInfo);
            if (mSoundList.size() > 0) {
                exportMusic(mSoundList.get(0));
            } else {
                exportVideo();
            }
            return;
        }
        VideoConfig videoConfig = new VideoConfig();
        // Audio encoding parameters 2, 44100 and 128000 are used for each music export.
        videoConfig.setAudioEncodingParameters(2, 44100, 128000);
        virtualVideo.export(this, path, videoConfig, new ExportListener() {
            @Override
            public void onExportStart() {

            }

            @Override
            public boolean onExporting(int current, int total) {
                // Always returns true, so Back cannot cancel a music export.
                return true;
            }

            @Override
            public void onExportEnd(int result, int total, String errorMsg) {
                virtualVideo.release();
                // Only a successful export points the sound at the new file and updates the
                // template; on failure the template keeps its music as it was.
                if (result >= VirtualVideo.RESULT_SUCCESS) {
                    soundInfo.setPath(path);
                    mTemplateInfo.updateMusic(soundInfo);
                }
                mSoundList.remove(soundInfo);
                if (mSoundList.size() > 0) {
                    exportMusic(mSoundList.get(0));
                } else {
                    exportVideo();
                }
            }
        });
    }

    /**
     * Produces the template's preview video, then its cover, then either quits (no upload URL) or
     * goes on to exportCover. An existing video file is reused, and only a missing cover is made
     * from it.
     */
    private void exportVideo() {
        String path = mTemplateInfo.getBase().getVideoPath(mTemplateInfo.getPath());
        if (FileUtils.isExist(path)) {
            ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                @Override
                public void onBackground() {
                    String coverPath = mTemplateInfo.getBase().getCoverPath(mTemplateInfo.getPath());
                    // The cover is a frame at 0 from the existing video, at the template's width
                    // and height.
                    if (!FileUtils.isExist(coverPath)) {
                        try {
                            MediaObject mediaObject = new MediaObject(path);
                            VirtualVideo virtualVideo = new VirtualVideo();
                            virtualVideo.addScene(VirtualVideo.createScene().addMedia(mediaObject));
                            Bitmap bitmap = Bitmap.createBitmap(mTemplateInfo.getWidth(), mTemplateInfo.getHeight(), Bitmap.Config.ARGB_8888);
                            if (virtualVideo.getSnapshot(TemplateMakeActivity.this, 0, bitmap)) {
                                BitmapUtils.saveBitmapToFile(bitmap, mTemplateInfo.getBase().getCoverPath(mTemplateInfo.getPath()));
                            }
                            bitmap.recycle();
                            virtualVideo.release();
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    // With no upload URL, the chain ends here with backQuit and skips cover
                    // export, packing and upload.
                    if (TextUtils.isEmpty(mUploadUrl)) {//无需上传
                        backQuit();
                    } else {
                        exportCover();
                    }
                }
            });
        } else {
            ExportHandler exportHandler = new ExportHandler();
            try {
                // Preview stops before the export, and mExportIng lets Back cancel it through
                // onExporting.
                videoStop();
                mExportIng = true;
                showLoading(getString(R.string.export_preview) + "0%");
                exportHandler.export(TemplateMakeActivity.this, mShortVideoInfoImp, path, false, new ExportListener() {
                    @Override
                    public void onExportStart() {
                        //导出开始
                    }

                    @Override
                    public boolean onExporting(int current, int total) {
                        //导出进度更新
                        showLoading(getString(R.string.export_preview) + String.format(Locale.CHINA, "%.1f %%", 100.0f * current / total));
                        return mExportIng;
                    }

                    @Override
                    public void onExportEnd(int result, int total, String errorMsg) {
                        //导出结束
                        if (result >= VirtualVideo.RESULT_SUCCESS) {
                            MediaCoverInfo coverInfo = mShortVideoInfoImp.getCoverInfo();
                            // A draft with its own cover skips frame grabbing; otherwise a frame
                            // of the exported video becomes the cover.
                            if (coverInfo != null && coverInfo.getCover() != null) {
                                if (TextUtils.isEmpty(mUploadUrl)) {//无需上传
                                    backQuit();
                                } else {
                                    exportCover();
                                }
                            } else {
                                generateCover(path);
                            }
                        } else {
                            hideLoading();
                            onToast(getString(R.string.loading_error));
                        }
                    }
                });
            } catch (InvalidArgumentException e) {
                onToast(e.toString());
                hideLoading();
            }
        }
    }

    /**
     * Saves frame 0 of the exported video as the template cover, at template size, in the
     * background, then continues like exportVideo. A failed snapshot or media error still
     * continues the chain.
     */
    private void generateCover(String path) {
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                try {
                    MediaObject mediaObject = new MediaObject(path);
                    VirtualVideo virtualVideo = new VirtualVideo();
                    virtualVideo.addScene(VirtualVideo.createScene().addMedia(mediaObject));
                    Bitmap bitmap = Bitmap.createBitmap(mTemplateInfo.getWidth(), mTemplateInfo.getHeight(), Bitmap.Config.ARGB_8888);
                    if (virtualVideo.getSnapshot(TemplateMakeActivity.this, 0, bitmap)) {
                        BitmapUtils.saveBitmapToFile(bitmap, mTemplateInfo.getBase().getCoverPath(mTemplateInfo.getPath()));
                    }
                    bitmap.recycle();
                    virtualVideo.release();
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                if (TextUtils.isEmpty(mUploadUrl)) {//无需上传
                    backQuit();
                } else {
                    exportCover();
                }
            }
        });
    }

    /**
     * Makes sure "cover.webp" exists in the template folder, exporting it from the preview video
     * when missing. writeFile runs whether or not the export succeeds; the cover path is set only
     * on success.
     */
    private void exportCover() {
        String path = PathUtils.getFilePath(mTemplateInfo.getPath(), "cover.webp");
        if (FileUtils.isExist(path)) {
            mTemplateInfo.setCoverPath(path);
            writeFile();
        } else {
            showLoading(getString(R.string.export_cover));
            String exportPath = mTemplateInfo.getBase().getVideoPath(mTemplateInfo.getPath());
            ExportHandler exportHandler = new ExportHandler();
            videoStop();
            mExportIng = true;
            exportHandler.exportCover(TemplateMakeActivity.this, path, exportPath,
                    mShortVideoInfoImp.getProportionAsp(), new ExportListener() {
                        @Override
                        public void onExportStart() {
                        }

                        @Override
                        public boolean onExporting(int current, int total) {
                            return mExportIng;
                        }

                        @Override
                        public void onExportEnd(int result, int total, String errorMsg) {
                            if (result >= VirtualVideo.RESULT_SUCCESS) {
                                mTemplateInfo.setCoverPath(path);
                            }
                            writeFile();
                        }
                    });
        }
    }

    /**
     * Writes the template files in the background. writeInfo returns an error text, and an empty
     * result means success and leads to upload.
     */
    private void writeFile() {
        showLoading(getString(R.string.pack));
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private String writeStatue;

            @Override
            public void onBackground() {
                writeStatue = mTemplateInfo.writeInfo();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                if (TextUtils.isEmpty(writeStatue)) {
                    showLoading(getString(R.string.save_template_complete));
                    upload();
                } else {
                    hideLoading();
                    onToast("Error:" + writeStatue);
                }
            }
        });
    }

    /**
     * Uploads the packed template under a category. A new type is first created through
     * mUploadTypeUrl, and createTypeId then uploads with the returned id. Otherwise the category
     * checked in the list is used.
     */
    private void upload() {
        showLoading(getString(R.string.uploading));
        // The model and its listener are built once and reused on later uploads.
        if (mUploadModel == null) {
            mUploadModel = new UploadModel(this, new UploadModel.OnTemplateUploadListener() {
                @Override
                public void onProgress(String progress) {
                    // Progress may arrive off the UI thread, so the dialog update is posted to it.
                    runOnUiThread(() -> {
                        showLoading(getString(R.string.upload) + progress);
                    });
                }

                @Override
                public void createTypeId(String typeId) {
                    //创建新的类型
                    if (TextUtils.isEmpty(typeId)) {
                        hideLoading();
                        onToast(getString(R.string.error_type));
                    } else {
                        mUploadModel.uploadTemplateFile(mTemplateInfo, mUploadUrl, ModeDataUtils.getAppkey(), typeId, mUploadType);
                    }
                }

                @Override
                public void onSuccess() {
                    hideLoading();
                    backQuit();
                }

                @Override
                public void onFailed(String msg) {
                    hideLoading();
                    onToast(msg);
                }
            });
        }
        if (mEditType.getVisibility() == View.VISIBLE) {
            Editable editable = mEditType.getText();
            if (TextUtils.isEmpty(editable)) {
                hideLoading();
                onToast(getString(R.string.edit_type_prompt));
                showInput(mEditType);
            } else {
                if (TextUtils.isEmpty(mUploadTypeUrl)) {
                    onToast(getString(R.string.url_none));
                } else {
                    mUploadModel.createType(mUploadTypeUrl, ModeDataUtils.getAppkey(), editable.toString().trim(), mUploadType);
                }
            }
        } else {
            ISortApi sortApi = mUploadAdapter.getCheckItem();
            // No checked category means nothing to upload under, so the chain stops with an error
            // prompt.
            if (sortApi == null) {
                hideLoading();
                onToast(getString(R.string.error_type));
            } else {
                mUploadModel.uploadTemplateFile(mTemplateInfo, mUploadUrl, ModeDataUtils.getAppkey(), sortApi.getId(), mUploadType);
            }
        }
    }

    /**
     * Ends the page after a finished save or upload; callers see isEdit return false.
     */
    private void backQuit() {
        release();
        Intent intent = new Intent();
        intent.putExtra(RESULT_EXTRA, CODE_QUIT);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Ends the page when the user backs out from track view; callers see isEdit return true.
     */
    private void backEdit() {
        release();
        Intent intent = new Intent();
        intent.putExtra(RESULT_EXTRA, CODE_EDIT);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * One non-cancelable dialog is created once and reused; each call shows it if hidden and
     * replaces its text, so the chain's steps can update it in turn.
     */
    private void showLoading(String content) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog.Builder(this).setCancelable(false).setCanceledOnTouchOutside(false).create();
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        mLoadingDialog.setProgress(content);
    }

    private void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Makes the field focusable before requesting focus so the keyboard opens on it.
     */
    private void showInput(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputUtls.showInput(editText);
    }

    /**
     * VideoListener接口移动进度
     *
     * @param time 时间（ms）
     * @param sort 是否排序
     */
    @Override
    public void onSeekTo(int time, boolean sort) {
        // The seek target is clamped to 0..mDuration, but onProgress gets the raw time and clamps
        // only its text. For example, with duration 8000, a time of 9000 seeks to 8000.
        int seek = Math.max(0, Math.min(time, mDuration));
        if (null != mVirtualVideoView) {
            mVirtualVideoView.seekTo(Utils.ms2s(seek));
        }
        onProgress(time);
    }

    /**
     * VideoListener接口获取当前进度
     *
     * @return 当时（ms）
     */
    @Override
    public int getCurrentPosition() {
        // Player position converted to ms; 0 once the view is released.
        return mVirtualVideoView == null ? 0 : Utils.s2ms(mVirtualVideoView.getCurrentPosition());
    }

    /**
     * VideoListener接口获取是否正在预览
     */
    @Override
    public boolean isPlaying() {
        return mVirtualVideoView != null && mVirtualVideoView.isPlaying();
    }

    /**
     * VideoListener接口暂停预览
     */
    @Override
    public void onVideoPause() {
        videoPause();
    }

    @Override
    public EditDataHandler getParamHandler() {
        return mEditDataHandler;
    }

    /**
     * VideoListener接口获取时长
     */
    @Override
    public int getDuration() {
        return mDuration;
    }

    /**
     * Returns the first scene whose running end time is at or after time. For example, durations
     * 3000 and 2000 give the first scene for 3000 and the second for 4000. Times past the end fall
     * back to the first scene, so mSceneList must not be empty.
     */
    public Scene getIndexScene(int time) {
        int duration = 0;
        for (Scene scene : mSceneList) {
            duration += Utils.s2ms(scene.getDuration());
            if (time <= duration) {
                return scene;
            }
        }
        return mSceneList.get(0);
    }

    private void play() {
        if (isPlaying()) {
            videoPause();
        } else {
            videoStart();
        }
    }

    /**
     * The button icon follows the player state; the pause icon shows while playing.
     */
    private void videoStart() {
        mVirtualVideoView.start();
        mBtnPlay.setImageResource(R.drawable.btn_edit_pause);
    }

    /**
     * Null-safe because it can run after release, such as in onPause after backQuit.
     */
    private void videoPause() {
        if (mVirtualVideoView != null) {
            mVirtualVideoView.pause();
        }
        mBtnPlay.setImageResource(R.drawable.btn_edit_play);
    }

    /**
     * Used before exports instead of pause, which leaves the preview stopped while the export uses
     * the draft.
     */
    private void videoStop() {
        if (null != mVirtualVideoView) {
            mVirtualVideoView.stop();
        }
        mBtnPlay.setImageResource(R.drawable.btn_edit_play);
    }

    /**
     * The time text is clamped, but the seek bar uses the raw ratio. For example, time 2000,
     * duration 8000 and max 100 give progress 25.
     */
    private void onProgress(int time) {
        int cur = Math.max(0, Math.min(time, mDuration));
        mTvProgress.setText(getTime(cur));
        mSbTime.setProgress((int) (time * 1f / mDuration * mSbTime.getMax()));
    }

    /**
     * Clears both fields after releasing, so later calls from onDestroy or the null-checked
     * helpers do nothing.
     */
    private void release() {
        if (mVirtualVideoView != null) {
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
    }


    @Override
    public void onBackPressed() {
        // Back first cancels a running export, then closes the info panel and resets the button
        // label, and only then returns to editing.
        if (mExportIng) {
            mExportIng = false;
        } else if (mSvInfo.getVisibility() == View.VISIBLE) {
            mSvInfo.setVisibility(View.GONE);
            mBtnExport.setText(getString(R.string.next_step));
        } else {
            backEdit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * A missing extra counts as CODE_QUIT, so only an explicit CODE_EDIT result returns true; a
     * null Intent returns false.
     */
    public static boolean isEdit(Intent data) {
        if (data == null) {
            return false;
        }
        int value = data.getIntExtra(RESULT_EXTRA, CODE_QUIT);
        return value == CODE_EDIT;
    }

    /**
     * Waits for the host's go-ahead after the custom export guide. It unregisters itself before
     * saving, so one registration triggers one save.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "msg_export_template")) {
                LocalBroadcastManager.getInstance(TemplateMakeActivity.this).unregisterReceiver(mReceiver);
                saveTemplate();
            }
        }
    };
}
