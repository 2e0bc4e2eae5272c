/*
 * Shows the server backups of drafts in a list and sends every user action on them to the host
 * activity, which must implement BackupListener because onAttach casts the context to it. The host
 * pushes fresh lists in through setBackupList and reports a confirmed server delete through
 * onDelete. A row's "more" button opens a two-option menu: delete asks for confirmation and then
 * asks the host to delete, while upload goes to the adapter. mInfoList is the data behind the
 * adapter, and mPosition and mDeleteInfo carry the chosen row from the menu through to the later
 * callbacks.
 */
package com.pelvovik.demo.draft;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.base.BaseFragment;
import com.pelvovik.ui.SelectDialog;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.util.ArrayList;

public class BackupFragment extends BaseFragment {

    private LinearLayout mLlNoneBack;
    private RelativeLayout mRlLoading;//加载中
    private DraftAdapter mAdapter;//草稿列表adapter
    private SelectDialog mSelectDialog;//选项对话框
    private BackupListener mBackupListener;
    private SwipeRefreshLayout mRefreshLayout;

    private final ArrayList<IShortVideoInfo> mInfoList = new ArrayList<>();
    /**
     * Row whose menu was opened last. Delete and upload act on this index later, so it must still
     * match mInfoList when the dialog choice arrives.
     */
    private int mPosition = 0;
    /**
     * Entry whose delete was last requested from the host; onDelete removes this entry.
     */
    private IShortVideoInfo mDeleteInfo;

    public static BackupFragment newInstance() {
        return new BackupFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host does not implement BackupListener, so every host
        // must implement it.
        mBackupListener = (BackupListener) context;
    }

    @Override
    public void initView(View rootView) {
        mLlNoneBack = $(R.id.ll_none_backup);
        mRlLoading = $(R.id.rl_loading);
        RecyclerView recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Glide is bound to this fragment, so image loads follow the fragment's lifecycle.
        mAdapter = new DraftAdapter(getContext(), 2, Glide.with(this));
        mAdapter.setListener(new DraftAdapter.OnDraftRecyclerListener() {
            @Override
            public void onClickChoice() {

            }

            @Override
            public void onClickMore(int position) {
                showMenuDialog(position);
            }

            @Override
            public void onClickEdit(int position, boolean isDraft) {
                // The position comes from the adapter and indexes mInfoList directly, so the two
                // must stay in the same order.
                IShortVideoInfo info = mInfoList.get(position);
                mBackupListener.onBackupEdit(info, isDraft);
            }

            @Override
            public void onClickPlay(int position) {

            }

            @Override
            public void onClickMultiple() {

            }
        });
        recyclerView.setAdapter(mAdapter);
        // mInfoList is normally empty here, so the empty view shows until the host delivers a list
        // through setBackupList.
        mAdapter.addData(mInfoList);
        if (mInfoList.size() > 0) {
            mLlNoneBack.setVisibility(View.GONE);
        } else {
            mLlNoneBack.setVisibility(View.VISIBLE);
        }
        mRefreshLayout = $(R.id.swipe);
        // A pull to refresh only asks the host; the spinner stops when the host calls
        // setBackupList, on success or with null on failure.
        mRefreshLayout.setOnRefreshListener(() -> mBackupListener.onBackupRefresh());

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_backup;
    }

    public void setBackupList(ArrayList<IShortVideoInfo> list) {

        // Until initView has run, mRefreshLayout is null and the call returns without touching
        // mInfoList or the views.
        if(mRefreshLayout == null){
            return;
        }
        mRefreshLayout.setRefreshing(false);

        // The old entries are cleared first, so a null or empty list leaves the screen empty and
        // shows the empty view.
        mInfoList.clear();
        if (mRlLoading != null) {
            mRlLoading.setVisibility(View.GONE);
        }
        if (list != null && list.size() > 0) {
            mInfoList.addAll(list);
        }
        if (mAdapter != null) {
            mAdapter.addData(mInfoList);
            if (mInfoList.size() > 0) {
                mLlNoneBack.setVisibility(View.GONE);
            } else {
                mLlNoneBack.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Called once the server confirms the delete. The entry whose delete was requested is removed,
     * matched by identity or by a non-empty ubid.
     */
    public void onDelete() {
        // Only the first match is removed. Matching by ubid as well lets the entry go even when
        // the list was reloaded between request and confirmation and holds a new object; for
        // example, mDeleteInfo with ubid "a" removes a fresh entry whose ubid is "a".
        for (int i = 0; i < mInfoList.size(); i++) {
            IShortVideoInfo info = mInfoList.get(i);
            if (info == mDeleteInfo || (mDeleteInfo != null && !TextUtils.isEmpty(mDeleteInfo.getUBid())
                    && mDeleteInfo.getUBid().equals(info.getUBid()))) {
                mInfoList.remove(i);
                break;
            }
        }
        mAdapter.addData(mInfoList);
        if (mInfoList.size() > 0) {
            mLlNoneBack.setVisibility(View.GONE);
        } else {
            mLlNoneBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tells the host whether a ubid is still among the loaded backups; a null or empty ubid is
     * never reported as present.
     */
    public boolean backupExists(String ubid) {
        if (TextUtils.isEmpty(ubid)) {
            return false;
        }
        for (IShortVideoInfo info : mInfoList) {
            if (ubid.equals(info.getUBid())) {
                return true;
            }
        }
        return false;
    }

    private void onDeleteBackup() {
        // Reads the row saved by showMenuDialog, then keeps the object itself so onDelete can
        // still find it if the list is reloaded in between.
        IShortVideoInfo info = mInfoList.get(mPosition);
        mDeleteInfo = info;
        mBackupListener.onBackupDelete(info);
    }

    private void showMenuDialog(int position) {
        // Positions outside the current list are ignored, so a stale click opens no menu.
        if (position >= 0 && position < mInfoList.size()) {
            mPosition = position;
            Context context = getContext();
            if (context == null) {
                return;
            }
            ArrayList<SelectDialog.SelectOption> list = new ArrayList<>();
            Drawable drawable1 = ContextCompat.getDrawable(context, R.drawable.ic_draft_delete);
            if (drawable1 != null) {
                // Gives the icon its intrinsic size as bounds; a drawable without bounds has an
                // empty rectangle.
                drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
            }
            list.add(new SelectDialog.SelectOption(getString(R.string.edit_menu_delete), drawable1));
            Drawable drawable2 = ContextCompat.getDrawable(context, R.drawable.ic_draft_upload);
            if (drawable2 != null) {
                drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
            }
            list.add(new SelectDialog.SelectOption(getString(R.string.vemultitrack_update), drawable2));
            // The listener reads mSelectDialog when a choice is made, which is after the
            // assignment below, so it is not null there.
            mSelectDialog = new SelectDialog.Builder(context)
                    .setOption(list)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setListener(choice -> {
                        mSelectDialog.dismiss();
                        // Option indexes follow the order the options were added: 0 is delete and
                        // 1 is upload.
                        if (choice == 0) {
                            //删除
                            onAlertDelete();
                        } else if (choice == 1) {
                            //修改
                            mAdapter.upload(mPosition);
                        }
                    })
                    .create();
            mSelectDialog.show();
        }
    }

    private void onAlertDelete() {
        // The cancel button only dismisses; the delete button dismisses and then hands the saved
        // row to the host.
        Dialog dialog = SysAlertDialog.createAlertDialog(getContext(), getString(R.string.dialog_tips),
                getString(R.string.vemultitrack_draft_dialog_title_choice),
                getString(R.string.vemultitrack_cancel), R.color.confirm_exits, (dialog1, which) -> dialog1.dismiss(),
                getString(R.string.del), R.color.cancel, (dialog12, which) -> {
                    dialog12.dismiss();
                    onDeleteBackup();
                }, false, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    @Override
    public int onBackPressed() {
        return super.onBackPressed();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // mAdapter is created in initView, so this relies on the view having been built.
        mAdapter.closeDown();
    }
}
