package com.dalrivio.lite.demo.zishuo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.pelvovik.model.PresetStyle;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;

/**
 * Backs a RecyclerView of preset style icons. addAll replaces the list and sets the inherited
 * lastCheck index in one step. getItem returns null for any out-of-range position, and
 * onBindViewHolder and the click handler accept that null.
 */
public class PresetAdapter extends BaseRVAdapter<PresetAdapter.PresetHolder> {
    private final ArrayList<PresetStyle> mArrStyleInfo = new ArrayList<>();

    @Override
    public PresetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.veliteuisdk_item_preset, parent, false);
        return new PresetHolder(view);
    }

    @Override
    public void onBindViewHolder(PresetHolder holder, int position) {
        final PresetStyle presetStyle = getItem(position);
        if (presetStyle != null) {
            // Passes the preset's icon to GlideUtils.setCover for this row's image.
            GlideUtils.setCover(holder.mImage, presetStyle.getIcon(), 1);
        }
        holder.itemView.setOnClickListener(v -> {
            if (null != mOnItemClickListener) {
                // Looks the item up again when tapped, so the current list is read; after a
                // shorter list has been loaded, a stale position reports null.
                mOnItemClickListener.onItemClick(position, getItem(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrStyleInfo.size();
    }

    public void addAll(ArrayList<PresetStyle> list, int currentSelect) {
        mArrStyleInfo.clear();
        // A null or empty list leaves the adapter empty, but currentSelect is still stored.
        if (list != null && list.size() > 0) {
            mArrStyleInfo.addAll(list);
        }
        this.lastCheck = currentSelect;
        notifyDataSetChanged();
    }

    public PresetStyle getItem(int position) {
        if (position < 0 || position >= mArrStyleInfo.size()) {
            return null;
        }
        return mArrStyleInfo.get(position);
    }

    static class PresetHolder extends RecyclerView.ViewHolder {
        ImageView mImage;

        PresetHolder(View view) {
            super(view);
            mImage = view.findViewById(R.id.sdv_src);
        }
    }
}
