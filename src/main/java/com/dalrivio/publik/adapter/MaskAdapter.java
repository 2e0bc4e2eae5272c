/*
 * Lists mask types, each with an icon and a name, and highlights the selected one. Taps are
 * reported through this adapter's own OnClickListener, which receives only the position. Every tap
 * is reported, including a repeated tap on the selected item, because enableRepeatClick is not
 * read here.
 */
package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.pelvovik.model.MaskInfo;

import java.util.ArrayList;

/**
 * 蒙版类型：图标+名称，点击选中并回调位置
 */
public class MaskAdapter extends BaseRVAdapter<MaskAdapter.MaskHolder> {

    private final ArrayList<MaskInfo> mMaskList = new ArrayList<>();
    private OnClickListener mOnClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * @param checked 选中项
     */
    public void addAll(ArrayList<MaskInfo> list, int checked) {
        mMaskList.clear();
        if (list != null) {
            mMaskList.addAll(list);
        }
        lastCheck = checked;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MaskHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mask, parent, false);
        MaskHolder holder = new MaskHolder(view);
        view.setOnClickListener(v -> {
            // Read at tap time so the position matches the current data even if rows changed since
            // binding. NO_POSITION means the row has no valid position at the moment, and the tap
            // is ignored.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            lastCheck = position;
            notifyDataSetChanged();
            if (mOnClickListener != null) {
                mOnClickListener.onItemListener(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MaskHolder holder, int position) {
        MaskInfo info = mMaskList.get(position);
        holder.mTvName.setText(info.getName());
        holder.mIvIcon.setImageResource(info.getDrawbleId());
        // The row and its name both get the selected state.
        holder.itemView.setSelected(lastCheck == position);
        holder.mTvName.setSelected(lastCheck == position);
    }

    @Override
    public int getItemCount() {
        return mMaskList.size();
    }

    static class MaskHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        ImageView mIvIcon;

        MaskHolder(View view) {
            super(view);
            mTvName = view.findViewById(R.id.tv_name);
            mIvIcon = view.findViewById(R.id.iv_image);
        }
    }

    public interface OnClickListener {
        void onItemListener(int position);
    }
}
