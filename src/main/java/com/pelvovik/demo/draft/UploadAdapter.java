/*
 * Shows a list of draft uploads as rows with cover, name, size in MB, a time or error prompt and a
 * status icon chosen from the row's numeric status. The adapter owns the row list. The hosting
 * screen replaces it through addAllData and reads or changes it through getInfoList, after which a
 * full refresh redraws every row. Clicking a failed row's icon sets it to status 4 so it is picked
 * again, and clicking a status 0 row's icon removes it and calls the listener so counts can be
 * recomputed.
 */
package com.pelvovik.demo.draft;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.adapter.BaseRVAdapter;
import com.pelvovik.model.ShortVideoInfoImp;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UploadAdapter extends BaseRVAdapter<UploadAdapter.UploadHolder> {

    /**
     * Rows in display order. getInfoList hands out this same instance, so status changes a caller
     * makes through it appear on the next notify.
     */
    private final ArrayList<DraftUpload> mInfoList = new ArrayList<>();
    private RequestManager mRequestManager;
    private final Context mContext;
    private OnUploadListener mListener;

    public UploadAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        mRequestManager = requestManager;
    }

    @Override
    public UploadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_backup, parent, false);
        return new UploadHolder(view);
    }

    @Override
    public void onBindViewHolder(UploadHolder item, final int position) {
        final DraftUpload info = mInfoList.get(position);
        ShortVideoInfoImp draftInfo = info.getInfo();
        String cover = draftInfo.getCover();
        GlideUtils.setCover(mRequestManager, item.ivThumb, cover);
        item.tvName.setText(draftInfo.getName());
        // Size is truncated to whole megabytes: 1,572,864 bytes is 1.5 MB and shows 1. Anything
        // under 1 MB gives 0, and the label is hidden but keeps its space.
        int size = (int) (draftInfo.getDraftSize() / 1024F / 1024F);
        if (size > 0) {
            String sizeString = mContext.getString(R.string.vemultitrack_draft_size, size);
            item.tvSize.setText(sizeString);
            item.tvSize.setVisibility(View.VISIBLE);
        } else {
            item.tvSize.setVisibility(View.INVISIBLE);
        }

        int statue = info.getStatue();
        // Status 5 rows show a fixed text instead of the last update time.
        String time = (statue == 5) ? mContext.getString(R.string.vemultitrack_unmodifieds) :
                getUpdateTime(draftInfo.getUpdateTime());
        item.tvPrompt.setText(time);
        // Holders are recycled and only statuses 3 and 0 set a click handler, so any earlier
        // handler is cleared first.
        item.ivStatue.setOnClickListener(null);

        if (statue == 1) {
            GlideUtils.setCoverGif(mRequestManager, item.ivStatue, R.drawable.animated, 0);
        } else if (statue == 2 ||
                statue == 5) {
            GlideUtils.setCover(mRequestManager, item.ivStatue, R.drawable.ic_draft_success, 0);
        } else if (statue == 4) {
            GlideUtils.setCover(mRequestManager, item.ivStatue, R.drawable.ic_draft_again, 0);
        } else if (statue == 3) {
            String msg = info.getMsg();
            if (msg != null) {
                item.tvPrompt.setText(String.format(Locale.CHINA, "error:%s", msg));
            }
            GlideUtils.setCover(mRequestManager, item.ivStatue, R.drawable.ic_draft_fail, 0);
            // Setting status 4 marks the failed row for another attempt, and the upload loop picks
            // status 4 rows again.
            item.ivStatue.setOnClickListener(view -> {
                info.setStatue(4);
                notifyDataSetChanged();
            });
        } else if (statue == 0) {
            GlideUtils.setCover(mRequestManager, item.ivStatue, R.drawable.ic_draft_cancel, 0);
            // position is the value captured when this row was bound.
            item.ivStatue.setOnClickListener(view -> {
                mInfoList.remove(position);
                if (null != mListener) {
                    mListener.onRefresh();
                }
                notifyDataSetChanged();
            });
        } else {
            // Any other status loads resource 0 through a Glide request tied to the context rather
            // than the adapter's request manager.
            GlideUtils.setCover(Glide.with(mContext), item.ivStatue, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        return mInfoList.size();
    }

    /**
     * Rows edited more than five hours ago (18,000,000 ms), or with a zero time, show a date.
     * Newer ones get a relative string.
     */
    private String getUpdateTime(long editTime) {
        long difference = System.currentTimeMillis() - editTime;
        if (difference > 3600 * 5 * 1000 || editTime == 0) {
            return mContext.getString(R.string.vemultitrack_update_time,
                    DateTimeUtils.getDate(editTime));
        } else {
            // Traced: a difference of 7,500,000 ms gives second = 125, seconds = 5 and minute = 2,
            // so the hour string gets 2. A difference of 90,000 ms gives second = 1, minute = 0
            // and seconds = 1, which selects the seconds string. Anything under 60,000 ms falls to
            // the "now" string.
            long second = difference / 1000 / 60;
            int seconds = (int) (second % 60);
            int minute = (int) (second / 60);
            if (minute > 0) {
                return mContext.getString(R.string.vemultitrack_update_time_hour,
                        minute);
            } else if (seconds >= 1) {
                return mContext.getString(R.string.vemultitrack_update_time_seconds,
                        seconds);
            } else {
                return mContext.getString(R.string.vemultitrack_update_time_now);
            }
        }
    }

    static class UploadHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb;
        TextView tvName;
        TextView tvSize;
        ImageView ivStatue;
        TextView tvPrompt;

        public UploadHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.iv_cover);
            tvName = itemView.findViewById(R.id.tv_name);
            tvSize = itemView.findViewById(R.id.tv_size);
            ivStatue = itemView.findViewById(R.id.iv_statue);
            tvPrompt = itemView.findViewById(R.id.tv_prompt);
        }
    }

    /**
     * Returns null rather than throwing for an out-of-range position, including on an empty list,
     * which the upload flow treats as no row to upload.
     */
    public DraftUpload getItem(int position) {
        if (position < 0 || position >= mInfoList.size()) {
            return null;
        }
        return mInfoList.get(position);
    }


    public ArrayList<DraftUpload> getInfoList() {
        return mInfoList;
    }

    /**
     * Replaces the whole contents; a null or empty list leaves the adapter empty.
     */
    public void addAllData(List<DraftUpload> drafts) {
        mInfoList.clear();
        if (drafts != null && drafts.size() > 0) {
            mInfoList.addAll(drafts);
        }
        notifyDataSetChanged();
    }

    public void setListener(final OnUploadListener listener) {
        this.mListener = listener;
    }

    /**
     * Called after a row is removed from the list by a click.
     */
    public interface OnUploadListener {
        void onRefresh();
    }
}
