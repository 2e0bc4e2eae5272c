/*
 * Shows a watermark overlay inside a RelativeLayout when the SDK export configuration has a
 * watermark path, positions it from the configured gravity and offsets, and lets the user remove
 * it through a confirmation dialog. The constructor inflates and attaches the view, fixRect places
 * it once sizes are known, and removal clears both the view and the shared configuration's path.
 */
package com.pelvovik.handler;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.manager.ExportConfiguration;
import com.dalrivio.publik.utils.SysAlertDialog;

public class WatermarkHandler {

    private String TAG = "WatermarkHandler";

    private Context mContext;
    private RelativeLayout mParent;
    private View mWatermark;
    private int viewWidth;
    private int viewHeight;
    private RelativeLayout parent;

    /**
     * If the watermark path is empty, only parent is stored and mWatermark stays null, so
     * setVisibility and fixRect do nothing for this instance.
     */
    public WatermarkHandler(Context context, final RelativeLayout parent) {
        this.parent = parent;
        if (TextUtils.isEmpty(SdkEntry.getSdkService().getExportConfig().watermarkPath)) {
            return;
        }
        mContext = context;
        mParent = parent;

        mWatermark = LayoutInflater.from(context).inflate(R.layout.watermark_layout, null);
        // The view stays hidden until fixRect has placed it.
        mWatermark.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams waterMarkLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        parent.addView(mWatermark, waterMarkLayoutParams);
        mWatermark.findViewById(R.id.ivWatermarkClose).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onAlertRemove();
                    }
                });
        //异步获取水印宽高
        mWatermark.post(new Runnable() {
            @Override
            public void run() {
                viewWidth = mWatermark.getWidth();
                viewHeight = mWatermark.getHeight();
            }
        });
    }

    /**
     * 设置可见性
     *
     * @param visible 可见性
     */
    public void setVisibility(int visible) {
        if (mWatermark != null) {
            mWatermark.setVisibility(visible);
        }
    }

    /**
     * 根据父容器动态调整水印位置
     */
    public void fixRect() {
        // Zero is View.VISIBLE, so this variant shows the watermark after placing it.
        fixRect(0);
    }

    /**
     * 根据父容器动态调整水印位置
     */
    public void fixRect(final int visibility) {
        //异步获取水印宽高等信息
        if (mWatermark != null) {
            mWatermark.post(new Runnable() {
                @Override
                public void run() {
                    ExportConfiguration config = SdkEntry.getSdkService().getExportConfig();
                    final int width = parent.getWidth();
                    final int height = parent.getHeight();
                    Rect result = new Rect();
                    Rect containRect = new Rect(0, 0, width, height);

                    int gravity = config.mWatermarkGravity;

                    // Retries the measurement in case the constructor's task ran before the view
                    // had a size.
                    if (viewWidth == 0 || viewHeight == 0) {
                        viewWidth = mWatermark.getWidth();
                        viewHeight = mWatermark.getHeight();
                    }

                    // Example: a 1000x600 parent, a 200x100 watermark, RIGHT|BOTTOM gravity and
                    // offsets 10 and 20 give a left of 790 (1000-200-10) and a top of 480
                    // (600-100-20).
                    Gravity.apply(gravity, viewWidth, viewHeight, containRect, config.xAdj, config.yAdj, result);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(result.width(), result.height());
                    // Margins from the parent's top-left corner place the view at the computed
                    // rectangle.
                    layoutParams.leftMargin = result.left;
                    layoutParams.topMargin = result.top;

                    mWatermark.setVisibility(visibility);
                    mWatermark.setLayoutParams(layoutParams);
                }
            });
        }
    }

    private void onAlertRemove() {
        SysAlertDialog.showAlertDialog(mContext, R.string.alert_remove_watermark, R.string.del,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mParent.removeView(mWatermark);
                        // Clearing the shared path means handlers created later skip the watermark
                        // entirely.
                        SdkEntry.getSdkService().getExportConfig().watermarkPath = null;
                        // With the view reference gone, later setVisibility and fixRect calls are
                        // no-ops.
                        mWatermark = null;
                    }
                },
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }
}
