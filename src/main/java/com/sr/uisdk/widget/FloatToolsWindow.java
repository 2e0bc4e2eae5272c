/*
 * Shows a small centred overlay with a close button and screenshot and paint switches. Each switch
 * click first hides the window, which also fires close(), and then reports the switch's checked
 * state through onShot or onPaint.
 */
package com.sr.uisdk.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.sr.uisdk.R;
import com.sr.uisdk.api.ChangeLanguageHelper;
import com.sr.uisdk.utils.Global;

public class FloatToolsWindow extends LinearLayout implements IFloatWindow {

    private static final String TAG = "FloatToolsWindow";
    private Context mContext;
    private WindowManager windowManager;
    private View view;
    private boolean isShowing = false;

    private Switch swShot;
    private Switch swPaint;
    private FloatWindowListener mFloatWindowListener;

    public FloatToolsWindow(final Context context, FloatWindowListener floatWindowListener) {
        super(context);
        // Inflation follows the app language, while the window manager uses the original context.
        Context localContext = ChangeLanguageHelper.attachBaseContext(context, ChangeLanguageHelper.getAppLanguage(context));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mContext = localContext;
        mFloatWindowListener = floatWindowListener;
        inflactLayout();
    }

    private void inflactLayout() {
        view = LayoutInflater.from(mContext).inflate(R.layout.float_tools_layout, null);
        view.findViewById(R.id.ivClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });


        swShot = view.findViewById(R.id.swShot);
        swShot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding first means the listener receives close() before onShot, and the window
                // is already detached when onShot runs.
                hide();
                if (null != mFloatWindowListener) {
                    mFloatWindowListener.onShot(swShot.isChecked());
                }
            }
        });

        swPaint = view.findViewById(R.id.swPaint);
        swPaint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (null != mFloatWindowListener) {
                    mFloatWindowListener.onPaint(swPaint.isChecked());
                }
            }
        });
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(view, p);
    }


    @Override
    public void show() {
        WindowManager.LayoutParams params = Global.createWindowParams();

        // The size comes from dimension resources rather than matching the parent.
        params.width = getResources().getDimensionPixelSize(R.dimen.float_tools_w);
        params.height = getResources().getDimensionPixelSize(R.dimen.float_tools_h);

        // 屏幕居中显示
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        // Each offset is half the spare space on the real display; e.g. width 1080 and a 600-wide
        // window give x = 240, and a window wider than the display gives a negative x.
        params.x = (displayMetrics.widthPixels - params.width) / 2;
        params.y = (displayMetrics.heightPixels - params.height) / 2;
        windowManager.addView(this, params);
        isShowing = true;
    }

    @Override
    public void hide() {
        isShowing = false;
        windowManager.removeView(this);
        // close() is sent on every hide, switch clicks included.
        if (null != mFloatWindowListener) {
            mFloatWindowListener.close();
        }
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    public interface FloatWindowListener {
        void onShot(boolean isChecked);

        void onPaint(boolean isChecked);

        void close();
    }

}
