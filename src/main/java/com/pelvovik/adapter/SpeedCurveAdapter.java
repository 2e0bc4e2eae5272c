/*
 * Grid of speed-curve presets, each a CurveInfo with an icon and a name, where one entry can be
 * checked. addData replaces the list and the checked index, setCheck checks a preset by its id
 * instead of its index, and a click checks the tapped row and reports its position and preset. One
 * listener is created per holder, kept in the item view's tag and given the current position on
 * every bind. The checked index is the inherited lastCheck, where -1 means nothing is checked.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.model.CurveInfo;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.ui.ExtRoundRectSimpleDraweeView;
import com.pelvovik.ui.loading.LoadingView;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 曲线变速预设：图标和名称，点击回调位置和预设
 */
public class SpeedCurveAdapter extends BaseRVAdapter<SpeedCurveAdapter.CurveHolder> {

    private final RequestManager mRequestManager;
    private final ArrayList<CurveInfo> mCurveList = new ArrayList<>();

    public SpeedCurveAdapter(RequestManager requestManager, Context context) {
        mRequestManager = requestManager;
    }

    /**
     * 全部数据和选中项
     */
    public void addData(List<CurveInfo> list, int check) {
        mCurveList.clear();
        if (list != null) {
            mCurveList.addAll(list);
        }
        lastCheck = check;
        notifyDataSetChanged();
    }

    public CurveInfo getItem(int position) {
        // Positions out of range, including -1 when nothing is checked, return null instead of
        // throwing.
        return position >= 0 && position < mCurveList.size() ? mCurveList.get(position) : null;
    }

    /**
     * 按预设 id 选中，没有时不选中
     */
    public void setCheck(int id) {
        // The reset comes first so that an id not in the list clears the selection. If ids repeat,
        // the first match wins. For example, with ids 3, 7 and 9, setCheck(7) sets lastCheck to 1.
        lastCheck = -1;
        for (int i = 0; i < mCurveList.size(); i++) {
            if (mCurveList.get(i).getId() == id) {
                lastCheck = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CurveHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pelvovik_ui_item_data, parent, false);
        CurveHolder holder = new CurveHolder(view);
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Tapping the checked row again does nothing unless enableRepeatClick is set; any
                // other row becomes checked before the callback runs.
                if (lastCheck != position || enableRepeatClick) {
                    lastCheck = position;
                    notifyDataSetChanged();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, mCurveList.get(position));
                    }
                }
            }
        };
        view.setOnClickListener(listener);
        // Stored in the tag so onBindViewHolder can give this listener the row's current position.
        view.setTag(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CurveHolder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
        CurveInfo info = mCurveList.get(position);
        // A resource id of -1 marks a preset with no bundled image, which then loads from its
        // cover path instead.
        if (info.getResId() != -1) {
            GlideUtils.setCover(mRequestManager, holder.mIvCover, info.getResId());
        } else {
            GlideUtils.setCover(mRequestManager, holder.mIvCover, info.getCover());
        }
        holder.mTvName.setText(info.getName());
        holder.mTvName.setSelected(position == lastCheck);
        holder.mBorder.setSelected(position == lastCheck);
        // The loading indicator is always hidden for presets.
        holder.mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mCurveList.size();
    }

    static class CurveHolder extends RecyclerView.ViewHolder {
        ExtRoundRectSimpleDraweeView mIvCover;
        TextView mTvName;
        LoadingView mLoadingView;
        ExtListItemStyle mBorder;

        CurveHolder(View view) {
            super(view);
            mIvCover = view.findViewById(R.id.sdv_src);
            mTvName = view.findViewById(R.id.tv_name);
            mLoadingView = view.findViewById(R.id.loading);
            mBorder = view.findViewById(R.id.item_border);
        }
    }

}
