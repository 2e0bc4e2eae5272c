/*
 * Shows the online templates of one category, or of one search, in a two-column staggered grid
 * that loads page by page. Either factory stores its values in the arguments, and onCreate reads
 * them back. onCreateView builds the adapter and a PageDataHandler that calls load for later
 * pages. onViewCreated then creates the SortModel, whose callback replaces or extends the list,
 * and requests page one. A non-empty search text takes precedence over the category id. The
 * listener gets onComplete once, after the first response succeeds or fails, and onEdit from the
 * edit button, which is shown only in book mode.
 */
package com.pelvovik.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.activity.TemplateActivity;
import com.pelvovik.activity.TemplateDetailActivity;
import com.pelvovik.adapter.BasePageAdapter;
import com.pelvovik.adapter.TemplateAdapter;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.template.TemplateShowInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.utils.helper.PageDataHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线模板：一个分类(或搜索结果)的模板，分页加载
 */
public class TemplateWebFragment extends BaseFragment {

    /**
     * Keys shared by both factories and onCreate. The category factory never sets
     * PARAM_SEARCH_TEXT and the search factory never sets PARAM_SORT, so onCreate reads null for
     * whichever one is missing.
     */
    private static final String PARAM_DATA_URL = "param_data_url";
    private static final String PARAM_SORT = "param_sort";
    private static final String PARAM_BOOK = "param_book";
    private static final String PARAM_DELUXE = "param_deluxe";
    private static final String PARAM_SEARCH_TEXT = "param_search_text";

    /**
     * 分类
     */
    public static TemplateWebFragment newInstance(String dataUrl, ISortApi sortApi, boolean book, boolean deluxe) {
        // Category variant: there is no search text, so load queries by the id of sortApi.
        Bundle args = new Bundle();
        args.putString(PARAM_DATA_URL, dataUrl);
        args.putParcelable(PARAM_SORT, sortApi);
        args.putBoolean(PARAM_BOOK, book);
        args.putBoolean(PARAM_DELUXE, deluxe);
        TemplateWebFragment fragment = new TemplateWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 搜索
     */
    public static TemplateWebFragment newInstance(String dataUrl, boolean book, boolean deluxe, String search) {
        // Search variant: mSortApi stays null, so the search text alone drives load.
        Bundle args = new Bundle();
        args.putString(PARAM_DATA_URL, dataUrl);
        args.putBoolean(PARAM_BOOK, book);
        args.putBoolean(PARAM_DELUXE, deluxe);
        args.putString(PARAM_SEARCH_TEXT, search);
        TemplateWebFragment fragment = new TemplateWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String mDataUrl;
    private ISortApi mSortApi;
    private boolean mIsBook;
    private boolean isDeluxe;
    private String mSearchText;
    /**
     * May stay null; every use of it is guarded.
     */
    private AEPageListener mListener;
    private RecyclerView mRecyclerView;
    private View mErrorLayout;
    private TemplateAdapter mAdapter;
    private PageDataHandler mPageDataHandler;
    private SortModel mSortModel;
    /**
     * Never reset, so the listener hears onComplete at most once per fragment instance.
     */
    private boolean mIsComplete = false;

    public void setListener(AEPageListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Assumes the arguments exist, which both factories guarantee.
        mDataUrl = args.getString(PARAM_DATA_URL);
        mSortApi = args.getParcelable(PARAM_SORT);
        mIsBook = args.getBoolean(PARAM_BOOK);
        isDeluxe = args.getBoolean(PARAM_DELUXE);
        mSearchText = args.getString(PARAM_SEARCH_TEXT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_template_web, container, false);
        mRecyclerView = $(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new TemplateAdapter(Glide.with(this));
        // Only the position is forwarded; onSelected hands the whole current list to the detail
        // screen.
        mAdapter.setOnItemClickListener((position, item) -> onSelected(position));
        mRecyclerView.setAdapter(mAdapter);
        mErrorLayout = $(R.id.netDataErrorLayout);
        // Retry hides the error view and reloads page one, which replaces the list through
        // setList.
        $(R.id.tvRetry).setOnClickListener(v -> {
            mErrorLayout.setVisibility(View.GONE);
            load(PageDataHandler.PAGE_ONE);
        });
        //相册模式：自己制作
        View btnEdit = $(R.id.btnEdit);
        btnEdit.setVisibility(mIsBook ? View.VISIBLE : View.GONE);
        btnEdit.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onEdit();
            }
        });
        // The handler asks for further pages by calling load with a page number. It must exist
        // before onResume attaches it to the RecyclerView.
        mPageDataHandler = new PageDataHandler(mAdapter, this::load);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created after the view exists because its callbacks use mPageDataHandler, mAdapter and
        // mErrorLayout, which onCreateView sets.
        mSortModel = new SortModel(getContext(), null, mDataUrl, "videoae", new SortModel.PageCallBack<TemplateShowInfo>() {
            @Override
            public void onData(List<TemplateShowInfo> data, String id, int currentPage, int lastPage) {
                // Clears the handler's in-flight state first, so that scrolling can request the
                // next page again.
                mPageDataHandler.onRequstCompleted();
                mPageDataHandler.setPage(currentPage, lastPage);
                // Page one replaces the list with a copy of data; any later page is appended. For
                // example, currentPage 3 adds its items after pages 1 and 2. The footer state is
                // read from the handler after setPage.
                if (currentPage == PageDataHandler.PAGE_ONE) {
                    mAdapter.setList(new ArrayList<>(data), mPageDataHandler.getLoading());
                } else {
                    mAdapter.addList(data, mPageDataHandler.getLoading());
                }
                mErrorLayout.setVisibility(View.GONE);
                onComplete();
            }

            @Override
            public void onFailed(String error) {
                mPageDataHandler.onRequstCompleted();
                // Takes the footer out of the in-progress state that load set.
                mAdapter.setLoadingStatue(BasePageAdapter.FootLoading.LOADING);
                // The error view appears only when nothing is shown; if a later page fails, the
                // loaded items stay and only a toast is shown.
                if (mAdapter.getList().isEmpty()) {
                    mErrorLayout.setVisibility(View.VISIBLE);
                }
                // An empty server message falls back to the generic load-failure text.
                onToast(TextUtils.isEmpty(error) ? getString(R.string.load_http_failed) : error);
                onComplete();
            }
        });
        // Initial request; mSortModel must be assigned before load runs.
        load(PageDataHandler.PAGE_ONE);
    }

    /**
     * 只通知一次
     */
    private void onComplete() {
        // If the listener is still null here, the flag stays false, so a later response can still
        // notify a listener set in the meantime.
        if (!mIsComplete && mListener != null) {
            mIsComplete = true;
            mListener.onComplete();
        }
    }

    /**
     * 搜索时按搜索词，否则按分类id；相册模式为相册模板
     */
    private void load(int page) {
        // For example, a search text of "cat" gives id "cat" with search true; otherwise the
        // category id is sent with search false. The second argument picks the API name by book
        // mode.
        boolean search = !TextUtils.isEmpty(mSearchText);
        String id = search ? mSearchText : getCategoryId();
        mSortModel.getTemplate(id, mIsBook ? "templateapi_books" : "templateapi", search, page);
        // The footer shows progress as soon as the request is issued.
        mAdapter.setLoadingStatue(BasePageAdapter.FootLoading.LOADING_ING);
    }

    private String getCategoryId() {
        // mSortApi is null in search mode.
        return mSortApi != null ? mSortApi.getId() : "";
    }

    /**
     * 详情：带上分页信息，详情界面继续加载后续页
     */
    private void onSelected(int position) {
        // Passes a copy of the list together with the current and last page, search text, category
        // id and URL, so the detail screen can keep loading later pages by itself.
        ArrayList<TemplateShowInfo> list = new ArrayList<>(mAdapter.getList());
        TemplateDetailActivity.newInstance(getActivity(), list, position, isDeluxe,
                mPageDataHandler.getCurrentPage(), mPageDataHandler.getLastPage(), mSearchText,
                getCategoryId(), mDataUrl, mIsBook, TemplateActivity.CODE_DETAIL);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler exists only after onCreateView, so this is guarded.
        if (mPageDataHandler != null) {
            mPageDataHandler.addOnScrollListener(mRecyclerView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so scrolling while paused never triggers page loads.
        if (mPageDataHandler != null) {
            mPageDataHandler.removeOnScrollListener(mRecyclerView);
        }
    }

    @Override
    public void onDestroyView() {
        // mSortModel is assigned only in onViewCreated, so it may still be null here.
        if (mSortModel != null) {
            mSortModel.recycle();
        }
        super.onDestroyView();
    }

    /**
     * @return -1 未处理
     */
    @Override
    public int onBackPressed() {
        // Always -1: the back press is not consumed here.
        return -1;
    }

    public interface AEPageListener {

        /**
         * 第一页加载完成(或失败)
         */
        void onComplete();

        /**
         * 相册模式：自己制作
         */
        void onEdit();
    }
}
