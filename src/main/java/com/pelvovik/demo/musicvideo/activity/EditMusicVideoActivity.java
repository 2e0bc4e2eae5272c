/*
 * Drives a music-video editing screen: it takes a SoundInfo from the launching Intent, builds a
 * one-scene VirtualVideo over a background image for the song's length, and plays it in a
 * VirtualVideoView with play/pause, a seek bar and a time readout. The timeline is put together in
 * addDataSource, which adds the scenes, hands the edit data to DataManager, overlays a mask effect
 * taken from mMVEffectPath, and adds a custom draw layer that passes each frame to CustomHandler.
 * A row of menu buttons swaps editing fragments into a bottom panel, tracking the open one in
 * mCurrentFragment and MODE. EditDataHandler and the VideoHandlerListener methods let those
 * fragments read the player, scenes and duration and ask for a reload.
 */
package com.pelvovik.demo.musicvideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pelvovik.R;
import com.dalrivio.publik.BaseActivity;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.demo.musicvideo.fragemnt.edit.BackgroundFragment;
import com.pelvovik.demo.musicvideo.fragemnt.edit.FrameFragment;
import com.pelvovik.demo.musicvideo.fragemnt.edit.LyricsAnimationFragment;
import com.pelvovik.demo.musicvideo.fragemnt.edit.LyricsEditFragment;
import com.pelvovik.demo.musicvideo.fragemnt.edit.ProgressFragment;
import com.pelvovik.demo.musicvideo.fragemnt.edit.ThemeFragment;
import com.pelvovik.demo.musicvideo.fragemnt.edit.TitleAnimationFragment;
import com.pelvovik.demo.musicvideo.handler.CustomHandler;
import com.pelvovik.demo.musicvideo.mode.ThemeInfo;
import com.pelvovik.demo.musicvideo.utils.FileUtils;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.AnalyzerManager;
import com.pelvovik.manager.DataManager;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.DragBorderLineView;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.ReboundHScrollView;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.pelvovik.ui.edit.EditDragView;
import com.pelvovik.utils.CommonStyleUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.BaseVirtual;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.CanvasObject;
import com.alvaza.models.CustomDrawObject;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements VideoHandlerListener so the editing fragments and EditDataHandler can reach the
 * player, the scene list, the current position and the duration through one object.
 */
public class EditMusicVideoActivity extends BaseActivity implements VideoHandlerListener {

    /**
     * Intent extra key for the SoundInfo: onMusic writes it and onCreate reads it.
     */
    private static final String MUSIC_RESULT = "music_result";
    /**
     * The MODE_* values record which bottom panel is open. MODE_PREVIEW means no panel is open and
     * is restored by hideFragment; onSure checks for MODE_PROGRESS.
     */
    public static final int MODE_PREVIEW = 0;
    public static final int MODE_THEME = 1;
    public static final int MODE_LYRRICS_ANIMATION = 2;
    public static final int MODE_BACKGROUND = 3;
    public static final int MODE_ADD_LYRRICS = 4;
    public static final int MODE_TITLE_ANIMATION = 5;
    public static final int MODE_PROGRESS = 6;
    public static final int MODE_FRAME = 7;

    private RelativeLayout rlTitle;
    private ImageView mIvBack;
    private TextView mBtnExport;
    private TextView mBtnSurround;
    private TextView mBtnMusic;
    private PreviewFrameLayout mPlayerContainer;
    private EditDragView mSubEditDragView;
    private FrameLayout mLinearContainer;
    private EditDragMediaView mDragPip;
    private EditDragMediaView mDragMedia;
    private VirtualVideo mVirtualVideo;
    private VirtualVideoView mVirtualVideoView;
    /**
     * Scenes handed to VirtualVideo in addDataSource; reload clears the list and leaves exactly
     * one scene in it.
     */
    private List<Scene> mSceneList = new ArrayList<>();
    private LinearLayout mLlMenuFragment;
    private RelativeLayout rlVideo;
    private DragBorderLineView mDBLView;
    private ExtSeekBar2 mSbTime;
    private ImageView mBtnPlay;
    private TextView mCurrentTime;
    private TextView mTotalTime;
    private ReboundHScrollView mRsMenuView;

    /**
     * Timeline length in milliseconds, the unit getTime formats and seekTo clamps against. It
     * keeps 10000 when the SoundInfo reports no positive duration.
     */
    private int mDuration = 10000;
    private UIConfiguration mUIConfig = null;

    private SoundInfo mSoundInfo;

    /**
     * Holds one of the MODE_* constants. changeFragment sets it and hideFragment resets it to
     * MODE_PREVIEW.
     */
    private int MODE = MODE_PREVIEW;
    private ThemeFragment mThemeFragment;
    private FragmentManager mManager = null;
    /**
     * Fragment now shown in ll_menu_fragment, or null when the panel is hidden; changeFragment
     * hides it before showing the next one.
     */
    private BaseFragment mCurrentFragment;
    private LyricsAnimationFragment mLyricsAnimationFragment;
    private BackgroundFragment mBackgroundFragment;
    private LyricsEditFragment mLyricsEditFragment;
    private TitleAnimationFragment mTitleAnimationFragment;
    private FrameFragment mFrameFragment;
    private ProgressFragment mProgressFragment;
    private EditDataHandler mEditDataHandler;
    private CustomHandler mCustomHandler;
    /**
     * Path of the video that addDataSource wraps in a MASK BlendEffectObject. It must be set
     * before any reload, because every rebuild reads it.
     */
    private String mMVEffectPath;
    /**
     * When non-null, the theme callback copies this into mMVEffectPath before reloading.
     */
    private String paths;


    /**
     * Precondition: context must be an Activity and object a SoundInfo, or the casts throw
     * ClassCastException.
     */
    public static void onMusic(Context context, Object object) {
        Intent intent = new Intent(context, EditMusicVideoActivity.class);
        intent.putExtra(MUSIC_RESULT, (SoundInfo) object);
        ((Activity) context).startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "EditMusicVideoActivity";
        setContentView(R.layout.activity_edit_music_video);
        // Without a SoundInfo there is no music to build around, so the screen finishes at once
        // and skips all setup below.
        mSoundInfo = getIntent().getParcelableExtra(MUSIC_RESULT);
        if (mSoundInfo == null) {
            finish();
            return;
        }
        // The order below matters. initView must run before initVideo, which attaches listeners to
        // the views it finds. initHander must run before initMusic, because initMusic calls
        // mEditDataHandler.addMusic and reload, which reaches DataManager.loadPreview with that
        // handler.
        mUIConfig = SdkEntry.getSdkService().getUIConfig();
        mCustomHandler = new CustomHandler(this);
        initView();
        initVideo();
        initHander();
        initMusic();
        // Runs after initMusic so the handler gets the duration taken from the sound rather than
        // the 10000 default.
        mCustomHandler.setDuration(mDuration);
    }

    private void initMusic() {
        // The background image and the mask video opened below are both looked up under a "1422"
        // folder in external storage, the same name given to this copy call.
        FileUtils.copy(this, "musicVideo", "1422");
        // Only a positive duration replaces the default. For example, a sound of 185 reported by
        // getDuration goes through Utils.s2ms before it becomes mDuration.
        if (mSoundInfo.getDuration() > 0) {
            mDuration = Utils.s2ms(mSoundInfo.getDuration());
        }
        Log.e(TAG, "mDuration===>: " + mDuration);
        mTotalTime.setText(getTime(mDuration));
        mEditDataHandler.addMusic(mSoundInfo, false);
        // Assigned before reload, since reload rebuilds the timeline and addDataSource builds the
        // mask effect from this path.
        mMVEffectPath = new File(Environment.getExternalStorageDirectory(), "1422/color_video1422.mp4").getAbsolutePath();
        reload(new File(Environment.getExternalStorageDirectory(), "1422/bg1422.jpg").getAbsolutePath());
    }

    private void initView() {
        rlTitle = (RelativeLayout) $(R.id.rlTitle);
        mIvBack = (ImageView) $(R.id.ivBack);
        mBtnExport = (TextView) $(R.id.tvExport);
        mBtnSurround = (TextView) $(R.id.tvSurround);
        mBtnMusic = (TextView) $(R.id.tvMusic);
        mBtnPlay = (ImageView) $(R.id.btn_play);
        mCurrentTime = (TextView) $(R.id.tv_current_time);
        mTotalTime = (TextView) $(R.id.tv_total_time);
        mSbTime = (ExtSeekBar2) $(R.id.sb_time);
        mSbTime.setHidePrompt();
        mBtnPlay = (ImageView) $(R.id.btn_play);
        mRsMenuView = (ReboundHScrollView) $(R.id.rsMenu);



        rlVideo = (RelativeLayout) $(R.id.rl_video);
        mVirtualVideoView = (VirtualVideoView) $(R.id.vvp_video);
        mPlayerContainer = (PreviewFrameLayout) $(R.id.pfl_video);

        mSubEditDragView = (EditDragView) $(R.id.drag_sticker);
        mLinearContainer = (FrameLayout) $(R.id.linear_container);
        mDragPip = (EditDragMediaView) $(R.id.drag_pip);  //画中画
        mDragMedia = (EditDragMediaView) $(R.id.drag_media);
        mDBLView = (DragBorderLineView) $(R.id.dbl_view);
        mLlMenuFragment = (LinearLayout) $(R.id.ll_menu_fragment);

        mManager = getSupportFragmentManager();
        menuEdit();
        onClick();
    }

    private void onClick() {
        // Toggles playback and swaps the icon to the action the next tap will take: the play icon
        // while paused, the pause icon while playing.
        mBtnPlay.setOnClickListener(v -> {
            if (mVirtualVideoView.isPlaying()) {
                mVirtualVideoView.pause();
                mBtnPlay.setImageResource(R.drawable.btn_edit_play);
            } else {
                mBtnPlay.setImageResource(R.drawable.btn_edit_pause);
                mVirtualVideoView.start();
            }
        });

        mSbTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags seek, so progress set by onProgress during playback does not
                    // feed back into the player. For example, progress 250 with max 1000 and
                    // mDuration 10000 seeks to 2500 ms.
                    seekTo((int) (progress * 1.0f / mSbTime.getMax() * mDuration));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses on touch so playback does not keep moving the thumb while the user drags
                // it.
                mVirtualVideoView.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mIvBack.setOnClickListener(v -> {
            finish();
        });

        mBtnExport.setOnClickListener(v -> {
        });
        mBtnSurround.setOnClickListener(v -> {
        });
        mBtnMusic.setOnClickListener(v -> {
        });

    }

    private void initVideo() {
        mPlayerContainer.setOnTouchListener((v, event) -> {
            if (event.getPointerCount() == 1) {
                float x = event.getX();
                float y = event.getY();
            }
            return false;
        });
        mVirtualVideo = new VirtualVideo();
        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                // Runs through post on the UI thread, and then passes the container's current
                // width and height to CommonStyleUtils.
                mPlayerContainer.post(() -> CommonStyleUtils.init(mLinearContainer.getWidth(), mLinearContainer.getHeight()));
            }

            @Override
            public void onPlayerCompletion() {
                // Playback has stopped, so the button goes back to the play icon.
                mBtnPlay.setImageResource(R.drawable.btn_edit_play);
            }

            @Override
            public void onGetCurrentPosition(float v) {
                // The player reports its position in its own unit; Utils.s2ms converts it to the
                // milliseconds onProgress expects.
                onProgress(Utils.s2ms(v));
            }

            @Override
            public boolean onPlayerError(int i, int i1) {

                return false;
            }
        });
        mVirtualVideoView.setOnInfoListener((mediaInfo, param1, param2) -> false);
        mVirtualVideoView.setOnSeekCompleteListener(v -> {
        });

    }

    private void initHander() {
        // Built with this activity and two null arguments. The listener below serves the handler's
        // requests from the same fields the activity uses.
        mEditDataHandler = new EditDataHandler(this, null, null);
        mEditDataHandler.setListener(new EditDataHandler.OnChangeDataListener() {
            @Override
            public void onSelectData(int index) {

            }

            @Override
            public void onRefresh(boolean update) {

            }

            @Override
            public void onSeekTo(int time, boolean isSeek) {

            }

            @Override
            public void pipInvalidate() {

            }

            @Override
            public void onFreshCover() {

            }

            @Override
            public void updateDate(TimeDataInfo data, int index) {

            }

            @Override
            public void onChange(boolean isSeek) {

            }

            @Override
            public void setSceneList(ArrayList<Scene> list) {

            }

            @Override
            public boolean isMenuShow() {
                // Returns true when the menu panel is GONE, so it reports whether the panel is
                // hidden.
                return mLlMenuFragment.getVisibility() == View.GONE;
            }

            @Override
            public void setAsp(float asp) {
                // A change in aspect ratio pauses playback.
                onVideoPause();
            }

            @Override
            public void onUndoReduction(int time, boolean isSeek) {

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
            public List<Scene> getSceneList() {
                return null;
            }

            @Override
            public FrameLayout getContainer() {
                return mLinearContainer;
            }

            @Override
            public int getCurrentTime() {
                return getCurrentPosition();
            }
        });
    }

    /**
     * Rebuilds the timeline around one background: the scene list is cleared, a single MediaObject
     * for path is placed over the timeline range from 0 to mDuration, and the player is fully
     * rebuilt.
     */
    private void reload(String path) {
        mSceneList.clear();
        Log.e(TAG, "path===>: "+path+"<><><>mMVEffectPath<><><"+mMVEffectPath);
        Scene sc = VirtualVideo.createScene();
        try {
            MediaObject mediaObject = new MediaObject(this, path);
            mediaObject.setTimelineRange(0, Utils.ms2s(mDuration));
            sc.addMedia(mediaObject);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }

        mSceneList.add(sc);
        // Passing false takes the full-rebuild branch of loadVideo, which resets the player and
        // runs addDataSource again.
        loadVideo(false);
    }


    private float mPreviewAsp = 0;
    private BaseVirtual.Size mNewSize;

    /**
     * Uses the handler's ratio when it is not 0 and falls back to mPreviewAsp otherwise.
     */
    private void fixPlayerAspRatio() {
        float asp = mEditDataHandler.getAsp();
        if (asp != 0) {
            mVirtualVideoView.setPreviewAspectRatio(asp);
        } else {
            mVirtualVideoView.setPreviewAspectRatio(mPreviewAsp);
        }
    }

    /**
     * Its public (View) signature is the form an android:onClick layout attribute calls. It maps
     * each menu button id to the method that opens that panel, and ignores any other id.
     */
    public void onClickMenu(View v) {
        int i = v.getId();
        if (i == R.id.em_theme_and_map) {
            onTheme();
        } else if (i == R.id.em_lyrics_animation) {
            onLyricsAnimation();
        } else if (i == R.id.rb_ediem_select_backgroundt) {
            onBackgroundt();
        } else if (i == R.id.em_add_lyrics) {
            onAddLyrics();
        } else if (i == R.id.em_title_animation) {
            onTitleAnimation();
        } else if (i == R.id.em_progress_bar) {
            onProgressBar();
        } else if (i == R.id.em_colorful_border) {
            onColorfulBorder();
        }

    }

    /**
     * The fragment and its listener are created only on first use; later calls reopen the same
     * instance.
     */
    private void onTheme() {
        if (mThemeFragment == null) {
            mThemeFragment = ThemeFragment.newInstance();
            mThemeFragment.setOnClickListener(new ThemeFragment.OnClickListener() {
                @Override
                public void onThemeItem(int id, Object info) {
                    ThemeInfo themeInfo = (ThemeInfo) info;

                    String path = themeInfo.getmBg().replace("file:///android_asset/", "asset://");
                    Log.e(TAG, "====>mMVEffectPath: ===》"+mMVEffectPath);
                    // Sets the mask path before reload, because the rebuild reads mMVEffectPath
                    // when it adds the blend effect.
                    if (paths != null) {
                        mMVEffectPath = paths;
                    }
                    reload(path);

                }

                @Override
                public void onRecord(Object info, Object info2) {

                }

                @Override
                public void onVacuity(int id, Object info) {

                }
            });
        }
        changeFragment(mThemeFragment, true, MODE_THEME);
    }

    private void onLyricsAnimation() {
        if (mLyricsAnimationFragment == null) {
            mLyricsAnimationFragment = LyricsAnimationFragment.newInstance();
        }

        changeFragment(mLyricsAnimationFragment, true, MODE_LYRRICS_ANIMATION);
    }

    private void onBackgroundt() {
        if (mBackgroundFragment == null) {
            mBackgroundFragment = BackgroundFragment.newInstance(mUIConfig.backgroundUrl);

        }
        changeFragment(mBackgroundFragment, true, MODE_BACKGROUND);
    }


    private void onAddLyrics() {
        if (mLyricsEditFragment == null) {
            mLyricsEditFragment = LyricsEditFragment.newInstance();

        }
        changeFragment(mLyricsEditFragment, true, MODE_ADD_LYRRICS);
    }

    private void onTitleAnimation() {
        if (mTitleAnimationFragment == null) {
            mTitleAnimationFragment = TitleAnimationFragment.newInstance();
        }
        changeFragment(mTitleAnimationFragment, true, MODE_TITLE_ANIMATION);
    }

    private void onProgressBar() {
        if (mProgressFragment == null) {
            mProgressFragment = ProgressFragment.newInstance();
        }
        // Unlike the other panels, this listener is attached again on every open, replacing the
        // previous one.
        mProgressFragment.setOnClickListener(new ProgressFragment.OnClickListener() {
            @Override
            public void onTime(boolean isJust, boolean isCountdown) {
                // Forwards the two toggles to CustomHandler, whose onDraw paints every frame of
                // the custom draw layer.
                mCustomHandler.setIsTime(isJust, isCountdown);
                Log.e(TAG, "isJust:===> " + isJust + "=isCountdown===>" + isCountdown);
            }
        });

        changeFragment(mProgressFragment, true, MODE_PROGRESS);
    }

    private void onColorfulBorder() {
        if (mFrameFragment == null) {
            mFrameFragment = FrameFragment.newInstance();
        }
        changeFragment(mFrameFragment, true, MODE_FRAME);
    }

    /**
     * Spaces the menu buttons across the screen width. With a 1080 px screen and a measured button
     * width of 150, g_width is (1080 - 6 * 150) / 7 = 25 in integer division. That gap, or 4 dp if
     * larger, goes into Utils.increaseDistance.
     */
    private void menuEdit() {
        // measure(0, 0) measures with UNSPECIFIED specs, so the width is known before the first
        // layout pass.
        $(R.id.em_theme_and_map).measure(0, 0);
        int v_width = $(R.id.em_theme_and_map).getMeasuredWidth();
        int g_width = CoreUtils.getMetrics().widthPixels - v_width * 6;
        g_width /= 7;
        int few = Utils.increaseDistance(6, v_width, 0, Math.max(CoreUtils.dip2px(this, 4), g_width));

        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) $(R.id.em_theme_and_map).getLayoutParams());
        // The first button gets a fixed 16 dp left margin; each following button gets the computed
        // gap few.
        layoutParams.setMargins(CoreUtils.dip2px(this, 16), 0, 0, 0);
        $(R.id.em_theme_and_map).setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = ((LinearLayout.LayoutParams) $(R.id.em_lyrics_animation).getLayoutParams());
        layoutParams1.setMargins(few, 0, 0, 0);
        $(R.id.em_lyrics_animation).setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams2 = ((LinearLayout.LayoutParams) $(R.id.rb_ediem_select_backgroundt).getLayoutParams());
        layoutParams2.setMargins(few, 0, 0, 0);
        $(R.id.rb_ediem_select_backgroundt).setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = ((LinearLayout.LayoutParams) $(R.id.em_add_lyrics).getLayoutParams());
        layoutParams3.setMargins(few, 0, 0, 0);
        $(R.id.em_add_lyrics).setLayoutParams(layoutParams3);

        LinearLayout.LayoutParams layoutParams4 = ((LinearLayout.LayoutParams) $(R.id.em_title_animation).getLayoutParams());
        layoutParams4.setMargins(few, 0, 0, 0);
        $(R.id.em_title_animation).setLayoutParams(layoutParams4);

        LinearLayout.LayoutParams layoutParams5 = ((LinearLayout.LayoutParams) $(R.id.em_progress_bar).getLayoutParams());
        layoutParams5.setMargins(few, 0, 0, 0);
        $(R.id.em_progress_bar).setLayoutParams(layoutParams5);

        LinearLayout.LayoutParams layoutParams6 = ((LinearLayout.LayoutParams) $(R.id.em_colorful_border).getLayoutParams());
        layoutParams6.setMargins(few, 0, 0, 0);
        $(R.id.em_colorful_border).setLayoutParams(layoutParams6);
    }

    private void seekTo(int time) {
        // Clamps to [0, mDuration] before converting: -200 becomes 0, and 12000 with a 10000
        // duration becomes 10000. It does nothing if the view has been cleared in onDestroy.
        int index_time = Math.max(0, Math.min(time, mDuration));
        if (mVirtualVideoView != null) {
            mVirtualVideoView.seekTo(Utils.ms2s(index_time));
        }
    }

    private void onProgress(int time) {
        //当前播放时间
        String currentTime = getTime(Math.max(0, Math.min(time, mDuration)));
        mCurrentTime.setText(currentTime);
        //当前进度时间
        float sbProgress = time * 1.0f / mDuration;
        mSbTime.setProgress((int) (sbProgress * mSbTime.getMax()));
    }

    /**
     * Slides the panel out and clears it only once the animation ends; if the panel is already
     * GONE it returns at once, so a second call does not replay the animation.
     */
    private void hideMenuFragment() {
        if (mLlMenuFragment.getVisibility() == View.GONE) {
            return;
        }

        Animation animationUp = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
        mLlMenuFragment.startAnimation(animationUp);
        animationUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Deferred to the end of the animation so the fragment stays visible while it
                // slides away.
                hideFragment();
            }
        });
    }

    /**
     * Removes the fragment instead of hiding it, then marks the panel closed. The cached instance
     * stays in its field, and changeFragment adds it again the next time it is opened.
     */
    public void hideFragment() {
        if (mCurrentFragment != null) {
            mManager.beginTransaction().remove(mCurrentFragment).commitAllowingStateLoss();
        }
        MODE = MODE_PREVIEW;
        mCurrentFragment = null;
        mLlMenuFragment.setVisibility(View.GONE);
    }

    /**
     * Shows fragment in the bottom panel, hiding any current one first, then records it and
     * temp_mode as the open panel. A null fragment is ignored and leaves the state as it was.
     */
    private void changeFragment(BaseFragment fragment, boolean isAnim, int temp_mode) {
        if (fragment == null) {
            return;
        }
        if (mCurrentFragment != null) {
            // commitAllowingStateLoss lets these transactions commit even after the activity's
            // state has been saved, without the IllegalStateException that commit would throw.
            mManager.beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }
        // A fragment that is not attached is added to ll_menu_fragment; one that is attached but
        // hidden only needs show.
        if (!fragment.isAdded()) {
            mManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            mManager.beginTransaction().add(R.id.ll_menu_fragment, fragment).show(fragment).commitAllowingStateLoss();
        } else {
            mManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        mLlMenuFragment.setVisibility(View.VISIBLE);
        if (isAnim) {
            Animation animationUp = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
            mLlMenuFragment.startAnimation(animationUp);
        }

        // Recorded last, after the panel is visible, so MODE and mCurrentFragment describe the
        // panel now on screen.
        MODE = temp_mode;
        mCurrentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVirtualVideoView != null) {
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
        mManager = null;
    }

    @Override
    public void addMedia(String path) {

    }

    @Override
    public void onSelectData(int index) {

    }

    @Override
    public void onEditSelectData(int index) {

    }

    @Override
    public void onSure(boolean code) {
        if (MODE == MODE_PROGRESS) {
            mVirtualVideo.reset();
        }
        hideMenuFragment();
    }

    @Override
    public void onKadian() {

    }

    @Override
    public void onSpeed(boolean start, int[] lengths) {

    }

    @Override
    public void onPreview(int box, int asp, int size) {

    }

    @Override
    public void onRefresh(boolean update) {
        // true takes the light branch of loadVideo, which updates the preview data and music;
        // false rebuilds the whole timeline.
        loadVideo(update);

    }

    @Override
    public void registerPositionListener(PreviewPositionListener listener) {

    }

    @Override
    public void unregisterPositionListener(PreviewPositionListener listener) {

    }

    @Override
    public void freshDataGroup() {

    }

    @Override
    public void onEffect(EffectInfo tempInfo, String name, int force) {

    }

    @Override
    public boolean isCanAdd(int type) {
        return false;
    }

    @Override
    public void onOriginalMixFactor() {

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
    public Scene getCurrentScene() {
        return mSceneList.get(0);
    }

    @Override
    public List<Scene> getSceneList() {
        return mSceneList;
    }

    @Override
    public List<CollageInfo> getCollageList() {
        return mEditDataHandler.getCollageList();
    }

    @Override
    public FrameLayout getContainer() {
        return mLinearContainer;
    }

    @Override
    public void onSeekTo(int progress, boolean end) {
        // end is ignored; the time is clamped and converted by seekTo.
        seekTo(progress);
    }

    @Override
    public int getCurrentPosition() {
        // Reports the player position in milliseconds, the same unit as mDuration.
        return Utils.s2ms(mVirtualVideoView.getCurrentPosition());
    }

    @Override
    public boolean isPlaying() {
        return mVirtualVideoView.isPlaying();
    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause() {
        mVirtualVideoView.pause();
    }

    @Override
    public EditDataHandler getParamHandler() {
        return mEditDataHandler;
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    @Override
    public void updateName(int position, String name) {

    }

    @Override
    public void setAsp(float asp) {

    }

    @Override
    public boolean isNoPreview() {
        return false;
    }

    /**
     * Two branches. The preview branch pauses, reloads the edit data with mode 2 and refreshes the
     * music on the existing build. The other branch resets the view and the video, re-adds all
     * sources and builds again. A null VirtualVideo is recreated first.
     */
    public void loadVideo(boolean isPreview) {
        if (mVirtualVideo == null) {
            mVirtualVideo = new VirtualVideo();
        }
        if (isPreview) {
            onVideoPause();
            DataManager.loadPreview(mVirtualVideo, mEditDataHandler, 2, false);
            mVirtualVideo.updateMusic(mVirtualVideoView);
        } else {
            // Both objects are reset before sources are added, so a rebuild does not stack scenes
            // or effects on top of the previous build.
            mVirtualVideoView.reset();
            mVirtualVideo.reset();
            mVirtualVideoView.setBackgroundColor(0xff000000);
            // The aspect ratio is set before build so the new preview uses the current ratio.
            fixPlayerAspRatio();
            addDataSource(mVirtualVideo, false);
            try {
                mVirtualVideo.build(mVirtualVideoView);
            } catch (InvalidStateException e) {
                // A failed build is only printed, so the player keeps whatever state reset left it
                // in.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onChangeEffectFilter() {

    }

    @Override
    public void onTransition(ArrayList<Transition> transitionList) {

    }

    @Override
    public boolean onFreeze(EffectInfo tempInfo, String path, boolean param) {
        return false;
    }

    @Override
    public int getCurrentIndex() {
        return 0;
    }

    @Override
    public int[] getIndexTime() {
        return new int[0];
    }

    @Override
    public int getSceneNum() {
        return 0;
    }

    @Override
    public boolean isBind() {
        return false;
    }

    /**
     * Fills sXVideo in a fixed order: the scenes, the handler's edit data with mode 0, media
     * analysis, a full-length mask effect, and then a custom draw layer of the same length.
     */
    private void addDataSource(VirtualVideo sXVideo, boolean isMagic) {
        for (Scene scene : mSceneList) {
            sXVideo.addScene(scene);
            scene.getDuration();
        }
        DataManager.loadPreview(sXVideo, mEditDataHandler, 0, isMagic);
        AnalyzerManager.getInstance().extraMedia(mSceneList, isMagic);
        // The mask video covers the whole timeline from 0 to mDuration, converted with Utils.ms2s
        // to match the media range set in reload.
        BlendEffectObject blendEffectObject = new BlendEffectObject(mMVEffectPath,  BlendEffectObject.EffectObjectType.MASK);
        blendEffectObject.setTimelineRange(0, Utils.ms2s(mDuration));
        sXVideo.addMVEffect(blendEffectObject);

            // Adds a draw layer lasting the full duration; the player calls draw with each frame's
            // timestamp.
            sXVideo.addCustomDraw(new CustomDrawObject(Utils.ms2s(mDuration)) {
                @Override
                public void draw(CanvasObject canvasObject, float timestamp) {
                    // All per-frame drawing is delegated to CustomHandler, which has the duration
                    // from onCreate and the timer flags from the progress panel.
                    mCustomHandler.onDraw(canvasObject, timestamp);
                }

                @Override
                public CustomDrawObject copy() {
                    return null;
                }
            });
    }

}
