/*
 * Edits twelve tone adjustments for one target and pushes them live into an IMediaParamImp. Each
 * adjustment is held in a float field, where NaN means unset. Sliders turn progress into each
 * value's range through setFeaturesValue, and the xValue helpers turn values back into progress.
 * onConfigChange copies the fields into the parameter object through onSaveConfig and reapplies it
 * according to the edit mode. Mode 1 targets the scene's first media, mode 5 targets mPIPObject
 * and mode 7 targets a time-ranged FilterInfo. Phone layouts share one slider switched by radio
 * buttons, while pad layouts give each value its own slider.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.ui.ExtFilterSeekBar;
import com.pelvovik.utils.IMediaParamImp;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.helper.ToningHelper;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 滤镜调节
 */
public class ToningFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Names the value the shared slider edits and the branch setFeaturesValue takes. reset matches
     * no button, so statueValue sets it before calling onClick to skip the same-button double-tap
     * branch and force a slider refresh.
     */
    enum MenuStatue {
        reset,
        // 亮度
        brightness,
        // 对比度
        contrast,
        // 饱和度
        saturation,
        // 锐度
        sharpen,
        // 色温
        temperature,
        // 色调
        tint,
        // 暗角
        vignette,
        // 高光
        highlight,
        // 阴影
        shadow,
        // 颗粒度
        graininess,
        // 光感
        lightSensation,
        // 褪色
        fade
    }

    /**
     * Host activity, cast in onAttach. It supplies the edit mode, current scene, positions, undo
     * steps and callbacks, so it must be set before any value or view method runs.
     */
    private VideoHandlerListener mListener;

    private RadioButton mBtnBrightness, mBtnContrast, mBtnSaturation;

    private RadioButton mBtnSharpen, mBtnTemperature, mBtnVignette;
    private RadioButton mBtnTone;
    private RadioButton mBtnHighlight, mBtnShadow, mBtnGraininess, mBtnLightSensation, mBtnFade;

    /**
     * Phone-only slider reused for whichever value mStatus names; the xValue helpers move it on
     * each button switch and setFeaturesValue reads it on each drag.
     */
    private ExtFilterSeekBar mRange;
    /**
     * Per-button indicators on phones; adjustUI shows each one only while its value is set and
     * differs from the neutral value.
     */
    private ImageView mIvBrightness, mIvContrast, mIvSaturation;
    private ImageView mIvSharpen, mIvTemperature, mIvVignette;
    private ImageView mIvTint;
    private ImageView mIvHighlight, mIvShadow, mIvGraininess, mIvLightSensation, mIvFade;
    /**
     * mTvProgress shows the label and fraction while dragging, or a hint while comparing; mTvRest
     * is the reset control, a different view in the pad and phone layouts.
     */
    private TextView mTvProgress, mTvRest;
    /**
     * Formats the 0 to 1 slider fraction with two decimals for the phone label, so 0.5 shows as
     * 0.50.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Working copies of each adjustment, with NaN meaning unset or cleared. Brightness,
     * temperature, tint and light sensation span -1 to 1, contrast spans 0 to 4 and saturation 0
     * to 2. The rest span 0 to 1.
     */
    private float mBrightness = Float.NaN, mContrast = Float.NaN, mSaturation = Float.NaN, mSharpen = Float.NaN, mTemperature = Float.NaN, mVignette = Float.NaN, mTint = Float.NaN, mHighlight = Float.NaN, mShadow = Float.NaN, mGraininess = Float.NaN, mLightSensation = Float.NaN, mFade = Float.NaN;
    /**
     * -1 means no vignette; fixVignette sets a fixed id for any vignette above 0 and up to 1, and
     * vignetteValue uses this id, not NaN, for the hand-changed state.
     */
    private int vignetteId = -1;
    /**
     * Value bound to the slider; each pad slider writes its own entry here before calling
     * setFeaturesValue.
     */
    private MenuStatue mStatus = MenuStatue.reset;
    /**
     * Snapshot taken in onDiffBegin so onDiffEnd can restore the values after the compare button
     * is released.
     */
    private IMediaParamImp mTemporary = null;

    /**
     * Milliseconds allowed between two taps on the already selected phone button for the second
     * tap to clear that value; measured against mLastTime.
     */
    private static final int TIMEOUT = 400;
    private long mLastTime = 0;

    /**
     * Filled lazily by initScene in edit mode 1 and cleared by switchScene and onBackPressed, so
     * the next use reads the current scene again.
     */
    private Scene mScene = null;// 记录当前操作的场景
    /**
     * Held by reference inside the media's VideoOb tag or the FilterInfo, so onSaveConfig writes
     * reach the edited target directly.
     */
    private IMediaParamImp mMediaParamImp = null;// 记录对应视频的特效滤镜数据
    /**
     * Time-ranged entry used in edit mode 7; created by init when absent, or supplied through
     * setFilterInfo or setFilterAndToninginfo.
     */
    private FilterInfo mFilterInfo;
    /**
     * Target for edit mode 5, set through setPIP; while null, mode 5 neither saves nor applies
     * anything.
     */
    private MediaObject mPIPObject;

    /**
     * Set by the first drag of a session so saveAdjustStep records at most one undo step per
     * showing; init clears it, and onSaveConfig passes its negation to updateFilter.
     */
    private boolean mIsChange = false;
    /**
     * True when init created a new FilterInfo; the next onSaveConfig adds it to the handler and
     * clears the flag.
     */
    private boolean mIsAdd = false;
    /**
     * Set after the first updateFilter call so an existing entry is updated only once per session;
     * onBackPressed clears it.
     */
    private boolean isRevise = false;

    /**
     * Argument key carrying the flag from newInstance to onAttach.
     */
    private final static String FILTERANDTONING = "filter_toning";
    /**
     * In edit mode 7, true means init reads parameters from the FilterInfo set beforehand instead
     * of creating a new entry.
     */
    private boolean mIsFilterAndToning = false;
    private TextView tv_adjust, tv_filter;
    /**
     * Receives the filter tab click with the current FilterInfo so the host can switch to filter
     * editing.
     */
    private FilterFragment.OnClickFASwitch mOnClickFASwitch;

    /**
     * Stores the flag in the fragment arguments, from which onAttach reads it back.
     */
    public static ToningFragment newInstance(boolean isFilterAndToning) {
        ToningFragment toningFragment = new ToningFragment();
        Bundle args = new Bundle();
        args.putBoolean(FILTERANDTONING, isFilterAndToning);
        toningFragment.setArguments(args);
        return toningFragment;
    }


    /**
     * The cast fails with a ClassCastException if the host does not implement
     * VideoHandlerListener; the flag defaults to false when the key is absent.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
        if (getArguments() != null)
            mIsFilterAndToning = getArguments().getBoolean(FILTERANDTONING, false);
    }

    /**
     * Inflates the pad or phone layout, wires it in initView and only then runs init, which needs
     * the phone slider, buttons and indicators to load and select values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad)
            mRoot = inflater.inflate(R.layout.fragment_pad_edit_toning, container,
                    false);
        else
            mRoot = inflater.inflate(R.layout.fragment_edit_toning, container,
                    false);
        // Confirming runs the same finish path as the back key, including the apply-to-all pass.
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        ((TextView) $(R.id.tvTitle)).setVisibility(View.GONE);
        // initView must run before init, because init calls adjustUI and statueValue, which use
        // the views bound here.
        initView();
        init();

        // The adjust and filter tab switch exists only in the phone layout.
        if (!isPad)
            initFABtn();
        return mRoot;
    }

    /**
     * Hooks the filter tab: it passes the current FilterInfo to mOnClickFASwitch when one is
     * registered, then drops the reference so the next session starts without an entry.
     */
    private void initFABtn() {
        tv_adjust = (TextView) $(R.id.tv_adjust);

        tv_filter = (TextView) $(R.id.tv_filter);
        tv_filter.setOnClickListener(v -> {
            if (mOnClickFASwitch != null)
                mOnClickFASwitch.onFilter(mFilterInfo);

            // Cleared even when no callback is registered.
            mFilterInfo = null;
        });

    }

    /**
     * 初始化参数
     */
    private void init() {
        // Runs on creation and on every showing. It clears the session flags, binds the parameter
        // object for the edit mode and loads it into the fields. It then refreshes the indicators,
        // selects brightness and applies the values once through onConfigChange.
        mIsAdd = false;
        mIsChange = false;
        // Mode 1 binds the scene once; the cached scene is kept until switchScene or onBackPressed
        // clears it.
        if (mListener.getParamHandler().getEditMode() == 1) {
            if (mScene == null) {
                initScene();
            }
            if (!isPad) {// 手机版
                $(R.id.cbApplyAll).setVisibility(View.GONE);
            }
        } else if (mListener.getParamHandler().getEditMode() == 7) {
            // The apply-to-all box is hidden on phones in each handled mode.
            if (!isPad) {// 手机版
                $(R.id.cbApplyAll).setVisibility(View.GONE);
            }
            // Without the flag, a missing FilterInfo causes a new entry to be built here. With the
            // flag, mFilterInfo must already be set, because its parameters are read without a
            // null check.
            if (!mIsFilterAndToning) {
                if (mFilterInfo == null) {
                    if (mFilterInfo == null) {
                        mMediaParamImp = new IMediaParamImp();
                        // The new entry starts at the current position and ends 3000 later,
                        // clipped to the duration. Position 1000 with duration 10000 gives 1000 to
                        // 4000, and position 8000 gives 8000 to 10000.
                        int min = mListener.getCurrentPosition();
                        int max = min + 3000 > mListener.getDuration() ? mListener.getDuration() : min + 3000;
                        mFilterInfo = new FilterInfo(mMediaParamImp, min, max);
                        // The onConfigChange call at the end of init triggers onSaveConfig, which
                        // then adds this entry to the handler.
                        mIsAdd = true;
                    }
                } else {
                    mMediaParamImp = mFilterInfo.getMediaParamImp();
                }
            } else {
                mMediaParamImp = mFilterInfo.getMediaParamImp();
            }
        } else if (mListener.getParamHandler().getEditMode() == 5) {
            // Binds mMediaParamImp through mPIPObject's tag, or leaves it unchanged when setPIP
            // has supplied no object.
            initPIP();

            if (!isPad) {// 手机版
                $(R.id.cbApplyAll).setVisibility(View.GONE);
            }
        }

        // With a null parameter object the fields keep the values they already held.
        initValue(mMediaParamImp);
        adjustUI();

        // Every showing starts on brightness; statueValue turns this into a button click that
        // moves the shared slider.
        mStatus = MenuStatue.brightness;
        statueValue();

        // Applies the loaded values at once, which also adds a FilterInfo that was just created.
        onConfigChange();
    }

    /**
     * Wires the compare button and reset control, then the layout-specific sliders; on phones it
     * also spaces the button row.
     */
    private void initView() {
        // Holding the button shows the media without toning, and releasing restores the values.
        // Returning true consumes the events so the whole touch sequence stays with this listener.
        $(R.id.btnContrast).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onDiffBegin();
                if (mTvProgress != null) {
                    mTvProgress.setVisibility(View.VISIBLE);
                    mTvProgress.setText(getText(R.string.toning_diff_msg));
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Cancel is treated like up, so an interrupted press still restores the values.
                onDiffEnd();
                if (mTvProgress != null) {
                    mTvProgress.setVisibility(View.INVISIBLE);
                }
            }
            return true;
        });

        // Pad layouts have a dedicated reset button, while phones reuse the btnApplyAll view as
        // reset with an icon and label.
        if (isPad) {
            mTvRest = (TextView) $(R.id.btnRest);
            initPad();
        } else {
            mTvRest = (TextView) $(R.id.btnApplyAll);
            mTvRest.setVisibility(View.VISIBLE);
            // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
            // set first.
            Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_phone_reset, null);
            if (drawable != null)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvRest.setCompoundDrawables(drawable, null, null, null);
            mTvRest.setText(getResources().getString(R.string.reset));
            initMobile();
            // Phone-only spacing of the buttons and their indicators.
            menuEdit();
        }

        // Both layouts clear every value through onReset.
        mTvRest.setOnClickListener(v -> onReset());
    }

    /**
     * Binds the phone views and one slider listener that writes to whichever value mStatus
     * selects, then routes all twelve buttons to onClick.
     */
    private void initMobile() {
        mTvProgress = (TextView) $(R.id.tv_progress);
        mRange = (ExtFilterSeekBar) $(R.id.sbar_range);

        mIvBrightness = (ImageView) $(R.id.iv_brightness);
        mIvContrast = (ImageView) $(R.id.iv_contrast);
        mIvSaturation = (ImageView) $(R.id.iv_saturation);

        mIvSharpen = (ImageView) $(R.id.iv_sharpen);
        mIvTemperature = (ImageView) $(R.id.iv_temperature);
        mIvVignette = (ImageView) $(R.id.iv_vignette);

        mIvTint = (ImageView) $(R.id.iv_tint);
        mIvHighlight = (ImageView) $(R.id.iv_hightlight);
        mIvShadow = (ImageView) $(R.id.iv_shadow);

        mIvGraininess = (ImageView) $(R.id.iv_graininess);
        mIvLightSensation = (ImageView) $(R.id.iv_light_sensation);
        mIvFade = (ImageView) $(R.id.iv_fade);

        mBtnBrightness = (RadioButton) $(R.id.btn_brightness);
        mBtnContrast = (RadioButton) $(R.id.btn_contrast);
        mBtnSaturation = (RadioButton) $(R.id.btn_saturation);

        mBtnSharpen = (RadioButton) $(R.id.btn_sharpen);
        mBtnTemperature = (RadioButton) $(R.id.btn_temperature);
        mBtnVignette = (RadioButton) $(R.id.btn_vignette);

        mBtnTone = (RadioButton) $(R.id.btn_tint);
        mBtnHighlight = (RadioButton) $(R.id.btn_hightlight);
        mBtnShadow = (RadioButton) $(R.id.btn_shadow);

        mBtnGraininess = (RadioButton) $(R.id.btn_graininess);
        mBtnLightSensation = (RadioButton) $(R.id.btn_light_sensation);
        mBtnFade = (RadioButton) $(R.id.btn_fade);

        // textId and value persist across callbacks and change only on touch-driven steps. Any
        // label drawn after a programmatic setProgress therefore uses the last stored pair.
        mRange.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int textId = R.string.filter_config_brightness;
            float value = 0.0f;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress becomes a 0 to 1 fraction. With a max of 100, progress 75 gives 0.75,
                // which setFeaturesValue stores as brightness 0.5 or contrast 3.0.
                value = seekBar.getProgress() * 1.0f / seekBar.getMax();
                textId = setFeaturesValue(value);
                mTvProgress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Records the undo step before this drag changes any value.
                saveAdjustStep();
                mRange.setChangedByHand(true);
                textId = setFeaturesValue(seekBar.getProgress() * 1.0f / seekBar.getMax());
                mTvProgress.setVisibility(View.VISIBLE);
                mTvProgress.setText(String.format("%s%s", getText(textId).toString(), decimalFormat.format(value)));
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags write values; the xValue helpers call setProgress on every
                // button switch, and those calls must not write back into the fields.
                if (fromUser) {
                    value = progress * 1.0f / seekBar.getMax();
                    textId = setFeaturesValue(value);
                    // Applies each drag step live.
                    onConfigChange();
                }
                mTvProgress.setText(String.format("%s", getText(textId).toString() + decimalFormat.format(value)));

            }
        });

        mBtnBrightness.setOnClickListener(this);
        mBtnContrast.setOnClickListener(this);
        mBtnSaturation.setOnClickListener(this);

        mBtnSharpen.setOnClickListener(this);
        mBtnTemperature.setOnClickListener(this);
        mBtnVignette.setOnClickListener(this);

        mBtnTone.setOnClickListener(this);

        mBtnHighlight.setOnClickListener(this);
        mBtnShadow.setOnClickListener(this);
        mBtnGraininess.setOnClickListener(this);
        mBtnLightSensation.setOnClickListener(this);
        mBtnFade.setOnClickListener(this);
    }

    /**
     * Names the entry once: the prompt text followed by the handler's toning filter count. An
     * existing name is left untouched, and nothing happens without an entry.
     */
    private void setToningName() {
        if (mFilterInfo != null) {
            if (TextUtils.isEmpty(mFilterInfo.getToningNmae())) {
                mFilterInfo.setToningNmae(getResources().getString(R.string.prompt_adjust_toning) + mListener.getParamHandler().getToningFilterSize());
            }
        }
    }

    /**
     * Pad-only sliders, one per value, each with a label that shows its raw progress.
     */
    private ExtFilterSeekBar sbar_config_brightness;
    private ExtFilterSeekBar sbar_config_contrast;
    private ExtFilterSeekBar sbar_config_saturation;

    private ExtFilterSeekBar sbar_config_sharpness;
    private ExtFilterSeekBar sbar_config_temperature;
    private ExtFilterSeekBar sbar_config_vignette;

    private ExtFilterSeekBar sbar_config_tone;
    private ExtFilterSeekBar sbar_config_highlight;
    private ExtFilterSeekBar sbar_style_shadow;

    private ExtFilterSeekBar sbar_config_graininess;
    private ExtFilterSeekBar sbar_config_light_sensation;
    private ExtFilterSeekBar sbar_config_fade;

    private TextView tv_config_brightness, tv_config_contrast,
            tv_config_saturation, tv_config_sharpness, tv_config_temperature,
            tv_config_tone, tv_config_vignette;

    private TextView tv_config_highlight, tv_config_shadow, tv_config_graininess,
            tv_config_light_sensation, tv_config_fade;
    /**
     * Set in onCreateView from the UI config. It chooses the pad layout and makes adjustUI and
     * statueValue return at once.
     */
    private boolean isPad = false;

    /**
     * 初始化pad布局
     */
    private void initPad() {
        // Every pad slider follows one pattern. On start it saves the undo step and claims
        // mStatus. On user changes it claims mStatus again, then stores and applies the fraction.
        // On any change it mirrors the progress in its label.
        sbar_config_brightness = (ExtFilterSeekBar) $(R.id.sbar_config_brightness);
        sbar_config_brightness
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // This relies on mStatus having been set by this slider's
                        // onStartTrackingTouch.
                        float val = seekBar.getProgress() * 1.0f
                                / seekBar.getMax();
                        setFeaturesValue(val);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // The undo step is saved before this drag changes any value.
                        saveAdjustStep();
                        mStatus = MenuStatue.brightness;
                        sbar_config_brightness.setChangedByHand(true);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        if (fromUser) {
                            // Claimed again on each user step, so setFeaturesValue writes
                            // brightness even if another slider changed mStatus meanwhile.
                            mStatus = MenuStatue.brightness;
                            float val = progress * 1.0f / seekBar.getMax();
                            setFeaturesValue(val);
                            onConfigChange();
                        }
                        // Shows the raw progress, such as 75, not the mapped value.
                        tv_config_brightness.setText(String.format("%s", progress));
                    }
                });

        // Contrast slider: the fraction is multiplied by 4, so neutral contrast 1 sits at a
        // quarter of the range.
        sbar_config_contrast = (ExtFilterSeekBar) $(R.id.sbar_config_contrast);
        sbar_config_contrast
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        float val = seekBar.getProgress() * 1.0f
                                / seekBar.getMax();
                        setFeaturesValue(val);

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        saveAdjustStep();
                        mStatus = MenuStatue.contrast;
                        sbar_config_contrast.setChangedByHand(true);

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        if (fromUser) {
                            mStatus = MenuStatue.contrast;

                            float val = progress * 1.0f / seekBar.getMax();
                            setFeaturesValue(val);
                            onConfigChange();
                        }
                        tv_config_contrast.setText(String
                                .format("%s", progress));
                    }
                });

        // Saturation slider: the fraction is multiplied by 2, so neutral saturation 1 sits in the
        // middle.
        sbar_config_saturation = (ExtFilterSeekBar) $(R.id.sbar_config_saturation);
        sbar_config_saturation
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        float val = seekBar.getProgress() * 1.0f
                                / seekBar.getMax();
                        setFeaturesValue(val);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        saveAdjustStep();
                        mStatus = MenuStatue.saturation;
                        sbar_config_saturation.setChangedByHand(true);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        if (fromUser) {
                            mStatus = MenuStatue.saturation;

                            float val = progress * 1.0f / seekBar.getMax();
                            setFeaturesValue(val);
                            onConfigChange();
                        }
                        tv_config_saturation.setText(String
                                .format("%s", progress));
                    }
                });

        // Sharpness slider: the fraction is stored unchanged.
        sbar_config_sharpness = (ExtFilterSeekBar) $(R.id.sbar_config_sharpness);
        sbar_config_sharpness
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        float val = seekBar.getProgress() * 1.0f
                                / seekBar.getMax();
                        setFeaturesValue(val);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        saveAdjustStep();
                        mStatus = MenuStatue.sharpen;
                        sbar_config_sharpness.setChangedByHand(true);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        if (fromUser) {
                            mStatus = MenuStatue.sharpen;

                            float val = progress * 1.0f / seekBar.getMax();
                            setFeaturesValue(val);
                            onConfigChange();
                        }
                        tv_config_sharpness.setText(String.format("%s", progress));
                    }
                });

        // Temperature slider: the value is 2 * fraction - 1, so neutral 0 sits in the middle.
        sbar_config_temperature = (ExtFilterSeekBar) $(R.id.sbar_config_temperature);
        sbar_config_temperature
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        float val = seekBar.getProgress() * 1.0f
                                / seekBar.getMax();
                        setFeaturesValue(val);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        saveAdjustStep();
                        mStatus = MenuStatue.temperature;
                        sbar_config_temperature.setChangedByHand(true);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        if (fromUser) {
                            mStatus = MenuStatue.temperature;

                            float val = progress * 1.0f / seekBar.getMax();
                            setFeaturesValue(val);
                            onConfigChange();
                        }
                        tv_config_temperature.setText(String
                                .format("%s", progress));
                    }
                });

        // Tint slider, bound to the tone bar and label, using the same -1 to 1 mapping as
        // temperature.
        sbar_config_tone = (ExtFilterSeekBar) $(R.id.sbar_config_tone);
        sbar_config_tone.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float val = seekBar.getProgress() * 1.0f / seekBar.getMax();
                setFeaturesValue(val);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                saveAdjustStep();
                mStatus = MenuStatue.tint;
                sbar_config_tone.setChangedByHand(true);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    mStatus = MenuStatue.tint;

                    float val = progress * 1.0f / seekBar.getMax();
                    setFeaturesValue(val);
                    onConfigChange();
                }
                tv_config_tone.setText(String.format("%s", progress));
            }
        });

        // Vignette slider: fixVignette also sets or clears vignetteId from the fraction, so
        // dragging to 0 turns the id off.
        sbar_config_vignette = (ExtFilterSeekBar) $(R.id.sbar_config_vignette);
        sbar_config_vignette
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        float val = seekBar.getProgress() * 1.0f
                                / seekBar.getMax();
                        setFeaturesValue(val);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        saveAdjustStep();
                        mStatus = MenuStatue.vignette;
                        sbar_config_vignette.setChangedByHand(true);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        if (fromUser) {
                            mStatus = MenuStatue.vignette;

                            float val = progress * 1.0f / seekBar.getMax();
                            setFeaturesValue(val);
                            onConfigChange();
                        }
                        tv_config_vignette.setText(String
                                .format("%s", progress));
                    }
                });
        // Highlight slider: the fraction is stored unchanged.
        sbar_config_highlight = (ExtFilterSeekBar) $(R.id.sbar_config_highlight);
        sbar_config_highlight
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        float val = seekBar.getProgress() * 1.0f
                                / seekBar.getMax();
                        setFeaturesValue(val);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        saveAdjustStep();
                        mStatus = MenuStatue.highlight;
                        sbar_config_highlight.setChangedByHand(true);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        if (fromUser) {
                            mStatus = MenuStatue.highlight;

                            float val = progress * 1.0f / seekBar.getMax();
                            setFeaturesValue(val);
                            onConfigChange();
                        }
                        tv_config_highlight.setText(String.format("%s", progress));
                    }
                });
        // Shadow slider: its label is the view with id tv_style_shadow.
        sbar_style_shadow = (ExtFilterSeekBar) $(R.id.sbar_style_shadow);
        sbar_style_shadow
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        float val = seekBar.getProgress() * 1.0f
                                / seekBar.getMax();
                        setFeaturesValue(val);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        saveAdjustStep();
                        mStatus = MenuStatue.shadow;
                        sbar_style_shadow.setChangedByHand(true);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        if (fromUser) {
                            mStatus = MenuStatue.shadow;

                            float val = progress * 1.0f / seekBar.getMax();
                            setFeaturesValue(val);
                            onConfigChange();
                        }
                        tv_config_shadow.setText(String.format("%s", progress));
                    }
                });
        // Graininess slider: the fraction is stored unchanged.
        sbar_config_graininess = (ExtFilterSeekBar) $(R.id.sbar_config_graininess);
        sbar_config_graininess
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        float val = seekBar.getProgress() * 1.0f
                                / seekBar.getMax();
                        setFeaturesValue(val);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        saveAdjustStep();
                        mStatus = MenuStatue.graininess;
                        sbar_config_graininess.setChangedByHand(true);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        if (fromUser) {
                            mStatus = MenuStatue.graininess;

                            float val = progress * 1.0f / seekBar.getMax();
                            setFeaturesValue(val);
                            onConfigChange();
                        }
                        tv_config_graininess.setText(String
                                .format("%s", progress));
                    }
                });
        // Light sensation slider, using the same -1 to 1 mapping as brightness.
        sbar_config_light_sensation = (ExtFilterSeekBar) $(R.id.sbar_config_light_sensation);
        sbar_config_light_sensation
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        float val = seekBar.getProgress() * 1.0f
                                / seekBar.getMax();
                        setFeaturesValue(val);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        saveAdjustStep();
                        mStatus = MenuStatue.lightSensation;
                        sbar_config_light_sensation.setChangedByHand(true);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        if (fromUser) {
                            mStatus = MenuStatue.lightSensation;

                            float val = progress * 1.0f / seekBar.getMax();
                            setFeaturesValue(val);
                            onConfigChange();
                        }
                        tv_config_light_sensation.setText(String
                                .format("%s", progress));
                    }
                });
        // Fade slider: the fraction is stored unchanged.
        sbar_config_fade = (ExtFilterSeekBar) $(R.id.sbar_config_fade);
        sbar_config_fade
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        float val = seekBar.getProgress() * 1.0f
                                / seekBar.getMax();
                        setFeaturesValue(val);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        saveAdjustStep();
                        mStatus = MenuStatue.fade;
                        sbar_config_fade.setChangedByHand(true);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        if (fromUser) {
                            mStatus = MenuStatue.fade;

                            float val = progress * 1.0f / seekBar.getMax();
                            setFeaturesValue(val);
                            onConfigChange();
                        }
                        tv_config_fade.setText(String.format("%s", progress));
                    }
                });
        // The labels are bound after the listeners; the listeners use them only inside callbacks,
        // which fire on later progress changes.
        tv_config_brightness = (TextView) $(R.id.tv_config_brightness);
        tv_config_contrast = (TextView) $(R.id.tv_config_contrast);
        tv_config_saturation = (TextView) $(R.id.tv_config_saturation);
        tv_config_sharpness = (TextView) $(R.id.tv_config_sharpness);
        tv_config_temperature = (TextView) $(R.id.tv_config_temperature);
        tv_config_tone = (TextView) $(R.id.tv_config_tone);
        tv_config_vignette = (TextView) $(R.id.tv_config_vignette);

        tv_config_highlight = (TextView) $(R.id.tv_config_highlight);
        tv_config_shadow = (TextView) $(R.id.tv_style_shadow);
        tv_config_graininess = (TextView) $(R.id.tv_config_graininess);
        tv_config_light_sensation = (TextView) $(R.id.tv_config_light_sensation);
        tv_config_fade = (TextView) $(R.id.tv_config_fade);

    }

    /**
     * Runs at the start of every drag. It names the entry, then records one undo step per session
     * for modes 1 and 5, where mode 5 needs an mPIPObject. Other modes only set the flag.
     */
    private void saveAdjustStep() {
        setToningName();
        // The flag is set before the mode checks, so the first drag in any mode uses up the
        // session's single step.
        if (!mIsChange) {
            mIsChange = true;
            if (mListener.getParamHandler().getEditMode() == 1) {
                mListener.getParamHandler().onSaveStep(
                        getString(R.string.prompt_adjust_toning), 1);
            } else if (mListener.getParamHandler().getEditMode() == 5) {
                if (mPIPObject == null) {
                    return;
                }
                mListener.getParamHandler().onSaveStep(
                        getString(R.string.prompt_adjust_toning), 5);
            }
        }
    }


    /**
     * Gives the phone buttons and their indicators matching left margins. The first item of each
     * row gets itemWidth and the rest get the margin from Utils.increaseDistance, so each
     * indicator keeps its button's offset.
     */
    private void menuEdit() {
        int paddSpace = CoreUtils.dip2px(getContext(), 50);
        int rootPadding = CoreUtils.dip2px(getContext(), 12);
        // itemWidth is twice the converted 12 padding.
        int itemWidth = rootPadding * 2;
        int marginRight = Utils.increaseDistance(12, paddSpace, itemWidth, rootPadding);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_brightness).getLayoutParams();
        layoutParams.setMargins(itemWidth, 0, 0, 0);
        $(R.id.btn_brightness).setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) $(R.id.btn_contrast).getLayoutParams();
        layoutParams2.setMargins(marginRight, 0, 0, 0);
        $(R.id.btn_contrast).setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) $(R.id.btn_saturation).getLayoutParams();
        layoutParams3.setMargins(marginRight, 0, 0, 0);
        $(R.id.btn_saturation).setLayoutParams(layoutParams3);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) $(R.id.btn_sharpen).getLayoutParams();
        layoutParams4.setMargins(marginRight, 0, 0, 0);
        $(R.id.btn_sharpen).setLayoutParams(layoutParams4);

        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) $(R.id.btn_temperature).getLayoutParams();
        layoutParams5.setMargins(marginRight, 0, 0, 0);
        $(R.id.btn_temperature).setLayoutParams(layoutParams5);

        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) $(R.id.btn_tint).getLayoutParams();
        layoutParams6.setMargins(marginRight, 0, 0, 0);
        $(R.id.btn_tint).setLayoutParams(layoutParams6);

        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) $(R.id.btn_vignette).getLayoutParams();
        layoutParams7.setMargins(marginRight, 0, 0, 0);
        $(R.id.btn_vignette).setLayoutParams(layoutParams7);

        LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams) $(R.id.btn_hightlight).getLayoutParams();
        layoutParams8.setMargins(marginRight, 0, 0, 0);
        $(R.id.btn_hightlight).setLayoutParams(layoutParams8);

        LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) $(R.id.btn_shadow).getLayoutParams();
        layoutParams9.setMargins(marginRight, 0, 0, 0);
        $(R.id.btn_shadow).setLayoutParams(layoutParams9);

        LinearLayout.LayoutParams layoutParams10 = (LinearLayout.LayoutParams) $(R.id.btn_graininess).getLayoutParams();
        layoutParams10.setMargins(marginRight, 0, 0, 0);
        $(R.id.btn_graininess).setLayoutParams(layoutParams10);

        LinearLayout.LayoutParams layoutParams11 = (LinearLayout.LayoutParams) $(R.id.btn_light_sensation).getLayoutParams();
        layoutParams11.setMargins(marginRight, 0, 0, 0);
        $(R.id.btn_light_sensation).setLayoutParams(layoutParams11);

        LinearLayout.LayoutParams layoutParams12 = (LinearLayout.LayoutParams) $(R.id.btn_fade).getLayoutParams();
        layoutParams12.setMargins(marginRight, 0, 0, 0);
        $(R.id.btn_fade).setLayoutParams(layoutParams12);


        LinearLayout.LayoutParams layoutParams13 = (LinearLayout.LayoutParams) $(R.id.iv_brightness).getLayoutParams();
        layoutParams13.setMargins(itemWidth, 0, 0, 0);
        $(R.id.iv_brightness).setLayoutParams(layoutParams13);

        LinearLayout.LayoutParams layoutParams14 = (LinearLayout.LayoutParams) $(R.id.iv_contrast).getLayoutParams();
        layoutParams14.setMargins(marginRight, 0, 0, 0);
        $(R.id.iv_contrast).setLayoutParams(layoutParams14);

        LinearLayout.LayoutParams layoutParams15 = (LinearLayout.LayoutParams) $(R.id.iv_saturation).getLayoutParams();
        layoutParams15.setMargins(marginRight, 0, 0, 0);
        $(R.id.iv_saturation).setLayoutParams(layoutParams15);

        LinearLayout.LayoutParams layoutParams16 = (LinearLayout.LayoutParams) $(R.id.iv_sharpen).getLayoutParams();
        layoutParams16.setMargins(marginRight, 0, 0, 0);
        $(R.id.iv_sharpen).setLayoutParams(layoutParams16);

        LinearLayout.LayoutParams layoutParams17 = (LinearLayout.LayoutParams) $(R.id.iv_temperature).getLayoutParams();
        layoutParams17.setMargins(marginRight, 0, 0, 0);
        $(R.id.iv_temperature).setLayoutParams(layoutParams17);

        LinearLayout.LayoutParams layoutParams18 = (LinearLayout.LayoutParams) $(R.id.iv_tint).getLayoutParams();
        layoutParams18.setMargins(marginRight, 0, 0, 0);
        $(R.id.iv_tint).setLayoutParams(layoutParams18);

        LinearLayout.LayoutParams layoutParams19 = (LinearLayout.LayoutParams) $(R.id.iv_vignette).getLayoutParams();
        layoutParams19.setMargins(marginRight, 0, 0, 0);
        $(R.id.iv_vignette).setLayoutParams(layoutParams19);

        LinearLayout.LayoutParams layoutParams20 = (LinearLayout.LayoutParams) $(R.id.iv_hightlight).getLayoutParams();
        layoutParams20.setMargins(marginRight, 0, 0, 0);
        $(R.id.iv_hightlight).setLayoutParams(layoutParams20);

        LinearLayout.LayoutParams layoutParams21 = (LinearLayout.LayoutParams) $(R.id.iv_shadow).getLayoutParams();
        layoutParams21.setMargins(marginRight, 0, 0, 0);
        $(R.id.iv_shadow).setLayoutParams(layoutParams21);

        LinearLayout.LayoutParams layoutParams22 = (LinearLayout.LayoutParams) $(R.id.iv_graininess).getLayoutParams();
        layoutParams22.setMargins(marginRight, 0, 0, 0);
        $(R.id.iv_graininess).setLayoutParams(layoutParams22);

        LinearLayout.LayoutParams layoutParams23 = (LinearLayout.LayoutParams) $(R.id.iv_light_sensation).getLayoutParams();
        layoutParams23.setMargins(marginRight, 0, 0, 0);
        $(R.id.iv_light_sensation).setLayoutParams(layoutParams23);

        LinearLayout.LayoutParams layoutParams24 = (LinearLayout.LayoutParams) $(R.id.iv_fade).getLayoutParams();
        layoutParams24.setMargins(marginRight, 0, 0, 0);
        $(R.id.iv_fade).setLayoutParams(layoutParams24);
    }

    /**
     * 根据类型，设置特效滤镜的参数
     *
     * @param val 0~1
     * @return 参数类型
     */
    private int setFeaturesValue(float val) {

        // Maps a 0 to 1 fraction into the range of the value named by mStatus and returns its
        // label id. Brightness, temperature, tint and light sensation use 2 * val - 1, so 0.25
        // gives -0.5. Contrast uses val * 4, so 0.25 gives 1. Saturation uses val * 2, and the
        // rest keep val. With mStatus reset nothing is stored and the brightness label is
        // returned.
        int res = R.string.filter_config_brightness;
        if (mStatus == MenuStatue.brightness) {
            mBrightness = 2 * val - 1;
            res = R.string.filter_config_brightness;
        } else if (mStatus == MenuStatue.contrast) {
            mContrast = val * 4;
            res = R.string.filter_config_contrast;
        } else if (mStatus == MenuStatue.saturation) {
            mSaturation = val * 2;
            res = R.string.filter_config_saturation;
        } else if (mStatus == MenuStatue.sharpen) {
            mSharpen = val;
            res = R.string.filter_config_sharpness;
        } else if (mStatus == MenuStatue.temperature) {
            mTemperature = 2 * val - 1;
            res = R.string.filter_config_temperature;
        } else if (mStatus == MenuStatue.tint) {
            mTint = 2 * val - 1;
            res = R.string.filter_config_tone;
        } else if (mStatus == MenuStatue.vignette) {
            // The vignette also has to update its id, so it goes through fixVignette.
            fixVignette(val);
            res = R.string.filter_config_vignette;
        } else if (mStatus == MenuStatue.highlight) {
            mHighlight = val;
            res = R.string.filter_config_highlight;
        } else if (mStatus == MenuStatue.shadow) {
            mShadow = val;
            // Shadow reuses the text-style shadow label.
            res = R.string.text_style_shadow;
        } else if (mStatus == MenuStatue.graininess) {
            mGraininess = val;
            res = R.string.filter_config_graininess;
        } else if (mStatus == MenuStatue.lightSensation) {
            mLightSensation = 2 * val - 1;
            res = R.string.filter_config_light_sensation;
        } else if (mStatus == MenuStatue.fade) {
            mFade = val;
            res = R.string.filter_config_fade;
        }

        return res;
    }

    /**
     * Any value above 0 and at most 1 enables the fixed id. Values of 0, NaN or out of range set
     * -1, so dragging to 0 disables the vignette.
     */
    private void fixVignette(float val) {
        mVignette = val;
        if (val > 0 && val <= 1) {
            // 暗角滤镜id
            vignetteId = 65553;
        } else {
            vignetteId = -1;
        }

    }

    /**
     * Pushes every field onto its pad slider and copies the resulting progress into the label.
     * Used after reset, after a compare and when data is recovered.
     */
    private void resetPadParamUI() {
        brightnessValue(sbar_config_brightness);
        tv_config_brightness.setText(Integer.toString(sbar_config_brightness
                .getProgress()));

        contrastValue(sbar_config_contrast);
        tv_config_contrast.setText(Integer.toString(sbar_config_contrast
                .getProgress()));

        saturationValue(sbar_config_saturation);
        tv_config_saturation.setText(Integer.toString(sbar_config_saturation
                .getProgress()));

        sharpenValue(sbar_config_sharpness);
        tv_config_sharpness.setText(Integer.toString(sbar_config_sharpness
                .getProgress()));

        temperatureValue(sbar_config_temperature);
        tv_config_temperature.setText(Integer.toString(sbar_config_temperature
                .getProgress()));

        tintValue(sbar_config_tone);
        tv_config_tone.setText(Integer.toString(sbar_config_tone.getProgress()));

        vignetteValue(sbar_config_vignette);
        tv_config_vignette.setText(Integer.toString(sbar_config_vignette
                .getProgress()));

        shadowValue(sbar_style_shadow);
        tv_config_shadow.setText(Integer.toString(sbar_style_shadow
                .getProgress()));

        highlightValue(sbar_config_highlight);
        tv_config_highlight.setText(Integer.toString(sbar_config_highlight
                .getProgress()));

        graininessValue(sbar_config_graininess);
        tv_config_graininess.setText(Integer.toString(sbar_config_graininess
                .getProgress()));

        lightSensationValue(sbar_config_light_sensation);
        tv_config_light_sensation
                .setText(Integer.toString(sbar_config_light_sensation
                        .getProgress()));

        fadeValue(sbar_config_fade);
        tv_config_fade.setText(Integer.toString(sbar_config_fade.getProgress()));
    }

    /**
     * Handles the phone buttons. Tapping another button switches mStatus, stamps the time and
     * moves mRange to that value. A second tap on the selected button within TIMEOUT clears the
     * value to NaN if it is not already neutral. A slower second tap only restamps the time.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_brightness) {
            if (mStatus == MenuStatue.brightness) {
                // Nothing to clear when brightness is unset or already neutral.
                if (Float.isNaN(mBrightness) || mBrightness == 0.0f) {
                    return;
                }
                // For example, switching at 0 ms and tapping at 300 ms clears the value. A tap at
                // 500 ms only restamps, and a further tap at 700 ms then clears.
                if (System.currentTimeMillis() - mLastTime >= TIMEOUT) {
                    mLastTime = System.currentTimeMillis();
                    return;
                }
                // Clearing applies straight through onConfigChange, without saveAdjustStep.
                mBrightness = Float.NaN;
                onConfigChange();
                onToastMsg(getString(R.string.toning_reset) + getString(R.string.filter_config_brightness));
            }
            // The time is restamped on every switch and clear, so the window always counts from
            // the last accepted tap.
            mLastTime = System.currentTimeMillis();
            mStatus = MenuStatue.brightness;

            // Moves the shared slider to the value, possibly just cleared; for brightness, NaN
            // lands on the midpoint.
            brightnessValue(mRange);
        } else if (id == R.id.btn_contrast) {
            if (mStatus == MenuStatue.contrast) {
                // Contrast and saturation are neutral at 1, not 0.
                if (Float.isNaN(mContrast) || mContrast == 1.0) {
                    return;
                }
                if (System.currentTimeMillis() - mLastTime >= TIMEOUT) {
                    mLastTime = System.currentTimeMillis();
                    return;
                }

                mContrast = Float.NaN;
                onConfigChange();
                onToastMsg(getString(R.string.toning_reset) + getString(R.string.filter_config_contrast));
            }
            mLastTime = System.currentTimeMillis();
            mStatus = MenuStatue.contrast;

            contrastValue(mRange);
        } else if (id == R.id.btn_saturation) {
            if (mStatus == MenuStatue.saturation) {
                if (Float.isNaN(mSaturation) || mSaturation == 1.0) {
                    return;
                }
                if (System.currentTimeMillis() - mLastTime >= TIMEOUT) {
                    mLastTime = System.currentTimeMillis();
                    return;
                }

                mSaturation = Float.NaN;
                onConfigChange();
                onToastMsg(getString(R.string.toning_reset) + getString(R.string.filter_config_saturation));
            }
            mLastTime = System.currentTimeMillis();
            mStatus = MenuStatue.saturation;

            saturationValue(mRange);
        } else if (id == R.id.btn_sharpen) {
            if (mStatus == MenuStatue.sharpen) {
                if (Float.isNaN(mSharpen) || mSharpen == 0.0f) {
                    return;
                }
                if (System.currentTimeMillis() - mLastTime >= TIMEOUT) {
                    mLastTime = System.currentTimeMillis();
                    return;
                }

                mSharpen = Float.NaN;
                onConfigChange();
                onToastMsg(getString(R.string.toning_reset) + getString(R.string.filter_config_sharpness));
            }
            mLastTime = System.currentTimeMillis();
            mStatus = MenuStatue.sharpen;

            sharpenValue(mRange);
        } else if (id == R.id.btn_temperature) {
            if (mStatus == MenuStatue.temperature) {
                if (Float.isNaN(mTemperature) || mTemperature == 0.0f) {
                    return;
                }
                if (System.currentTimeMillis() - mLastTime >= TIMEOUT) {
                    mLastTime = System.currentTimeMillis();
                    return;
                }
                mTemperature = Float.NaN;
                onConfigChange();
                onToastMsg(getString(R.string.toning_reset) + getString(R.string.filter_config_temperature));
            }
            mLastTime = System.currentTimeMillis();
            mStatus = MenuStatue.temperature;

            temperatureValue(mRange);

        } else if (id == R.id.btn_tint) {
            if (mStatus == MenuStatue.tint) {
                if (Float.isNaN(mTint) || mTint == 0.0f) {
                    return;
                }
                if (System.currentTimeMillis() - mLastTime >= TIMEOUT) {
                    mLastTime = System.currentTimeMillis();
                    return;
                }

                mTint = Float.NaN;
                onConfigChange();
                onToastMsg(getString(R.string.toning_reset) + getString(R.string.filter_config_tone));
            }
            mLastTime = System.currentTimeMillis();
            mStatus = MenuStatue.tint;

            tintValue(mRange);
        } else if (id == R.id.btn_vignette) {
            if (mStatus == MenuStatue.vignette) {
                // The vignette is checked by value here, while vignetteValue checks vignetteId.
                if (Float.isNaN(mVignette) || mVignette == 0.0f) {
                    return;
                }
                if (System.currentTimeMillis() - mLastTime >= TIMEOUT) {
                    mLastTime = System.currentTimeMillis();
                    return;
                }

                // The id is cleared together with the value so no vignette remains applied.
                vignetteId = -1;
                mVignette = Float.NaN;
                onConfigChange();
                onToastMsg(getString(R.string.toning_reset) + getString(R.string.filter_config_vignette));

            }
            mLastTime = System.currentTimeMillis();
            mStatus = MenuStatue.vignette;

            vignetteValue(mRange);
        } else if (id == R.id.btn_shadow) {
            if (mStatus == MenuStatue.shadow) {
                if (Float.isNaN(mShadow) || mShadow == 0.0f) {
                    return;
                }
                if (System.currentTimeMillis() - mLastTime >= TIMEOUT) {
                    mLastTime = System.currentTimeMillis();
                    return;
                }
                mShadow = Float.NaN;
                onConfigChange();
                onToastMsg(getString(R.string.toning_reset) + getString(R.string.text_style_shadow));
            }
            mLastTime = System.currentTimeMillis();
            mStatus = MenuStatue.shadow;

            shadowValue(mRange);
        } else if (id == R.id.btn_hightlight) {
            if (mStatus == MenuStatue.highlight) {
                if (Float.isNaN(mHighlight) || mHighlight == 0.0f) {
                    return;
                }
                if (System.currentTimeMillis() - mLastTime >= TIMEOUT) {
                    mLastTime = System.currentTimeMillis();
                    return;
                }

                mHighlight = Float.NaN;
                onConfigChange();
                onToastMsg(getString(R.string.toning_reset) + getString(R.string.filter_config_highlight));
            }
            mLastTime = System.currentTimeMillis();
            mStatus = MenuStatue.highlight;

            highlightValue(mRange);
        } else if (id == R.id.btn_graininess) {
            if (mStatus == MenuStatue.graininess) {
                if (Float.isNaN(mGraininess) || mGraininess == 0.0f) {
                    return;
                }
                if (System.currentTimeMillis() - mLastTime >= TIMEOUT) {
                    mLastTime = System.currentTimeMillis();
                    return;
                }

                mGraininess = Float.NaN;
                onConfigChange();
                onToastMsg(getString(R.string.toning_reset) + getString(R.string.filter_config_graininess));
            }
            mLastTime = System.currentTimeMillis();
            mStatus = MenuStatue.graininess;

            graininessValue(mRange);
        } else if (id == R.id.btn_light_sensation) {
            if (mStatus == MenuStatue.lightSensation) {
                if (Float.isNaN(mLightSensation) || mLightSensation == 0.0f) {
                    return;
                }
                if (System.currentTimeMillis() - mLastTime >= TIMEOUT) {
                    mLastTime = System.currentTimeMillis();
                    return;
                }

                mLightSensation = Float.NaN;
                onConfigChange();
                onToastMsg(getString(R.string.toning_reset) + getString(R.string.filter_config_light_sensation));
            }
            mLastTime = System.currentTimeMillis();
            mStatus = MenuStatue.lightSensation;

            lightSensationValue(mRange);
        } else if (id == R.id.btn_fade) {
            if (mStatus == MenuStatue.fade) {
                if (Float.isNaN(mFade) || mFade == 0.0f) {
                    return;
                }
                if (System.currentTimeMillis() - mLastTime >= TIMEOUT) {
                    mLastTime = System.currentTimeMillis();
                    return;
                }

                mFade = Float.NaN;
                onConfigChange();
                onToastMsg(getString(R.string.toning_reset) + getString(R.string.filter_config_fade));
            }
            mLastTime = System.currentTimeMillis();
            mStatus = MenuStatue.fade;

            fadeValue(mRange);
        }

    }

    /**
     * Clears every field, the id and the parameter object, redraws the sliders for the current
     * layout and applies the empty state.
     */
    private void onReset() {
        mBrightness = Float.NaN;
        mContrast = Float.NaN;
        mSaturation = Float.NaN;
        mSharpen = Float.NaN;
        mVignette = Float.NaN;
        mTemperature = Float.NaN;
        mTint = Float.NaN;
        mHighlight = Float.NaN;
        mShadow = Float.NaN;
        mGraininess = Float.NaN;
        mLightSensation = Float.NaN;
        mFade = Float.NaN;
        vignetteId = -1;
        // Guarded because no parameter object exists until a target has been bound.
        if (null != mMediaParamImp) {

            mMediaParamImp.reset();
        }
        if (isPad)
            resetPadParamUI();
        // On phones this re-selects the current value so mRange shows its neutral position; on
        // pads it returns at once.
        statueValue();

        onConfigChange();
    }

    /**
     * Writes the fields into the parameter object and reapplies it for the edit mode, then
     * refreshes the phone indicators. Mode 1 binds the scene lazily, and mode 5 returns early
     * without a target.
     */
    private void onConfigChange() {
        if (mListener.getParamHandler().getEditMode() == 1) {

            if (mScene == null) {
                initScene();
            }
            onSaveConfig();
            // Only the scene's first media is re-filtered, and Utils.backgroundBlur then runs on
            // the whole scene.
            changeFilter(mScene.getAllMedia().get(0));

            Utils.backgroundBlur(mScene);
        } else if (mListener.getParamHandler().getEditMode() == 7) {
            onSaveConfig();
            // In mode 7 rendering is left to the listener.
            mListener.onChangeEffectFilter();
        } else if (mListener.getParamHandler().getEditMode() == 5) {

            if (mPIPObject == null) {
                return;
            }
            onSaveConfig();
            changeFilter(mPIPObject);
        }
        adjustUI();
    }

    /**
     * The first call of a session either adds a new FilterInfo or calls updateFilter once for an
     * existing entry. Every call then copies all fields into the parameter object, NaN included.
     */
    private void onSaveConfig() {
        if (mIsAdd) {
            mIsAdd = false;
            mListener.getParamHandler().addFilterInfo(mFilterInfo, true);
            // On pads the new entry is also selected by its id.
            if (isPad)
                mListener.onEditSelectData(mFilterInfo.getId());
        } else if (!isRevise) {
            isRevise = true;
            // The second argument is true while no undo step has been recorded this session.
            mListener.getParamHandler().updateFilter(mFilterInfo,
                    !mIsChange);
        }

        if (mMediaParamImp != null) {
            mMediaParamImp.setBrightness(mBrightness);
            mMediaParamImp.setContrast(mContrast);
            mMediaParamImp.setSaturation(mSaturation);
            mMediaParamImp.setSharpen(mSharpen);
            mMediaParamImp.setTemperature(mTemperature);
            mMediaParamImp.setTintValue(mTint);
            mMediaParamImp.setHighlightsValue(mHighlight);
            mMediaParamImp.setShadowsValue(mShadow);
            mMediaParamImp.setGraininess(mGraininess);
            mMediaParamImp.setLightSensation(mLightSensation);
            mMediaParamImp.setFade(mFade);
            mMediaParamImp.setVignette(mVignette);
            mMediaParamImp.setVignetteId(vignetteId);
        }
    }

    /**
     * Binds mMediaParamImp to the current scene's first media. An existing VideoOb tag is reused
     * and given a new parameter object if it lacks one. Otherwise a new VideoOb wraps the media
     * and becomes its tag. Either way later edits reach the media through the tag.
     */
    private void initScene() {
        mScene = mListener.getCurrentScene();
        // Expects the scene to hold at least one media.
        Object object = mScene.getAllMedia().get(0).getTag();
        if (object instanceof VideoOb) {
            VideoOb vob = (VideoOb) object;
            mMediaParamImp = vob.getMediaParamImp();
            if (mMediaParamImp == null) {
                mMediaParamImp = new IMediaParamImp();
                vob.setMediaParamImp(mMediaParamImp);
            }
        } else {
            mMediaParamImp = new IMediaParamImp();
            VideoOb vob = new VideoOb(mScene.getAllMedia().get(0));
            vob.setMediaParamImp(mMediaParamImp);
            mScene.getAllMedia().get(0).setTag(vob);

        }
    }

    /**
     * Same binding as initScene, applied to mPIPObject; it does nothing while no target is set.
     */
    private void initPIP() {
        if (mPIPObject == null) {
            return;
        }
        Object object = mPIPObject.getTag();
        if (object instanceof VideoOb) {
            VideoOb vob = (VideoOb) object;
            mMediaParamImp = vob.getMediaParamImp();
            if (mMediaParamImp == null) {
                mMediaParamImp = new IMediaParamImp();
                vob.setMediaParamImp(mMediaParamImp);
            }
        } else {
            mMediaParamImp = new IMediaParamImp();
            VideoOb vob = new VideoOb(mPIPObject);
            vob.setMediaParamImp(mMediaParamImp);
            mPIPObject.setTag(vob);
        }
    }

    /**
     * Copies every stored value and the vignette id into the fields; a null argument leaves the
     * fields as they are.
     */
    private void initValue(IMediaParamImp param) {
        if (param != null) {
            mBrightness = param.getBrightness();
            mContrast = param.getContrast();
            mSaturation = param.getSaturation();
            mSharpen = param.getSharpen();
            mTemperature = param.getTemperature();
            mVignette = param.getVignette();
            mTint = param.getTintValue();
            mHighlight = param.getHighlightsValue();
            mShadow = param.getShadowsValue();
            mGraininess = param.getGraininess();
            mLightSensation = param.getLightSensation();
            mFade = param.getFade();
            vignetteId = param.getVignetteId();
        }
    }

    /**
     * Shows an indicator only for values that are set and not neutral. Contrast and saturation are
     * neutral at 1, all other values at 0.
     */
    private void adjustUI() {
        if (isPad)
            return;
        // 亮度
        if (Float.isNaN(mBrightness) || mBrightness == 0.0f)
            mIvBrightness.setVisibility(View.INVISIBLE);
        else
            mIvBrightness.setVisibility(View.VISIBLE);

        // 对比度
        if (Float.isNaN(mContrast) || mContrast == 1.0)
            mIvContrast.setVisibility(View.INVISIBLE);
        else
            mIvContrast.setVisibility(View.VISIBLE);

        // 饱和度
        if (Float.isNaN(mSaturation) || mSaturation == 1.0)
            mIvSaturation.setVisibility(View.INVISIBLE);
        else
            mIvSaturation.setVisibility(View.VISIBLE);

        // 锐度
        if (Float.isNaN(mSharpen) || mSharpen == 0.0f)
            mIvSharpen.setVisibility(View.INVISIBLE);
        else
            mIvSharpen.setVisibility(View.VISIBLE);

        // 色温
        if (Float.isNaN(mTemperature) || mTemperature == 0.0f)
            mIvTemperature.setVisibility(View.INVISIBLE);
        else
            mIvTemperature.setVisibility(View.VISIBLE);

        // 暗角
        if (Float.isNaN(mVignette) || mVignette == 0.0f)
            mIvVignette.setVisibility(View.INVISIBLE);
        else
            mIvVignette.setVisibility(View.VISIBLE);

        // 色调
        if (Float.isNaN(mTint) || mTint == 0.0f)
            mIvTint.setVisibility(View.INVISIBLE);
        else
            mIvTint.setVisibility(View.VISIBLE);

        // 高光
        if (Float.isNaN(mHighlight) || mHighlight == 0.0f)
            mIvHighlight.setVisibility(View.INVISIBLE);
        else
            mIvHighlight.setVisibility(View.VISIBLE);

        // 阴影
        if (Float.isNaN(mShadow) || mShadow == 0.0f)
            mIvShadow.setVisibility(View.INVISIBLE);
        else
            mIvShadow.setVisibility(View.VISIBLE);

        // 颗粒度
        if (Float.isNaN(mGraininess) || mGraininess == 0.0f)
            mIvGraininess.setVisibility(View.INVISIBLE);
        else
            mIvGraininess.setVisibility(View.VISIBLE);

        // 光感
        if (Float.isNaN(mLightSensation) || mLightSensation == 0.0f)
            mIvLightSensation.setVisibility(View.INVISIBLE);
        else
            mIvLightSensation.setVisibility(View.VISIBLE);
        // 褪色
        if (Float.isNaN(mFade) || mFade == 0.0f)
            mIvFade.setVisibility(View.INVISIBLE);
        else
            mIvFade.setVisibility(View.VISIBLE);
    }

    /**
     * Re-selects the value in mStatus on phones. mStatus is first set to reset, so onClick takes
     * the switch path rather than the double-tap path and moves mRange; the button is then
     * checked. It does nothing when mStatus is already reset.
     */
    private void statueValue() {
        if (isPad)
            return;
        if (mStatus == MenuStatue.brightness) {
            mStatus = MenuStatue.reset;
            onClick(mBtnBrightness);
            mBtnBrightness.setChecked(true);
        } else if (mStatus == MenuStatue.contrast) {
            mStatus = MenuStatue.reset;
            onClick(mBtnContrast);
            mBtnContrast.setChecked(true);
        } else if (mStatus == MenuStatue.saturation) {
            mStatus = MenuStatue.reset;
            onClick(mBtnSaturation);
            mBtnSaturation.setChecked(true);
        } else if (mStatus == MenuStatue.sharpen) {
            mStatus = MenuStatue.reset;
            onClick(mBtnSharpen);
            mBtnSharpen.setChecked(true);
        } else if (mStatus == MenuStatue.temperature) {
            mStatus = MenuStatue.reset;
            onClick(mBtnTemperature);
            mBtnTemperature.setChecked(true);
        } else if (mStatus == MenuStatue.tint) {
            mStatus = MenuStatue.reset;
            onClick(mBtnTone);
            mBtnTone.setChecked(true);
        } else if (mStatus == MenuStatue.vignette) {
            mStatus = MenuStatue.reset;
            onClick(mBtnVignette);
            mBtnVignette.setChecked(true);
        } else if (mStatus == MenuStatue.highlight) {
            mStatus = MenuStatue.reset;
            onClick(mBtnHighlight);
            mBtnHighlight.setChecked(true);
        } else if (mStatus == MenuStatue.shadow) {
            mStatus = MenuStatue.reset;
            onClick(mBtnShadow);
            mBtnShadow.setChecked(true);
        } else if (mStatus == MenuStatue.graininess) {
            mStatus = MenuStatue.reset;
            onClick(mBtnGraininess);
            mBtnGraininess.setChecked(true);
        } else if (mStatus == MenuStatue.lightSensation) {
            mStatus = MenuStatue.reset;
            onClick(mBtnLightSensation);
            mBtnLightSensation.setChecked(true);
        } else if (mStatus == MenuStatue.fade) {
            mStatus = MenuStatue.reset;
            onClick(mBtnFade);
            mBtnFade.setChecked(true);
        }
    }

    /**
     * Every media update goes through ToningHelper with the fragment's current parameter object.
     */
    private void changeFilter(MediaObject object) {
        ToningHelper.changeFilter(object, mMediaParamImp);
    }

    /**
     * 按下触发、进入资源对比
     */
    private void onDiffBegin() {

        // Saves a copy, clears every field and the parameter object, and applies the empty state
        // per edit mode like onConfigChange, without touching the indicators. Returns early when
        // nothing is bound, leaving any earlier snapshot in place.
        if (mMediaParamImp == null) {
            return;
        }

        // The copy must be taken before reset, which changes the shared object.
        mTemporary = mMediaParamImp.copy();
        mBrightness = Float.NaN;
        mContrast = Float.NaN;
        mSaturation = Float.NaN;
        mSharpen = Float.NaN;
        mVignette = Float.NaN;
        mTemperature = Float.NaN;
        mTint = Float.NaN;
        mHighlight = Float.NaN;
        mShadow = Float.NaN;
        mGraininess = Float.NaN;
        mLightSensation = Float.NaN;
        mFade = Float.NaN;
        vignetteId = -1;
        mMediaParamImp.reset();
        // The mode handling mirrors onConfigChange.
        if (mListener.getParamHandler().getEditMode() == 1) {

            if (mScene == null) {
                initScene();
            }
            onSaveConfig();
            changeFilter(mScene.getAllMedia().get(0));
            Utils.backgroundBlur(mScene);
        } else if (mListener.getParamHandler().getEditMode() == 7) {
            onSaveConfig();
            mListener.onChangeEffectFilter();
        } else if (mListener.getParamHandler().getEditMode() == 5) {
            if (mPIPObject == null) {
                return;
            }
            onSaveConfig();
            changeFilter(mPIPObject);
        }
    }

    /**
     * 松开，退出资源对比，还原参数
     */
    private void onDiffEnd() {
        // Restores the snapshot into the fields, redraws the sliders and reapplies; onConfigChange
        // writes the fields back into the parameter object, undoing the reset from onDiffBegin.
        initValue(mTemporary);
        if (isPad)
            resetPadParamUI();
        statueValue();

        onConfigChange();
    }

    /**
     * In edit mode 1 only: drops the cached scene, binds to the new current scene's first media,
     * and reloads the fields, indicators and slider.
     */
    @Override
    public void switchScene() {
        if (mListener.getParamHandler().getEditMode() == 1) {
            mScene = null;
            if (mListener != null) {
                initScene();
                initValue(mMediaParamImp);
                adjustUI();
                statueValue();
            }
        }
    }

    /**
     * Sets the mode 5 target and binds its parameters. Null clears the target but keeps
     * mMediaParamImp and the fields.
     */
    public void setPIP(MediaObject pipObject) {
        if (pipObject == null) {
            mPIPObject = null;
            return;
        }
        mPIPObject = pipObject;
        initPIP();
        initValue(mMediaParamImp);
    }

    /**
     * Takes a FilterInfo for editing, using its parameter object or attaching a new one. Views are
     * refreshed for an existing object, or for a new one only while mContext is non-null; the new
     * case also puts mRange at 50. filterInfo must not be null.
     */
    public void setFilterAndToninginfo(FilterInfo filterInfo) {
        mFilterInfo = filterInfo;
        if (mFilterInfo.getMediaParamImp() != null) {
            mMediaParamImp = mFilterInfo.getMediaParamImp();

            initValue(mMediaParamImp);
            adjustUI();
        } else {
            mMediaParamImp = new IMediaParamImp();
            mFilterInfo.setMediaParamImp(mMediaParamImp);
            if (mContext != null) {
                initValue(mMediaParamImp);
                adjustUI();
                mRange.setProgress(50);
            }
        }
    }

    /**
     * Only stores the entry; init reads its parameters later.
     */
    public void setFilterInfo(FilterInfo filterInfo) {
        mFilterInfo = filterInfo;
    }

    /**
     * Binds the scene lazily once a listener exists, then recovers the slider state from the
     * scene's first media.
     */
    public void setSceneFilter() {
        if (mScene == null && mListener != null) {
            initScene();
        }
        if (mScene != null) {
            recoverData(mScene.getAllMedia().get(0));
        }
    }

    /**
     * Media without filters resets the sliders: on phones only brightness is selected, while on
     * pads each bar goes to its neutral progress. Otherwise the parameters come from the media's
     * VideoOb tag, are loaded into the fields and, on pads, drawn.
     */
    public void recoverData(MediaObject object) {
        if (object.getFilterList().size() == 0) {
            if (!isPad) {
                // brightnessValue then moves the bar again from mBrightness, so the 50 here holds
                // only while brightness is unset.
                mRange.setProgress(50);
                mLastTime = System.currentTimeMillis();
                mStatus = MenuStatue.brightness;
                brightnessValue(mRange);
            } else {
                // 50 is the middle for the -1 to 1 values and saturation, 25 a quarter for
                // contrast, and 0 for the rest; these match neutral values when the max is 100.
                sbar_config_brightness.setProgress(50);
                sbar_config_contrast.setProgress(25);
                sbar_config_saturation.setProgress(50);
                sbar_config_sharpness.setProgress(0);
                sbar_config_temperature.setProgress(50);
                sbar_config_tone.setProgress(50);
                sbar_config_vignette.setProgress(0);
                sbar_config_highlight.setProgress(0);
                sbar_style_shadow.setProgress(0);
                sbar_config_graininess.setProgress(0);
                sbar_config_light_sensation.setProgress(50);
                sbar_config_fade.setProgress(0);
            }
        } else {
            Object tag = object.getTag();
            if (tag instanceof VideoOb) {
                // Without a VideoOb tag, the previously bound parameter object is loaded instead.
                mMediaParamImp = ((VideoOb) tag).getMediaParamImp();
            }
            initValue(mMediaParamImp);
            if (isPad)
                resetPadParamUI();
        }
    }

    /**
     * init runs again on every showing, so flags and values are reloaded for the current target.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            init();
        }
    }

    /**
     * Finishes editing. With the phone apply-to-all box visible and checked, each scene's first
     * media gets its own copy of the parameters and is re-filtered. The host is then notified, an
     * entry is selected, and the session state is cleared so the next init starts fresh. Returns
     * -1.
     */
    @Override
    public int onBackPressed() {
        if (!isPad && $(R.id.cbApplyAll).getVisibility() == View.VISIBLE
                && ((CheckBox) $(R.id.cbApplyAll)).isChecked()) {
            List<Scene> list = mListener.getSceneList();
            for (int i = 0; i < list.size(); i++) {
                Scene s = list.get(i);
                Object object = s.getAllMedia().get(0).getTag();
                if (object instanceof VideoOb) {
                    VideoOb vob = ((VideoOb) object);
                    // Each scene gets a separate copy, so later edits to one scene do not reach
                    // the others.
                    vob.setMediaParamImp(mMediaParamImp.copy());
                } else {
                    VideoOb vob = new VideoOb(s.getAllMedia().get(0));
                    vob.setMediaParamImp(mMediaParamImp.copy());
                    s.getAllMedia().get(0).setTag(vob);
                }
                changeFilter(s.getAllMedia().get(0));
            }
        }
        mListener.onSure(false);
        // A phone with an entry selects that entry; otherwise edit mode 7 clears the selection
        // with -1.
        if (mFilterInfo != null && !isPad) {
            mListener.onSelectData(mFilterInfo.getId());
        } else if (mListener.getParamHandler().getEditMode() == 7)
            mListener.onEditSelectData(-1);
        // Dropping the parameter reference stops further writes until init binds one again.
        mMediaParamImp = null;
        mFilterInfo = null;
        isRevise = false;
        mScene = null;
        return -1;
    }

    /**
     * Maps a 0 to 1 value to progress as max * value, so with max 100 a fade of 0.3 gives 30. A
     * NaN value casts to 0 in Java, so an unset fade puts the bar at 0 and marks it as not changed
     * by hand.
     */
    private void fadeValue(ExtFilterSeekBar sbar_config_fade) {
        sbar_config_fade.setDefaultValue(0);
        if (Float.isNaN(this.mFade)) {
            sbar_config_fade.setChangedByHand(false);
        } else {
            sbar_config_fade.setChangedByHand(true);
        }
        // 0~1
        float fprogress = sbar_config_fade.getMax() * (this.mFade);
        sbar_config_fade.setProgress((int) fprogress);
    }

    /**
     * Maps -1 to 1 onto the bar as max * (value + 1) / 2, so with max 100, -0.5 gives 25. NaN
     * passes through the formula and is replaced by the midpoint.
     */
    private void lightSensationValue(ExtFilterSeekBar sbar_config_light_sensation) {
        sbar_config_light_sensation.setDefaultValue(50);
        // -1~1
        float fprogress = sbar_config_light_sensation.getMax()
                * (this.mLightSensation - -1f) / 2;
        if (Float.isNaN(fprogress)) {
            fprogress = sbar_config_light_sensation.getMax() / 2.0f;
            sbar_config_light_sensation.setChangedByHand(false);
        } else {
            sbar_config_light_sensation.setChangedByHand(true);
        }
        sbar_config_light_sensation.setProgress((int) fprogress);
    }

    /**
     * Same 0 to 1 mapping as fadeValue; an unset value casts to progress 0.
     */
    private void graininessValue(ExtFilterSeekBar sbar_config_graininess) {
        sbar_config_graininess.setDefaultValue(0);
        if (Float.isNaN(this.mGraininess)) {
            sbar_config_graininess.setChangedByHand(false);
        } else {
            sbar_config_graininess.setChangedByHand(true);
        }
        // 0~1
        float fprogress = sbar_config_graininess.getMax() * (this.mGraininess);
        sbar_config_graininess.setProgress((int) fprogress);
    }

    /**
     * Same 0 to 1 mapping as fadeValue; an unset value casts to progress 0.
     */
    private void highlightValue(ExtFilterSeekBar sbar_config_highlight) {
        sbar_config_highlight.setDefaultValue(0);
        if (Float.isNaN(this.mHighlight)) {
            sbar_config_highlight.setChangedByHand(false);
        } else {
            sbar_config_highlight.setChangedByHand(true);
        }

        // 0~1
        float fprogress = sbar_config_highlight.getMax() * (this.mHighlight);
        sbar_config_highlight.setProgress((int) fprogress);
    }

    /**
     * Same 0 to 1 mapping as fadeValue; an unset value casts to progress 0.
     */
    private void shadowValue(ExtFilterSeekBar sbar_style_shadow) {
        sbar_style_shadow.setDefaultValue(0);
        if (Float.isNaN(this.mShadow)) {
            sbar_style_shadow.setChangedByHand(false);
        } else {
            sbar_style_shadow.setChangedByHand(true);
        }
        // 0~1
        float fprogress = sbar_style_shadow.getMax() * (this.mShadow);
        sbar_style_shadow.setProgress((int) fprogress);
    }

    /**
     * The hand-changed state follows vignetteId rather than NaN. An unset vignette still lands on
     * progress 0, because a NaN cast to int is 0.
     */
    private void vignetteValue(ExtFilterSeekBar sbar_config_vignette) {
        sbar_config_vignette.setDefaultValue(0);
        if (-1 == vignetteId) {
            sbar_config_vignette.setChangedByHand(false);
        } else {
            sbar_config_vignette.setChangedByHand(true);
        }
        // 0~1
        float fprogress = sbar_config_vignette.getMax() * (this.mVignette);
        sbar_config_vignette.setProgress((int) fprogress);
    }

    /**
     * Same -1 to 1 mapping as lightSensationValue, so an unset tint sits at the midpoint.
     */
    private void tintValue(ExtFilterSeekBar sbar_config_tone) {
        sbar_config_tone.setDefaultValue(50);
        // -1~1
        float fprogress = sbar_config_tone.getMax()
                * (this.mTint - -1f) / 2;
        if (Float.isNaN(fprogress)) {
            fprogress = sbar_config_tone.getMax() / 2.0f;
            sbar_config_tone.setChangedByHand(false);
        } else {
            sbar_config_tone.setChangedByHand(true);
        }
        sbar_config_tone.setProgress((int) fprogress);
    }

    /**
     * Same -1 to 1 mapping; with max 100, a temperature of 0.2 gives 60 and an unset one gives 50.
     */
    private void temperatureValue(ExtFilterSeekBar sbar_config_temperature) {
        sbar_config_temperature.setDefaultValue(50);
        // -1~1
        float fprogress = (sbar_config_temperature.getMax()
                * (this.mTemperature - -1f) / 2);
        if (Float.isNaN(fprogress)) {
            fprogress = sbar_config_temperature.getMax() / 2.0f;
            sbar_config_temperature.setChangedByHand(false);
        } else {
            sbar_config_temperature.setChangedByHand(true);
        }
        sbar_config_temperature.setProgress((int) fprogress);
    }

    /**
     * Same 0 to 1 mapping as fadeValue; an unset value casts to progress 0.
     */
    private void sharpenValue(ExtFilterSeekBar sbar_config_sharpness) {
        sbar_config_sharpness.setDefaultValue(0);
        if (Float.isNaN(this.mSharpen)) {
            sbar_config_sharpness.setChangedByHand(false);
        } else {
            sbar_config_sharpness.setChangedByHand(true);
        }
        // 0~1
        float fprogress = sbar_config_sharpness.getMax() * (this.mSharpen);
        sbar_config_sharpness.setProgress((int) fprogress);
    }

    /**
     * Maps 0 to 2 as max * value / 2, so neutral 1 sits in the middle and an unset saturation is
     * drawn there too.
     */
    private void saturationValue(ExtFilterSeekBar sbar_config_saturation) {
        sbar_config_saturation.setDefaultValue(50);
        // 0~2
        if (Float.isNaN(this.mSaturation)) {
            sbar_config_saturation.setChangedByHand(false);
            sbar_config_saturation
                    .setProgress((int) (sbar_config_saturation.getMax() / 2.0f));
        } else {
            sbar_config_saturation.setChangedByHand(true);
            sbar_config_saturation
                    .setProgress((int) (sbar_config_saturation.getMax()
                            * (this.mSaturation) / 2.0f));
        }
    }

    /**
     * Maps 0 to 4 as max * value / 4. An unset contrast is drawn at max / 4, the position of
     * contrast 1, which is 25 of 100.
     */
    private void contrastValue(ExtFilterSeekBar sbar_config_contrast) {
        sbar_config_contrast.setDefaultValue(25);
        // 0~4
        if (Float.isNaN(this.mContrast)) {
            sbar_config_contrast.setChangedByHand(false);
            sbar_config_contrast
                    .setProgress((int) (sbar_config_contrast.getMax()
                            * (1.0f) / 4.0f));
        } else {
            sbar_config_contrast.setChangedByHand(true);
            sbar_config_contrast
                    .setProgress((int) (sbar_config_contrast.getMax()
                            * (this.mContrast) / 4.0f));
        }
    }

    /**
     * Maps -1 to 1 as max * (value + 1) / 2. With max 100, 0.5 gives 75 and unset gives 50.
     */
    private void brightnessValue(ExtFilterSeekBar sbar_config_brightness) {
        sbar_config_brightness.setDefaultValue(50);
        // -1~1
        float fprogress = (sbar_config_brightness.getMax()
                * (this.mBrightness - -1f) / 2);
        if (Float.isNaN(fprogress)) {
            fprogress = sbar_config_brightness.getMax() / 2.0f;
            sbar_config_brightness.setChangedByHand(false);
        } else {
            sbar_config_brightness.setChangedByHand(true);
        }
        sbar_config_brightness.setProgress((int) fprogress);
    }

    /**
     * Registers the tab-switch callback used by initFABtn. While it is null, the filter tab only
     * clears mFilterInfo.
     */
    public void setOnClickFASwitch(FilterFragment.OnClickFASwitch onClickFASwitch) {
        mOnClickFASwitch = onClickFASwitch;
    }
}
