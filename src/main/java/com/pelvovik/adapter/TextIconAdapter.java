/*
 * Shows a RecyclerView list of icons with optional names, highlighting the one selected item held
 * in lastCheck from the base adapter. Icons load through Glide either from a path or, after
 * setRES(true), from a drawable resource id stored as text in that path. A click selects the item,
 * redraws the old and new rows, and reports the position and name to the base's item click
 * listener. setProgress feeds a single progress value that only the selected row displays.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.model.TextIcon;
import com.pelvovik.ui.ExtRoundRectSimpleDraweeView;
import com.pelvovik.utils.glide.GlideUtils;
import com.alvaza.base.lib.ui.ExtTextView;

import java.util.ArrayList;

/**
 * 字体/贴纸
 *
 */

public class TextIconAdapter extends BaseRVAdapter<TextIconAdapter.TextIconHolder> {

    private ArrayList<TextIcon> mTextIcons = new ArrayList<>();
    private boolean mIsShowName = true;
    /**
     * When true, each path is parsed with Integer.parseInt as a resource id, so a non-numeric path
     * throws at bind time.
     */
    private boolean mIsRES = false;
    /**
     * One progress value for the selected row; binding any other row resets it to 100, so a later
     * rebind of the selected row shows 100 until setProgress is called again.
     */
    private int mProgress = 100;

    private Context mContext;
    private RequestManager mRequestManager;

    public TextIconAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        mRequestManager = requestManager;
    }

    @NonNull
    @Override
    public TextIconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_icon, parent, false);
        return new TextIconHolder(view);
    }

    @Override
    public void onBindViewHolder(TextIconHolder holder, final int position) {
        TextIcon textIcon = mTextIcons.get(position);
        if (mIsRES) {
            GlideUtils.setCover(mRequestManager, holder.mIvIcon, Integer.parseInt(textIcon.getPath()));
        } else {
            GlideUtils.setCover(mRequestManager, holder.mIvIcon, textIcon.getPath());
        }

        if (mIsShowName) {
            holder.mTvName.setVisibility(View.VISIBLE);
            // The selected row's name is white and the others transparent_white; an empty name is
            // cleared and keeps its previous color.
            if (!TextUtils.isEmpty(textIcon.getName())) {
                holder.mTvName.setText(textIcon.getName());

                if (lastCheck == position) {
                    holder.mTvName.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    holder.mTvName.setTextColor(mContext.getResources().getColor(R.color.transparent_white));
                }
            } else {
                holder.mTvName.setText("");
            }
        } else {
            holder.mTvName.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the position captured at bind time.
                setLastCheck(position);

                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position, mTextIcons.get(position).getName());
            }
        });


        if (lastCheck == position) {
            holder.mIvIcon.setProgress(mProgress);
            holder.mIvIcon.setChecked(true);
        } else {
            mProgress = 100;
            holder.mIvIcon.setProgress(mProgress);
            holder.mIvIcon.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return mTextIcons.size();
    }

    /**
     * Out-of-range positions are ignored. If the given row is not the selected one, its rebind
     * resets the value to 100.
     */
    public void setProgress(int position, int progress) {
        if (position >= 0 && position < mTextIcons.size()) {
            mProgress = progress;
            notifyItemChanged(position);
        }
    }

    /**
     * 设置新数据
     *
     * @param textIcons TextIcon数据列表
     * @param last      选中状态
     */
    public void addList(ArrayList<TextIcon> textIcons, int last) {
        // Replaces the data and selection together; null or empty input leaves an empty list.
        mTextIcons.clear();
        if (textIcons != null && textIcons.size() > 0) {
            mTextIcons.addAll(textIcons);
        }
        this.lastCheck = last;
        notifyDataSetChanged();
    }

    /**
     * 设置选中状态
     */
    public void setLastCheck(int lastCheck) {
        // The old row is refreshed before lastCheck changes so it redraws unselected, then the new
        // row; an out-of-range value skips its refresh, e.g. -1 clears the selection.
        if (this.lastCheck >= 0 && this.lastCheck < mTextIcons.size()) {
            notifyItemChanged(this.lastCheck);
        }

        this.lastCheck = lastCheck;

        if (this.lastCheck >= 0 && this.lastCheck < mTextIcons.size()) {
            notifyItemChanged(this.lastCheck);
        }

    }

    /**
     * 更新item
     */
    public void setIndex(int index, TextIcon textIcon) {
        if (index >= 0 && index < mTextIcons.size()) {
            mTextIcons.set(index, textIcon);
            notifyItemChanged(index);
        }
    }

    /**
     * 是否显示名称
     */
    public void setShowName(boolean isShowName) {
        mIsShowName = isShowName;

        notifyDataSetChanged();
    }

    /**
     * No refresh happens here, so call it before addList for the new mode to reach the bound rows.
     */
    public void setRES(boolean RES) {
        mIsRES = RES;
    }

    class TextIconHolder extends RecyclerView.ViewHolder {
        ExtRoundRectSimpleDraweeView mIvIcon;
        ExtTextView mTvName;

        public TextIconHolder(View view) {
            super(view);
            mIvIcon = view.findViewById(R.id.sdv_src);
            mTvName = view.findViewById(R.id.tv_name);
        }
    }

}
