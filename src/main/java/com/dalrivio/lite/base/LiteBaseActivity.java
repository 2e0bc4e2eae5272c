/*
 * Base activity for editor screens that sets up a shared title bar and a quit-confirmation dialog.
 * Its right button becomes an export button that checks VIP status. VIP users get an event posted
 * on the default EventBus, then onNextClick, which subclasses override to export.
 * showCancelEditDialog asks before leaving and finishes with RESULT_CANCELED.
 */
package com.dalrivio.lite.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.solsalix.SPUtils;
import com.dalrivio.lite.R;
import com.dalrivio.publik.BaseExportActivity;
import com.dalrivio.publik.utils.SysAlertDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class LiteBaseActivity extends BaseExportActivity {

    /**
     * Expects the current layout to contain btnLeft, tvTitle and btnRight.
     */
    protected final void initDemoTitleBar(int stringResId) {
        $(R.id.btnLeft).setOnClickListener(v -> onBackPressed());
        ((TextView) $(R.id.tvTitle)).setText(stringResId);
        TextView nextBtn = (TextView) $(R.id.btnRight);
        nextBtn.setVisibility(View.VISIBLE);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-VIP users only get showVIP; the event and onNextClick run only when SPUtils
                // reports VIP.
                if (!SPUtils.getISVIP(LiteBaseActivity.this)) {
                    showVIP();
                } else {
                    // Posted before onNextClick, so subscribers receive it before the subclass
                    // starts exporting.
                    EventBus.getDefault().post("导出操作");
                    onNextClick();
                }
            }
        });
        // Clears any compound drawables so the button shows only the export text.
        nextBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        nextBtn.setText(R.string.veliteuisdk_export);
        nextBtn.setTextColor(getResources().getColor(R.color.veliteuisdk_white));
        // getDrawable(int) on a context needs API 21, so older versions set the same drawable by
        // resource id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            nextBtn.setBackground((GradientDrawable) getDrawable(R.drawable.veliteuisdk_btn_export_bg));
        } else {
            nextBtn.setBackgroundResource(R.drawable.veliteuisdk_btn_export_bg);
        }
    }

    /**
     * Does nothing by default; subclasses override it to perform the export.
     */
    protected void onNextClick() {

    }

    protected final Dialog showCancelEditDialog() {
        return SysAlertDialog.showAlertDialog(LiteBaseActivity.this, "",
                getString(R.string.veliteuisdk_quit_edit), getString(R.string.veliteuisdk_cancel), new DialogInterface.OnClickListener() {
                    // The cancel button's listener does nothing, so the editor stays open.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                },
                getString(R.string.veliteuisdk_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // RESULT_CANCELED tells the calling activity that the edit was abandoned.
                        LiteBaseActivity.this.setResult(Activity.RESULT_CANCELED);
                        LiteBaseActivity.this.finish();
                    }
                });
    }
}
