/*
 * A dialog anchored to the bottom of the screen that lists text rows, each with a leading icon.
 * Builder copies the options, and create builds one clickable row per option that reports its
 * index to the listener. The rows never dismiss the dialog themselves, so the listener must do
 * that if it is wanted.
 */
package com.pelvovik.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovik.R;

import java.util.ArrayList;

/**
 * 选项框：从底部弹出的一列选项 (图标 + 文字)，回调选中的序号
 */
public class SelectDialog extends Dialog {

    private SelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 选项
     */
    public static class SelectOption {
        private final String mText;
        private final Drawable mDrawable;

        public SelectOption(String text, Drawable drawable) {
            mText = text;
            mDrawable = drawable;
        }
    }

    public interface OnSelectListener {
        void onSelect(int index);
    }

    public static class Builder {
        private final Context mContext;
        /**
         * The builder keeps its own list, so later changes to the caller's list do not affect it.
         */
        private final ArrayList<SelectOption> mOptions = new ArrayList<>();
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private OnSelectListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setOption(ArrayList<SelectOption> options) {
            // Replaces rather than appends; null clears every option.
            mOptions.clear();
            if (options != null) {
                mOptions.addAll(options);
            }
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setListener(OnSelectListener listener) {
            mListener = listener;
            return this;
        }

        public SelectDialog create() {
            SelectDialog dialog = new SelectDialog(mContext, R.style.dialog_style);
            LinearLayout content = new LinearLayout(mContext);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_titlebar_bg));
            int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            // Rows follow the list order, and the index passed to onSelect is the position in that
            // list; e.g. the third option reports 2.
            for (int i = 0; i < mOptions.size(); i++) {
                SelectOption option = mOptions.get(i);
                TextView tv = new TextView(mContext);
                tv.setText(option.mText);
                tv.setTextColor(mContext.getResources().getColor(R.color.white));
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setPadding(pad, pad, pad, pad);
                tv.setCompoundDrawablePadding(pad);
                // setCompoundDrawables uses the drawable's current bounds, so an icon without
                // bounds set may not show; null shows no icon.
                tv.setCompoundDrawables(option.mDrawable, null, null, null);
                // Copied to a final local so each click lambda captures its own position.
                final int index = i;
                tv.setOnClickListener(v -> {
                    // The listener is read from the builder at click time, so one set after create
                    // still gets the clicks.
                    if (mListener != null) {
                        mListener.onSelect(index);
                    }
                });
                content.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            if (window != null) {
                // Full screen width, anchored to the bottom.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
            }
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            return dialog;
        }
    }

}
