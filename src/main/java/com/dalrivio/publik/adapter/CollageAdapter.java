/*
 * Lists collage entries as thumbnail rows in a scrolling strip. Only entries whose start–end range
 * contains the current progress value are shown, and one row is marked as checked. addAll replaces
 * the contents and toggles two labels supplied by the caller. The checked index lastCheck is
 * shared by setChecked, binding and the row click listener, and each of them refreshes the whole
 * list.
 */
package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.utils.LogUtil;
import com.dalrivio.publik.R;
import com.pelvovik.model.CollageInfo;
import com.dalrivio.publik.ui.CheckSimpleView;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollageAdapter extends BaseScrollAdapter<CollageInfo, CollageAdapter.ViewHolder> {
    private String TAG = "CollageAdapter";
    private LayoutInflater mLayoutInflater;
    private TextView tvAdded;
    private TextView tvTitle;

    /**
     * The caller's list is copied, so later changes to it do not reach the adapter. tvTitle stays
     * null until setTitleView is called.
     */
    public CollageAdapter(TextView tvAdded, List<CollageInfo> list) {
        this.tvAdded = tvAdded;
        this.list = new ArrayList<>();
        this.list.addAll(list);
    }

    /**
     * Sorts the given list in place by CollageInfo's natural order, so the caller's list is
     * reordered too. A non-empty list shows tvAdded and hides tvTitle, while null or empty input
     * does the reverse and leaves the adapter empty. position becomes the checked index either
     * way.
     */
    public void addAll(List<CollageInfo> list, int position) {
        this.list.clear();
        mBackup.clear();
        if (list != null && list.size() > 0) {
            Collections.sort(list);
            tvAdded.setVisibility(View.VISIBLE);
            if (null != tvTitle) {
                tvTitle.setVisibility(View.GONE);
            }
            this.list.addAll(list);
        } else {
            tvAdded.setVisibility(View.GONE);
            if (null != tvTitle) {
                tvTitle.setVisibility(View.VISIBLE);
            }
        }

        this.lastCheck = position;
        notifyDataSetChanged();
    }


    @Override
    public void setChecked(int lastCheck) {
        this.lastCheck = lastCheck;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row by id and refreshes only when it differs from the current checked index.
     */
    public void setChecked(CollageInfo info) {
        int index = Utils.getIndex(list, info.getId());
        if (lastCheck != index) {
            setChecked(index);
        }
    }

    public void setTitleView(TextView tvTitle) {
        this.tvTitle = tvTitle;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is created once from the first parent's context and then reused.
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        View convertView = mLayoutInflater.inflate(R.layout.vepub_item_mo_layout, parent, false);
        ViewClickListener listener = new ViewClickListener();
        convertView.setOnClickListener(listener);
        // The listener is kept in the tag so onBindViewHolder can update its position without
        // creating a new listener for each bind.
        convertView.setTag(listener);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ViewClickListener listener = ((ViewClickListener) holder.itemView.getTag());
        listener.setPosition(position);
        CollageInfo info = getItem(position);
        GlideUtils.setCover(holder.mImageView, info.getMediaObject().getMediaPath());
        holder.mImageView.setChecked(position == lastCheck);
        // Both bounds are inclusive: with start 1000, end 3000 and mProgress 3000 the row is
        // visible, but at 3001 it is GONE.
        if (info.getStart() <= mProgress && info.getEnd() >= mProgress) {
            holder.mImageView.setBelong(true);
            holder.mImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mImageView.setBelong(false);
            holder.mImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    class ViewClickListener extends BaseRVAdapter.BaseItemClickListener {
        @Override
        public void onClick(View v) {
            LogUtil.i(TAG, "onClick: >>" + position + " " + lastCheck);
            // Tapping the already checked row does nothing unless enableRepeatClick is set.
            if (enableRepeatClick || lastCheck != position) {
                lastCheck = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position, getItem(position));
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CheckSimpleView mImageView;

        ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.ivItemImage);
            // The edText view in the shared item layout is always hidden for collage rows.
            itemView.findViewById(R.id.edText).setVisibility(View.GONE);
        }
    }
}
