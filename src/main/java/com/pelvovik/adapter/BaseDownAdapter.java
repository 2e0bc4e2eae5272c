/*
 * Drives a RecyclerView of downloadable items. Subclasses supply the download URL, the save path,
 * completion handling and cover/name binding. The base class keeps the list, the selection in
 * lastCheck and the positions being downloaded. A click updates the selection and then either
 * starts a download or reports to the listener. Each download callback removes its position from
 * the active set. On success the item is reported only if it is still the selected one.
 * onBindViewHolder shows the loading view for every position in that set.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.ui.ExtRoundRectSimpleDraweeView;
import com.pelvovik.ui.loading.LoadingView;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可下载素材列表的公共部分：封面、名称、选中框、下载中状态；
 * 点击未下载的项先下载，下载完成后若仍是选中项则回调
 */
public abstract class BaseDownAdapter<T> extends BaseRVAdapter<BaseDownAdapter.DataHolder> {

    /**
     * Cap on downloads running at once. Once ten positions are active, startDown quietly ignores
     * further requests.
     */
    private static final int MAX_DOWN = 10;
    protected final Context mContext;
    protected final RequestManager mRequestManager;
    protected final ArrayList<T> mList = new ArrayList<>();
    /**
     * Positions are stored as strings, so remove(String) removes by value instead of by index.
     */
    private final ArrayList<String> mDownList = new ArrayList<>();
    /**
     * 点击未下载的项时是否先下载 (否则直接回调，由调用方下载)
     */
    protected boolean mDownOnClick = true;

    BaseDownAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        mRequestManager = requestManager;
    }

    /**
     * 是否可直接使用 (已下载或无需下载)
     */
    protected abstract boolean isDownloaded(T item);

    protected abstract String getDownUrl(T item);

    /**
     * 下载保存的路径
     */
    protected abstract String getDownPath(String url);

    /**
     * 下载完成：记下本地文件
     */
    protected abstract void onDownFinished(T item, String localPath);

    /**
     * 绑定封面和名称
     */
    protected abstract void onBindItem(DataHolder holder, T item);

    /**
     * 封面：网络地址，或本地的资源 id (数字)
     */
    protected void setCover(DataHolder holder, String cover) {
        // The empty check is needed because isDigitsOnly("") is true and parseInt("") would throw.
        // Digits-only text is treated as a local resource id. Anything else, including null or
        // empty, is passed on as a string.
        if (!TextUtils.isEmpty(cover) && TextUtils.isDigitsOnly(cover)) {
            GlideUtils.setCover(mRequestManager, holder.mIvCover, Integer.parseInt(cover));
        } else {
            GlideUtils.setCover(mRequestManager, holder.mIvCover, cover);
        }
    }

    /**
     * 资源 id，用于按 id 查找位置
     */
    protected String getResourceId(T item) {
        // The default of null means getPosition never finds a match unless a subclass overrides
        // this.
        return null;
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pelvovik_ui_item_data, parent, false);
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // A repeat click on the selected item is ignored unless enableRepeatClick is set.
                // notifyDataSetChanged redraws the selection borders.
                if (lastCheck != position || enableRepeatClick) {
                    lastCheck = position;
                    notifyDataSetChanged();
                    T item = getItem(position);
                    // When an item needs downloading, the listener is not called now. Finished
                    // calls it later, and only if the item is still selected.
                    if (mDownOnClick && item != null && !isDownloaded(item)) {
                        startDown(position);
                    } else if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, item);
                    }
                }
            }
        };
        view.setOnClickListener(listener);
        // The listener is kept as the view's tag so onBindViewHolder can update its position each
        // time the holder is reused.
        view.setTag(listener);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataHolder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
        onBindItem(holder, mList.get(position));
        holder.mBorder.setSelected(position == lastCheck);
        // The loading view shows while this position is in the active download set.
        holder.mLoadingView.setVisibility(mDownList.contains(String.valueOf(position)) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void addAll(List<T> list, int check) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        // check is not bounds-checked, so getItem can return null for a selection outside the
        // list.
        lastCheck = check;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    /**
     * 按资源 id 查找位置，-1 为没有
     */
    public int getPosition(String id) {
        for (int i = 0; i < mList.size(); i++) {
            // A null id never matches, and with duplicate ids the first match wins.
            if (id != null && id.equals(getResourceId(mList.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 下载第 position 项
     */
    public void startDown(int position) {
        T item = getItem(position);
        // No download starts for an invalid position, a position already downloading, a full set
        // of ten, or an item that is already usable.
        if (item == null || mDownList.contains(String.valueOf(position)) || mDownList.size() >= MAX_DOWN
                || isDownloaded(item)) {
            return;
        }
        mDownList.add(String.valueOf(position));
        notifyDataSetChanged();
        String url = getDownUrl(item);
        // The position is used as the download id, and the callbacks cast it back to int to find
        // the entry in mDownList.
        DownLoadUtils downLoadUtils = new DownLoadUtils(mContext, position, url, getDownPath(url));
        downLoadUtils.setConfig(0, 50, 100);
        downLoadUtils.DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void onFailed(long id, int code) {
                endDown((int) id);
            }

            @Override
            public void Finished(long id, String localPath) {
                T bean = item;
                if (bean != null) {
                    onDownFinished(bean, localPath);
                    // The item is looked up again because addAll may have changed the list during
                    // the download. The listener fires only if the item still sits at lastCheck.
                    int pos = mList.indexOf(bean);
                    if (pos >= 0 && pos == lastCheck && mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(pos, bean);
                    }
                }
                // endDown runs after onDownFinished, so the loading view stays until completion
                // handling such as unzipping has finished.
                endDown((int) id);
            }

            @Override
            public void Canceled(long id) {
                endDown((int) id);
            }
        });
    }

    private void endDown(int position) {
        // Removing by value does nothing if closeDown already cleared the set.
        mDownList.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    /**
     * 取消全部下载
     */
    public void closeDown() {
        // The set is cleared without notifyDataSetChanged, so loading views stay visible until the
        // next rebind.
        mDownList.clear();
        DownLoadUtils.forceCancelAll();
    }

    /**
     * Holds the cover, name, loading and border views found in the item layout.
     */
    public static class DataHolder extends RecyclerView.ViewHolder {
        ExtRoundRectSimpleDraweeView mIvCover;
        TextView mTvName;
        LoadingView mLoadingView;
        ExtListItemStyle mBorder;

        DataHolder(View view) {
            super(view);
            mIvCover = view.findViewById(R.id.sdv_src);
            mTvName = view.findViewById(R.id.tv_name);
            mLoadingView = view.findViewById(R.id.loading);
            mBorder = view.findViewById(R.id.item_border);
        }
    }

}
