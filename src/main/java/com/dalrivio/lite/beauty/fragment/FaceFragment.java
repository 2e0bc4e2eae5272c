/*
 * Edits one of two strengths on the listener's current face. getCurrent() == 1 selects face lift
 * and any other value selects big eyes. Each drag writes progress/MAX straight into the face
 * object returned by getFace and then calls onChange, so the listener must return the face it
 * actually stores. Switching faces is left to the listener, and recover reloads the title, the
 * value and whether the switch button is visible.
 */
package com.dalrivio.lite.beauty.fragment;

import android.view.View;
import android.widget.TextView;

import com.dalrivio.lite.R;
import com.pelvovik.model.BeautyFaceInfo;

/**
 * 当前人脸的大眼(第 0 页)或瘦脸(第 1 页)，强度 0~1；有多张人脸时可换一张
 */
public class FaceFragment extends BeautyBaseFragment {

    private static final int MAX = 100;
    private OnFaceListener mListener;
    private TextView mTvTitle;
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
        mBtnSwitch = $(R.id.btn_beauty_switch_face);
        initSeekBar(MAX);
        mBtnSwitch.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSwitchFace();
            }
        });
        recover();
    }

    @Override
    protected void onProgress(int progress) {
        if (mListener != null) {
            // getFace is dereferenced without a null check. The returned object is changed in
            // place.
            BeautyFaceInfo face = mListener.getFace();
            float value = progress * 1.0f / MAX;
            // Must choose the same field as recover does. Otherwise the bar would show one value
            // while a drag changes the other.
            if (mListener.getCurrent() == 1) {
                face.setFaceLift(value);
            } else {
                face.setBigEyes(value);
            }
            mListener.onChange();
        }
    }

    /**
     * 按当前页和当前人脸刷新
     */
    @Override
    public void recover() {
        if (mListener == null || mSbValue == null) {
            return;
        }
        mTvTitle.setText(mListener.getTitle());
        BeautyFaceInfo face = mListener.getFace();
        float value = mListener.getCurrent() == 1 ? face.getFaceLift() : face.getBigEyes();
        // For example, a face lift of 0.5 shows as progress 50.
        mSbValue.setProgress(Math.round(value * MAX));
        // The switch button is hidden when the listener reports zero or one face.
        mBtnSwitch.setVisibility(mListener.getFaceNum() > 1 ? View.VISIBLE : View.GONE);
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
