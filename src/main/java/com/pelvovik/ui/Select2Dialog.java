/*
 * A centered dialog with a title above a vertical list driven by an adapter the caller supplies.
 * Builder collects the title, adapter and cancel flags. create assembles the views, sizes the
 * window to 80% of the screen width, then applies the flags. Taps and choices are handled entirely
 * by the adapter.
 */
package com.pelvovik.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;

/**
 * 列表选择框：标题 + 列表 (由调用者提供适配器)
 */
public class Select2Dialog extends Dialog {

    /**
     * Private so that dialogs come only from Builder.create.
     */
    private Select2Dialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        /**
         * Passed to the list as is; with none set the list shows nothing.
         */
        private RecyclerView.Adapter<?> mAdapter;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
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

        public Builder setAdapter(RecyclerView.Adapter<?> adapter) {
            mAdapter = adapter;
            return this;
        }

        public Select2Dialog create() {
            Select2Dialog dialog = new Select2Dialog(mContext, R.style.dialog_style);
            LinearLayout content = new LinearLayout(mContext);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_titlebar_bg));
            int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            TextView title = new TextView(mContext);
            // A null title leaves the text empty, but the title view still takes its padding.
            title.setText(mTitle);
            title.setTextColor(mContext.getResources().getColor(R.color.white));
            title.setPadding(pad, pad, pad, pad);
            content.addView(title);
            RecyclerView recyclerView = new RecyclerView(mContext);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(mAdapter);
            // Wrap-content height lets the list size itself to its items within the dialog window.
            content.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            // getWindow can return null, in which case sizing and gravity are skipped.
            if (window != null) {
                // E.g. a 1080 px wide screen gives an 864 px wide dialog.
                window.setLayout((int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
            }
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            return dialog;
        }
    }

}
