/*
 * Lets the user tune four skin-beauty strengths (beauty, whitening, ruddy, detail) with one shared
 * seek bar and reports them to an OnBeautyListener. A host calls setBeautyConfig to load the
 * values and take a backup, and setListener to receive events. The four floats are the working
 * state; the radio buttons set mStatus to pick which float the bar edits, and drags send a freshly
 * built SkinBeauty to change() after a short delay. Confirm passes the checkbox state and current
 * values to onSure, while cancel asks in a dialog and then hands the backup to onCancel.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.VisualFilterConfig.SkinBeauty;
import com.dalrivio.publik.R;
import com.pelvovik.ui.ExtSeekBar2;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.fragment.edit.BaseFragment;

/** 美颜
 */
public class BeautyFragment extends BaseFragment {
    public static BeautyFragment newInstance() {
        return new BeautyFragment();
    }

    /** 是否隐藏全局应用
     * */
    private boolean mHideCbAll = false;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_fragment_beauty, container, false);
        initView();
        return mRoot;
    }

    private CheckBox mCbAll;//全局应用checkbox
    private ExtSeekBar2 mSbDegree;//进度条
    /**
     * Which value the bar edits: 1 beauty, 2 whitening, 3 ruddy, 4 detail.
     */
    private int mStatus = 1;//当前状态

    private void initView() {
        mCbAll = $(R.id.cbVolumeApplyToAll);
        // Posted so the reset runs after the current main-thread work; the checkbox starts
        // unchecked each time the view is built.
        mCbAll.post(new Runnable() {
            @Override
            public void run() {
                mCbAll.setChecked(false);
            }
        });
        mSbDegree = $(R.id.sb_degree);
        TextView textView = $(R.id.tvBottomTitle);
        textView.setText(getString(R.string.camare_fu_beauty));

        mSbDegree.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress at the last scheduled push; starts at 0.
            private int nLastProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Only user drags write the fields, so setProgress calls from the buttons and the
                // initial post don't overwrite a stored float with its truncated bar value.
                if (b) {
                    // Maps progress to a 0..1 fraction, e.g. progress 30 of max 100 gives 0.3.
                    float value = (progress + 0.0f) / seekBar.getMax();
                    if (mStatus == 1) {
                        mBeauty = value;
                    } else if (mStatus == 2) {
                        mWhitening = value;
                    } else if (mStatus == 3) {
                        mRuddy = value;
                    } else if (mStatus == 4) {
                        // Detail is stored centred on zero, range -0.5..0.5; progress 50 of 100
                        // gives 0.0.
                        mDetail = value - 0.5f;
                    }
                    // Throttles pushes: a new one is scheduled only after the bar moves more than
                    // 5 steps, and removing first keeps at most one pending; smaller moves are
                    // still stored and go out on release or the next large move.
                    if (Math.abs(nLastProgress - progress) > 5) {
                        nLastProgress = progress;
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.postDelayed(mRunnable, 100);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the pending delayed push is dropped and the final values are sent on
                // the next loop pass.
                mHandler.removeCallbacks(mRunnable);
                mHandler.post(mRunnable);
            }
        });
        $(R.id.btn_beauty).setOnClickListener(view -> {
            mStatus = 1;
            mSbDegree.setProgress((int) (mBeauty * mSbDegree.getMax()));
        });
        $(R.id.btn_whitening).setOnClickListener(view -> {
            mStatus = 2;
            // Whitening, ruddy and detail are NaN after setBeautyConfig(null); a NaN cast to int
            // is 0, so the bar shows empty.
            mSbDegree.setProgress((int) (mWhitening * mSbDegree.getMax()));
        });
        $(R.id.btn_ruddy).setOnClickListener(view -> {
            mStatus = 3;
            mSbDegree.setProgress((int) (mRuddy * mSbDegree.getMax()));
        });
        $(R.id.btn_detail).setOnClickListener(view -> {
            mStatus = 4;
            // Undoes the centring, e.g. detail -0.2 becomes 0.3 and progress 30 of 100.
            mSbDegree.setProgress((int) ((mDetail + 0.5f) * mSbDegree.getMax()));
        });
        $(R.id.ivCancel).setOnClickListener(view -> onBackPressed());
        $(R.id.ivSure).setOnClickListener(view -> {
            if (null != mListener)
                mListener.onSure(mCbAll.isChecked(), getNewConfig());
        });
        mStatus = 1;
        RadioButton radioButton = $(R.id.btn_beauty);
        // Posted so the initial tab and bar position apply after layout; mStatus is already 1 to
        // match.
        radioButton.post(() -> radioButton.setChecked(true));
        mSbDegree.post(() -> mSbDegree.setProgress((int) (mBeauty * mSbDegree.getMax())));
        // setHideCbAll only takes effect when called before the view is created.
        mCbAll.setVisibility(mHideCbAll ? View.GONE : View.VISIBLE);
    }

    /** 是否隐藏全局应用
     * hide 为true，隐藏
     * */
    public void setHideCbAll(boolean hide){
        mHideCbAll=hide;
    }

    private float mBeauty,//美颜
            mWhitening,//美白
            mRuddy,//红润
            mDetail;//细节
    private SkinBeauty mBeautyConfig;//美颜相关属性
    private SkinBeauty mBkConfig;//备份原有属性

    /** 根据现有属性组合skinBeauty类
     * */
    private SkinBeauty getNewConfig() {
        // Builds a new object from the four fields on each call; mBeautyConfig itself is left
        // unchanged.
        SkinBeauty skinBeauty = new SkinBeauty(mBeauty);
        skinBeauty.setWhitening(mWhitening);
        skinBeauty.setRuddy(mRuddy);
        skinBeauty.setBeautyDetail(mDetail);
        return skinBeauty;
    }

    public void setBeautyConfig(VisualFilterConfig config) {
        // With no config, beauty is 0, the others NaN, and the backup is built from those values.
        if (null == config) {
            mBeautyConfig = null;
            mBeauty = 0;
            mWhitening = Float.NaN;
            mRuddy = Float.NaN;
            mDetail = Float.NaN;
            mBkConfig = getNewConfig();
            return;
        }
        if (config instanceof SkinBeauty) {
            mBeautyConfig = (SkinBeauty) config;
        } else {
            mBeautyConfig = new SkinBeauty(config.getDefaultValue());
        }
        // The backup is taken before the fields are read, and cancel returns it.
        mBkConfig = mBeautyConfig.copy();

        mBeauty = mBeautyConfig.getBeauty();
        mWhitening = mBeautyConfig.getWhitening();
        mRuddy = mBeautyConfig.getRuddy();
        mDetail = mBeautyConfig.getBeautyDetail();
    }

    @Override
    public int onBackPressed() {
        onShowAlert();
        // Returns -1; onCancel only runs once the user confirms the dialog.
        return -1;
    }

    /**
     * 显示取消提醒对话框
     */
    private void onShowAlert() {
        SysAlertDialog.createAlertDialog(mContext,
                mContext.getString(R.string.dialog_tips),
                mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel),
                (dialogInterface, i) -> {

                },
                mContext.getString(R.string.sure),
                (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    if (null != mListener) {
                        mListener.onCancel(mBkConfig);
                    }
                },
                false, null).show();
    }

    public OnBeautyListener mListener;//监听事件
    /** 用于延迟提交美颜变化
     * */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };
    /** 设置生效
     * */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the fields when it runs, so it sends the latest values rather than those
            // present when it was scheduled.
            if (null != mListener)
                mListener.change(getNewConfig());
        }
    };

    /** 设置监听
     * 会回调滤镜变化以及确定、取消事件
     * */
    public void setListener(OnBeautyListener listener) {
        mListener = listener;
    }

    public interface OnBeautyListener {
        /** 更改美颜
         * 参数为变化后的美颜类
         * */
        void change(SkinBeauty beauty);

        /** 取消事件
         * 参数为最开始设置的美颜类
         * */
        void onCancel(SkinBeauty beauty);

        /** 确认事件
         * applyAll参数，为是否全局应用
         * beauty为变化后的美颜类
         * */
        void onSure(boolean applyAll, SkinBeauty beauty);
    }
}
