/*
 * Shows five sliders and two mode buttons that edit one ExtraDrawMaskFilterConfig object in place.
 * setConfig hands over the object, and the fields are read from it only if it was set before
 * onCreateView. onCreateView then scales each config value into its slider position. After that,
 * each slider's listener scales user drags back into the same field. Closing goes through
 * onBackPressed, which tells the registered Callback that editing is finished.
 */
package com.dalrivio.lite.fragment.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.alvaza.models.ExtraDrawMaskFilterConfig;
import com.dalrivio.lite.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.ui.ExtSeekBar2;

public class ExtraFilterConfigFragment extends BaseFragment {
    private ExtSeekBar2 mSbSpace, mSbSigmaColor;
    private ExtSeekBar2 mSbCoverageMin;
    private ExtSeekBar2 mSbCoverageMax;
    private ExtSeekBar2 mSbLightWrapping;
    /**
     * Optional listener; when set, it takes over back handling in onBackPressed.
     */
    private Callback callBack;

    public static interface Callback {
        void onSure();
    }

    public ExtraFilterConfigFragment() {
    }

    public static ExtraFilterConfigFragment newInstance() {
        return new ExtraFilterConfigFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each slider's listener is attached inside initView before the setProgress calls below,
        // so those calls reach the listeners with fromUser false.
        mRoot = inflater.inflate(R.layout.velite_fragment_config_extra_filter, container, false);
        initView();
        if (null != mConfig) {
            // The value is mapped to a slider position as value / upper bound * bar max, then
            // truncated by the int cast. For example, sigmaSpace 10 with a bar max of 100 gives 10
            // / 20 * 100 = 50.
            mSbSpace.setProgress((int) (mConfig.sigmaSpace / MAX_SPACE * mSbSpace.getMax()));
            mSbSigmaColor.setProgress((int) (mConfig.sigmaColor / MAX_COLOR * mSbSigmaColor.getMax()));
            mSbCoverageMin.setProgress((int) (mConfig.coverageMin / MAX_COVERAGE_MIN * mSbCoverageMin.getMax()));
            mSbCoverageMax.setProgress((int) (mConfig.coverageMax / MAX_COVERAGE_MAX * mSbCoverageMax.getMax()));
            mSbLightWrapping.setProgress((int) (mConfig.lightWrapping / MAX_WRAPPING * mSbLightWrapping.getMax()));
        }
        return mRoot;
    }

    /**
     * Upper bound of each config value, which matches the bar's full travel. Only sigmaSpace spans
     * 0..20; the other four map their bar straight onto 0..1.
     */
    private static final int MAX_SPACE = 20;
    private static final int MAX_COLOR = 1;
    private static final int MAX_COVERAGE_MIN = 1;
    private static final int MAX_COVERAGE_MAX = 1;
    private static final int MAX_WRAPPING = 1;

    private void initView() {
        mSbSpace = (ExtSeekBar2) $(R.id.sbSpace);
        mSbSigmaColor = (ExtSeekBar2) $(R.id.sbSigmaColor);
        mSbCoverageMin = (ExtSeekBar2) $(R.id.sbCoverageMin);
        mSbCoverageMax = (ExtSeekBar2) $(R.id.sbCoverageMax);
        mSbLightWrapping = (ExtSeekBar2) $(R.id.sbLightWrapping);
        mSbSpace.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write back. Without this check, the setProgress calls in
                // onCreateView would overwrite the config with values rounded down by the int
                // cast.
                if (fromUser) {
                    // The fraction of travel is computed in float, so the division does not
                    // truncate to 0. Progress 50 of 100 gives 0.5, and 0.5 * 20 stores sigmaSpace
                    // 10.
                    float per = progress * 1.0f / seekBar.getMax();
                    mConfig.sigmaSpace = per * MAX_SPACE;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mSbSigmaColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float per = progress * 1.0f / seekBar.getMax();
                    mConfig.sigmaColor = per * MAX_COLOR;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mSbCoverageMin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float per = progress * 1.0f / seekBar.getMax();
                    mConfig.coverageMin = per * MAX_COVERAGE_MIN;

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mSbCoverageMax.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float per = progress * 1.0f / seekBar.getMax();
                    mConfig.coverageMax = per * MAX_COVERAGE_MAX;

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mSbLightWrapping.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float per = progress * 1.0f / seekBar.getMax();
                    mConfig.lightWrapping = per * MAX_WRAPPING;

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Each button sets a fixed blendMode value, 0 or 1, on the shared config; no slider
        // reflects it.
        $(R.id.mode1).setOnClickListener(v -> mConfig.blendMode = 0);
        $(R.id.mode2).setOnClickListener(v -> mConfig.blendMode = 1);
        // The close button takes the same path as a system back press, so the callback runs either
        // way.
        $(R.id.btnClose).setOnClickListener(v -> onBackPressed());
    }

    /**
     * The same object the caller passed to setConfig; every edit lands directly in it and is not
     * copied back on close.
     */
    private ExtraDrawMaskFilterConfig mConfig;

    public void setConfig(ExtraDrawMaskFilterConfig config) {
        mConfig = config;
    }

    @Override
    public int onBackPressed() {
        // With a callback, the press counts as handled here and returns 1 instead of deferring to
        // BaseFragment's default.
        if (null != callBack) {
            callBack.onSure();
            return 1;
        }
        return super.onBackPressed();
    }

    public void setCallBack(Callback callBack) {
        this.callBack = callBack;
    }

}
