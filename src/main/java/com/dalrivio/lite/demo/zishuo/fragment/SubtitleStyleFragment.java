/*
 * Edits a subtitle caption's style (text colour and opacity, stroke, shadow, label colour,
 * bold/italic/underline, line spacing and word kerning, plus fixed presets) and reports each
 * change to a StyleListener. The style is cached in fields that reset(WordInfoExt) loads from the
 * caption's CaptionItem and preset() loads from a PresetStyle. Each control writes its field and
 * then calls the listener. switchUi() picks the visible panel and loads the cached values into the
 * shared colour picker and seek bar, and resetUi() loads the shadow, spacing and font-flag
 * controls. setListener should run before the user can touch the controls, since several handlers
 * and switchUi() call the listener without a null check.
 */
package com.dalrivio.lite.demo.zishuo.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.caption.CaptionItem;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.zishuo.adapter.PresetAdapter;
import com.pelvovik.model.PresetStyle;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.ui.ColorDragView;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.ExtSeekBar3;

import java.util.ArrayList;
import java.util.Locale;

public class SubtitleStyleFragment extends BaseFragment {
    /**
     * Used in two places: as the shadow distance forced in when a shadow colour is picked with no
     * distance or radius, and as the left value given to both spacing bars.
     */
    private static final float LEFT_VALUE = 0.1f;
    private RadioButton mRbText;
    private RadioButton mRbStroke;
    private RadioButton mRbShadow;
    private RadioButton mRbLabel;
    private RadioButton mRbAlign;
    private RadioButton mRbSpacing;
    private LinearLayout mLlColor;
    private ImageView mBtnColorNone;
    private LinearLayout mLlSeekBar;
    private ExtSeekBar2 mSeekBar;
    private ColorDragView mColorView;
    private HorizontalScrollView mHsvColor;
    private LinearLayout mLlShadow;
    private RecyclerView mRvPreset;
    private TextView mTvSeekBarValue;
    //阴影
    private TextView mTvRadius;
    private ExtSeekBar2 mBarRadius;
    //阴影 距离
    private TextView mTvDistance;
    private ExtSeekBar2 mBarDistance;
    //阴影 角度
    private TextView mTvAngle;
    private ExtSeekBar2 mBarAngle;
    //阴影 透明度
    private TextView mTvAlpha;
    private ExtSeekBar2 mBarAlpha;

    private LinearLayout mLlSpacing;

    private TextView mTvLineSpacing;
    private ExtSeekBar3 mBarLineSpacing;

    private TextView mTvWordKerning;
    private ExtSeekBar3 mBarWordKerning;

    private TextView mBtnBold;
    private TextView mBtnItalic;
    private TextView mUnderline;
    private LinearLayout mLlBoldItalic;
    /**
     * Id of the selected tab. switchUi() returns early when asked for this same id, so callers set
     * it to 0 when they need the panel reloaded.
     */
    private int mCurrentId;
    /**
     * Indicator shown under the selected tab as its bottom compound drawable. It is null if the
     * resource lookup returned null.
     */
    private Drawable mDrawable;
    /**
     * Mode that decides which cached property the shared colour picker, the reset button and the
     * shared seek bar edit.
     */
    private MenuType mStatue = MenuType.TEXT;
    /*字体*/
    private boolean mIsBold = false;
    private boolean mIsItalic = false;
    private boolean mIsUnderline = false;
    private int mLabelColor;
    /**
     * Text opacity as a 0–1 fraction, taken as progress / 100 from the shared bar, so progress 80
     * gives 0.8.
     */
    private float mAlphaValue = 1f;//透明度
    private int mShadowColor;
    /**
     * Shadow radius, distance, angle and alpha are each stored as bar progress / 100. onShadow
     * always receives all four, together with the shadow colour.
     */
    private float mShadowRadius;
    private float mShadowDistance;
    private float mShadowAngle;
    private float mShadowAlpha;
    private int mStrokeColor;
    /**
     * Stroke width from the shared bar. A zero from the bar is stored as 0.0001, so a user drag
     * never stores exactly 0.
     */
    private float mStrokeValue;
    private int mTextColor;
    /**
     * Ranges from -1 to 1 through the spacing bar mapping: progress 0 gives -1, progress 10 gives
     * 0 and progress 100 gives 1. Word kerning uses the same mapping.
     */
    private float mLineSpacing;
    private float mWordKerning;
    /**
     * Presets whose list index equals the adapter position handed to preset().
     */
    private ArrayList<PresetStyle> mPresetStyles;

    public static SubtitleStyleFragment newInstance() {
        return new SubtitleStyleFragment();
    }

    private StyleListener mListener;
    /**
     * WordInfoExt held while the views do not exist yet. init() applies it after layout through a
     * posted reset call.
     */
    private WordInfoExt mWordInfoExt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView() must run before init(), because init() checks a tab and fills the preset list
        // using views that initView() looks up.
        mRoot = inflater.inflate(R.layout.veliteuisdk_fragment_anim_subtitle_style, container, false);
        initView();
        init();
        return mRoot;
    }

    private void init() {
        // setCompoundDrawables draws a drawable inside its own bounds, so the indicator gets
        // bounds of its minimum size here. Without them it would not appear.
        mDrawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.vepub_prompt_point_white, null);
        if (null != mDrawable) {
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        }
        mRbText.setChecked(true);
        mRbText.setCompoundDrawables(null, null, null, mDrawable);
        // Recording the text tab as current means the first tap on it returns early in switchUi().
        mCurrentId = R.id.rb_text;
        initPreset();
        // Posting defers the reset until the view has been attached and laid out. If no
        // WordInfoExt was stored, reset(null) only stores null and returns.
        mRbText.post(() -> reset(mWordInfoExt));
    }

    private void initView() {
        mRbText = $(R.id.rb_text);
        mRbStroke = $(R.id.rb_stroke);
        mRbShadow = $(R.id.rb_shadow);
        mRbLabel = $(R.id.rb_label);
        mRbAlign = $(R.id.rb_align);
        mRbSpacing = $(R.id.rb_spacing);

        mRbText.setOnClickListener((view) -> switchUi(R.id.rb_text));
        mRbStroke.setOnClickListener((view) -> switchUi(R.id.rb_stroke));
        mRbShadow.setOnClickListener((view) -> switchUi(R.id.rb_shadow));
        mRbLabel.setOnClickListener((view) -> switchUi(R.id.rb_label));
        mRbAlign.setOnClickListener((view) -> switchUi(R.id.rb_align));
        mRbSpacing.setOnClickListener((view) -> switchUi(R.id.rb_spacing));

        //重置按钮
        mBtnColorNone = $(R.id.btn_color_none);
        mLlColor = $(R.id.ll_color);
        // Clears the colour for the current mode by setting it to 0 and sending 0 to the listener.
        // The stroke and shadow calls carry the other cached values unchanged. ALIGN and SPACING
        // have no branch, because switchUi() hides the colour row in those modes.
        mBtnColorNone.setOnClickListener(v -> {
            if (mStatue == MenuType.TEXT) {
                mTextColor = 0;
                if (null != mListener) {
                    mListener.onColor(0);
                }

            } else if (mStatue == MenuType.STROKE) {
                mStrokeColor = 0;
                if (null != mListener) {
                    mListener.onStroke(0, mStrokeValue);
                }

            } else if (mStatue == MenuType.SHADOW) {
                mShadowColor = 0;
                if (null != mListener) {
                    mListener.onShadow(0, mShadowRadius, mShadowDistance, mShadowAngle, mShadowAlpha);
                }

            } else if (mStatue == MenuType.LABEL) {
                mLabelColor = 0;
                if (null != mListener) {
                    mListener.onLabel(0);
                }
            }
            // Moves the picker's selection to colour 0, so it matches the cleared value.
            mColorView.setColor(0);
        });

        /*加粗 斜体*/
        mLlBoldItalic = $(R.id.ll_bold_italic);
        mBtnBold = $(R.id.btn_bold);
        mBtnItalic = $(R.id.btn_italic);
        mUnderline = $(R.id.btn_underline);
        // Each tap flips the flag, tints the button with the theme colour when on or white when
        // off, and sends the new state to the listener. Italic and underline work the same way.
        mBtnBold.setOnClickListener(v -> {
            mIsBold = !mIsBold;
            mBtnBold.setTextColor(ContextCompat.getColor(mContext, mIsBold ? R.color.theme_color : R.color.white));
            if (null != mListener) {
                mListener.onBold(mIsBold);
            }
        });
        mBtnItalic.setOnClickListener(v -> {
            mIsItalic = !mIsItalic;
            mBtnItalic.setTextColor(ContextCompat.getColor(mContext, mIsItalic ? R.color.theme_color : R.color.white));
            if (null != mListener) {
                mListener.onItalic(mIsItalic);
            }
        });
        mUnderline.setOnClickListener(v -> {
            mIsUnderline = !mIsUnderline;
            mUnderline.setTextColor(ContextCompat.getColor(mContext, mIsUnderline ? R.color.theme_color : R.color.white));
            if (null != mListener) {
                mListener.onUnderline(mIsUnderline);
            }
        });

        mLlSeekBar = $(R.id.ll_seekbar);
        mTvSeekBarValue = $(R.id.tv_bar_value);
        mSeekBar = $(R.id.seekbar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label updates on every progress change, including setProgress calls from
                // switchUi(). Only drags by the user (fromUser) write a field and notify the
                // listener, so loading a value never echoes back.
                mTvSeekBarValue.setText(String.format(Locale.CHINA, "%d%%", progress));
                if (fromUser) {
                    // One bar serves two modes. In STROKE it sets the width and in TEXT the
                    // opacity, for example progress 35 gives 0.35. Other modes hide the bar.
                    float value = progress / 100F;
                    if (mStatue == MenuType.STROKE) {
                        mStrokeValue = value;
                        // A width of exactly 0 is replaced by 0.0001 before it is stored and sent.
                        mStrokeValue = mStrokeValue == 0 ? 0.0001f : mStrokeValue;
                        if (null != mListener) {
                            mListener.onStroke(mStrokeColor, mStrokeValue);
                        }
                    } else if (mStatue == MenuType.TEXT) {
                        mAlphaValue = value;
                        if (null != mListener) {
                            mListener.onAlpha(mAlphaValue);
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

        mHsvColor = $(R.id.hsv_color);
        mColorView = $(R.id.color);
        mColorView.setColor(mTextColor);
        // Scrolls the colour strip horizontally to the position that the colour view reports for
        // its current colour.
        mHsvColor.smoothScrollTo(mColorView.getIndex(), 0);
        // Routes a picked colour to the property of the current mode and sends it to the listener
        // together with that property's other cached values.
        mColorView.setColorChangedListener((color, index) -> {
            //文字颜色
            if (mStatue == MenuType.TEXT) {
                mTextColor = color;
                if (null != mListener) {
                    mListener.onColor(color);
                }
            } else if (mStatue == MenuType.STROKE) {
                mStrokeColor = color;
                if (null != mListener) {
                    mListener.onStroke(color, mStrokeValue);
                }
            } else if (mStatue == MenuType.SHADOW) {
                mShadowColor = color;
                if (null != mListener) {
                    // When distance and radius are both below 0.001, distance is raised to 0.1 and
                    // the distance bar moved to progress 10 before onShadow runs. That setProgress
                    // call is not fromUser, so it only updates the bar's label and sends no second
                    // onShadow. This step is skipped when no listener is set.
                    if (mShadowDistance < 1 / 1000F && mShadowRadius < 1 / 1000F) {
                        mShadowDistance = LEFT_VALUE;
                        //设置进度条
                        mBarDistance.setProgress((int) (LEFT_VALUE * 100));
                    }
                    mListener.onShadow(mShadowColor, mShadowRadius, mShadowDistance, mShadowAngle, mShadowAlpha);
                }
            } else if (mStatue == MenuType.LABEL) {
                mLabelColor = color;
                if (null != mListener) {
                    mListener.onLabel(color);
                }
            }
        });
        mRvPreset = $(R.id.rv_preset);

        //阴影
        mLlShadow = $(R.id.ll_shadow);
        mTvRadius = $(R.id.tv_radius);
        mBarRadius = $(R.id.bar_radius);
        mBarRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTvRadius.setText(String.format(Locale.CHINA, "%d%%", progress));
                if (fromUser) {
                    // progress / 100, so progress 40 gives radius 0.4. The full shadow set is then
                    // sent to the listener, which must already be set.
                    mShadowRadius = progress / 100F;
                    mListener.onShadow(mShadowColor, mShadowRadius, mShadowDistance, mShadowAngle, mShadowAlpha);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //距离
        mTvDistance = $(R.id.tv_distance);
        mBarDistance = $(R.id.bar_distance);
        mBarDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTvDistance.setText(String.format(Locale.CHINA, "%d%%", progress));
                if (fromUser) {
                    mShadowDistance = progress / 100F;
                    mListener.onShadow(mShadowColor, mShadowRadius, mShadowDistance, mShadowAngle, mShadowAlpha);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //角度
        mTvAngle = $(R.id.tv_angle);
        mBarAngle = $(R.id.bar_angle);
        mBarAngle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Angle is also stored as progress / 100, not in degrees, and its label shows
                    // the raw progress as a percentage.
                    mShadowAngle = progress / 100F;
                    mListener.onShadow(mShadowColor, mShadowRadius, mShadowDistance, mShadowAngle, mShadowAlpha);
                }
                mTvAngle.setText(String.format(Locale.CHINA, "%d%%", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //透明度
        mTvAlpha = $(R.id.tv_alpha);
        mBarAlpha = $(R.id.bar_alpha);
        mBarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Shadow alpha as progress / 100, so progress 100 gives fully opaque 1.0, the
                    // value preset() assigns.
                    mShadowAlpha = progress / 100F;
                    mListener.onShadow(mShadowColor, mShadowRadius, mShadowDistance, mShadowAngle, mShadowAlpha);
                }
                mTvAlpha.setText(String.format(Locale.CHINA, "%d%%", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mLlSpacing = $(R.id.ll_spacing);
        mTvLineSpacing = $(R.id.tv_line_spacing);
        mBarLineSpacing = $(R.id.bar_line_spacing);

        // Both spacing bars take LEFT_VALUE as their left value. In the mapping below, progress 10
        // is the zero point.
        mBarLineSpacing.setLeftValue(LEFT_VALUE);
        mBarLineSpacing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Piecewise mapping with progress 10 as zero. Above 10, (p-10)/90, so 55 gives 0.5
                // and 100 gives 1. At or below 10, (p-10)/10, so 5 gives -0.5 and 0 gives -1. The
                // field and label change on every progress change, including programmatic ones.
                // The listener hears only user drags.
                if (progress > 10) {
                    mLineSpacing = (progress - 10) / 90F;
                } else {
                    mLineSpacing = (progress - 10) / 10F;
                }
                mTvLineSpacing.setText(String.format(Locale.CHINA, "%d%%", (int) (mLineSpacing * 100)));
                if (fromUser) {
                    // Both spacings are always sent together, each with its current cached value.
                    mListener.onSpacing(mWordKerning, mLineSpacing);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mTvWordKerning = $(R.id.tv_wordKerning);
        mBarWordKerning = $(R.id.bar_wordKerning);
        mBarWordKerning.setLeftValue(LEFT_VALUE);
        mBarWordKerning.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same piecewise mapping as line spacing, applied to word kerning.
                if (progress > 10) {
                    mWordKerning = (progress - 10) / 90F;
                } else {
                    mWordKerning = (progress - 10) / 10F;
                }
                mTvWordKerning.setText(String.format(Locale.CHINA, "%d%%", (int) (mWordKerning * 100)));
                if (fromUser) {
                    // Sends the updated kerning along with the current line spacing, in the same
                    // order as the line spacing handler.
                    mListener.onSpacing(mWordKerning, mLineSpacing);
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

    /**
     * Shows the panel for a tab. It first clears every indicator, then sets defaults: shared bar,
     * bold row, spacing and shadow panels hidden, colour row and reset button shown. The chosen
     * branch then loads that mode's cached values. Calling it with the current id does nothing.
     */
    private void switchUi(int rbId) {
        if (mCurrentId == rbId) {
            return;
        }
        mCurrentId = rbId;
        mRbText.setCompoundDrawables(null, null, null, null);
        mRbStroke.setCompoundDrawables(null, null, null, null);
        mRbShadow.setCompoundDrawables(null, null, null, null);
        mRbLabel.setCompoundDrawables(null, null, null, null);
        mRbAlign.setCompoundDrawables(null, null, null, null);
        mRbSpacing.setCompoundDrawables(null, null, null, null);

        mLlSeekBar.setVisibility(View.GONE);
        mBtnColorNone.setVisibility(View.VISIBLE);
        mLlBoldItalic.setVisibility(View.GONE);
        mLlColor.setVisibility(View.VISIBLE);
        mLlSpacing.setVisibility(View.GONE);

        mLlShadow.setVisibility(View.GONE);
        if (rbId == R.id.rb_text) {
            mStatue = MenuType.TEXT;
            mRbText.setChecked(true);
            mRbText.setCompoundDrawables(null, null, null, mDrawable);
            // Text mode hides the colour reset button.
            mBtnColorNone.setVisibility(View.GONE);
            //文字的颜色选择
            mColorView.setColor(mTextColor);
            mHsvColor.smoothScrollTo(mColorView.getIndex(), 0);
            //文字透明度
            mLlSeekBar.setVisibility(View.VISIBLE);
            // Loads the cached opacity, for example 0.8 gives progress 80. Because this is not
            // fromUser, no onAlpha follows.
            mSeekBar.setProgress((int) (mAlphaValue * 100));
            //禁用禁用进度条
            mSeekBar.setEnabled(!mListener.isFlower());
            mSeekBar.invalidate();
        } else if (rbId == R.id.rb_stroke) {
            mStatue = MenuType.STROKE;
            mRbStroke.setChecked(true);
            mRbStroke.setCompoundDrawables(null, null, null, mDrawable);
            mLlSeekBar.setVisibility(View.VISIBLE);
            //文字描边颜色与大小
            mSeekBar.setProgress((int) (mStrokeValue * 100));
            mColorView.setColor(mStrokeColor);
            mHsvColor.smoothScrollTo(mColorView.getIndex(), 0);
            //禁用进度条
            mSeekBar.setEnabled(!mListener.isFlower());
            mSeekBar.invalidate();
        } else if (rbId == R.id.rb_shadow) {
            mStatue = MenuType.SHADOW;
            mRbShadow.setChecked(true);
            mRbShadow.setCompoundDrawables(null, null, null, mDrawable);
            // Shadow mode shows only the colour picker and the shadow panel. Its four bars are
            // loaded by resetUi(), not here.
            mLlShadow.setVisibility(View.VISIBLE);
            mColorView.setColor(mShadowColor);
            mHsvColor.smoothScrollTo(mColorView.getIndex(), 0);
        } else if (rbId == R.id.rb_label) {
            mStatue = MenuType.LABEL;
            mRbLabel.setChecked(true);
            mRbLabel.setCompoundDrawables(null, null, null, mDrawable);
            mColorView.setColor(mLabelColor);
            mHsvColor.smoothScrollTo(mColorView.getIndex(), 0);
        } else if (rbId == R.id.rb_align) {
            // Align mode shows the bold/italic/underline row and hides the colour row. The shared
            // bar stays hidden because of the defaults above.
            mStatue = MenuType.ALIGN;
            mRbAlign.setChecked(true);
            mRbAlign.setCompoundDrawables(null, null, null, mDrawable);
            //加粗 斜体
            mLlBoldItalic.setVisibility(View.VISIBLE);
            mLlColor.setVisibility(View.GONE);
        } else if (rbId == R.id.rb_spacing) {
            // Spacing mode shows only the two spacing bars, which resetUi() loads.
            mStatue = MenuType.SPACING;
            mRbSpacing.setChecked(true);
            mRbSpacing.setCompoundDrawables(null, null, null, mDrawable);
            //加粗 斜体
            mLlBoldItalic.setVisibility(View.GONE);
            mLlColor.setVisibility(View.GONE);
            mLlSpacing.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fills a single-row horizontal grid with 18 fixed presets and sends each item click to
     * preset() with its position. Each entry gets a preview drawable and two colours, and some get
     * an extra trailing number.
     */
    private void initPreset() {
        mRvPreset.setLayoutManager(new GridLayoutManager(mContext, 1, RecyclerView.HORIZONTAL, false));
        PresetAdapter adapter = new PresetAdapter();
        mRvPreset.setAdapter(adapter);
        adapter.setOnItemClickListener((position, data) -> preset(position));
        mPresetStyles = new ArrayList<>();
        mPresetStyles.add(new PresetStyle(R.drawable.velite_subtitle_preset_1, Color.parseColor("#ffffff"), Color.parseColor("#000000"), 2));
        mPresetStyles.add(new PresetStyle(R.drawable.velite_subtitle_preset_2, Color.parseColor("#000000"), Color.parseColor("#ffffff"), 2));
        mPresetStyles.add(new PresetStyle(R.drawable.velite_subtitle_preset_3, Color.parseColor("#f8dd4a"), Color.parseColor("#000000"), 2));
        mPresetStyles.add(new PresetStyle(R.drawable.velite_subtitle_preset_4, Color.parseColor("#ffffff"), Color.parseColor("#ed7667"), 5));
        mPresetStyles.add(new PresetStyle(R.drawable.velite_subtitle_preset_5, Color.parseColor("#c1dcf8"), Color.parseColor("#000000"), 5));
        mPresetStyles.add(new PresetStyle(R.drawable.velite_subtitle_preset_6, Color.parseColor("#ac5125"), Color.parseColor("#ffffff"), 5));
        mPresetStyles.add(new PresetStyle(R.drawable.velite_subtitle_preset_7, Color.parseColor("#efe1ac"), Color.parseColor("#4a4238"), 5));
        mPresetStyles.add(new PresetStyle(R.drawable.velite_subtitle_preset_8, Color.parseColor("#ecc5bc"), Color.parseColor("#510b06"), 5));
        mPresetStyles.add(new PresetStyle(R.drawable.velite_subtitle_preset_9, Color.parseColor("#ffffff"), Color.parseColor("#000000")));
        mPresetStyles.add(new PresetStyle(R.drawable.velite_subtitle_preset_10, Color.parseColor("#000000"), Color.parseColor("#ffffff")));
        mPresetStyles.add(new PresetStyle(R.drawable.velite_subtitle_preset_11, Color.parseColor("#000000"), Color.parseColor("#ffde00")));
        mPresetStyles.add(new PresetStyle(R.drawable.velite_subtitle_preset_12, Color.parseColor("#ffffff"), Color.parseColor("#a74f59")));
        mPresetStyles.add(new PresetStyle(R.drawable.velite_subtitle_preset_13, Color.parseColor("#69f0ae"), Color.parseColor("#000000")));
        mPresetStyles.add(new PresetStyle(R.drawable.velite_subtitle_preset_14, Color.parseColor("#ffd9e8"), Color.parseColor("#ff619d"), 5));
        mPresetStyles.add(new PresetStyle(R.drawable.velite_subtitle_preset_15, Color.parseColor("#c0f1f5"), Color.parseColor("#037cff"), 5));
        mPresetStyles.add(new PresetStyle(R.drawable.velite_subtitle_preset_16, Color.parseColor("#c3cf47"), Color.parseColor("#3c5c37"), 5));
        mPresetStyles.add(new PresetStyle(R.drawable.velite_subtitle_preset_17, Color.parseColor("#90c2cd"), Color.parseColor("#465773"), 5));
        mPresetStyles.add(new PresetStyle(R.drawable.velite_subtitle_preset_18, Color.parseColor("#fffff0"), Color.parseColor("#ff1837"), 5));
        adapter.addAll(mPresetStyles, -1);
    }

    private void preset(int position) {
        // Positions outside the list are ignored, and so is any click while no listener is set.
        if (position < 0 || position >= mPresetStyles.size() || null == mListener) {
            return;
        }
        PresetStyle style = mPresetStyles.get(position);
        // The listener receives the whole preset before the fields are updated. The fields only
        // drive the controls in this fragment.
        mListener.onPreset(style);
        mTextColor = style.getTextColor();   //文字颜色中
        mStrokeColor = style.getStrokeColor(); //描边颜色
        mStrokeValue = style.getStrokeValue();//描边大小
        mShadowColor = style.getShadowColor(); //阴影颜色
        mShadowDistance = style.getShadowValue(); //阴影距离
        // Shadow radius and angle are set to 0 and shadow alpha to 1 whatever the preset holds.
        // Underline, line spacing and word kerning keep their previous values.
        mShadowRadius = 0;//阴影半径
        mShadowAngle = 0; //阴影角度
        mShadowAlpha = 1;//阴影透明度
        mLabelColor = style.getLabel();
        mAlphaValue = style.getAlpha();
        mIsBold = style.isBold();
        mIsItalic = style.isItalic();
        // With no tab recorded, the text tab is shown.
        if (mCurrentId == 0) {
            //重置当前选择模式
            switchUi(R.id.rb_text);
        } else {
            // Clearing mCurrentId stops switchUi() from returning early, so the selected tab
            // reloads the preset's values into the picker and the bar.
            int id = mCurrentId;
            mCurrentId = 0;
            switchUi(id);
        }
        resetUi();
    }

    /**
     * Loads the cached shadow, spacing and font-flag values into their controls. mBarLineSpacing
     * being null means the views do not exist yet, and then nothing happens.
     */
    private void resetUi() {
        if (null == mBarLineSpacing) {
            return;
        }
        mBtnBold.setTextColor(ContextCompat.getColor(mContext, mIsBold ? R.color.theme_color : R.color.white));
        mBtnItalic.setTextColor(ContextCompat.getColor(mContext, mIsItalic ? R.color.theme_color : R.color.white));
        mUnderline.setTextColor(ContextCompat.getColor(mContext, mIsUnderline ? R.color.theme_color : R.color.white));

        // setProgress also fires the bar listeners with fromUser false, which only refresh the
        // labels. The explicit setText calls keep the labels right when the progress value does
        // not change.
        mBarRadius.setProgress((int) (mShadowRadius * 100));
        mTvRadius.setText(String.format(Locale.CHINA, "%d%%", ((int) (mShadowRadius * 100))));
        mBarDistance.setProgress((int) (mShadowDistance * 100));
        //距离
        mTvDistance.setText(String.format(Locale.CHINA, "%d%%", ((int) (mShadowDistance * 100))));
        //角度
        mBarAngle.setProgress((int) (mShadowAngle * 100));
        mTvAngle.setText(String.format(Locale.CHINA, "%d%%", ((int) (mShadowAngle * 100))));
        //透明度
        mBarAlpha.setProgress((int) (mShadowAlpha * 100));
        mTvAlpha.setText(String.format(Locale.CHINA, "%d%%", ((int) (mShadowAlpha * 100))));
        // Inverse of the bar mapping. Values of 0 and above give s × 90 + 10, so 0.5 gives 55.
        // Negative values give s × 10 + 10, so -0.5 gives 5. The int cast truncates, so 0.333
        // gives 39. The bar listener then writes (39-10)/90 ≈ 0.322 back into mLineSpacing, and
        // the label shows that value.
        if (mLineSpacing >= 0) {
            mBarLineSpacing.setProgress((int) (mLineSpacing * 90 + 10));
            mTvLineSpacing.setText(String.format(Locale.CHINA, "%d%%", (int) (mLineSpacing * 100)));
        } else {
            mBarLineSpacing.setProgress((int) (mLineSpacing * 10 + 10));
            mTvLineSpacing.setText(String.format(Locale.CHINA, "%d%%", (int) (mLineSpacing * 100)));
        }
        // Same mapping and write-back for word kerning, for example -1 gives progress 0.
        if (mWordKerning >= 0) {
            mBarWordKerning.setProgress((int) (mWordKerning * 90 + 10));
            mTvWordKerning.setText(String.format(Locale.CHINA, "%d%%", (int) (mWordKerning * 100)));
        } else {
            mBarWordKerning.setProgress((int) (mWordKerning * 10 + 10));
            mTvWordKerning.setText(String.format(Locale.CHINA, "%d%%", (int) (mWordKerning * 100)));
        }
    }

    /**
     * 设置监听
     */
    public void setListener(StyleListener listener) {
        mListener = listener;
    }

    /**
     * Resets from a newly constructed WordInfoExt, using whatever caption that default object
     * supplies.
     */
    public void reset() {
        reset(new WordInfoExt());
    }

    /**
     * Before the views exist, or when given null, the argument is only stored so the posted call
     * in init() can apply it later. A later call replaces any earlier stored value. If the caption
     * has no CaptionItem, every cached value is kept.
     */
    public void reset(WordInfoExt wordInfo) {
        if (wordInfo == null || mRbText == null) {
            mWordInfoExt = wordInfo;
            return;
        }

        CaptionItem captionItem = wordInfo.getCaption().getCaptionItem();

        if (null == captionItem) {
            return;
        }
        // Copies every style value from the caption item into the cache. This includes underline
        // and both spacings, which preset() leaves unchanged.
        mIsBold = captionItem.isBold();
        mIsItalic = captionItem.isItalic();
        mIsUnderline = captionItem.isUnderline();
        mLabelColor = captionItem.getBackgroundColor();

        mAlphaValue = captionItem.getAlpha(); //透明度
        mShadowColor = captionItem.getShadowColor();
        mShadowRadius = captionItem.getShadowRadius();
        mShadowDistance = captionItem.getShadowDistance();
        mShadowAngle = captionItem.getShadowAngle();
        mShadowAlpha = captionItem.getShadowAlpha();
        mStrokeColor = captionItem.getOutlineColor();//描边颜色
        mStrokeValue = captionItem.getOutlineWidth();//描边
        mTextColor = captionItem.getTextColor();//文字颜色中

        mLineSpacing = captionItem.getLineSpacing();
        mWordKerning = captionItem.getWordKerning();

        //重置当前选择模式
        mCurrentId = 0;
        mRbText.setChecked(true);
        switchUi(R.id.rb_text);
        // resetUi() runs after switchUi(), so the shadow, spacing and font controls also show the
        // loaded values.
        resetUi();

    }

    @Override
    public int onBackPressed() {
        // Returns -1 for every back press and performs no action here.
        return -1;
    }

    /**
     * Receiver of style edits. Compound properties are always sent whole: onShadow gets colour
     * plus four values, onStroke gets colour and width, and onSpacing gets both spacings. Each
     * call can therefore be applied without earlier state.
     */
    public interface StyleListener {
        void onColor(int color);

        void onLabel(int color);

        void onAlpha(float value);

        void onShadow(int color, float radius, float distance, float angle, float alpha);

        void onStroke(int color, float value);

        void onPreset(PresetStyle style);

        /**
         * Read only when text or stroke mode is shown. A true result disables the shared seek bar.
         */
        boolean isFlower();

        void onBold(boolean value);

        void onItalic(boolean value);

        void onUnderline(boolean value);

        /**
         * 间距
         */
        void onSpacing(float wordKerning, float lineSpacing);
    }

    /**
     * Editing modes, one per tab. TEXT, STROKE, SHADOW and LABEL share the colour picker, and TEXT
     * and STROKE also share the seek bar.
     */
    private enum MenuType {
        //文字
        TEXT,
        /*文字描边*/
        STROKE,
        /*文字阴影*/
        SHADOW,
        /*文字标签*/
        LABEL,
        /*文字对齐*/
        ALIGN,
        /*间距*/
        SPACING
    }
}
