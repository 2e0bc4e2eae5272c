package com.pelvovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.model.WebFilterInfo;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.ui.ExtRoundRectSimpleDraweeView;
import com.pelvovik.ui.loading.LoadingView;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜 (lookup)：封面和名称，未下载的先下载，下载完成后回调选中项
 */
public class FilterLookupAdapter extends BaseRVAdapter<FilterLookupAdapter.FilterHolder> {

    private static final int MAX_DOWN = 10;
    private final Context mContext;
    private final RequestManager mRequestManager;
    private final ArrayList<WebFilterInfo> mList = new ArrayList<>();
    private final ArrayList<String> mDownList = new ArrayList<>();
    /**
     * 新样式：显示名称
     */
    private boolean mNewFilter = false;
    /**
     * 名称背景色，0 为不设置
     */
    private int mTvBackColor = 0;

    public FilterLookupAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        mRequestManager = requestManager;
    }

    public void setNewFilter(boolean newFilter) {
        mNewFilter = newFilter;
    }

    public void setTvBackColor(int color) {
        mTvBackColor = color;
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pelvovik_ui_item_data, parent, false);
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (lastCheck != position || enableRepeatClick) {
                    lastCheck = position;
                    notifyDataSetChanged();
                    WebFilterInfo item = getItem(position);
                    if (item != null && !FileUtils.isExist(item.getLocalPath())) {
                        startDown(position);
                    } else if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, item);
                    }
                }
            }
        };
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new FilterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
        WebFilterInfo item = mList.get(position);
        GlideUtils.setCover(mRequestManager, holder.mIvCover, item.getCover());
        holder.mTvName.setText(item.getName());
        if (mTvBackColor != 0) {
            holder.mTvName.setBackgroundColor(mTvBackColor);
        }
        //新样式显示名称
        holder.mTvName.setVisibility(mNewFilter ? View.VISIBLE : View.GONE);
        holder.mBorder.setSelected(position == lastCheck);
        holder.mLoadingView.setVisibility(mDownList.contains(String.valueOf(position)) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * @param isNew 是否替换原有数据 (否则追加)
     */
    public void addAll(boolean isNew, List<WebFilterInfo> list, int check) {
        if (isNew) {
            mList.clear();
        }
        if (list != null) {
            mList.addAll(list);
        }
        lastCheck = check;
        notifyDataSetChanged();
    }

    /**
     * 按服务端 id 查找位置，-1 为没有
     */
    public int getPosition(String id) {
        for (int i = 0; i < mList.size(); i++) {
            if (id != null && id.equals(mList.get(i).getNetworkId())) {
                return i;
            }
        }
        return -1;
    }

    public WebFilterInfo getItem(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    /**
     * 下载第 position 项
     */
    public void startDown(int position) {
        WebFilterInfo item = getItem(position);
        if (item == null || mDownList.contains(String.valueOf(position)) || mDownList.size() >= MAX_DOWN
                || FileUtils.isExist(item.getLocalPath())) {
            return;
        }
        mDownList.add(String.valueOf(position));
        notifyDataSetChanged();
        DownLoadUtils downLoadUtils = new DownLoadUtils(mContext, position, item.getUrl(),
                PathUtils.getDownloadPath(MD5.getMD5(item.getUrl())));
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
                WebFilterInfo bean = getItem((int) id);
                if (bean != null) {
                    bean.setLocalPath(localPath);
                    if (id == lastCheck && mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick((int) id, bean);
                    }
                }
                endDown((int) id);
            }

            @Override
            public void Canceled(long id) {
                endDown((int) id);
            }
        });
    }

    private void endDown(int position) {
        mDownList.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    /**
     * 取消全部下载
     */
    public void closeDown() {
        mDownList.clear();
        DownLoadUtils.forceCancelAll();
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        ExtRoundRectSimpleDraweeView mIvCover;
        TextView mTvName;
        LoadingView mLoadingView;
        ExtListItemStyle mBorder;

        FilterHolder(View view) {
            super(view);
            mIvCover = view.findViewById(R.id.sdv_src);
            mTvName = view.findViewById(R.id.tv_name);
            mLoadingView = view.findViewById(R.id.loading);
            mBorder = view.findViewById(R.id.item_border);
        }
    }

}
