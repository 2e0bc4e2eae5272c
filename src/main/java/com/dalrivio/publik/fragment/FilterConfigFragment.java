/*
 * Drives a toning panel that edits six image parameters (brightness, contrast, saturation,
 * sharpen, white balance and vignette) through either radio buttons with a seek bar or a
 * color-matching view group with a horizontal scale. Each parameter is held as a float where NaN
 * means unset. setFeaturesValue converts a 0..1 control fraction into the range of whichever
 * feature mStatus selects, and onConfigChange writes all fields into the IMediaFilter's config and
 * notifies it. onStart reads starting values from EditUndoHandler's toning or the filter config,
 * so setIMediaFilter must run before it. Reset, compare and cancel flows rewrite the fields and
 * then call initValue to re-sync the active control.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrivio.publik.R;
import com.pelvovik.ui.ExtFilterSeekBar;
import com.dalrivio.publik.ui.edit.ColorMatchingViewGroup;
import com.dalrivio.publik.ui.edit.HorizontalScaleView;
import com.dalrivio.publik.undo.handler.EditUndoHandler;
import com.dalrivio.publik.utils.IMediaFilter;
import com.pelvovik.utils.IMediaParamImp;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.text.DecimalFormat;
import com.pelvovik.fragment.edit.BaseFragment;

/**
 * Serves as the click listener for the feature radio buttons and the reset text; the fade,
 * highlight and tone buttons have no parameter behind them and only switch mStatus.
 */
public class FilterConfigFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Receives cancel and confirm from the bottom menu; when it is null at initView time the menu
     * is hidden.
     */
    private OnBackOrSureListener mListener;
    private LinearLayout mLlBottomMenu;

    public interface OnBackOrSureListener {
        void onCancel();
        void onSure();
    }

    private ExtFilterSeekBar mRange;
    private TextView mTvProgress, mTvReset;
    private CheckBox cbAllPart;
    /**
     * Owns the live filter config: every save reads and writes through getFilterConfig, and drag
     * start, progress and drag end are reported to it.
     */
    private IMediaFilter mIMediaFilter;
    private ImageView mIvBrightness, mIvContrast, mIvFade, mIvHighlight, mIvSaturation, mIvSharpen, mIvTemperature,
            mIvTone, mIvVignette;
    private RadioButton mBtnBrightness, mBtnContrast, mBtnFade, mBtnHighlight, mBtnSaturation, mBtnSharpen,
            mBtnTemperature, mBtnTone, mBtnVignette;
    private RadioGroup mBtnGroup;
    /**
     * NaN marks a parameter the user has not set. Neutral values, for which adjustUI hides the
     * marker and a repeat tap does nothing, are 0 for brightness, sharpen, white and vignette, and
     * 1 for contrast and saturation.
     */
    private float mBrightness = Float.NaN,
            mContrast = Float.NaN,
            mSaturation = Float.NaN,
            mSharpen = Float.NaN,
            mWhite = Float.NaN,
            mVignette = Float.NaN;
    /**
     * Holds -1 when no vignette applies; fixVignette sets it from the vignette value, and it is
     * saved together with the float.
     */
    private int vignettId = -1;

    /**
     * Feature codes kept in mStatus; reset means no feature is selected, which also makes the next
     * tap on any feature act as a fresh selection.
     */
    private final int
            brightness = 0,
            contrast = 1,
            saturation = 2,
            sharpen = 3,
            temperature = 4,
            vignette = 5,
            tone = 6,
            highlight = 7,
            fade = 8,
            reset = 100;
    private int mStatus = reset;
    /**
     * Time of the last feature tap. A second tap on the already selected feature within TIMEOUT
     * milliseconds clears that feature to NaN, while a slower second tap only refreshes this time.
     */
    private long mLastTime = 0;
    private static int TIMEOUT = 400;

    /**
     * mHasChanged gates the reset and compare buttons and is cleared after a confirmed reset;
     * hasChange decides whether cancelling asks for confirmation and is cleared only by setOld.
     */
    private boolean mHasChanged = false;
    private boolean hasChange = false;
    private boolean enableApplyToAll = false;
    private ColorMatchingViewGroup mColorMatchingViewGroup;
    private HorizontalScaleView mHorizontalScaleView;

    private final int MSG_CONFIG = 301;
    /**
     * Applies debounced seek-bar changes on the thread that created the fragment; arg1 carries the
     * progress and arg2 the bar maximum.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CONFIG) {
                int textId;
                // Example: progress 30 of max 100 gives 0.3, which becomes brightness -0.4 when
                // brightness is selected; the label shows the raw fraction 0.30, not the mapped
                // value.
                float value = msg.arg1 * 1.0f / msg.arg2;
                textId = setFeaturesValue(value);

                onConfigChange(value);
                mTvProgress.setText(getText(textId) + " " + decimalFormat.format(value));
            }
        }
    };

    /**
     * Labels show two decimals, so 0.3 is shown as 0.30.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public static FilterConfigFragment newInstance() {
        return new FilterConfigFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs first because the color-matching listener set up in initNewUI drives
        // mRange, which initView looks up.
        mRoot = inflater.inflate(R.layout.vepub_fragment_fiter_config_layout, container, false);
        initView();
        initNewUI();
        return mRoot;
    }

    private void initNewUI() {
        mHorizontalScaleView =  $(R.id.hsView);
        mColorMatchingViewGroup =$(R.id.colorViewGroup);
        mHorizontalScaleView.setOnScrollListener(new HorizontalScaleView.OnScrollListener() {

           int textid = R.string.filter_config_brightness;
           float value = 0;
            @Override
            public void onScaleScroll(int i) {
                // 0-1
                value = i*1.0f/100;
                textid = setFeaturesValue(value);
                onConfigChange(value);
                // Mirrors the scale position back into the group's displayed number.
                mColorMatchingViewGroup.setCurrentNumber(i);
            }

        });
        // Indices 0 to 5 map to brightness, contrast, saturation, sharpen, white balance and
        // vignette and repeat onClick's per-feature logic. They also set the scale numbers:
        // 100,-100 for the first three and 100,0 for the rest. Any other index only moves the
        // scale.
        mColorMatchingViewGroup.setOnClickListenner((index, scale) -> {
            if (index == 0) {
                // 亮度
                mHorizontalScaleView.setNumber(100,-100);
                if (mStatus == brightness) {
                    // A neutral or unset value has nothing to clear, so a repeat tap on the
                    // selected feature does nothing.
                    if (Float.isNaN(mBrightness) || mBrightness == 0) {
                        return;
                    }

                    // A second tap inside the window clears the value and then falls through to
                    // put the bar at its default. Outside the window the tap only restarts the
                    // timer.
                    if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                        mBrightness = Float.NaN;
                        onConfigChange(Float.NaN);
                        onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_brightness));
                    } else {
                        mLastTime = System.currentTimeMillis();
                        return;
                    }
                }

                mLastTime = System.currentTimeMillis();

                mStatus = brightness;
                mRange.setDefaultValue(50);
                // Maps brightness -1..1 onto the bar: with max 100, 0.5 gives 100 * 1.5 / 2 = 75.
                // An unset value makes this NaN, so the bar goes to the middle and is marked as
                // not changed by hand.
                float progress = mRange.getMax() * ((mBrightness - (-1)) / 2f);
                if (Float.isNaN(progress)) {
                    progress = mRange.getMax() / 2f;
                    mRange.setChangedByHand(false);
                } else {
                    mRange.setChangedByHand(true);
                }

                mRange.setProgress((int) progress);
            } else if (index == 1) {
                // 对比度
                mHorizontalScaleView.setNumber(100,-100);
                if (mStatus == contrast) {
                    if (Float.isNaN(mContrast) || mContrast == 1) {
                        return;
                    }

                    if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                        mContrast = Float.NaN;
                        onConfigChange(Float.NaN);
                        onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_contrast));
                    } else {
                        mLastTime = System.currentTimeMillis();
                        return;
                    }
                }

                mLastTime = System.currentTimeMillis();

                mStatus = contrast;
                // Contrast spans 0..4 on the bar, so the neutral 1 sits at a quarter of max (25
                // for max 100), which matches the default set here.
                mRange.setDefaultValue(25);
                if (Float.isNaN(mContrast)) {
                    mRange.setChangedByHand(false);
                    mRange.setProgress((int) (mRange.getMax() * (1f / 4)));
                } else{
                    mRange.setChangedByHand(true);
                    mRange.setProgress((int) (mRange.getMax() * (mContrast / 4)));
                }
            } else if (index == 2) {
                // 饱和度
                if (mStatus == saturation) {
                    if (Float.isNaN(mSaturation) || mSaturation == 1) {
                        return;
                    }

                    if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                        mSaturation = Float.NaN;
                        onConfigChange(Float.NaN);
                        onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_saturation));
                    } else {
                        mLastTime = System.currentTimeMillis();
                        return;
                    }
                }
                mLastTime = System.currentTimeMillis();

                mStatus = saturation;
                // Saturation spans 0..2, so the neutral 1 sits at half of max, matching the
                // default of 50.
                mRange.setDefaultValue(50);
                if (Float.isNaN(mSaturation)) {
                    mRange.setChangedByHand(false);
                    mRange.setProgress((int) (mRange.getMax() * (1 / 2f)));
                } else{
                    mRange.setChangedByHand(true);
                    mRange.setProgress((int) (mRange.getMax() * (mSaturation / 2f)));
                }

                mHorizontalScaleView.setNumber(100,-100);
            } else if (index == 3) {
                // 锐化
                if (mStatus == sharpen) {
                    if (Float.isNaN(mSharpen) || mSharpen == 0) {
                        return;
                    }

                    if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                        mSharpen = Float.NaN;
                        onConfigChange(Float.NaN);
                        onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_sharpness));
                    } else {
                        mLastTime = System.currentTimeMillis();
                        return;
                    }
                }
                mLastTime = System.currentTimeMillis();

                mStatus = sharpen;
                mRange.setDefaultValue(0);
                if (Float.isNaN(mSharpen)) {
                    mRange.setChangedByHand(false);
                } else{
                    mRange.setChangedByHand(true);
                }

                // In Java a cast of NaN to int yields 0, so an unset sharpen puts the bar at 0.
                mRange.setProgress((int) (mRange.getMax() * mSharpen));
                mHorizontalScaleView.setNumber(100,0);
            } else if (index == 4) {
                // 白平衡
                if (mStatus == temperature) {
                    if (Float.isNaN(mWhite) || mWhite == 0) {
                        return;
                    }

                    if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                        mWhite = Float.NaN;
                        onConfigChange(Float.NaN);
                        onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_white_balance));
                    } else {
                        mLastTime = System.currentTimeMillis();
                        return;
                    }
                }
                mLastTime = System.currentTimeMillis();

                mStatus = temperature;
                mRange.setDefaultValue(0);
                if(Float.isNaN(mWhite)){
                    mRange.setChangedByHand(false);
                }else{
                    mRange.setChangedByHand(true);
                }
                // White balance uses the bar fraction directly, the same way sharpen does.
                mRange.setProgress((int) (mRange.getMax() * mWhite));
                mHorizontalScaleView.setNumber(100,0);

            } else if (index == 5) {
                if (mStatus == vignette) {
                    if (Float.isNaN(mVignette) || mVignette == 0) {
                        return;
                    }

                    if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                        // Clearing the vignette also drops its id, so the saved config records no
                        // vignette.
                        vignettId = -1;
                        mVignette = Float.NaN;
                        onConfigChange(Float.NaN);
                        onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_vignette));
                    } else {
                        mLastTime = System.currentTimeMillis();
                        return;
                    }
                }
                mLastTime = System.currentTimeMillis();

                mStatus = vignette;
                mRange.setDefaultValue(0);
                // Whether the bar counts as changed by hand follows vignettId here, not whether
                // the value is NaN as it does for the other features.
                if(-1!=vignettId){
                    mRange.setChangedByHand(true);
                }else{
                    mRange.setChangedByHand(false);
                }
                mRange.setProgress((int) (mRange.getMax() * mVignette));
                mHorizontalScaleView.setNumber(100,0);

            }


            // Runs unless a branch returned early, including after a repeat tap that cleared a
            // value.
            mHorizontalScaleView.setCurScale(scale);
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        IMediaParamImp param;
        // An existing undo toning snapshot takes precedence over the filter's current config.
        if (EditUndoHandler.getInstance(getContext()).getToning() == null) {
            param = mIMediaFilter.getFilterConfig();
        } else {
            param = EditUndoHandler.getInstance(getContext()).getToning();
        }
        if (param != null) {
            mBrightness = param.getBrightness();
            mContrast = param.getContrast();
            mSaturation = param.getSaturation();
            mSharpen = param.getSharpen();
            mVignette = param.getVignette();
            mWhite = param.getWhite();
            vignettId = param.getVignetteId();

            // Any set parameter enables reset and compare, even when it sits at its neutral value.
            mHasChanged = !Float.isNaN(mBrightness)
                    || !Float.isNaN(mContrast)
                    || !Float.isNaN(mSaturation)
                    || !Float.isNaN(mSharpen)
                    || !Float.isNaN(mWhite)
                    || !Float.isNaN(mVignette);

        } else {
            mVignette = Float.NaN;
            mWhite = Float.NaN;
            mSharpen = Float.NaN;
            mSaturation = Float.NaN;
            mContrast = Float.NaN;
            mBrightness = Float.NaN;
        }
        // The panel starts with no feature selected: the bar is hidden, no radio button is checked
        // and apply-to-all is off.
        mRange.setVisibility(View.INVISIBLE);
        mBtnGroup.clearCheck();
        cbAllPart.setChecked(false);

        mStatus = reset;

        adjustUI();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnReset) {
            // There is nothing to reset until some parameter has been set.
            if (!mHasChanged) {
                return;
            }
            cbAllPart.setChecked(false);
            onResetDialog();
            return;
        } else {
            // Every other button, including fade, highlight and tone, reveals the seek bar.
            mRange.setVisibility(View.VISIBLE);
        }

        if (id == R.id.btn_brightness) {
            // The same repeat-tap rule as the color-matching path: a neutral value ignores the
            // tap, a fast second tap clears it, a slow one only restarts the timer.
            if (mStatus == brightness) {
                if (Float.isNaN(mBrightness) || mBrightness == 0) {
                    return;
                }

                if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                    mBrightness = Float.NaN;
                    onConfigChange(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_brightness));
                } else {
                    mLastTime = System.currentTimeMillis();
                    return;
                }
            }
            mLastTime = System.currentTimeMillis();

            mStatus = brightness;
            mRange.setDefaultValue(50);
            // Same -1..1 to bar mapping as the color-matching path, with NaN sending the bar to
            // the middle.
            float progress = mRange.getMax() * ((mBrightness - (-1)) / 2f);
            if (Float.isNaN(progress)) {
                progress = mRange.getMax() / 2f;
                mRange.setChangedByHand(false);
            } else {
                mRange.setChangedByHand(true);
            }

            mRange.setProgress((int) progress);
        } else if (id == R.id.btn_contrast) {
            if (mStatus == contrast) {
                if (Float.isNaN(mContrast) || mContrast == 1) {
                    return;
                }

                if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                    mContrast = Float.NaN;
                    onConfigChange(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_contrast));
                } else {
                    mLastTime = System.currentTimeMillis();
                    return;
                }
            }

            mLastTime = System.currentTimeMillis();

            mStatus = contrast;
            mRange.setDefaultValue(25);
            if (Float.isNaN(mContrast)) {
                mRange.setChangedByHand(false);
                mRange.setProgress((int) (mRange.getMax() * (1f / 4)));
            } else{
                mRange.setChangedByHand(true);
                mRange.setProgress((int) (mRange.getMax() * (mContrast / 4)));
            }
        } else if (id == R.id.btn_fade) {
            // setFeaturesValue has no branch for fade or highlight, so bar changes made while one
            // is selected update no field and are labelled as brightness.
            mStatus = fade;

        } else if (id == R.id.btn_hightlight) {
            mStatus = highlight;


        } else if (id == R.id.btn_saturation) {
            // 饱和度
            if (mStatus == saturation) {
                if (Float.isNaN(mSaturation) || mSaturation == 1) {
                    return;
                }

                if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                    mSaturation = Float.NaN;
                    onConfigChange(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_saturation));
                } else {
                    mLastTime = System.currentTimeMillis();
                    return;
                }
            }
            mLastTime = System.currentTimeMillis();

            mStatus = saturation;
            mRange.setDefaultValue(50);
            if (Float.isNaN(mSaturation)) {
                mRange.setChangedByHand(false);
                mRange.setProgress((int) (mRange.getMax() * (1 / 2f)));
            } else{
                mRange.setChangedByHand(true);
                mRange.setProgress((int) (mRange.getMax() * (mSaturation / 2f)));
            }

        } else if (id == R.id.btn_sharpen) {
            // 锐化
            if (mStatus == sharpen) {
                if (Float.isNaN(mSharpen) || mSharpen == 0) {
                    return;
                }

                if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                    mSharpen = Float.NaN;
                    onConfigChange(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_sharpness));
                } else {
                    mLastTime = System.currentTimeMillis();
                    return;
                }
            }
            mLastTime = System.currentTimeMillis();

            mStatus = sharpen;
            mRange.setDefaultValue(0);
            if (Float.isNaN(mSharpen)) {
                mRange.setChangedByHand(false);
            } else{
                mRange.setChangedByHand(true);
            }

            mRange.setProgress((int) (mRange.getMax() * mSharpen));
        } else if (id == R.id.btn_temperature) {
            // 白平衡
            if (mStatus == temperature) {
                if (Float.isNaN(mWhite) || mWhite == 0) {
                    return;
                }

                if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                    mWhite = Float.NaN;
                    onConfigChange(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_white_balance));
                } else {
                    mLastTime = System.currentTimeMillis();
                    return;
                }
            }
            mLastTime = System.currentTimeMillis();

            mStatus = temperature;
            mRange.setDefaultValue(0);
            if(Float.isNaN(mWhite)){
                mRange.setChangedByHand(false);
            }else{
                mRange.setChangedByHand(true);
            }
            mRange.setProgress((int) (mRange.getMax() * mWhite));
        } else if (id == R.id.btn_tone) {
            // Tone, like fade and highlight, only changes mStatus.
            mStatus = tone;
        } else if (id == R.id.btn_vignette) {
            // 暗角
            if (mStatus == vignette) {
                if (Float.isNaN(mVignette) || mVignette == 0) {
                    return;
                }

                if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                    vignettId = -1;
                    mVignette = Float.NaN;
                    onConfigChange(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_vignette));
                } else {
                    mLastTime = System.currentTimeMillis();
                    return;
                }
            }
            mLastTime = System.currentTimeMillis();
            mStatus = vignette;
            mRange.setDefaultValue(0);
            if(-1!=vignettId){
                mRange.setChangedByHand(true);
            }else{
                mRange.setChangedByHand(false);
            }
            mRange.setProgress((int) (mRange.getMax() * mVignette));
        }
    }

    /**
     * Saves first, so the filter config already holds the new fields when onProgressChanged runs.
     * The argument is passed on unchanged: a fraction from the controls, NaN for a cleared
     * feature, or 0 after a reset or restore.
     */
    private void onConfigChange(float progress) {
        onTempSave();
        hasChange = true;
        adjustUI();
        mHasChanged = true;
        mIMediaFilter.onProgressChanged(progress);

    }

    /**
     * Shows the marker icon beside each feature whose value is set and not neutral; the fade,
     * highlight and tone icons are not touched here.
     */
    private void adjustUI() {
        if (Float.isNaN(mBrightness) || mBrightness == 0) {
            mIvBrightness.setVisibility(View.INVISIBLE);
        } else {
            mIvBrightness.setVisibility(View.VISIBLE);
        }

        if (Float.isNaN(mContrast) || mContrast == 1) {
            mIvContrast.setVisibility(View.INVISIBLE);
        } else {
            mIvContrast.setVisibility(View.VISIBLE);
        }

        if (Float.isNaN(mSaturation) || mSaturation == 1) {
            mIvSaturation.setVisibility(View.INVISIBLE);
        } else {
            mIvSaturation.setVisibility(View.VISIBLE);
        }
        if (Float.isNaN(mSharpen) || mSharpen == 0) {
            mIvSharpen.setVisibility(View.INVISIBLE);
        } else {
            mIvSharpen.setVisibility(View.VISIBLE);
        }
        if (Float.isNaN(mWhite) || mWhite == 0) {
            mIvTemperature.setVisibility(View.INVISIBLE);
        } else {
            mIvTemperature.setVisibility(View.VISIBLE);
        }
        if (Float.isNaN(mVignette) || mVignette == 0) {
            mIvVignette.setVisibility(View.INVISIBLE);
        } else {
            mIvVignette.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the host on confirm; saves the current fields and reports whether the change
     * should apply to all parts.
     */
    public boolean onSure() {
        onTempSave();
        return cbAllPart.isChecked();
    }

    /**
     * Ends a drag or a compare: the fields are saved first, then the filter is told the tracking
     * stopped.
     */
    private void onStopTouch() {
        onTempSave();
        mIMediaFilter.onStopTrackingTouch();
    }

    /**
     * 保存当前数据结果
     */
    private void onTempSave() {
        // When the filter has no config, the fields are not saved anywhere.
        IMediaParamImp param = mIMediaFilter.getFilterConfig();
        if (param != null) {
            param.setBrightness(mBrightness);
            param.setContrast(mContrast);
            param.setSaturation(mSaturation);
            param.setSharpen(mSharpen);
            param.setWhite(mWhite);
            param.setVignette(mVignette);
            param.setVignetteId(vignettId);
        }

    }

    /**
     * Clears every parameter, re-selects the active feature so the bar shows its default, then
     * pushes the cleared state to the filter.
     */
    private void onResetImp() {
        mBrightness = Float.NaN;
        mContrast = Float.NaN;
        mSaturation = Float.NaN;
        mSharpen = Float.NaN;
        mVignette = Float.NaN;
        mWhite = Float.NaN;
        vignettId = -1;

        initValue();

        onConfigChange(0);
    }

    /**
     * Setting mStatus to reset before calling onClick makes the call act as a fresh selection
     * rather than a repeat tap. The bar is repositioned from the current fields without clearing
     * anything, and setChecked keeps the radio button in step. With no parameter feature selected
     * it does nothing.
     */
    private void initValue() {
        if (mStatus == brightness) {
            mStatus = reset;
            onClick(mBtnBrightness);
            mBtnBrightness.setChecked(true);
        } else if (mStatus == contrast) {
            mStatus = reset;
            onClick(mBtnContrast);
            mBtnContrast.setChecked(true);
        } else if (mStatus == saturation) {
            mStatus = reset;
            onClick(mBtnSaturation);
            mBtnSaturation.setChecked(true);
        } else if (mStatus == sharpen) {
            mStatus = reset;
            onClick(mBtnSharpen);
            mBtnSharpen.setChecked(true);
        } else if (mStatus == temperature) {
            mStatus = reset;
            onClick(mBtnTemperature);
            mBtnTemperature.setChecked(true);
        } else if (mStatus == vignette) {
            mStatus = reset;
            onClick(mBtnVignette);
            mBtnVignette.setChecked(true);
        }

    }

    /**
     * Cancel only re-syncs the bar with the fields; confirm clears all parameters.
     */
    private void onResetDialog() {
        String message = getString(R.string.toning_reset_msg);
        SysAlertDialog.showAlertDialog(getContext(), "", message, getString(R.string.cancel), (dialog, which) -> {
            initValue();
        }, getString(R.string.sure), (dialog, which) -> {
            onResetImp();
            // Set after onResetImp because its onConfigChange call sets the flag back to true;
            // reset and compare stay disabled until something is set again.
            mHasChanged = false;
        });
    }


    public void setEnableApplyToAll(boolean enableApplyToAll) {
        this.enableApplyToAll = enableApplyToAll;
    }

    public void setIMediaFilter(IMediaFilter iMediaFilter) {
        mIMediaFilter = iMediaFilter;
    }

    /**
     * Reads enableApplyToAll and mListener once, so both must be set before onCreateView.
     */
    private void initView() {

        cbAllPart = $(R.id.cbToningAll);
        if (enableApplyToAll) {
            $(R.id.line).setVisibility(View.VISIBLE);
            cbAllPart.setVisibility(View.VISIBLE);
        }

        mTvProgress = $(R.id.tv_progress);
        mTvReset = $(R.id.btnReset);
        mRange =  $(R.id.sbar_range);
        mRange.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // nLastProgres starts at 0 and is compared with each new progress to choose immediate
            // or delayed delivery.
            int nLastProgres = 0;
            int textid = R.string.filter_config_brightness;
            float value = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // 移除当前的调节数据操作
                    mHandler.removeMessages(MSG_CONFIG);
                    Message message = mHandler.obtainMessage(MSG_CONFIG, progress, seekBar.getMax());
                    // A distance of more than 8 from nLastProgres is applied at once; smaller ones
                    // wait 100 ms. Each change first removes any pending message, so only the
                    // latest queued position is applied.
                    if(Math.abs(nLastProgres-progress)>8){
                        message.sendToTarget();
                    }else{
                        mHandler.sendMessageDelayed(message, 100);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A drag always marks the bar as changed by hand, and the queued change is dropped
                // so it cannot land after the drag begins.
                mRange.setChangedByHand(true);
                // 移除当前的调节数据操作
                mHandler.removeMessages(MSG_CONFIG);

                // setFeaturesValue stores the current bar position into the selected field. The
                // value passed on is this listener's field, last set when the previous drag ended.
                textid = setFeaturesValue(seekBar.getProgress() * 1.0f / seekBar.getMax());
                mIMediaFilter.onStartTrackingTouch(textid, value);

                mTvProgress.setVisibility(View.VISIBLE);
                mTvProgress.setText(getText(textid) + " " + decimalFormat.format(value));

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 移除当前的调节数据操作
                mHandler.removeMessages(MSG_CONFIG);

                // The final position is written straight into the field instead of going through
                // the handler, then onStopTouch saves it and notifies the filter.
                value = seekBar.getProgress() * 1.0f / seekBar.getMax();
                textid = setFeaturesValue(value);
                onStopTouch();
                mTvProgress.setVisibility(View.INVISIBLE);
            }
        });
        mIvBrightness = $(R.id.iv_brightness);
        mIvContrast = $(R.id.iv_contrast);
        mIvFade = $(R.id.iv_fade);
        mIvHighlight = $(R.id.iv_hightlight);
        mIvSaturation = $(R.id.iv_saturation);
        mIvSharpen = $(R.id.iv_sharpen);
        mIvTemperature = $(R.id.iv_temperature);
        mIvTone = $(R.id.iv_tone);
        mIvVignette = $(R.id.iv_vignette);
        mBtnGroup = $(R.id.btn_radio_group);
        mBtnBrightness = $(R.id.btn_brightness);
        mBtnContrast = $(R.id.btn_contrast);
        mBtnFade = $(R.id.btn_fade);
        mBtnHighlight = $(R.id.btn_hightlight);
        mBtnSaturation = $(R.id.btn_saturation);
        mBtnSharpen = $(R.id.btn_sharpen);
        mBtnTemperature = $(R.id.btn_temperature);
        mBtnTone = $(R.id.btn_tone);
        mBtnVignette = $(R.id.btn_vignette);
        // Press-and-hold compare: down swaps in a cleared state and up or cancel restores it.
        // Touches are always consumed and are ignored while nothing has changed.
        $(R.id.btnDiff).setOnTouchListener((v, event) -> {
            if (!mHasChanged)
                return true;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onDiffBegin();
                mTvProgress.setVisibility(View.VISIBLE);
                mTvProgress.setText(getText(R.string.toning_diff_msg));
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                onDiffEnd();
                mTvProgress.setVisibility(View.INVISIBLE);
            }
            return true;
        });

        mBtnBrightness.setOnClickListener(this);
        mBtnContrast.setOnClickListener(this);
        mBtnFade.setOnClickListener(this);
        mBtnHighlight.setOnClickListener(this);
        mBtnSaturation.setOnClickListener(this);
        mBtnSharpen.setOnClickListener(this);
        mBtnTemperature.setOnClickListener(this);
        mBtnTone.setOnClickListener(this);
        mBtnVignette.setOnClickListener(this);
        mTvReset.setOnClickListener(this);
        mLlBottomMenu = $(R.id.bottom_menu);

        if (null == mListener) {
            mLlBottomMenu.setVisibility(View.GONE);
        } else {
            mLlBottomMenu.setVisibility(View.VISIBLE);
            // Cancelling after a change asks for confirmation before reverting.
            $(R.id.ivCancel).setOnClickListener(v -> {
                if (hasChange) {
                    onShowAlert();
                } else {
                    mListener.onCancel();
                }
            });
            $(R.id.ivSure).setOnClickListener(v -> {
                mListener.onSure();
            });
            ((TextView) $(R.id.tvBottomTitle)).setText(getString(R.string.toning));
        }

    }

    public void onShowAlert() {
        SysAlertDialog.createAlertDialog(mContext, mContext.getString(R.string.dialog_tips), mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel), (dialog, which) -> {

                }, mContext.getString(R.string.sure), (dialog, which) -> {
                    // Restores the values captured by setOld, or clears everything when there were
                    // none, then re-syncs the bar, pushes the state and notifies the listener.
                    if(mOld!=null) {
                        mBrightness = mOld.getBrightness();
                        mContrast = mOld.getContrast();
                        mSaturation = mOld.getSaturation();
                        mSharpen = mOld.getSharpen();
                        mVignette = mOld.getVignette();
                        mWhite = mOld.getWhite();
                        vignettId = mOld.getVignetteId();

                        initValue();
                        onConfigChange(0);
                    }else{
                        onResetImp();
                    }
                    mListener.onCancel();

                    dialog.dismiss();
                }, false, null
        ).show();
    }

    /**
     * Maps a 0..1 fraction into the selected parameter and returns its label: brightness is
     * value*2-1 (0.25 gives -0.5), contrast value*4, saturation value*2, and sharpen, white and
     * vignette the fraction itself. Other statuses change no field and return the brightness
     * label.
     */
    private int setFeaturesValue(float value) {
        if (mStatus == brightness) {
            mBrightness = (value * 2f - 1f);
            return R.string.filter_config_brightness;
        } else if (mStatus == contrast) {
            mContrast = (value * 4);
            return R.string.filter_config_contrast;

        } else if (mStatus == saturation) {
            mSaturation = (value * 2f);
            return R.string.filter_config_saturation;

        } else if (mStatus == sharpen) {
            mSharpen = value;
            return R.string.filter_config_sharpness;

        } else if (mStatus == temperature) {
            mWhite = value;
            return R.string.filter_config_white_balance;

        } else if (mStatus == vignette) {
            fixVignette(value);
            return R.string.filter_config_vignette;
        }
        return R.string.filter_config_brightness;
    }

    /**
     * A vignette in (0, 1] gets the fixed id; 0, negative values, values above 1 and NaN all fail
     * the test and give -1.
     */
    private void fixVignette(float value){
        mVignette = value;
        if(value>0 && value<=1.0f){
            vignettId = 65553;
        }else{
            vignettId = -1;
        }
    }

    private IMediaParamImp tmp = null;

    /**
     * Keeps what copy() returns from the live config so onDiffEnd can put it back after the
     * cleared state is shown.
     */
    public void onDiffBegin() {
        tmp = mIMediaFilter.getFilterConfig().copy();
        onResetImp();
    }

    /**
     * Restores the fields from tmp, re-syncs the bar and icons, then saves and notifies the
     * filter; with no tmp the fields stay cleared.
     */
    public void onDiffEnd() {
        if (tmp != null) {
            mBrightness = tmp.getBrightness();
            mContrast = tmp.getContrast();
            mSaturation = tmp.getSaturation();
            mSharpen = tmp.getSharpen();
            mVignette = tmp.getVignette();
            mWhite = tmp.getWhite();
            vignettId = tmp.getVignetteId();
        }

        initValue();
        adjustUI();
        onStopTouch();
    }

    /**
     * Snapshot used to revert when the user confirms cancelling.
     */
    private IMediaParamImp mOld;
    public void setOld(IMediaParamImp filter) {
        // The undo handler's toning wins over the passed filter when present, and clearing
        // hasChange lets the next cancel close without confirmation.
        mOld = EditUndoHandler.getInstance(getContext()).getToning() != null ? EditUndoHandler.getInstance(getContext()).getToning() : filter;
        hasChange = false;
    }

    public void setListener(OnBackOrSureListener listener) {
        mListener = listener;
    }

}
