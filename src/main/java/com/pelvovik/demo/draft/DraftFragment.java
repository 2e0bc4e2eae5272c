/*
 * Shows the saved drafts in a pull-to-refresh list and sends each action on them (preview, edit,
 * rename, export, backup, single or multi delete) to SdkEntry calls. The host activity must
 * implement DraftListener: onAttach casts the context to it, and the fragment reports selection
 * state, refreshes, backups and finished exports back through it. Positions from the adapter and
 * the menu are used as indexes into mVideoInfoList, which initData clears and refills. A draft id
 * passed to newInstance is opened for editing as soon as the view is created. Exports run one at a
 * time through the inner listener, which drives the loading dialog and can be cancelled with back.
 */
package com.pelvovik.demo.draft;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.base.BaseFragment;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.ui.LoadingDialog;
import com.pelvovik.ui.SelectDialog;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExportListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DraftFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the draft id that onAttach reads back.
     */
    private static final String DRAFT_ID = "draft_id";
    /**
     * Backing list that every adapter or menu position indexes into; initData clears and refills
     * it.
     */
    private final List<IShortVideoInfo> mVideoInfoList = new ArrayList<>();
    private DraftAdapter mAdapter;
    private DraftListener mDraftListener;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Draft that play, edit, rename and single delete act on; set from a list position, from a
     * query by id in init, or from a matching UBid in onClickEdit.
     */
    private IShortVideoInfo mCurrentDraft = null;
    private boolean mMultipleChoice = false;
    private int mPosition;
    private DraftRenameDialog mRenameDialog;
    private LinearLayout mLlNoneDraft;
    /**
     * -1 means there is no draft to open at start; init opens any id above -1.
     */
    private int mCurrentId = -1;
    private SelectDialog mSelectDialog;
    private LoadingDialog mLoadingDialog;
    /**
     * Non-null only while an export is running; onExport refuses to start a second one, and a back
     * press cancels the export instead of leaving.
     */
    private ExportVideoListener mExportListener;

    /**
     * Pass -1 to open nothing; the id travels in the fragment arguments.
     */
    public static DraftFragment newInstance(int id) {
        DraftFragment fragment = new DraftFragment();
        Bundle args = new Bundle();
        args.putInt(DRAFT_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mDraftListener = (DraftListener) context;
        if (getArguments() != null) {
            mCurrentId = getArguments().getInt(DRAFT_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        init();
        return mRoot;
    }

    @Override
    public void initView(View view) {
        RecyclerView mRecyclerView = $(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new DraftAdapter(getContext(), 1, Glide.with(this));
        mAdapter.setListener(new DraftAdapter.OnDraftRecyclerListener() {
            @Override
            public void onClickMultiple() {
                // Only the adapter enters multi-select here; the host hears about the selection
                // through onClickChoice.
                mMultipleChoice = true;
                mAdapter.setMultipleChoice(mMultipleChoice);
            }

            @Override
            public void onClickChoice() {
                List<String> list = mAdapter.getChoicePosition();
                // Reports true as soon as at least one item is selected and false when none are.
                mDraftListener.onMultiple(list.size() > 0);
            }

            @Override
            public void onClickPlay(int position) {
                mPosition = position;
                mCurrentDraft = mVideoInfoList.get(mPosition);
                SdkEntry.draftPreview(getActivity(), mCurrentDraft.getId());
            }

            @Override
            public void onClickMore(int position) {
                showMenuDialog(position);
            }

            @Override
            public void onClickEdit(int position, boolean levelOne) {
                mPosition = position;
                mCurrentDraft = mVideoInfoList.get(mPosition);
                onEditDraft();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mLlNoneDraft = $(R.id.ll_none_draft);
        mRefreshLayout = $(R.id.swipe);
        // Pull-to-refresh reloads the whole list from SdkEntry.
        mRefreshLayout.setOnRefreshListener(() -> initData());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_draft;
    }

    /**
     * The passed draft is opened through a direct query by id, because the list is not loaded yet;
     * if queryOne returns null, onEditDraft does nothing. The list is loaded afterwards either
     * way.
     */
    private void init() {
        if (mCurrentId > -1) {
            mCurrentDraft = SdkEntry.queryOne(getContext(), mCurrentId);
            onEditDraft();
        }
        initData();
    }

    private void initData() {
        // Clearing first means a null or empty result leaves the list empty and shows the
        // empty-state view.
        mVideoInfoList.clear();
        List<IShortVideoInfo> result = SdkEntry.getDraftList(getContext());
        if (result != null && result.size() > 0) {
            mVideoInfoList.addAll(result);
        }
        // Before initView has run, only the backing list is filled.
        if (null == mAdapter) {
            return;
        }
        mAdapter.addData(mVideoInfoList);
        // Stops the refresh spinner whether the reload came from a pull or from code.
        mRefreshLayout.setRefreshing(false);
        if (mVideoInfoList.size() <= 0) {
            mLlNoneDraft.setVisibility(View.VISIBLE);
        } else {
            mLlNoneDraft.setVisibility(View.GONE);
        }
    }

    /**
     * Pushes the current mode to both the host and the adapter so they stay in step; callers set
     * mMultipleChoice first.
     */
    private void multipleChoice() {
        mDraftListener.onMultiple(mMultipleChoice);
        mAdapter.setMultipleChoice(mMultipleChoice);
    }

    public void cancelMultiple() {
        mMultipleChoice = false;
        multipleChoice();
    }

    /**
     * A null UBid returns without touching mCurrentDraft. If nothing in the list matches,
     * mCurrentDraft stays null and onEditDraft does nothing.
     */
    public void onClickEdit(IShortVideoInfo info) {
        if (info.getUBid() == null) {
            return;
        }
        mCurrentDraft = null;
        // Among drafts with the same id, prefer one that is not an uploaded copy
        for (IShortVideoInfo videoInfo : mVideoInfoList) {
            if (!info.getUBid().equals(videoInfo.getUBid())) {
                continue;
            }
            if (mCurrentDraft == null) {
                mCurrentDraft = videoInfo;
            } else {
                if (!videoInfo.isUpload()) {
                    mCurrentDraft = videoInfo;
                }
            }
            // Stops at the first match that is not an uploaded copy. For example, matches
            // [uploaded X, local Y, local Z] pick Y, while [uploaded X, uploaded W] keep X.
            if (!mCurrentDraft.isUpload()) {
                break;
            }
        }
        onEditDraft();
    }

    public void onRefreshData() {
        initData();
    }

    public void onClickDelete() {
        // Asks for confirmation first; the cancel button only closes the dialog.
        Dialog dialog = SysAlertDialog.createAlertDialog(getContext(),
                getString(R.string.dialog_tips), getString(R.string.vemultitrack_draft_dialog_title_choice)
                , getString(R.string.vemultitrack_cancel), R.color.confirm_exits,
                (dialog1, which) -> dialog1.dismiss(), getString(R.string.del),
                R.color.cancel, (dialog1, which) -> {
                    dialog1.dismiss();
                    mMultipleChoice = false;
                    multipleChoice();
                    showLoading(getString(R.string.loading));
                    List<String> list = mAdapter.getChoicePosition();
                    // Selected positions are strings parsed as indexes into mVideoInfoList. The
                    // list is only reloaded after the loop, so each index still points at the
                    // draft that was selected.
                    for (String s : list) {
                        int temp = Integer.parseInt(s);
                        IShortVideoInfo videoInfo = mVideoInfoList.get(temp);

                        if (!SdkEntry.deleteDraft(getContext(), videoInfo)) {
                            onToast(getString(R.string.vemultitrack_delete_failed));
                            // Stops at the first failure: drafts deleted before it stay deleted,
                            // and later ones are not tried.
                            break;
                        }
                    }
                    initData();
                    hideLoading();
                    mDraftListener.onRefresh();
                }, false, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * With nothing selected it only leaves multi-select. Otherwise it maps the selected positions
     * to drafts and hands them to the host. The menu's backup option also calls it, after setting
     * the selection to a single position.
     */
    public void onClickBackup() {
        List<String> list = mAdapter.getChoicePosition();
        if (list.size() <= 0) {
            mMultipleChoice = false;
            multipleChoice();

            return;
        }
        ArrayList temp = new ArrayList<>();
        for (String s : list) {
            temp.add(mVideoInfoList.get(Integer.parseInt(s)));
        }
        mDraftListener.onBackupList(temp);
        // Only the adapter leaves multi-select here; mMultipleChoice is not changed.
        mAdapter.setMultipleChoice(false);
    }

    private void showMenuDialog(int position) {
        // Positions outside the loaded list are ignored.
        if (position < 0 || position >= mVideoInfoList.size()) {
            return;
        }
        mPosition = position;
        mCurrentDraft = mVideoInfoList.get(mPosition);
        ArrayList<SelectDialog.SelectOption> list = new ArrayList<>();
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_menu_upload);
        if (drawable != null) {
            // Each icon is given its intrinsic size as bounds so it has a size when drawn beside
            // the option text.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // The order of the options fixes the indexes the listener checks: 0 backup, 1 export, 2
        // edit, 3 rename, 4 delete.
        list.add(new SelectDialog.SelectOption(getString(R.string.vemultitrack_backup), drawable));
        drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_draft_menu_export);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        list.add(new SelectDialog.SelectOption(getString(R.string.export), drawable));
        drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_menu_go);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        list.add(new SelectDialog.SelectOption(getString(R.string.edit_menu_edit_level_2), drawable));
        drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_draft_menu_rename);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        list.add(new SelectDialog.SelectOption(getString(R.string.vemultitrack_rename), drawable));
        drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_draft_delete);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        list.add(new SelectDialog.SelectOption(getString(R.string.edit_menu_delete), drawable));
        mSelectDialog = new SelectDialog.Builder(getContext())
                .setOption(list).setCancelable(true)
                .setCanceledOnTouchOutside(true).setListener(index -> {
                    mSelectDialog.dismiss();
                    mCurrentDraft = mVideoInfoList.get(mPosition);
                    if (index == 0) {
                        // Backs up a single draft through the multi-select path by setting the
                        // adapter's selection to just this position.
                        ArrayList<String> list1 = new ArrayList<>();
                        list1.add(String.valueOf(mPosition));
                        mAdapter.setChoicePosition(list1);
                        onClickBackup();
                    } else if (index == 1) {
                        onExport();
                    } else if (index == 2) {
                        onEditDraft();
                    } else if (index == 3) {
                        onChangeName();
                    } else if (index == 4) {
                        onAlertDelete();
                    }
                }).create();
        mSelectDialog.show();
    }

    /**
     * Only one export can run at a time. The listener exists before the export starts so it
     * receives the callbacks. The path returned by onExportDraft is stored for onExportEnd. On
     * InvalidArgumentException the message is shown and the field is cleared so another export can
     * start.
     */
    private void onExport() {
        if (mExportListener != null) {
            return;
        }
        IShortVideoInfo info = mVideoInfoList.get(mPosition);
        mExportListener = new ExportVideoListener();
        try {
            String path = SdkEntry.onExportDraft(getContext(), info, mExportListener, false);
            mExportListener.setPath(path);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            onToast(e.getMessage());
            mExportListener = null;
        }
    }


    private void onChangeName() {
        mCurrentDraft = mVideoInfoList.get(mPosition);
        mRenameDialog = new DraftRenameDialog.Builder(getContext())
                .setName(mCurrentDraft.getName())
                .setListener(new DraftRenameDialog.OnClickRenameListener() {
                    @Override
                    public void changeName(String name) {
                        // If updateNameDraft returns false the dialog stays open; on success the
                        // whole list is redrawn.
                        if (SdkEntry.updateNameDraft(name, mCurrentDraft)) {
                            mAdapter.notifyDataSetChanged();
                            mRenameDialog.dismiss();
                        }
                    }

                    @Override
                    public void cancel() {
                        mRenameDialog.dismiss();
                    }
                }).create();
        mRenameDialog.show();
    }

    /**
     * A draft that needs an upgrade is upgraded on a background thread. onEnd then hides the
     * loading dialog and calls this method again, which opens the editor once isUpgrade no longer
     * reports true.
     */
    private void onEditDraft() {
        if (mCurrentDraft == null) {
            return;
        }
        if (mCurrentDraft.isUpgrade()) {
            // Upgrade the draft in the background, then open it again
            showLoading(getString(R.string.loading));
            ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                @Override
                public void onBackground() {
                    mCurrentDraft.onUpgrade();
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    hideLoading();
                    onEditDraft();
                }
            });

        } else {
            boolean isDeluxe = SdkEntry.getSdkService().getUIConfig().isDeluxe();
            // 500 is the request code that onActivityResult checks for the editor's result.
            if (!SdkEntry.onEditDraft(getContext(), mCurrentDraft, isDeluxe, 500)) {
                onToast("Error");
            }
        }
    }

    /**
     * Shows a success or failure toast either way, then reloads the list and tells the host.
     */
    private void onDeleteShortImp(IShortVideoInfo info) {
        boolean result = SdkEntry.deleteDraft(getContext(), info);
        Toast.makeText(getContext(), getString(result ? R.string.vemultitrack_delete_success : R.string.vemultitrack_delete_failed), Toast.LENGTH_SHORT).show();
        initData();
        mDraftListener.onRefresh();
    }

    private void onAlertDelete() {
        Dialog dialog = SysAlertDialog.createAlertDialog(getContext(),
                getString(R.string.dialog_tips), getString(R.string.vemultitrack_draft_dialog_title_choice)
                , getString(R.string.vemultitrack_cancel), R.color.confirm_exits,
                (dialog1, which) -> dialog1.dismiss(), getString(R.string.del),
                R.color.cancel, (dialog1, which) -> {
                    dialog1.dismiss();
                    // mCurrentDraft was set by showMenuDialog for the item whose menu was opened.
                    onDeleteShortImp(mCurrentDraft);
                }, false, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * Creates one dialog the first time and reuses it for every loading state. Later calls only
     * update the text, which lets onExporting call this on each progress tick.
     */
    protected void showLoading(String msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog.Builder(getContext())
                    .setCancelable(true).setCanceledOnTouchOutside(false)
                    .create();
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        mLoadingDialog.setProgress(msg);
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    protected void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    private void onToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Leaving multi-select takes priority over cancelling an export; either case returns 0 after
     * handling the press here, and otherwise the base class decides.
     */
    @Override
    public int onBackPressed() {
        if (mMultipleChoice) {
            mMultipleChoice = false;
            multipleChoice();
            return 0;
        }

        if (mExportListener != null) {
            // cancel does not stop the export at once; the next onExporting call returns false.
            mExportListener.cancel();
            return 0;
        }
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A non-empty "edit_result" path from the editor started with request code 500 is
        // forwarded as a finished export, and no refresh happens. Any other result refreshes both
        // the host and the list.
        if (resultCode == Activity.RESULT_OK && requestCode == 500 && data != null) {
            String path = data.getStringExtra("edit_result");
            if (!TextUtils.isEmpty(path)) {
                if (mDraftListener != null) {
                    mDraftListener.onExport(path);
                }
                return;
            }
        }
        if (mDraftListener != null) {
            mDraftListener.onRefresh();
        }
        onRefreshData();
    }

    /**
     * mIsExport is returned from each progress callback and turns false after cancel().
     */
    private class ExportVideoListener implements ExportListener {
        private boolean mIsExport = true;
        private String mPath;

        public ExportVideoListener() {
        }

        public void setPath(String path) {
            mPath = path;
        }

        public void cancel() {
            mIsExport = false;
        }


        @Override
        public void onExportStart() {
            showLoading(getString(R.string.export_direct));
        }

        @Override
        public boolean onExporting(int current, int max) {
            // For example, current 37 and max 200 give 37 * 100 / 200 = 18.5, shown as "18.5 %".
            showLoading(getString(R.string.export) + String.format(Locale.CHINA,
                    "%.1f %%", current * 100.0f / max));
            return mIsExport;
        }

        @Override
        public void onExportEnd(int what, int arg, String result) {

            hideLoading();

            // Cleared first, so a new export can start and a back press no longer tries to cancel
            // this one.
            mExportListener = null;
            // Any result at or above RESULT_SUCCESS passes the stored path to the host, a cancel
            // ends silently, and any other result shows a failure toast.
            if (what >= VirtualVideo.RESULT_SUCCESS) {
                mDraftListener.onExport(mPath);
            } else if (what != VirtualVideo.WHAT_EXPORT_CANCEL) {
                onToast(getString(R.string.export_failed));
            }
        }
    }
}
