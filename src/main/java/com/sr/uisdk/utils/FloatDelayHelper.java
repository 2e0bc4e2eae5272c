/*
 * Shows a full-screen overlay that counts down from three seconds, then removes itself and
 * notifies a caller-supplied callback. init must run first: it builds the localized context, the
 * window manager, the layout parameters and the main-looper handler that showFloatingWindow and
 * every tick rely on. Each handler message lowers the shared counter, updates the two text views
 * and schedules the next tick one second later. When the counter reaches zero, the overlay is
 * dismissed and the callback fires.
 */
package com.sr.uisdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sr.uisdk.R;
import com.sr.uisdk.api.ChangeLanguageHelper;

@Deprecated
public class FloatDelayHelper {
    private static final String TAG = "FloatDelayHelper";

    /**
     * Set to true by init; nothing in this class sets it back to false.
     */
    public static boolean isStarted;

    private View displayView;
    private TextView tvTitle;
    private TextView ivSrc;

    private Handler mHandler;
    private static final int MSG_DELAY = 101;
    private final int MAX_DELAY = 3;
    /**
     * Seconds left in the current countdown. Set to MAX_DELAY by showFloatingWindow and lowered by
     * one on each tick.
     */
    private int mDelay = 0;

    public interface IDelayCallBack{
        void onSuccess();
    }

    private IDelayCallBack mDelayCallBack;


    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Context mContext;

    private static FloatDelayHelper mHelper;

    public static FloatDelayHelper getInstance(){
        if (mHelper == null){
            mHelper = new FloatDelayHelper();
        }

        return mHelper;
    }
    private FloatDelayHelper(){

    }

    public void init(Context context){
        isStarted = true;

        Context appContext = context.getApplicationContext();
        // Strings come from this wrapped context, so the countdown text follows the app's chosen
        // language rather than the system locale.
        mContext = ChangeLanguageHelper.attachBaseContext(appContext, ChangeLanguageHelper.getAppLanguage(appContext));

        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = Global.createWindowParams();

        layoutParams.gravity = Gravity.CENTER;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        // Built on the main looper, so ticks touch the views on the UI thread even if
        // showFloatingWindow is called from another thread.
        mHandler = new Handler(appContext.getMainLooper(), mCallback);
    }

    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_DELAY){
                // Trace from MAX_DELAY = 3: the first tick at 1 s shows 2, the tick at 2 s shows
                // 1, and the tick at 3 s reaches 0, dismisses and calls onSuccess. The callback
                // therefore arrives about three seconds after the show call.
                mDelay --;

                if (mDelay <= 0){
                    dismiss();
                    if (mDelayCallBack != null){
                        mDelayCallBack.onSuccess();
                    }

                }else{
                    setDelay(mDelay);
                    mHandler.sendEmptyMessageDelayed(MSG_DELAY, 1000);
                }
            }
            return false;
        }
    };

    private void setDelay(int delay){
        if (tvTitle != null){
            tvTitle.setText(mContext.getString(R.string.delay_sr_record, delay));
            ivSrc.setText(Integer.toString(delay));
        }
    }

    private void dismiss(){
        // Clearing pending ticks first means no tick can run against a removed view after
        // dismissal.
        mHandler.removeMessages(MSG_DELAY);
        if (windowManager != null && displayView != null){
            windowManager.removeView(displayView);
            displayView = null;
        }
    }

    /**
     * Without overlay permission, no view is added, but the countdown and the callback still run
     * on schedule.
     */
    public void showFloatingWindow(IDelayCallBack callBack) {
        if (FloatPermissionHelper.getInstance().checkPermission(mContext)) {
            if (displayView != null) {
                // Removes an overlay left from an earlier call, so repeated calls never stack two
                // overlays.
                windowManager.removeView(displayView);
            }
            //获取浮动窗口视图所在布局
            displayView = LayoutInflater.from(mContext).inflate(R.layout.float_delay_layout, null);
            tvTitle = displayView.findViewById(R.id.tvTitle);
            ivSrc = displayView.findViewById(R.id.ivDelaySrc);
            windowManager.addView(displayView, layoutParams);
        }

        mDelayCallBack = callBack;
        mDelay = MAX_DELAY;
        setDelay(MAX_DELAY);

        // Dropping any queued tick before sending a new one restarts the countdown instead of
        // running two tick chains at once.
        mHandler.removeMessages(MSG_DELAY);
        mHandler.sendEmptyMessageDelayed(MSG_DELAY, 1000);
    }

}
