/*
 * Shows a list of image styles, each drawn from a built-in resource or loaded through GlideUtils,
 * and marks the selected one with a border. The click listener is created once per view, kept in
 * the view's tag, and given its position on each bind. A tap changes the selection, redraws, and
 * reports the position and item to the base class listener.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.IStyle;
import com.dalrivio.publik.ui.CheckSimpleView;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 背景图片列表：内置图标(drawableId)或图片，选中项加边框
 */
public class ImageAdapter extends BaseRVAdapter<ImageAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    private final List<IStyle> mList = new ArrayList<>();

    public ImageAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * @param check 选中项
     */
    public void addAll(List<IStyle> list, int check) {
        // Cleared first, so a null list leaves the adapter empty.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        lastCheck = check;
        notifyDataSetChanged();
    }

    public void setCheck(int check) {
        lastCheck = check;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.vepub_item_image, parent, false);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        // Kept in the tag so onBindViewHolder can update this same listener's position when the
        // view is reused.
        view.setTag(listener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        IStyle style = mList.get(position);
        // A drawable id of 0 means there is no built-in resource, so the image is loaded from the
        // glide path instead.
        if (style.getDrawableId() != 0) {
            holder.mImageView.setImageResource(style.getDrawableId());
        } else {
            GlideUtils.setCover(holder.mImageView, style.getGlidePath());
        }
        holder.mImageView.setChecked(position == lastCheck);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // Tapping the already selected item does nothing unless repeat clicks are enabled.
            if (enableRepeatClick || lastCheck != position) {
                lastCheck = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, mList.get(position));
                }
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckSimpleView mImageView;

        ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.ivItemImage);
        }
    }
}
