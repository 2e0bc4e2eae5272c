/*
 * Turns five seek bars into colour-grading values held in one IMediaParamImp and passes that same
 * object to an OnToningListrner after every user drag. The filter and adjust buttons are also
 * forwarded to that listener. The confirm button goes through onBackPressed to the host activity's
 * OnRecorderFragmentListener.onSure. The toning listener is optional and is set with
 * setOnClickSwitch, but the host activity must implement OnRecorderFragmentListener or the cast in
 * onAttach throws a ClassCastException.
 */
package com.pelvovik.fragment.recorder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.pelvovik.R;
import com.pelvovik.base.BaseFragment;
import com.pelvovik.utils.IMediaParamImp;

/**
 * 录制、直播的调色：亮度、对比度、饱和度、锐化、色温，拖动即把调色参数交给宿主；滤镜按钮切换到滤镜页
 */
public class RecorderToningFragment extends BaseFragment {

    private final static String FILTERANDTONING = "filter_toning";

    public interface OnToningListrner {
        /**
         * 切换到滤镜
         */
        void onFilter();

        /**
         * 调色参数改变
         */
        void onData(IMediaParamImp paramImp);

        /**
         * 调色页已显示时再点调节
         */
        void onToning();
    }

    private OnToningListrner mToningListener;
    private OnRecorderFragmentListener mListener;
    /**
     * A single instance is changed in place and handed out on every drag, so a listener that keeps
     * the reference also sees later changes, with each field set by its own seek bar.
     */
    private final IMediaParamImp mMediaParamImp = new IMediaParamImp();

    /**
     * @param isFilterAndToning 由滤镜页进入(随参数保存)
     */
    public static RecorderToningFragment newInstance(boolean isFilterAndToning) {
        RecorderToningFragment fragment = new RecorderToningFragment();
        Bundle args = new Bundle();
        args.putBoolean(FILTERANDTONING, isFilterAndToning);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnClickSwitch(OnToningListrner listener) {
        mToningListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnRecorderFragmentListener) context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recorder_toning;
    }

    @Override
    public void initView(View rootView) {
        $(R.id.iv_sure).setOnClickListener(v -> onBackPressed());
        $(R.id.tv_filter).setOnClickListener(v -> {
            if (mToningListener != null) {
                mToningListener.onFilter();
            }
        });
        $(R.id.tv_adjust).setOnClickListener(v -> {
            if (mToningListener != null) {
                mToningListener.onToning();
            }
        });
        // 进度0~1换算成各项的取值：亮度、色温 -1~1，对比度 0~4，饱和度 0~2，锐化 0~1
        bind(R.id.sbar_config_brightness, val -> mMediaParamImp.setBrightness(2 * val - 1));
        bind(R.id.sbar_config_contrast, val -> mMediaParamImp.setContrast(val * 4));
        bind(R.id.sbar_config_saturation, val -> mMediaParamImp.setSaturation(val * 2));
        bind(R.id.sbar_config_sharpen, val -> mMediaParamImp.setSharpen(val));
        bind(R.id.sbar_config_temperature, val -> mMediaParamImp.setTemperature(2 * val - 1));
    }

    private interface ValueSetter {
        void set(float val);
    }

    /**
     * Each call wires one seek bar to one setter, so all five bars write different fields of the
     * shared param object and notify through the same listener.
     */
    private void bind(int id, ValueSetter setter) {
        SeekBar seekBar = $(id);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are applied, so setting progress from code never pushes
                // data to the listener.
                if (fromUser) {
                    // Progress is scaled to 0..1 by dividing by the bar's max, and the + 0f forces
                    // float division, because integer division would give only 0 or 1. For
                    // example, with max 100 and progress 25, the setter gets 0.25, which
                    // brightness maps to -0.5 and contrast maps to 1.0.
                    setter.set(progress / (seekBar.getMax() + 0f));
                    if (mToningListener != null) {
                        mToningListener.onData(mMediaParamImp);
                    }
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

    @Override
    public int onBackPressed() {
        if (mListener != null) {
            mListener.onSure();
        }
        return 0;
    }
}
