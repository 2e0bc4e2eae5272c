/*
 * Lists sound effects by name and highlights the selected one. Each row's click listener is kept
 * in the view's tag and gets its position at bind time. A tap on a different row, or any tap when
 * repeat clicks are enabled, moves the selection, redraws, and reports the position and effect
 * through the base class listener.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.MusicEffectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 音效列表：名称，选中项高亮
 */
public class MusicEffectAdapter extends BaseRVAdapter<MusicEffectAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    private final List<MusicEffectInfo> mList = new ArrayList<>();

    public MusicEffectAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * @param list    音效
     * @param checked 选中项
     */
    public void addData(List<MusicEffectInfo> list, int checked) {
        // A null list leaves the adapter empty. checked is stored as given, so -1 means no
        // selection.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        lastCheck = checked;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.vepub_item_music_effect, parent, false);
        // One listener per view, reused as the view is rebound to other rows.
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new ViewHolder(view);
    }

    /**
     * Updates the reused listener first, so a tap reports this row's current position; the
     * selection is shown through the row's selected state.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        holder.mTvName.setText(mList.get(position).getName());
        holder.itemView.setSelected(position == lastCheck);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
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
        final TextView mTvName;

        ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tvName);
        }
    }
}
