/*
 * Edits one subtitle line. The WordInfoExt arrives through the intent, and the EditText is
 * mirrored into a preview TextView sized to the given aspect ratio. Each tab builds a fresh panel
 * fragment, and its listener writes straight into mWordInfoExt: caption style, font file, flower
 * or enter animation. Confirming trims the text and returns the same edited object as RESULT_OK.
 * The left button only calls onBackPressed, and no result is set here on that path. The preview
 * reflects typed text and text colour, not the other style changes.
 */
package com.dalrivio.lite.demo.zishuo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.models.caption.CaptionItem;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.zishuo.fragment.FlowerFragment;
import com.dalrivio.lite.demo.zishuo.fragment.FontFragment;
import com.dalrivio.lite.demo.zishuo.fragment.SubtitleAnimFragment;
import com.dalrivio.lite.demo.zishuo.fragment.SubtitleStyleFragment;
import com.dalrivio.publik.BaseActivity;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.PresetStyle;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.flower.Flower;

/**
 * 字说的一行字幕：在画面比例的预览框里改文字，在样式、字体、花字、动画面板里改它的样式，
 * 确定后以 "wordInfo" 返回(文字为空即删除这一行)
 */
public class SubtitleEditActivity extends BaseActivity {

    /**
     * Used both for the incoming subtitle and for the returned result.
     */
    private static final String EXTRA_WORD_INFO = "wordInfo";
    private static final String EXTRA_ASP = "asp";

    /**
     * The object every panel mutates in place. It is what the confirm button sends back.
     */
    private WordInfoExt mWordInfoExt;
    private EditText mEtText;
    private TextView mTvPreview;

    /**
     * @param info 要编辑的字幕(一份副本)
     * @param asp  画面比例(宽/高)
     */
    public static void newInstance(Activity activity, WordInfoExt info, float asp, int requestCode) {
        Intent intent = new Intent(activity, SubtitleEditActivity.class);
        intent.putExtra(EXTRA_WORD_INFO, info);
        intent.putExtra(EXTRA_ASP, asp);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veliteuisdk_activity_subtitle_edit);
        mWordInfoExt = getIntent().getParcelableExtra(EXTRA_WORD_INFO);
        // With no subtitle there is nothing to edit, so the screen closes at once.
        if (mWordInfoExt == null) {
            finish();
            return;
        }
        ((PreviewFrameLayout) $(R.id.rlPreview)).setAspectRatio(getIntent().getFloatExtra(EXTRA_ASP, 9 / 16f));
        // Kept in a final local so the anonymous TextWatcher can capture it.
        final TextView tvPreview = $(R.id.tvPreview);
        mTvPreview = tvPreview;
        mEtText = $(R.id.etSubtitle);
        String text = mWordInfoExt.getText();
        // Line breaks are removed for editing, so "ab\ncd" shows as "abcd". A null text becomes
        // empty.
        mEtText.setText(text == null ? "" : text.replace("\n", ""));
        mEtText.setHint(mWordInfoExt.getHintText());
        tvPreview.setText(mEtText.getText());
        mEtText.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The preview shows the raw text as typed; trimming happens only on confirm.
                tvPreview.setText(s);
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        });
        // Applies the stored text colour before any panel is opened.
        refreshPreview();
        // Each tap creates a new fragment, so panel state comes from mWordInfoExt, not from the
        // previous fragment.
        $(R.id.tabStyle).setOnClickListener(v -> showPanel(createStyle()));
        $(R.id.tabFont).setOnClickListener(v -> showPanel(createFont()));
        $(R.id.tabFlower).setOnClickListener(v -> showPanel(createFlower()));
        $(R.id.tabAnim).setOnClickListener(v -> showPanel(createAnim()));
        $(R.id.btnLeft).setOnClickListener(v -> onBackPressed());
        $(R.id.btnRight).setOnClickListener(v -> {
            // Trimming can leave an empty string, which the caller treats as deleting the line.
            mWordInfoExt.setText(mEtText.getText().toString().trim());
            Intent data = new Intent();
            data.putExtra(EXTRA_WORD_INFO, mWordInfoExt);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    private void showPanel(Fragment fragment) {
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but a panel shown then
        // may not survive a restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.flPanel, fragment).commitAllowingStateLoss();
    }

    /**
     * 预览的文字颜色随字幕
     */
    private void refreshPreview() {
        CaptionItem item = mWordInfoExt.getCaptionItem();
        // A colour of 0 is treated as unset, so fully transparent black is never applied to the
        // preview.
        if (item != null && item.getTextColor() != 0) {
            mTvPreview.setTextColor(item.getTextColor());
        }
    }

    private SubtitleStyleFragment createStyle() {
        SubtitleStyleFragment fragment = SubtitleStyleFragment.newInstance();
        // Seeds the panel with the current style before its listener is attached.
        fragment.reset(mWordInfoExt);
        fragment.setListener(new SubtitleStyleFragment.StyleListener() {
            @Override
            public void onColor(int color) {
                mWordInfoExt.getCaptionItem().setTextColor(color);
                refreshPreview();
            }

            @Override
            public void onLabel(int color) {
                mWordInfoExt.getCaptionItem().setBackgroundColor(color);
            }

            @Override
            public void onAlpha(float value) {
                mWordInfoExt.getCaptionItem().setAlpha(value);
            }

            @Override
            public void onShadow(int color, float radius, float distance, float angle, float alpha) {
                CaptionItem item = mWordInfoExt.getCaptionItem();
                item.setShadow(color, radius, distance, angle);
                // Shadow alpha is stored separately from the shadow colour.
                item.setShadowAlpha(alpha);
            }

            @Override
            public void onStroke(int color, float value) {
                CaptionItem item = mWordInfoExt.getCaptionItem();
                // A width of 0 disables the outline but still stores the colour and width.
                item.setOutline(value > 0);
                item.setOutlineColor(color);
                item.setOutlineWidth(value);
            }

            @Override
            public void onPreset(PresetStyle style) {
                CaptionItem item = mWordInfoExt.getCaptionItem();
                item.setTextColor(style.getTextColor());
                item.setAlpha(style.getAlpha());
                item.setBackgroundColor(style.getLabel());
                item.setOutline(style.getStrokeValue() > 0);
                item.setOutlineColor(style.getStrokeColor());
                item.setOutlineWidth(style.getStrokeValue());
                // A preset sets the shadow distance from its shadow value, with radius 0 and angle
                // 0, following the argument order used in onShadow.
                item.setShadow(style.getShadowColor(), 0, style.getShadowValue(), 0);
                item.setShadowAlpha(1);
                // The boolean overload turns the shadow on only when the preset's value is above
                // 0.
                item.setShadow(style.getShadowValue() > 0);
                item.setBold(style.isBold());
                item.setItalic(style.isItalic());
                refreshPreview();
            }

            @Override
            public boolean isFlower() {
                // Lets the style panel know whether a flower is set on this line.
                return mWordInfoExt.getFlower() != null;
            }

            @Override
            public void onBold(boolean value) {
                mWordInfoExt.getCaptionItem().setBold(value);
            }

            @Override
            public void onItalic(boolean value) {
                mWordInfoExt.getCaptionItem().setItalic(value);
            }

            @Override
            public void onUnderline(boolean value) {
                mWordInfoExt.getCaptionItem().setUnderline(value);
            }

            @Override
            public void onSpacing(float wordKerning, float lineSpacing) {
                CaptionItem item = mWordInfoExt.getCaptionItem();
                item.setWordKerning(wordKerning);
                item.setLineSpacing(lineSpacing);
            }
        });
        return fragment;
    }

    private FontFragment createFont() {
        FontFragment fragment = FontFragment.newInstance();
        fragment.setListener(new FontFragment.OnFontListener() {
            @Override
            public void onChangeFont(String fontPath) {
                mWordInfoExt.getCaptionItem().setFontFile(fontPath);
            }

            @Override
            public String getInitFont() {
                return mWordInfoExt.getCaptionItem().getFontFile();
            }
        });
        return fragment;
    }

    private FlowerFragment createFlower() {
        FlowerFragment fragment = FlowerFragment.newInstance();
        fragment.setListener(new FlowerFragment.OnFlowerListener() {
            @Override
            public void onChangeFlower(Flower flower) {
                mWordInfoExt.setFlower(flower);
            }

            @Override
            public Flower getInitFlower() {
                return mWordInfoExt.getFlower();
            }
        });
        return fragment;
    }

    private SubtitleAnimFragment createAnim() {
        SubtitleAnimFragment fragment = SubtitleAnimFragment.newInstance();
        fragment.setListener(new SubtitleAnimFragment.OnAnimListener() {
            @Override
            public void onChangeAnim(AnimInfo animInfo) {
                // Only the enter animation changes; the current exit animation and group are
                // passed back unchanged.
                mWordInfoExt.setAnim(animInfo, mWordInfoExt.getAnimOut(), mWordInfoExt.getAnimGroup());
            }

            @Override
            public AnimInfo getInitAnim() {
                return mWordInfoExt.getAnimIn();
            }
        });
        return fragment;
    }
}
