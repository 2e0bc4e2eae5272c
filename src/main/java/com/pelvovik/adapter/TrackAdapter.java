/*
 * Plain text list of track names where the last tapped row is shown as selected. addStyles
 * replaces the names. Each holder gets one click listener stored in the view's tag, and
 * onBindViewHolder updates it with the current position. Every tap, including one on the row that
 * is already selected, moves lastCheck, redraws all rows and reports the position and name.
 */
package com.pelvovik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.listener.BaseItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨道名称列表：点击回调位置和名称
 */
public class TrackAdapter extends BaseRVAdapter<TrackAdapter.TrackHolder> {

    private final ArrayList<String> mList = new ArrayList<>();

    /**
     * Does not touch lastCheck, so a new list keeps the previously selected index, which may now
     * point at a different name or at no row.
     */
    public void addStyles(List<String> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TrackHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pelvovik_ui_item_text, parent, false);
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {
                lastCheck = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, mList.get(position));
                }
            }
        };
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new TrackHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TrackHolder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
        holder.mTvName.setText(mList.get(position));
        // Only the name text shows selection; this layout has no border view.
        holder.mTvName.setSelected(position == lastCheck);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class TrackHolder extends RecyclerView.ViewHolder {
        TextView mTvName;

        TrackHolder(View view) {
            super(view);
            mTvName = view.findViewById(R.id.tv_name);
        }
    }

}
