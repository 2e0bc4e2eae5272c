/*
 * Shows a list of PresetStyle entries as cover images in a RecyclerView and tracks one checked row
 * through the inherited lastCheck index. addAll fills the list and also sets the checked index,
 * while setLastCheck finds the checked index by item id. Each row view keeps one click listener in
 * its tag, and onBindViewHolder refreshes that listener's position. A click records the new
 * checked index, reports the item to the inherited listener and redraws all rows, so only that row
 * stays checked.
 */
package com.pelvovik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.model.PresetStyle;
import com.pelvovik.ui.ExtRoundRectSimpleDraweeView;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;

public class PresetAdapter extends BaseRVAdapter<PresetAdapter.PresetHolder> {

    private final ArrayList<PresetStyle> mArrStyleInfo = new ArrayList<>();

    private RequestManager mRequestManager;

    public PresetAdapter(RequestManager requestManager) {
        this.mRequestManager = requestManager;
    }

    @NonNull
    @Override
    public PresetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preset, parent, false);
        // Created once per row view and stored as the view's tag, so binding only updates its
        // position instead of allocating a new listener each time.
        BaseItemClickListener itemClickListener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {
                int adapterPos = position;
                // Without a listener a click changes nothing, because the checked index is updated
                // only together with the callback.
                if (mOnItemClickListener != null) {
                    lastCheck = adapterPos;
                    mOnItemClickListener.onItemClick(adapterPos, getItem(adapterPos));
                    notifyDataSetChanged();
                }
            }
        };
        view.setOnClickListener(itemClickListener);
        view.setTag(itemClickListener);
        return new PresetHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PresetHolder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
        // getItem returns null for an out-of-range index, and in that case the cover load below is
        // skipped.
        PresetStyle item = getItem(position);
        //设置封面图
        if (item != null) {
            GlideUtils.setCover(mRequestManager, holder.mImage, item.getIcon(), 1);
        }

        holder.mImage.setChecked(lastCheck == position);
    }

    @Override
    public int getItemCount() {
        return mArrStyleInfo.size();
    }

    /**
     * Finds the first row whose item id equals styleId and redraws; when no item matches,
     * lastCheck becomes -1.
     */
    public void setLastCheck(int styleId) {
        lastCheck = -1;
        for (int i = 0; i < mArrStyleInfo.size(); i++) {
            PresetStyle item = mArrStyleInfo.get(i);
            if (item.getId() == styleId) {
                lastCheck = i;
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void addAll(ArrayList<PresetStyle> infos, int styleType) {
        mArrStyleInfo.clear();
        if (infos != null && infos.size() > 0) {
            mArrStyleInfo.addAll(infos);
        }
        // styleType is stored unchanged as the checked row index, so any value outside 0..size-1
        // leaves no row checked.
        lastCheck = styleType;
        notifyDataSetChanged();
    }

    public PresetStyle getItem(int position) {
        if (position >= 0 && position < mArrStyleInfo.size()) {
            return mArrStyleInfo.get(position);
        }

        return null;
    }

    static class PresetHolder extends RecyclerView.ViewHolder {
        ExtRoundRectSimpleDraweeView mImage;

        PresetHolder(@NonNull View itemView) {
            super(itemView);

            mImage = Utils.$(itemView, R.id.sdv_src);
        }
    }
}
