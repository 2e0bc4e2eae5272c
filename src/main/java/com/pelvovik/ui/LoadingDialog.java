/*
 * A dialog showing a spinner above a progress text on a dark padded panel. It is built only
 * through Builder, which copies the cancel flags and an optional listener onto a new dialog. While
 * a listener is set, the back key calls its onCancel instead of the default back handling, so the
 * listener decides whether to dismiss. Without one, back behaves as in a plain dialog.
 */
package com.pelvovik.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvovik.R;

/**
 * 进度框：显示进度文字，返回键交给监听处理
 */
public class LoadingDialog extends Dialog {

    private final TextView mTvProgress;
    private OnLoadingListener mListener;

    /**
     * Private so that instances come only from Builder.create, which is where the listener is
     * attached.
     */
    private LoadingDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundColor(context.getResources().getColor(R.color.transparent_black80));
        content.addView(new ProgressBar(context));
        mTvProgress = new TextView(context);
        mTvProgress.setTextColor(context.getResources().getColor(R.color.white));
        mTvProgress.setGravity(Gravity.CENTER);
        content.addView(mTvProgress);
        setContentView(content);
    }

    /**
     * 进度文字
     */
    public void setProgress(String progress) {
        mTvProgress.setText(progress);
    }

    @Override
    public void onBackPressed() {
        // With a listener the dialog is not dismissed here; dismissing is left to onCancel.
        if (mListener != null) {
            mListener.onCancel();
        } else {
            super.onBackPressed();
        }
    }

    public interface OnLoadingListener {
        void onCancel();
    }

    public static class Builder {

        private final Context mContext;
        /**
         * Both cancel flags default to true, so the dialog acts like a plain one unless the caller
         * changes them.
         */
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private OnLoadingListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setListener(OnLoadingListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the current settings, so one builder can make several
         * dialogs.
         */
        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(mContext);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.mListener = mListener;
            return dialog;
        }
    }

}
