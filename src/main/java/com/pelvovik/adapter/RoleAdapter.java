/*
 * Shows a list of CoverInfo entries, each as an image with a name, and checks the row at the
 * inherited lastCheck index. addAdd replaces the list and clears the selection. Each row keeps one
 * click listener in its view tag, and binding updates that listener with the row's position. A
 * click on a row that is not already checked makes it checked, reports it to the inherited
 * listener and redraws all rows.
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
import com.pelvovik.ui.ExtRoundRectSimpleDraweeView;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;

public class RoleAdapter extends BaseRVAdapter<RoleAdapter.RoleHolder> {

    private final ArrayList<CoverInfo> mCoverList = new ArrayList<>();

    private RequestManager mRequestManager;

    public RoleAdapter(RequestManager requestManager) {
        this.mRequestManager = requestManager;
    }

    @NonNull
    @Override
    public RoleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_role, parent, false);
        RoleHolder holder = new RoleHolder(view);
        // Created once per row view and stored in its tag, so binding only updates the listener's
        // position instead of allocating a new one.
        BaseItemClickListener itemClickListener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {
                int adapterPos = position;
                // Clicking the row that is already checked does nothing, so the listener is told
                // only about changes of selection.
                if (lastCheck != adapterPos) {
                    lastCheck = adapterPos;
                    mOnItemClickListener.onItemClick(adapterPos, mCoverList.get(adapterPos));
                    notifyDataSetChanged();
                }
            }
        };
        holder.itemView.setOnClickListener(itemClickListener);
        holder.itemView.setTag(itemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RoleHolder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
        CoverInfo info = mCoverList.get(position);
        GlideUtils.setCover(mRequestManager,holder.mIvIcon, info.getPath());
        holder.mTvName.setText(info.getName());
        // The image's checked state and the name's selected state both follow lastCheck, so only
        // the chosen row is highlighted.
        holder.mIvIcon.setChecked(position == lastCheck);
        holder.mTvName.setSelected(position == lastCheck);
    }

    @Override
    public int getItemCount() {
        return mCoverList.size();
    }

    /**
     * Clears the selection as well as the list, and a null or empty source leaves the adapter
     * empty.
     */
    public void addAdd(ArrayList<CoverInfo> sourceList) {
        mCoverList.clear();
        lastCheck = -1;
        if (sourceList != null && sourceList.size() > 0) {
            mCoverList.addAll(sourceList);
        }

        notifyDataSetChanged();
    }

    static class RoleHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        ExtRoundRectSimpleDraweeView mIvIcon;

        RoleHolder(@NonNull View view) {
            super(view);
            mTvName = Utils.$(view, R.id.tv_name);
            mIvIcon = Utils.$(view, R.id.iv_icon);
            mIvIcon.setBackground(true);
        }
    }
}
