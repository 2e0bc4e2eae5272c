/*
 * Fixed palette of twelve colours drawn as circles, with the first colour checked at the start.
 * Each holder's click listener is kept as the view tag so binding can give it the current
 * position. A click on a different colour moves the check, redraws all rows and reports the
 * position and colour. The checked circle is drawn at full size and the others at 0.7 scale.
 */
package com.pelvovik.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.ui.CircleView;

/**
 * 画笔颜色列表：点击回调位置和颜色，选中项放大显示
 */
public class ColorAdapter extends BaseRVAdapter<ColorAdapter.ColorHolder> {

    private static final int[] COLORS = {
            Color.WHITE, Color.BLACK, Color.parseColor("#FFFF3B30"), Color.parseColor("#FFFF9500"),
            Color.parseColor("#FFFFCC00"), Color.parseColor("#FF34C759"), Color.parseColor("#FF5AC8FA"),
            Color.parseColor("#FF007AFF"), Color.parseColor("#FF5856D6"), Color.parseColor("#FFFF2D55"),
            Color.parseColor("#FF8B5A2B"), Color.parseColor("#FF7F7F7F")};

    public ColorAdapter() {
        lastCheck = 0;
    }

    public Integer getItem(int position) {
        // Clamps the index into the palette, so -1 returns the first colour and 20 returns the
        // last.
        return COLORS[Math.max(0, Math.min(COLORS.length - 1, position))];
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CircleView view = new CircleView(parent.getContext(), null);
        // 36 dp in pixels; at density 3 this is 108 px per side.
        int size = (int) (36 * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // A click on the colour that is already checked does nothing and fires no
                // callback.
                if (lastCheck != position) {
                    lastCheck = position;
                    notifyDataSetChanged();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, getItem(position));
                    }
                }
            }
        };
        view.setOnClickListener(listener);
        // Stored as the tag so onBindViewHolder can update the listener's position when the holder
        // is reused.
        view.setTag(listener);
        return new ColorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
        CircleView view = (CircleView) holder.itemView;
        view.setColor(COLORS[position]);
        float scale = position == lastCheck ? 1F : 0.7F;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    static class ColorHolder extends RecyclerView.ViewHolder {
        ColorHolder(View view) {
            super(view);
        }
    }

}
