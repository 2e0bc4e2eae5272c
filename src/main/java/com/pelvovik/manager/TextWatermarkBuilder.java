/*
 * Builds a single-line TextView for a text watermark from the given content, size and color, and
 * keeps the output path for the image the caller renders from that view. The builder only sets
 * properties; it does not measure, lay out or draw the view.
 */
package com.pelvovik.manager;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * 文字水印：生成显示文字的控件，由调用方保存为图片到 {@link #getPath()}
 */
public class TextWatermarkBuilder {

    private final TextView mTextView;
    private final String mPath;

    /**
     * @param path 水印图片保存路径
     */
    public TextWatermarkBuilder(Context context, String path) {
        mPath = path;
        mTextView = new TextView(context);
        // Single-line mode keeps long watermark text on one line, so the rendered image stays one
        // line tall.
        mTextView.setSingleLine(true);
    }

    public void setWatermarkContent(String content) {
        mTextView.setText(content);
    }

    /**
     * @param size 字号(单位:sp)
     */
    public void setTextSize(int size) {
        // Sizes are in scale-independent pixels, so the same number gives a physically larger text
        // on denser screens or with larger system font settings.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public View getView() {
        return mTextView;
    }

    public String getPath() {
        return mPath;
    }
}
