/*
 * Builds an overlay in code with a centred progress bar and message, plus a cancel text in the
 * top-left corner. Making the overlay visible always resets it to the loading state. loadError
 * switches to an error message and, when reload is allowed, a tap on the message calls the
 * listener's reloadLoading; the overlay returns to loading only if that returns true. Cancel taps
 * go to onCancel. Because the overlay is clickable, it consumes taps meant for the views beneath
 * it.
 */
package com.pelvovik.ui.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvovik.R;

/**
 * 加载数据时的界面：加载中、失败提示 (可点击重新加载)、取消
 */
public class CustomLoadingView extends FrameLayout {

    private final ProgressBar mProgressBar;
    private final TextView mTvMessage;
    private final TextView mTvCancel;
    private OnCustomLoadingListener mListener;
    /**
     * 失败后是否可以重新加载
     */
    private boolean mCanReload = false;

    public CustomLoadingView(Context context) {
        this(context, null);
    }

    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        mProgressBar = new ProgressBar(context);
        content.addView(mProgressBar);
        mTvMessage = new TextView(context);
        mTvMessage.setTextColor(getResources().getColor(R.color.pad_tips_text_color));
        mTvMessage.setGravity(Gravity.CENTER);
        mTvMessage.setText(R.string.pelvovik_ui_loading);
        content.addView(mTvMessage);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mTvCancel = new TextView(context);
        mTvCancel.setTextColor(getResources().getColor(R.color.white));
        mTvCancel.setText(R.string.pelvovik_ui_cancel);
        // Converts 12 dp to pixels to enlarge the cancel text's tap area.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mTvCancel.setPadding(pad, pad, pad, pad);
        addView(mTvCancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        mTvCancel.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCancel();
            }
        });
        mTvMessage.setOnClickListener(v -> {
            // A listener that returns false leaves the error text in place and keeps reload
            // allowed, so the user can tap again.
            if (mCanReload && mListener != null && mListener.reloadLoading()) {
                showLoading();
            }
        });
        //拦截下层点击
        setClickable(true);
    }

    private void showLoading() {
        mCanReload = false;
        mProgressBar.setVisibility(VISIBLE);
        mTvMessage.setText(R.string.pelvovik_ui_loading);
    }

    /**
     * 加载失败，点击提示重新加载
     */
    /**
     * 加载失败 (默认提示)，可以点击重新加载
     */
    public void loadError() {
        loadError(getResources().getString(R.string.loading_error));
    }

    public void loadError(String message) {
        loadError(message, true);
    }

    /**
     * 加载失败
     *
     * @param reload 是否可以点击重新加载
     */
    public void loadError(String message, boolean reload) {
        mCanReload = reload;
        mProgressBar.setVisibility(GONE);
        if (reload) {
            // The retry string takes message as its format argument.
            mTvMessage.setText(getResources().getString(R.string.pelvovik_ui_load_error_retry, message));
        } else {
            mTvMessage.setText(message);
        }
        // Calls super directly because the overridden setVisibility would reset to the loading
        // state and erase the error just set.
        super.setVisibility(VISIBLE);
    }

    /**
     * 隐藏取消
     */
    public void setHideCancel(boolean hide) {
        mTvCancel.setVisibility(hide ? GONE : VISIBLE);
    }

    /**
     * 背景颜色
     */
    public void setBackground(int color) {
        // Takes a color int, unlike View.setBackground(Drawable); the different parameter type
        // makes this an overload, not an override.
        setBackgroundColor(color);
    }

    public void setListener(OnCustomLoadingListener listener) {
        mListener = listener;
    }

    /**
     * 显示时为加载中
     */
    @Override
    public void setVisibility(int visibility) {
        // Every call with VISIBLE resets to loading, even when the view is already visible.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            showLoading();
        }
    }

    /**
     * onCancel has an empty default, so implementers need only supply reloadLoading.
     */
    public interface OnCustomLoadingListener {

        /**
         * 重新加载
         *
         * @return 是否开始加载
         */
        boolean reloadLoading();

        /**
         * 取消
         */
        default void onCancel() {
        }
    }

}
