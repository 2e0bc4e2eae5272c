/*
 * Shows theme entries in a RecyclerView, loading each background and cover image through the Glide
 * RequestManager passed to the constructor. The index in lastCheck decides which cover gets the
 * orange stroke; every other cover gets a transparent one. A cover tap records the new index,
 * reports the ThemeInfo to the listener stored by setOnItemClickListener and rebinds every row so
 * the highlight moves.
 */
package com.pelvovik.demo.musicvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.google.android.material.imageview.ShapeableImageView;
import com.pelvovik.R;
import com.pelvovik.adapter.BaseRVAdapter;
import com.pelvovik.demo.musicvideo.mode.ThemeInfo;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;

public class ThemeAdapter extends BaseRVAdapter<ThemeAdapter.ViewHolder> {

    private String TAG = ThemeAdapter.class.getSimpleName();
    private int mPosition = -1;
    private ArrayList<ThemeInfo> mThemeInfoList = new ArrayList<>();
    private View mView;
    private RequestManager mRequestManager;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public ThemeAdapter(Context mContext, RequestManager requestManager) {
        this.mRequestManager = requestManager;
        this.mContext = mContext;
    }

    public void andThemeList(ArrayList<ThemeInfo> themeInfoList) {
        // Copies the entries into the adapter's own list, so later changes to the caller's list do
        // not affect the adapter.
        mThemeInfoList.clear();
        mThemeInfoList.addAll(themeInfoList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_layout, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        ThemeInfo themeInfo = mThemeInfoList.get(position);

        // 以RequestManage为初始对象，将背景资源加载
        GlideUtils.setCover(mRequestManager, viewHolder.mBg, themeInfo.getmBg(), 4);
        GlideUtils.setCover(mRequestManager, viewHolder.mIcon, themeInfo.getmCover(), 4);

        // 选中 没有选中效果
        viewHolder.mIcon.setStrokeColor(AppCompatResources.getColorStateList(mContext, lastCheck == position ? R.color.main_orange : R.color.transparent));

        // lastCheck is updated on every tap, but the list is only refreshed inside the listener
        // branch.
        viewHolder.mIcon.setOnClickListener(view -> {
            lastCheck = position;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, mThemeInfoList.get(position));
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mThemeInfoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ShapeableImageView mBg;
        // 主题封面
        ShapeableImageView mIcon;
        TextView mName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mBg = itemView.findViewById(R.id.iv_bg);
            mIcon = itemView.findViewById(R.id.iv_icon);
            mName = itemView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
