package com.dalrivio.lite.demo.zishuo.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.zishuo.bean.SubtitleAnim;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;

/**
 * Backs a RecyclerView of subtitle animations, showing each one's icon, its name and a border that
 * is selected when the row index equals the inherited lastCheck. An item with no icon string shows
 * its drawable, and one with an icon string has it loaded as a GIF through the RequestManager
 * given to the constructor. addData replaces the list, and a tap reports the row position and its
 * item to the click listener.
 */
public class SubtitleAnimAdapter extends BaseRVAdapter<SubtitleAnimAdapter.ViewHolder> {
    private final ArrayList<SubtitleAnim> mDataList = new ArrayList<>();
    private RequestManager mRequestManager;

    /**
     * GIF loads in onBindViewHolder go through this RequestManager, so they follow the lifecycle
     * of whoever created it.
     */
    public SubtitleAnimAdapter(RequestManager mRequestManager) {
        this.mRequestManager = mRequestManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.veliteuisdk_item_subtitle_anim, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SubtitleAnim item = mDataList.get(position);
        // TextUtils.isEmpty is true for null as well as "", so both cases use the item's drawable
        // instead of a loaded GIF.
        if (TextUtils.isEmpty(item.getIcon())) {
            GlideUtils.setCover(holder.mIvIcon, item.getIconDrawable(), 5);
        } else {
            GlideUtils.setCoverGif(mRequestManager, holder.mIvIcon, item.getIcon(), 5);
        }
        holder.mTvName.setText(item.getName());
        holder.mBorder.setSelected(lastCheck == position);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Clears the current list first; null leaves the adapter empty.
     */
    public void addData(ArrayList<SubtitleAnim> data) {
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mIvIcon;
        private final ExtListItemStyle mBorder;
        private final TextView mTvName;

        public ViewHolder(View view) {
            super(view);
            mIvIcon = view.findViewById(R.id.icon);
            mBorder = view.findViewById(R.id.border);
            mTvName = view.findViewById(R.id.tvName);
        }
    }
}
