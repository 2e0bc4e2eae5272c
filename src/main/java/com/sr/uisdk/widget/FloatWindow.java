/*
 * Implements a draggable floating record button that shows either a cover image or an elapsed-time
 * text. Touches move the window by rewriting the caller-supplied layout params. On release the
 * button snaps to the right edge at its current height. A touch that moved less than 10 px on both
 * axes counts as a click and goes to the listener. setRecording and setPaused set flags and
 * refresh which view is visible, setProgress updates the text, and onScreenChanged repositions the
 * button after a display change.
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

public class FloatWindow extends LinearLayout implements IRecordWindow {

    private static final String TAG = "FloatWindow";
    /**
     * Tap-versus-drag threshold in pixels, applied to each axis.
     */
    private final int MIN_OFF = 10;
    private Context context;
    private WindowManager windowManager;
    //保持本来的位置
    private WindowManager.LayoutParams layoutParams;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float currentXInScreen;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float currentYInScreen;

    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float startXInScreen;

    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float startYInScreen;

    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float startXInView;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float startYInView;

    private FloatWindowListener mFloatWindowListener;
    private boolean mIsRecording = false;
    private boolean mPaused = false;
    private TextView mTextView;
    private ImageView ivCover;

    public FloatWindow(final Context context, FloatWindowListener floatWindowListener, WindowManager.LayoutParams floatWindowLayoutParams) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Keeps the caller's params object itself, so every position change made here is seen by
        // its owner and carries over between drags.
        layoutParams = floatWindowLayoutParams;
        this.context = context;
        mFloatWindowListener = floatWindowListener;
        inflactLayout();
    }

    private void inflactLayout() {
        View view = LayoutInflater.from(context).inflate(R.layout.float_main_button_layout, null);
        mTextView = view.findViewById(R.id.tvFloatDuration);
        ivCover = view.findViewById(R.id.flCover);
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(view, p);
    }

    @Override
    public void setProgress(int progress) {
        if (null != mTextView) {
            // Reveals the text on the first tick after recording starts; when not recording, the
            // text is still updated but its visibility is left as it is.
            if (mIsRecording) {
                if (mTextView.getVisibility() != VISIBLE) {
                    mTextView.setVisibility(VISIBLE);
                    ivCover.setVisibility(GONE);
                }
            }
            mTextView.setText(DateTimeUtils.stringForTime(progress, false, true, false, true));
        }
    }

    @Override
    public void setRecording(boolean isRecording) {
        mIsRecording = isRecording;
        // Starting or stopping recording always clears the pause flag.
        mPaused = false;
        updateUI();
    }

    @Override
    public void setPaused(boolean paused) {
        mPaused = paused;
        updateUI();
    }

    private void updateUI() {
        // Visibility follows the recording flag alone.
        if (mIsRecording) {
            mTextView.setVisibility(VISIBLE);
            ivCover.setVisibility(GONE);
        } else {
            mTextView.setVisibility(GONE);
            ivCover.setVisibility(VISIBLE);
        }
    }

    private void onFloatButtonClick() {
        mFloatWindowListener.onClick();
    }


    /**
     * Uses the params' declared width and height, not the measured size; e.g. a 1080x2400 display
     * and a 150x150 button give x 930 and y 1050. Exceptions from updateViewLayout, such as when
     * the button is not attached, are printed and ignored.
     */
    public void onScreenChanged() {
        if (null != windowManager) {
            DisplayMetrics realMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
            //保持右边中间的位置
            layoutParams.x = realMetrics.widthPixels - layoutParams.width;
            layoutParams.y = realMetrics.heightPixels / 2 - layoutParams.height;
            try {
                windowManager.updateViewLayout(FloatWindow.this, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
        始终返回true，消费所有触摸事件。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);

        // The visible frame's top is taken as the status-bar height.
        final int statusBarHeight = rect.top;

        currentXInScreen = event.getRawX();
        //减掉statusBar，否则y坐标总是会相差statusBarHeight.
        currentYInScreen = event.getRawY() - statusBarHeight;

        //当前的浮窗在屏幕上的x,y坐标为 x - startXInView 和 y - startYInView

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时记录必要数据,纵坐标的值都需要减掉状态栏高度
                startXInView = event.getX();
                startYInView = event.getY();
                startXInScreen = currentXInScreen;
                startYInScreen = currentYInScreen;
                break;
            case MotionEvent.ACTION_MOVE:
                //更新位置
                updateViewPosition();
                break;
            // UP falls through to CANCEL, so a cancelled gesture also snaps to the edge and can
            // also count as a click.
            case MotionEvent.ACTION_UP:
                // 如果手指离开屏幕时，重置靠边
            case MotionEvent.ACTION_CANCEL:
                setViewPosition();
                //区分是否是点击
                float offx = Math.abs(currentXInScreen - startXInScreen);
                float offy = Math.abs(currentYInScreen - startYInScreen);
                // E.g. a touch from (500,800) to (506,807) gives offsets 6 and 7, both under 10,
                // so onClick fires after the snap; 12 px on either axis makes it a drag.
                if (offx < MIN_OFF && offy < MIN_OFF) {
                    onFloatButtonClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updateViewPosition() {
        // Each move rewrites the shared params; y already has the status bar subtracted, so
        // params.y is measured from below it.
        layoutParams.x = (int) (currentXInScreen - startXInView);
        layoutParams.y = (int) (currentYInScreen - startYInView);
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * 暂定为靠边位置
     */
    private void setViewPosition() {
        DisplayMetrics realMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
        // Uses the measured width, unlike onScreenChanged, and y keeps the last drag position.
        layoutParams.x = realMetrics.widthPixels - getWidth();
        layoutParams.y = (int) (currentYInScreen - startYInView);
        windowManager.updateViewLayout(this, layoutParams);
    }

    public interface FloatWindowListener {
        /**
         * Invoked from onTouchEvent, on the UI thread, when a touch is judged a click.
         */
        void onClick();
    }

}
