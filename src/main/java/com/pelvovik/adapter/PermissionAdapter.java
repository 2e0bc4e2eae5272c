/*
 * Read-only list that explains requested permissions, one row per PermissionInfo showing its icon,
 * name and purpose text. addPermissionList copies the given items, treats null as empty and
 * refreshes the whole list. Rows have no click handling. Icons load through the Glide
 * RequestManager passed in, so image loads follow that manager's lifecycle.
 */
package com.pelvovik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.model.PermissionInfo;

import java.util.ArrayList;

/**
 * 权限说明列表：图标、名称、用途
 */
public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionHolder> {

    private final RequestManager mRequestManager;
    private final ArrayList<PermissionInfo> mList = new ArrayList<>();

    public PermissionAdapter(RequestManager requestManager) {
        mRequestManager = requestManager;
    }

    public void addPermissionList(ArrayList<PermissionInfo> list) {
        // Replaces the rows rather than adding to them, so each call shows exactly the given list.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PermissionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pelvovik_ui_item_permission, parent, false);
        return new PermissionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PermissionHolder holder, int position) {
        PermissionInfo info = mList.get(position);
        // Each bind starts a new Glide load into the recycled ImageView, which replaces any load
        // still pending for that view.
        mRequestManager.load(info.getIcon()).into(holder.mIvIcon);
        holder.mTvName.setText(info.getName());
        holder.mTvMemo.setText(info.getMemo());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class PermissionHolder extends RecyclerView.ViewHolder {
        ImageView mIvIcon;
        TextView mTvName;
        TextView mTvMemo;

        PermissionHolder(View view) {
            super(view);
            mIvIcon = view.findViewById(R.id.iv_icon);
            mTvName = view.findViewById(R.id.tv_name);
            mTvMemo = view.findViewById(R.id.tv_memo);
        }
    }

}
