/*
 * Shows a caption's text-style controls and forwards each user change to a StyleListener, which
 * applies it to the caption. The font list is run by an EditTTFHandler built from the font URL
 * passed to newInstance. Checkboxes, a color-target radio group with a generated row of color
 * swatches, alignment radios and three seek bars each map to one listener call. reset copies a
 * WordInfoExt's CaptionItem values back into the controls while mIsResetting keeps the checkbox
 * and alignment listeners silent. reset may run before the view exists; the info is stored and
 * onCreateView applies it afterwards.
 */
package com.pelvovik.fragment.subtitle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.handler.edit.EditTTFHandler;
import com.pelvovik.model.PresetStyle;
import com.pelvovik.model.TtfInfo;
import com.pelvovik.model.WordInfoExt;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.caption.CaptionItem;

/**
 * 文字样式：字体、粗体斜体下划线、文字/描边/阴影/标签颜色、透明度、对齐、字间距与行间距
 */
public class SubtitleStyleFragment extends BaseFragment {

    private static final String PARAM_FONT_URL = "param_font_url";
    /**
     * 描边宽度、阴影距离与模糊
     */
    private static final float STROKE_WIDTH = 2f;
    private static final float SHADOW_DISTANCE = 3f;
    private static final float SHADOW_RADIUS = 3f;

    private String mFontUrl;
    private StyleListener mListener;
    /**
     * Last info given to reset; kept so onCreateView can apply it once the views are inflated.
     */
    private WordInfoExt mInfo;
    private EditTTFHandler mTTFHandler;
    private CheckBox mCbBold, mCbItalic, mCbUnderline;
    private RadioGroup mRgColorTarget, mRgAlign;
    private SeekBar mSbAlpha, mSbWordSpacing, mSbLineSpacing;
    /**
     * 正在 reset 时不回调
     */
    private boolean mIsResetting = false;

    /**
     * The font URL goes into the arguments bundle, so it survives fragment re-creation; onAttach
     * reads it back before initView builds the font handler.
     */
    public static SubtitleStyleFragment newInstance(String fontUrl) {
        SubtitleStyleFragment fragment = new SubtitleStyleFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_FONT_URL, fontUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With no arguments, mFontUrl stays null and the font handler is built with null.
        if (getArguments() != null) {
            mFontUrl = getArguments().getString(PARAM_FONT_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_subtitle_style, container, false);
        initView();
        // Applies info that was passed to reset before inflation; that earlier call returned early
        // because mRoot was null.
        reset(mInfo);
        return mRoot;
    }

    private void initView() {
        // Picking a font goes straight to onTtf with no mIsResetting check, because reset never
        // touches the font list.
        mTTFHandler = new EditTTFHandler(getContext(), mFontUrl, (RecyclerView) $(R.id.rv_ttf), true);
        mTTFHandler.setListener((info, position) -> {
            if (mListener != null) {
                mListener.onTtf(info);
            }
        });
        mTTFHandler.freshData();

        mCbBold = $(R.id.cb_bold);
        mCbItalic = $(R.id.cb_italic);
        mCbUnderline = $(R.id.cb_underline);
        // setChecked inside reset fires these callbacks too, so each one checks mIsResetting;
        // otherwise the caption's own values would come back as edits.
        mCbBold.setOnCheckedChangeListener((v, checked) -> {
            if (!mIsResetting && mListener != null) mListener.onBold(checked);
        });
        mCbItalic.setOnCheckedChangeListener((v, checked) -> {
            if (!mIsResetting && mListener != null) mListener.onItalic(checked);
        });
        mCbUnderline.setOnCheckedChangeListener((v, checked) -> {
            if (!mIsResetting && mListener != null) mListener.onUnderline(checked);
        });

        mRgColorTarget = $(R.id.rg_color_target);
        // 颜色块：第一个为“无”(0)，文字颜色不取“无”
        LinearLayout llColors = $(R.id.ll_colors);
        int[] colors = getResources().getIntArray(R.array.subtitle_style_colors_edfrag);
        int size = CoreUtils.dip2px(getContext(), 28);
        int margin = CoreUtils.dip2px(getContext(), 4);
        // Starting at -1 adds one leading swatch for color 0, drawn with the "none" background.
        // For an array of 12 colors the row gets 13 views: index -1 maps to 0 and index i maps to
        // colors[i].
        for (int i = -1; i < colors.length; i++) {
            final int color = i < 0 ? 0 : colors[i];
            View view = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            view.setLayoutParams(lp);
            // A 0 entry inside the color array would also get the "none" drawable and behave like
            // the first swatch.
            if (color == 0) {
                view.setBackgroundResource(R.drawable.subtitle_style_none_edfrag);
            } else {
                view.setBackgroundColor(color);
            }
            view.setOnClickListener(v -> onColor(color));
            llColors.addView(view);
        }

        mSbAlpha = $(R.id.sb_alpha);
        // Only drags by the user are forwarded; the setProgress calls in reset arrive with
        // fromUser false, so no flag is needed. Progress is divided by 100, the inverse of reset,
        // so 75 becomes alpha 0.75.
        mSbAlpha.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mListener != null) mListener.onAlpha(progress / 100f);
            }
        });

        mRgAlign = $(R.id.rg_align);
        // The check() call in reset fires this listener, which is why mIsResetting is tested here.
        mRgAlign.setOnCheckedChangeListener((group, checkedId) -> {
            if (mIsResetting || mListener == null) return;
            // 0 左，1 中，2 右；竖直居中
            int align = checkedId == R.id.rb_align_left ? 0 : (checkedId == R.id.rb_align_right ? 2 : 1);
            mListener.onAlign(align, 1);
        });

        mSbWordSpacing = $(R.id.sb_word_spacing);
        mSbLineSpacing = $(R.id.sb_line_spacing);
        // One listener serves both bars and always sends both values, so moving either bar also
        // resends the other bar's current spacing. Progress counts tenths, so 15 becomes 1.5.
        SimpleSeekBarListener spacing = new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mListener != null) {
                    mListener.onSpacing(mSbWordSpacing.getProgress() / 10f, mSbLineSpacing.getProgress() / 10f);
                }
            }
        };
        mSbWordSpacing.setOnSeekBarChangeListener(spacing);
        mSbLineSpacing.setOnSeekBarChangeListener(spacing);
    }

    /**
     * 颜色块按选中的目标交给监听：文字、描边、阴影或标签背景
     */
    private void onColor(int color) {
        // With no listener, swatch clicks are dropped.
        if (mListener == null) {
            return;
        }
        // The checked target picks the call. Stroke sends the fixed STROKE_WIDTH; shadow sends
        // SHADOW_DISTANCE, angle 45, SHADOW_RADIUS and transparency 1.
        int target = mRgColorTarget.getCheckedRadioButtonId();
        if (target == R.id.rb_stroke_color) {
            mListener.onStroke(color, STROKE_WIDTH);
        } else if (target == R.id.rb_shadow_color) {
            mListener.onShadow(color, SHADOW_DISTANCE, 45, SHADOW_RADIUS, 1f);
        } else if (target == R.id.rb_label_color) {
            mListener.onLabel(color);
        } else if (color != 0) {
            mListener.onColor(color);
        }
    }

    /**
     * 界面显示字幕当前的样式；花字自带文字颜色，有花字时不改文字颜色
     */
    public void reset(WordInfoExt info) {
        mInfo = info;
        // info is stored first so a later onCreateView can replay it; views are left alone until
        // inflated or when there is no caption item.
        if (mRoot == null || info == null || info.getCaptionItem() == null) {
            return;
        }
        mIsResetting = true;
        CaptionItem item = info.getCaptionItem();
        mCbBold.setChecked(item.isBold());
        mCbItalic.setChecked(item.isItalic());
        mCbUnderline.setChecked(item.isUnderline());
        // Alpha 0.6 shows as progress 60. Spacing is stored in tenths, so a kerning of 0.25 rounds
        // to progress 3.
        mSbAlpha.setProgress(Math.round(item.getAlpha() * 100));
        int align = item.getAlignmentHor();
        // Any horizontal alignment other than 0 or 2 shows as center, matching the listener's
        // mapping.
        mRgAlign.check(align == 0 ? R.id.rb_align_left : (align == 2 ? R.id.rb_align_right : R.id.rb_align_center));
        mSbWordSpacing.setProgress(Math.round(item.getWordKerning() * 10));
        mSbLineSpacing.setProgress(Math.round(item.getLineSpacing() * 10));
        // isFlower comes from the listener, so calling reset before setListener treats the caption
        // as plain text.
        boolean flower = mListener != null && mListener.isFlower();
        RadioButton rbText = $(R.id.rb_text_color);
        rbText.setEnabled(!flower);
        // Moving the target off the disabled text-color button stops swatch clicks from changing
        // the text color of a flower caption.
        if (flower && mRgColorTarget.getCheckedRadioButtonId() == R.id.rb_text_color) {
            mRgColorTarget.check(R.id.rb_stroke_color);
        }
        mIsResetting = false;
    }

    public void setListener(StyleListener listener) {
        mListener = listener;
    }

    /**
     * The font handler is released with the view; the next onCreateView builds a new one in
     * initView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTTFHandler != null) {
            mTTFHandler.recycler();
            mTTFHandler = null;
        }
    }

    /**
     * Implemented by the editor; each call receives one style change taken from this fragment's
     * controls.
     */
    public interface StyleListener {
        void onTtf(TtfInfo ttf);

        void onBold(boolean isBold);

        void onItalic(boolean isItalic);

        void onUnderline(boolean isUnderline);

        void onColor(int color);

        /**
         * @param color 0 无描边
         */
        void onStroke(int color, float value);

        /**
         * @param color 0 无阴影
         */
        void onShadow(int color, float distance, float angle, float value, float transparency);

        void onAlpha(float alpha);

        void onLabel(int color);

        void onPreset(PresetStyle style);

        void onAlign(int align, int valign);

        void onSpacing(float word, float line);

        boolean isFlower();
    }

    /**
     * Adapter so that anonymous seek-bar listeners only need to implement onProgressChanged.
     */
    private abstract static class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
