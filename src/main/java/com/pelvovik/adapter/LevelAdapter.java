/*
 * Shows a row of numbered level tiles, one per id in mIdList, and keeps one tile highlighted
 * through the base class's lastCheck. Data arrives through addAll together with the index to
 * highlight. Each holder owns one click listener kept in its view tag, and onBindViewHolder
 * updates that listener's position so a recycled view reports the index it now shows. A tap on a
 * different tile moves lastCheck, reports the position and its id to mOnItemClickListener, and
 * redraws every tile so the old highlight clears.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;

public class LevelAdapter extends BaseRVAdapter<LevelAdapter.LevelHolder> {

    private final ArrayList<Integer> mIdList = new ArrayList<>();
    private final int mColorNormal;
    private final int mColorSelected;

    public LevelAdapter(Context context) {
        Resources resources = context.getResources();
        mColorNormal = resources.getColor(R.color.bg_gray);
        mColorSelected = resources.getColor(R.color.red);
    }

    @Override
    public LevelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level, parent, false);
        LevelHolder holder = new LevelHolder(view);
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Taps on the tile that is already highlighted are ignored, so the callback fires
                // only when the selection changes.
                if (LevelAdapter.this.lastCheck != position) {
                    LevelAdapter.this.lastCheck = position;
                    LevelAdapter.this.mOnItemClickListener.onItemClick(position, getItem(position));
                    notifyDataSetChanged();
                }
            }
        };
        holder.itemView.setOnClickListener(listener);
        // Kept in the tag so onBindViewHolder can reach this same listener and set its position
        // rather than create a new listener on every bind.
        holder.itemView.setTag(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(LevelHolder holder, int position) {
        BaseItemClickListener listener = (BaseItemClickListener) holder.itemView.getTag();
        listener.setPosition(position);
        // Labels are one-based: the tile at index 2 reads "3".
        holder.mText.setText(String.valueOf(position + 1));
        // The selected tile gets the red background with a black label; all others get the gray
        // background with a white label.
        if (this.lastCheck == position) {
            holder.mBorderView.setBackColor(mColorSelected);
            holder.mText.setTextColor(Color.BLACK);
        } else {
            holder.mText.setTextColor(Color.WHITE);
            holder.mBorderView.setBackColor(mColorNormal);
        }
    }

    @Override
    public int getItemCount() {
        return mIdList.size();
    }

    /**
     * Moves the highlight without firing the click callback; passing the current index does
     * nothing.
     */
    public void setCheckItem(int checkItem) {
        if (checkItem != lastCheck) {
            lastCheck = checkItem;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns 0 for any index outside the list, for example -1 or size().
     */
    public int getItem(int position) {
        if (position < 0 || position >= mIdList.size()) {
            return 0;
        }
        return mIdList.get(position);
    }

    public void addAll(ArrayList<Integer> pptInfoList, int checkItem) {
        mIdList.clear();
        if (pptInfoList != null && pptInfoList.size() > 0) {
            mIdList.addAll(pptInfoList);
        }
        // checkItem is not range-checked; an index outside the list leaves no tile highlighted,
        // and it is applied even when the new list is empty.
        lastCheck = checkItem;
        notifyDataSetChanged();
    }

    static class LevelHolder extends RecyclerView.ViewHolder {
        TextView mText;
        ExtListItemStyle mBorderView;

        LevelHolder(View view) {
            super(view);
            mText = Utils.$(view, R.id.tvItemCaption);
            mBorderView = Utils.$(view, R.id.item_border);
        }
    }
}
