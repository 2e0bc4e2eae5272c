/*
 * Shows the camera preview in a draggable floating overlay window. showCamera(Context) must run
 * first: it stores the application context, the window manager and a 350-pixel-wide top-left
 * layout. showFloatingWindow then inflates the view, hands its parent to RecorderCore and adds it
 * to the window. RecorderCore's prepare callback resizes the window to the camera ratio and
 * reveals the menu 500 ms later, while SRHelper's preparing and prepared flags track each stage.
 * The singleton's layoutParams, displayView and isFull are shared by the drag listener, the
 * full-screen toggle and dismiss.
 */
package com.sr.uisdk.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sr.uisdk.R;
import com.sr.uisdk.utils.SRHelper;
import com.alvaza.base.lib.utils.CoreUtils;

public class FloatCameraHelper {
    private static final String TAG = "FloatCameraHelper";
    private static FloatCameraHelper mHelper;
    /**
     * Set true by showCamera(Context) and never reset in this class.
     */
    public static boolean isStarted = false;
    /**
     * Bound to the looper of the thread that builds the singleton; this class only uses it to post
     * and delay runnables.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int i = msg.what;
        }
    };
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams layoutParams;
    private Context mContext;
    private View displayView;

    private FloatCameraHelper() {
    }

    public static FloatCameraHelper getInstance() {
        if (mHelper == null) {
            mHelper = new FloatCameraHelper();
        }
        return mHelper;
    }

    /**
     * Only prepares state; nothing appears until showFloatingWindow, which reads the mContext and
     * mWindowManager set here.
     */
    public void showCamera(Context context) {
        SRHelper.getInstance().setPrepareingCamera(true);
        isStarted = true;
        this.mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; older versions
        // use TYPE_SYSTEM_ALERT.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // 设置效果为背景透明.
        layoutParams.format = PixelFormat.RGBA_8888;

        // 设置flags.不可聚焦及不可使用按钮对悬浮窗进行操控.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // With FLAG_NOT_TOUCH_MODAL, touches outside the small window go to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams.width = 350;
        // Integer math gives 350*16/9 = 622 pixels, a 9:16 portrait box; onPrepared later replaces
        // this height using the camera ratio.
        layoutParams.height = layoutParams.width * 16 / 9;
        layoutParams.x = 10;
        layoutParams.y = 150;
    }

    /**
     * Releases the camera and clears both SRHelper flags before removing the window; the null
     * check lets it run when no view was ever added.
     */
    public void dismiss() {
        RecorderCore.getInstance().recycleCamera();
        SRHelper.getInstance().setCamarePrepared(false);
        SRHelper.getInstance().setPrepareingCamera(false);
        if (mWindowManager != null && displayView != null) {
            mWindowManager.removeView(displayView);
        }
        displayView = null;
    }

    /**
     * On Android M and later the window is only shown when overlay permission is granted; without
     * it the call does nothing and the caller is not told.
     */
    public void showFloatingWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(mContext))  showCamera();
        } else {
                showCamera();
        }
    }

    private boolean isFull = false;

    /**
     * RecorderCore is initialized and prepared on the inflated parent before addView. The
     * preparing flag stays set until udpateRunnable clears it.
     */
    private void showCamera() {
        SRHelper.getInstance().setPrepareingCamera(true);

        displayView = LayoutInflater.from(mContext).inflate(R.layout.float_camera_layout, null);
        RelativeLayout parent = displayView.findViewById(R.id.float_camera_parent);
        parent.setOnTouchListener(new FloatingOnTouchListener());

        displayView.findViewById(R.id.ivCameraClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        displayView.findViewById(R.id.ivCameraSwitch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecorderCore.getInstance().switchCamera();
            }
        });
        isFull = false;
        displayView.findViewById(R.id.ivCameraFull).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is shown again only by udpateRunnable, which is scheduled from a
                // prepare callback.
                displayView.findViewById(R.id.cameraMenuLayout).setVisibility(View.GONE);

                if (isFull) {
                    layoutParams.width = 350;
                    layoutParams.height = layoutParams.width * 16 / 9;
                    layoutParams.x = 10;
                    layoutParams.y = 150;
                    displayView.findViewById(R.id.cameraMenuLayout).setPadding(0, 0, 0, 0);
                } else {
                    layoutParams.x = 0;
                    layoutParams.y = 0;
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

                    int pd = CoreUtils.dpToPixel(10.0f);
                    displayView.findViewById(R.id.cameraMenuLayout).setPadding(pd, pd, pd, pd);
                }
                // The camera is released before the window is resized and restored in a posted
                // runnable, so the restore runs on a later looper pass, after the new layout has
                // been requested.
                RecorderCore.getInstance().recycleCamera();
                mWindowManager.updateViewLayout(displayView, layoutParams);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RecorderCore.getInstance().restoreCamera();
                        // isFull flips only after the restore, so drags are still accepted until
                        // this runnable runs.
                        isFull = !isFull;
                    }
                });
            }
        });

        RecorderCore.getInstance().init(parent.getContext());
        RecorderCore.getInstance().onPrepare(parent, mRecorderCallBack);

        mWindowManager.addView(displayView, layoutParams);
        SRHelper.getInstance().setCamarePrepared(true);
    }

    private IRecorderCallBack mRecorderCallBack = new IRecorderCallBack() {
        @Override
        public void onPrepared(int result) {
            // If the window was already dismissed, only the preparing flag is cleared.
            if (displayView != null) {
                // Height follows the camera ratio from RecorderCore; for example, a width of 350
                // with ratio 0.5625 gives 622.
                layoutParams.height = (int) (layoutParams.width / RecorderCore.getInstance().getAsp());
                mWindowManager.updateViewLayout(displayView, layoutParams);
                // Removing before posting keeps a single pending reveal, 500 ms after the latest
                // prepare callback.
                mHandler.removeCallbacks(udpateRunnable);
                mHandler.postDelayed(udpateRunnable, 500);
            } else
                SRHelper.getInstance().setPrepareingCamera(false);
        }

    };
    private Runnable udpateRunnable = new Runnable() {
        @Override
        public void run() {
            SRHelper.getInstance().setPrepareingCamera(false);
            if (displayView != null) {
                displayView.findViewById(R.id.cameraMenuLayout).setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 移动悬浮框
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        /**
         * Raw screen coordinates of the last touch point, so each move adds only the distance
         * since the previous event.
         */
        private int x;
        private int y;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // In full-screen mode the window is not moved, but the touch is still consumed.
            if (isFull) return true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // Example: a finger moving from raw (100,200) to (130,190) shifts the window
                    // 30 pixels right and 10 pixels up.
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;

                    // 更新悬浮窗控件布局
                    if (mWindowManager != null && displayView != null)
                        mWindowManager.updateViewLayout(displayView, layoutParams);
                    x = nowX;
                    y = nowY;
                    break;
                default:
                    break;
            }
            // Returning true consumes DOWN, so later MOVE events of the same gesture reach this
            // listener.
            return true;
        }
    }
}
