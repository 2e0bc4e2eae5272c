/*
 * Drives the camera screen's controls for four modes, video, photo, template and album, chosen
 * through a bottom menu whose index is kept in mCurrentIndex. The class binds the views under one
 * root and sends user actions to an OnTemplateListener. It receives recorder state changes back
 * through package methods such as recorderStart, recorderPause, resetUI and restoreMenu, and flips
 * view visibility to match. For template mode it fetches categories through AESortModel, builds
 * one RecorderTempFragment page per category, and picks the first template as the default. It
 * downloads or parses the template archive on demand and applies it through
 * RecorderAETemplateUtils, while BeautyModel feeds face and hand results to the particle panel.
 */
package com.dalrivio.lite;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.mnnkit.entity.HandGestureDetectionReport;
import com.alvaza.Music;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.ui.ExtImageView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.recorder.api.RecorderCore;
import com.dalrivio.api.manager.CameraConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.adapter.TempSortAdapter;
import com.dalrivio.lite.ae.AETemplateUtils;
import com.dalrivio.lite.ae.RecorderAETemplateUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.ae.model.PreProcessInfo;
import com.dalrivio.publik.analyzer.AnalyzerManager;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.fragment.RecorderTempFragment;
import com.dalrivio.lite.fragment.record.ExtraFilterConfigFragment;
import com.dalrivio.lite.fragment.record.ParticleFragment;
import com.dalrivio.lite.mvp.model.AESortModel;
import com.dalrivio.publik.AbstractRecordActivity;
import com.dalrivio.publik.analyzer.listener.FaceListener;
import com.dalrivio.publik.analyzer.listener.HandListener;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.ISortApi;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.recorder.BeautyFragment;
import com.dalrivio.publik.recorder.BeautyModel;
import com.pelvovik.ui.CustomMenuView;
import com.pelvovik.ui.ExtRadioGroup;
import com.pelvovik.ui.ExtRoundRectSimpleDraweeView;
import com.pelvovik.ui.ExtSeekBar2;
import com.dalrivio.publik.ui.ExtViewPager;
import com.dalrivio.publik.ui.RecorderProgressView;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @describe 录制界面的UI控制
 */
class RecorderTempHandler implements View.OnClickListener, BeautyFragment.Callback,
        ParticleFragment.Callback {
    /**
     * Set to true when the delay button is tapped; nothing in this class sets it back to false.
     */
    boolean isOnBtnDelay = false;
    //定义速度的可选值值
    private static final double[] SPEED_DEFINE = {1 / 3d, 1 / 2d, 1, 2, 3};
    private static final String TAG = "RecorderTempHandler";

    /**
     * Every view lookup in byId searches under this root.
     */
    private View mRoot;
    private View mTempletMenu;
    private View mBtnRatio;
    private TextView mBtnBeauty;
    private TextView mBtnFlash;
    private TextView mBtnDelay;
    private TextView mBtnFullscreen;
    private TextView mBtnSwitch;
    private TextView mBtnSetting;
    /**
     * The visibility of this timer also tells restoreMenu whether a recording is in progress. It
     * is shown by recorderIngUI and hidden by resetUI.
     */
    TextView mTvTime;
    /**
     * Main record button. It also draws progress and total time in seconds, taken from Utils.ms2s.
     */
    private RecorderProgressView mBtnRecorder;
    /**
     * Second record button shown only over the filter and template panels once their slide-in
     * ends. onBack uses its visibility to know a panel is open.
     */
    private ExtImageView mBtnRecorder2;
    /**
     * Shows the cover of the template currently selected.
     */
    private ExtRoundRectSimpleDraweeView mBtnTemp;
    private ImageView mBtnClose, mBtnFilter;
    private TextView mTvMusicName;
    private LinearLayout mBottomFilter, mBottomTemp, mLlTopMore,mLlSpeed;
    private RelativeLayout mRlTitleMenu, mRlMenu;
    /**
     * Holds the flash state read just before a camera switch, so the flash button can be restored
     * afterwards.
     */
    private boolean isRecordering = false;
    /**
     * Mode menu whose positions match mCurrentIndex: video, photo, template, and album when it is
     * enabled.
     */
    private CustomMenuView mCmvSelect;//录制模式选择

    private AudioManager mAudioManager = null;
    /**
     * Mute flag for the system music stream, toggled by the voice button and cleared in release.
     */
    private boolean mMute = false;

    private ImageView mIvVoice;
    private FragmentManager mFragmentManager;
    //录制入口
    private AbstractRecordActivity mRecordActivity;
    // 滤镜相关
    private FilterFragmentLookup mLookup;
    /**
     * Filter strength slider; progress over max gives a 0..1 strength.
     */
    private ExtSeekBar2 mSbFilter;

    // 动效相关
    private RecyclerView mRvSort;
    private TempSortAdapter mSortAdapter;
    private ExtViewPager mViewPager;
    /**
     * Categories from the last onSort. DataPageAdapter reads this list when it is built and for
     * page titles, so it must be filled before the pager is created.
     */
    private ArrayList<ISortApi> mSortList = new ArrayList<>();
    private DataPageAdapter pageAdapter;
    private AESortModel mSortModel;

    /**
     * Template in use. It is replaced by a parsed copy in loadInitAETemplate, by a selection on
     * any page, or by the downloaded and parsed version after a download finishes.
     */
    private AETemplateInfo mCurrentAEInfo;
    //美颜/美型
    private BeautyFragment mBeautyFragment;
    //额外效果
    private ParticleFragment mParticleFragment;
    //美型UI
    private ExtraFilterConfigFragment mConfigFragment;
    private BeautyModel mBeautyModel;
    //设置/特效/滤镜
    private OnTemplateListener mListener;
    //速度
    private double mCurrentSpeed = 1;
    /**
     * 0 video, 1 photo, 2 template, 3 album; the same order as the menu entries added in the
     * constructor.
     */
    private int mCurrentIndex = 0;
    /**
     * True from recorderStart until resetUI. While true, picking or loading a template does not
     * change the record button's total time.
     */
    private boolean mRecorderIng = false;
    private TextView mBtnParticle;
    private TextView mBtnConfig;
    private String mDataUrl;
    private String mTypeUrl;
    /**
     * Category id of the default template; after that template downloads, the first page is
     * refreshed with it.
     */
    private String mFirstSortId;
    /**
     * URL of the default template, compared with the finished download's URL to spot the default.
     */
    private String mFirstDownUrl;
    /**
     * Template handed in from outside via setAETemplateInfo. In same-style mode it takes
     * precedence over mCurrentAEInfo in initAETemp.
     */
    private AETemplateInfo mAETemplateInfo;
    private boolean mIsSameStyle;

    //全部
    static final int NAME_ALL = 0;
    //返回
    static final int NAME_BACK = 1;
    //切换摄像头
    static final int NAME_SWITCH_CAMERA = 2;
    //延时
    static final int NAME_DELAY = 3;
    //闪光灯
    static final int NAME_FLASH = 4;
    //滤镜
    static final int NAME_FILTER = 5;
    //配乐
    static final int NAME_MUSIC = 6;
    //设置
    static final int NAME_SETTING = 7;
    //全屏
    static final int NAME_FULL_SCREEN = 8;
    static final int NAME_BEAUTIFY = 9;//美化
    static final int NAME_TEMPLATE = 10;//动效

    /**
     * Restricts setEnabled's argument to the NAME_ constants for lint checks. SOURCE retention
     * keeps the annotation out of the class file.
     */
    @IntDef({NAME_ALL, NAME_BACK, NAME_SWITCH_CAMERA, NAME_DELAY, NAME_FLASH, NAME_FILTER, NAME_MUSIC, NAME_SETTING, NAME_FULL_SCREEN, NAME_BEAUTIFY, NAME_TEMPLATE})
    @Retention(RetentionPolicy.SOURCE)
    private @interface Name {
    }

    /**
     * Order matters: initView must run first because loadSort, the mode menu setup and the enable
     * calls all use views it binds. mCurrentIndex starts at 0, so the menu opens on video.
     */
    RecorderTempHandler(View root, AbstractRecordActivity activity, FragmentManager manager, boolean isSameStyle) {
        mRoot = root;
        mRecordActivity = activity;
        mFragmentManager = manager;
        mIsSameStyle = isSameStyle;
        // The URLs are read before loadSort because AESortModel is created with mTypeUrl and
        // mDataUrl.
        UIConfiguration config = SdkEntry.getSdkService().getUIConfig();
        mTypeUrl = config.mResTypeUrl;
        mDataUrl = config.filterUrl;
        initView();
        loadSort();
        initFilter();//滤镜
        CameraConfiguration cameraConfig = SdkEntry.getSdkService().getCameraConfig();

        // Shows or hides the music row according to the camera config.
        setEnabled(NAME_MUSIC, cameraConfig.enablePlayMusic);

        ArrayList<String> stringList = new ArrayList<>();
        stringList.add(mRecordActivity.getString(R.string.veliteuisdk_select_camera_video));
        stringList.add(mRecordActivity.getString(R.string.veliteuisdk_select_camera_photo));
        stringList.add(mRecordActivity.getString(R.string.veliteuisdk_select_camera_template));
        // The album entry is added only when the config allows it, so menu index 3 exists only
        // then.
        if (cameraConfig.enableAlbum)
            stringList.add(mRecordActivity.getString(R.string.veliteuisdk_album));
        mCmvSelect.addMenu(stringList, mCurrentIndex);
        // Face and hand results are forwarded only once the particle panel has been created by its
        // button; before that they are dropped.
        mBeautyModel = new BeautyModel(mRecordActivity);
        mBeautyModel.setFaceListener(new FaceListener() {
            @Override
            public void onPointF(ArrayList<PointF[]> data) {
                // Only the first face's points are passed on, and only when at least one face was
                // found.
                if (data != null && data.size() > 0 && mParticleFragment != null) {
                    mParticleFragment.setFaceList(data.get(0));
                }
            }

            @Override
            public void onFailed() {
                // Clears the particle panel's face points so effects stop tracking a face that is
                // lost.
                if (mParticleFragment != null)
                    mParticleFragment.setFaceList(null);
            }
        });
        mBeautyModel.setHandListener(new HandListener() {
            @Override
            public void onResult(HandGestureDetectionReport result) {
                if (mParticleFragment != null)
                    mParticleFragment.setHand(result);
            }
        });
    }

    /**
     * Binds every control and wires its handler. Several lambdas call mListener without checking
     * it, so setListener must be called before the user can reach these buttons.
     */
    private void initView() {
        mTempletMenu = byId(R.id.aeTempletMenu);
        mBtnRatio = byId(R.id.btnRatio);
        mTvTime = (TextView) byId(R.id.tvTimer);
        mRlTitleMenu = (RelativeLayout) byId(R.id.mix_titilebar_layout);
        mBtnClose = (ImageView) byId(R.id.btnBack);
        mLlTopMore = (LinearLayout) byId(R.id.llMenuMore);
        mBtnSetting = (TextView) byId(R.id.btnRecorderSetting); //配置
        mBtnDelay = (TextView) byId(R.id.btnRecorderDelay);//设置延时
        mBtnFlash = (TextView) byId(R.id.btnRecorderFlash);//闪光灯
        mBtnSwitch = (TextView) byId(R.id.btnRecorderSwitchCamera);//切换摄像头
        mBtnFullscreen = (TextView) byId(R.id.btnRecorderFullscreen);//设置分辨率
        mBtnBeauty = (TextView) byId(R.id.btnRecorderBeauty);//美颜
        mBtnConfig = (TextView) byId(R.id.btnConfig);//美型
        mBtnParticle = (TextView) byId(R.id.btnParticle);
        mBtnRecorder2 = (ExtImageView) byId(R.id.btnFilterRecorder);
        mBtnRecorder = (RecorderProgressView) byId(R.id.btnRecorder); //录制进度
        mBottomFilter = (LinearLayout) byId(R.id.menu_left_1);//底栏
        mBtnFilter = (ImageView) byId(R.id.ivRecorderFilter);
        mBottomTemp = (LinearLayout) byId(R.id.menu_right_1);//底栏
        mBtnTemp = (ExtRoundRectSimpleDraweeView) byId(R.id.ivRecorderTemplet);
        mTvMusicName = (TextView) byId(R.id.tv_music_name);
        mRlMenu = (RelativeLayout) byId(R.id.rl_temp_menu);
        mRvSort = (RecyclerView) byId(R.id.rv_sort);
        mViewPager = (ExtViewPager) byId(R.id.view_pager_temp);
        mLlSpeed = (LinearLayout) byId(R.id.ll_speed);

        mBtnClose.setOnClickListener(this);
        byId(R.id.btnRecorderMenuMore).setOnClickListener(this);
        mBtnSetting.setOnClickListener(this);
        mBtnDelay.setOnClickListener(this);
        mBtnFlash.setOnClickListener(this);
        mTvMusicName.setOnClickListener(this);

        mBtnSwitch.setOnClickListener(this);
        mBtnFullscreen.setOnClickListener(this);

        mBtnFilter.setOnClickListener(this);
        mBtnBeauty.setOnClickListener(this);
        mBtnParticle.setOnClickListener(this);
        mBtnConfig.setOnClickListener(this);
        byId(R.id.aeTempletMenu).setOnClickListener(this);

        byId(R.id.btnRatio).setOnClickListener(this);

        // Clears the music label as well as asking the listener to drop the music.
        byId(R.id.btn_music_del).setOnClickListener(view -> {
            mListener.onDeleteMusic();
            setMusicName("");
        });

        byId(R.id.btnSure).setOnClickListener((View view) -> {
            mListener.onSure();
        });

        // onDelete returns the recorded length left, in ms. At 0 or below the whole UI is reset.
        // Otherwise the progress is trimmed: for example, 4500 is passed to the button as
        // Utils.ms2s(4500). The core's record time is synced in both cases.
        byId(R.id.btnDelete).setOnClickListener((View view) -> {
            int last = mListener.onDelete();
            if (last <= 0) {
                resetUI();
            } else
                mBtnRecorder.delete(Utils.ms2s(last));
            RecorderCore.setRecordTime(last);

        });


        // Every touch event, both down and up, is forwarded and consumed so that the rest of the
        // gesture keeps arriving. Settings are disabled at the first touch. Without a listener,
        // returning false stops further events of the gesture.
        mBtnRecorder.setOnTouchListener((View view, MotionEvent event) -> {
            if (mListener != null) {
                mBtnSetting.setEnabled(false);
                mListener.onRecorder(event);
                return true;
            }
            return false;
        }); //录制开始/停止


        // Same forwarding as the main button, but each event also closes the panel and switches to
        // the recording layout.
        mBtnRecorder2.setOnTouchListener((v, event) -> {
            if (mListener != null) {
                mListener.onRecorder(event);
                hideMenu();
                recorderIngUI();
                return true;
            }
            return false;
        });

        // A tap on the dimmed menu container closes whatever panel is open.
        mRlMenu.setOnClickListener((View v) -> {
            hideMenu();
        });


        // The empty listener makes the template panel clickable, so it consumes its own taps
        // instead of passing them to views behind it.
        byId(R.id.ll_temp).setOnClickListener((View v) -> {

        });
        //关闭动效界面
        byId(R.id.btnTempClose).setOnClickListener((View v) -> {
            hideMenu();
        });

        initSpeed();

        mCmvSelect = (CustomMenuView) byId(R.id.cmv_rec_photo);
        // Each tap on the mode menu goes to onRectOrPhoto, which ignores the mode that is already
        // active.
        mCmvSelect.setListener(index -> {
            onRectOrPhoto(index);
        });

         /*
         * 获取声音服务对象
         */
        mAudioManager = (AudioManager) mRecordActivity
                .getSystemService(Context.AUDIO_SERVICE);

        mIvVoice = (ImageView) byId(R.id.btnVoiceSwitch);
        // Toggles the mute flag and applies it to the system music stream.
        mIvVoice.setOnClickListener(v -> {
            mMute = !mMute;
            setMusicStreamMute();
        });

        byId(R.id.btnFilterClose).setOnClickListener((View v) -> {
            hideMenu();
        });

        // The empty listener makes the filter panel consume its own taps.
        byId(R.id.ll_filter).setOnClickListener((View v) -> {
        });

        mSbFilter = (ExtSeekBar2) byId(R.id.sb_filter);
        mSbFilter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only drags by the user are pushed to the core. For example, with max 100,
                    // progress 75 sets 0.75; programmatic changes are not echoed back.
                    RecorderCore.setFilterValue(progress * 1.0f / mSbFilter.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Mutes or unmutes the device's music stream, not just this screen, which is why release
     * resets it. The icon is updated even when no AudioManager was obtained.
     */
    private synchronized void setMusicStreamMute() {
        if (mAudioManager != null) {
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, mMute);
        }
        mIvVoice.setImageResource(mMute ? R.drawable.veliteuisdk_recorder_voice_no : R.drawable.veliteuisdk_recorder_voice);
    }

    /**
     * Binds the speed selector. The chosen position indexes SPEED_DEFINE and is pushed to the
     * activity at once. The labels from the string array are laid out in the same order as
     * SPEED_DEFINE, with the initial selection taken from getSpeedIndex.
     */
    private void initSpeed() {
        ExtRadioGroup radioGroup = (ExtRadioGroup) byId(R.id.mixRecorderSpeed);
        radioGroup.setCheckedColor(ContextCompat.getColor(mRecordActivity, R.color.theme_color));
        radioGroup.setListener(i -> {
            Drawable drawable;
            if (i == 2) {
                drawable = ContextCompat.getDrawable(mRecordActivity, R.drawable.veliteuisdk_btn_camera_speed_off);
            } else {
                drawable = ContextCompat.getDrawable(mRecordActivity, R.drawable.veliteuisdk_btn_camera_speed_on);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mCurrentSpeed = SPEED_DEFINE[i];
            mRecordActivity.setRecordSpeed(mCurrentSpeed);
        });
        radioGroup.addMenu(getSpeedIndex(), mRecordActivity.getResources().getStringArray(R.array.vepub_record_speed));
    }

    /**
     * An exact double comparison is enough because mCurrentSpeed is only ever 1 or an element of
     * SPEED_DEFINE. An unmatched value falls back to position 2, which is 1x.
     */
    private int getSpeedIndex() {
        for (int i = 0; i < SPEED_DEFINE.length; i++) {
            if (mCurrentSpeed == SPEED_DEFINE[i])
                return i;
        }
        return 2;
    }

    /**
     * Flow: getApiSort leads to onSort, which stores the categories, builds the pager and requests
     * the first category's templates. onData then makes the first template the default and loads
     * it. Tapping a category chip moves the pager to that page.
     */
    private void loadSort() {
        mSortAdapter = new TempSortAdapter();
        mRvSort.setLayoutManager(new WrapContentLinearLayoutManager(mRecordActivity, RecyclerView.HORIZONTAL, false));
        mRvSort.setAdapter(mSortAdapter);
        mSortAdapter.setOnItemClickListener((position, item) -> {
            mViewPager.setCurrentItem(position);
        });
        mSortModel = new AESortModel(new SortModel.SortAndDataCallBack() {
            @Override
            public void onSort(ArrayList<ISortApi> arrayList) {
                // A null or empty category list leaves the pager without an adapter and no default
                // template.
                if (arrayList != null && arrayList.size() > 0) {
                    mSortList.clear();
                    mSortList.addAll(arrayList);
                    initViewPager();
                    mSortModel.getRecorderAE(arrayList.get(0).getId());
                }
            }

            @Override
            public void onSuccess(List list) {

            }

            @Override
            public void onData(List list, String sortId) {
                // The first template of the list becomes the default; an empty list keeps the
                // previous one.
                if (list != null && list.size() > 0) {
                    mFirstSortId = sortId;
                    mCurrentAEInfo = ((AETemplateInfo) list.get(0));
                    mFirstDownUrl = mCurrentAEInfo.getUrl();
                    loadInitAETemplate();
                }
            }

            @Override
            public void onFailed() {

            }
        }, mTypeUrl, mDataUrl, "recorderAE");
        mSortModel.getApiSort();
    }

    /**
     * Fills the category chips, then creates one page per category. The offscreen limit equals the
     * page count, so every page is created and kept rather than destroyed while swiping.
     */
    private void initViewPager() {
        mSortAdapter.addAll(mSortList, 0);
        pageAdapter = new DataPageAdapter(mFragmentManager);
        mViewPager.setAdapter(pageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mSortAdapter.setCurrent(position);
                mRvSort.scrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setOffscreenPageLimit(pageAdapter.getCount());
    }

    /**
     * Turns on segmentation only when the template's first pre-process step is a segment step;
     * otherwise it is stopped. mCurrentAEInfo must be non-null here.
     */
    private void startSegmentation() {
        List<PreProcessInfo> preProcessInfoList = mCurrentAEInfo.getProcessInfoList();
        if (preProcessInfoList != null && preProcessInfoList.size() > 0 && preProcessInfoList.get(0).isSegment()) {
            mBeautyModel.startSegmentation();
        } else {
            stopSegmentation();
        }
    }

    private void stopSegmentation() {
        mBeautyModel.stopSegmentation();
    }

    /**
     * Lifecycle hooks forwarded to the beauty model.
     */
    public void onPause() {
        mBeautyModel.onPause();
    }

    public void reInit() {
        mBeautyModel.reInit();
    }

    public void onResume() {
        mBeautyModel.onResume();
    }

    /**
     * Tears down in order: the beauty model, the loaded template resources, and segmentation. It
     * then unmutes the system music stream and forgets the handed-in template.
     */
    public void release() {
        mBeautyModel.release();
        RecorderAETemplateUtils.recycle();
        stopSegmentation();
        mMute = false;
        setMusicStreamMute();
        mAETemplateInfo = null;
    }

    /**
     * Enters template mode as if the user had picked it. onRectOrPhoto does nothing if template
     * mode is already active or no listener is set.
     */
    void sameStyle() {
        mCmvSelect.setIndex(2);
        onRectOrPhoto(2);
    }

    public void setAETemplateInfo(AETemplateInfo AETemplateInfo) {
        mAETemplateInfo = AETemplateInfo;
    }

    /**
     * Panel callback: closing the beauty or particle panel restores the main screen.
     */
    @Override
    public void sure() {
        hideMenu();
    }

    @Override
    public void enableFacePoint(boolean isChecked) {
        mBeautyModel.enableFacePoint(isChecked);
    }

    @Override
    public void enableHand(boolean isChecked) {
        mBeautyModel.enableHand(isChecked);
    }

    /**
     * Builds all category pages eagerly from mSortList. Picking a template on any page makes it
     * current, updates segmentation, maximum time and cover, and tells every page which id is now
     * selected.
     */
    public class DataPageAdapter extends FragmentPagerAdapter {
        private ArrayList<RecorderTempFragment> fragments = new ArrayList<>();

        DataPageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            for (int i = 0; i < mSortList.size(); i++) {
                RecorderTempFragment fragment = RecorderTempFragment.newInstance(mDataUrl, mSortList.get(i).getId());
                fragment.setListener((info, id) -> {
                    mCurrentAEInfo = info;
                    //分割
                    startSegmentation();
                    // The total time shown is left alone during a recording, but the activity's
                    // maximum record time is always updated.
                    if (!mRecorderIng)
                        mBtnRecorder.setTotalTime(Utils.ms2s(info.getDurationMs()));
                    mRecordActivity.setRecordVideoMaxTime(info.getDurationMs());
                    GlideUtils.setCover(mBtnTemp, info.getIconPath());
                    clearChecked(id);
                });
                fragments.add(fragment);
            }
        }

        /**
         * Passes the selected id to every page, including the one it came from.
         */
        private void clearChecked(String id) {
            for (RecorderTempFragment fragment : fragments) {
                fragment.clearChecked(id);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mSortList.get(position).getName();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    //加载默认
    private void loadInitAETemplate() {
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                // The entry is kept locally so its metadata can be copied even after
                // mCurrentAEInfo is replaced.
                AETemplateInfo AETemplateInfo = mCurrentAEInfo;
                String path = RecorderTempFragment.getAEFilePath(AETemplateInfo);
                File file = new File(path);
                if (file.exists()) {
                    try {
                        AETemplateInfo info = AETemplateUtils.parseAE(path);
                        if (info != null) {
                            info.setName(AETemplateInfo.getName());
                            info.setIconPath(AETemplateInfo.getIconPath());
                            info.setZipFile(path);
                            info.setUrl(AETemplateInfo.getUrl());
                            info.setUpdatetime(AETemplateInfo.getUpdatetime());
                            mCurrentAEInfo = info;
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onEnd() {
                initAETemp();
            }
        });
    }

    //获取模板内音乐
    public Music getMusic() {
        if (mCurrentAEInfo != null)
            return mCurrentAEInfo.getMusic();
        return null;
    }

    /**
     * 开始进入模板录制
     */
    void initAETemp() {
        // Runs only in template mode (index 2) with a template already chosen or handed (same-style
        // entry). In any other mode, calls from restoreMenu, pause or the download callback do nothing.
        if ((mCurrentAEInfo != null || mIsSameStyle && mAETemplateInfo != null) && mCurrentIndex == 2) {
            // In same-style mode the handed-in template replaces whatever the pages selected.
            if (mIsSameStyle && mAETemplateInfo != null)
                mCurrentAEInfo = mAETemplateInfo;
            //分割
            startSegmentation();
            // An empty data path means the template has not been parsed yet, so its archive is
            // downloaded first. With no network (0) nothing happens and no dialog is shown.
            if (TextUtils.isEmpty(mCurrentAEInfo.getDataPath())) {
                int t = CoreUtils.checkNetworkInfo(mRecordActivity);
                if (t != 0) {
                    AETemplateInfo item = mCurrentAEInfo;
                    String path = RecorderTempFragment.getAEFilePath(item);
                    // The download id comes from the URL's hashCode, so the same URL always maps
                    // to the same id.
                    DownLoadUtils utils = new DownLoadUtils(mRecordActivity, item.getUrl().hashCode(), item.getUrl(), path);
                    SysAlertDialog.showLoadingDialog(mRecordActivity, R.string.wait);
                    utils.DownFile(new IDownListener() {
                        @Override
                        public void onFailed(long id, int errorCode) {
                            SysAlertDialog.cancelLoadingDialog();
                            Utils.autoToastNormal(mRecordActivity, R.string.download_error);
                        }

                        @Override
                        public void Canceled(long id) {
                            SysAlertDialog.cancelLoadingDialog();
                        }

                        @Override
                        public void onProgress(long id, int progress) {

                        }

                        @Override
                        public void Finished(long totalsize, String filePath) {
                            SysAlertDialog.cancelLoadingDialog();
                            File zip = new File(path);
                            if (TextUtils.equals(mFirstDownUrl, item.getUrl())) {
                                if (pageAdapter != null && pageAdapter.fragments.size() > 0) {
                                    RecorderTempFragment fragment = pageAdapter.fragments.get(0);
                                    fragment.updateItem(mFirstSortId);
                                }
                            }
                            if (zip.exists()) {
                                mCurrentAEInfo = initNextAETemplate(zip.getAbsolutePath(), item);
                                if (mIsSameStyle && item == mAETemplateInfo)
                                    mAETemplateInfo = mCurrentAEInfo;
                                initAETemp();
                            }
                        }
                    });
                }
            } else {
                // The template is parsed, so it is applied directly. On success the record limits
                // and cover follow its duration and icon; on failure an error dialog is shown.
                RecorderAETemplateUtils.load(mCurrentAEInfo, new RecorderAETemplateUtils.LoadListener() {
                    @Override
                    public void onLoadComplete(AETemplateInfo info) {
                        if (!mRecorderIng)
                            mBtnRecorder.setTotalTime(Utils.ms2s(info.getDurationMs()));
                        mRecordActivity.setRecordVideoMaxTime(info.getDurationMs());
                        GlideUtils.setCover(mBtnTemp, info.getIconPath());
                    }

                    @Override
                    public void onLoadFailed(String errorMsg) {
                        SysAlertDialog.showAutoHideDialog(mRecordActivity, 0, R.string.veliteuisdk_ae_template_error, Toast.LENGTH_SHORT);
                    }

                });
            }
        }
    }

    /**
     * Parses the archive at path and copies display metadata and the archive path from the list
     * entry. It returns null when parsing yields nothing or throws.
     */
    private AETemplateInfo initNextAETemplate(String path, AETemplateInfo aeTemplateInfo) {
        try {
            AETemplateInfo info = AETemplateUtils.parseAE(path);
            if (info != null) {
                info.setName(aeTemplateInfo.getName());
                info.setIconPath(aeTemplateInfo.getIconPath());
                info.setZipFile(path);
                info.setUrl(aeTemplateInfo.getUrl());
                info.setUpdatetime(aeTemplateInfo.getUpdatetime());
                return info;
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 初始化滤镜
     */
    private void initFilter() {
        if (mLookup == null) {
            int t = CoreUtils.checkNetworkInfo(mRecordActivity);
            if (t != 0) {
                UIConfiguration config = SdkEntry.getSdkService().getUIConfig();
                String typeUrl = config.mResTypeUrl;
                String dataUrl = config.filterUrl;
                mLookup = FilterFragmentLookup.newInstance(dataUrl, false);
                mLookup.setRecorder();
                mLookup.setUrl(typeUrl, dataUrl);
                FragmentManager manager = mFragmentManager;
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.fragment_filter, mLookup);
                transaction.commitAllowingStateLoss();
                SysAlertDialog.cancelLoadingDialog();
            }
        }
    }

    /**
     * Switches to the recording layout and marks recording as active, so template changes stop
     * touching the total time.
     */
    void recorderStart() {
        recorderIngUI();
        mBtnRecorder.setEnabled(true);
        mRecorderIng = true;
    }

    /**
     * Adds a pause mark on the progress ring, then shows the paused controls.
     */
    void recorderPause() {
        mBtnRecorder.addPauseTime();
        recorderPauseUI();
    }

    /**
     * Sets the timer text, which the caller has already formatted.
     */
    void setScreenDuration(String durationTime) {
        mTvTime.setText(durationTime);
    }

    /**
     * Moves the progress ring to the play position converted to seconds by Utils.ms2s.
     */
    void setSceenDuration(int playPositionMs, int durationTime) {
        mBtnRecorder.setProgress(Utils.ms2s(playPositionMs));
    }

    public void setListener(OnTemplateListener listener) {
        mListener = listener;
    }

    /**
     * Without a listener every button is ignored, including the flash and more-menu toggles that
     * need no listener.
     */
    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btnRatio) {
            mListener.onRatio();
        } else if (id == R.id.btnBack) {
            mListener.onBack();
        } else if (id == R.id.btnRecorderMenuMore) {
            // Toggles the extra top menu between shown and gone.
            if (mLlTopMore.getVisibility() == View.GONE)
                mLlTopMore.setVisibility(View.VISIBLE);
            else
                mLlTopMore.setVisibility(View.GONE);
        } else if (id == R.id.btnRecorderSetting) {
            mListener.onSetting();
        } else if (id == R.id.btnRecorderDelay) {
            // Countdown start: hides the chrome and disables recording. restoreMenu is what brings
            // the controls back.
            isOnBtnDelay = true;
            mListener.onDelay();
            setEnabled(NAME_ALL, false);
            mRlTitleMenu.setVisibility(View.GONE);
            mBottomFilter.setVisibility(View.GONE);
            mBottomTemp.setVisibility(View.GONE);
            mCmvSelect.setVisibility(View.INVISIBLE);
            mLlSpeed.setVisibility(View.GONE);
            mBtnRecorder.setEnabled(false);
        } else if (id == R.id.btnRecorderFlash) {
            // Flips the flash using the core's current mode as the source of truth and mirrors it
            // on the button.
            boolean flashStatue = RecorderCore.getFlashMode();
            RecorderCore.setFlashMode(!flashStatue);
            mBtnFlash.setSelected(!flashStatue);
        } else if (id == R.id.tv_music_name) {
            mListener.onMusic();
        } else if (id == R.id.btnRecorderSwitchCamera) {
            // A true result from onSwitchCamera means the new camera can use the flash, so the
            // earlier selection is restored and the button enabled. False clears the selection and
            // disables the button.
            isRecordering = RecorderCore.getFlashMode();
            boolean isFace = mListener.onSwitchCamera(); //切换摄像头
            if (isFace) {
                mBtnFlash.setSelected(isRecordering);//前置转后置是否原先有开启闪光灯，保持一致
            } else {
                mBtnFlash.setSelected(false);
            }
            setEnabled(NAME_FLASH, isFace);
        } else if (id == R.id.btnRecorderFullscreen) {
            mListener.onFullScreen();
        } else if (id == R.id.ivRecorderFilter) {
            // Opens the bottom sheet with the overlay record button. The filter panel is shown if
            // it exists; otherwise the listener handles the filter. The overlay shows the photo
            // icon in photo mode and the record icon in every other mode.
            showMenu(true, true);//打开滤镜界面
            if (mLookup != null) {
                byId(R.id.ll_filter).setVisibility(View.VISIBLE);
            } else
                mListener.onFilter();

            if (mCurrentIndex == 1) {
                Drawable drawable = mRoot.getResources().getDrawable(R.drawable.veliteuisdk_btn_photo_n);
                mBtnRecorder2.setImageDrawable(drawable);
            } else {
                Drawable drawable = mRoot.getResources().getDrawable(R.drawable.veliteuisdk_recorder_recorder);
                mBtnRecorder2.setImageDrawable(drawable);
            }
        } else if (id == R.id.btnRecorderBeauty) {
            // The beauty panel is added to fragmentParent only once; later taps just show it. The
            // callback and model are set again each time.
            FragmentTransaction transaction = mRecordActivity.getSupportFragmentManager().beginTransaction();
            if (mBeautyFragment == null) {
                mBeautyFragment = BeautyFragment.newInstance();
                transaction.add(R.id.fragmentParent, mBeautyFragment);
            }
            mBeautyFragment.setCallback(this);
            mBeautyFragment.setModel(mBeautyModel);
            transaction.show(mBeautyFragment);
            transaction.commit();
            showMenu(true, false);
        } else if (id == R.id.btnParticle) {
            // The particle panel is created once. The main chrome is hidden without the sliding
            // menu container.
            FragmentTransaction transaction = mRecordActivity.getSupportFragmentManager().beginTransaction();
            if (mParticleFragment == null) {
                mParticleFragment = ParticleFragment.newInstance();
                transaction.add(R.id.fragmentParent, mParticleFragment);
            }
            mParticleFragment.setCallback(this);
            transaction.show(mParticleFragment);
            transaction.commit();
            showMenu(false, false);
        } else if (id == R.id.aeTempletMenu) {
            // Going offline only triggers a warning; the template panel still opens.
            int t = CoreUtils.checkNetworkInfo(mRecordActivity);
            if (t == 0) {
                Utils.autoToastNormal(mRecordActivity, R.string.veliteuisdk_please_check_network);
            }
            byId(R.id.ll_temp).setVisibility(View.VISIBLE);
            showMenu(true, true);//动效
        } else if(id == R.id.tv_music_name) {  //音乐
            mListener.onMusic();
        } else if (id == R.id.btnConfig) {
            // Closing the shape panel goes straight to hideMenu; the current beauty config is
            // handed over each time the panel opens.
            FragmentTransaction transaction = mRecordActivity.getSupportFragmentManager().beginTransaction();
            if (mConfigFragment == null) {
                mConfigFragment = ExtraFilterConfigFragment.newInstance();
                transaction.add(R.id.fragmentParent, mConfigFragment);
            }
            mConfigFragment.setCallBack(this::hideMenu);
            mConfigFragment.setConfig(mBeautyModel.getConfig());
            transaction.show(mConfigFragment);
            transaction.commit();
            showMenu(true, false);
        }
    }

    /**
     * Closing the config panel restores the main screen.
     */
    @Override
    public void onSure() {
        hideMenu();
    }

    //视频 照片 模板 相册
    private void onRectOrPhoto(int index) {
        if (mListener != null && mCurrentIndex != index ) {
            mCurrentIndex = index;
            RecorderAETemplateUtils.load(null, null);
            mBtnRecorder.setStatue(index);
            if (index == 0) {//视频
                AnalyzerManager.getInstance().stopSegment();//分割
                stopSegmentation();
                mBottomTemp.setVisibility(View.GONE);
                mListener.onRecOrPhoto(1);
                mLlSpeed.setVisibility(View.GONE);
                // Sets the video maximum record time to 0, leaving the meaning of that value to
                // the activity.
                mRecordActivity.setRecordVideoMaxTime(0);
                mBtnParticle.setVisibility(View.VISIBLE);
                mBtnConfig.setVisibility(View.GONE);
                RecorderCore.setMute(false);
            } else if (index == 1) { //拍照
                mBtnParticle.setVisibility(View.VISIBLE);
                mBtnConfig.setVisibility(View.GONE);
                AnalyzerManager.getInstance().stopSegment();//分割
                stopSegmentation();
                mBottomTemp.setVisibility(View.GONE);
                mListener.onRecOrPhoto(2);
                mLlSpeed.setVisibility(View.GONE);
                RecorderCore.setMute(false);
            } else if (index == 2) { //模板
                // Template mode only clears particle effects and swaps buttons here. Showing the
                // template bar, loading the template and muting are done in doSegement.
                RecorderCore.clearParticleEffects();
                if (mParticleFragment != null)
                    mParticleFragment.reset();
                mBtnParticle.setVisibility(View.GONE);
                mBtnConfig.setVisibility(View.VISIBLE);

                mListener.onSegementRatio();
            } else if (index == 3) { //相册
                RecorderCore.clearParticleEffects();
                AnalyzerManager.getInstance().stopSegment();//分割
                stopSegmentation();
                mBottomTemp.setVisibility(View.GONE);
                mLlSpeed.setVisibility(View.GONE);
                mListener.onAlbum();
                RecorderCore.setMute(false);
            }
            // Applies the bar layout for the newly chosen mode.
            tempUI();
        }
    }

    /**
     * Completes entry into template mode. It shows the template bar and speed row, loads the
     * template, turns off audio mixing, mutes the core, and caps the record time at the template's
     * duration. initAETemp acts only when mCurrentIndex is already 2.
     */
    void doSegement() {
        mBottomTemp.setVisibility(View.VISIBLE);
        mListener.onRecOrPhoto(1);
        mLlSpeed.setVisibility(View.VISIBLE);
        initAETemp();
        RecorderCore.enableMixAudio(false);
        RecorderCore.setMute(true);
        if (mCurrentAEInfo != null)
            mRecordActivity.setRecordVideoMaxTime(mCurrentAEInfo.getDurationMs());
    }


    /**
     * Hides every control except the timer and the record button, which switches to its
     * in-progress state.
     */
    private void recorderIngUI() {
        //记录按钮摁下，UI变换
        mRlTitleMenu.setVisibility(View.GONE);
        mBottomFilter.setVisibility(View.GONE);
        mBottomTemp.setVisibility(View.GONE);
        mCmvSelect.setVisibility(View.INVISIBLE);
        mTvTime.setVisibility(View.VISIBLE);
        byId(R.id.btnDelete).setVisibility(View.GONE);
        byId(R.id.btnSure).setVisibility(View.GONE);
        mLlSpeed.setVisibility(View.GONE);
        mBtnRecorder.setPause(true);
    }

    //录像暂停
    private void recorderPauseUI() {
        //录制暂停，UI变换
        mRlTitleMenu.setVisibility(View.VISIBLE);
        mBottomFilter.setVisibility(View.VISIBLE);
        byId(R.id.btnDelete).setVisibility(View.VISIBLE);
        byId(R.id.btnSure).setVisibility(View.VISIBLE);
        tempUI();
        setEnabled(NAME_ALL, true);
        setEnabled(NAME_FLASH, !RecorderCore.isFaceFront());
        mBottomTemp.setVisibility(View.GONE);
        mBtnRecorder.setPause(false);
    }

    /**
     * A progress of -1 clears the ring. The mode menu returns because nothing is recorded any
     * more.
     */
    public void resetUI() {
        //录制停止（或全部删除），UI恢复初始状态
        mRecorderIng = false;
        mRlTitleMenu.setVisibility(View.VISIBLE);
        mBottomFilter.setVisibility(View.VISIBLE);
        mCmvSelect.setVisibility(View.VISIBLE);
        mTvTime.setVisibility(View.GONE);
        byId(R.id.btnDelete).setVisibility(View.GONE);
        byId(R.id.btnSure).setVisibility(View.GONE);
        mBtnRecorder.setProgress(-1);
        mBtnRecorder.setPause(false);
        setEnabled(NAME_ALL, true);
        tempUI();
    }

    //用来选择照片和视频来调整UI
    private void tempUI() {
        if (mCurrentIndex == 2) {//模板
            mLlSpeed.setVisibility(View.VISIBLE);
            mBottomTemp.setVisibility(View.VISIBLE);
            mTempletMenu.setVisibility(View.VISIBLE);
            mBtnRatio.setVisibility(View.GONE);
        } else if (mCurrentIndex == 0 || mCurrentIndex == 1) { //视频或照片
            mLlSpeed.setVisibility(View.GONE);
            mBottomTemp.setVisibility(View.VISIBLE);
            mTempletMenu.setVisibility(View.GONE);
            mBtnRatio.setVisibility(View.VISIBLE);
        } else {
            mLlSpeed.setVisibility(View.GONE);
            mBottomTemp.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all main chrome. isVisible slides in the menu container; isRecorder also shows the
     * overlay record button, but only once the animation ends.
     */
    private void showMenu(boolean isVisible, boolean isRecorder) {
        mRlTitleMenu.setVisibility(View.INVISIBLE);
        mBottomFilter.setVisibility(View.INVISIBLE);
        mBottomTemp.setVisibility(View.INVISIBLE);
        mCmvSelect.setVisibility(View.INVISIBLE);
        byId(R.id.rrltvTimer).setVisibility(View.INVISIBLE);
        mBtnRecorder.setVisibility(View.GONE);
        mLlSpeed.setVisibility(View.GONE);
        byId(R.id.btnDelete).setVisibility(View.GONE);
        byId(R.id.btnSure).setVisibility(View.GONE);

        if (isVisible) {
            mRlMenu.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(mRecordActivity,
                    R.anim.veliteuisdk_slide_in_from_bottom);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (isRecorder)
                        mBtnRecorder2.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mRlMenu.startAnimation(animation);
        }
    }

    //隐藏弹出的菜单，恢复主界面
    private void hideMenu() {
        mRlTitleMenu.setVisibility(View.VISIBLE);
        mBottomFilter.setVisibility(View.VISIBLE);
        tempUI();
        if (mRecorderIng) {
            mCmvSelect.setVisibility(View.INVISIBLE);
            byId(R.id.btnDelete).setVisibility(View.VISIBLE);
            byId(R.id.btnSure).setVisibility(View.VISIBLE);
            mBottomTemp.setVisibility(View.GONE);
        } else {
            mCmvSelect.setVisibility(View.VISIBLE);
        }
        byId(R.id.rrltvTimer).setVisibility(View.VISIBLE);
        mRlMenu.setVisibility(View.GONE);
        byId(R.id.ll_temp).setVisibility(View.GONE);
        byId(R.id.ll_filter).setVisibility(View.GONE);
        if (mBeautyFragment != null) {
            FragmentTransaction transaction = mRecordActivity.getSupportFragmentManager().beginTransaction();
            transaction.hide(mBeautyFragment);
            transaction.commit();
        }
        if (mConfigFragment != null) {
            FragmentTransaction transaction = mRecordActivity.getSupportFragmentManager().beginTransaction();
            transaction.hide(mConfigFragment);
            transaction.commit();
        }
        if (mParticleFragment != null) {
            FragmentTransaction transaction = mRecordActivity.getSupportFragmentManager().beginTransaction();
            transaction.hide(mParticleFragment);
            transaction.commit();
        }
        mBtnRecorder.setVisibility(View.VISIBLE);
        mBtnRecorder2.setVisibility(View.GONE);
    }

    /**
     * Brings the controls back after the countdown. A visible timer means segments already exist,
     * so the mode menu is hidden and delete is shown. In template mode the template is reapplied.
     */
    void restoreMenu() {
        setEnabled(NAME_ALL, true);
        setEnabled(NAME_FLASH, !RecorderCore.isFaceFront());
        mRlTitleMenu.setVisibility(View.VISIBLE);
        mBottomFilter.setVisibility(View.VISIBLE);
        if (mTvTime.getVisibility() == View.VISIBLE) {
            mCmvSelect.setVisibility(View.INVISIBLE);
            byId(R.id.btnDelete).setVisibility(View.VISIBLE);
        } else {
            mCmvSelect.setVisibility(View.VISIBLE);
            byId(R.id.btnDelete).setVisibility(View.GONE);
        }
        if (mCurrentIndex == 2) {
            mLlSpeed.setVisibility(View.VISIBLE);
            if (mTvTime.getVisibility() == View.VISIBLE)
                mBottomTemp.setVisibility(View.GONE);
            else
                mBottomTemp.setVisibility(View.VISIBLE);
            initAETemp();
        } else {
            mLlSpeed.setVisibility(View.GONE);
            mBottomTemp.setVisibility(View.GONE);
        }
        mBtnRecorder.setEnabled(true);
    }

    /**
     * 美颜可用时恢复美颜设置
     */
    void selectBeauty() {
        if (!mBtnBeauty.isEnabled())
            return;
        BeautyFragment.restore();
    }

    public void setMusicName(String name) {
        mTvMusicName.setText(name);
    }

    /**
     * 滤镜seekbar是否可用
     *
     * @param isEnabled 是否可用
     */
    void setFilterEnabled(boolean isEnabled) {
        mSbFilter.setEnabled(isEnabled);
    }

    /**
     * 获取滤镜条的滤镜比例
     */
    float getFilterValue() {
        return mSbFilter.getProgress() * 1.0f / mSbFilter.getMax();
    }

    /**
     * Returns true when it closed a filter or template panel, which it detects by the visible
     * overlay record button. The caller should then skip its own back handling.
     */
    public boolean onBack() {
        if (mBtnRecorder2.getVisibility() == View.VISIBLE) {
            hideMenu();
            return true;
        }
        return false;
    }

    // 当前是否为模板录制
    boolean isTemplateRecord() {
        return mCurrentIndex == 2;
    }

    /**
     * true unloads the template; false reapplies it, but only in template mode.
     */
    public void pause(boolean enable) {
        if (enable) {
            RecorderAETemplateUtils.load(null, null);
        } else {
            if (mCurrentIndex == 2)
                initAETemp();
        }
    }

    /**
     * Looks the view up under mRoot on every call; nothing is cached.
     */
    private View byId(int id) {
        return mRoot.findViewById(id);
    }

    /**
     * NAME_ALL covers a fixed set of buttons, not beauty, particle or config. Even then, flash
     * stays disabled on the front camera and the music row stays hidden unless the config allows
     * music. NAME_MUSIC alone ignores that config.
     */
    public void setEnabled(@Name int name, boolean isEnabled) {
        switch (name) {
            case NAME_ALL:
                mBtnClose.setEnabled(isEnabled);
                mBtnSwitch.setEnabled(isEnabled);
                mBtnDelay.setEnabled(isEnabled);
                mBtnFlash.setEnabled(isEnabled && !RecorderCore.isFaceFront());
                mBtnFilter.setEnabled(isEnabled);
                mBtnSetting.setEnabled(isEnabled);
                mBtnFullscreen.setEnabled(isEnabled);
                mBtnTemp.setEnabled(isEnabled);
                if (SdkEntry.getSdkService().getCameraConfig().enablePlayMusic) {
                    byId(R.id.ll_music).setVisibility(isEnabled ? View.VISIBLE : View.GONE);
                } else {
                    byId(R.id.ll_music).setVisibility(View.GONE);
                }
                break;
            case NAME_BACK:
                mBtnClose.setEnabled(isEnabled);
                break;
            case NAME_SWITCH_CAMERA:
                mBtnSwitch.setEnabled(isEnabled);
                break;
            case NAME_DELAY:
                mBtnDelay.setEnabled(isEnabled);
                break;
            case NAME_FLASH:
                mBtnFlash.setEnabled(isEnabled);
                break;
            case NAME_FILTER:
                mBtnFilter.setEnabled(isEnabled);
                break;
            case NAME_MUSIC:
                byId(R.id.ll_music).setVisibility(isEnabled ? View.VISIBLE : View.GONE);
                break;
            case NAME_SETTING:
                mBtnSetting.setEnabled(isEnabled);
                break;
            case NAME_FULL_SCREEN:
                mBtnFullscreen.setEnabled(isEnabled);
                break;
            case NAME_BEAUTIFY:
                mBtnBeauty.setEnabled(isEnabled);
                break;
            case NAME_TEMPLATE:
                mBtnTemp.setEnabled(isEnabled);
                break;
            default:
                break;
        }
    }

    /**
     * Actions the host must implement. onDelete returns the remaining recorded length in ms.
     * onSwitchCamera returns whether flash applies to the new camera. onRecOrPhoto receives 1 for
     * video and 2 for photo.
     */
    public interface OnTemplateListener {
        //设置
        void onSetting();

        //滤镜
        void onFilter();

        //倒计时
        void onDelay();

        //配乐
        void onMusic();

        //立即录制
        void onRecorder(MotionEvent ev);

        //删除上一段录制，返回值剩余长度
        int onDelete();

        //录制完毕
        void onSure();

        //本地视频
        void onAlbum();

        //切换摄像头
        boolean onSwitchCamera();

        //框架选择
        void onRecOrPhoto(int index);

        //分割比例&时间
        void onSegementRatio();

        //比例
        void onRatio();

        //全屏
        void onFullScreen();

        void onDeleteMusic();

        void onBack();
    }
}
