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
import com.pelvovik.model.ImageBean;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.ui.ExtRoundRectSimpleDraweeView;
import com.pelvovik.ui.loading.LoadingView;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 书本样式：图片列表，未下载的先下载，下载完成后回调选中项
 */
public class BooksStyleAdapter extends BaseRVAdapter<BooksStyleAdapter.BooksHolder> {

    private static final int MAX_DOWN = 10;
    private final Context mContext;
    private final RequestManager mRequestManager;
    private final ArrayList<ImageBean> mList = new ArrayList<>();
    private final ArrayList<String> mDownList = new ArrayList<>();

    public BooksStyleAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        mRequestManager = requestManager;
    }

    @NonNull
    @Override
    public BooksHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pelvovik_ui_item_data, parent, false);
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (lastCheck != position || enableRepeatClick) {
                    lastCheck = position;
                    notifyDataSetChanged();
                    ImageBean item = getItem(position);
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
        return new BooksHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BooksHolder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
        ImageBean item = mList.get(position);
        if (item.getCoverId() != 0) {
            GlideUtils.setCover(mRequestManager, holder.mIvCover, item.getCoverId());
        } else {
            GlideUtils.setCover(mRequestManager, holder.mIvCover, item.getCoverPath());
        }
        holder.mTvName.setVisibility(View.GONE);
        holder.mBorder.setSelected(position == lastCheck);
        holder.mLoadingView.setVisibility(mDownList.contains(String.valueOf(position)) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void addAll(List<ImageBean> list, int check) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        lastCheck = check;
        notifyDataSetChanged();
    }

    public ImageBean getItem(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    /**
     * 下载第 position 项
     */
    public void startDown(int position) {
        ImageBean item = getItem(position);
        if (item == null || mDownList.contains(String.valueOf(position)) || mDownList.size() >= MAX_DOWN
                || FileUtils.isExist(item.getLocalPath())) {
            return;
        }
        mDownList.add(String.valueOf(position));
        notifyDataSetChanged();
        DownLoadUtils downLoadUtils = new DownLoadUtils(mContext, position, item.getFileUrl(),
                PathUtils.getBackgroundPath(MD5.getMD5(item.getFileUrl())));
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
                ImageBean bean = getItem((int) id);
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

    static class BooksHolder extends RecyclerView.ViewHolder {
        ExtRoundRectSimpleDraweeView mIvCover;
        TextView mTvName;
        LoadingView mLoadingView;
        ExtListItemStyle mBorder;

        BooksHolder(View view) {
            super(view);
            mIvCover = view.findViewById(R.id.sdv_src);
            mTvName = view.findViewById(R.id.tv_name);
            mLoadingView = view.findViewById(R.id.loading);
            mBorder = view.findViewById(R.id.item_border);
        }
    }

}
