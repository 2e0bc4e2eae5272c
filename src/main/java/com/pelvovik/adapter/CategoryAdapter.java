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
import com.pelvovik.model.CategoryConfig;
import com.pelvovik.model.ICategoryApi;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.ui.ExtRoundRectSimpleDraweeView;
import com.pelvovik.ui.loading.LoadingView;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类素材 (粒子等)：封面和名称，未下载的先下载，下载完成后回调选中项
 */
public class CategoryAdapter extends BaseRVAdapter<CategoryAdapter.CategoryHolder> {

    private static final int MAX_DOWN = 10;
    private final Context mContext;
    private final RequestManager mRequestManager;
    private final CategoryConfig mConfig;
    private final ArrayList<ICategoryApi> mList = new ArrayList<>();
    private final ArrayList<String> mDownList = new ArrayList<>();

    public CategoryAdapter(Context context, CategoryConfig config, RequestManager requestManager) {
        mContext = context;
        mConfig = config;
        mRequestManager = requestManager;
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pelvovik_ui_item_data, parent, false);
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (lastCheck != position || enableRepeatClick) {
                    lastCheck = position;
                    notifyDataSetChanged();
                    ICategoryApi item = getItem(position);
                    if (item != null && !"-1".equals(item.getId()) && !FileUtils.isExist(item.getLocalPath())) {
                        startDown(position);
                    } else if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, item);
                    }
                }
            }
        };
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
        ICategoryApi item = mList.get(position);
        GlideUtils.setCover(mRequestManager, holder.mIvCover, item.getCover());
        holder.mTvName.setVisibility(mConfig != null && mConfig.hideName ? View.GONE : View.VISIBLE);
        holder.mTvName.setText(item.getName());
        holder.mBorder.setSelected(position == lastCheck);
        holder.mLoadingView.setVisibility(mDownList.contains(String.valueOf(position)) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void addAll(List<ICategoryApi> list, int check) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        lastCheck = check;
        notifyDataSetChanged();
    }

    public ICategoryApi getItem(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    /**
     * 下载第 position 项
     */
    public void startDown(int position) {
        ICategoryApi item = getItem(position);
        if (item == null || "-1".equals(item.getId()) || mDownList.contains(String.valueOf(position)) || mDownList.size() >= MAX_DOWN
                || FileUtils.isExist(item.getLocalPath())) {
            return;
        }
        mDownList.add(String.valueOf(position));
        notifyDataSetChanged();
        DownLoadUtils downLoadUtils = new DownLoadUtils(mContext, position, item.getFile(),
                PathUtils.getDownloadZip(MD5.getMD5(item.getFile())));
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
                ICategoryApi bean = getItem((int) id);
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

    static class CategoryHolder extends RecyclerView.ViewHolder {
        ExtRoundRectSimpleDraweeView mIvCover;
        TextView mTvName;
        LoadingView mLoadingView;
        ExtListItemStyle mBorder;

        CategoryHolder(View view) {
            super(view);
            mIvCover = view.findViewById(R.id.sdv_src);
            mTvName = view.findViewById(R.id.tv_name);
            mLoadingView = view.findViewById(R.id.loading);
            mBorder = view.findViewById(R.id.item_border);
        }
    }

}
