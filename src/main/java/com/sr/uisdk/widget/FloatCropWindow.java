/*
 * Shows a full-screen overlay where the user picks a crop rectangle, and reports it as fractions
 * of the real screen size. The constructor inflates the layout with a language-adjusted context. A
 * posted task then sizes the crop view once layout has measured it. show() attaches the window and
 * registers a configuration-change receiver that rebuilds the layout, so rotation re-centres the
 * crop square; hide() unregisters it and detaches. Confirming converts the crop from window
 * coordinates to screen fractions, calls the listener and then hides.
 */
package com.sr.uisdk.widget;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sr.uisdk.R;
import com.sr.uisdk.api.ChangeLanguageHelper;
import com.sr.uisdk.ui.crop.CropView;
import com.sr.uisdk.utils.ConfigReceiver;
import com.sr.uisdk.utils.Global;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.LogUtil;

public class FloatCropWindow extends LinearLayout implements IFloatWindow {

    private final String TAG = FloatCropWindow.class.getSimpleName();

    /**
     * Language-adjusted context, used only for inflation; getContext() still returns the context
     * handed to super.
     */
    private Context mContext;
    private WindowManager windowManager;
    private View view;
    private CropView mCropView;
    private boolean isShowing = false;
    private FloatWindowListener mFloatWindowListener;
    /**
     * Non-null only between show() and hide(); it is registered on the application context, so
     * unregistering must use that same context.
     */
    private ConfigReceiver mConfigReceiver;

    public FloatCropWindow(final Context context, FloatWindowListener floatWindowListener) {
        super(context);
        // Wraps the caller's context with the app's chosen language so inflated text follows it,
        // while the window manager still comes from the original context.
        Context localContext = ChangeLanguageHelper.attachBaseContext(context, ChangeLanguageHelper.getAppLanguage(context));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mContext = localContext;
        mFloatWindowListener = floatWindowListener;
        inflactLayout();
    }

    /**
     * Runs again on every configuration change after removeAllViews(), so it must rebuild
     * everything and reassign view and mCropView.
     */
    private void inflactLayout() {
        view = LayoutInflater.from(mContext).inflate(R.layout.sr_float_crop_layout, null);

        view.findViewById(R.id.ivCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        view.findViewById(R.id.ivSure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mFloatWindowListener) {
                    // cropF only feeds the log line; rectF is the value converted and reported.
                    final RectF cropF = mCropView.getCropF();
                    final RectF rectF = mCropView.getCrop();
                    LogUtil.i(TAG, "onClick: " + cropF + " >" + rectF);
                    fixClipRectF(rectF);
                }
                // Hides even when no listener is set, so confirming without one just closes the
                // overlay.
                hide();
            }
        });
        mCropView = view.findViewById(R.id.cropView);

        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(view, param);

        // Deferred until after layout so the global visible rect holds the measured size; read
        // earlier it could be empty.
        view.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                final DisplayMetrics metrics = CoreUtils.getMetrics();
                final DisplayMetrics realMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
                LogUtil.i(TAG, "inflactLayout: " + metrics + " realMetrics: " + realMetrics + " >" + rect);

                // 默认裁剪区域为居中的正方形
                int minSize = Math.min(rect.width(), rect.height());
                // E.g. a 1080x2200 area gives minSize 1080, left 0 and top 560, a 1080x1080 square
                // centred vertically.
                int left = (rect.width() - minSize) / 2;
                int top = (rect.height() - minSize) / 2;
                RectF defCropRectF = new RectF(left, top,
                        left + minSize, top + minSize);
                // Crop bounds cover the whole view, with the origin at the view's own top-left
                // rather than the screen's.
                final RectF rectF = new RectF(0, 0, rect.width(), rect.height());
                mCropView.initialize(defCropRectF, rectF, 0);
                mCropView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shifts the crop by the visible frame's origin to get screen pixels, then divides by the real
     * display size, which includes system bars. E.g. frame top 80 and crop top 560 on a 2400-high
     * display give 640/2400, about 0.267.
     */
    private void fixClipRectF(RectF clipRectF) {
        Display display = windowManager.getDefaultDisplay();
        final DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);

        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);

        LogUtil.i(TAG, "fixClipRectF: " + frame);
        final RectF screenRectF = new RectF(clipRectF);
        screenRectF.offset(frame.left, frame.top);

        LogUtil.i(TAG, "fixClipRectF:  in Screen ：" + screenRectF);

        // 转换为相对屏幕的比例
        screenRectF.left /= (float) realMetrics.widthPixels;
        screenRectF.right /= (float) realMetrics.widthPixels;
        screenRectF.top /= (float) realMetrics.heightPixels;
        screenRectF.bottom /= (float) realMetrics.heightPixels;

        // Needs a non-null listener; the only caller checks for one first.
        mFloatWindowListener.onCrop(getContext(), screenRectF);
    }

    @Override
    public void show() {
        WindowManager.LayoutParams params = Global.createWindowParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;

        windowManager.addView(this, params);
        isShowing = true;
        // Drops any receiver left from an earlier show(), so repeated shows never register twice.
        unRegister();
        mConfigReceiver = new ConfigReceiver() {
            @Override
            public void onChanged() {
                // Rebuilds only while the window is attached.
                if (isShowing) {
                    removeAllViews();
                    //横竖屏切换时的相应处理
                    inflactLayout();
                }
            }
        };
        getContext().getApplicationContext().registerReceiver(mConfigReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
    }

    private void unRegister() {
        if (mConfigReceiver != null) {
            getContext().getApplicationContext().unregisterReceiver(mConfigReceiver);
            mConfigReceiver = null;
        }
    }

    @Override
    public void hide() {
        // Unregisters first so no rebuild can run on a window that is being removed.
        unRegister();
        isShowing = false;
        windowManager.removeView(this);
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    public interface FloatWindowListener {
        void onCrop(Context context, RectF rectF);
    }

}
