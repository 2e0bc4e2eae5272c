/*
 * RecyclerView adapter that shows recordings as file name, recording time and duration. addAll
 * replaces the whole list. Clicks go through a listener stored on each row view, whose position is
 * refreshed on every bind, and reach the item-click listener of BaseRVAdapter.
 */
package com.dalrivio.lite.demo.audio;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sr.core.DateTimeUtils;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.audio.bean.RecordAudioInfo;
import com.dalrivio.publik.adapter.BaseRVAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 录音列表：文件名、录制时间、时长
 */
public class AudioListAdapter extends BaseRVAdapter<AudioListAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    private final List<RecordAudioInfo> mList = new ArrayList<>();

    public AudioListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The list is cleared first, so this replaces rather than appends; null leaves the list empty.
     */
    public void addAll(List<RecordAudioInfo> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.velite_item_audio_record, parent, false);
        // One listener is made per created row and kept in the view tag, so a recycled row reuses
        // it and only its position changes.
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new ViewHolder(view);
    }

    /**
     * The tag listener gets the bound position before the texts are set, so a click always reports
     * the row as it was last bound.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        RecordAudioInfo info = mList.get(position);
        holder.mTvName.setText(new File(info.getPath()).getName());
        // In Android's DateFormat, kk is the hour from 1 to 24; the time is the stored epoch
        // milliseconds.
        holder.mTvTime.setText(DateFormat.format("yyyy-MM-dd kk:mm", info.getCreateTime()));
        holder.mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(info.getDuration(), false, true));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // Unless repeat clicks are enabled, tapping the position that was clicked last does
            // nothing.
            if (enableRepeatClick || lastCheck != position) {
                lastCheck = position;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, mList.get(position));
                }
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTvName;
        final TextView mTvTime;
        final TextView mTvDuration;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tvName);
            mTvTime = itemView.findViewById(R.id.tvTime);
            mTvDuration = itemView.findViewById(R.id.tvDuration);
        }
    }
}
