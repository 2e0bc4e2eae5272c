/*
 * Lets the user choose compression settings for the first media item of a Scene passed in the
 * launching Intent, preview the result and compress it, returning the output path to the caller.
 * onCreate runs initView, which finds the views and registers every listener, and then init, which
 * builds the preview player, reads the source metadata through setMediaInfo and selects the smart
 * preset. The preset, size, frame-rate and bit-rate controls all write shared fields (mNewBit,
 * mNewWidth/mNewHeight, imgResotion, frameRate). setNewSize, onPreview and initCompressConfig read
 * those fields. onExportVideo pauses playback and calls export, which configures the SDK
 * compressor, shows progress dialogs and finishes with RESULT_OK on success.
 */
package com.dalrivio.lite.demo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.SdkService;
import com.dalrivio.api.manager.CompressConfiguration;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.VideoMetadataRetriever;
import com.solsalix.SPUtils;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.R;
import com.pelvovik.callback.ICompressVideoCallback;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.publik.listener.OnGlobalLayoutListener;
import com.dalrivio.publik.ui.HorizontalProgressDialog;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.RUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频压缩
 */
public class VideoCompressActivity extends LiteBaseActivity implements View.OnClickListener {

    /**
     * Built by VirtualVideo.build in init; onDestroy cleans it up and sets it to null.
     */
    private VirtualVideoView mMediaPlayer;// 视频预览
    private VirtualVideo mVirtualVideo;
    private Scene mScene = null;
    private MediaObject mMediaObject = null;
    /**
     * Width/height ratio of the source media, set in init and reapplied to the preview container
     * when entering full screen.
     */
    private float mAsp = 0;
    private CheckBox mCbHardware;

    private TextView mTvCurTime, mTvTotalTime;
    private SeekBar seekBarTime;
    private ImageView mBtnPlay, mBtnFullScreen;// 播放键、全屏键

    /**
     * Decides whether back leaves full screen or asks to discard changes.
     */
    private boolean isFullScreen = false;

    private OnGlobalLayoutListener mGlobalLayoutListener;
    private PreviewFrameLayout mPreviewPlayer;// 播放器视频播放区域的父容器， 固定视频大小和位置

    //************************旧控制相关************************
    private TextView mSrcSize, mSrcBit, mNewSize, mOldSize, mSrcFPS;// 原视频宽高，比特率，转换后预估大小，原视频大小，帧率
    /**
     * Progress is the bit rate in hundredths of a Mbps; setMediaInfo sets the max to the source
     * bit rate times 100, so a 2.5 Mbps source gives a max of 250.
     */
    private SeekBar mSbNewBit;// 比特率控制条
    private TextView mTvNewBit;//新比特率
    /**
     * Output frame size passed to the compressor; setMediaInfo first sets it to the source size,
     * then applySize overwrites it.
     */
    private int mNewWidth = 480, mNewHeight = 640;
    /**
     * mNewBit is the target video bit rate in Mbps; mOldSizeValue is the source size in MB (bytes
     * / 1024 / 1024).
     */
    private float mNewBit = 0.85F, mOldSizeValue;
    /**
     * Estimated output size in MB, computed by setNewSize.
     */
    private float mNewSizeValue;
    //************************新增控制相关************************
    private TextView non_mCustom_preview, mCustom_preview;
    private LinearLayout mCustom;//新增（自定义）按钮布局
    private RelativeLayout non_mCustom;//新增（自定义）按钮布局
    private TextView customSize;//新增（自定义）大小提示
    private View mContent;
    /**
     * Set by setUI; 0 shows the preset panel and 1 shows the custom panel.
     */
    private int mStateUI = 0;//0-原控制模块，1-自定义模块
    //************************底部栏************************
    private LinearLayout mMenuLayout;//底部菜单布局
    //------------------------参数------------------------------
    private int imgResSelectId, frameSelectId;//图片尺寸（分辨率）选中ID，帧率ID
    /**
     * imgResotion is the target length of the shorter side in pixels; frameRate is the target
     * frames per second.
     */
    private int imgResotion, frameRate;
    /**
     * Source video bit rate in Mbps, read once in setMediaInfo and used as the cap for every
     * preset and for the slider.
     */
    private float oldBitRate;
    /**
     * Radio ids chosen by setUI(1); they are re-checked when the user picks "original" for a
     * source above the allowed limit.
     */
    private int oldimgResSelectId, oldframeSelectId;
    /**
     * Source frame rate and source shorter side, both fixed by setMediaInfo.
     */
    private int oldFrameRate, oldImgResotion;

    /**
     * Playback length in milliseconds, known only after onPlayerPrepared; it is also the max of
     * seekBarTime.
     */
    private int mDuration = 0;
    /**
     * Audio bit rate in Mbps, or 0 when the source reports none; it is added to mNewBit in every
     * size estimate.
     */
    private float mAudio = 0.0F;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before init, because init fills views and its setChecked call fires
        // listeners that initView registers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veliteuisdk_activity_video_compress);
        initView();
        init();
        showWatermark(mPreviewPlayer);
    }

    /**
     * Looks up views with $ and registers listeners; media state is only read later, inside the
     * callbacks.
     */
    private void initView() {
        non_mCustom_preview = $(R.id.non_mCustom_preview);
        mCustom_preview = $(R.id.mCustom_preview);
        mCustom = $(R.id.mCustom);
        non_mCustom = $(R.id.non_mCustom);

        mBtnPlay = $(R.id.btnPlay);
        mBtnFullScreen = $(R.id.btnFullScreen);
        mMenuLayout = $(R.id.menu_layout);

        mSrcSize = $(R.id.srcSize);
        mSrcFPS = $(R.id.srcFrame);
        mSrcBit = $(R.id.srcBitRate);
        mOldSize = $(R.id.tv_compress_old_size);
        mSbNewBit = $(R.id.sb_compress_bit);
        mTvNewBit = $(R.id.tv_compress_bit);
        mNewSize = $(R.id.tv_compress_new_size);
        customSize = $(R.id.tv_compress_customise_new_size);
        mCbHardware = $(R.id.cb_hardware);
        mPreviewPlayer = $(R.id.rlPreview_playerHori);
        mMediaPlayer = $(R.id.epvPreviewHori);

        mBtnPlay.setOnClickListener(this);
        non_mCustom_preview.setOnClickListener(this);
        mCustom_preview.setOnClickListener(this);
        mBtnFullScreen.setOnClickListener(this);

        mTvCurTime = $(R.id.tvPlayTime);
        mTvTotalTime = $(R.id.tvTotalTime);
        seekBarTime = $(R.id.seekBarTime);
        // Dragging seeks on each user move, and releasing seeks once more to the final position.
        seekBarTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onProgressChanged(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Without this check, onProgress setting progress from playback callbacks would
                // loop back into a seek.
                if (fromUser) {
                    onProgressChanged(progress);
                }
            }

            private void onProgressChanged(int progress) {
                //当前时间
                progress = Math.min(mDuration, Math.max(0, progress));
                // The player seeks in seconds while the bar works in milliseconds, so progress is
                // converted with Utils.ms2s.
                mMediaPlayer.seekTo(Utils.ms2s(progress));
                onProgress(progress);
            }
        });

        // Mode group: each preset sets a 720 shorter side, 24 fps and a bit rate of a fixed
        // fraction of the source, capped. For a 4 Mbps source, smart gives min(2.4, 2) = 2 Mbps,
        // clarity gives min(3.0, 3) = 3 Mbps and shrink gives min(2.0, 1) = 1 Mbps.
        RadioGroup rgFPS = $(R.id.rg_compress_mode);
        rgFPS.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching to custom calls setUI(1), which resets the bit rate and re-selects the
                // size and frame radios every time custom is checked.
                if (checkedId == R.id.rb_size_customize) {
                    setUI(1);
                } else {
                    setUI(0);
                }
                if (checkedId == R.id.rb_smart_mode) {
                    //720
                    applySize(720);
                    frameRate = 24;
                    //2M
                    if (0.60 * oldBitRate < 2) {
                        mNewBit = (float) (0.60 * oldBitRate);
                    }else{
                        mNewBit = (float) 2;
                    }
                } else if (checkedId == R.id.rb_clarity_first) {
                    //720
                    applySize(720);
                    frameRate = 24;
                    if (0.75 * oldBitRate < 3) {
                        mNewBit = (float) (0.75 * oldBitRate);
                    }else{
                        mNewBit = (float) 3;
                    }
                } else if (checkedId == R.id.rb_shrink_first) {
                    //720
                    applySize(720);
                    frameRate = 24;
                    if (0.5 * oldBitRate < 1) {
                        mNewBit = (float) (0.5 * oldBitRate);
                    }else{
                        mNewBit = (float) 1;
                    }
                }
                // Refreshes the estimate after every mode change; for custom this runs after
                // setUI(1) has reset mNewBit.
                setNewSize();
            }
        });
        //尺寸（大小，分辨率）
        RadioGroup rgSize = $(R.id.rg_compress_size);
        // Size group: changes the output frame size only; the size estimate depends on bit rate
        // alone, so setNewSize is not called here.
        rgSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.size_original) {
                    //原始
                    //如果设置的分辨率大于1080p
                    if (oldImgResotion > 1080) {
                        onToast(R.string.veliteuisdk_imgreso_point);
                        // Re-checking the stored id fires this listener again with that id, which
                        // sets imgResotion before the outer call reaches applySize.
                        setChecked(oldimgResSelectId);
                    } else {
                        imgResotion = oldImgResotion;
                    }
                } else if (checkedId == R.id.size_480p) {
                    //480P
                    imgResotion = 480;
                } else if (checkedId == R.id.size_720p) {
                    //720P
                    imgResotion = 720;
                } else if (checkedId == R.id.size_1080p) {
                    //1080P
                    imgResotion = 1080;
                }
                // Recomputes mNewWidth/mNewHeight from the chosen shorter side while keeping the
                // source aspect ratio.
                applySize(imgResotion);
            }
        });
        //帧率
        RadioGroup rgFrame = $(R.id.rg_compress_frame);
        // Frame group: the same refusal pattern as the size group, with a limit of 30 fps; only
        // frameRate changes.
        rgFrame.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.frame_original) {
                    //原始
                    //如果设置的帧率大于30
                    if (oldFrameRate > 30) {
                        onToast(R.string.veliteuisdk_frame_point);
                        setChecked(oldframeSelectId);
                    } else {
                        frameRate = oldFrameRate;
                    }
                } else if (checkedId == R.id.frame_20) {
                    //20
                    frameRate = 20;
                } else if (checkedId == R.id.frame_24) {
                    frameRate = 24;
                } else if (checkedId == R.id.frame_30) {
                    //30
                    frameRate = 30;
                }
            }
        });

        // Converts progress to Mbps and rounds half-up to two decimals, so float error from
        // progress / 100f never reaches the label or the compressor. Example: progress 137 gives
        // 1.37 Mbps.
        mSbNewBit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    BigDecimal bg = new BigDecimal(progress / 100f);
                    //保留2位小数，四舍五入
                    mNewBit = bg.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    //设置最大值时，最大显示旧的码率值
                    if (progress == mSbNewBit.getMax()) {
                        mTvNewBit.setText(format(oldBitRate) + "Mbps");
                    } else if (progress == 0) {
                        mTvNewBit.setText("0Mbps");
                    } else {
                        mTvNewBit.setText(mNewBit + "Mbps");
                    }
                    setNewSize();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mMediaPlayer.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                // Closes any loading dialog (for example the one from setFullScreen) once playback
                // is ready.
                SysAlertDialog.cancelLoadingDialog();
                fixWatermarkRect();

                // The player reports its duration in seconds; it is stored in milliseconds to
                // match the seek bar.
                mDuration = Utils.s2ms(mMediaPlayer.getDuration());
                mTvTotalTime.setText(getFormatTime(mDuration));
                seekBarTime.setMax(mDuration);
            }

            @Override
            public void onPlayerCompletion() {
                // Rewinds to the start and shows the play icon, so the next tap replays from the
                // beginning.
                mMediaPlayer.seekTo(0);
                pauseVideo();
            }

            @Override
            public void onGetCurrentPosition(float time) {
                // Each position update from the player moves the seek bar and the time label.
                int progress = Utils.s2ms(time);
                onProgress(progress);
            }
        });

        //拦截试图点击事件
        mPreviewPlayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    private void onProgress(int progressTime) {
        // Setting progress from code gives fromUser == false, so the seek-bar listener does not
        // seek again.
        seekBarTime.setProgress(progressTime);
        mTvCurTime.setText(getFormatTime(progressTime));
    }

    private String getFormatTime(int time) {
        // Formats a millisecond time for the current-time and total-time labels.
        return DateTimeUtils.stringForMillisecondTime(time, true, true);
    }

    /**
     * 缩放
     *
     * @param height 高
     */
    private void applySize(final int height) {
        // The height parameter is the shorter side. For landscape 1920×1080 at 720, asp is about
        // 1.778, giving 1280×720. For portrait 1080×1920, 720 wide and 720 / 0.5625 = 1280 high. A
        // square source takes the else branch and becomes 720×720.
        imgResotion = height;
        float asp = mMediaObject.getWidth() / (float) mMediaObject.getHeight();
        if (asp > 1) {
            mNewHeight = height;
            mNewWidth = (int) (height * asp);
        } else {
            mNewWidth = height;
            mNewHeight = (int) (height / asp);
        }
    }

    /**
     * Needs the Scene in the "intent_extra_scene" extra and closes the screen when it is missing.
     * Only the first media item is used. setMediaInfo must run before setChecked(rb_smart_mode),
     * because the preset reads oldBitRate.
     */
    private void init() {
        initDemoTitleBar(R.string.veliteuisdk_compress);
        mScene = getIntent().getParcelableExtra("intent_extra_scene");
        if (mScene == null) {
            onToast(R.string.veliteuisdk_no_media);
            finish();
            return;
        }
        // 设置压缩界面的视频尺寸
        mMediaObject = mScene.getAllMedia().get(0);
        mPreviewPlayer.setAspectRatio(mAsp
                = mMediaObject.getWidth() / (float) mMediaObject.getHeight());
        mContent = findViewById(android.R.id.content);
        mVirtualVideo = new VirtualVideo();
        mVirtualVideo.addScene(mScene);
        try {
            // A build failure is only logged; the screen stays open without a working preview.
            mVirtualVideo.build(mMediaPlayer);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
        setMediaInfo();
        // Checking the preset fires the mode listener, which applies 720/24 fps/preset bit rate
        // and updates the estimate.
        setChecked(R.id.rb_smart_mode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnPlay) {
            playOrPause();
        } else if (id == R.id.btnFullScreen) {
            setFullScreen(!isFullScreen);
        } else if (id == R.id.mCustom_preview || id == R.id.non_mCustom_preview) {
            // Both preview buttons run the same 10-second preview export with the current
            // settings.
            onPreview();
        }
    }

    @Override
    protected void onNextClick() {
        // Export starts only for VIP users; otherwise the VIP prompt is shown instead.
        if (!SPUtils.getISVIP(this)) {
            showVIP();
        } else {
            EventBus.getDefault().post("\u5bfc\u51fa\u64cd\u4f5c");
            pauseVideo();
            prepareExport(1);
        }

    }

    /**
     * 设置全屏
     *
     * @param enable
     */
    private void setFullScreen(boolean enable) {
        // The loading dialog is closed again at the end of this method, so it covers only the
        // layout switch.
        SysAlertDialog.showLoadingDialog(this, R.string.veliteuisdk_loading);
        pauseVideo();
        if (enable) {
            if (CoreUtils.hasIceCreamSandwich()) {
                mContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }

            mMenuLayout.setVisibility(View.GONE);
            mBtnFullScreen
                    .setImageResource(R.drawable.veliteuisdk_edit_intercept_revert);
            isFullScreen = true;
            mPreviewPlayer.setAspectRatio(mAsp);
            // Landscape sources lock to sensor landscape, and all others lock to portrait, so the
            // video fills the screen.
            if (mMediaPlayer.getVideoWidth() > mMediaPlayer.getVideoHeight()) {//横视频
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            fixWatermarkRect(View.GONE);
        } else {
            if (CoreUtils.hasIceCreamSandwich()) {
                mContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            mMenuLayout.setVisibility(View.VISIBLE);
            mBtnFullScreen
                    .setImageResource(R.drawable.veliteuisdk_edit_intercept_fullscreen);
            isFullScreen = false;
            // Forces portrait only when full screen had switched to landscape; a portrait lock
            // stays as it is.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            fixWatermarkRect(View.VISIBLE);
        }
        SysAlertDialog.cancelLoadingDialog();
        // Playback always resumes after switching, even if it was paused before.
        playVideo();
    }

    /**
     * 0 shows the preset panel; 1 shows the custom panel and loads its defaults.
     */
    public void setUI(int val) {
        mStateUI = val;
        if (val == 0) {//视频状态界面
            mCustom.setVisibility(View.GONE);
            non_mCustom.setVisibility(View.VISIBLE);
        } else if (val == 1) {//自定义状态界面
            mCustom.setVisibility(View.VISIBLE);
            non_mCustom.setVisibility(View.GONE);

            //值赋给比特率控制条
            mNewBit = Math.min(oldBitRate, Math.max(0.5F, oldBitRate / 2.0F));
            mSbNewBit.setProgress((int) (mNewBit * 100));
            // 同时设置 mTvNewBit 的值
            mTvNewBit.setText(format(mNewBit) + "Mbps");

            mTvNewBit.setText(format(mNewBit) + "Mbps");
            //设置分辨率和帧率 选中判断，当前值与默认值比较
            if (oldImgResotion < 720) {
                imgResSelectId = R.id.size_original;
            } else if (oldImgResotion >= 720) {
                imgResSelectId = R.id.size_720p;
            }
            if (oldFrameRate < 24) {
                frameSelectId = R.id.frame_original;
            } else if (oldFrameRate >= 24) {
                frameSelectId = R.id.frame_24;
            }
            //保存记录，当前选中值 oldimgResSelectId、oldframeSelectId
            oldframeSelectId = frameSelectId;
            oldimgResSelectId = imgResSelectId;
            //选中当前radio
            setChecked(oldimgResSelectId);
            setChecked(frameSelectId);
        }
    }

    /**
     * Accepts any RadioButton id despite the parameter name, and checks that button so its group
     * listener runs.
     */
    private void setChecked(int frameSelectId) {
        RadioButton rb = (RadioButton) $(frameSelectId);
        rb.setChecked(true);
    }

    /**
     * Builds a separate VirtualVideo holding only 0–10 s of the source and exports it with the
     * current settings, leaving the main preview untouched.
     */
    private void onPreview() {
        ExportHandler mExportHandler = new ExportHandler(this, new ExportHandler.IExport() {
            @Override
            public void addData(VirtualVideo virtualVideo) {
                MediaObject mv;
                try {
                    Scene mvScene = VirtualVideo.createScene();
                    mv = new MediaObject(mMediaObject.getMediaPath());
                    mv.setTimeRange(0f, 10f);
                    mvScene.addMedia(mv);
                    virtualVideo.addScene(mvScene);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
        VideoConfig mConfig = new VideoConfig();
        mConfig.setAspectRatio(imgResotion, (float) mMediaObject.getWidth() / mMediaObject.getHeight());
        // Mbps to bits per second: 2 Mbps becomes 2,000,000.
        mConfig.setVideoEncodingBitRate((int) (mNewBit * 1000 * 1000));
        mConfig.setVideoFrameRate(frameRate);//FrameRate
        mConfig.setBackgroundColor(Color.BLACK);
        // Saves into the SDK export configuration's save directory; the output size comes from
        // imgResotion and the aspect ratio, not from mNewWidth/mNewHeight.
        mExportHandler.onExportPreview(false, mConfig, BaseSdkEntry.getSdkService().getExportConfig().saveDir);
    }

    private void export() {
        // Must run first so that the compression started below uses the current bit rate, size and
        // frame rate.
        initCompressConfig();
        SdkEntry.onCompressVideo(this, mMediaObject.getMediaPath(), new ICompressVideoCallback() {
            // The progress dialog and the cancel-confirmation dialog live in the callback, so each
            // export has its own pair.
            private HorizontalProgressDialog epdExport = null;
            private Dialog dialog = null;

            @Override
            public void onCompressStart() {
                // The dialog is created only once, even if the start callback fires again.
                if (epdExport == null) {
                    epdExport = SysAlertDialog.showHoriProgressDialog(VideoCompressActivity.this,
                            getString(R.string.exporting), false, true,

                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }
                            });
                    epdExport.setCanceledOnTouchOutside(false);
                    epdExport
                            .setOnCancelClickListener(new HorizontalProgressDialog.onCancelClickListener() {

                                @Override
                                public void onCancel() {
                                    // Cancelling asks for confirmation; only "yes" stops the
                                    // compression through SdkEntry.cancelCompressVideo.
                                    dialog = SysAlertDialog.showAlertDialog(VideoCompressActivity.this, "", getString(R.string.cancel_export), getString(R.string.veliteuisdk_no), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    }, getString(R.string.veliteuisdk_yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            if (epdExport != null) {
                                                SdkEntry.cancelCompressVideo();
                                            }
                                        }
                                    });
                                }
                            });
                }
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            @Override
            public void onProgress(int current, int total) {
                if (epdExport != null) {
                    // The SDK reports both values on each update, so the max is refreshed every
                    // time.
                    epdExport.setProgress(current);
                    epdExport.setMax(total);

                }
            }

            @Override
            public void onCompressError(String errorMsg) {
                // On error both dialogs are dismissed and no result is set, so the screen stays
                // open.
                if (epdExport != null) {
                    epdExport.dismiss();
                    epdExport = null;
                }
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            @Override
            public void onCompressComplete(String outputFilePath) {

                if (epdExport != null) {
                    epdExport.dismiss();
                    epdExport = null;
                }
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                // The dialogs are closed before the result is returned and the screen finishes.
                gotoNext(outputFilePath);
            }
        });
    }
    private void gotoNext(String outputfile) {
        // Returns the compressed file path under the "edit_result" extra with RESULT_OK and closes
        // this screen.
        onToast("导出成功");

        Intent intent = new Intent();
        intent.putExtra("edit_result", outputfile);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 初始化压缩配置项
     */
    private void initCompressConfig() {
        SdkService mSdkService = BaseSdkEntry.getSdkService();
        // When the SDK service is null, nothing is configured. Otherwise the bit rate goes in
        // Mbps, the size comes from mNewWidth/mNewHeight, hardware encoding is off and output goes
        // to the DCIM path from PathUtils.
        if (mSdkService != null) {
            // 比特率
            mSdkService.initCompressConfiguration(new CompressConfiguration.Builder()
                    .enableHWCode(false)
                    .setBitRate(mNewBit)
                    .setVideoSize(mNewWidth, mNewHeight)
                    .setFrameRate(frameRate)
                    .setSavePath(PathUtils.getVEDCIM())
                    .get());
        }
    }

    /**
     * Returns the source size in bytes. Content URIs are measured with available() on a stream
     * over their file descriptor, and plain paths with File.length. A failure is logged and leaves
     * 0, which makes setMediaInfo fall back to an estimate.
     */
    private long readFileLength() {
        long length = 0L;
        if (RUtils.isUri(mMediaObject.getMediaPath())) {
            InputStream in = null;
            try {
                ParcelFileDescriptor descriptor = getContentResolver()
                        .openFileDescriptor(Uri.parse(mMediaObject.getMediaPath()), "r");
                in = new FileInputStream(descriptor.getFileDescriptor());
                length = in.available();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally, so it is released on both the success and the
                // error paths.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            length = new File(mMediaObject.getMediaPath()).length();
        }
        return length;
    }

    private void setMediaInfo() {
        VideoMetadataRetriever info = new VideoMetadataRetriever();
        info.setDataSource(mMediaObject.getMediaPath());
        // Metadata values go straight into Integer.parseInt, which throws if a value is missing or
        // not numeric. A missing audio bit rate (a video without sound) counts as 0.
        frameRate = oldFrameRate = Integer.parseInt(info.extractMetadata(4));

        String ab = info.extractMetadata(6);
        // Bits per second to Mbps: 2,500,000 becomes 2.5.
        oldBitRate = Integer.parseInt(info.extractMetadata(1)) / 1000f / 1000f;
        mAudio = ab == null ? 0 : Integer.parseInt(ab) / 1000F / 1000F;

        mNewWidth = mMediaObject.getWidth();
        mNewHeight = mMediaObject.getHeight();
        mNewBit = oldBitRate;//初始化 new
        mSrcBit.setText(format(oldBitRate) + "Mbps");
        mSrcFPS.setText(frameRate + "/s");
        mSrcSize.setText(mNewWidth + "*" + mNewHeight);//分辨率(注意先保存原分辨率后再改变)
        // The shorter side of the source, for example 1080 for 1920×1080; the size group compares
        // it against 1080.
        oldImgResotion = mNewWidth > mNewHeight ? mNewHeight : mNewWidth;
        // Setting the max from the source rate stops the slider from ever going above the source
        // bit rate.
        mSbNewBit.setMax((int) (mNewBit * 100));
        mSbNewBit.setProgress((int) (mNewBit * 100));
        mTvNewBit.setText(format(mNewBit) + "Mbps");

        // 原音视频大小
        long fileLength = readFileLength();
        if (fileLength > 0) {
            // Example: 10,485,760 bytes gives 10.00 MB.
            mOldSizeValue = fileLength / 1024f / 1024f;
        } else {
            // 无法读取文件长度时按码率和时长估算
            mOldSizeValue = mMediaObject.getDuration() * (mAudio + mNewBit) / 8.0f;
        }
        String oldSize = format(mOldSizeValue) + "MB";
        mOldSize.setText(oldSize);
        setNewSize();
        // A source below 0.5 Mbps triggers a dialog that closes the screen.
        if (oldBitRate < 0.5F) {
            showSrcBit();
        }
    }

    private void showSrcBit() {
        // The OK button sends the local broadcast "action_filter_compress" and then finishes the
        // activity.
        SysAlertDialog.createSingleAlertDialog(this, "", getString(R.string.veliteuisdk_bit_point), "", "", null, getString(R.string.veliteuisdk_album_dialog_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                LocalBroadcastManager.getInstance(VideoCompressActivity.this).sendBroadcast(new Intent("action_filter_compress"));
                finish();
            }
        }
                , false, null, Gravity.CENTER).show();

    }

    private void setNewSize() {
        // Estimated size is duration × (audio + video Mbps) / 8, capped at the source size so it
        // never shows growth. Example: old 20 MB, duration 60, 0.128 + 2 Mbps gives 15.96, and (20
        // − 15.96) / 20 × 100 ≈ 20.2, so the label reads "15.96M(↓20%)".
        mNewSizeValue = Math.min(mMediaObject.getDuration() * (mAudio + mNewBit) / 8.0f, mOldSizeValue);
        String newSize = format(mNewSizeValue) + "M" + "(↓" + (int) Math.rint(((mOldSizeValue - mNewSizeValue) / mOldSizeValue * 100)) + "%" + ")";
        mNewSize.setText(newSize);
        // Both panels show the same text, so switching between them never shows an out-of-date
        // estimate.
        customSize.setText(newSize);
    }

    private String format(float size) {
        // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale is, with
        // two decimals.
        return String.format(Locale.ENGLISH, "%.2f", size);
    }

    private void playOrPause() {
        if (mMediaPlayer.isPlaying()) {
            pauseVideo();
        } else {
            playVideo();
        }
    }

    private void playVideo() {
        mMediaPlayer.start();
        mBtnPlay.setImageResource(R.drawable.veliteuisdk_btn_edit_pause);
    }

    private void pauseVideo() {
        // Pauses only while playing, but always resets the icon, so it can also be used just to
        // sync the button.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mBtnPlay.setImageResource(R.drawable.veliteuisdk_btn_edit_play);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only in normal mode does it ask to discard all changes.
        if (isFullScreen) {
            setFullScreen(false);
        } else {
            onShowAlert();
        }
    }

    private void onShowAlert() {
        // The cancel button does nothing; the confirm button dismisses the dialog and finishes
        // without a result.
        Dialog dialog = SysAlertDialog.createAlertDialog(this,
                getString(R.string.veliteuisdk_dialog_tips),
                getString(R.string.veliteuisdk_cancel_all_changed),
                getString(R.string.veliteuisdk_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                }, getString(R.string.veliteuisdk_sure),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }, false, null);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Releases the player and drops the media references before the base class tears down.
        if (mMediaPlayer != null) {
            mMediaPlayer.cleanUp();
            mMediaPlayer = null;
        }
        mScene = null;
        mMediaObject = null;
        removeInputListener();
        super.onDestroy();
    }

    @Override
    public ExportConfiguration getExportConfig() {
        // Export settings come from the SDK service held by SdkEntry.
        return SdkEntry.getSdkService().getExportConfig();
    }

    @Override
    public void onExportVideo() {
        // Pausing first keeps the preview from playing while compression runs.
        pauseVideo();
        export();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the preview whenever the screen leaves the foreground.
        pauseVideo();
    }

    private void removeInputListener() {
        // Removes the layout listener, resets its UI and clears the field, so a second call does
        // nothing.
        if (mContent != null && mGlobalLayoutListener != null) {
            mContent.getViewTreeObserver().removeOnGlobalLayoutListener(
                    mGlobalLayoutListener);
            mGlobalLayoutListener.resetUI();
            mGlobalLayoutListener = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On regaining focus the play button is synced to the actual player state.
        if (hasFocus) {
            if (mMediaPlayer.isPlaying()) {
                playVideo();
            } else {
                pauseVideo();
            }
        }
    }

    private float sizeFormat(int size) {
        // Bytes to MB: 1,048,576 becomes 1.0.
        return size / 1024F / 1024F;
    }
}
