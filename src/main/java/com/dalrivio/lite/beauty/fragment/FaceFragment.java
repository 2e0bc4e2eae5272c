package com.dalrivio.lite.beauty.fragment;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.beauty.listener.OnBeautyListener;
import com.pelvovik.base.BaseFragment;
import com.pelvovik.model.BeautyFaceInfo;

/**
 * 当前人脸的大眼(第 0 页)或瘦脸(第 1 页)，强度 0~1；有多张人脸时可换一张
 */
public class FaceFragment extends BaseFragment {

    private static final int MAX = 100;
    private OnFaceListener mListener;
    private TextView mTvTitle;
    private SeekBar mSbValue;
    private View mBtnSwitch;

    public static FaceFragment newInstance() {
        return new FaceFragment();
    }

    public void setFaceListener(OnFaceListener listener) {
        mListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.veliteuisdk_fragment_beauty_face;
    }

    @Override
    public void initView(View rootView) {
        mTvTitle = $(R.id.tv_beauty_title);
        mSbValue = $(R.id.sb_beauty_value);
        mBtnSwitch = $(R.id.btn_beauty_switch_face);
        mSbValue.setMax(MAX);
        mSbValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mListener != null) {
                    BeautyFaceInfo face = mListener.getFace();
                    float value = progress * 1.0f / MAX;
                    if (mListener.getCurrent() == 1) {
                        face.setFaceLift(value);
                    } else {
                        face.setBigEyes(value);
                    }
                    mListener.onChange();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mBtnSwitch.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSwitchFace();
            }
        });
        $(R.id.btn_beauty_sure).setOnClickListener(v -> onSure());
        recover();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            recover();
        }
    }

    /**
     * 按当前页和当前人脸刷新
     */
    public void recover() {
        if (mListener == null || mSbValue == null) {
            return;
        }
        mTvTitle.setText(mListener.getTitle());
        BeautyFaceInfo face = mListener.getFace();
        float value = mListener.getCurrent() == 1 ? face.getFaceLift() : face.getBigEyes();
        mSbValue.setProgress(Math.round(value * MAX));
        mBtnSwitch.setVisibility(mListener.getFaceNum() > 1 ? View.VISIBLE : View.GONE);
    }

    private void onSure() {
        if (getActivity() instanceof OnBeautyListener) {
            ((OnBeautyListener) getActivity()).onSure();
        }
    }

    @Override
    public int onBackPressed() {
        onSure();
        return 0;
    }

    public interface OnFaceListener {
        /**
         * @return 0 大眼，1 瘦脸
         */
        int getCurrent();

        String getTitle();

        BeautyFaceInfo getFace();

        void onChange();

        int getFaceNum();

        /**
         * 换一张人脸
         */
        void onSwitchFace();
    }
}
