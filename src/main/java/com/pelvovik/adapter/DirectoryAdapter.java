package com.pelvovik.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.pelvovik.R;
import com.dalrivio.publik.SelectMediaActivity;
import com.pelvovik.listener.BaseItemClickListener;

import java.util.ArrayList;

/**
 * Lists media directories and shows the selected-entry icon only on the row at lastCheck, with -1
 * meaning no row is selected.
 */
public class DirectoryAdapter extends BaseRVAdapter<DirectoryAdapter.SortHolder> {

    private ArrayList<SelectMediaActivity.DirectoryInfo> mDirectoryInfos = new ArrayList<>();
    private GalleryImageFetcher mGifVideoThumbnail;

    public DirectoryAdapter(GalleryImageFetcher gifVideoThumbnail) {
        mGifVideoThumbnail = gifVideoThumbnail;
    }

    @Override
    public SortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.
                item_directory, parent, false);
        // One listener per row view, kept in the tag so each bind only updates its position
        // instead of attaching a new listener.
        ViewClickListener viewClickListener = new ViewClickListener();
        v.setOnClickListener(viewClickListener);
        v.setTag(viewClickListener);
        return new SortHolder(v);
    }

    @Override
    public void onBindViewHolder(SortHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        SelectMediaActivity.DirectoryInfo directoryInfo = getItem(position);
        mGifVideoThumbnail.loadImage(directoryInfo.getImage(), holder.mIcon);
        holder.mTvName.setText(directoryInfo.getName());
        holder.mTvSize.setText(directoryInfo.getSize());
        holder.mIvSelected.setVisibility(lastCheck == position ? View.VISIBLE : View.GONE);
    }


    /**
     * Replaces the whole list. The selection becomes the first entry whose name equals
     * currentName, so a later duplicate name is never selected. With no match, or a null list,
     * lastCheck stays -1. TextUtils.equals treats two nulls as equal.
     */
    public void addAll(final ArrayList<SelectMediaActivity.DirectoryInfo> directoryInfos, String currentName) {
        mDirectoryInfos.clear();
        lastCheck = -1;
        if (directoryInfos != null) {
            int count = directoryInfos.size();
            for (int i = 0; i < count; i++) {
                SelectMediaActivity.DirectoryInfo de = directoryInfos.get(i);
                if (lastCheck == -1 && TextUtils.equals(currentName, de.getName())) {
                    lastCheck = i;
                }
                this.mDirectoryInfos.add(de);
            }
        }

        notifyDataSetChanged();
    }

    public SelectMediaActivity.DirectoryInfo getItem(int position) {
        return mDirectoryInfos.get(position);
    }

    @Override
    public int getItemCount() {
        return mDirectoryInfos.size();
    }

    /**
     * Tapping a new row selects it and reports its position and name. Tapping the selected row
     * reports (-1, null) and leaves lastCheck unchanged.
     */
    class ViewClickListener extends BaseItemClickListener {
        @Override
        protected void onSingleClick(View v) {
            if (lastCheck != position) {
                lastCheck = position;
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position, getItem(position).getName());
            } else {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(-1, null);
            }
        }
    }


    class SortHolder extends RecyclerView.ViewHolder {
        private ImageView mIcon;
        private TextView mTvName;
        private TextView mTvSize;
        private ImageView mIvSelected;

        SortHolder(View view) {
            super(view);

            mIcon = (ImageView) view.findViewById(R.id.sdv_icon);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvSize = (TextView) view.findViewById(R.id.tv_size);
            mIvSelected = (ImageView) view.findViewById(R.id.iv_selected);
        }
    }
}
