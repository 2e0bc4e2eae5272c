/*
 * Shows a list of permission entries in a dialog with confirm and cancel buttons that forward to a
 * callback. The Builder inflates the layout and sets up the list and its adapter in the
 * constructor. setPermissionList feeds entries into that adapter. create() places the same view in
 * a dialog whose width depends on the screen-size class. Because the adapter exists from
 * construction, entries can be supplied before or after create().
 */
package com.pelvovik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.PermissionAdapter;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.PermissionInfo;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.ArrayList;

/**
 * APP 权限总对话框
 */
public class PermissionDialog extends Dialog {

    private PermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Treats the device as a pad when the size bucket masked out of screenLayout is large or
     * larger; create() in this class uses this check rather than the SDK UI config.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public interface OnClickItemListener {
        void onSure();

        void onCancel();
    }

    public static class Builder {
        private final Context mContext;
        private final View mView;
        private OnClickItemListener mListener;
        private PermissionAdapter mAdapter;

        public Builder(Context context) {
            this.mContext = context;
            this.mView = LayoutInflater.from(context).inflate(R.layout.dialog_permission, null);
            initView();
        }

        private void initView() {
            mView.findViewById(R.id.btnSure).setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onSure();
                }
            });
            mView.findViewById(R.id.btnCancel).setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onCancel();
                }
            });
            // The adapter receives a Glide request manager bound to the builder's context.
            mAdapter = new PermissionAdapter(Glide.with(mContext));
            RecyclerView rvPermissions = (RecyclerView) mView.findViewById(R.id.rvData);
            rvPermissions.setLayoutManager(new WrapContentLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            // Tells RecyclerView that item changes do not alter the list's own size, so it can
            // skip relayout of the parent on updates.
            rvPermissions.setHasFixedSize(true);
            rvPermissions.setAdapter(mAdapter);
        }

        public Builder setPermissionList(ArrayList<PermissionInfo> list) {
            // The adapter is created in the constructor, so this branch runs; how new entries
            // combine with earlier ones is up to addPermissionList.
            if (mAdapter != null) {
                mAdapter.addPermissionList(list);
            }
            return this;
        }

        public Builder setListener(OnClickItemListener listener) {
            this.mListener = listener;
            return this;
        }

        public PermissionDialog create() {
            final PermissionDialog dialog = new PermissionDialog(mContext, R.style.dialog_style);
            dialog.setContentView(mView);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // A pad gets 40% of the screen width and other devices get 80%; e.g. a 1080 px
                // screen gives an 864 px dialog.
                if (isPad(mContext)) {
                    window.setLayout((int) (CoreUtils.getMetrics().widthPixels * 0.4), ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    window.setLayout((int) (CoreUtils.getMetrics().widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                window.setGravity(Gravity.CENTER_VERTICAL);
                window.setWindowAnimations(R.style.vemultitrack_rename_anim);
            }
            // The back key and outside touches are ignored, so only the buttons' callbacks lead to
            // a dismissal.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
