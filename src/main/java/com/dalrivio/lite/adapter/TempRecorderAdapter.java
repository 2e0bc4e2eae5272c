/*
 * Lists recording templates with icon, name, a checked state for the single selected item and a
 * download state. At most one download is tracked, through mDownPosition and mDownProgress. The
 * download owner drives them with setdownStart and setdownProgress, then setdownEnd or
 * setdownFailed, and upItem swaps in the parsed template. Binding derives every row's state from
 * these fields, lastCheck and the item's data path.
 */
package com.dalrivio.lite.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.ui.RoundProgressBar;
import com.pelvovik.ui.ExtRoundRectSimpleDraweeView;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制模板：图标、名称，下载中显示进度，未下载的显示下载标记；单选
 */
public class TempRecorderAdapter extends BaseRVAdapter<TempRecorderAdapter.ViewHolder> {

    private final List<AETemplateInfo> mList = new ArrayList<>();
    /**
     * 下载中的位置与进度，-1 为没有
     */
    private int mDownPosition = -1;
    private int mDownProgress = 0;

    /**
     * Replaces the whole list, and null leaves it empty; the selection and download markers are
     * kept as positions, not reset.
     */
    public void addAEData(List<AETemplateInfo> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 模板包解析后替换该项
     */
    public void upItem(AETemplateInfo info, int position) {
        // Null and out-of-range positions are ignored. After the swap, the item's data path
        // decides whether the download mark shows.
        if (info != null && position >= 0 && position < mList.size()) {
            mList.set(position, info);
            notifyItemChanged(position);
        }
    }

    public void setdownStart(int position) {
        // Moves the download marker to this row with progress 0; only this row is refreshed.
        mDownPosition = position;
        mDownProgress = 0;
        notifyItemChanged(position);
    }

    public void setdownProgress(int position, int progress) {
        // The progress value is shown as passed by the round progress bar.
        mDownPosition = position;
        mDownProgress = progress;
        notifyItemChanged(position);
    }

    public void setdownFailed(int position) {
        // Failure and end both clear the marker; the item's data path then decides whether the
        // download mark returns.
        mDownPosition = -1;
        notifyItemChanged(position);
    }

    public void setdownEnd(int position) {
        mDownPosition = -1;
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.veliteuisdk_item_recorder_temp, parent, false);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        AETemplateInfo info = mList.get(position);
        holder.mTvName.setText(info.getName());
        GlideUtils.setCover(holder.mIvIcon, info.getIconPath());
        // Only the row at lastCheck shows its icon as checked.
        holder.mIvIcon.setChecked(position == lastCheck);
        boolean downloading = position == mDownPosition;
        holder.mProgressLayout.setVisibility(downloading ? View.VISIBLE : View.GONE);
        holder.mProgressBar.setProgress(downloading ? mDownProgress : 0);
        // The download mark appears only when the row is not downloading and has no data path. For
        // example, a finished download replaced through upItem has a path and shows neither
        // progress nor mark.
        holder.mIvDown.setVisibility(!downloading && TextUtils.isEmpty(info.getDataPath()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // Every click, even on the selected row, redraws all rows and notifies the listener;
            // TempSortAdapter instead ignores clicks on the current row.
            lastCheck = position;
            notifyDataSetChanged();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, mList.get(position));
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ExtRoundRectSimpleDraweeView mIvIcon;
        final TextView mTvName;
        final View mProgressLayout;
        final RoundProgressBar mProgressBar;
        final View mIvDown;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mIvIcon = itemView.findViewById(R.id.ivItemImage2);
            mTvName = itemView.findViewById(R.id.tvItemCaption);
            mProgressLayout = itemView.findViewById(R.id.progressLayout);
            mProgressBar = itemView.findViewById(R.id.progressBar);
            mIvDown = itemView.findViewById(R.id.ivDown);
        }
    }
}
