/*
 * Shows template categories by name, with the current one selected. The current position lives in
 * the base adapter's lastCheck. addAll sets it along with the data, and setCurrent changes it
 * through the base adapter. A click on a different row moves it, redraws the rows and reports the
 * position and category.
 */
package com.dalrivio.lite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.pelvovik.model.ISortApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制模板的分类：名称，当前分类高亮；点击时报告位置与分类
 */
public class TempSortAdapter extends BaseRVAdapter<TempSortAdapter.ViewHolder> {

    private final List<ISortApi> mList = new ArrayList<>();

    /**
     * @param list    分类
     * @param current 当前分类
     */
    public void addAll(List<ISortApi> list, int current) {
        // Null clears the list. current is applied without a range check, so a position outside
        // the list simply selects no row.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        lastCheck = current;
        notifyDataSetChanged();
    }

    public void setCurrent(int position) {
        setChecked(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.veliteuisdk_item_temp_sort_layout, parent, false);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        holder.mTvName.setText(mList.get(position).getName());
        // The selected state drives the highlight of the current category.
        holder.mTvName.setSelected(position == lastCheck);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // Clicking the current category does nothing, so the listener hears only real changes.
            if (lastCheck != position) {
                lastCheck = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, mList.get(position));
                }
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTvName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tvSortName);
        }
    }
}
