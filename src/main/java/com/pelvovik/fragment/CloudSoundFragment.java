/*
 * Lists one category of online music or sound effects page by page, fetching the next page when
 * the list is scrolled near its end, and hands a chosen track to the host as an AudioMusicInfo
 * once its file is on the device. setSound and the listeners must be set before the view is
 * created, because onViewCreated builds the SortModel from mDataUrl and mType and requests page 1
 * at once. SortModel callbacks update the page counters, the mLoading flag and mList, which the
 * adapter reads, and then tell the LoadingListener that the load has ended. A tapped track that is
 * not yet stored is downloaded with DownLoadUtils first.
 */
package com.pelvovik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.OnSelectionListener;
import com.pelvovik.model.AudioMusicInfo;
import com.pelvovik.model.WebMusicInfo;
import com.pelvovik.mvp.model.SortModel;
import com.dalrivio.publik.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线音乐(音效)：一个分类的音乐，点击下载(已下载直接使用)后交给调用方
 */
public class CloudSoundFragment extends BaseFragment {

    private String mCategoryId;
    private String mDataUrl;
    private String mType;
    private OnSelectionListener mListener;
    private LoadingListener mLoadingListener;
    private SortModel mSortModel;
    private final ArrayList<WebMusicInfo> mList = new ArrayList<>();
    private SoundAdapter mAdapter;
    /**
     * Page numbers as reported by the last successful response; more pages remain while mLastPage
     * is greater than mCurrentPage.
     */
    private int mCurrentPage = 1;
    private int mLastPage = 1;
    /**
     * True from a request until its callback, so repeated scroll events cannot request the same
     * page twice.
     */
    private boolean mLoading = false;

    /**
     * @param categoryId 分类id
     * @param dataUrl    数据地址
     * @param type       资源类型(cloud_music 配乐、audio 音效)
     */
    public void setSound(String categoryId, String dataUrl, String type) {
        mCategoryId = categoryId;
        mDataUrl = dataUrl;
        mType = type;
    }

    public void setListener(OnSelectionListener listener) {
        mListener = listener;
    }

    /**
     * Overloaded by parameter type: this one receives load-finished events, the one above receives
     * the chosen track.
     */
    public void setListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_cloud_sound, container, false);
        RecyclerView recyclerView = $(R.id.rv_sound);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        mAdapter = new SoundAdapter();
        recyclerView.setAdapter(mAdapter);
        //滑到底部加载下一页
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Fires once the last visible row is within the last two; with 20 rows, seeing
                // position 18 requests page 2 if the server reported at least two pages.
                if (!mLoading && mLastPage > mCurrentPage
                        && manager.findLastVisibleItemPosition() >= mList.size() - 2) {
                    load(mCurrentPage + 1);
                }
            }
        });
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSortModel = new SortModel(getContext(), null, mDataUrl, mType, new SortModel.PageCallBack<WebMusicInfo>() {
            @Override
            public void onData(List<WebMusicInfo> data, String id, int currentPage, int lastPage) {
                mLoading = false;
                mCurrentPage = currentPage;
                mLastPage = lastPage;
                // Page 1 replaces the list and later pages append to it.
                if (currentPage <= 1) {
                    mList.clear();
                }
                mList.addAll(data);
                mAdapter.notifyDataSetChanged();
                onComplete();
            }

            @Override
            public void onFailed(String error) {
                // A failure leaves the page counters unchanged, so scrolling again retries the
                // same next page.
                mLoading = false;
                onComplete();
            }
        });
        load(1);
    }

    private void load(int page) {
        mLoading = true;
        mSortModel.getMusic(mType, mCategoryId, page);
    }

    private void onComplete() {
        if (mLoadingListener != null) {
            mLoadingListener.onComplete();
        }
    }

    /**
     * 已下载的直接选中，否则下载完成后选中
     */
    private void onSelect(int position) {
        WebMusicInfo info = mList.get(position);
        // The disk is checked on every tap, so a file removed since the list was shown is
        // downloaded again.
        info.checkExists();
        if (info.isExists()) {
            onSelection(info);
            return;
        }
        new DownLoadUtils(getContext(), position, info.getMusicUrl(), info.getLocalPath()).DownFile(new IDownListener() {
            @Override
            public void onFailed(long id, int code) {
                // A failed download only shows a message; nothing is handed to the host.
                onToast(R.string.load_http_failed);
            }

            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void Finished(long id, String path) {
                // Stores the path the download reports, so later taps find the file and select it
                // directly.
                info.setLocalPath(path);
                info.checkExists();
                mAdapter.notifyItemChanged(position);
                onSelection(info);
            }

            @Override
            public void Canceled(long id) {
            }
        });
    }

    private void onSelection(WebMusicInfo info) {
        if (mListener != null) {
            // Passes 0 and the track duration twice, the same arguments LocalFragment uses for
            // device songs.
            mListener.onSelection(new AudioMusicInfo(info.getLocalPath(), info.getMusicName(), 0,
                    info.getDuration(), info.getDuration()));
        }
    }

    @Override
    public void onDestroyView() {
        if (mSortModel != null) {
            // The model is released with the view; the next onViewCreated creates a new one and
            // reloads page 1.
            mSortModel.recycle();
        }
        super.onDestroyView();
    }

    /**
     * 加载完成(成功或失败)
     */
    public interface LoadingListener {
        void onComplete();
    }

    private class SoundAdapter extends RecyclerView.Adapter<SoundHolder> {

        @NonNull
        @Override
        public SoundHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SoundHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_sound, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SoundHolder holder, int position) {
            WebMusicInfo info = mList.get(position);
            holder.mTvName.setText(info.getMusicName());
            holder.mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(info.getDuration()));
            // The position is read at tap time rather than at bind time, because page 1 results
            // clear and refill the list after rows are bound.
            holder.itemView.setOnClickListener(v -> onSelect(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    private static class SoundHolder extends RecyclerView.ViewHolder {
        final TextView mTvName;
        final TextView mTvDuration;

        SoundHolder(View v) {
            super(v);
            mTvName = v.findViewById(R.id.tv_sound_name);
            mTvDuration = v.findViewById(R.id.tv_sound_duration);
        }
    }
}
