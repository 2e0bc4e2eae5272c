/*
 * Edits a chroma-key filter on the media object that the host passes in through setObject, with
 * the key color passed in through setColor. init reads the first ChromaKey found in the object's
 * filter list into per-mode threshold fields and the color, and setProgress moves the seek bars to
 * match. Slider drags and mode buttons update those fields, and cutout() then builds a new
 * ChromaKey that replaces the object's key. Modes 1 and 2 each keep their own upper/lower pair but
 * share one upper slider. Cancel and reset clear the key, and Done hands control back with
 * onSure(false).
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.ui.CircleView;
import com.pelvovik.ui.ExtSeekBar2;
import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.VisualFilterConfig.ChromaKey;

import java.util.List;

/**
 * 色度抠像
 */

public class CutoutFragment extends BaseFragment {


    private CircleView mCvColor; //色彩区域
    private TextView mTvColor, mTvReset;
    private TextView mTvCancel;
    private RadioButton mCutout1, mCutout2;
    private ExtSeekBar2 mSbUpper;
    private ExtSeekBar2 mMode1Lower;
    private ExtSeekBar2 mMode2Lower;

    /**
     * Mode 1 thresholds as fractions in 0..1 (slider progress divided by max); 0.5 is the default
     * that init, cancel and reset restore.
     */
    private float mUpperValue = 0.5f;
    private float mLowerValue = 0.5f;
    /**
     * Mode 2 keeps its own pair, so switching modes brings back each mode's last values.
     */
    private float mUpperValue2 = 0.5f;
    private float mLowerValue2 = 0.5f;

    /**
     * ARGB key color; only the red, green and blue bytes are shown in the label.
     */
    private int mColor = 0x00000000;
    /**
     * Active mode, 1 or 2; init turns any other stored value into 1.
     */
    private int mMode = 1;

    private MediaObject mMediaObject;
    private VideoHandlerListener mListener;
    private boolean isPad = false;

    public static CutoutFragment newInstance() {
        return new CutoutFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement VideoHandlerListener, or this cast throws ClassCastException.
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pad flag picks the layout and decides whether the reset button is made visible.
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) mRoot = inflater.inflate(R.layout.fragment_edit_pad_cutout, container, false);
        else mRoot = inflater.inflate(R.layout.fragment_edit_cutout, container, false);

        $(R.id.btnSure).setOnClickListener(view -> onBackPressed());
        TextView title = (TextView) $(R.id.tvTitle);
        title.setText(R.string.edit_menu_cutout);
        // initView must run first because init writes to the views it looks up.
        initView();
        init();
        return mRoot;
    }

    private void init() {
        // Defaults are restored before reading filters so that an object without a ChromaKey shows
        // 0.5 values, not ones left from a previous showing.
        mUpperValue = 0.5f;
        mLowerValue = 0.5f;
        mLowerValue2 = 0.5f;
        mUpperValue2 = 0.5f;
        mMode = 1;

        if (mMediaObject != null) {
            List<VisualFilterConfig> filters = mMediaObject.getFilterList();
            if (filters != null && filters.size() > 0) {
                for (VisualFilterConfig filter : filters) {
                    if (filter instanceof ChromaKey) {
                        ChromaKey config = (ChromaKey) filter;
                        // Stored thresholds go into the pair for the stored mode, and the other
                        // pair keeps 0.5.
                        mMode = config.getMode();
                        if (mMode == 1) {
                            mLowerValue = config.getThresholdLower();
                            mUpperValue = config.getThresholdUpper();
                        } else {
                            mLowerValue2 = config.getThresholdLower();
                            mUpperValue2 = config.getThresholdUpper();
                        }
                        mColor = config.getColor();
                        mCvColor.setColor(mColor);
                        // Unpacks the RGB bytes, e.g. 0xFF3366CC gives 51, 102, 204.
                        mTvColor.setText(getString(R.string.cutout_color, (mColor & 0xFF0000) >> 16, (mColor & 0xFF00) >> 8, mColor & 0xFF));
                        // Only the first ChromaKey in the list is read.
                        break;
                    }
                }
            }
        }
        // mMode is already set here, so the shared upper slider receives the right mode's value;
        // programmatic progress changes do not call cutout because fromUser is false.
        setProgress();
        if (mMode == 2) {
            // setChecked does not fire the click listener, so restoring the button does not
            // reapply the key.
            mCutout2.post(() -> mCutout2.setChecked(true));
            $(R.id.ll_mode1_lower).setVisibility(View.GONE);
            $(R.id.ll_mode2_lower).setVisibility(View.VISIBLE);
        } else {
            mMode = 1;
            mCutout1.post(() -> mCutout1.setChecked(true));
            $(R.id.ll_mode1_lower).setVisibility(View.VISIBLE);
            $(R.id.ll_mode2_lower).setVisibility(View.GONE);
        }
    }

    private void initView() {
        mCvColor = (CircleView) $(R.id.cv_color);
        mTvColor = (TextView) $(R.id.tv_color);
        mTvCancel = (TextView) $(R.id.tv_cancel);

        mCutout1 = (RadioButton) $(R.id.btn_cutout1);
        mCutout2 = (RadioButton) $(R.id.btn_cutout2);
        // Switching mode shows that mode's lower slider, reloads the shared upper slider with that
        // mode's value and applies a new key at once.
        mCutout1.setOnClickListener((View.OnClickListener) v -> {
            mMode = 1;
            $(R.id.ll_mode1_lower).setVisibility(View.VISIBLE);
            $(R.id.ll_mode2_lower).setVisibility(View.GONE);
            setProgress();
            cutout();
        });

        mCutout2.setOnClickListener((View.OnClickListener) v -> {
            mMode = 2;
            $(R.id.ll_mode1_lower).setVisibility(View.GONE);
            $(R.id.ll_mode2_lower).setVisibility(View.VISIBLE);
            setProgress();
            cutout();
        });

        // Removes the key and restores defaults; the slider listeners re-enable cancel when
        // progress changes, so disabling has to come after setProgress.
        mTvCancel.setOnClickListener(v -> {
            //重置
            removeCutout();
            mUpperValue = 0.5f;
            mLowerValue = 0.5f;
            mLowerValue2 = 0.5f;
            mUpperValue2 = 0.5f;
            setProgress();
            mTvCancel.setEnabled(false);
        });

        mSbUpper = (ExtSeekBar2) $(R.id.sb_degree_upper);
        mMode1Lower = (ExtSeekBar2) $(R.id.sb_mode1_lower);
        mMode2Lower = (ExtSeekBar2) $(R.id.sb_mode2_lower);

        // The upper slider writes into whichever mode is active.
        mSbUpper.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mMode == 1) {
                    // Adding 0f forces float division: progress 30 of max 100 gives 0.3.
                    mUpperValue = progress / (seekBar.getMax() + 0f);
                } else {
                    mUpperValue2 = progress / (seekBar.getMax() + 0f);
                }
                // Only user drags reapply the key; programmatic changes just update the fields.
                if (fromUser && null != mListener) {
                    cutout();
                }

                mTvCancel.setEnabled(true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mMode1Lower.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mLowerValue = progress / (seekBar.getMax() + 0f);
                if (fromUser && null != mListener) {
                    cutout();
                }
                mTvCancel.setEnabled(true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The mode 2 lower slider is reversed, and its stored value is 1 minus the fraction:
        // progress 20 of 100 gives 0.8, which setProgress turns back into (1 - 0.8) * 100 = 20.
        mMode2Lower.setReverse();
        mMode2Lower.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mLowerValue2 = 1 - progress / (seekBar.getMax() + 0f);
                if (fromUser && null != mListener) {
                    cutout();
                }
                mTvCancel.setEnabled(true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        mTvReset = (TextView) $(R.id.btnApplyAll);
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
        // size first.
        Drawable drawable= ResourcesCompat.getDrawable(mContext.getResources(),R.drawable.ic_phone_reset,null);
        if (drawable!= null)
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());



        mTvReset.setCompoundDrawables(drawable, null, null, null);
        mTvReset.setText(getResources().getString(R.string.reset));
        if (!isPad) {
            mTvReset.setVisibility(View.VISIBLE);
        }
        mTvReset.setOnClickListener(v -> {
            //重置
            removeCutout();
            mUpperValue = 0.5f;
            mLowerValue = 0.5f;
            mLowerValue2 = 0.5f;
            mUpperValue2 = 0.5f;
            setProgress();
            mTvCancel.setEnabled(false);
        });

    }


    /**
     * Setting a null key clears chroma keying on the object.
     */
    private void removeCutout() {
        if (mMediaObject == null) return;
        mMediaObject.setChromaKey(null);
    }

    /**
     * Reverses the listeners' conversion: value times max, truncated, so 0.5 on max 100 gives 50.
     */
    private void setProgress() {
        float upper = mMode == 1 ? mUpperValue : mUpperValue2;
        mSbUpper.setProgress((int) (upper * mSbUpper.getMax()));
        mMode1Lower.setProgress((int) (mLowerValue * mMode1Lower.getMax()));
        mMode2Lower.setProgress((int) ((1 - mLowerValue2) * mMode2Lower.getMax()));
    }

    /**
     * 抠像
     */

    private void cutout() {
        // Builds a fresh config each time, with thresholds taken from the active mode's pair.
        ChromaKey config = new ChromaKey(mColor);
        config.setMode(mMode);
        if (mMode == 1) {
            config.setThresholdUpper(mUpperValue);
            config.setThresholdLower(mLowerValue);
        } else {
            config.setThresholdUpper(mUpperValue2);
            config.setThresholdLower(mLowerValue2);
        }
        changeFilter(config);
    }

    /**
     * 设置滤镜
     */
    private void changeFilter(final ChromaKey config) {
        // Without a media object the change is dropped.
        if (mMediaObject == null) {
            return;
        }
        mMediaObject.setChromaKey(config);
    }

    /**
     * Called by the host with a picked color; the views are updated only once created, and the key
     * is reapplied right away.
     */
    public void setColor(int color) {
        mColor = color;
        if (mCvColor != null && mTvColor != null) {
            mCvColor.setColor(color);
            mTvColor.setText(getString(R.string.cutout_color, (color & 0xFF0000) >> 16, (color & 0xFF00) >> 8, color & 0xFF));
        }
        if (null != mTvCancel)
            mTvCancel.setEnabled(true);
        cutout();
    }

    /**
     * Must be called before the fragment is shown so init can load the object's existing key.
     */
    public void setObject(MediaObject object) {
        mMediaObject = object;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads state from the current media object each time the fragment becomes visible
        // again.
        if (!hidden) init();
    }

    @Override
    public int onBackPressed() {
        // Tells the host to finish with false, then returns -1.
        mListener.onSure(false);
        return -1;
    }
}
