/*
 * Turns two-finger gestures into zoom callbacks and leaves single-finger touches to the child
 * views. onInterceptTouchEvent clears mIsIntercept and stamps mDownTime on every ACTION_DOWN. If a
 * second finger arrives within 200 ms, or interception has already begun, it hands the event to
 * onTouchEvent. onTouchEvent then records the starting spread in mStartLen on pointer down and
 * compares each later move against it. A listener sees onDown, then repeated onZoom calls, then
 * onUp.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.pelvovik.utils.Utils;

/**
 * 入 我的编辑画面
 */

public class EditZoomRelativeLayout extends RelativeLayout {
    private static final String TAG = "EditZoomRelativeLayout";
    /**
     * Without a listener, onTouchEvent ignores two-finger input entirely, so no zoom state is
     * recorded.
     */
    private OnZoomListener mListener;
    private double mStartLen;
  /**
   * Starts true but is cleared on each ACTION_DOWN, so within a gesture it is only true after a
   * two-finger interception.
   */
  private  boolean mIsIntercept = true;
  private   long mDownTime;
  /**
   * Set only by ACTION_POINTER_DOWN, so moves that were not preceded by a pointer down cannot
   * produce a zoom from a stale mStartLen.
   */
  private boolean mDown=false;
    public EditZoomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditZoomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * 外层 对于touch 事件处理
     * @param ev
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // The reset must come first, so that the 200 ms window and the interception flag
            // measure from this gesture's first finger.
            if (ev.getAction()==MotionEvent.ACTION_DOWN){//点击
                mIsIntercept = false;
                mDownTime = System.currentTimeMillis();
            }
            // If the second finger lands 150 ms after the first, the gesture is taken here; at 300
            // ms it stays with the children unless an earlier two-finger event already set
            // mIsIntercept.
            if (ev.getPointerCount() == 2  &&
                    (System.currentTimeMillis() - mDownTime < 200||mIsIntercept) ){//双指 并且满足条件
                mIsIntercept = true;
                return  onTouchEvent(ev); //本身处理 放大等操作
            }else { // 单指 选中
                // Because ACTION_DOWN clears the flag, onSingleDown fires only while a previous
                // two-finger interception is still flagged.
                if (mIsIntercept && mListener != null){
                    mListener.onSingleDown();
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "onInterceptTouchEvent: " +e );
        }
        return false;
    }
    @Override
    public boolean performClick() {
        return super.performClick();


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            int pointCount = event.getPointerCount();
            int action = event.getAction();
            if (pointCount == 2&&mListener!=null) {//必须双指

                // Masking with 0xff strips the pointer-index bits, so ACTION_POINTER_DOWN and
                // ACTION_POINTER_UP match whichever finger triggered them.
                switch (action&0xff) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        mDown=true;
                        mListener.onDown();
                        mStartLen = getDistance(event);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mListener.onUp();
                        mDown=false;
                        performClick();
                        // Returning false on release gives up the rest of this event stream.
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        double nowlen = getDistance(event);
                        // The 20 px dead zone keeps small finger jitter from producing zoom
                        // callbacks.
                        final double diff = Math.abs(mStartLen - nowlen);
                        if (diff > 20&&mDown) {//  满足最小距离
                            // mStartLen is not updated during moves, so the ratio is always
                            // against the spread at pointer down: spreading from 200 to 250 gives
                            // 0.8, and pinching to 100 gives 2.0.
                            double zoom = (mStartLen / nowlen);

                            mListener.onZoom(zoom); //回调出去
                        }
                        break;
                }
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Returning true keeps delivering the gesture to this view, even with one pointer or no
        // listener.
        return true;
    }

    /**
     *获取两个点距离
     * @param event
     * @return
     */
    private double getDistance( MotionEvent event) {

        // Passes mStartLen along with the event; the result becomes the new mStartLen on pointer
        // down and is compared against it on move.
        return Utils.getDistance(event,mStartLen);
    }

    public void setListener(OnZoomListener listener) {
        mListener = listener;
    }

    public interface OnZoomListener {
        void onZoom(double zoom);

        void onDown();

        void onUp();

        void onSingleDown();
    }
}
