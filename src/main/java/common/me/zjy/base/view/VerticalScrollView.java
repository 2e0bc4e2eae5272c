/*
 * A NestedScrollView that takes over every touch gesture, so all scrolling is handled by this view
 * itself.
 */
package common.me.zjy.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * 垂直滚动的scrollview,
 * 拦截所有触摸事件, 子视图收不到触摸事件
 */
public class VerticalScrollView extends NestedScrollView {

    /**
     *  触摸点的X和Y位置
     */
    private float mDownPosX=0;
    private float mDownPosY=0;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Returning true from the first ACTION_DOWN means child views never receive touches, so
        // clickable children inside will not respond.
        return true;
    }
}
