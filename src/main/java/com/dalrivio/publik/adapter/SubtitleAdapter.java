/*
 * Shows subtitle entries as plain full-width TextView rows and highlights one selected row. addAll
 * replaces the whole list and the selected index together. A row click updates the inherited
 * lastCheck, redraws every row and reports the position and entry to the inherited item listener.
 */
package com.dalrivio.publik.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.model.WordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 字幕列表: 每行一条字幕的文字
 */
public class SubtitleAdapter extends BaseRVAdapter<SubtitleAdapter.WordHolder> {
    /**
     * The adapter keeps its own list, so later changes to the caller's list do not change the
     * rows.
     */
    private final ArrayList<WordInfo> mList = new ArrayList<>();

    /**
     * @param list      字幕
     * @param lastCheck 选中项, -1 为不选
     */
    public void addAll(List<WordInfo> list, int lastCheck) {
        // Clearing first makes addAll a full replacement, and a null list leaves the adapter
        // empty.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        this.lastCheck = lastCheck;
        notifyDataSetChanged();
    }

    public WordInfo getItem(int position) {
        return mList.get(position);
    }

    @NonNull
    @Override
    public WordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewClickListener listener = new ViewClickListener();
        textView.setOnClickListener(listener);
        // The listener is kept in the tag so onBindViewHolder can point it at the new position on
        // every rebind instead of creating a listener per bind.
        textView.setTag(listener);
        return new WordHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull WordHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        holder.mText.setText(getItem(position).getInputText());
        holder.itemView.setSelected(lastCheck == position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(android.view.View v) {
            // A click on the row that is already selected is ignored unless enableRepeatClick is
            // set. notifyDataSetChanged is needed so the previously selected row is drawn
            // unselected too.
            if (enableRepeatClick || lastCheck != position) {
                lastCheck = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, getItem(position));
                }
            }
        }
    }

    static class WordHolder extends RecyclerView.ViewHolder {
        final TextView mText;

        WordHolder(TextView itemView) {
            super(itemView);
            mText = itemView;
        }
    }
}
