/*
 * Lets the user pick export settings (size, frame rate, encoder type and profile) and keeps a
 * single ExportInfo in step with those controls. onCreateView inflates the layout and makes sure
 * an ExportInfo exists, then initView wires every control and calls showData. showData fills the
 * two seek-bar lists and maps the stored ExportInfo values onto the controls, rewriting any value
 * it does not recognise to a default. Every handler writes into mExportInfo and then calls
 * changeData, which hands the same object to the listener.
 */
package com.dalrivio.lite.demo.zishuo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrivio.lite.R;
import com.pelvovik.ui.edit.ListSeekBarView;
import com.pelvovik.model.ExportInfo;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.utils.EditValueUtils;

import java.util.ArrayList;

public class SettingFragment extends BaseFragment {

    private ListSeekBarView mLsbSize;
    private ListSeekBarView mLsbFps;
    private TextView mTvSize;

    private RadioButton mRbFormat264;
    private RadioButton mRbFormat265;
    private RadioButton mRbProfile1;
    private RadioButton mRbProfile2;
    private RadioButton mRbProfile3;
    /**
     * Shared by every handler and by showData. onCreateView creates a default one only when
     * setExportInfo has not already supplied one.
     */
    private ExportInfo mExportInfo;
    /**
     * Gives the duration for the file-size estimate and receives every change. showData and both
     * seek-bar handlers call getDuration without a null check, so a listener has to be set before
     * the view is created.
     */
    private ExportSettingListener mListener;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.veliteuisdk_fragment_anim_setting, container, false);
        if (mExportInfo == null)
            mExportInfo = new ExportInfo();

        initView();
        return mRoot;
    }

    private void initView() {
        mRbProfile1 = $(R.id.rb_profile_baseline);
        mRbProfile2 = $(R.id.rb_profile_main);
        mRbProfile3 = $(R.id.rb_profile_high);

        mRbFormat264 = $(R.id.rb_format_264);
        mRbFormat265 = $(R.id.rb_format_265);
        // Selecting 264 sets encoder type 1 and re-enables the profile buttons. It keeps a stored
        // profile of 2 or 3 and turns any other value into 1, so a profile is always checked. The
        // checked state of both format buttons is set here in code, not left to the widgets.
        mRbFormat264.setOnClickListener(v -> {
            mExportInfo.setEncoderType(1);
            mRbProfile1.setEnabled(true);
            mRbProfile2.setEnabled(true);
            mRbProfile3.setEnabled(true);
            mRbFormat264.setChecked(true);
            mRbFormat265.setChecked(false);
            int profile = mExportInfo.getEncoderProfile();
            if (profile == 2) {
                mRbProfile2.setChecked(true);
            } else if (profile == 3) {
                mRbProfile3.setChecked(true);
            } else {
                mExportInfo.setEncoderProfile(1);
                mRbProfile1.setChecked(true);
            }
            changeData();
        });
        // Selecting 265 sets encoder type 2 and disables the profile buttons. The stored profile
        // value stays unchanged, so switching back to 264 restores it.
        mRbFormat265.setOnClickListener(v -> {
            mExportInfo.setEncoderType(2);
            mRbProfile1.setEnabled(false);
            mRbProfile2.setEnabled(false);
            mRbProfile3.setEnabled(false);
            mRbFormat264.setChecked(false);
            mRbFormat265.setChecked(true);
            changeData();
        });

        // The three profile handlers check their own button and uncheck the other two in code, so
        // exactly one stays checked. Each one stores its value, 1 to 3, and reports the change.
        mRbProfile1.setOnClickListener(v -> {
            mRbProfile1.setChecked(true);
            mRbProfile2.setChecked(false);
            mRbProfile3.setChecked(false);
            mExportInfo.setEncoderProfile(1);
            changeData();
        });
        mRbProfile2.setOnClickListener(v -> {
            mRbProfile1.setChecked(false);
            mRbProfile2.setChecked(true);
            mRbProfile3.setChecked(false);
            mExportInfo.setEncoderProfile(2);
            changeData();
        });
        mRbProfile3.setOnClickListener(v -> {
            mRbProfile1.setChecked(false);
            mRbProfile2.setChecked(false);
            mRbProfile3.setChecked(true);
            mExportInfo.setEncoderProfile(3);
            changeData();
        });
        mLsbSize = $(R.id.lsb_size);
        mLsbFps = $(R.id.lsb_fps);
        // A size change stores the matching MIN_SIDE entry. It then reads the bit rate from the
        // BIT_RATE table, indexed by the current size and fps positions, and refreshes the size
        // estimate.
        mLsbSize.setListener((scale, data) -> {
            mExportInfo.setMinSide(EditValueUtils.MIN_SIDE[scale]);
            float bitRate = EditValueUtils.BIT_RATE[mLsbSize.getIndex()][mLsbFps.getIndex()];
            // bitRate is a float, so the product is computed in float and cannot overflow int. For
            // example, a duration of 10000 and a bitRate of 4,000,000 give 10000 × 4,000,000 /
            // 1000 / 8 = 5,000,000.
            int size = (int) (mListener.getDuration() * bitRate / 1000 / 8);
            mTvSize.setText(getString(R.string.veliteuisdk_export_file_size, size));
            mExportInfo.setBitRate(bitRate);
            changeData();
        });
        mLsbFps.setListener((scale, data) -> {
            float bitRate = EditValueUtils.BIT_RATE[mLsbSize.getIndex()][mLsbFps.getIndex()];
            // Every fps label added in showData is a plain integer, so parsing the selected label
            // gives the frame rate directly.
            int fps = Integer.parseInt(mLsbFps.getData());
            int size = (int) (mListener.getDuration() * bitRate / 1000 / 8);
            mTvSize.setText(getString(R.string.veliteuisdk_export_file_size, size));
            mExportInfo.setBitRate(bitRate);
            mExportInfo.setFps(fps);
            changeData();
        });
        // This lookup must come before showData, which writes the initial size text into this
        // view.
        mTvSize = $(R.id.tv_size);
        showData();
    }

    private void changeData() {
        if (mListener != null) {
            mListener.onChange(mExportInfo);
        }
    }

    /**
     * Rebuilds the controls from mExportInfo. It returns early if the views are not bound yet, for
     * example when it is called before initView has found them.
     */
    private void showData() {
        if (mExportInfo == null)
            mExportInfo = new ExportInfo();

        if (mLsbSize == null)
            return;

        ArrayList<String> newData = new ArrayList<>();
        newData.add("480P");
        newData.add("720P");
        newData.add("1080P");
        newData.add("2K/4K");
        ArrayList<String> frameData = new ArrayList<>();
        frameData.add("24");
        frameData.add("25");
        frameData.add("30");
        frameData.add("50");
        frameData.add("60");

        mLsbSize.setData(newData, 1);
        mLsbFps.setData(frameData, 0);
        // The size list positions 0 to 3 match minSide 480, 720, 1080 and 2160. Any other minSide
        // is replaced by 720 (position 1), so the stored value always matches the bar.
        int minSide = mExportInfo.getMinSide();
        if (minSide == 1080) {
            mLsbSize.setIndex(2);
        } else if (minSide == 480) {
            mLsbSize.setIndex(0);
        } else if (minSide == 2160) {
            mLsbSize.setIndex(3);
        } else {
            mExportInfo.setMinSide(720);
            mLsbSize.setIndex(1);
        }

        // The fps list positions 0 to 4 hold 24, 25, 30, 50 and 60. An unlisted fps, such as 0
        // from a new ExportInfo, is rewritten to 24 (position 0).
        int fps = mExportInfo.getFps();
        if (fps == 30) {
            mLsbFps.setIndex(2);
        } else if (fps == 25) {
            mLsbFps.setIndex(1);
        } else if (fps == 50) {
            mLsbFps.setIndex(3);
        } else if (fps == 60) {
            mLsbFps.setIndex(4);
        } else {
            mExportInfo.setFps(24);
            mLsbFps.setIndex(0);
        }
        // The first estimate uses the bit rate already stored, not the BIT_RATE table. So it shows
        // whatever mExportInfo holds until a seek bar moves.
        float bitRate = mExportInfo.getBitRate();
        int size = (int) (bitRate * mListener.getDuration() / 1000 / 8);
        mTvSize.setText(getString(R.string.veliteuisdk_export_file_size, size));

        mRbProfile1.setEnabled(true);
        mRbProfile2.setEnabled(true);
        mRbProfile3.setEnabled(true);
        int profile = mExportInfo.getEncoderProfile();
        if (profile == 2) {
            mRbProfile2.setChecked(true);
        } else if (profile == 3) {
            mRbProfile3.setChecked(true);
        } else {
            mExportInfo.setEncoderProfile(1);
            mRbProfile1.setChecked(true);
        }
        // Only type 1 keeps the profile buttons enabled. Every other type, including an unset one,
        // is stored as 2, and the profile buttons are disabled, just as in the 265 click handler.
        if (mExportInfo.getEncoderType() == 1) {
            mRbFormat264.setChecked(true);
            mRbFormat265.setChecked(false);
        } else {
            mExportInfo.setEncoderType(2);
            mRbFormat264.setChecked(false);
            mRbFormat265.setChecked(true);
            mRbProfile1.setEnabled(false);
            mRbProfile2.setEnabled(false);
            mRbProfile3.setEnabled(false);
        }
    }

    public void setListener(ExportSettingListener listener) {
        this.mListener = listener;
    }

    public interface ExportSettingListener {
        int getDuration();

        void onChange(ExportInfo exportInfo);

        void onHide();
    }

    /**
     * Takes effect only if called before onCreateView. The controls are filled only by showData,
     * which runs once from initView.
     */
    public void setExportInfo(ExportInfo exportInfo) {
        this.mExportInfo = exportInfo;
    }
}
