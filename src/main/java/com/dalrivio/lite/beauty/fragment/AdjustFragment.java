/*
 * Shows one strength item chosen by the listener. recover copies the listener's title and current
 * value onto the title view and a 0..MAX bar. User drags go back to the listener as progress
 * divided by MAX. The listener may switch which item it speaks for, and the base class calls
 * recover again each time the panel is shown.
 */
package com.dalrivio.lite.beauty.fragment;

import android.view.View;
import android.widget.TextView;

import com.dalrivio.lite.R;

/**
 * 磨皮、美白、红润共用的调节面板：标题和初始值取自监听，拖动时回调 0~1 的强度
 */
public class AdjustFragment extends BeautyBaseFragment {

    /**
     * One bar step is 0.01. For example, progress 35 is reported to onChange as 0.35.
     */
    private static final int MAX = 100;
    private OnAdjustListener mListener;
    private TextView mTvTitle;

    public static AdjustFragment newInstance() {
        return new AdjustFragment();
    }

    public void setAdjustListener(OnAdjustListener listener) {
        mListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.veliteuisdk_fragment_beauty_adjust;
    }

    @Override
    public void initView(View rootView) {
        mTvTitle = $(R.id.tv_beauty_title);
        initSeekBar(MAX);
        // Runs last because recover does nothing until initSeekBar has set mSbValue.
        recover();
    }

    @Override
    protected void onProgress(int progress) {
        if (mListener != null) {
            mListener.onChange(progress * 1.0f / MAX);
        }
    }

    /**
     * 按监听当前的调节项刷新标题和数值
     */
    @Override
    public void recover() {
        // Before initView mSbValue is null, so this skips. mTvTitle is assigned before
        // initSeekBar, so it is never null once mSbValue is set.
        if (mListener != null && mSbValue != null) {
            mTvTitle.setText(mListener.getTitle());
            // For example, getDefault 0.426 gives round(42.6) = 43. This is not a user change, so
            // the base class does not pass it to onProgress.
            mSbValue.setProgress(Math.round(mListener.getDefault() * MAX));
        }
    }

    public interface OnAdjustListener {
        String getTitle();

        /**
         * @param percent 0~1
         */
        void onChange(float percent);

        /**
         * @return 当前值 0~1
         */
        float getDefault();
    }
}
