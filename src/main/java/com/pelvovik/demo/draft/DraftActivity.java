/*
 * Hosts two pages, local drafts (DraftFragment) and server backups (BackupFragment), with a tab
 * strip above them, plus an overlay container holding UploadFragment for choosing and uploading
 * drafts. BackupDraftHandler does the server work (listing, uploading, deleting and parsing
 * backups) and reports back through onUploadSuccess, onUploadFail and onProgress with a type code
 * that picks the follow-up. The activity implements the fragments' listener interfaces and routes
 * between them: backup actions go to the handler, and the results update the fragments. Fragment
 * fields are null until the pager adapter is built, and are re-pointed when the pager instantiates
 * pages.
 */
package com.pelvovik.demo.draft;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.dalrivio.publik.BaseActivity;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.database.DraftData;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.ui.LoadingDialog;
import com.dalrivio.publik.utils.ModeDataUtils;
import com.pelvovik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class DraftActivity extends BaseActivity implements DraftListener, BackupListener, OnUploadListener, UploadListener {

    private int mCurrentId = -1;
    private TextView mBtnDelete;
    private TextView mBtnBackup;

    private RecyclerView mRvMenu;
    private SortAdapter mTitleAdapter;
    private final ArrayList<ISortApi> mTitleList = new ArrayList<>();
    private ViewPager mViewPager;
    private FragmentAdapter mFragmentAdapter;
    private int mCurFragmentItem;
    private UploadFragment mUploadFragment;
    private DraftFragment mDraftFragment;
    private BackupFragment mBackupFragment;
    private FrameLayout mFrameLayout;
    private BackupDraftHandler mBackupDraftHandler;

    private LoadingDialog mLoadingDialog;

    public static final int REQUEST_EDIT = 500;
    private static final String DRAFT_ID = "draft_id";

    /**
     * The context must be an Activity because of the casts below. The result comes back as
     * RESULT_OK with the "edit_result" extra set in onBackSuccess.
     */
    public static void newInstance(Context context, int draftId, int request) {
        Intent intent = new Intent(context, DraftActivity.class);
        intent.putExtra(DRAFT_ID, draftId);
        ((Activity) context).startActivityForResult(intent, request);
        ((Activity) context).overridePendingTransition(0, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);
        // Defaults to -1 when the caller passed no draft id; the value goes to DraftFragment when
        // the pager is built.
        mCurrentId = getIntent().getIntExtra(DRAFT_ID, -1);
        // The order matters: init starts the backup-list request before initPager creates the
        // fragments, which is why onUploadList checks mBackupFragment for null.
        init();
        initView();
        initRecycler();
        initPager();
    }


    public static boolean isPad(Context context) {
        // Keeps only the screen-size bits, so both large and extra-large screens count as a pad.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    protected void onResume() {
        if (isPad(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    private void init() {
        //开始加载
        final UIConfiguration config = SdkEntry.getSdkService().getUIConfig();
        mBackupDraftHandler = new BackupDraftHandler(this, this);
        // The backup list is requested right away, so the backup tab can fill without a manual
        // refresh.
        mBackupDraftHandler.init("VEDeluxeDemo", ModeDataUtils.getAppkey(), config.backupUrl);
        mBackupDraftHandler.getListBackup();
        mUploadFragment = UploadFragment.newInstance();
        // The upload page goes into the same container that initView later stores as mFrameLayout;
        // onBackupList shows it and onBack hides it.
        changeFragment(R.id.fragment, mUploadFragment);
    }

    private void initView() {
        $(R.id.btnClose).setOnClickListener((v) -> {
            onBackPressed();
        });
        TextView tvTitle = $(R.id.tvTitle);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.vemultitrack_draftList));
        mBtnDelete = $(R.id.btnExport);
        mBtnBackup = $(R.id.btn_export_template);
        //删除
        mBtnDelete.setVisibility(View.GONE);
        mBtnBackup.setText(getString(R.string.vemultitrack_backup));
        mBtnDelete.setText(getString(R.string.del));

        mBtnDelete.setOnClickListener(v -> {
            if (mDraftFragment != null) {
                mDraftFragment.onClickDelete();
            }
        });
        mBtnBackup.setOnClickListener(v -> {
            if (mDraftFragment != null) {
                mDraftFragment.onClickBackup();
            }
        });
        mRvMenu = findViewById(R.id.rv_name);
        mViewPager = findViewById(R.id.viewpager);
        mFrameLayout = findViewById(R.id.fragment);
    }

    private void initRecycler() {
        mTitleAdapter = new SortAdapter(Glide.with(this));
        mRvMenu.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mRvMenu.setAdapter(mTitleAdapter);
        mTitleAdapter.setOnItemClickListener((position, obj) -> {
            if (mFragmentAdapter != null) {
                if (mViewPager.getCurrentItem() != position) {
                    mViewPager.setCurrentItem(position, true);    //滚动到该条目
                }
                // setChecked pauses the fragment at mCurFragmentItem and resumes the new one, so
                // mCurFragmentItem has to be updated only after this call.
                mFragmentAdapter.setChecked(mCurFragmentItem, position); //设置当前条目切换效果
                mCurFragmentItem = position;
            }
        });
    }


    private void initPager() {
        // The adapter constructor creates both fragments and fills mTitleList, so the titles exist
        // by the time addAll runs below.
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mFragmentAdapter);
        // A limit of 2 covers both pages, so neither fragment's view is torn down when the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(2);//一次加载多少页

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurFragmentItem = position;
                mTitleAdapter.setLastCheck(position);
                //自动滑动到点击的位置
                mRvMenu.scrollToPosition(position);
                if(mDraftFragment != null){
                    // Leaving a page ends multi-select mode in the drafts list, so the
                    // multi-select buttons do not stay up on another tab.
                    mDraftFragment.cancelMultiple();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mCurFragmentItem = 0;
        mTitleAdapter.addAll(mTitleList, 0);
    }

    private void draftMenu() {
        if (mFragmentAdapter != null) {
            // Switches to the drafts tab (page 0) and moves the tab highlight to match; used when
            // the next step happens in the local draft list.
            mViewPager.setCurrentItem(0, true);
            mFragmentAdapter.setChecked(mCurFragmentItem, 0);
            mCurFragmentItem = 0;
            mTitleAdapter.setLastCheck(0);
            mTitleAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 备份列表
     */
    @Override
    public void onUploadList(ArrayList<IShortVideoInfo> list) {
        if (mBackupFragment != null) {
            mBackupFragment.setBackupList(list);
        }
    }

    /**
     * 上传成功
     */
    @Override
    public void onUploadSuccess(int type, String data) {
        hideLoading();
        // Types 0 and 1 finish an upload: the new ubid goes to the upload page, and both lists
        // reload so the new backup and the draft's backed-up state show up.
        if (type == 0 || type == 1) {
            mUploadFragment.setUbid(data);
            mUploadFragment.uploadEnd(true, 0, null);
            //刷新一下列表
            mBackupDraftHandler.getListBackup();
            mDraftFragment.onRefreshData();
        } else if (type == 2) {
            // For a delete (type 2), data is the ubid that was removed; every local draft still
            // carrying it has its ubid cleared and saved, so it no longer points at a missing
            // backup.
            if (!TextUtils.isEmpty(data)) {
                List<IShortVideoInfo> list = DraftManager.getInstance().getAll();
                for (IShortVideoInfo info : list) {
                    if (data.equals(info.getUBid())) {
                        ShortVideoInfoImp imp = (ShortVideoInfoImp) info;
                        imp.setUBid(null);
                        DraftManager.getInstance().update(imp);
                    }
                }
            }
            // Removes the entry BackupFragment saved when it asked for the delete.
            mBackupFragment.onDelete();
            mDraftFragment.onRefreshData();
        }else if(type == 3){
            // Type 3 switches to the drafts tab and reloads both lists.
            draftMenu();
            mDraftFragment.onRefreshData();
            onBackupRefresh();
        }
    }

    /**
     * 失败回调
     */
    @Override
    public void onUploadFail(int type, int code, String msg) {
        hideLoading();
        if (msg != null) {
            onToast(msg);
        }
        // Types 0 and 1 give the same failure to the upload page. Type 4 is a failed list fetch;
        // passing null stops the refresh spinner and shows the empty view.
        if (type == 0) {
            mUploadFragment.uploadEnd(false, code, msg);
        } else if (type == 1) {
            mUploadFragment.uploadEnd(false, code, msg);
        } else if (type == 4) {
            //获取备份列表失败
            mBackupFragment.setBackupList(null);
        }
    }

    @Override
    public void onProgress(float progress) {
        mUploadFragment.setProgress(progress);
    }

    @Override
    public void onUploadFile(String data, String name) {

    }

    @Override
    public void onBackupDelete(IShortVideoInfo info) {
        mBackupDraftHandler.deleteBackup(info.getUBid());
    }

    @Override
    public void onBackupEdit(IShortVideoInfo info, boolean edit) {
        if (info == null) {
            return;
        }
        // When edit is true the backup is always downloaded and parsed again, even if a local copy
        // exists.
        if (edit) {
            showLoading(getString(R.string.loading));
            mBackupDraftHandler.parseBackup(info, PathUtils.getDownloadZip(info.getBackupFile()));
        } else {
            //直接打开草稿
            //判断是否存在
            IShortVideoInfo item = null;
            //查找草稿列表中是否有数据
            List<IShortVideoInfo> list = SdkEntry.getDraftList(this);
            if (list != null && list.size() > 0) {
                for (IShortVideoInfo info1 : list) {
                    // A local draft counts as the same backup when its ubid matches and isUpload
                    // is false; the first match opens directly instead of downloading.
                    if (info.getUBid().equals(info1.getUBid()) && !info1.isUpload()) {
                        item = info1;
                        break;
                    }
                }
            }
            if (item == null) {
                showLoading(getString(R.string.loading));
                mBackupDraftHandler.parseBackup(info, PathUtils.getDownloadZip(info.getBackupFile()));
            } else {
                draftMenu();
                mDraftFragment.onClickEdit(item);
            }
        }
    }

    @Override
    public void onBackupRefresh() {
        mBackupDraftHandler.getListBackup();
    }

    @Override
    public void onMultiple(boolean visible) {
        if (visible) {
            mBtnDelete.setVisibility(View.VISIBLE);
            mBtnBackup.setVisibility(View.VISIBLE);
        } else {
            mBtnDelete.setVisibility(View.GONE);
            mBtnBackup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackupList(ArrayList<IShortVideoInfo> list) {
        // Leaves multi-select before the upload page takes over the screen.
        onMultiple(false);
        List<DraftUpload> data = new ArrayList<>();
        // Each selected draft is reloaded from DraftData by id, and drafts not found there are
        // dropped from the upload list.
        for (IShortVideoInfo info : list) {
            ShortVideoInfoImp ext = DraftData.getInstance().queryOne(info.getId());
            if (ext != null) {
                // A ubid with no matching entry in the loaded backup list is cleared on this copy,
                // so the upload page does not treat the draft as already backed up.
                if (!mBackupFragment.backupExists(ext.getUBid())) {
                    //备份中不存在
                    ext.setUBid(null);
                }
                data.add(new DraftUpload(ext));
            }
        }
        mUploadFragment.addUploadList(data);
        mFrameLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onExport(String path) {
        // Returns the exported path to the caller as the activity result and closes the screen.
        onBackSuccess(path);
    }

    @Override
    public void onRefresh() {
        onBackupRefresh();
    }

    @Override
    public void backupDraft(ShortVideoInfoImp imp) {
        mBackupDraftHandler.uploadBackup(imp);
    }

    @Override
    public void onBack() {
        mFrameLayout.setVisibility(View.GONE);
    }


    protected void showLoading(String msg) {
        // The dialog is created once and reused, and later calls only update its message. It can
        // be cancelled with back but not by touching outside.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog.Builder(this)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        mLoadingDialog.setProgress(msg);
    }


    protected void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void onAlertUpload() {
        // Exit closes the screen even though the upload is still running; cancel only closes the
        // dialog.
        Dialog dialog = SysAlertDialog.createAlertDialog(this, getString(R.string.dialog_tips),
                getString(R.string.vemultitrack_backup_loading), getString(R.string.exit), R.color.confirm_exits,
                (dialog1, which) -> {
                    dialog1.dismiss();
                    finish();
                }, getString(R.string.vemultitrack_cancel), R.color.cancel, (dialog12, which) -> dialog12.dismiss(), false, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void onBackSuccess(String info) {

        //编辑
        Intent intent = new Intent();
        intent.putExtra("edit_result", info);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        // While the upload overlay is visible, back goes only to UploadFragment.
        if (mFrameLayout.getVisibility() == View.VISIBLE) {
            mUploadFragment.onBackPressed();
        } else {
            // The current page gets the first chance; a return of -1 means it did not handle back,
            // and anything else stops here.
            if (mCurFragmentItem == 0) {
                int flag = mDraftFragment.onBackPressed();
                if (flag != -1) {
                    return;
                }
            } else if (mCurFragmentItem == 1) {
                int flag = mBackupFragment.onBackPressed();
                if (flag != -1) {
                    return;
                }
            }
            // An upload in progress blocks leaving: the overlay shows again with a confirmation
            // dialog instead of finishing.
            if (mUploadFragment.isUploading()) {
                mFrameLayout.setVisibility(View.VISIBLE);
                onAlertUpload();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_EDIT results go on to the drafts page.
        if (requestCode == REQUEST_EDIT) {
            //修改之后回调来了
            mDraftFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private class FragmentAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragmentList = new ArrayList<>();

        public FragmentAdapter(FragmentManager fm) {
            // With this behavior only the page on screen is resumed, and the others stay paused.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            // Fragments and titles are added in the same order, so tab index and page index match:
            // 0 is local drafts and 1 is backups.
            mDraftFragment = DraftFragment.newInstance(mCurrentId);
            mTitleList.add(new ISortApi("100", getString(R.string.vemultitrack_local_draft)));
            fragmentList.add(mDraftFragment);

            mBackupFragment = BackupFragment.newInstance();
            mTitleList.add(new ISortApi("101", getString(R.string.vemultitrack_backup)));
            fragmentList.add(mBackupFragment);

        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, the FragmentManager may return a restored fragment
            // instead of the one from getItem, so the list and the fields are pointed at the
            // instance actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentList.set(position, fragment);
            if (position == 0) {
                mDraftFragment = (DraftFragment) fragment;
            } else if (position == 1) {
                mBackupFragment = (BackupFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }


        /**
         * 设置当前条目查看状态
         *
         * @param preChecked 上一个条目位置
         * @param curChecked 当前条目位置
         */
        public void setChecked(int preChecked, int curChecked) {

            // Out-of-range indexes, such as -1 or 2 with two pages, leave both fragments
            // untouched.
            if (preChecked < 0 || preChecked >= fragmentList.size() || curChecked < 0 || curChecked >= fragmentList.size()) {
                return;
            }
            Fragment fragment = fragmentList.get(preChecked);
            if (fragment != null) {
                // The fragments' own onPause and onResume are called directly to mark which page
                // is being viewed; this is separate from the lifecycle the FragmentManager drives.
                fragment.onPause();
            }
            Fragment fragment1 = fragmentList.get(curChecked);
            if (fragment1 != null) {
                fragment1.onResume();
            }
        }

    }
}
