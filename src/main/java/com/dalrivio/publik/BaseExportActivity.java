/*
 * Adds export handling on top of BaseActivity. Subclasses supply the export configuration and the
 * export action, and this class draws the configured text watermark over a preview. showWatermark
 * builds and places the watermark view. fixWatermarkRect re-applies the configured offsets and can
 * be called again later, for example once the preview size is known. Every prepareExport path ends
 * in onExportVideo, whatever type is passed.
 */
package com.dalrivio.publik;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.api.manager.ExportConfiguration;

import org.greenrobot.eventbus.EventBus;

/**
 * 带导出的界面基类：预览上的文字水印、导出入口、开通会员
 */
public abstract class BaseExportActivity extends BaseActivity {

    /**
     * Null until showWatermark succeeds; both fixWatermarkRect methods do nothing until then.
     */
    private TextView mTvWatermark;
    /**
     * 导出时是否加导出配置中的水印
     */
    protected boolean withWatermark = true;

    /**
     * @return 本界面导出使用的配置
     */
    public abstract ExportConfiguration getExportConfig();

    /**
     * 开始导出
     */
    public abstract void onExportVideo();

    /**
     * 按导出配置在预览区域上显示文字水印(未启用文字水印时不显示)
     */
    protected void showWatermark(ViewGroup parent) {
        ExportConfiguration config = getExportConfig();
        // Returns without adding anything when there is no parent or config, the text watermark is
        // off, or its text is empty.
        if (parent == null || config == null || !config.enableTextWatermark
                || TextUtils.isEmpty(config.textWatermarkContent)) {
            return;
        }
        // A full-size layer lets the configured gravity place the text relative to the whole
        // parent.
        FrameLayout layer = new FrameLayout(this);
        mTvWatermark = new TextView(this);
        mTvWatermark.setText(config.textWatermarkContent);
        mTvWatermark.setTextSize(config.textWatermarkSize);
        mTvWatermark.setTextColor(config.textWatermarkColor);
        mTvWatermark.setShadowLayer(2, 1, 1, config.textWatermarkShadowColor);
        layer.addView(mTvWatermark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, config.mWatermarkGravity));
        parent.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Each call adds a new layer, and mTvWatermark then refers to the newest text view.
        fixWatermarkRect();
    }

    /**
     * 预览大小确定后，按配置的偏移重新放置水印
     */
    protected void fixWatermarkRect() {
        ExportConfiguration config = getExportConfig();
        if (mTvWatermark == null || config == null) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTvWatermark.getLayoutParams();
        // The offsets are converted with dip2px. The same margin goes on both opposite sides, so
        // whichever edge the gravity aligns the text to, it sits that far from that edge.
        int x = CoreUtils.dip2px(this, config.xAdj);
        int y = CoreUtils.dip2px(this, config.yAdj);
        lp.setMargins(x, y, x, y);
        mTvWatermark.setLayoutParams(lp);
    }

    /**
     * @param visibility 水印的可见性 {@link View#VISIBLE} {@link View#GONE}
     */
    protected void fixWatermarkRect(int visibility) {
        if (mTvWatermark != null) {
            mTvWatermark.setVisibility(visibility);
            // Offsets are re-applied only when the watermark is shown; hiding it just changes the
            // visibility.
            if (visibility == View.VISIBLE) {
                fixWatermarkRect();
            }
        }
    }

    /**
     * 导出前的准备
     */
    protected void prepareExport() {
        prepareExport(0);
    }

    /**
     * 导出前的准备
     *
     * @param type 导出类型(0 视频, 1 压缩, 2 GIF, 3 音频)
     */
    protected void prepareExport(int type) {
        onExportVideo();
    }

    /**
     * 非会员：交给应用打开开通会员
     */
    protected void showVIP() {
        // Sends the request as a String event on the default EventBus, so only subscribers that
        // accept String events receive it.
        EventBus.getDefault().post("开通会员");
    }
}
