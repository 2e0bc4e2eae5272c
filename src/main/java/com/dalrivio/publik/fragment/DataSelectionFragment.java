/*
 * Shows one category's style items in a horizontal list and reports loaded data and item taps to
 * an OnSelectionListener. setInit must be called before the view is created, because init builds
 * the SortModel from mDataUrl and mType and requests data with mISortApi's id. If mISortApi is
 * null, no request is made and the list stays empty. Loaded items go into mDataList, and a
 * MSG_DATA message on mHandler then copies them into the StyleAdapter and calls the listener's
 * onData with the page index. The selection and scroll methods act on the adapter and RecyclerView
 * once the view exists.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.StyleAdapter;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.StyleInfo;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.ui.CircleProgressBarView;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import com.pelvovik.fragment.edit.BaseFragment;

/**
 * 具体资源列表
 */
public class DataSelectionFragment extends BaseFragment {

    private OnSelectionListener mListener;
    private RecyclerView mRvData;
    private String mType;
    private String mDataUrl;
    /**
     * Page index set by setInit and passed back unchanged in onData so the listener can tell which
     * page loaded.
     */
    private int mCurrentFragment = 0;
    private ISortApi mISortApi;

    /**
     * Holds the latest loaded items; the handler later casts each one to StyleInfo.
     */
    private ArrayList mDataList = new ArrayList();
    private StyleAdapter mSubtitleDataAdapter;
    private SortModel mSortModel;

    public static DataSelectionFragment newInstance() {
        return new DataSelectionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_fragment_data_selection, container, false);
        // init reads the fields set by setInit, so those values must already be in place here.
        init();
        return mRoot;
    }

    private void init() {
        mRvData = $(R.id.rv_data);

        final SortModel.SortAndDataCallBack callBack = new SortModel.SortAndDataCallBack() {
            @Override
            public void onSort(ArrayList<ISortApi> arrayList) {

            }

            @Override
            public void onData(List list, String type) {
                // The list is cleared first, so a null or empty result drops the previous items
                // and the message below still tells the listener, with an empty list.
                mDataList.clear();
                if (list != null && list.size() > 0) {
                    // The loaded items are also stored on the current category object, not only in
                    // this fragment.
                    mISortApi.setDataList(list);
                    mDataList.addAll(list);
                }
                // Removing a pending MSG_DATA first means several callbacks before the handler
                // runs lead to a single adapter update.
                mHandler.removeMessages(MSG_DATA);
                mHandler.sendEmptyMessage(MSG_DATA);
            }

            @Override
            public void onSuccess(List list) {

            }

            @Override
            public void onFailed() {
                // A failure only dismisses the loading dialog; the list and the listener are left
                // as they were.
                SysAlertDialog.cancelLoadingDialog();
            }
        };

        // Uses the type and URL from setInit; if setInit was not called first, both are null here.
        mSortModel = new SortModel(callBack, null, mDataUrl, mType);

        mRvData.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        mSubtitleDataAdapter = new StyleAdapter(mContext, true);
        mSubtitleDataAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                if (mListener != null) {
                    mListener.onItemClick(position, data, mISortApi);
                }
            }
        });
        mSubtitleDataAdapter.setListview(mRvData);
        mRvData.setAdapter(mSubtitleDataAdapter);

        // The adapter is still attached, so the list is shown empty when no category was given.
        if (mISortApi == null) {
            Log.e(TAG, "init: mISortApi is null " );
            return;
        }
        mSortModel.getSubtitle(mISortApi.getId());
    }

    public void onDown(int position) {
        // Looks up the attached row view for the adapter position; when it is not on screen the
        // download still starts, without row views to update.
        RecyclerView.ViewHolder holder = mRvData.findViewHolderForAdapterPosition(position);
        View view = holder != null ? holder.itemView : null;
        ImageView state = null;
        CircleProgressBarView pbar = null;
        if (view != null) {
            state = (ImageView) Utils.$(view, R.id.ttf_state);
            pbar = (CircleProgressBarView) Utils.$(view, R.id.ttf_pbar);
        }
        // When the row is off screen, state and pbar stay null and the adapter gets only the
        // position.
        mSubtitleDataAdapter.onDown(position, state, pbar);
    }

    /**
     * 初始化配置信息
     *
     * @param type         下载类型
     * @param dataUrl      数据加载地址
     * @param abstractData 数据对象
     */
    public void setInit(String type, String dataUrl, ISortApi abstractData, int current) {
        mType = type;
        mDataUrl = dataUrl;
        mISortApi = abstractData;
        mCurrentFragment = current;
    }

    /**
     * 设置选中
     *
     * @param id       需要选中的Id
     * @param position 需要选中的位置
     */
    public void setCheckItem(String id, int position) {
        if (mSubtitleDataAdapter != null) {
            int checkPosition = -1;
            // The position is checked only when the id matches this fragment's category; for
            // example, id "a" against category "b" gives -1, which is passed to the adapter
            // instead.
            if (id != null && id.equals(mISortApi.getId())) {
                checkPosition = position;
            }
            mSubtitleDataAdapter.setCheckItem(checkPosition);
            // Scrolls to the index the adapter reports as checked, not to the argument.
            scrollToPosition(mSubtitleDataAdapter.getChecked());
        }
    }

    /**
     * 设置选中
     *
     * @param position 需要选中的位置
     */
    public void setCheckItem(int position) {
        // The given position is first mapped through the adapter's getPosition before it is
        // checked.
        mSubtitleDataAdapter.setCheckItem(mSubtitleDataAdapter.getPosition(position));
        scrollToPosition(mSubtitleDataAdapter.getChecked());
    }

    /**
     * 滚动到最后
     */
    public void scrollToPositionLast() {
        // With an empty list this passes -1.
        scrollToPosition(mDataList.size() - 1);
    }

    /**
     * 滚动到指定位置
     *
     * @param position
     */
    public void scrollToPosition(int position) {
        if (mRvData != null) {
            mRvData.scrollToPosition(position);
        }
    }

    /**
     * 获取指定位置的数据
     *
     * @param position
     */
    public StyleInfo getCurrent(int position) {
        if (mSubtitleDataAdapter == null) {
            return null;
        }
        // Besides returning the item, this also checks and scrolls to it.
        mSubtitleDataAdapter.setCheckItem(position);
        scrollToPosition(position);
        return mSubtitleDataAdapter.getItem(position);
    }

    /**
     * 获取指定位置逻辑位置
     *
     * @param position
     */
    public int getPosition(int position) {
        if (mSubtitleDataAdapter != null) {
            return mSubtitleDataAdapter.getPosition(position);
        }
        // Returns -1 when the view, and with it the adapter, has not been created yet.
        return -1;
    }

    /**
     * 选择事件回调
     */
    public interface OnSelectionListener {
        /**
         * 数据加载完成
         *
         * @param current 当前页索引
         * @param list    返回的数据
         */
        void onData(int current, ArrayList list);

        /**
         * 列表项点击
         *
         * @param position 列表项位置
         * @param data     列表数据
         * @param absract  当前数据对象
         */
        void onItemClick(int position, Object data, ISortApi absract);
    }

    /**
     * 设置回调
     *
     * @param listener
     */
    public void setListener(OnSelectionListener listener) {
        mListener = listener;
    }

    private final int MSG_DATA = 20;
    /**
     * Adapter updates run in this callback, after the data callback has finished, rather than
     * inside it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_DATA) {
                if (mSubtitleDataAdapter != null) {
                    // Each entry is cast to StyleInfo, so any other element type would throw
                    // ClassCastException.
                    ArrayList<StyleInfo> dataList = new ArrayList<>();
                    for (int i = 0; i < mDataList.size(); i++) {
                        dataList.add((StyleInfo) mDataList.get(i));
                    }
                    mSubtitleDataAdapter.addAll(dataList, -1);
                }
                if (mListener != null) {
                    // The listener receives the fragment's own mDataList, which the next data
                    // callback clears and refills.
                    mListener.onData(mCurrentFragment, mDataList);
                }
                return false;
            }
            return false;
        }
    });
}
