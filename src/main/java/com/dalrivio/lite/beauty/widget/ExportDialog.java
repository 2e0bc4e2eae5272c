/*
 * Builds a centered, cancellable dialog where the user picks an export resolution on a seek bar,
 * and reports that choice through a listener. The Builder inflates the layout once in its
 * constructor and wires the seek bar and export button there. The chosen size is held in the
 * builder and read when the button inside the dialog from create() is tapped. If no listener is
 * set by then, the tap does nothing.
 */
package com.dalrivio.lite.beauty.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.lite.R;
import com.pelvovik.ui.edit.ListSeekBarView;

import java.util.ArrayList;

public class ExportDialog extends Dialog {
    private ExportDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface OnExportListener {
        /**
         * @param size 视频输出最大预览，为0时执行原比例
         */
        void onSize(int size);
    }

    public static class Builder {
        private final Context mContext;
        private final View mView;
        private OnExportListener mListener;
        /**
         * Starts at 0, the original-proportion entry, which matches the initial seek bar position
         * 0 set in initView.
         */
        private int mSize = 0;

        public Builder(Context context) {
            mContext = context;
            mView = LayoutInflater.from(context).inflate(R.layout.veliteuisdk_dialog_export_size, null);
            initView();
        }

        private void initView() {
            final ArrayList<String> list = new ArrayList<>();
            list.add(mContext.getString(R.string.proportion_original));
            list.add("480");
            list.add("720");
            list.add("1080");
            list.add("2K");
            ListSeekBarView listSeekBar = mView.findViewById(R.id.lsb_size);
            listSeekBar.setData(list, 0);
            // Maps the list position to a pixel size. Position 0 and any unexpected index fall
            // through to 0, which means keep the original proportion.
            listSeekBar.setListener((position, data) -> {
                if (position == 1) {
                    mSize = 480;
                } else if (position == 2) {
                    mSize = 720;
                } else if (position == 3) {
                    mSize = 1080;
                } else if (position == 4) {
                    // The "2K" label is reported as 2160.
                    mSize = 2160;
                } else {
                    mSize = 0;
                }
            });
            // Sends the last selected size on each tap. The dialog is not dismissed here, so the
            // listener has to close it if needed.
            mView.findViewById(R.id.btn_export).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onSize(mSize);
                }
            });
        }

        public Builder setListener(OnExportListener listener) {
            mListener = listener;
            return this;
        }

        public ExportDialog create() {
            final ExportDialog dialog = new ExportDialog(mContext, R.style.velite_dialog_style);
            dialog.setContentView(mView);
            Window dialogWindow = dialog.getWindow();
            if (null != dialogWindow) {
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                DisplayMetrics dm = CoreUtils.getMetrics();
                // The width is 80% of the screen width, so a 1080 px screen gives 864 px. The cast
                // drops any fraction.
                dialogWindow.setLayout((int) (dm.widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
                dialogWindow.setGravity(Gravity.CENTER);
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            return dialog;
        }
    }
}
