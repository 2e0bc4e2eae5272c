/*
 * Shows one category page: it fetches the media list for mSortApi's id from mDataUrl through
 * SortModelEx and shows it in a five-column grid. It reports results through OnSelectionListener:
 * onSuccess(null) after data arrives, onSuccess(msg) on failure, and item taps with this page's
 * ISortApi. The listener comes from setListener and may be absent, in which case these calls are
 * skipped. onDestroy releases the adapter and the model.
 */
package com.pelvovik.demo.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.demo.live.adapter.MediaDataAdapter;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.mvp.model.SortModel;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class MediaItemFragment extends BaseFragment {
    private static final String SORT_API = "sort_api";
    private static final String DATA_URL = "data_url";
    private ISortApi mSortApi;
    private RecyclerView mRvData;

    private MediaDataAdapter mMediaDataAdapter;

    private SortModelEx mSortModel;

    private String mDataUrl;
    private OnSelectionListener mListener;

    /**
     * The ISortApi travels as a Parcelable in the arguments and is read back in onAttach.
     */
    public static MediaItemFragment newInstance(String dataUrl, ISortApi sortModel) {
        MediaItemFragment fragment = new MediaItemFragment();
        Bundle args = new Bundle();
        args.putString(DATA_URL, dataUrl);
        args.putParcelable(SORT_API, sortModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        mHideFragment = false;
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDataUrl = bundle.getString(DATA_URL);
            mSortApi = bundle.getParcelable(SORT_API);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_edit_data_selection, container, false);
        init();
        return mRoot;
    }

    private void init() {
        mRvData = (RecyclerView) $(R.id.rv_data);
        loadData();
    }

    private void loadData() {
        // The type URL is null because this page only fetches media for one known id, never the
        // category list.
        mSortModel = new SortModelEx(getContext(), null, mDataUrl, "scale", new SortModel.DataCallBack() {
            @Override
            public void onFailed(String msg) {
                if (mListener != null) {
                    mListener.onSuccess(msg);
                }
            }

            @Override
            public void onData(List data, String url) {
                // Cancels any loading dialog before filling the grid.
                SysAlertDialog.cancelLoadingDialog();
                ArrayList mediaLoadList = new ArrayList<>();
                // Null or empty data still produces an empty list and a success report, so the
                // host hides its loading view either way.
                if (data != null && data.size() > 0) {
                    mediaLoadList.addAll(data);
                }
                mMediaDataAdapter.addDataAll(mediaLoadList, -1);
                if (mListener != null) {
                    mListener.onSuccess(null);
                }
            }
        });
        // The adapter must exist before getMediaList runs, because the onData callback writes into
        // mMediaDataAdapter.
        mMediaDataAdapter = new MediaDataAdapter(mContext, Glide.with(this));
        mMediaDataAdapter.setOnItemClickListener((position, data) -> {
            if (mListener != null) {
                mListener.onItemClick(position, data, mSortApi);
            }
        });
        // Relies on mSortApi from the arguments; a fragment created without newInstance would
        // throw NullPointerException here.
        mSortModel.getMediaList(mSortApi.getId());
        mRvData.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
        mRvData.setAdapter(mMediaDataAdapter);
    }

    /**
     * The last index is count minus one, so an empty grid passes -1 to scrollToPosition.
     */
    public void scrollToPositionLast() {
        scrollToPosition(mMediaDataAdapter.getItemCount() - 1);
    }

    public void scrollToPosition(int position) {
        // The grid is bound only in onCreateView, so calls that arrive before that are ignored.
        if (mRvData != null) {
            mRvData.scrollToPosition(position);
        }
    }

    @Override
    public void onDestroy() {
        // Closes the adapter and recycles the model so a pending request does not outlive the
        // page.
        super.onDestroy();
        if (mMediaDataAdapter != null) {
            mMediaDataAdapter.closeDown();
        }
        if (mSortModel != null) {
            mSortModel.recycle();
        }
    }

    public void setListener(OnSelectionListener listener) {
        mListener = listener;
    }

    /**
     * Implemented by MediaFragment in initPager.
     */
    public interface OnSelectionListener {

        void onSuccess(String msg);

        void onItemClick(int position, Object data, ISortApi sortApi);

    }
}
