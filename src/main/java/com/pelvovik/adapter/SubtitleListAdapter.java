/*
 * Lists subtitle entries as short labels, each showing the first character of its text or its
 * 1-based number when the text is empty, and tracks one selected row in lastCheck. Each row's
 * click listener is created once and kept in the row view's tag, and onBindViewHolder updates its
 * position so a recycled row reports the right entry.
 */
package com.pelvovik.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.listener.BaseItemClickListener;

import java.util.ArrayList;

public class SubtitleListAdapter extends BaseRVAdapter<SubtitleListAdapter.SubtitleHolder> {

    private final ArrayList<String> mStringList = new ArrayList<>();

    @Override
    public SubtitleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_subtitle_list, parent, false);
        SubtitleHolder holder = new SubtitleHolder(root);
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Clicking the selected row again does nothing; otherwise the new position is
                // stored, reported with its string, and every row redrawn to move the highlight.
                if (lastCheck != position) {
                    lastCheck = position;
                    mOnItemClickListener.onItemClick(position, mStringList.get(position));
                    notifyDataSetChanged();
                }
            }
        };
        root.setOnClickListener(listener);
        root.setTag(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SubtitleHolder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
        String str = mStringList.get(position);
        if (TextUtils.isEmpty(str)) {
            // E.g. an empty string at position 0 shows "1", while "Hello" shows "H".
            holder.mTvName.setText(String.valueOf(position + 1));
        } else {
            holder.mTvName.setText(str.substring(0, 1));
        }
        holder.mTvName.setSelected(position == lastCheck);
    }

    @Override
    public int getItemCount() {
        return mStringList.size();
    }

    /**
     * 添加全部数据
     *
     * @param strings
     */
    public void addAll(ArrayList<String> strings) {
        // Replaces the strings but leaves lastCheck as it was.
        mStringList.clear();
        if (strings != null && strings.size() > 0) {
            mStringList.addAll(strings);
        }
        notifyDataSetChanged();
    }

    public void modifyName(String name) {
        // Renames the selected entry only when lastCheck is a valid index; with -1 nothing changes
        // and no redraw happens.
        if (lastCheck >= 0 && lastCheck < mStringList.size()) {
            mStringList.set(lastCheck, name);
            notifyDataSetChanged();
        }
    }

    static class SubtitleHolder extends RecyclerView.ViewHolder {
        private final TextView mTvName;

        public SubtitleHolder(final View rootView) {
            super(rootView);
            mTvName = rootView.findViewById(R.id.tv_name);
        }
    }
}
