/*
 * Presents five tappable text options in a dialog anchored near the bottom of the screen and
 * reports the tapped option's index to a callback. The Builder inflates the layout and binds each
 * option in its constructor. create() positions the dialog differently for pads and other devices.
 * No option closes the dialog itself, so the caller must dismiss it.
 */
package com.pelvovik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.alvaza.base.lib.utils.CoreUtils;

/**
 * 统一设置
 */
public class UnifiedSettingDialog extends Dialog {

    public UnifiedSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface OnClickListener {
        void onSure(int index);

        void onCancel();
    }

    public static class Builder {
        private final Context mContext;
        private final View mView;
        private OnClickListener mListener;
        private TextView tv1,tv2,tv3,tv4,tv5;

        public Builder(Context context) {
            this.mContext = context;
            this.mView = LayoutInflater.from(context).inflate(R.layout.dialog_unified_setting, null);
            initView();
        }

        private void initView() {
            tv1 = (TextView) mView.findViewById(R.id.tv_1);
            tv2 = (TextView) mView.findViewById(R.id.tv_2);
            tv3 = (TextView) mView.findViewById(R.id.tv_3);
            tv4 = (TextView) mView.findViewById(R.id.tv_4);
            tv5 = (TextView) mView.findViewById(R.id.tv_5);

            // Each option passes its own fixed index: tv1 through tv5 map to 1 through 5, and no
            // option sends 0.
            tv1.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onSure(1);
                }
            });
            tv2.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onSure(2);
                }
            });
            tv3.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onSure(3);
                }
            });
            tv4.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onSure(4);
                }
            });
            tv5.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onSure(5);
                }
            });

        }

        public Builder setListener(OnClickListener listener) {
            this.mListener = listener;
            return this;
        }

        public UnifiedSettingDialog create() {
            final UnifiedSettingDialog dialog = new UnifiedSettingDialog(mContext, R.style.dialog_style);
            dialog.setContentView(mView);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // On a pad the dialog takes 23% of the width and is centered at the bottom. 280 px
                // of bottom padding on the decor view lifts the content off the screen edge.
                if (SdkEntry.getSdkService().getUIConfig().isPad()) {
                    window.setLayout((int) (CoreUtils.getMetrics().widthPixels * 0.23), ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
                    window.getDecorView().setPadding(0, 0, 0, 280);
                }else{
                    // Other devices get 65% of the width, e.g. 1080 px gives 702 px, pinned
                    // bottom-right with 40 px right and 200 px bottom padding. Both paddings are
                    // raw pixels, not density-scaled.
                    window.setLayout((int) (CoreUtils.getMetrics().widthPixels * 0.65), ViewGroup.LayoutParams.WRAP_CONTENT);

                    window.setGravity(Gravity.RIGHT|Gravity.BOTTOM);
                    window.getDecorView().setPadding(0, 0, 40, 200);


                }
                window.setWindowAnimations(R.style.vemultitrack_rename_anim);
            }
            // The back key and outside touches are ignored, so the dialog stays open until code
            // dismisses it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
