/*
 * Shared base for the beauty panels. A subclass calls initSeekBar from initView, then receives
 * only user drags through onProgress, so setProgress calls made in recover are never written back.
 * The confirm button and the back key both reach the activity's onSure, and only when the activity
 * implements OnBeautyListener.
 */
package com.dalrivio.lite.beauty.fragment;

import android.widget.SeekBar;

import com.dalrivio.lite.R;
import com.dalrivio.lite.beauty.listener.OnBeautyListener;
import com.pelvovik.base.BaseFragment;

/**
 * 美颜各面板共用：强度条(拖动时交给 {@link #onProgress})、确定(返回同确定)、重新显示时按当前项刷新
 */
public abstract class BeautyBaseFragment extends BaseFragment {

    /**
     * Null until initSeekBar runs. Each subclass's recover checks it so it can skip before the
     * view exists.
     */
    protected SeekBar mSbValue;

    /**
     * 找到强度条和确定按钮
     */
    protected void initSeekBar(int max) {
        mSbValue = $(R.id.sb_beauty_value);
        mSbValue.setMax(max);
        mSbValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignoring changes made in code keeps the value set by recover from being treated
                // as a new user edit.
                if (fromUser) {
                    onProgress(progress);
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
    }

    /**
     * 用户拖动强度条
     */
    protected abstract void onProgress(int progress);

    /**
     * 按当前项刷新
     */
    public abstract void recover();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 同一面板换了调节项再显示
        if (!hidden) {
            // Panels are hidden and shown rather than rebuilt, so this reloads values that may
            // have changed while the panel was hidden.
            recover();
        }
    }

    private void onSure() {
        if (getActivity() instanceof OnBeautyListener) {
            ((OnBeautyListener) getActivity()).onSure();
        }
    }

    @Override
    public int onBackPressed() {
        // The back key acts the same as the confirm button.
        onSure();
        return 0;
    }
}
