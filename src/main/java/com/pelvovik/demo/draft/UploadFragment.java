/*
 * Runs a backup of the drafts listed in UploadAdapter one row at a time, with the hosting context
 * doing the transfer through UploadListener. startUpload picks the first row, and uploadDraft
 * either finishes it at once, asks the host to back it up, or first lets the user choose between
 * two options in a dialog. The host then reports back through setUbid, setProgress and uploadEnd.
 * uploadEnd records the outcome on the current row, and nextUpload chooses the following row until
 * none is left, then re-enables the backup button. mDraftUpload and mIsUploadEnd are the state
 * these steps share, and the row statuses in the adapter's list drive each choice.
 */
package com.pelvovik.demo.draft;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.base.BaseFragment;
import com.pelvovik.database.DraftData;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.ui.LineProView;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class UploadFragment extends BaseFragment {

    private LineProView mProView;
    private UploadListener mUploadListener;
    private RecyclerView mRvUpload;
    private UploadAdapter mBackAdapter;
    private Button mBtnBackup;
    private TextView mTvUpload;
    /**
     * True while no backup is running. It is set false just before the host is asked to back up a
     * draft, and back to true only when nextUpload finds nothing left.
     */
    private boolean mIsUploadEnd = true;
    /**
     * Row currently being processed; null when the run has ended or no row was found.
     */
    private DraftUpload mDraftUpload;
    /**
     * Tells a dialog cancel apart from a button choice in onUpload.
     */
    private boolean mUploadSelect = false;

    public static UploadFragment newInstance() {
        UploadFragment fragment = new UploadFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement UploadListener, otherwise this cast throws ClassCastException.
        mUploadListener = (UploadListener) context;
    }

    @Override
    public void initView(View view) {
        $(R.id.btnClose).setOnClickListener(v -> mUploadListener.onBack());
        ((TextView) $(R.id.tvTitle)).setVisibility(View.VISIBLE);
        ((TextView) $(R.id.tvTitle)).setText(getString(R.string.vemultitrack_backup));
        $(R.id.btnExport).setVisibility(View.GONE);

        mBtnBackup = (Button) $(R.id.btn_backup);
        mBtnBackup.setOnClickListener(v -> startUpload());
        mRvUpload = (RecyclerView) $(R.id.rv_upload);
        mRvUpload.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mBackAdapter = new UploadAdapter(getContext(), Glide.with(this));
        mRvUpload.setAdapter(mBackAdapter);
        // Removing a row in the adapter recomputes the counts and the button state.
        mBackAdapter.setListener(this::statistics);
        mTvUpload = (TextView) $(R.id.tv_prompt);
        mProView = (LineProView) $(R.id.progress);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_draft_upload;
    }

    public void addUploadList(List<DraftUpload> uploads) {
        if (uploads != null && uploads.size() > 0) {
            // Merges into a copy of the current rows, matching by draft id. Unmatched uploads are
            // appended at the end.
            ArrayList<DraftUpload> list = new ArrayList<>(mBackAdapter.getInfoList());
            for (DraftUpload upload : uploads) {
                boolean isAdd=false;
                for (int i = 0; i < list.size(); i++) {
                    DraftUpload draft = list.get(i);
                    if (draft.getInfo().getId() == upload.getInfo().getId()) {
                        int statue = draft.getStatue();
                        boolean isRefresh = false;
                        // The existing status is kept when the incoming draft is backed up and not
                        // marked for upload, or when the row is at status 1. Any other match goes
                        // back to status 0.
                        if (upload.getInfo().isBackup() && !upload.getInfo().isUpload()) {
                            isRefresh = true;
                        } else if (statue == 1) {
                            isRefresh = true;
                        }
                        if (!isRefresh) {
                            draft.setStatue(0);
                        }
                        // Ends the inner loop after the first match.
                        i=list.size();
                        draft.setInfo(upload.getInfo());
                        isAdd=true;
                    }
                }
                if(!isAdd){
                    list.add(upload);
                }
            }
            mBackAdapter.addAllData(list);
            statistics();
        }
    }

    public void setUbid(String ubid){
       if(mDraftUpload!=null){
           // Stores the id the host passes on the draft in progress and persists it. With no
           // current row this does nothing.
           mDraftUpload.getInfo().setUBid(ubid);
           DraftData.getInstance().update(mDraftUpload.getInfo());
       }
    }

    /**
     * Needs mDraftUpload set, as it is after a row has been handed to the host. Success clears the
     * upload flag and marks status 2; failure marks status 3.
     */
    public void uploadEnd(boolean isSucceed, int errorCode, String msg) {
        mProView.setVisibility(View.INVISIBLE);
        if (isSucceed) {
            ShortVideoInfoImp uploadInfo = mDraftUpload.getInfo();
            uploadInfo.setUpload(false);
            DraftManager.getInstance().update(uploadInfo);
            mDraftUpload.setStatue(2);
        } else {
            // For error code -2 the stored id is cleared and persisted. The next attempt then has
            // an empty id and takes the direct branch in uploadDraft instead of the dialog.
            if(errorCode==-2){
                ShortVideoInfoImp uploadInfo = mDraftUpload.getInfo();
                uploadInfo.setUBid(null);
                DraftManager.getInstance().update(uploadInfo);
                msg=getString(R.string.vemultitrack_draft_upload_none)+"("+msg+")";
            }
            mDraftUpload.setStatue(3);
        }
        mDraftUpload.setMsg(msg);
        statistics();
        nextUpload();
    }

    public void setProgress(float progress) {
        mProView.setVisibility(View.VISIBLE);
        // Scales the reported value by the view's maximum: 0.25 with a maximum of 100 gives 25.
        mProView.setProgress(progress*mProView.getMaxProgress());
    }

    public boolean isUploading() {
        return !mIsUploadEnd;
    }

    private void startUpload() {
        statistics();
        // The button stays disabled until nextUpload finds no further row or the dialog is
        // cancelled.
        mBtnBackup.setEnabled(false);
        mDraftUpload = mBackAdapter.getItem(0);
        uploadDraft();
    }

    private void uploadDraft() {
        if (mDraftUpload == null) {
            nextUpload();
            return;
        }
        ShortVideoInfoImp uploadInfo = mDraftUpload.getInfo();
        // A row already backed up and not marked for upload counts as a success at once. uploadEnd
        // goes straight on to nextUpload, so consecutive such rows are handled in one call chain
        // without the host.
        if (uploadInfo.isBackup()&&!uploadInfo.isUpload()) {
            uploadEnd(true, 0, null);
        } else if (TextUtils.isEmpty(uploadInfo.getUBid())) {
            mIsUploadEnd = false;
            mUploadListener.backupDraft(uploadInfo);
            mDraftUpload.setStatue(1);
            mBackAdapter.notifyDataSetChanged();
        } else {
            onUpload();
        }
    }

    /**
     * Counts settled rows (success, fail, statue 4); while any row is unsettled, the first such row
     * is next. For example, with 5 rows, 2 successes and 1 failure at the front, index 3 is next.
     */
    private void nextUpload() {
        ArrayList<DraftUpload> list = mBackAdapter.getInfoList();

        int success = 0;
        int fail = 0;
        int deal = 0;
        for (DraftUpload upload : list) {
            if (upload.isSuccess()) {
                success++;
            } else if (upload.isFail()) {
                fail++;
            }else if (upload.getStatue() ==4){
                deal++;
            }
        }
        String prompt = String.format(getString(R.string.vemultitrack_upload_prompt), success + fail, mBackAdapter.getItemCount(), success, fail);
        mTvUpload.setText(prompt);
        mBackAdapter.notifyDataSetChanged();
        // Every row is counted as settled here, and the pass below decides whether to go round
        // again.
        int all=success + fail+deal;
        if (all >= mBackAdapter.getItemCount()) {
            mDraftUpload = null;
            //上传未完成上传下一个 再没有，再处理错误的，循环
            for (DraftUpload upload : list) {
                int statue = upload.getStatue();
                // With no backup started, failed rows (status 3) are turned to status 4 so a later
                // pass picks them. The first status 4 row is kept, while any status 0 row replaces
                // whatever was chosen.
                if(mIsUploadEnd){
                    if(statue ==4){
                        if(mDraftUpload==null){
                            mDraftUpload=upload;
                        }
                    }else if(statue ==3){
                        upload.setStatue(4);
                    }else if(statue==0){
                        mDraftUpload=upload;
                    }
                }else{
                    // While a backup is running, the first status 4 or status 0 row in list order
                    // is taken.
                    if(statue ==4){
                        mDraftUpload=upload;
                        break;
                    }
                    if(statue==0){
                        mDraftUpload=upload;
                        break;
                    }
                }
            }
            // With no row chosen, the run ends and the button is usable again.
            if(mDraftUpload == null){
                mIsUploadEnd=true;
                mBtnBackup.setEnabled(true);
                return;
            }
            uploadDraft();
        }else{
            // Some row is unsettled, so the first one that is neither success, failure nor status
            // 4 is processed next.
            mDraftUpload = null;
            for (DraftUpload upload : list) {
                if (!upload.isSuccess() && !upload.isFail() && upload.getStatue() != 4) {
                    mDraftUpload = upload;
                    break;
                }
            }
            uploadDraft();
        }
    }

    private void statistics(){
        if(mBackAdapter==null)return;
        int success = 0;
        int fail = 0;
        for (DraftUpload upload : mBackAdapter.getInfoList()) {
            if (upload.isSuccess()) {
                success++;
            } else if (upload.isFail()) {
                fail++;
            }
        }
        String prompt = String.format(getString(R.string.vemultitrack_upload_prompt), success + fail, mBackAdapter.getItemCount(), success, fail);
        mTvUpload.setText(prompt);
        // During a run the button is left as startUpload set it. When idle it is enabled only if
        // some row is neither success nor failure, so 3 rows with 2 successes and 1 failure
        // disable it.
        if (mIsUploadEnd) {
            mBtnBackup.setEnabled(mBackAdapter.getItemCount() > success + fail);
        }
    }

    /**
     * Needs mDraftUpload set, since both buttons use it. The first button clears the stored id
     * before calling the host; the second keeps it.
     */
    public void onUpload() {
        mUploadSelect = false;
        Dialog dialog = SysAlertDialog.createAlertDialog(getContext(), getString(R.string.dialog_tips),
                getString(R.string.vemultitrack_draft_upload_prompt_title),
                getString(R.string.vemultitrack_draft_upload_new),
                R.color.confirm_exits,
                (dialogInterface, i) -> {
                    mUploadSelect = true;
                    dialogInterface.dismiss();
                    mIsUploadEnd = false;
                    ShortVideoInfoImp uploadInfo = mDraftUpload.getInfo();
                    uploadInfo.setUBid(null);
                    mUploadListener.backupDraft(uploadInfo);
                    mDraftUpload.setStatue(1);
                    mBackAdapter.notifyDataSetChanged();
                },
                getString(R.string.vemultitrack_draft_upload_cover),
                R.color.cancel, (dialogInterface, i) -> {
                    mUploadSelect = true;
                    dialogInterface.dismiss();
                    mIsUploadEnd = false;
                    ShortVideoInfoImp uploadInfo = mDraftUpload.getInfo();
                    mUploadListener.backupDraft(uploadInfo);
                    mDraftUpload.setStatue(1);
                    mBackAdapter.notifyDataSetChanged();

                }, false, null);
        // Dismissing without a choice only re-enables the button, and no further row is started.
        dialog.setOnCancelListener(dialog1 -> {
            if (!mUploadSelect) {
                mBtnBackup.setEnabled(true);
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public int onBackPressed() {
        // The host is told first, then the base class supplies the result.
        mUploadListener.onBack();
        return super.onBackPressed();
    }
}
