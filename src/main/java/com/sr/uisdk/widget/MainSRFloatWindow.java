/*
 * Draggable floating control panel shown through the WindowManager. Its buttons start, pause,
 * resume or stop a recording through SdkEntry, and report tools, capture and center taps to a
 * MainWindowListener. Recording and paused flags are set from outside by setRecording and
 * setPaused, and updateUI uses them to choose the icons, while setProgress writes the elapsed
 * time. A touch drag moves the window with the finger; on release the window's x is set to the
 * screen width less its own width. A release within MIN_OFF pixels of the press also counts as a
 * center tap.
 */
package com.sr.uisdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sr.core.DateTimeUtils;
import com.sr.uisdk.R;
import com.sr.uisdk.api.ChangeLanguageHelper;
import com.sr.uisdk.api.SdkEntry;

public class MainSRFloatWindow extends LinearLayout implements IRecordWindow {
    private final static String TAG = "MainSRFloatWindow";
    /**
     * The view must already have been added to this manager with layoutParams, because
     * updateViewLayout throws IllegalArgumentException for a view that is not attached.
     */
    private WindowManager windowManager;
    private ImageView ivRecord;


    private ImageView ivHome;

    private Context mContext;
    private MainWindowListener mMainWindowListener;
    /**
     * Raw screen position of the latest touch, rewritten on every event before the action is
     * handled.
     */
    private float currentXInScreen;
    //录屏图标距离屏幕顶端的距离
    private float currentYInScreen;
    /**
     * Where the finger grabbed the view, measured from its top-left corner. Subtracting it while
     * dragging keeps that grab point under the finger.
     */
    private float startXInView;
    /**
     * Screen position at the press, compared with the release point to tell a tap from a drag.
     */
    private float startXInScreen;
    private float startYInView;
    private float startYInScreen;
    private WindowManager.LayoutParams layoutParams;
    private ImageView ivCover;
    private View.OnClickListener viewCliceListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.float_tools) {
                mMainWindowListener.onTools();
            } else if (id == R.id.float_sr_record) {
                // While recording, this button toggles pause and resume. It does not change
                // mPaused itself; the flag changes when setPaused is called back.
                if (mIsRecording) {
                    if (mPaused) {
                        SdkEntry.continueRec(mContext);
                    } else {
                        SdkEntry.pauseRecord(mContext);
                    }
                } else {
                    mMainWindowListener.onVideoCapture();
                }
            } else if (id == R.id.float_centerMenu) {
                onFloatButtonClick();
            } else if (id == R.id.float_camera) {
                SdkEntry.onCamera(mContext);
            } else if (id == R.id.float_back_home) {
                // This asks SdkEntry for the recording state rather than reading mIsRecording, so
                // the button stops a running recording even if the local flag is stale.
                if (SdkEntry.isRecording()) {
                    SdkEntry.stopRecord(mContext);
                    // This clears mPaused and restores the idle icons at once, without waiting for
                    // a callback.
                    setRecording(false);
                } else {
                    onFloatButtonClick();
                    SdkEntry.gotoHome(mContext);
                }
            }
        }
    };

    private boolean mIsRecording = false;
    private boolean mPaused = false;
    /**
     * Movement under this many pixels on both axes between press and release counts as a tap.
     */
    private final int MIN_OFF = 10;
    private TextView mTextView;

    public MainSRFloatWindow(Context context, MainWindowListener mainWindowListener, WindowManager.LayoutParams layoutParams) {
        super(context);
        // Views are inflated with the language-adjusted context so their strings follow the app
        // language. The window manager still comes from the context that was passed in.
        Context languageContext = ChangeLanguageHelper.attachBaseContext(context, ChangeLanguageHelper.getAppLanguage(context));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = layoutParams;
        mContext = languageContext;
        mMainWindowListener = mainWindowListener;
        inflactLayout();
    }

    private void inflactLayout() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.float_main_screen_capture_window_layout, null);
        rootView.findViewById(R.id.float_tools).setOnClickListener(viewCliceListener);
        rootView.findViewById(R.id.float_sr_record).setOnClickListener(viewCliceListener);
        rootView.findViewById(R.id.float_camera).setOnClickListener(viewCliceListener);
        rootView.findViewById(R.id.float_back_home).setOnClickListener(viewCliceListener);

        ivCover = (ImageView) rootView.findViewById(R.id.flCover);
        ivRecord = (ImageView) rootView.findViewById(R.id.ivSRRecord);
        ivHome = (ImageView) rootView.findViewById(R.id.ivHome);
        mTextView = (TextView) rootView.findViewById(R.id.tvFloatDuration);
        // The layout is inflated without a parent and then added with MATCH_PARENT, so it fills
        // this LinearLayout.
        addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    @Override
    public void setProgress(int progress) {
        if (mTextView != null) {
            // The first tick after recording starts reveals the timer and hides the cover, if
            // updateUI has not already done so.
            if (mIsRecording && mTextView.getVisibility() != View.VISIBLE) {
                mTextView.setVisibility(View.VISIBLE);
                ivCover.setVisibility(View.GONE);
            }
            mTextView.setText(DateTimeUtils.stringForTime(progress, false, true, false, true));
        }
    }

    private void onFloatButtonClick() {
        mMainWindowListener.onCenterClick();
    }


    @Override
    public void setRecording(boolean isRecording) {
        this.mIsRecording = isRecording;
        // Starting or stopping a recording always clears the pause flag, so a new recording opens
        // in the not-paused state.
        mPaused = false;
        updateUI();
    }

    @Override
    public void setPaused(boolean isPause) {
        this.mPaused = isPause;
        updateUI();
    }

    private void updateUI() {
        // While recording, the home icon turns into a stop icon and the record icon shows resume
        // when paused or pause when running. When idle, both icons are restored and the cover
        // replaces the timer.
        if (mIsRecording) {
            mTextView.setVisibility(VISIBLE);
            ivCover.setVisibility(GONE);
            ivHome.setImageResource(R.drawable.sr_float_stop);
            if (mPaused) {
                ivRecord.setImageResource(R.drawable.sr_float_resume);
            } else {
                ivRecord.setImageResource(R.drawable.sr_float_pause);
            }
        } else {
            ivHome.setImageResource(R.drawable.sr_float_home);
            ivRecord.setImageResource(R.drawable.float_ver_rec);
            mTextView.setVisibility(GONE);
            ivCover.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect frame = new Rect();
        this.getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is taken as the status bar height. For example, a raw y of
        // 300 with a frame top of 60 gives 240.
        int statusBarHeight = frame.top;
        //获取相对屏幕的坐标，即以屏幕左上角为原点
        currentXInScreen = event.getRawX();
        //要扣除状态栏高度，Y轴才会一致
        currentYInScreen = event.getRawY() - statusBarHeight;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //获取相对View的坐标，即以此View左上角为原点  移动时要保持相对位置不变
                startXInView = event.getX();
                startYInView = event.getY();
                startXInScreen = currentXInScreen;
                startYInScreen = currentYInScreen;
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setViewPosition();
                // Press at (500, 800) and release at (506, 803): both moves are under 10, so the
                // center is tapped. A release at (500, 820) moves 20 and only repositions the
                // window.
                if (Math.abs(currentXInScreen - startXInScreen) < MIN_OFF
                    && Math.abs(currentYInScreen - startYInScreen) < MIN_OFF) {
                    onFloatButtonClick();
                }
                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }

    private void updateViewPosition() {
        // A finger at raw x 400 that grabbed the view 30 px from its left edge gives x = 370.
        layoutParams.x = (int) (currentXInScreen - startXInView);
        layoutParams.y = (int) (currentYInScreen - startYInView);
        windowManager.updateViewLayout(MainSRFloatWindow.this, layoutParams);
    }

    private void setViewPosition() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        // On a 1080-pixel-wide display with a 150-pixel view, x becomes 930, whatever x the drag
        // reached. Only y keeps the dragged value.
        layoutParams.x = metrics.widthPixels - getWidth();
        layoutParams.y = (int) (currentYInScreen - startYInView);
        windowManager.updateViewLayout(MainSRFloatWindow.this, layoutParams);
    }

    public interface MainWindowListener {
        void onVideoCapture();

        void onTools();

        void onCenterClick();
    }
}
