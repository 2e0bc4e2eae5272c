/*
 * Manages the floating recording controls: a small edge button, an expanded panel with a
 * full-screen shadow behind it, and tools and paint windows toggled from the panel. addView keeps
 * at most one of button or panel attached, tracked in attachedWindowView. Both share one
 * LayoutParams object, whose size and position are rewritten on every switch. Recording, pause and
 * progress values are cached, so windows created later are brought up to date when shown.
 * showFloatWindow must run before the other calls because it sets the context and window manager;
 * hideFloatWindow detaches the pair and unregisters the configuration receiver.
 */
package com.sr.uisdk.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.sr.core.RecSdkManager;
import com.sr.uisdk.R;
import com.sr.uisdk.api.SdkEntry;
import com.sr.uisdk.widget.FloatPaintWindow;
import com.sr.uisdk.widget.FloatToolsWindow;
import com.sr.uisdk.widget.FloatWindow;
import com.sr.uisdk.widget.MainSRFloatWindow;
import com.sr.uisdk.widget.ShadowSRFloatWindow;

public class FloatWindowUtils {

    private static final String TAG = "FloatWindowUtils";

    private static FloatWindowUtils instance;

    /**
     * The collapsed control, attached in place of the panel, never beside it.
     */
    private FloatWindow mFloatBtnWindow;
    private MainSRFloatWindow mMainSRFloatWindow;
    private ShadowSRFloatWindow mShadowSRFloatWindow;
    private FloatToolsWindow mFloatToolsWindow;

    private FloatPaintWindow paintWindow;

    /**
     * Holds the same object as Global.WIN_LAYOUT_PARAMS. It is also handed to the button and panel
     * constructors, so all of them see each geometry change.
     */
    private WindowManager.LayoutParams windowManagerParams;

    /**
     * Whichever of button or panel is currently added to the window manager; null when neither is.
     */
    private View attachedWindowView;

    private WindowManager windowManager;

    private Context mContext;

    /**
     * True from showFloatWindow until hideFloatWindow.
     */
    private boolean bCaptureFloatWindowShowing = false;

    private boolean isRecording;

    private boolean isPausing = false;

    /**
     * Placeholder sizes in pixels, replaced from dimension resources in showFloatWindow.
     */
    private int mCenterHeight = 70;
    private int mCenterWidth = 50;

    /**
     * Last progress value, replayed onto the button and panel whenever they are shown or
     * recreated.
     */
    private int mProgres = 0;

    private FloatWindowUtils() {

    }

    public static FloatWindowUtils getInstance() {
        if (null == instance) {
            instance = new FloatWindowUtils();
        }
        return instance;
    }

    public boolean isFloatWindowShowing() {
        return bCaptureFloatWindowShowing;
    }

    public void setRecording(boolean isRecording) {
        this.isRecording = isRecording;
        setRecordingImp();
    }

    private void setRecordingImp() {
        if (null != mMainSRFloatWindow) {
            mMainSRFloatWindow.setRecording(isRecording);
        }

        if (null != mFloatBtnWindow) {
            mFloatBtnWindow.setRecording(isRecording);
        }
    }

    public void setPausing(boolean isPausing) {
        this.isPausing = isPausing;
        setPausingImp();
    }

    private void setPausingImp() {
        if (null != mMainSRFloatWindow) {
            mMainSRFloatWindow.setPaused(isPausing);
        }

        if (null != mFloatBtnWindow) {
            mFloatBtnWindow.setPaused(isPausing);
        }
    }

    public void showFloatWindow(Context context) {
        mCenterHeight = context.getResources().getDimensionPixelSize(R.dimen.float_button_height);
        // The width includes the right padding, so with x = screenWidth - width the button sits
        // inset from the right edge.
        mCenterWidth = context.getResources().getDimensionPixelSize(R.dimen.float_button_width)
                + context.getResources().getDimensionPixelSize(R.dimen.sr_float_padding_right);

        initWindowParams(context);
        showMainScreenCaptureWindow();
        bCaptureFloatWindowShowing = true;

        mConfigReceiver = new ConfigReceiver() {
            @Override
            public void onChanged() {
                // Screen-change handling applies only while the button, not the panel, is
                // attached.
                if (null != mFloatBtnWindow && isFloatWindowShowing() && attachedWindowView == mFloatBtnWindow) {
                    mFloatBtnWindow.onScreenChanged();
                }
            }
        };
        // Registered on the application context; hideFloatWindow unregisters through mContext's
        // application context, which is the same object.
        context.getApplicationContext().registerReceiver(mConfigReceiver, new IntentFilter("android.intent.action.CONFIGURATION_CHANGED"));
    }

    /**
     * Drops the button and panel so the next showFloatWindow builds new ones. The shadow is
     * detached but kept, as are the tools and paint windows.
     */
    public void hideFloatWindow() {
        bCaptureFloatWindowShowing = false;
        if (windowManager != null && attachedWindowView != null) {
            // The shadow is attached only while the panel is, so it leaves with the panel.
            if (attachedWindowView == mMainSRFloatWindow && null != mShadowSRFloatWindow) {
                windowManager.removeViewImmediate(mShadowSRFloatWindow);
            }
            windowManager.removeViewImmediate(attachedWindowView);
            attachedWindowView = null;
        }

        // Dropping these forces showMainScreenCaptureWindow to build fresh button and panel views
        // on the next show.
        mFloatBtnWindow = null;
        mMainSRFloatWindow = null;

        if (null != mConfigReceiver) {
            try {
                mContext.getApplicationContext().unregisterReceiver(mConfigReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mConfigReceiver = null;
        }
    }

    /**
     * The window manager and the shared params are set up once and kept across hide and show
     * cycles; mContext is refreshed on every call.
     */
    private void initWindowParams(Context context) {
        mContext = context.getApplicationContext();
        if(windowManager == null){
            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }

        if (windowManagerParams == null) {
            windowManagerParams = Global.WIN_LAYOUT_PARAMS;
            Global.setDefaultParam(windowManagerParams);

            // These WRAP_CONTENT sizes are replaced by explicit button or panel sizes before any
            // view is added.
            windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        }
    }

    public void setProgress(int progress) {
        mProgres = progress;
        setProgressImp();
    }

    private void setProgressImp() {
        if (null != mMainSRFloatWindow) {
            mMainSRFloatWindow.setProgress(mProgres);
        }

        if (null != mFloatBtnWindow) {
            mFloatBtnWindow.setProgress(mProgres);
        }
    }

    /**
     * Collapses the panel back to the button and keeps its vertical centre: y += (panelHeight -
     * buttonHeight) / 2. For example, a panel at y = 949 with height 432 and a button height of 70
     * gives 949 + 181 = 1130. The panel must be attached when this runs, since it is removed
     * directly.
     */
    private void showButtonWindow() {
        // remove shadow view
        if (null != mShadowSRFloatWindow) {
            windowManager.removeViewImmediate(mShadowSRFloatWindow);
        }

        windowManagerParams.width = mCenterWidth;
        windowManagerParams.height = mCenterHeight;

        DisplayMetrics dm = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getRealMetrics(dm);
        windowManagerParams.x = dm.widthPixels - windowManagerParams.width;
        // Reads the panel height while the panel is still attached, before it is removed below.
        windowManagerParams.y = windowManagerParams.y + (mMainSRFloatWindow.getHeight() - windowManagerParams.height) / 2;

        windowManager.removeViewImmediate(mMainSRFloatWindow);
        attachedWindowView = null;
        addView(mFloatBtnWindow);
    }

    /**
     * Does nothing unless the controls are showing and the panel, not the button, is attached.
     */
    public void swtichButtonWindow(){
        if (!bCaptureFloatWindowShowing || null == windowManager){
            return;
        }
        if (attachedWindowView == null || mFloatBtnWindow == attachedWindowView){
            return;
        }
        showButtonWindow();
    }

    private void startRecord() {
        SdkEntry.startRecord(mContext);
        // Resets the cached progress, so both windows start the new recording from zero.
        setProgress(0);
    }

    /**
     * Builds any missing windows, then attaches the button at the right edge with its bottom at
     * the screen's vertical middle. On a 2400 px tall screen with a 70 px button, y = 1200 - 70 =
     * 1130. Finally it replays the cached states onto the windows.
     */
    private void showMainScreenCaptureWindow() {
        if (null == mShadowSRFloatWindow) {
            mShadowSRFloatWindow = new ShadowSRFloatWindow(mContext.getApplicationContext(), new ShadowSRFloatWindow.ICallBack() {
                @Override
                public void onClick() {
                    showButtonWindow();
                }
            });
        }

        if (null == mMainSRFloatWindow) {
            mMainSRFloatWindow = new MainSRFloatWindow(mContext.getApplicationContext(), new MainSRFloatWindow.MainWindowListener() {
                @Override
                public void onVideoCapture() {
                    // While a recording is still being prepared, the tap only shows a toast and no
                    // new recording starts.
                    if(RecordHelper.getInstance().isPrepareRecording()){
                        Toast.makeText(mContext, mContext.getString(R.string.sr_record_prepareing), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    startRecord();
                }

                @Override
                public void onCenterClick() {
                    showButtonWindow();
                }

                @Override
                public void onTools() {
                    // Collapses the panel to the button first, then toggles the tools window.
                    onCenterClick();
                    onToolsWindow();
                }
            }, windowManagerParams);
        }

        if (null == mFloatBtnWindow) {
            mFloatBtnWindow = new FloatWindow(mContext.getApplicationContext(), new FloatWindow.FloatWindowListener() {
                @Override
                public void onClick() {
                    windowManager.removeViewImmediate(mFloatBtnWindow);
                    attachedWindowView = null;

                    DisplayMetrics dm = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getRealMetrics(dm);
                    int width = dm.widthPixels;
                    // The panel is square, with a side of 40% of the real screen width capped at
                    // 480 px: a 1080 px width gives 432, a 1440 px width gives 576, which is
                    // capped to 480.
                    width = (int) (width * 0.4f);
                    width = Math.min(width, 480);

                    windowManagerParams.width = width;
                    windowManagerParams.height = width;

                    windowManagerParams.x = dm.widthPixels - width;
                    // Moves up by half the size growth, so the panel stays centred where the
                    // button was: from y = 1130 with a 432 px panel and a 70 px button, y = 1130 -
                    // 181 = 949.
                    windowManagerParams.y = windowManagerParams.y - (windowManagerParams.height - mCenterHeight) / 2;

                    WindowManager.LayoutParams shadowParams = Global.createWindowParams();
                    shadowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    shadowParams.height = WindowManager.LayoutParams.MATCH_PARENT;

                    // The shadow is added directly, outside addView, so attachedWindowView tracks
                    // only the panel. It is added before the panel.
                    windowManager.addView(mShadowSRFloatWindow, shadowParams);
                    addView(mMainSRFloatWindow);
                }
            }, windowManagerParams);
        }

        // Resets the shared params to the button's size and right-edge position, because an
        // earlier panel expansion may have changed them.
        windowManagerParams.width = mCenterWidth;
        windowManagerParams.height = mCenterHeight;

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        windowManagerParams.x = dm.widthPixels - windowManagerParams.width;
        windowManagerParams.y = dm.heightPixels/2 - windowManagerParams.height;

        addView(mFloatBtnWindow);

        bCaptureFloatWindowShowing = true;

        // Pushes the cached states onto the button and panel, which may be newly created.
        setRecordingImp();
        setPausingImp();

        setProgressImp();
    }

    /**
     * Builds the tools window on first use, then toggles it between shown and hidden. Its close
     * callback clears the field, so the next toggle builds a new window.
     */
    private void onToolsWindow() {
        if (null == mFloatToolsWindow) {
            mFloatToolsWindow = new FloatToolsWindow(mContext, new FloatToolsWindow.FloatWindowListener() {
                @Override
                public void onShot(boolean success) {
                    if (success) {
                        // The screenshot is passed on at PathUtils.getShotPath() only when the
                        // capture succeeded.
                        RecSdkManager.onShot(mContext, PathUtils.getShotPath());
                    }
                }

                @Override
                public void onPaint(boolean show) {
                    // Only a show request reaches onPaintImp, which toggles, so a show request
                    // while the paint window is already visible hides it.
                    if (show) {
                        onPaintImp();
                    }
                }

                @Override
                public void close() {
                    mFloatToolsWindow = null;
                }
            });

        }

        if (mFloatToolsWindow.isShowing()) {
            mFloatToolsWindow.hide();
        } else {
            mFloatToolsWindow.show();
        }
    }

    /**
     * Same lazy-build-then-toggle pattern as the tools window; the close callback clears the
     * field.
     */
    private void onPaintImp() {
        if (null == paintWindow) {
            paintWindow = new FloatPaintWindow(mContext, new FloatPaintWindow.FloatWindowListener() {
                @Override
                public void close() {
                    paintWindow = null;
                }
            });

        }

        if (paintWindow.isShowing()) {
            paintWindow.hide();
        } else {
            paintWindow.show();
        }
    }

    public void onPaintShotSuccess(){
        // Hides the paint window after a paint screenshot but keeps it for reuse.
        if (null != paintWindow && paintWindow.isShowing()) {
            paintWindow.hide();
        }
    }

    /**
     * Detaches whatever is attached before adding the new view, so at most one of button or panel
     * is on screen. Every add uses the shared params.
     */
    private void addView(View view){
        if (attachedWindowView != null){
            if (windowManager != null){
                windowManager.removeViewImmediate(attachedWindowView);
                attachedWindowView = null;
            }
        }
        attachedWindowView = view;
        if (windowManager != null){
            windowManager.addView(view, windowManagerParams);
        }
    }

    /**
     * Set in showFloatWindow and cleared in hideFloatWindow after it is unregistered.
     */
    private ConfigReceiver mConfigReceiver;

}
