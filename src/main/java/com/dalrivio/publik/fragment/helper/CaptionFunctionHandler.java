/*
 * Drives a caption styling panel with five tabs (text, stroke, shadow, label, alpha), a color
 * picker, a percent slider, bold and italic toggles and five preset buttons. Picking a tab runs
 * switchUI, which records the tab in mStatue, shows the sections that tab uses and loads its
 * stored color or slider value. Later picker and slider input goes to whichever field mStatue
 * names and is reported through OnSubtitleStyleListener. Stroke, shadow and alpha are kept as 0..1
 * slider fractions and are scaled or inverted on the way out, and the public setters undo that
 * scaling on the way in.
 */
package com.dalrivio.publik.fragment.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalrivio.publik.R;
import com.pelvovik.ui.ColorDragView;
import com.dalrivio.publik.ui.ColorPicker;
import com.pelvovik.ui.ExtSeekBar2;

import java.util.ArrayList;

public class CaptionFunctionHandler {

    /**
     * Multipliers between a slider fraction and the width reported to the listener: a stroke
     * fraction of 0.4 is reported as 2.0, and a shadow fraction of 0.4 as 4.0.
     */
    private int MAX_STROKE_WIDTH = 5, MAX_SHADOW_WIDTH = 10;
    /**
     * Filled in the constructor with five entries, one for each preset button, in button order.
     */
    private ArrayList<PresetStyle> mPresetStyles;
    private View parent;
    private Context mContext;
    private RadioButton mRbText, mRbAlpha, mRbStroke, mRbShadow, mRbLabel;
    private RadioGroup mRgMenu;
    private ImageView mBtnColorNone;
    /**
     * Marker drawn under the selected tab as its bottom compound drawable.
     */
    private Drawable mDrawable;
    private ColorDragView mColorView;
    private TextView mBtnBold, mBtnItalic;
    private ExtSeekBar2 mSeekBar;
    private LinearLayout mLlSeekbar, mLlColor, mLlPreset;
    private TextView mTvSeekBarValue;
    /**
     * Resource id of the selected tab's radio button, or 0 before any tab change has been handled.
     */
    private int mCurrentId;
    private final int TEXT = 0, STROKE = 1, SHADOW = 2, LABEL = 3, ALPHA = 4;
    /**
     * Selects the field and callback that picker and slider input update.
     */
    private int mStatue = TEXT;

    public int getCurrentId() {
        return mCurrentId;
    }

    /**
     * Shows the panel for the tab whose radio button id is passed, and does nothing if that tab is
     * already current.
     */
    public void switchUI(int resId) {
        if (mCurrentId == resId) {
            return;
        }
        // Stored before any button is touched, so a nested switchUI call for the same id returns
        // at the top.
        mCurrentId = resId;
        mRbText.setChecked(false);
        mRbStroke.setChecked(false);
        mRbShadow.setChecked(false);
        mRbLabel.setChecked(false);
        mRbAlpha.setChecked(false);
        // Clears the marker from every tab so that only the newly selected tab shows it.
        mRbText.setCompoundDrawables(null, null, null, null);
        mRbStroke.setCompoundDrawables(null, null, null, null);
        mRbShadow.setCompoundDrawables(null, null, null, null);
        mRbLabel.setCompoundDrawables(null, null, null, null);
        mRbAlpha.setCompoundDrawables(null, null, null, null);

        // Every section is hidden first, and each branch below shows only the sections its tab
        // uses. An id that matches no tab therefore leaves all three hidden.
        mLlColor.setVisibility(View.GONE);
        mLlPreset.setVisibility(View.GONE);
        mLlSeekbar.setVisibility(View.GONE);
        if (resId == R.id.rb_text) {
            mStatue = TEXT;
            mLlColor.setVisibility(View.VISIBLE);
            mLlPreset.setVisibility(View.VISIBLE);
            mRbText.setChecked(true);
            mRbText.setCompoundDrawables(null, null, null, mDrawable);
            // Zero is the "no color" value set by the none button, so in that case the picker
            // keeps whatever color it already shows.
            if (mTextColor != 0) {
                mColorView.setColor(mTextColor);
            }
        } else if (resId == R.id.rb_stroke) {
            mStatue = STROKE;
            mLlColor.setVisibility(View.VISIBLE);
            mLlSeekbar.setVisibility(View.VISIBLE);
            // The stored fraction becomes slider progress, for example 0.4 gives 40. The seek bar
            // listener ignores this change because it does not come from the user.
            mSeekBar.setProgress((int) (mStrokeValue * 100));
            mRbStroke.setChecked(true);
            mRbStroke.setCompoundDrawables(null, null, null, mDrawable);
            if (mStrokeColor != 0) {
                mColorView.setColor(mStrokeColor);
            }
        } else if (resId == R.id.rb_shadow) {
            mStatue = SHADOW;
            mLlColor.setVisibility(View.VISIBLE);
            mLlSeekbar.setVisibility(View.VISIBLE);
            mSeekBar.setProgress((int) (mShadowValue * 100));
            mRbShadow.setChecked(true);
            mRbShadow.setCompoundDrawables(null, null, null, mDrawable);
            if (mShadowColor != 0) {
                mColorView.setColor(mShadowColor);
            }
        } else if (resId == R.id.rb_label) {
            mStatue = LABEL;
            mLlColor.setVisibility(View.VISIBLE);
            mRbLabel.setChecked(true);
            mRbLabel.setCompoundDrawables(null, null, null, mDrawable);
            if (mLabelColor != 0) {
                mColorView.setColor(mLabelColor);
            }
        } else if (resId == R.id.rb_alpha) {
            mStatue = ALPHA;
            mLlSeekbar.setVisibility(View.VISIBLE);
            // Alpha has no color section, so the picker stays hidden on this tab.
            mSeekBar.setProgress((int) (mAlphaValue * 100));
            mRbAlpha.setChecked(true);
            mRbAlpha.setCompoundDrawables(null, null, null, mDrawable);
        }
    }

    /**
     * One preset's values, in the units the listener uses: stroke and shadow are widths, not
     * slider fractions. The label field holds a label color.
     */
    public class PresetStyle {
        private int mIcon;
        private int mTextColor;
        private int mStrokeColor;
        private float mStrokeValue;
        private int mShadowColor;
        private float mShadowValue;
        private int mLabel;
        private float mAlpha;
        private boolean mIsBold;
        private boolean mIsItalic;

        /**
         * Sets every value except the icon, which stays 0.
         */
        public PresetStyle(int textColor, int strokeColor, float strokeValue, int shadowColor, float shadowValue, int label, float alpha, boolean isBold, boolean isItalic) {
            mTextColor = textColor;
            mStrokeColor = strokeColor;
            mStrokeValue = strokeValue;
            mShadowColor = shadowColor;
            mShadowValue = shadowValue;
            mLabel = label;
            mAlpha = alpha;
            mIsBold = isBold;
            mIsItalic = isItalic;
        }

        /**
         * Values that are not passed stay at the Java defaults, so alpha is 0 and bold and italic
         * are false.
         */
        public PresetStyle(int icon, int textColor, int strokeColor, float strokeValue) {
            mIcon = icon;
            mTextColor = textColor;
            mStrokeColor = strokeColor;
            mStrokeValue = strokeValue;
        }

        /**
         * As with the other short constructor, stroke, shadow and alpha stay 0 and bold and italic
         * stay false.
         */
        public PresetStyle(int icon, int textColor, int label) {
            mIcon = icon;
            mTextColor = textColor;
            mLabel = label;
        }

        public int getTextColor() {
            return mTextColor;
        }

        public void setTextColor(int textColor) {
            mTextColor = textColor;
        }

        public int getStrokeColor() {
            return mStrokeColor;
        }

        public void setStrokeColor(int strokeColor) {
            mStrokeColor = strokeColor;
        }

        public float getStrokeValue() {
            return mStrokeValue;
        }

        public void setStrokeValue(float strokeValue) {
            mStrokeValue = strokeValue;
        }

        public int getShadowColor() {
            return mShadowColor;
        }

        public void setShadowColor(int shadowColor) {
            mShadowColor = shadowColor;
        }

        public float getShadowValue() {
            return mShadowValue;
        }

        public void setShadowValue(float shadowValue) {
            mShadowValue = shadowValue;
        }

        public int getLabel() {
            return mLabel;
        }

        public void setLabel(int label) {
            mLabel = label;
        }

        public float getAlpha() {
            return mAlpha;
        }

        public void setAlpha(float alpha) {
            mAlpha = alpha;
        }

        public boolean isBold() {
            return mIsBold;
        }

        public void setBold(boolean bold) {
            mIsBold = bold;
        }

        public boolean isItalic() {
            return mIsItalic;
        }

        public void setItalic(boolean italic) {
            mIsItalic = italic;
        }

        public int getIcon() {
            return mIcon;
        }

        public void setIcon(int icon) {
            mIcon = icon;
        }
    }

    /**
     * Looks up every control under parentView and wires its listener, then builds the preset list.
     * It starts with the text tab checked and marked.
     */
    public CaptionFunctionHandler(Context context, View parentView) {
        mContext = context;
        parent = parentView;

        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set here to
        // its minimum size, or the marker would not show.
        mDrawable = context.getResources().getDrawable(R.drawable.vepub_prompt_point_white);
        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        mRgMenu = parent.findViewById(R.id.rg_menu);
        mRbText = parent.findViewById(R.id.rb_text);
        mRbStroke = parent.findViewById(R.id.rb_stroke);
        mRbShadow = parent.findViewById(R.id.rb_shadow);
        mRbLabel = parent.findViewById(R.id.rb_label);
        mRbAlpha = parent.findViewById(R.id.rb_alpha);
        mRbText.setChecked(true);
        mRbText.setCompoundDrawables(null, null, null, mDrawable);
        // Zero matches no tab, so the first tab change always passes the early return in switchUI.
        mCurrentId = 0;

        // Every tab change in the group is handled by switchUI.
        mRgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switchUI(i);
            }
        });
        mLlPreset = parent.findViewById(R.id.ll_preset);
        mLlColor = parent.findViewById(R.id.ll_color);
        mBtnColorNone = parent.findViewById(R.id.btn_color_none);
        // Clears the current tab's color to 0 and reports it. Stroke and shadow also pass their
        // current widths, and on the alpha tab nothing happens.
        mBtnColorNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mStatue == TEXT) {
                    mTextColor = 0;
                    if (mListener != null) {
                        mListener.onColor(mTextColor);
                    }
                } else if (mStatue == STROKE) {
                    mStrokeColor = 0;
                    if (mListener != null) {
                        mListener.onStroke(mStrokeColor, mStrokeValue * MAX_STROKE_WIDTH);
                    }
                } else if (mStatue == SHADOW) {
                    mShadowColor = 0;
                    if (mListener != null) {
                        mListener.onShadow(mShadowColor, mShadowValue * MAX_SHADOW_WIDTH);
                    }
                } else if (mStatue == LABEL) {
                    mLabelColor = 0;
                    if (mListener != null) {
                        mListener.onLabel(mLabelColor);
                    }
                }
            }
        });
        (parent.findViewById(R.id.btn_preset_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preset buttons 1 to 5 map to list positions 0 to 4 inside preset.
                preset(1);
            }
        });
        (parent.findViewById(R.id.btn_preset_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preset(2);
            }
        });
        (parent.findViewById(R.id.btn_preset_3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preset(3);
            }
        });
        (parent.findViewById(R.id.btn_preset_4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preset(4);
            }
        });
        (parent.findViewById(R.id.btn_preset_5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preset(5);
            }
        });
        mBtnBold = parent.findViewById(R.id.btn_bold);
        mBtnItalic = parent.findViewById(R.id.btn_italic);
        mBtnBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the flag, shows it by recoloring the button text (theme color when on,
                // white when off) and reports the new state.
                mIsBold = !mIsBold;
                mBtnBold.setTextColor(ContextCompat.getColor(mContext, mIsBold ? R.color.theme_color : R.color.white));
                if (mListener != null) {
                    mListener.onBold(mIsBold);
                }
            }
        });
        mBtnItalic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsItalic = !mIsItalic;
                mBtnItalic.setTextColor(ContextCompat.getColor(mContext, mIsItalic ? R.color.theme_color : R.color.white));
                if (mListener != null) {
                    mListener.onItalic(mIsItalic);
                }
            }
        });
        mLlSeekbar = parent.findViewById(R.id.ll_seekbar);
        mTvSeekBarValue = parent.findViewById(R.id.tv_bar_value);
        mSeekBar = parent.findViewById(R.id.seekbar);
        mSeekBar.setIsShowPrompt(false);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mTvSeekBarValue.setText(i + "%");
                // Only user drags change stored values. The label is refreshed for both user and
                // programmatic changes, so switchUI's setProgress updates the shown percent as
                // well.
                if (b) {
                    // Progress is read as a percent, for example 40 gives 0.4.
                    float value = i / 100.0f;
                    if (mStatue == STROKE) {
                        mStrokeValue = value;
                        // A stroke dragged to 0% is stored as 0.0001 rather than 0, so it is
                        // reported as a width of 0.0005.
                        mStrokeValue = mStrokeValue == 0.0f ? 0.0001f : mStrokeValue;
                        if (mListener != null) {
                            mListener.onStroke(mStrokeColor, mStrokeValue * MAX_STROKE_WIDTH);
                        }
                    } else if (mStatue == SHADOW) {
                        mShadowValue = value;
                        if (mListener != null) {
                            mListener.onShadow(mShadowColor, mShadowValue * MAX_SHADOW_WIDTH);
                        }
                    } else if (mStatue == ALPHA) {
                        // The alpha slider is inverted: 30% stores 0.3 and reports 0.7, and 100%
                        // reports 0.
                        mAlphaValue = value;
                        if (mListener != null) {
                            mListener.onAlpha(1f - mAlphaValue);
                        }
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
        mColorView = parent.findViewById(R.id.color);
        mColorView.setColorChangedListener(new ColorPicker.IColorListener() {
            @Override
            public void getColor(int color, int position) {
                // The position argument is not used; the color goes to the field that the current
                // tab selects. On the alpha tab the color is dropped.
                if (mStatue == TEXT) {
                    mTextColor = color;
                    if (mListener != null) {
                        mListener.onColor(mTextColor);
                    }
                } else if (mStatue == STROKE) {
                    mStrokeColor = color;
                    if (mListener != null) {
                        mListener.onStroke(mStrokeColor, mStrokeValue * MAX_STROKE_WIDTH);
                    }
                } else if (mStatue == SHADOW) {
                    mShadowColor = color;
                    if (mListener != null) {
                        mListener.onShadow(mShadowColor, mShadowValue * MAX_SHADOW_WIDTH);
                    }
                } else if (mStatue == LABEL) {
                    mLabelColor = color;
                    if (mListener != null) {
                        mListener.onLabel(mLabelColor);
                    }
                }
            }
        });
        // Five presets, one for each button. Each has full alpha (1f), no shadow and no bold or
        // italic. They differ in text color and in either a stroke color at width 2 or a label
        // color.
        mPresetStyles = new ArrayList<>();
        mPresetStyles.add(new PresetStyle(Color.WHITE, 0, 0, 0, 0, 0, 1f, false, false));
        mPresetStyles.add(new PresetStyle(Color.BLACK, Color.WHITE, 2, 0, 0, 0, 1f, false, false));
        mPresetStyles.add(new PresetStyle(Color.WHITE, 0xFFFF0016, 2, 0, 0, 0, 1f, false, false));
        mPresetStyles.add(new PresetStyle(Color.BLACK, 0, 0, 0, 0, 0xFFFEE969, 1f, false, false));
        mPresetStyles.add(new PresetStyle(0xFF17B49F, 0, 0, 0, 0, 0xFFFFFFFF, 1f, false, false));
    }

    /**
     * Applies the preset at a 1-based index, and ignores indexes outside 1 to the list size.
     */
    private void preset(int index) {
        if (index <= 0 || index > mPresetStyles.size()) {
            return;
        }
        // With no listener set, the preset is skipped entirely and no stored value changes.
        if (mListener != null) {
            PresetStyle presetStyle = mPresetStyles.get(index - 1);
            // The listener gets the whole preset first; the stored values are then synced through
            // the setters, which convert widths back to fractions and invert alpha.
            mListener.onPreset(presetStyle);

            setTextColor(presetStyle.getTextColor());
            setStrokeColor(presetStyle.getStrokeColor());
            setStrokeValue(presetStyle.getStrokeValue());
            setShadowColor(presetStyle.getShadowColor());
            setShadowValue(presetStyle.getShadowValue());
            setLabelColor(presetStyle.getLabel());
            // The field is read directly here because PresetStyle has a getAlpha accessor, but the
            // enclosing class may also read its private fields.
            setAlphaValue(presetStyle.mAlpha);
            setBold(presetStyle.isBold());
            setItalic(presetStyle.isItalic());
        }
    }

    public boolean isBold() {
        return mIsBold;
    }

    /**
     * Updates the flag and the button color without notifying the listener. Preset uses it this
     * way, so the listener hears only onPreset.
     */
    public void setBold(boolean bold) {
        mIsBold = bold;
        mBtnBold.setTextColor(ContextCompat.getColor(mContext, mIsBold ? R.color.theme_color : R.color.white));
    }

    public boolean isItalic() {
        return mIsItalic;
    }

    public void setItalic(boolean italic) {
        mIsItalic = italic;
        mBtnItalic.setTextColor(ContextCompat.getColor(mContext, mIsItalic ? R.color.theme_color : R.color.white));
    }

    private boolean mIsBold = false;
    private boolean mIsItalic = false;
    private int mTextColor;
    /**
     * Slider fractions in 0..1. Alpha is stored inverted: the listener receives 1 minus
     * mAlphaValue.
     */
    private float mStrokeValue, mShadowValue, mAlphaValue;
    private int mStrokeColor;
    private int mShadowColor;
    private int mLabelColor;
    private OnSubtitleStyleListener mListener;

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * These setters only store values. The picker and slider show them the next time switchUI
     * loads a tab.
     */
    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public void setShadowColor(int shadowColor) {
        mShadowColor = shadowColor;
    }

    public void setLabelColor(int labelColor) {
        mLabelColor = labelColor;
    }

    /**
     * Takes a width and stores a fraction, for example 2 becomes 0.4, which the slider shows as
     * 40%.
     */
    public void setStrokeValue(float strokeValue) {
        mStrokeValue = strokeValue / MAX_STROKE_WIDTH;
    }

    /**
     * Takes a width, for example 4 becomes 0.4.
     */
    public void setShadowValue(float shadowValue) {
        mShadowValue = shadowValue / MAX_SHADOW_WIDTH;
    }

    /**
     * Takes an alpha and stores its inverse, for example 1 becomes 0, which the slider shows as
     * 0%.
     */
    public void setAlphaValue(float alphaValue) {
        mAlphaValue = 1f - alphaValue;
    }

    /**
     * May be null: every callback site checks for null first, and preset then does nothing.
     */
    public void setListener(OnSubtitleStyleListener listener) {
        mListener = listener;
    }

    /**
     * Receives style changes in output units: stroke and shadow as widths, alpha as 1 minus the
     * slider fraction, and colors as ints where 0 means none.
     */
    public interface OnSubtitleStyleListener {
        void onStroke(int strokeColor, float strokeValue);

        void onAlpha(float alpha);

        void onShadow(int shadowColor, float shadowValue);

        void onLabel(int labelColor);

        void onColor(int color);

        void onBold(boolean isBold);

        void onItalic(boolean isItalic);

        void onPreset(PresetStyle style);
    }
}
