/*
 * Shows a template picker: a horizontal category strip kept in step with a ViewPager2 that has one
 * page per category, plus a search panel that can replace the main layout. onCreate reads the book
 * flag and the URLs from the UI config, initView wires the views and listeners, and init then
 * either builds a single local page or asks SortModel for categories, whose callback fills
 * mISortList and only then builds the pager. setCheck and the page-change callback both move
 * mCurFragmentItem, the strip selection and fragment pause/resume together. An OK result from the
 * detail or edit screens is passed back to the caller and the screen closes.
 */
package com.pelvovik.activity;

import com.dalrivio.publik.BaseActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.TemplateLocalFragment;
import com.pelvovik.fragment.TemplateWebFragment;
import com.pelvovik.handler.SearchHelper;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.ISortApi;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.utils.PathUtils;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.ArrayList;

/**
 * 模板列表界面
 */
public class TemplateActivity extends BaseActivity {

    /**
     * 模板分类地址
     */
    private String mTypeUrl;

    /**
     * 模板数据地址
     */
    private String mDataUrl;

    /**
     * 本地id
     */
    public static final String LOCAL_ID = "-1";
    /**
     * 详情界面
     */
    public static final int CODE_DETAIL = 200;
    /**
     * 编辑
     */
    public static final int CODE_EDIT = 201;
    /**
     * Null until initViewPager runs, which may wait for the category callback, so setCheck and
     * onBackPressed test it before use.
     */
    private TemplatePageAdapter mMyPagerAdapter;

    /**
     * 相册模式
     */
    private static final String EXTRA_BOOK = "book";

    /**
     * 启动相册模式
     *
     * @param activity
     * @param book        是否是相册模式
     * @param requestCode
     * @see #EXTRA_BOOK
     */
    public static void newInstance(Activity activity, boolean book, int requestCode) {
        // The caller receives RESULT_OK either with data relayed by onActivityResult or with the
        // make_edit flag set by backEdit.
        Intent intent = new Intent(activity, TemplateActivity.class);
        intent.putExtra(EXTRA_BOOK, book);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.alpha_in,
                R.anim.alpha_out);
    }

    /**
     * 默认的边框文件全路径
     */
    private String mDefaultBook;
    /**
     * 相册模式
     */
    private boolean mIsBook;
    /**
     * 模板分类的id数据源
     */
    private final ArrayList<ISortApi> mISortList = new ArrayList<>();
    private SortAdapter mSortAdapter;
    private RecyclerView mRvSort;
    private ViewPager2 mViewPager;
    /**
     * Index of the page treated as current; setCheck and onPageSelected update it, and back
     * handling uses it to choose which fragment handles back.
     */
    private int mCurFragmentItem = 0;
    /**
     * Stays null when either URL is empty, so reloadLoading and onDestroy test it.
     */
    private SortModel mSortModel;
    private CustomLoadingView mLoadingView;
    private ViewGroup mMainDataLayout;
    private SearchHelper mSearchHelper;
    private ViewGroup mSearchDataLayout;
    private boolean isDeluxe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);

        // Missing extra means normal mode.
        mIsBook = getIntent().getBooleanExtra(EXTRA_BOOK, false);

        // The URLs and flags must be read before initView, because the SearchHelper built there
        // takes mDataUrl, mIsBook and isDeluxe; initView must also run before init, whose callback
        // uses mSortAdapter and mLoadingView.
        UIConfiguration uiConfig = SdkEntry.getSdkService().getUIConfig();
        mDataUrl =  uiConfig.getEffectUrl();
        mTypeUrl = uiConfig.mResTypeUrl;
        isDeluxe = uiConfig.isDeluxe();
        initView();
        init();
    }

    /**
     * 是否为大屏手机
     *
     * @param mContext
     * @return
     */
    public static boolean isPad(Context mContext) {
        // The masked size bucket is compared by order, so both large and xlarge screens count.
        return (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    protected void onResume() {
        // Orientation is requested again on every resume.
        if (isPad(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    /**
     * 是否含有在线
     */

    private void init() {
        // With either URL empty, only one local page with LOCAL_ID is shown and no SortModel is
        // made; initViewPager then hides the strip because the list has fewer than two entries.
        if (TextUtils.isEmpty(mDataUrl) || TextUtils.isEmpty(mTypeUrl)) {
            //无在线
            mISortList.add(new ISortApi(LOCAL_ID, getString(R.string.local)));
            initViewPager();
            return;
        }
        // Tag passed to SortModel; book mode uses a separate tag.
        String flag = "templateapi";
        if (mIsBook) {
            //相册模式
            mDefaultBook = PathUtils.getAssetFileNameForSdcard("books", ".jpg");
            if (!FileUtils.isExist(mDefaultBook))
                CoreUtils.assetRes2File(getAssets(), "books.jpg", mDefaultBook);
            flag = "templateapi_books";
        }
        mSortModel = new SortModel(this, mTypeUrl, mDataUrl, flag, new SortModel.SortCallBack() {
            @Override
            public void onSort(ArrayList<ISortApi> iSortApis) {
                // Clearing first keeps a reload from duplicating entries. For example, three
                // returned categories give four pages: an "all" entry with empty id followed by
                // the three.
                mISortList.clear();
                boolean isBook = mIsBook;
                if (iSortApis != null && iSortApis.size() > 0) {
                    mISortList.add(new ISortApi("", getString(R.string.select_media_title_all)));
                    mISortList.addAll(iSortApis);
                } else {
                    //默认加一个
                    mISortList.add(new ISortApi("0", getString(R.string.online_template)));
                }
                mSortAdapter.addAll(mISortList, 0);
                // Each call builds a fresh adapter and registers another page-change callback.
                initViewPager();
            }

            @Override
            public void onFailed(String flag) {
                // A failed request hides the loader and falls back to onSort(null), giving the
                // single default online page.
                mLoadingView.setVisibility(View.GONE);
                onSort(null);
            }
        });
        // The pager is built only inside the callback.
        mSortModel.getApiSort();
    }

    private void initView() {
        mRvSort = $(R.id.rv_sort);
        mViewPager = $(R.id.viewpager);
        mLoadingView = $(R.id.loading);
        $(R.id.btnClose).setOnClickListener(v -> onBackPressed());
        mMainDataLayout = $(R.id.mainDataLayout);
        mSearchDataLayout = $(R.id.searchDataLayout);
        // onSearch shows the search panel in place of the main layout; getContainerViewId tells
        // the helper to place its content in the search layout.
        mSearchHelper = new SearchHelper(this, mDataUrl, mIsBook,isDeluxe, new SearchHelper.Callback() {
            @Override
            public void onSearch() {
                if (mMainDataLayout.getVisibility() == View.VISIBLE)
                    mMainDataLayout.setVisibility(View.GONE);
                // After the first check the main layout is never visible, so the search panel is
                // always shown here.
                if (!(mMainDataLayout.getVisibility() == View.VISIBLE))
                    mSearchDataLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public int getContainerViewId() {
                return R.id.searchDataLayout;
            }
        });
        mLoadingView.setHideCancel(true);
        mLoadingView.setBackground(ContextCompat.getColor(this, R.color.fragment_bg));
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public boolean reloadLoading() {
                // Retry re-requests categories only when online mode made a SortModel; false is
                // returned in local-only mode.
                if (mSortModel != null) {
                    mSortModel.getApiSort();
                    return true;
                }
                return false;
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvSort.setLayoutManager(manager);
        mSortAdapter = new SortAdapter(Glide.with(this));
        mRvSort.setAdapter(mSortAdapter);
        mSortAdapter.setIdZero(false);
        // Strip taps go through setCheck so the pager and fragment pause/resume follow the tap.
        mSortAdapter.setOnItemClickListener((position, item) -> {
            setCheck(position);
        });
    }

    private void initViewPager() {
        // A single category needs no strip.
        if (mISortList.size() < 2) {
            mRvSort.setVisibility(View.GONE);
        }
        mMyPagerAdapter = new TemplatePageAdapter(this);
        mViewPager.setAdapter(mMyPagerAdapter);
        // The list always holds at least one entry here, which this call needs since it rejects
        // zero; keeping every page offscreen means each fragment is created and can report
        // completion.
        mViewPager.setOffscreenPageLimit(mISortList.size());
        mCurFragmentItem = 0;
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                // Skipped when the index already matches, so a change already applied by setCheck
                // is not paused and resumed twice.
                if (mMyPagerAdapter != null && mCurFragmentItem != position)
                    mMyPagerAdapter.setChecked(mCurFragmentItem, position);
                mCurFragmentItem = position;
                mSortAdapter.setChecked(position);
                mRvSort.scrollToPosition(position);
            }
        });
        mRvSort.scrollToPosition(0);
    }

    /**
     * All fragments are built up front from mISortList, and createFragment only returns the
     * prebuilt instance for its position.
     */
    private class TemplatePageAdapter extends FragmentStateAdapter {
        private final ArrayList<Fragment> mFragmentList = new ArrayList<>();
        private int mLoadNum = 0;

        public TemplatePageAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);

            for (ISortApi sortApi : mISortList) {
                Fragment fragment;
                // An entry with LOCAL_ID gets the local fragment; every other id gets a web
                // fragment.
                if (LOCAL_ID.equals(sortApi.getId())) {
                    fragment = TemplateLocalFragment.newInstance();
                    ((TemplateLocalFragment) fragment).setListener(new TemplateLocalFragment.AEPageListener() {

                        @Override
                        public void onComplete() {
                            mLoadNum++;
                            // The loader hides once completions exceed two thirds of the pages or
                            // reach the page count; with four pages, 4 * 2 / 3 is about 2.67, so
                            // the third completion hides it, and with one page the first does.
                            if (mLoadNum > mISortList.size() * 2.0f / 3 || mLoadNum > mISortList.size() - 1) {
                                mLoadingView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onDown() {
                            // Jumps to page 1, the first page after the first entry.
                            TemplateActivity.this.setCheck(1);
                        }

                        @Override
                        public void onMake() {
                            // The local page's make action closes this screen with the make_edit
                            // result.
                            backEdit();
                        }
                    });
                } else {
                    fragment = TemplateWebFragment.newInstance(mDataUrl,sortApi, mIsBook,isDeluxe);
                    ((TemplateWebFragment) fragment).setListener(new TemplateWebFragment.AEPageListener() {

                        @Override
                        public void onComplete() {
                            mLoadNum++;
                            if (mLoadNum > mISortList.size() * 2.0f / 3 || mLoadNum > mISortList.size() - 1) {
                                mLoadingView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onEdit() {
                            // Sends the default border path as a one-item list and sets the books
                            // flag on the shared UI config before launching the editor with
                            // CODE_EDIT; a false return from editMedia shows an error toast.
                            ArrayList<String> bookArray = new ArrayList<>();
                            bookArray.add(mDefaultBook);
                            SdkEntry.getSdkService().getUIConfig().setBooks(true);
                            if (!SdkEntry.editMedia(TemplateActivity.this, bookArray, true, CODE_EDIT))
                                onToast(getString(R.string.unknown_mistake));
                        }
                    });
                }
                mFragmentList.add(fragment);
            }
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return mFragmentList.get(position);
        }

        public void setChecked(int oldIndex, int index) {
            // Both indexes must be in range; the old fragment is paused and the new one resumed by
            // calling their lifecycle methods directly.
            if (oldIndex >= 0 && oldIndex < mFragmentList.size() && index >= 0 && index < mFragmentList.size()) {
                Fragment oldFragment = mFragmentList.get(oldIndex);
                if (oldFragment != null)
                    oldFragment.onPause();
                Fragment fragment = mFragmentList.get(index);
                if (fragment != null)
                    fragment.onResume();
            }
        }

        /**
         * Returns the fragment's own back result; -1 means the index is out of range or the
         * fragment is of neither type, and the activity then falls back to default back.
         */
        public int onBackPressed(int index) {
            if (index >= 0 && index < mFragmentList.size()) {
                Fragment fragment = mFragmentList.get(index);
                if (fragment instanceof TemplateLocalFragment)
                    return ((TemplateLocalFragment) fragment).onBackPressed();
                if (fragment instanceof TemplateWebFragment)
                    return ((TemplateWebFragment) fragment).onBackPressed();
            }
            return -1;
        }

        @Override
        public int getItemCount() {
            return mFragmentList.size();
        }
    }


    /**
     * 设置选定模式
     *
     * @param index
     */
    private void setCheck(int index) {
        // The pager only moves when it is on another page, and the move animates.
        if (mViewPager.getCurrentItem() != index)
            mViewPager.setCurrentItem(index, true);
        if (mMyPagerAdapter != null && mCurFragmentItem != index)
            mMyPagerAdapter.setChecked(mCurFragmentItem, index);
        // Records the page last chosen; back handling uses it.
        mCurFragmentItem = index;
        mSortAdapter.setChecked(index);
    }

    /**
     * 返回编辑界面
     */
    private void backEdit() {
        Intent intent = new Intent();
        intent.putExtra("make_edit", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // While the search panel is open, back resets the search and restores the main layout
        // instead of leaving.
        if (mSearchDataLayout.getVisibility() == View.VISIBLE) {
            mSearchHelper.reset();
            mSearchDataLayout.setVisibility(View.GONE);
            mMainDataLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Default back runs only when there is no pager yet or the current page returns -1.
        if (mMyPagerAdapter == null || mMyPagerAdapter.onBackPressed(mCurFragmentItem) == -1)
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail or edit screens is relayed unchanged; cancels and
        // other codes leave this screen open.
        if (resultCode == RESULT_OK && (requestCode == CODE_DETAIL || requestCode == CODE_EDIT)) {
            setResult(RESULT_OK, data);
            overridePendingTransition(R.anim.alpha_in,
                    R.anim.alpha_out);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSortModel != null) {
            // Only online mode has a model to release.
            mSortModel.recycle();
        }
    }
}
