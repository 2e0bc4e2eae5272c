/*
 * Lists timeline items as thumbnails. Each item has a start and an end, and every bind compares
 * them with the current progress value mProgress from the base class. An item whose range covers
 * that value gets its OSD state; the selected one is checked. Thumbnails come from the IThumb
 * supplied by the caller, looked up by style id. Clicks change lastCheck and report the item to
 * the listener.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.ui.ExtTextView;
import com.dalrivio.lite.R;
import com.dalrivio.lite.ui.OSDCheckSimpleView;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.adapter.BaseScrollAdapter;
import com.pelvovik.model.MOInfo;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;

public class OSDMOAdapter extends
        BaseScrollAdapter<MOInfo, OSDMOAdapter.ViewHolder> {
    private String TAG = "MOAdapter";
    private LayoutInflater mLayoutInflater;
    private IThumb mThumb;

    public interface IThumb {
        int getThumb(int styleId);
    }

    public void setThumb(IThumb thumb) {
        mThumb = thumb;
    }

    public OSDMOAdapter(Context context) {
        list = new ArrayList<MOInfo>();
    }

    /**
     * Finds the item's index by id. It changes the selection only when that index differs from the
     * current one, so re-selecting the same item does not refresh the list.
     */
    public void setChecked(MOInfo info) {
        int pos = Utils.getIndex(list, info.getId());
        if (lastCheck != pos)
            setChecked(pos);
    }

    /**
     * Replaces the list and clears mBackup. position becomes the selection without a range check.
     */
    public void addAll(ArrayList<MOInfo> list, int position) {
        ArrayList<MOInfo> showInfos = new ArrayList<MOInfo>();
        this.list.clear();
        mBackup.clear();
        this.list.addAll(list);
        lastCheck = position;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        View v = mLayoutInflater.inflate(
                R.layout.veliteuisdk_item_mo_tool_layout, parent, false);
        ViewHolder gvh = new ViewHolder(v);
        ViewClickListener viewClickListener = new ViewClickListener();
        v.setOnClickListener(viewClickListener);
        v.setTag(viewClickListener);
        return gvh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewClickListener viewClickListener = (ViewClickListener) holder.itemView
                .getTag();
        viewClickListener.setPosition(position);
        MOInfo info = getItem(position);

        // setThumb must be called before the first bind, since every bind asks mThumb for the
        // resource.
        GlideUtils.setCover(holder.mImageView, mThumb.getThumb(info.getStyleId()));
        holder.mImageView.setChecked(position == lastCheck ? true : false);

        // Both ends are inclusive. Example: an item from 1000 to 3000 is marked when mProgress is
        // exactly 3000, but not when it is 3001.
        if (info.getStart() <= mProgress && info.getEnd() >= mProgress) {
            holder.mImageView.setVisibility(View.VISIBLE);
            holder.mImageView.setOsd(true);
        } else
            holder.mImageView.setOsd(false);

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewClickListener extends BaseItemClickListener {

        @Override
        public void onClick(View v) {
            // Only a change of selection refreshes the list and notifies; tapping the checked item
            // again does nothing.
            if (lastCheck != position) {
                lastCheck = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position, getItem(position));
            }
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        OSDCheckSimpleView mImageView;
        ExtTextView edText;

        ViewHolder(View view) {
            super(view);
            mImageView = (OSDCheckSimpleView) view
                    .findViewById(R.id.ivItemImage);
            edText = (ExtTextView) view.findViewById(R.id.edText);
            // This layout's text field is hidden for every item of this list.
            edText.setVisibility(View.GONE);
        }

    }
}
