package com.dalrivio.lite.beauty.fragment;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.beauty.listener.OnBeautyListener;
import com.pelvovik.base.BaseFragment;

/**
 * 磨皮、美白、红润共用的调节面板：标题和初始值取自监听，拖动时回调 0~1 的强度
 */
public class AdjustFragment extends BaseFragment {

    private static final int MAX = 100;
    private OnAdjustListener mListener;
    private TextView mTvTitle;
    private SeekBar mSbValue;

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
        mSbValue = $(R.id.sb_beauty_value);
        mSbValue.setMax(MAX);
        mSbValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mListener != null) {
                    mListener.onChange(progress * 1.0f / MAX);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        $(R.id.btn_beauty_sure).setOnClickListener(v -> onSure());
        recover();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 同一面板换了调节项(磨皮/美白/红润)再显示
        if (!hidden) {
            recover();
        }
    }

    /**
     * 按监听当前的调节项刷新标题和数值
     */
    private void recover() {
        if (mListener != null && mSbValue != null) {
            mTvTitle.setText(mListener.getTitle());
            mSbValue.setProgress(Math.round(mListener.getDefault() * MAX));
        }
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
