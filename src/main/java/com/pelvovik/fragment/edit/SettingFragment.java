/*
 * Builds the export settings panel, which edits one ExportInfo and reports each change to an
 * ExportSettingListener. onCreateView picks the tablet or phone layout and keeps any ExportInfo
 * given earlier. initView then wires the radio buttons and the two ListSeekBarViews, and showData
 * maps the stored min side, fps, profile and encoder type onto those controls. Unknown values are
 * rewritten to 720, 24 fps, profile 1 and type 2. Every user action changes mExportInfo in place
 * and then calls changeData, so the listener always receives the same object. setListener must be
 * called before the view is created, because showData calls the listener's getDuration without a
 * null check.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.ExportSettingListener;
import com.pelvovik.model.ExportInfo;
import com.pelvovik.ui.SlideContentLayout;
import com.pelvovik.ui.edit.ListSeekBarView;
import com.pelvovik.utils.EditValueUtils;

import java.util.ArrayList;

/**
 * 导出设置
 */
public class SettingFragment extends BaseFragment {
    /**
     * Resolution bar (index 0–3, the BIT_RATE row and the MIN_SIDE entry) and frame rate bar
     * (index 0–4, the BIT_RATE column and the label list built in showData).
     */
    private ListSeekBarView mLsbFps, mLsbSize;
    /**
     * Shared with the listener: it is changed in place and passed to onChange after every edit.
     */
    private ExportInfo mExportInfo;

    private ExportSettingListener mListener;
    private RadioButton mRbProfile1, mRbProfile2, mRbProfile3, mRbFormat264, mRbFormat265;
    private TextView mTvSize;
    /**
     * Set in onCreateView. It selects the layout and whether the tablet-only views exist; the
     * resolution radio fields stay null on phones, so each use of them is guarded by this flag.
     */
    private boolean isPad=false;//平板

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if(isPad){
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_setting, container, false);
        }else{
            mRoot = inflater.inflate(R.layout.fragment_edit_setting, container, false);
        }
        // An ExportInfo passed to setExportInfo before this point is kept; defaults are created
        // only when none was given.
        if (mExportInfo == null)
            mExportInfo = new ExportInfo();
        // $ looks views up in mRoot, so initView can only run after inflation.
        initView();
        return mRoot;
    }
    private RadioButton mRb480, mRb720, mRb1080, mRb4K;
    private void initView() {
        SlideContentLayout slideContentLayout = (SlideContentLayout) $(R.id.slide);
        // The checker never intercepts; a slide-away dismissal is forwarded to the listener as
        // onHide.
        slideContentLayout.setInterceptChecker(new SlideContentLayout.IInterceptChecker() {
            @Override
            public boolean checkIfIntercept() {
                return false;
            }

            @Override
            public void onHide() {
                mListener.onHide();
            }
        });
        mRbProfile1 = (RadioButton) $(R.id.rb_profile_baseline);
        mRbProfile2 = (RadioButton) $(R.id.rb_profile_main);
        mRbProfile3 = (RadioButton) $(R.id.rb_profile_high);
        mRbFormat264 = (RadioButton) $(R.id.rb_format_264);
        mRbFormat265 = (RadioButton) $(R.id.rb_format_265);

       // Tablet-only controls, bound only when the pad layout was inflated.
       if(isPad){
            $(R.id.close).setOnClickListener((V)->{
                mListener.onHide();
             });
            mRb480  = (RadioButton) $(R.id.rb_480);
            mRb720  = (RadioButton) $(R.id.rb_720);
            mRb1080 = (RadioButton) $(R.id.rb_1080);
            mRb4K   = (RadioButton) $(R.id.rb_4k);
            // The four resolution buttons act as a manual radio group: each click unchecks the
            // others and passes its index, in the same order as the size bar labels, to
            // onResolution.
            mRb480.setOnClickListener((v)->{
              mRb480.setChecked(true);
              mRb720.setChecked(false);
              mRb1080.setChecked(false);
              mRb4K.setChecked(false);
              onResolution(0);
            });
            mRb720.setOnClickListener((v)->{
                mRb480.setChecked(false);
                mRb720.setChecked(true);
                mRb1080.setChecked(false);
                mRb4K.setChecked(false);
                onResolution(1);
            });
           mRb1080.setOnClickListener((v)->{
                mRb480.setChecked(false);
                mRb720.setChecked(false);
                mRb1080.setChecked(true);
                mRb4K.setChecked(false);
                onResolution(2);
            });
           mRb4K.setOnClickListener((v)->{
                mRb480.setChecked(false);
                mRb720.setChecked(false);
                mRb1080.setChecked(false);
                mRb4K.setChecked(true);
                onResolution(3);
            });
           // The size tip panel is shown by the tip icon and hidden by its close text.
           $(R.id.iv_size_tips).setOnClickListener((v)->{
               $(R.id.ll_setting_tips).setVisibility(View.VISIBLE);
           });
           $(R.id.tv_tips_close).setOnClickListener((v)->{
               $(R.id.ll_setting_tips).setVisibility(View.GONE);
           });
           // Restores the defaults: 720P, 24 fps, type 1 and profile 1. The fps bar must be set to
           // index 0 before onResolution(1), because onResolution reads the fps index to pick the
           // bit rate from BIT_RATE[1][0].
           $(R.id.tv_reset).setOnClickListener((v)->{
               mRb480.setChecked(false);
               mRb720.setChecked(true);
               mRb1080.setChecked(false);
               mRb4K.setChecked(false);
               mExportInfo.setFps(24);
               mLsbFps.setIndex(0);
               onResolution(1);
               setFormat264();
               mRbProfile1.setChecked(true);
               mRbProfile2.setChecked(false);
               mRbProfile3.setChecked(false);
               mExportInfo.setEncoderProfile(1);
               changeData();
            });
        }
        mRbFormat264.setOnClickListener((v) -> {
            setFormat264();
        });
        // Selecting type 2 disables the profile buttons but leaves the stored profile alone, so
        // setFormat264 can re-check it when switching back.
        mRbFormat265.setOnClickListener((v) -> {
            mExportInfo.setEncoderType(2);
            mRbProfile1.setEnabled(false);
            mRbProfile2.setEnabled(false);
            mRbProfile3.setEnabled(false);
            mRbFormat264.setChecked(false);
            mRbFormat265.setChecked(true);
            changeData();
        });

        // Profile buttons form a manual radio group storing 1, 2 or 3.
        mRbProfile1.setOnClickListener((v) -> {
            mRbProfile1.setChecked(true);
            mRbProfile2.setChecked(false);
            mRbProfile3.setChecked(false);
            mExportInfo.setEncoderProfile(1);
            changeData();
        });
        mRbProfile2.setOnClickListener((v) -> {
            mRbProfile1.setChecked(false);
            mRbProfile2.setChecked(true);
            mRbProfile3.setChecked(false);
            mExportInfo.setEncoderProfile(2);
            changeData();
        });
        mRbProfile3.setOnClickListener((v) -> {
            mRbProfile1.setChecked(false);
            mRbProfile2.setChecked(false);
            mRbProfile3.setChecked(true);
            mExportInfo.setEncoderProfile(3);
            changeData();
        });

        mLsbSize = (ListSeekBarView) $(R.id.lsb_size);
        mLsbFps = (ListSeekBarView) $(R.id.lsb_fps);
        // A size bar move goes through the same path as a tablet resolution click.
        mLsbSize.setListener((index, data) -> {
            onResolution(index);
        });
        // The row comes from getSizeIndex, which works from the stored min side. The estimate is
        // duration × rate / 1000 / 8, e.g. 60000 × 4000 / 1000 / 8 = 30000. The fps value is
        // parsed from the selected label, so "30" gives 30.
        mLsbFps.setListener((index, data) -> {

            float rate = EditValueUtils.BIT_RATE[getSizeIndex()][mLsbFps.getIndex()];
            int fps = Integer.parseInt(mLsbFps.getData());
            int size = (int) (mListener.getDuration() * rate / 1000f / 8f);
            mTvSize.setText(getString(R.string.export_file_size, size));
            mExportInfo.setBitRate(rate);
            mExportInfo.setFps(fps);
            changeData();
        });
        // Must be bound before showData, which writes the size estimate into it.
        mTvSize = (TextView) $(R.id.tv_size);
        showData();
    }
    /**
     * Sets type 1, re-enables the profile buttons and re-checks the stored profile. Any value
     * other than 2 or 3 is stored as 1.
     */
    private void setFormat264(){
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
        }else{
            mExportInfo.setEncoderProfile(1);
            mRbProfile1.setChecked(true);
        }
        changeData();
    }
    /**
     * Indices 0–3 each pick a tip; any other index sets null text.
     */
    private void setSizeTipsText(int sizeIndex){
        String sizeTipsText = null;
        if(sizeIndex==0){
            sizeTipsText="普通清晰度，内存占用小，适合分享";
        }else if(sizeIndex==1){
            sizeTipsText="标准清晰度，大多数抖音视频分辨率";
        }else if(sizeIndex==2){
            sizeTipsText="高清视频，观感更好";
        }else if(sizeIndex==3){
            sizeTipsText="完美还原你的高清视频，但会占用更大内存";
        }
        ((TextView) $(R.id.tv_size_tips)).setText(sizeTipsText);
    }
    /**
     * Indices 3 and 4 share one tip; any index outside 0–4 sets null text.
     */
    private void setFpsTipsText(int spsIndex){
        String spsTipsText = null;
        if(spsIndex==0){
            spsTipsText="带给你更流畅的播放体验";
        }else if(spsIndex==1){
            spsTipsText="标准清晰度，大多数抖音视频分辨率";
        }else if(spsIndex==2){
            spsTipsText="高清视频，观感更好";
        }else if(spsIndex==3 ||spsIndex==4 ){
            spsTipsText="完美还原你的高清视频，但会占用更大内存";
        }
        ((TextView) $(R.id.tv_fps_tips)).setText(spsTipsText);
    }
    /**
     * Edits made before setListener are not reported; the change stays only in mExportInfo.
     */
    private void changeData() {
        if (mListener != null) {
            mListener.onChange(mExportInfo);
        }
    }
    /**
     * Stores the min side for the index, then recomputes the bit rate and size using the fps
     * index that is currently selected.
     */
    private void onResolution(int index){
        // The size tip is updated only on tablets. The bit rate and size are still computed for
        // every layout.
        if(isPad){
            setSizeTipsText(index);
        }
        mExportInfo.setMinSide(EditValueUtils.MIN_SIDE[index]);
        float rate = EditValueUtils.BIT_RATE[index][mLsbFps.getIndex()];
        // For example, index 2 with fps index 0 uses BIT_RATE[2][0], and the size follows the same
        // formula as the fps listener.
        int size = (int) (mListener.getDuration() * rate / 1000f / 8f);
        mTvSize.setText(getString(R.string.export_file_size, size));
        mExportInfo.setBitRate(rate);
        changeData();
    }
    private int getSizeIndex(){
        // Any other stored size counts as 720P (index 1), as in showData.
        for (int i = 0; i < EditValueUtils.MIN_SIDE.length; i++) {
            // Exact match against the stored min side. The loop's index is the BIT_RATE row.
            if (EditValueUtils.MIN_SIDE[i] == mExportInfo.getMinSide()) return i;
        }
        return 1;
    }
    /**
     * 显示预览数据
     */
    private void showData() {
        // Guards against being called without an ExportInfo.
        if (mExportInfo == null)
            mExportInfo = new ExportInfo();
        // Returns early when the views have not been bound yet.
        if (mLsbSize == null)
            return;
        ArrayList<String> listSize = new ArrayList<>();
        listSize.add("480P");
        listSize.add("720P");
        listSize.add("1080P");
        listSize.add("2K/4K");
        ArrayList<String> listFps = new ArrayList<>();
        listFps.add("24");
        listFps.add("25");
        listFps.add("30");
        listFps.add("50");
        listFps.add("60");
        // Default positions are 720P and 24 fps; the code below overrides them from the stored
        // values.
        mLsbSize.setData(listSize, 1);
        mLsbFps.setData(listFps, 0);

        // Stored min side to bar index: 480→0, 1080→2, 2160→3. Anything else, such as 0 or 540,
        // becomes 720 (index 1) and is written back.
        int minSide = mExportInfo.getMinSide();
        if (minSide == 1080) {
            mLsbSize.setIndex(2);
            if(isPad){
                mRb480.setChecked(false);
                mRb720.setChecked(false);
                mRb1080.setChecked(true);
                mRb4K.setChecked(false);
            }
        } else if (minSide == 480) {
            mLsbSize.setIndex(0);
            if(isPad){
                mRb480.setChecked(true);
                mRb720.setChecked(false);
                mRb1080.setChecked(false);
                mRb4K.setChecked(false);
            }
        } else if (minSide == 2160) {
            mLsbSize.setIndex(3);
            if(isPad){
                mRb480.setChecked(false);
                mRb720.setChecked(false);
                mRb1080.setChecked(false);
                mRb4K.setChecked(true);
            }
        } else {
            mExportInfo.setMinSide(720);
            mLsbSize.setIndex(1);
            if(isPad){
                mRb480.setChecked(false);
                mRb720.setChecked(true);
                mRb1080.setChecked(false);
                mRb4K.setChecked(false);
            }
        }
        // Stored fps to bar index: 25→1, 30→2, 50→3, 60→4. Anything else becomes 24 (index 0) and
        // is written back.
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


        // Uses the bit rate already stored in ExportInfo rather than a table lookup, so the first
        // estimate reflects the value the object arrived with.
        int rate = (int) (mExportInfo.getBitRate() * mListener.getDuration() / 1000f / 8f);
        mTvSize.setText(getString(R.string.export_file_size, rate));

        // The profile buttons are enabled first; the type 2 branch below disables them again.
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
        // Any encoder type other than 1 is stored as 2.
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


    /**
     * Must be called before onCreateView (see getDuration use in showData).
     */
    public void setListener(ExportSettingListener listener) {
        mListener = listener;
    }
    /**
     * Only takes effect if called before onCreateView; otherwise the fragment keeps the ExportInfo
     * it already holds.
     */
    public void setExportInfo(ExportInfo exportInfo) {
        mExportInfo = exportInfo;
    }
}
