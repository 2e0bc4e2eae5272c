/*
 * An AppCompatEditText that shows a clear icon as its right compound drawable while it has text. A
 * TextWatcher toggles the icon on each change. onTouchEvent treats a finger lift over the icon as
 * a clear, which empties the text and then notifies the optional Callback.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.pelvovik.R;

/**
 * 带清除按钮的输入框：有文字时右侧显示清除按钮，点击清空并回调
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * Can be null if the resource fails to load; the icon then never appears, because showClear
     * would set a null right drawable.
     */
    private final Drawable mClearDrawable;
    private Callback mCallback;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = ContextCompat.getDrawable(context, R.drawable.pelvovik_ui_clear);
        if (mClearDrawable != null) {
            // setCompoundDrawables uses existing bounds, so they are set here once to the
            // intrinsic size.
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        // Hides the icon at start, including any right drawable set from XML, so an empty field
        // shows nothing.
        showClear(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showClear(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    private void showClear(boolean show) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot is swapped; the left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The non-null right drawable check runs first, so mClearDrawable is used only when the
        // icon is showing. The hit area runs from the right edge, minus right padding and icon
        // width, to the view's edge. With a 300 px view, 20 px padding and a 40 px icon, a lift
        // past x = 240 clears.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()) {
            // Emptying the text fires onTextChanged with length 0, which hides the icon before the
            // callback runs.
            setText("");
            if (mCallback != null) {
                mCallback.onClear();
            }
            // The lift is consumed and not passed to the base EditText.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface Callback {
        /**
         * 已清空
         */
        void onClear();
    }

}
