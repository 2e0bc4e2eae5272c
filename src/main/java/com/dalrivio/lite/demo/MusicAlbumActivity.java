/*
 * Builds a photo-album slideshow from the media paths passed in the intent, previews it, and
 * exports it. Each path becomes a Scene in mScenes, which is the master media list; the thumbnail
 * adapter mirrors it with one extra null slot at the end. reload(false) resets the preview and
 * rebuilds it. With an AE template, doRepeat, initAEList and aeReload repeat the template over the
 * photos. Without one, addDataSource, addSomeData and noneNotify load the scenes directly. Both
 * paths end in addCaptionAndBuild and prepareBuild, and onPlayerPrepared then records duration and
 * aspect. The bottom menu buttons switch between panels. Picker results change mScenes or mMusic
 * and are always followed by a reload.
 */
package com.dalrivio.lite.demo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.BaseVirtual;
import com.alvaza.Music;
import com.alvaza.PlayerControl;
import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.Trailer;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.caption.CaptionObject;
import com.alvaza.utils.AEFragmentUtils;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.solsalix.SPUtils;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.ILiteVideoEditorHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.AESortMediaAdapter;
import com.dalrivio.lite.adapter.MusicAEAdapter;
import com.dalrivio.lite.ae.AETemplateUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.ae.model.BackgroundMedia;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.lite.demo.fragment.MusicAEFragment;
import com.dalrivio.lite.model.LayerInfo;
import com.dalrivio.lite.model.LineAEFragmentInfo;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.MoreMusicActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.TempVideoParams;
import com.pelvovik.database.FilterData;
import com.pelvovik.database.SubData;
import com.pelvovik.database.TTFData;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.dalrivio.publik.fragment.FilterFragmentLookupBase;
import com.dalrivio.publik.fragment.SubtitleFragment;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.pelvovik.listener.RecycItemTouchHelperCallback;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.pelvovik.model.AudioMusicInfo;
import com.pelvovik.utils.net.SubUtils;
import com.pelvovik.utils.net.TTFUtils;
import com.dalrivio.publik.ui.VoisePlayingIcon;
import com.pelvovik.utils.CommonStyleUtils;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.RecyclerUtil;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.dalrivio.publik.utils.ViewUtils;
import com.dalrivio.publik.utils.cache.ThumbNailCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 音乐相册
 */

public class MusicAlbumActivity extends LiteBaseActivity implements ILiteVideoEditorHandler,
    VideoHandleListener, IPlayerCallBack {
  /**
   * The four music-source labels, in the order default, network, local, video; setTextSelect
   * colours the matching one white and the others grey.
   */
  private TextView[] tVlists;
  /**
   * Request code for local and video-sound music picks, also passed to the subtitle fragment;
   * onActivityResult reads an AudioMusicInfo back for it.
   */
  private static final int REQUSET_MUSICEX = 1000;
  /**
   * Request code for the add button; every returned medium becomes a new scene appended after the
   * existing ones.
   */
  private final int REQUESTCODE_FOR_APPEND = 20;
  /**
   * Request code for swapping the scene at lastItemId for the first returned medium.
   */
  private final int REQUESTCODE_FOR_APPEND_TH = 30;
  /**
   * selectTv and musicType are staged by the music click handlers before a picker opens. They are
   * only applied on a RESULT_OK music result, so a cancelled pick leaves the current label and
   * highlight unchanged.
   */
  private TextView tv_default, tv_network, tv_local, tv_video, music_type, selectTv, mTvMusicName, mTvCurTime,
      mTvTotalTime;
  private SeekBar mSbPlayControl;
  private ImageView mIvVideoPlayState, btnPlay, btn_add;
  private RelativeLayout mFramePreview;
  private List<String> mPathList;
  private RecyclerView mRvAlbum;
  /**
   * Position listeners keyed by their hashCode, so registering the same listener twice keeps a
   * single entry. They are notified on prepare, on each position update and on completion.
   */
  private SparseArray<IVideoEditorHandler.EditorPreivewPositionListener> mSaEditorPostionListener = new SparseArray<>();
  /**
   * 绑定音乐
   */
  private Music mMusic;
  /**
   * Current template; null means a plain slideshow of mScenes. onPrepareData refills its media
   * list from mScenes before every template reload.
   */
  private AETemplateInfo mAETemplateInfo;
  /**
   * The preview's video model, created in initView, reset and refilled on every reload(false).
   * addAE records mLineAEList only when handed this instance.
   */
  private VirtualVideo mVirtualVideo;
  /**
   * The filter that addDataSource applies to every model it fills. Only onSure in filter mode
   * copies it into backupLookupConfig.
   */
  private VisualFilterConfig lookupConfig;
  /**
   * Last confirmed filter; onFilter and onBack restore lookupConfig from it, so an unconfirmed
   * filter preview is dropped.
   */
  private VisualFilterConfig backupLookupConfig;
  /**
   * Index matching the confirmed filter, -1 for none; changeFilterLookup updates it and cancel()
   * resets it to -1.
   */
  private int backupLookupIndex = -1;
  private VirtualVideoView mVirtualVideoView;
  /**
   * Lazily built model without music, for snapshots; recyclerSnap releases it and sets it back to
   * null.
   */
  private VirtualVideo mSnapshotEditor;
  private PreviewFrameLayout mPreviewLayout;
  private SubtitleFragment mSubtitleFragment;
  /**
   * Starts as rb_lottie, set in init, and onPlayerPrepared autoplays from 0 only while this menu
   * is current.
   */
  private int mCurrentMenuId;// 当前选中的编辑按钮
  /**
   * Preview length in milliseconds, set in onPlayerPrepared; seekTo clamps against it, so before
   * the first prepare every seek lands on 0.
   */
  private int mDuration = 0;
  private View mBarLayout;
  /**
   * 显示的字幕的所在的Layout,包含贴图
   */
  private FrameLayout mLinearWords;
  /**
   * Flat media list taken from mScenes by the last initAEList; setOtherData and doLayerTime index
   * into it in the same order.
   */
  private List<MediaObject> picList;
  /**
   * Number of EDIT layers in one template copy, that is, how many photos one repeat of the
   * template can hold.
   */
  private int editLayerCount;
  private LinearLayoutManager mVerticalLayoutManager;
  private List<Scene> mScenes = new ArrayList<>();
  private ExportConfiguration mExportConfig = null;
  private UIConfiguration mUIConfig = null;
  // 默认音乐AE
  private AETemplateInfo mDefaultAE = null;
  private RelativeLayout rlEditorMenuAndSubLayout;
  /**
   * A single worker with a queue of 100. Background scene additions run one at a time in
   * submission order.
   */
  private static final BlockingQueue<Runnable> blockingQueue = new ArrayBlockingQueue<>(100);
  private static ThreadPoolExecutor threadPoolExecutor;

  static {
    // An empty rejectedExecution override, so a task that does not fit in the full queue is
    // dropped without an exception.
    RejectedExecutionHandler rejectedExecutionHandler = new ThreadPoolExecutor.DiscardPolicy() {
      @Override
      public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
      }
    };
    // Core and maximum size are both 1, and the worker may be reclaimed after 2 idle seconds.
    threadPoolExecutor =
        new ThreadPoolExecutor(1, 1, 2, TimeUnit.SECONDS, blockingQueue, rejectedExecutionHandler);
  }

  /**
   * Set by onGetCurrentPosition and passed to the adapter with the highlighted thumbnail.
   */
  private boolean isedit = false;
  /**
   * lastItemId is the remembered thumbnail position, -1 for none. width and height start at 1, so
   * they count as valid until a template overwrites them.
   */
  private int lastItemId = -1, width = 1, height = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TAG = "MusicAlbumActivity";
    // The check runs before setContentView; without the editing SDK the activity closes with no
    // views created.
    if (!AlvaZa.isInitialized()) {
      Log.e(TAG, "onCreate: AlvaZa not initialized!");
      finish();
      return;
    }
    setContentView(R.layout.veliteuisdk_activity_music_album);
    // The bundled default template zip is copied out of assets once, to a file named by the MD5 of
    // its asset path, and is reused on later launches.
    String path = new File(PathUtils.getAEPath(), MD5.getMD5("music_ae/file.zip") + ".zip")
        .getAbsolutePath();
    if (!FileUtils.isExist(path)) {
      CoreUtils.assetRes2File(this.getAssets(), "music_ae/file.zip", path);
    }
    if (FileUtils.isExist(path)) {
      try {
        // If parsing throws, mDefaultAE stays null and init falls back to the template passed in
        // the intent or a plain slideshow.
        mDefaultAE = AETemplateUtils.parseAE(path);
        // The built-in entry gets an empty url and group id, an asset cover and a localized name.
        mDefaultAE.setUrl("");
        mDefaultAE.setCoverUrl("file:///android_asset/music_ae/icon.png");
        mDefaultAE.setName(getString(R.string.veliteuisdk_default_music_ae));
        mDefaultAE.setGroupId("");
      } catch (JSONException e1) {
        e1.printStackTrace();
      } catch (IOException e1) {
        e1.printStackTrace();
      }
    }
    // At least one path is required; without any the activity finishes before the views and models
    // are set up.
    mPathList = getIntent().getStringArrayListExtra("extra_media_list");
    if (mPathList == null || mPathList.size() <= 0) {
      finish();
      return;
    }
    mBarLayout = $(R.id.rlTime);
    initView();
    init();
    // mFramePreview is assigned inline here and is the container handed to showWatermark.
    showWatermark(mFramePreview = (RelativeLayout) findViewById(R.id.rlPreview));
    ThumbNailCache.getInstance().init(PathUtils.getThumbNail());
    // The adapter holds this callback statically; each onReStart rewinds this activity's preview
    // and plays it.
    MusicAEAdapter.setReStartCallBack(new MusicAEAdapter.reStartCallBack() {
      @Override
      public void onReStart() {
        seekTo(0);
        start();
      }
    });
  }

  /**
   * Users who are not VIP only get showVIP. For the others, an open subtitle panel confirms its
   * edits first, and otherwise playback pauses and prepareExport runs.
   */
  @Override
  protected void onNextClick() {
    if (!SPUtils.getISVIP(this)) {
      showVIP();
    } else {
      // Posts a fixed string on the default EventBus before either export path.
      EventBus.getDefault().post("导出操作");
      if (mSubtitleFragment != null && mSubtitleFragment.isVisible()) {
        mSubtitleFragment.onBtnRightClick();
      } else {
        if (mVirtualVideoView.isPlaying()) {
          pause();
        }
        prepareExport();
      }
    }
  }

  @Override
  public ExportConfiguration getExportConfig() {
    return mExportConfig;
  }

  @Override
  public void onExportVideo() {
    export();
  }

  /**
   * Finds the views and wires the menu, seek bar, preview and music-source listeners. It also
   * creates mVirtualVideo, which init depends on.
   */
  private void initView() {
    rlEditorMenuAndSubLayout = (RelativeLayout) $(R.id.rlEditorMenuAndSubLayout);
    tv_default = (TextView) $(R.id.tv_default);
    tv_network = (TextView) $(R.id.tv_network);
    tv_local = $(R.id.tv_local);
    tv_video = $(R.id.tv_video);
    btn_add = $(R.id.btn_add);
    tVlists = new TextView[] {tv_default, tv_network, tv_local, tv_video};
    voisePlayingIcon = (VoisePlayingIcon) findViewById(R.id.voise_playint_icon);
    vParent = $(R.id.rlPreviewParentLayout);
    mPreviewLayout = $(R.id.rlPreviewLayout);
    // Both the frame and the video view start at DEFAULT_ASP (1:1) until onPlayerPrepared reports
    // the real aspect.
    mPreviewLayout.setAspectRatio(DEFAULT_ASP);
    ((TextView) $(R.id.tvTitle)).setText(R.string.veliteuisdk_music_album);
    $(R.id.rb_word).setOnClickListener(onVerVideoMenuListener);
    $(R.id.rb_music).setOnClickListener(onVerVideoMenuListener);
    $(R.id.rb_album).setOnClickListener(onVerVideoMenuListener);
    $(R.id.rb_lottie).setOnClickListener(onVerVideoMenuListener);
    $(R.id.rb_filter).setOnClickListener(onVerVideoMenuListener);
    // Measured once with unspecified specs, so the button size is known before the first layout
    // pass.
    $(R.id.rb_word).measure(0, 0);
    initDemoTitleBar(R.string.veliteuisdk_music_album);
    mTvCurTime = $(R.id.tvPlayTime);
    mTvTotalTime = $(R.id.tvTotalTime);
    // The current-time label gets the measured total-time width plus 5dp, so both labels keep the
    // same width as the digits change.
    mTvTotalTime.measure(0, 0);
    int width = mTvTotalTime.getMeasuredWidth();
    mTvCurTime.setWidth(width + CoreUtils.dpToPixel(5));
    mLinearWords = $(R.id.linear_words);
    mIvVideoPlayState = $(R.id.ivPlayerState);
    mIvVideoPlayState.setVisibility(View.GONE);
    btnPlay = $(R.id.btnPlay);
    mIvVideoPlayState.setOnClickListener(mPlayerClickListener);
    btnPlay.setOnClickListener(btnPlayClickListener);
    mSbPlayControl = $(R.id.seekBarTime);
    btn_add.setOnClickListener(addItemClickListener);
    // Progress is in milliseconds, because onPlayerPrepared sets the bar's max to mDuration.
    mSbPlayControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      private boolean play = false;

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
          onProgressChanged(progress);
        }
      }

      // Remembers whether playback was running and pauses it, so dragging does not fight the
      // player.
      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        play = isPlaying();
        pause();

      }

      // Seeks, then feeds the new position through mPlayViewListener, as if the player had
      // reported it. The time labels, position listeners and thumbnail highlight therefore update
      // during the drag.
      private void onProgressChanged(int progress) {
        seekTo(progress);
        mPlayViewListener
            .onGetCurrentPosition(Utils.ms2s(getCurrentPosition()));
      }

      // A final seek to the released position; playback resumes only if it was running when the
      // drag began.
      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        onProgressChanged(seekBar.getProgress());
        if (play) {
          start();
        }
      }
    });
    mVirtualVideo = new VirtualVideo();
    mVirtualVideoView = $(R.id.epvPreview);
    mVirtualVideoView.setOnPlaybackListener(mPlayViewListener);
    mVirtualVideoView.setOnClickListener(mPlayerClickListener);
    mVirtualVideoView.setPreviewAspectRatio(DEFAULT_ASP);
    mRvAlbum = $(R.id.rv_album);

    // Clears mMusic, so addDataSource falls back to the template's music, or to none in plain
    // mode. It then rebuilds and plays from the start.
    $(R.id.music_default).setOnClickListener(v -> {
      mMusic = null;
      mTvMusicName.setText(R.string.veliteuisdk_default_music);
      music_type.setText("");
      pause();
      reload(false);
      seekTo(0);
      start();
      setTextSelect(tv_default);
      onToast(R.string.veliteuisdk_defaulted_music);
    });
    // Opens the cloud music picker with the category URL, music URL and authorization info from
    // the UI configuration.
    $(R.id.music_network).setOnClickListener(v -> {
      UIConfiguration liteConfiguration = SdkEntry.getSdkService().getUIConfig();

      MoreMusicActivity.onYunMusic(this, true,
                        liteConfiguration.newCloudMusicTypeUrl, liteConfiguration.newCloudMusicUrl,
          liteConfiguration.mCloudAuthorizationInfo);
      musicType = getString(R.string.veliteuisdk_add_network_music);
      selectTv = tv_network;
    });
    // MoreMusicActivity.initSelect is set to 0 here and to 1 in the video handler below, before
    // the same launcher is called.
    $(R.id.music_local).setOnClickListener(v -> {
      MoreMusicActivity.initSelect = 0;
      MoreMusicActivity.onLocalMusic(this, true, REQUSET_MUSICEX);
      musicType = getString(R.string.veliteuisdk_local_music);
      selectTv = tv_local;
    });
    $(R.id.music_video).setOnClickListener(v -> {
      MoreMusicActivity.initSelect = 1;
      MoreMusicActivity.onLocalMusic(this, true, REQUSET_MUSICEX);
      musicType = getString(R.string.veliteuisdk_local_voice_music);
      selectTv = tv_video;
    });
    mTvMusicName = $(R.id.tv_music_name);
    music_type = $(R.id.music_type);
  }

  /**
   * Turns mPathList into scenes, fills and wires the thumbnail strip, opens the template panel and
   * loads the first preview.
   */
  private void init() {
    mExportConfig = SdkEntry.getSdkService().getExportConfig();
    mUIConfig = SdkEntry.getSdkService().getUIConfig();
    SubData.getInstance().initilize(this);
    TTFData.getInstance().initilize(this);
    // One scene per path; a path that throws InvalidArgumentException is skipped, so mScenes can
    // be shorter than mPathList.
    mScenes.clear();
    for (String path : mPathList) {
      Scene scene;
      try {
        scene = VirtualVideo.createScene();
        scene.addMedia(new MediaObject(path));
        mScenes.add(scene);
      } catch (InvalidArgumentException e) {
        e.printStackTrace();
      }
    }
    // The adapter list is the scenes plus one trailing null. onMove strips that slot again, and
    // the touch callback disables dragging the last item.
    List<Scene> arrItems = new ArrayList<>();
    for (int i = 0; i < mScenes.size(); i++) {
      arrItems.add(mScenes.get(i));
    }
    arrItems.add(null);
    mMediaCheckedAdapter = new AESortMediaAdapter();
    mVerticalLayoutManager =
        new WrapContentLinearLayoutManager(MusicAlbumActivity.this, LinearLayoutManager.HORIZONTAL, false);
    mRvAlbum.setLayoutManager(mVerticalLayoutManager);
    mMediaCheckedAdapter.addAll(arrItems);
    mMediaCheckedAdapter.setSwipe(true);
    mMediaCheckedAdapter.setOnItemClickListener(new AESortMediaAdapter.OnItemClickListener() {

      @Override
      public void onItemClick(int position) {
      }

      // A scene is deleted only while more than one remains. The position equal to mScenes.size()
      // is the trailing slot and just refreshes. Any other refused case shows the alert, for
      // example position 0 when one scene is left.
      @Override
      public void onDelete(int position) {
        if (mScenes.size() > 1 && position >= 0 && position < mScenes.size()) {
          pause();
          onDelShowAlert(position);
        } else {
          if (position != mScenes.size()) {
            onShowAlert();
          }
          mMediaCheckedAdapter.notifyDataSetChanged();
        }
      }

      // Taps that are not opter seek to the photo's timeline point in mLayerList. A repeated tap
      // on the remembered thumbnail opens the cropper when editing is allowed, or the
      // single-medium picker when it is not. Any other tap only remembers the position.
      @Override
      public void onItemImgClick(final int position, final boolean opter, final boolean isEdit) {
        Scene scene = mScenes.get(position);
        if (mVerticalLayoutManager instanceof WrapContentLinearLayoutManager) {
        }
        if (!opter) {
          seekTo(Utils.s2ms(mLayerList.get(position).getSeekTo()));
        }
        if (lastItemId == position && !opter) {//再次点击且非选中时替换
          if (isEdit) {
            String path = scene.getAllMedia().get(0).getMediaPath();
            String imgName = new File(path.trim()).getName();
            // The cropped copy is written to the external cache under the source file name plus a
            // fixed suffix.
            String copy = new File(getExternalCacheDir(), imgName + "chosen.jpg").getPath();
            if (mAEFragmentInfo != null) {
              width = mAEFragmentInfo.getWidth();
              height = mAEFragmentInfo.getHeight();
            }
            // A 1:1 crop; the result comes back with request code and result code both 2028.
            ClipVideoImgActivity.prepare().aspectX(1).aspectY(1).inputPath(path).outputPath(copy).startImgForResult(MusicAlbumActivity.this, 2028);
          } else {
            SelectMediaActivity.appendMedia(MusicAlbumActivity.this,
                false, 2, 1, REQUESTCODE_FOR_APPEND_TH);
          }
        } else {
          lastItemId = position;
        }
      }

      @Override
      public void onLongClick() {
        pause();
      }

      // After a drag, mScenes is rebuilt in the adapter's order, the trailing null is removed, and
      // the preview is rebuilt and rewound to 1 ms.
      @Override
      public void onMove() {
        pause();
        mScenes.clear();
        mScenes.addAll(mMediaCheckedAdapter.getArrItems());
        mScenes.remove(mScenes.size() - 1);
        onPrepareData();
        reload(false);
        cancelSelect();
        seekTo(1);
      }
    });
    mRvAlbum.setAdapter(mMediaCheckedAdapter);
    RecycItemTouchHelperCallback callback =
        new RecycItemTouchHelperCallback(mMediaCheckedAdapter, false, false);
    // The last item, the null slot, cannot be dragged, so it stays at the end of the strip.
    callback.setUnEnableLastDrag(true);
    new ItemTouchHelper(callback).attachToRecyclerView(mRvAlbum);
    // Set before onAE, so a later tap on rb_lottie is ignored as a repeat of the current menu.
    mCurrentMenuId = R.id.rb_lottie;
    onAE();
    // A template handed on by SdkEntry.editAE carries only its unpacked folder: it is read again
    // from there (fragment, music, background) and replaces the default one.
    AETemplateInfo info = mDefaultAE;
    AETemplateInfo picked = getIntent().getParcelableExtra("param_ae_template");
    if (picked != null) {
      try {
        info = AETemplateUtils.parse(picked.getDataPath());
        info.setEnableRepeat(getIntent().getBooleanExtra("param_ae_repeat", false));
      } catch (JSONException | IOException e) {
        e.printStackTrace();
      }
    }
    // info is null only when the default template failed to parse and no template was passed in,
    // which leaves a plain slideshow.
    if (info != null) {
      setAETemplateInfo(info);
    } else {
      reload(false);
    }
  }

  /**
   * Moves the seek bar and the current-time label to the same millisecond value.
   */
  private void onProgress(int progress) {
    mSbPlayControl.setProgress(progress);
    mTvCurTime.setText(getFormatTime(progress));
  }

  private FilterFragmentLookupBase mFilterFragmentLookup;

  /**
   * 滤镜
   */
  private void onFilter() {
    // Restores the confirmed filter and index first, so the panel opens on the last saved choice.
    // The fragment is created once and restored with the saved index and group on later opens.
    setViewVisibility(R.id.fllter_fragment_container, true);
    pause();
    lookupConfig = backupLookupConfig;
    lookupIndex = backupLookupIndex;

    if (mFilterFragmentLookup == null) {
      mFilterFragmentLookup = FilterFragmentLookup.newInstance(mUIConfig.filterUrl, true);
      mFilterFragmentLookup.setUrl(mUIConfig.mResTypeUrl, mUIConfig.filterUrl);
      mFilterFragmentLookup.setFragment(rlEditorMenuAndSubLayout);
    } else {
      mFilterFragmentLookup.restore(lookupIndex,groupId);
    }
    mFilterFragmentLookup.setVirtualVideoView(mVirtualVideoView);
    changeFragment(R.id.fllter_fragment_container, mFilterFragmentLookup);
    // Loads the filter data so filter names can be read elsewhere while the panel is open.
    FilterData.getInstance().initilize(this);//便于全局读取滤镜名称
  }

  /**
   * 片头片尾
   */
  private MusicAEFragment mAEFragment;

  /**
   * The fragment is created once and reused; the default template is handed to it on every open.
   */
  private void onAE() {
    setViewVisibility(R.id.fl_ae, true);
    if (mAEFragment == null) {
      mAEFragment = new MusicAEFragment(mUIConfig.mResTypeUrl, mUIConfig.filterUrl);
    }
    mAEFragment.setDefaultAE(mDefaultAE);
    changeFragment(R.id.fl_ae, mAEFragment);
  }

  /**
   * Cancels any pending snapshot release and releases now, then hides the title bar, player menu,
   * editor groups and time bar for the caption editor. isMainUI becomes false, so play taps are
   * ignored and start and pause leave the icons alone.
   */
  private void onWord() {
    mHandler.removeCallbacks(mRecyclerSnapRunnable);
    recyclerSnap();
    setViewVisibility(R.id.titlebar_layout, false);
    setViewVisibility(R.id.rlPlayerBottomMenu, false);
    setViewVisibility(R.id.llEditorGroups, false);
    mBarLayout.setVisibility(View.GONE);
    setViewVisibility(R.id.fl_fragment_container, true);
    isMainUI = false;
    pause();
    mIvVideoPlayState.setVisibility(View.GONE);
    // A new subtitle fragment is made on every open and receives REQUSET_MUSICEX as its request
    // code.
    mSubtitleFragment =
        (SubtitleFragment) SubtitleFragment.newInstance(mUIConfig.subUrl, mUIConfig.fontUrl, false, true, REQUSET_MUSICEX, null);
    mSubtitleFragment.showPlayMenu(true);
    mSubtitleFragment.setFragmentContainer(rlEditorMenuAndSubLayout);
    mSubtitleFragment.setHideAI(); //ai字幕隐藏
    mSubtitleFragment.setExMode(true);
    changeFragment(R.id.fl_fragment_container, mSubtitleFragment);
  }

  private void onMusic() {
    setViewVisibility(R.id.ll_music, true);
  }

  private void onAlbum() {
    setViewVisibility(R.id.ll_album, true);
  }

  /**
   * 格式化时间
   *
   * @param time 毫秒
   */
  private String getFormatTime(int time) {
    return DateTimeUtils.stringForMillisecondTime(time, true, true);
  }

  private VoisePlayingIcon voisePlayingIcon;
  private View vParent;
  private AESortMediaAdapter mMediaCheckedAdapter;

  /**
   * Toggles playback on taps on the player or the state icon, only while the main UI is shown.
   */
  private View.OnClickListener mPlayerClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      if (isMainUI) {
        if (isPlaying()) {
          pause();
        } else {
          start();
        }
      }
    }
  };
  /**
   * Same toggle as mPlayerClickListener, for the bottom play button.
   */
  private View.OnClickListener btnPlayClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      if (isMainUI) {
        if (isPlaying()) {
          pause();
        } else {
          start();
        }
      }
    }
  };
  /**
   * Opens the media picker for appending; the results come back under REQUESTCODE_FOR_APPEND.
   */
  private View.OnClickListener addItemClickListener = v -> {
    SelectMediaActivity.appendMedia(MusicAlbumActivity.this,
        true, false, 2, 0, REQUESTCODE_FOR_APPEND);
  };
  /**
   * DEFAULT_ASP is the 1:1 aspect used before the first prepare. nLastAsp is the aspect of the
   * last prepared preview, which addCaptionAndBuild compares against.
   */
  private final float DEFAULT_ASP = 1.0f;
  private float nLastAsp = 1.0f;

  /**
   * Gives every registered listener the position in milliseconds together with the current
   * mDuration.
   */
  private void notifyCurrentPosition(int position) {
    for (int i = 0; i < mSaEditorPostionListener.size(); i++) {
      mSaEditorPostionListener.valueAt(i).onEditorGetPosition(position, mDuration);
    }
  }

  /**
   * Compared with equals. A view not in tVlists, or null, greys all four labels.
   */
  private void setTextSelect(TextView tview) {
    for (int i = 0; i < tVlists.length; i++) {
      if (tVlists[i].equals(tview)) {
        tview.setTextColor(getResources().getColor(R.color.veliteuisdk_white));
      } else {
        tVlists[i].setTextColor(getResources().getColor(R.color.veliteuisdk_ruler_text_color));
      }
    }
  }

  private String musicType;

  /**
   * Handles four result kinds: picked music, appended media, a single replacement medium, and a
   * cropped image.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUSET_MUSICEX) {
      if (resultCode == RESULT_OK) {
        final AudioMusicInfo mAMI = data.getParcelableExtra("musicinfo.....");
        // The picker reports the clip range in milliseconds; it is converted to seconds for the
        // music's time range.
        Music music = VirtualVideo.createMusic(mAMI.getPath());
        music.setTimeRange(Utils.ms2s(mAMI.getStart()), Utils.ms2s(mAMI.getEnd()));
        mTvMusicName.setText(mAMI.getName());
        music_type.setText(musicType);
        // The new music replaces the template's, because addDataSource prefers mMusic. The preview
        // is rebuilt and rewound but not started.
        mMusic = music;
        reload(false);
        seekTo(0);
        setTextSelect(selectTv);
      }
    } else if (requestCode == REQUESTCODE_FOR_APPEND && resultCode == RESULT_OK) {
      ArrayList<MediaObject> tempMedias = data.getParcelableArrayListExtra("extra_media_list");
      // Scenes are created on the executor's worker. onEnd then refreshes the template media,
      // rebuilds, and seeks to 1 ms.
      threadPoolExecutor.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
        @Override
        public void onBackground() {
          for (int i = 0, size = tempMedias.size(); i < size; i++) {
            MediaObject object = tempMedias.get(i);
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(object);
            mScenes.add(scene);
          }
        }

        @Override
        public void onEnd() {
          super.onEnd();
          onPrepareData();
          reload(false);
          seekTo(1);
        }
      });
    } else if (requestCode == REQUESTCODE_FOR_APPEND_TH && resultCode == RESULT_OK) {
      ArrayList<MediaObject> tempMedias = data.getParcelableArrayListExtra("extra_media_list");
      // Only the first returned medium is used, and it replaces the scene at lastItemId.
      MediaObject mo = tempMedias.get(0);
      threadPoolExecutor.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
        @Override
        public void onBackground() {
          Scene scene = VirtualVideo.createScene();
          scene.addMedia(mo);
          mScenes.set(lastItemId, scene);
        }

        @Override
        public void onEnd() {
          onPrepareData();
          reload(false);
          // isEditResult makes doRepeat seek back to the replaced photo once the template has
          // loaded.
          isEditResult = true;
        }
      });
    } else if (requestCode == 2028 && resultCode == 2028) {
      String path = data.getStringExtra("edit_result");
      if (path != null) {
        try {
          MediaObject mo = new MediaObject(path);
          Scene scene = VirtualVideo.createScene();
          scene.addMedia(mo);
          mScenes.set(lastItemId, scene);
          onPrepareData();
          reload(false);
          isEditResult = true;
        } catch (InvalidArgumentException e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public VirtualVideoView getEditor() {
    return mVirtualVideoView;
  }


  @Override
  public FrameLayout getSubEditorParent() {
    return mLinearWords;
  }

  @Override
  public VirtualVideo getSnapshotEditor() {

    // Built once with isSnap true, so it carries no music and, in plain mode, copies of the
    // scenes.
    getSnapshotEditorImp();
    return mSnapshotEditor;
  }

  private void getSnapshotEditorImp() {
    if (mSnapshotEditor == null) {
      mSnapshotEditor = new VirtualVideo();
      addDataSource(mSnapshotEditor, true);
    }
  }

  /**
   * Flattens every scene's media into one list in scene order; it is the order in which photos
   * fill the template's EDIT layers.
   */
  private List<MediaObject> scene2MediaList() {
    List<MediaObject> arrays = new ArrayList<>();
    for (Scene scene : mScenes) {
      for (int i = 0, count = scene.getAllMedia().size(); i < count; i++) {
        arrays.add(scene.getAllMedia().get(i));
      }
    }
    return arrays;
  }

  @Override
  public void cancelLoading() {  //预览完成或者失败后取消waitload
    SysAlertDialog.cancelLoadingDialog();
  }

  /**
   * Stops the preview and resets both play icons and the sound indicator to the idle state.
   */
  @Override
  public void stop() {
    mVirtualVideoView.stop();
    mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_play);
    btnPlay.setImageResource(R.drawable.veliteuisdk_tool_edit_music_play);
    voisePlayingIcon.stop();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Playback pauses whenever the activity leaves the foreground.
    pause();
  }


  /**
   * If the template's fragment has not been loaded yet, it is loaded asynchronously and stored on
   * the mAETemplateInfo field, and the list is built on completion. A load failure is only logged,
   * so no preview is built. An already loaded fragment is built synchronously.
   */
  private void doRepeat(final AETemplateInfo mAETemplateInfo, final VirtualVideo virtualVideo, final boolean isSnap) {
    if (mAETemplateInfo.getAEFragmentInfo() == null) {
      try {
        AEFragmentUtils.load(mAETemplateInfo.getDataPath(), new AEFragmentUtils.AEFragmentListener() {
          @Override
          public void onLoadComplete(AEFragmentInfo aefInfo) {
            if (aefInfo != null) {
              MusicAlbumActivity.this.mAETemplateInfo.setAEFragmentInfo(false, aefInfo);
            }
            initAEList(aefInfo, virtualVideo, isSnap);
            // After a replace or crop, the preview jumps back to the edited photo's timeline
            // point, and the flag is cleared so this happens once.
            if (isEditResult) {
              seekTo(Utils.s2ms(mLayerList.get(lastItemId).getSeekTo()));
              isEditResult = false;
            }
          }

          @Override
          public void onLoadFailed(int code, String msg) {
            Log.e(TAG, msg);
          }
        });
      } catch (InvalidArgumentException e) {
        e.printStackTrace();
      }
    } else {
      initAEList(mAETemplateInfo.getAEFragmentInfo(), virtualVideo, isSnap);
    }
  }

  /**
   * Only shows a loading dialog; cancelLoading dismisses it when the preview prepares or fails.
   */
  @Override
  public void changeAnimation(int nDuration) {
    SysAlertDialog.showLoadingDialog(this, getString(R.string.veliteuisdk_isloading), false, null);

  }

  @Override
  public void setAETemplateInfo(AETemplateInfo info) {
    mAETemplateInfo = info;
    onPrepareData();
    reload(false);
    start();
  }

  /**
   * Clears the template's media and hands it every medium of every scene in order; nothing happens
   * without a template.
   */
  private void onPrepareData() {
    if (mAETemplateInfo != null) {
      mAETemplateInfo.clear();
      List<MediaObject> list = new ArrayList<>();
      for (Scene scene : mScenes) {
        for (MediaObject mediaObject : scene.getAllMedia()) {
          list.add(mediaObject);
        }
      }
      mAETemplateInfo.setMediaObjects(list);
    }
  }

  private List<AEFragmentInfo> mRepeatAEList = new ArrayList<>();
  private List<LayerInfo> mLayerList = new ArrayList<>();
  private int lookupIndex = -1;

  /**
   * Copy 0 is a fresh copy of the fragment, and enough further copies are added to cover all
   * photos. For example, 7 photos and 3 EDIT layers give ceil(7/3) = 3 copies, so repeat = 2. With
   * 6 photos there are 2 copies, so repeat = 1.
   */
  private void initAEList(AEFragmentInfo temp, final VirtualVideo virtualVideo, final boolean isSnap) {
    mRepeatAEList.clear();
    mAEFragmentInfo = temp.copy();
    mRepeatAEList.add(mAEFragmentInfo);
    picList = scene2MediaList();
    editLayerCount = initItemAE(0, picList, mAEFragmentInfo);
    mAETemplateInfo.setEditLayerNum(editLayerCount);
    int repeat = (int) Math.ceil(picList.size() / ((float) editLayerCount)) - 1;
    for (int i = 0; i < repeat; i++) {
      AEFragmentInfo copyTemp = mAEFragmentInfo.copy();
      initItemAE((i + 1) * editLayerCount, picList, copyTemp);
      mRepeatAEList.add(copyTemp);
    }
    // The model is filled before the adapter is told about the copies and the timeline points,
    // because aeReload refills mLayerList through doLayerTime.
    aeReload(virtualVideo, isSnap);
    mMediaCheckedAdapter.addRepeatAEList(mRepeatAEList);
    mMediaCheckedAdapter.setOrderTime(mLayerList);
    notifyAdapter();
    // With no remembered thumbnail the selection is reset; otherwise the preview seeks to that
    // photo's point.
    if (lastItemId < 0) {
      mMediaCheckedAdapter.reset();
    } else {
      seekTo(Utils.s2ms(mLayerList.get(lastItemId).getSeekTo()));
    }
  }

  /**
   * Plain-mode timeline: there are no template copies, and each scene's point starts where the
   * previous scene ends, offset by 0.02 s. For example, scenes of 3 s and 2 s get start points
   * 0.02 and 3.02.
   */
  public void noneNotify() {
    mRepeatAEList.clear();
    //普通模式
    mMediaCheckedAdapter.addRepeatAEList(mRepeatAEList);
    mLayerList.clear();
    float timeStart = 0.02f;
    for (Scene scene : mScenes) {
      float duration = scene.getDuration();
      mLayerList.add(new LayerInfo(scene.getDuration(), timeStart, timeStart));
      timeStart += duration;
    }
    mMediaCheckedAdapter.setOrderTime(mLayerList);
    mMediaCheckedAdapter.reset();
    notifyAdapter();
  }

  /**
   * Re-sends mScenes to the adapter with the same trailing null slot that init adds.
   */
  private void notifyAdapter() {
    List<Scene> arrItems = new ArrayList<>();
    for (Scene scene : mScenes) {
      arrItems.add(scene);
    }
    arrItems.add(null);
    mMediaCheckedAdapter.addAll(arrItems);
  }

  /**
   * setOtherData must run before addDataSource, because it assigns the photos and trim ends on the
   * copies that addAE then places. Only the preview model gets doLayerTime, since addAE fills
   * mLineAEList only for it.
   */
  private void aeReload(VirtualVideo virtualVideo, boolean isSnap) {
    setOtherData();
    addDataSource(virtualVideo, isSnap);
    if (!isSnap) {
      addSomeData();
    }
    if (virtualVideo == mVirtualVideo) {
      doLayerTime();
    }
  }

  /**
   * Builds one LayerInfo per photo from the placed copies. The edit length runs from the layer
   * start to its end, capped by the copy's trimEnd when positive and by the copy's length on the
   * timeline. Lengths below 1 s are stored as 1 s.
   */
  private void doLayerTime() {
    mLayerList.clear();
    int lineSize = mLineAEList.size();
    int size = picList.size();
    int index = 0;
    for (int i = 0; i < lineSize; i++) {
      LineAEFragmentInfo lineInfo = mLineAEList.get(i);
      float laFrom = lineInfo.getLineFrom();
      float duration = lineInfo.getDuration();
      AEFragmentInfo fragmentInfo = lineInfo.getAEFragmentInfo();
      List<AEFragmentInfo.LayerInfo> layerInfos = fragmentInfo.getLayers();
      for (int k = 0, layerSize = layerInfos.size(); k < layerSize; k++) {
        AEFragmentInfo.LayerInfo layerInfo = layerInfos.get(k);
        // 判断层是否是占位图层
        if (layerInfo.getLayerType() == AEFragmentInfo.LayerType.EDIT) {
          // Once every photo has a point, this and every later EDIT layer hit the break, so extra
          // layers get no entry.
          if (index < size) {
            float st = layerInfo.getStartTime();

            float edit = 0;
            float et = layerInfo.getEndTime();
            if (fragmentInfo.getTrimEnd() > 0) {
              edit = Math.min(et, fragmentInfo.getTrimEnd()) - st;
            } else {
              edit = et - st;
            }
            edit = Math.min(duration, edit);

            // Example: lineFrom 2, layer start 1, trimStart 1 and edit 4 give a timeline start of
            // 2. The third value is 2 + 4/8 = 2.5, and the second value is 2 + 4/4 = 3.
            st = laFrom + (layerInfo.getStartTime() - fragmentInfo.getTrimStart());
            et = st + edit / 8f;
            st += edit / 4f;
            mLayerList.add(new LayerInfo(edit < 1f ? 1f : edit, st, et));
            index++;
          } else {
            break;
          }
        }
      }
    }
  }

  /**
   * Gives the photos to EDIT layers in order across all copies. When the photos run out inside a
   * copy, that copy is trimmed to end FIX_TRIM_END before the unfilled layer. For example, with 7
   * photos and 3 layers per copy, the third copy holds one photo and ends just before its second
   * EDIT layer.
   */
  private void setOtherData() {
    int repeatSize = mRepeatAEList.size();
    int size = picList.size();
    int picIndex = 0;
    for (int j = 0; j < repeatSize; j++) {
      AEFragmentInfo fragmentInfo = mRepeatAEList.get(j);
      List<AEFragmentInfo.LayerInfo> layerInfos = fragmentInfo.getLayers();
      for (int k = 0, layerSize = layerInfos.size(); k < layerSize; k++) {
        AEFragmentInfo.LayerInfo layerInfo = layerInfos.get(k);
        // 判断层是否是占位图层
        if (layerInfo.getLayerType() == AEFragmentInfo.LayerType.EDIT) {
          if (picIndex < size) {
            layerInfo.setMediaObject(picList.get(picIndex));
            picIndex++;
          } else {
            // 媒体不足时截断到该占位层之前
            fragmentInfo.setTrimEnd(layerInfo.getStartTime() - FIX_TRIM_END);
            break;
          }
        }
      }
    }
  }

  private AEFragmentInfo mAEFragmentInfo;

  /**
   * Returns how many EDIT layers temp holds; the layer name checks do not change the result.
   */
  private int initItemAE(int offset, List<MediaObject> array, AEFragmentInfo temp) {
    int editCount = 0;
    List<AEFragmentInfo.LayerInfo> layerInfos = temp.getLayers();
    for (int k = 0, layerSize = layerInfos.size(); k < layerSize; k++) {
      AEFragmentInfo.LayerInfo layerInfo = layerInfos.get(k);
      // 判断层是否是占位图层
      if (layerInfo.getLayerType() == AEFragmentInfo.LayerType.EDIT) {
        editCount++;
        String pagName = layerInfo.getName();
        if (pagName.startsWith("ReplaceableVideoOrPic")) {
        } else if (pagName.startsWith("ReplaceablePic")) {
        }
      }
    }
    return editCount;
  }

  /**
   * Set after a replace or crop result and cleared by doRepeat once it has seeked back to the
   * edited photo.
   */
  private boolean isEditResult = false;

  @Override
  public void registerEditorPostionListener(IVideoEditorHandler.EditorPreivewPositionListener listener) {
    // Keyed by hashCode, so unregistering needs the same instance, or one with an equal hash.
    mSaEditorPostionListener.append(listener.hashCode(), listener);
  }

  @Override
  public void unregisterEditorProgressListener(IVideoEditorHandler.EditorPreivewPositionListener listener) {
    mSaEditorPostionListener.remove(listener.hashCode());
  }

  @Override
  public void reload(boolean editmusic) {
    if (editmusic) { //编辑音乐
      if (mVirtualVideoView.isPlaying()) {
        pause();
      }
      mVirtualVideo.updateMusic(mVirtualVideoView);
    } else {
      if (mVirtualVideoView == null) {
        return;
      }
      mVirtualVideoView.reset();
      mVirtualVideo.reset();
      reloadImp(mVirtualVideo, false);
    }
  }

  /**
   * A template goes through the repeat path. Without one the scenes are added directly, and only
   * the preview model gets the aspect setup and plain timeline.
   */
  private void reloadImp(VirtualVideo virtualVideo, boolean isSnap) {
    if (mAETemplateInfo != null) {
      doRepeat(mAETemplateInfo, virtualVideo, isSnap);
    } else {
      addDataSource(virtualVideo, isSnap);
      if (!isSnap) {
        addSomeData();
        noneNotify();
      }
    }
  }

  /**
   * In template mode the preview takes the template's aspect and a size that fits the preview's
   * largest side. For example, 1280x720 with a largest side of 960 gives 960x540. In plain mode
   * the aspect is cleared to 0, and the size comes from asyncGetPreviewSize before the build.
   */
  private void addSomeData() {
    boolean isAE = mAETemplateInfo != null && mAETemplateInfo.getAEFragmentInfo() != null;
    //若有片头片头或者mv则初始化比例采用
    if (isAE) {
      float asp = (float) (mAETemplateInfo.getAEFragmentInfo().getWidth()) / mAETemplateInfo
          .getAEFragmentInfo().getHeight();
      mVirtualVideoView.setPreviewAspectRatio(asp);
    } else {//根据展示容器大小均采用预览大小进行构建，且设置默认将不再生效
      mVirtualVideoView.setPreviewAspectRatio(0f);
    }
    if (isAE) {
      AEFragmentInfo fragment = mAETemplateInfo.getAEFragmentInfo();
      float asp = (float) (fragment.getWidth()) / (fragment.getHeight());
      BaseVirtual.Size size = new BaseVirtual.Size(0, 0);
      if (asp >= 1) { //只考虑维视所需间距的大小
        size.width = mVirtualVideoView.getPreviewMaxWH();
        size.height = (int) (size.width / asp);
      } else {
        size.height = mVirtualVideoView.getPreviewMaxWH();
        size.width = (int) (size.height * asp);
      }
      mVirtualVideoView.setPreviewAspectRatio(asp);
      addCaptionAndBuild(mVirtualVideo, size);
    } else {
      BaseVirtual.Size size = null;
      try {
        mVirtualVideo.asyncGetPreviewSize(mVirtualVideoView, size1 -> {
          if (size1 != null) {
            float asp = (float) size1.width / size1.height;
            mVirtualVideoView.setPreviewAspectRatio(asp);
          }
          addCaptionAndBuild(mVirtualVideo, size1);
        });
      } catch (InvalidArgumentException e) {
        e.printStackTrace();
        addCaptionAndBuild(mVirtualVideo, size);
      }
    }
  }

  /**
   * Music priority: the user's mMusic first, then the template's own music when a template is
   * loaded. The chosen track is copied with repeat enabled, and a failure to add it is ignored.
   * Snapshots never get music. The filter is applied last, on top of either the template or the
   * scenes.
   */
  private void addDataSource(final VirtualVideo video, boolean isSnap) {
    boolean isAE = mAETemplateInfo != null && mAETemplateInfo.getAEFragmentInfo() != null;
    if (!isSnap) {//快照不绑定音乐
      Music music = null;
      if (isAE) { //仅取其音乐
        Music musics = mAETemplateInfo.getMusic(); //配乐
        if (mMusic == null && musics != null) {
          music = musics;
        }
      }
      if (music == null) {
        music = mMusic;
      }
      if (music != null) {
        Music mCopyyMusic = music.copy();
        try {
          mCopyyMusic.setEnableRepeat(true);
          video.addMusic(mCopyyMusic);
        } catch (InvalidArgumentException e) {
        }
      }
    }
    if (isAE) {
      addAE(video);
      mVirtualVideoView.setPreviewFrameRate(mAETemplateInfo.getFrameRate());
    } else {
      for (Scene scene : mScenes) {
        if (isSnap) {
          // Snapshots get copies of the scenes, while the preview and the export share the scene
          // objects.
          video.addScene(scene.copy());
        } else {
          video.addScene(scene);
        }
      }
    }
    video.setEnableTitlingAndSpEffectOuter(mUIConfig.enableTitlingAndSpecialEffectOuter);
    //应用滤镜效果
    if (lookupConfig != null) {
      try {
        video.changeFilter(lookupConfig);
      } catch (InvalidArgumentException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Lays out the timeline: an opening cut [0, opening] first, then each repeat copy in turn, then
   * an ending cut. For example, with duration 10, opening 2, ending 1 and two untrimmed copies,
   * each copy runs from 2 to 9 (7 s). The result is 0-2, 2-9, 9-16 and 16-17, for a total of 17 s.
   */
  private void addAE(final VirtualVideo virtualVideo) {
    final boolean isMainVideo = virtualVideo == mVirtualVideo;
    if (isMainVideo) {
      mLineAEList.clear();
    }
    AEFragmentInfo fragmentInfo = mAETemplateInfo.getAEFragmentInfo().copy();
    float trimStart = 0;
    float frontDur = mAETemplateInfo.getOpening();
    if (frontDur > 0) {
      AEFragmentInfo temp = fragmentInfo.copy();
      temp.setTrimStart(0);
      temp.setTrimEnd(frontDur);
      virtualVideo.addAEFragment(temp);
      trimStart += frontDur;
    }
    float trailerDur = mAETemplateInfo.getEnding();
    for (int j = 0, size = mRepeatAEList.size(); j < size; j++) {
      AEFragmentInfo infoTemp = mRepeatAEList.get(j);
      infoTemp.setTrimStart(frontDur);
      // A positive trimEnd, for example one set by setOtherData, is kept; otherwise the copy ends
      // where the ending section begins.
      if (infoTemp.getTrimEnd() > 0) {
        //使用MResource默认值
      } else if (trailerDur > 0) {
        infoTemp.setTrimEnd(infoTemp.getDuration() - trailerDur);
      } else {
        infoTemp.setTrimEnd(infoTemp.getDuration());
      }
      virtualVideo.addAEFragment(infoTemp, trimStart);
      float lineFrom = trimStart;
      float fragmentDur = infoTemp.getTrimEnd() - infoTemp.getTrimStart();
      trimStart += fragmentDur;
      if (isMainVideo) {
        mLineAEList.add(new LineAEFragmentInfo(lineFrom, lineFrom + fragmentDur,
            infoTemp));
      }
    }
    if (trailerDur > 0) {
      AEFragmentInfo temp = fragmentInfo.copy();
      temp.setTrimStart(temp.getDuration() - trailerDur);
      temp.setTrimEnd(temp.getDuration());
      virtualVideo.addAEFragment(temp, trimStart);
      trimStart += trailerDur;
    }

    // The total timeline length, converted to milliseconds, is published as the editing duration.
    TempVideoParams.getInstance().setEditingVideoDuration(MiscUtils.s2ms(trimStart));
    // Each background medium is split into the same three sections. The middle section maps the
    // source range [opening, duration - ending] onto the timeline [opening, total - ending].
    List<BackgroundMedia> mediaObjects = mAETemplateInfo.getBackground();
    for (BackgroundMedia backgroundMedia : mediaObjects) {
      MediaObject mediaObject = backgroundMedia.toMediaObject();
      if (mediaObject != null) {
        MediaObject mediaObjectCopy = mediaObject.copy();
        if (frontDur > 0) {
          mediaObjectCopy.setTimeRange(0, frontDur);
          mediaObjectCopy.setTimelineRange(0, frontDur);
          virtualVideo.addBackgroundMedia(mediaObjectCopy);
        }

        if (frontDur < trimStart - trailerDur) {
          mediaObjectCopy = mediaObject.copy();
          mediaObjectCopy.setTimeRange(frontDur, mediaObject.getDuration() - trailerDur);
          mediaObjectCopy.setTimelineRange(frontDur, trimStart - trailerDur);
          virtualVideo.addBackgroundMedia(mediaObjectCopy);
        }

        if (trailerDur > 0) {
          mediaObjectCopy = mediaObject.copy();
          mediaObjectCopy.setTimeRange(mediaObject.getDuration() - trailerDur,
              mediaObject.getDuration());
          mediaObjectCopy.setTimelineRange(trimStart - trailerDur, trimStart);
          virtualVideo.addBackgroundMedia(mediaObjectCopy);
        }
      }
    }

    // Blend effects are split into the same three sections, with each source length read from its
    // media file. The software decoder is forced when a different media path is used on the
    // preview model, or whenever the template asks for software decoding.
    List<BlendEffectObject> effects = mAETemplateInfo.getBlendEffectObject();
    for (BlendEffectObject object : effects) {
      BlendEffectObject effect = object.clone();

      if (frontDur > 0) {
        effect.setTimelineRange(0, frontDur);
        effect.setTimeRange(0, frontDur);
        virtualVideo.addMVEffect(effect);
        if (!effect.isSameMediaPath() && isMainVideo || mAETemplateInfo.isSwDecode()) {
          effect.setForceSWDecoder(true);
        }
      }
      float fileduration = VirtualVideo.getMediaInfo(object.getMediaPath(), null);

      if (frontDur < trimStart - trailerDur) {
        effect = object.clone();
        effect.setTimeRange(frontDur, fileduration - trailerDur);
        effect.setTimelineRange(frontDur,
            trimStart - trailerDur);
        virtualVideo.addMVEffect(effect);
        if (!effect.isSameMediaPath() && isMainVideo || mAETemplateInfo.isSwDecode()) {
          effect.setForceSWDecoder(true);
        }
      }

      if (trailerDur > 0) {
        effect = object.clone();
        effect.setTimeRange(fileduration - trailerDur,
            fileduration);
        effect.setTimelineRange(trimStart - trailerDur,
            trimStart);
        virtualVideo.addMVEffect(effect);
        if (!effect.isSameMediaPath() && isMainVideo || mAETemplateInfo.isSwDecode()) {
          effect.setForceSWDecoder(true);
        }
      }
    }
  }

  /**
   * 添加字幕并且构建预览
   *
   * @param virtualVideo
   */
  private void addCaptionAndBuild(final VirtualVideo virtualVideo, final BaseVirtual.Size size) {
    // When a size is known and a previous aspect exists, a change of more than 0.01 first runs
    // Utils.onFixPreviewDataSource against the area that fits the parent view. The build then runs
    // as its callback. In every other case the build runs at once.
    if (size != null && nLastAsp > 0) { //不包含快照及其区域
      float asp = size.width / (size.height + 0.0f);
      final Rect showArea = MiscUtils.buildSize(asp, new Rect(0, 0, vParent.getWidth(), vParent.getHeight()));
      if (Math.abs(asp - nLastAsp) > 0.01f) {
        Utils.onFixPreviewDataSource(nLastAsp, size.width, size.height, null,
            () -> prepareBuild(virtualVideo), showArea.width(), showArea.height(), mVirtualVideo, mVirtualVideoView);
      } else {
        prepareBuild(virtualVideo);
      }
    } else {
      prepareBuild(virtualVideo);
    }
  }

  /**
   * Adds the shared captions to the preview model and then builds the given model into the preview
   * view. A build failure is only printed.
   */
  private void prepareBuild(VirtualVideo virtualVideo) {
    addCaption(mVirtualVideo);
    try {
      virtualVideo.build(mVirtualVideoView);
    } catch (InvalidStateException e) {
      e.printStackTrace();
    }
  }

  private void addCaption(VirtualVideo virtualVideo) {

    // Captions come from the shared TempVideoParams list, so the preview and the export show the
    // same captions.
    List<CaptionObject> list = TempVideoParams.getInstance().getCaptionObjects();
    if (list != null) {
      for (int i = 0, size = list.size(); i < size; i++) {
        virtualVideo.addCaption(list.get(i));
      }
    }
  }

  /**
   * Applies the filter to the preview at once and saves the index and group. lookupConfig itself
   * is only replaced when onSure confirms the choice.
   */
  @Override
  public void changeFilterLookup(VisualFilterConfig filterLookup, int lookupIndex, String groupId) {

    this.groupId = groupId;
    this.lookupIndex = lookupIndex;
    backupLookupIndex = this.lookupIndex;
    try {
      mVirtualVideo.changeFilter(filterLookup);
    } catch (InvalidArgumentException e) {
      e.printStackTrace();
    }
  }

  /**
   * Filter group saved with the index, so onFilter can restore the panel to both.
   */
  private String groupId = "";//备份用

  @Override
  public int getCurrentLookupIndex() {
    return lookupIndex;
  }


  @Override
  public VirtualVideo getEditorVideo() {
    if (mVirtualVideo != null) {
      return mVirtualVideo;
    }
    return null;
  }

  @Override
  public Scene getCurrenScene() {
    return null;
  }

  @Override
  public void onBackgroundModeChanged(boolean isBlur) {
  }

  @Override
  public List<Scene> getSceneList() {
    return mScenes;
  }

  @Override
  public void removeMvMusic(boolean enableMvVoice) {
    VirtualVideo videoParam = getEditorVideo();
    if (videoParam != null) {
      videoParam.removeMVMusic(enableMvVoice);
    }
  }

  @Override
  public void onBackgroundColorChanged(int color) {
  }

  @Override
  public int getCurrentIndex() {
    return 0;
  }

  @Override
  public boolean isMediaMute() {
    return false;
  }

  @Override
  public void onProportionChanged(float asp) {
  }

  @Override
  public boolean isPlaying() {
    return mVirtualVideoView.isPlaying();
  }

  /**
   * The sound indicator always follows playback. The play icons change only in the main UI, and
   * the state icon fades out after switching to pause.
   */
  @Override
  public void start() {
    mVirtualVideoView.start();
    if (isMainUI) { //非主界面不改变设置
      mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_pause);
      ViewUtils.fadeOut(this, mIvVideoPlayState);
      btnPlay.setImageResource(R.drawable.veliteuisdk_tool_edit_music_pause);
    }
    voisePlayingIcon.start();
  }

  @Override
  public int getPlayerProgress() {
    return mVirtualVideoView != null ? MiscUtils.s2ms(mVirtualVideoView.getCurrentPosition()) : 0;
  }

  @Override
  public void pause() {
    mVirtualVideoView.pause();
    mIvVideoPlayState.clearAnimation();
    if (isMainUI) {
      mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_play);
      btnPlay.setImageResource(R.drawable.veliteuisdk_tool_edit_music_play);
    }
    voisePlayingIcon.stop();
  }

  /**
   * Clamps to [0, mDuration]. For example, with a 5000 ms preview, -20 becomes 0 and 7000 becomes
   * 5000. The seek bar and time label follow the clamped value.
   */
  @Override
  public void seekTo(int msec) {
    msec = Math.min(mDuration, Math.max(0, msec));
    mVirtualVideoView.seekTo(Utils.ms2s(msec));
    onProgress(msec);
  }

  @Override
  public int getDuration() {
    // Reports 1 instead of 0 when the view is gone.
    return mVirtualVideoView == null ? 1 : Utils.s2ms(mVirtualVideoView.getDuration());
  }

  @Override
  public int getCurrentPosition() {
    return mVirtualVideoView != null ? Utils.s2ms(mVirtualVideoView.getCurrentPosition()) : 0;
  }

  /**
   * The timeline start and end of each placed repeat copy, recorded only for the preview model and
   * read by doLayerTime.
   */
  private List<LineAEFragmentInfo> mLineAEList = new ArrayList<>();

  private PlayerControl.PlayerListener mPlayViewListener = new PlayerControl.PlayerListener() {

    // Captures the real aspect and duration, resizes the seek bar and labels, notifies the
    // listeners and positions the watermark. In the template menu it then autoplays from 0; in the
    // filter menu it only rewinds.
    @Override
    public void onPlayerPrepared() {
      nLastAsp = mVirtualVideoView.getVideoWidth() / (mVirtualVideoView.getVideoHeight() + 0.0f);
      mPreviewLayout.setAspectRatio(nLastAsp);
      mDuration = Utils.s2ms(mVirtualVideoView.getDuration());
      TempVideoParams.getInstance().setEditingVideoDuration(mDuration);
      cancelLoading();
      mTvTotalTime.setText(getFormatTime(mDuration));
      mSbPlayControl.setMax(mDuration);
      for (int i = 0, size = mSaEditorPostionListener.size(); i < size; i++) {
        IVideoEditorHandler.EditorPreivewPositionListener epr = mSaEditorPostionListener.valueAt(i);
        epr.onEditorPrepred();
      }
      fixWatermarkRect(0);
      // Caption styles are initialised 200 ms later from the caption layer's size, after that
      // layer has been laid out at the new aspect.
      mPreviewLayout.postDelayed(() -> CommonStyleUtils.init(mLinearWords.getWidth(), mLinearWords.getHeight()), 200);
      notifyCurrentPosition(Utils.s2ms(mVirtualVideoView.getCurrentPosition()));
      if (mCurrentMenuId == R.id.rb_lottie) {
        seekTo(0);
        start();
      } else if (mCurrentMenuId == R.id.rb_filter) {
        seekTo(0);
      }
    }

    @Override
    public boolean onPlayerError(int what, int extra) {
      Log.e(TAG, "onPlayerError: " + what + ">" + extra);
      cancelLoading();
      onToast(R.string.veliteuisdk_preview_error);
      return false;
    }

    // At the end the preview rewinds to 0, the thumbnail selection clears, the strip scrolls back
    // to its first item and the listeners are told.
    @Override
    public void onPlayerCompletion() {
      pause();
      seekTo(0);
      cancelSelect();
      RecyclerUtil.smoothRv(0, mVerticalLayoutManager, MusicAlbumActivity.this);
      for (int i = 0; i < mSaEditorPostionListener.size(); i++) {
        mSaEditorPostionListener.valueAt(i).onEditorPreviewComplete();
      }
    }

    // Below 50 ms the selection is cleared. A layer whose pre-time is within 15 ms of the position
    // is highlighted; for example, a pre-time of 3.000 s matches 2986-3014 ms, and only the first
    // match counts. Editing counts as allowed while the stored width and height are both positive.
    @Override
    public void onGetCurrentPosition(float time) {
      int s2ms = Utils.s2ms(time);
      onProgress(s2ms);
      notifyCurrentPosition(s2ms);
      if (s2ms < 50) {
        cancelSelect();
      }
      for (int i = 0; i < mLayerList.size(); i++) {
        float currentSeekToTime = Utils.s2ms(mLayerList.get(i).getPreTime());
        if (currentSeekToTime < (s2ms + 15) && currentSeekToTime > s2ms - 15) {
          if (mAEFragmentInfo != null) {
            width = mAEFragmentInfo.getWidth();
            height = mAEFragmentInfo.getHeight();
          }
          if (width > 0 && height > 0) {
            isedit = true;
          } else {
            isedit = false;
          }
          mMediaCheckedAdapter.onClickOpter(i, true, isedit);
          mMediaCheckedAdapter.setEdit(isedit);
          break;
        }
      }
    }
  };
  /**
   * true while the bottom menu and title bar are shown; the caption editor sets it to false.
   */
  private boolean isMainUI = true;

  @Override
  public void onBackPressed() {
    // The caption editor handles Back itself; every other menu goes through onBack.
    if (mCurrentMenuId == R.id.rb_word) {
      mSubtitleFragment.onBackPressed();
    } else {
      onBack();
    }
  }

  /**
   * Leaving the filter menu reverts to the confirmed filter, or to VisualFilterConfig(0) when none
   * is confirmed. The caption and filter menus return to the template panel and schedule the
   * snapshot release. Other menus ask whether to discard the edit.
   */
  @Override
  public void onBack() {
    isMainUI = true;
    if (mCurrentMenuId == R.id.rb_word || mCurrentMenuId == R.id.rb_filter) { //子功能分两种
      if (mCurrentMenuId == R.id.rb_filter) {
        lookupConfig = backupLookupConfig;
        if (lookupConfig == null) {
          lookupConfig = new VisualFilterConfig(0);
        }
        try {
          mVirtualVideo.changeFilter(lookupConfig);
        } catch (InvalidArgumentException e) {
          e.printStackTrace();
        }
      }
      pause();
      ((Checkable) $(R.id.rb_lottie)).setChecked(true);
      onVerVideoMenuListener.onClick($(R.id.rb_lottie));
      postRecyclerSnap();
    } else {
      showCancelEditDialog();
    }

  }

  /**
   * Stops and rebuilds the preview so edited captions are included, then returns to the template
   * panel.
   */
  private void onResultSubtitle() {
    stop();
    reload(false);
    ((Checkable) $(R.id.rb_lottie)).setChecked(true);
    onVerVideoMenuListener.onClick($(R.id.rb_lottie));
  }

  /**
   * Repeated taps on the current menu are ignored. Otherwise the current panel is closed first,
   * then the new one is opened. Leaving the filter menu restores the panel height to dp_211 and
   * rebuilds the preview view.
   */
  private View.OnClickListener onVerVideoMenuListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      int menuId = v.getId();
      if (mCurrentMenuId == menuId) {
        return;
      }
      long t1 = System.currentTimeMillis();
      if (mCurrentMenuId == R.id.rb_album) {
        setViewVisibility(R.id.ll_album, false);
      } else if (mCurrentMenuId == R.id.rb_word) {
        setViewVisibility(R.id.titlebar_layout, true);
        setViewVisibility(R.id.fl_fragment_container, false);
        setViewVisibility(R.id.rlPlayerBottomMenu, true);
        mBarLayout.setVisibility(View.VISIBLE);
        setViewVisibility(R.id.llEditorGroups, true);
        removeFragment(mSubtitleFragment);
      } else if (mCurrentMenuId == R.id.rb_music) {
        setViewVisibility(R.id.ll_music, false);
      } else if (mCurrentMenuId == R.id.rb_lottie) {
        setViewVisibility(R.id.fl_ae, false);
      } else if (mCurrentMenuId == R.id.rb_filter) {
        //从滤镜取消
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) rlEditorMenuAndSubLayout.getLayoutParams();
        ll.height = (int) getResources().getDimension(R.dimen.dp_211);
        rlEditorMenuAndSubLayout.setLayoutParams(ll);

        setViewVisibility(R.id.fllter_fragment_container, false);
        mVirtualVideoView.build();
      }
      mCurrentMenuId = menuId;
      if (mCurrentMenuId == R.id.rb_lottie) {
        onAE();
      } else if (mCurrentMenuId == R.id.rb_word) {
        onWord();
      } else if (mCurrentMenuId == R.id.rb_album) {
        onAlbum();
      } else if (mCurrentMenuId == R.id.rb_music) {
        onMusic();
      } else if (mCurrentMenuId == R.id.rb_filter) {
        onFilter();
      } else {
        Log.e(TAG, "onCheckItem: other: " + menuId);
      }
    }
  };

  /**
   * Releases the cached thumbnails and the snapshot model; the next getSnapshotEditor builds a
   * fresh one.
   */
  private void recyclerSnap() {
    ThumbNailCache.getInstance().recycle();
    if (mSnapshotEditor != null) {
      mSnapshotEditor.release();
      mSnapshotEditor = null;
    }
  }

  /**
   * In the caption menu the captions are applied. In the filter menu the chosen filter becomes the
   * confirmed one. In any other menu the video is exported.
   */
  @Override
  public void onSure() {
    if (mCurrentMenuId == R.id.rb_word) {
      isMainUI = true;
      onResultSubtitle();
      postRecyclerSnap();
    } else if (mCurrentMenuId == R.id.rb_filter) {                     //滤镜
      if (mFilterFragmentLookup != null) {
        lookupConfig = mFilterFragmentLookup.getLookup();
        backupLookupConfig = lookupConfig;
      }
      pause();
    } else {
      export();
    }
  }

  @Override
  public void cancel() {
    backupLookupIndex = -1;
  }

  /**
   * ExportHandler fills its own model through addData. It gets the same music, template or scenes
   * and filter as the preview, plus the captions and the configured trailer when a trailer path is
   * set. The output aspect is taken from the preview's video size.
   */
  private void export() {
    if (mVirtualVideoView.isPlaying()) {
      pause();
    }
    ExportHandler exportHandler = new ExportHandler(MusicAlbumActivity.this, new ExportHandler.IExport() {
      @Override
      public void addData(VirtualVideo virtualVideo) {
        addDataSource(virtualVideo, false);
        addCaption(virtualVideo);
        if (mExportConfig.trailerPath != null) {
          Trailer trailer = new Trailer(mExportConfig.trailerPath,
              mExportConfig.trailerDuration, mExportConfig.trailerFadeDuration);
          virtualVideo.setTrailer(trailer);
        }
      }
    });
    exportHandler.onExport(mVirtualVideoView.getVideoWidth() * 1.0f / mVirtualVideoView.getVideoHeight(), withWatermark);
  }

  /**
   * Gap in seconds left before an unfilled EDIT layer when setOtherData trims a copy.
   */
  private final float FIX_TRIM_END = 0.002f;
  /**
   * Releases the snapshot model 1.5 s after returning to the main UI; a newer call replaces any
   * pending release.
   */
  private void postRecyclerSnap() {
    mHandler.removeCallbacks(mRecyclerSnapRunnable);
    mHandler.postDelayed(mRecyclerSnapRunnable, 1500);
  }

  private Runnable mRecyclerSnapRunnable = new Runnable() {
    @Override
    public void run() {
      recyclerSnap();
    }
  };

  /**
   * No message codes are handled; it only carries the delayed snapshot release.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {

      }
    }

  };

  /**
   * The view is stopped and cleaned up before the model is released, then the snapshot, shared
   * caches and databases are released.
   */
  @Override
  protected void onDestroy() {
    SysAlertDialog.cancelLoadingDialog();
    mHandler.removeCallbacks(mRecyclerSnapRunnable);
    if (mVirtualVideoView != null) {
      mVirtualVideoView.stop();
      mVirtualVideoView.cleanUp();
      mVirtualVideoView = null;
    }
    if (mVirtualVideo != null) {
      mVirtualVideo.release();
      mVirtualVideo = null;
    }
    recyclerSnap();
    SubUtils.getInstance().recycle();
    TempVideoParams.getInstance().recycle();
    TTFUtils.recycle();
    SubData.getInstance().close();
    TTFData.getInstance().close();
    FilterData.getInstance().close();
    if (mSaEditorPostionListener != null) {
      mSaEditorPostionListener.clear();
      mSaEditorPostionListener = null;
    }

    if (mFilterFragmentLookup != null) {
      mFilterFragmentLookup.recycle();
      mFilterFragmentLookup = null;
    }
    mSubtitleFragment = null;
    mAEFragment = null;
    mLinearWords = null;
    mMusic = null;
    mAETemplateInfo = null;
    mAEFragmentInfo = null;
    mExportConfig = null;
    mUIConfig = null;
    super.onDestroy();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      if (isPlaying()) {
        start();
      } else {
        pause();
      }
    }
  }

  /**
   * On confirm the scene is removed from both mScenes and the adapter, and the preview is rebuilt
   * and rewound to 1 ms. A remembered position at or after the deleted one moves back by one; for
   * example, remembering 3 and deleting 1 gives 2, and deleting 0 while 0 is remembered gives -1.
   */
  private void onDelShowAlert(final int pos) {
    SysAlertDialog.createAlertDialog(this,
        getString(R.string.veliteuisdk_sure_delete_img),
        getString(R.string.veliteuisdk_sure_delete_img_text1) + getString(R.string.veliteuisdk_sure_delete_img_text2),
        "", getString(R.string.veliteuisdk_del), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            mScenes.remove(pos);
            mMediaCheckedAdapter.remove(pos);
            if (lastItemId >= pos) { //上一个或不变，重置
              lastItemId--;
              mMediaCheckedAdapter.lastCheck = lastItemId;
            }
            onPrepareData();
            reload(false);
            cancelSelect();
            seekTo(1);
            dialog.dismiss();
          }
        }, getString(R.string.veliteuisdk_cancel), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        }, false, null, 19).show();
  }

  private void cancelSelect() {
    // RecyclerView throws if the adapter is notified while it is computing a layout, so in that
    // case the refresh is posted to run afterwards.
    if (mRvAlbum.isComputingLayout()) {
      mRvAlbum.post(new Runnable() {
        @Override
        public void run() {
          mMediaCheckedAdapter.notifyDataSetChanged();
        }
      });
    } else {
      mMediaCheckedAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Tells the user that the last remaining image cannot be deleted; the only button just closes
   * the dialog.
   */
  private void onShowAlert() {
    SysAlertDialog.createAlertDialog(this,
        null, " ",
        getString(R.string.veliteuisdk_refuse_delete_img_text), null, null,
        getString(R.string.veliteuisdk_album_dialog_ok), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        }, false, null, 17).show();
  }
}
