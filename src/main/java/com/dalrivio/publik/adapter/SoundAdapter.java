/*
 * Keeps every added sound in mAll and shows in mList only those covering the current playback
 * time, so overlapping sounds can be picked one at a time. The selection is tracked by sound id
 * rather than by position, so it survives each refilter as time moves. Positions passed to the
 * click listener refer to the filtered list.
 */
package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.pelvovik.model.SoundInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放位置上的音效(重叠时可从中选一个编辑)；已添加的个数显示在给出的文字上
 */
public class SoundAdapter extends BaseRVAdapter<SoundAdapter.SoundHolder> {

    private final ArrayList<SoundInfo> mAll = new ArrayList<>();
    /**
     * 包含当前播放位置的音效
     */
    private final ArrayList<SoundInfo> mList = new ArrayList<>();
    private int mDuration = 0;
    /**
     * 选中音效的id，-1为没有
     */
    private int mCheckedId = -1;

    /**
     * @param tvAdded 显示已添加的个数
     * @param checked 选中音效的id，-1为没有
     */
    public void addAll(List<SoundInfo> list, TextView tvAdded, int checked) {
        mAll.clear();
        if (list != null) {
            mAll.addAll(list);
        }
        mCheckedId = checked;
        if (tvAdded != null) {
            // The count covers all added sounds, not only those at the current time.
            tvAdded.setText(tvAdded.getContext().getString(R.string.vepub_sound_added, mAll.size()));
        }
        // Refilters with the last time, so the new list is shown at the same playback position.
        setDuration(mDuration);
    }

    /**
     * 播放位置(毫秒)：只列出包含它的音效
     */
    public void setDuration(int time) {
        mDuration = time;
        mList.clear();
        for (SoundInfo info : mAll) {
            // Both ends are inclusive. Example: a sound spanning 1000–3000 is shown at 1000 and at
            // 3000, but not at 3001.
            if (info.getStart() <= time && time <= info.getEnd()) {
                mList.add(info);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * @return 包含该位置的音效个数
     */
    public int getPositionItem(int time) {
        int count = 0;
        for (SoundInfo info : mAll) {
            if (info.getStart() <= time && time <= info.getEnd()) {
                count++;
            }
        }
        // Counts against mAll without changing what is shown.
        return count;
    }

    public void setChecked(SoundInfo info) {
        mCheckedId = info == null ? -1 : info.getId();
        notifyDataSetChanged();
    }

    @Override
    public void clearChecked() {
        mCheckedId = -1;
        // The base call also resets lastCheck and redraws.
        super.clearChecked();
    }

    @NonNull
    @Override
    public SoundHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_sound, parent, false);
        SoundHolder holder = new SoundHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The tapped index points into the filtered list, not into mAll.
            SoundInfo info = mList.get(position);
            mCheckedId = info.getId();
            notifyDataSetChanged();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, info);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SoundHolder holder, int position) {
        SoundInfo info = mList.get(position);
        holder.mTvName.setText(info.getName());
        holder.mTvName.setSelected(info.getId() == mCheckedId);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class SoundHolder extends RecyclerView.ViewHolder {
        TextView mTvName;

        SoundHolder(View view) {
            super(view);
            mTvName = view.findViewById(R.id.tvSoundName);
        }
    }
}
