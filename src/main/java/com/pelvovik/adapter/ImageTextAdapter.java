/*
 * Shows a list of cover images with names, one row per CoverInfo, where one row can be checked,
 * and reports each click with its position and item. addCoverData replaces the data and the
 * checked index. Each holder gets one click listener when it is created, and the listener is kept
 * in the item view's tag. onBindViewHolder writes the current position into that listener, so
 * recycled views report the right row. A click moves the inherited lastCheck and redraws all rows,
 * so only the checked row shows its name and border as selected.
 */
package com.pelvovik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.model.CoverInfo;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.ui.ExtRoundRectSimpleDraweeView;
import com.pelvovik.ui.loading.LoadingView;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;

/**
 * 图片 + 文字列表：点击回调位置和项
 */
public class ImageTextAdapter extends BaseRVAdapter<ImageTextAdapter.ImageTextHolder> {

    private final RequestManager mRequestManager;
    /**
     * Holds this adapter's own entries; addCoverData copies the given items into it, so later
     * changes to the caller's list are not shown until the next call.
     */
    private final ArrayList<CoverInfo> mCoverList = new ArrayList<>();
    /**
     * 图片是否为本地资源 (drawable id 的字符串)
     */
    private boolean mLocal = false;
    /**
     * 是否为圆形
     */
    private boolean mCircle = false;

    public ImageTextAdapter(RequestManager requestManager) {
        mRequestManager = requestManager;
    }

    public void setLocal(boolean local) {
        mLocal = local;
    }

    public void setCircle(boolean circle) {
        mCircle = circle;
    }

    /**
     * 全部数据和选中项
     */
    public void addCoverData(ArrayList<CoverInfo> list, int check) {
        // A null list leaves the adapter empty. check is stored as given, so a value outside 0 to
        // size-1 leaves no row selected.
        mCoverList.clear();
        if (list != null) {
            mCoverList.addAll(list);
        }
        lastCheck = check;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImageTextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pelvovik_ui_item_data, parent, false);
        ImageTextHolder holder = new ImageTextHolder(view);
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // A tap on the row that is already checked is ignored unless repeat clicks are
                // enabled. For example, with lastCheck 2, tapping row 2 does nothing, while
                // tapping row 4 checks it and calls back with 4 and item 4.
                if (lastCheck != position || enableRepeatClick) {
                    lastCheck = position;
                    notifyDataSetChanged();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, mCoverList.get(position));
                    }
                }
            }
        };
        view.setOnClickListener(listener);
        // The tag lets onBindViewHolder reach this listener and update its position on every
        // rebind.
        view.setTag(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageTextHolder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
        CoverInfo info = mCoverList.get(position);
        if (mLocal) {
            // In local mode the path holds a drawable id written as a decimal string, so a path
            // that is not numeric throws NumberFormatException here.
            GlideUtils.setCover(mRequestManager, holder.mIvCover, Integer.parseInt(info.getPath()));
        } else {
            GlideUtils.setCover(mRequestManager, holder.mIvCover, info.getPath());
        }
        if (mCircle) {
            // The radius is half the layout width, so a square cover 120 wide gets radius 60 and
            // shows as a circle.
            holder.mIvCover.setCornersRadius(holder.mIvCover.getLayoutParams().width / 2F);
        }
        holder.mTvName.setText(info.getName());
        holder.mTvName.setSelected(position == lastCheck);
        holder.mBorder.setSelected(position == lastCheck);
        // The loading indicator is always hidden for these rows.
        holder.mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mCoverList.size();
    }

    static class ImageTextHolder extends RecyclerView.ViewHolder {
        ExtRoundRectSimpleDraweeView mIvCover;
        TextView mTvName;
        LoadingView mLoadingView;
        ExtListItemStyle mBorder;

        ImageTextHolder(View view) {
            super(view);
            mIvCover = view.findViewById(R.id.sdv_src);
            mTvName = view.findViewById(R.id.tv_name);
            mLoadingView = view.findViewById(R.id.loading);
            mBorder = view.findViewById(R.id.item_border);
        }
    }

}
