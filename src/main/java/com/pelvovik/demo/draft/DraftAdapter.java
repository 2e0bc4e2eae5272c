/*
 * RecyclerView adapter that lists short-video items in one of two modes fixed at construction:
 * local drafts or cloud backups. In draft mode a long press enters multi-select, and taps toggle
 * entries in a selection list. In backup mode a tap downloads the item's backup zip, tracked
 * through in-progress, failed and upload lists, and a finished download is reported as an edit
 * event. Positions are stored in every tracking list as decimal strings, so remove(...) matches by
 * value rather than by index. State changes rebind the whole list with notifyDataSetChanged, and
 * user actions are forwarded to a single OnDraftRecyclerListener.
 */
package com.pelvovik.demo.draft;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.api.IShortVideoInfo;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.glide.GlideUtils;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.DraftHolder> {

    /**
     * Backing list, replaced wholesale by addData; every position string in the lists below
     * indexes into it.
     */
    private final ArrayList<IShortVideoInfo> mInfoList = new ArrayList<>();
    /**
     * Selected positions, toggled by onAddMultipleChoice and cleared when multi-select is switched
     * on.
     */
    private final List<String> mChoicePosition = new ArrayList<>();
    /**
     * Positions whose download is in progress; while a position is here its row shows only the
     * loading view, and startDown refuses new entries once it holds MAX_DOWN items.
     */
    private final ArrayList<String> mDownList = new ArrayList<>();
    /**
     * Positions whose last download failed, which shows the retry icon; an entry is removed only
     * when that position later finishes successfully.
     */
    private final ArrayList<String> mDownFailList = new ArrayList<>();
    /**
     * Positions whose download was started through upload(); downFinished reads it to pass
     * upload=true to onClickEdit.
     */
    private final ArrayList<String> mUploadList = new ArrayList<>();
    private boolean mMultipleChoice = false;
    private final Context mContext;
    /**
     * Either TYPE_DRAFT or TYPE_BACKUP; with any other value onBindViewHolder binds nothing.
     */
    private final int mTypeStatue;
    public static final int TYPE_DRAFT = 1;
    public static final int TYPE_BACKUP = TYPE_DRAFT + 1;
    /**
     * Corner radius in pixels, converted from 6dp once, used for the retry icon in each holder.
     */
    private final int ROUNDED_CORNER;
    /**
     * Cap on simultaneous downloads; an eleventh startDown call returns without feedback.
     */
    private static final int MAX_DOWN = 10;

    private RequestManager mRequestManager;

    public DraftAdapter(Context context, int typeStatue, RequestManager requestManager) {
        mContext = context;
        mTypeStatue = typeStatue;
        ROUNDED_CORNER = CoreUtils.dip2px(context, 6);
        mRequestManager = requestManager;
    }


    @NonNull
    @Override
    public DraftHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_draft, viewGroup, false);
        return new DraftHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DraftHolder draftHolder, int position) {
        if (mTypeStatue == TYPE_DRAFT) {
            onBindDraft(draftHolder, position);
        } else if (mTypeStatue == TYPE_BACKUP) {
            onBindBackup(draftHolder, position);
        }
    }

    /**
     * Resets the backup-only views first because holders are recycled and may still show state
     * from a backup-style bind.
     */
    private void onBindDraft(DraftHolder draftHolder, int position) {
        draftHolder.tvNum.setVisibility(View.VISIBLE);
        draftHolder.ivDownload.setVisibility(View.GONE);
        draftHolder.mLoadingView.setVisibility(View.GONE);
        draftHolder.mIvFailAgain.setVisibility(View.GONE);

        IShortVideoInfo info = mInfoList.get(position);
        GlideUtils.setIcon(mRequestManager, draftHolder.ivThumb, info.getCover(), String.valueOf(info.getUpdateTime()));
        draftHolder.tvName.setText(info.getName());

        draftHolder.tvUpdateTime.setText(getUpdateTime(info.getUpdateTime()));

        String durationStr = mContext.getString(R.string.vemultitrack_duration_text, info.getDuration());
        // Bytes to whole megabytes, truncated: 1.5 MB gives 1, while 0.8 MB gives 0 and the size
        // text is left out.
        int size = (int) (info.getDraftSize() / (1024 * 1024f));
        if (size > 0) {
            String sizeStr = mContext.getString(R.string.vemultitrack_draft_size, size);
            draftHolder.tvDuration.setText(String.format(Locale.CHINA, "%s  %s", durationStr, sizeStr));
        } else {
            draftHolder.tvDuration.setText(durationStr);
        }
        draftHolder.tvNum.setText(mContext.getString(R.string.vemultitrack_short_num, info.getSceneNum(), info.getMusicNum()));

        // Playback from the thumbnail is ignored while multi-select is active, so a tap there does
        // nothing in that mode.
        draftHolder.ivThumb.setOnClickListener(v -> {
            if (mMultipleChoice) {
                return;
            }
            if (mListener != null) {
                mListener.onClickPlay(position);
            }
        });

        draftHolder.ivMore.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClickMore(position);
                    }
                }
        );

        // Each listener captures the position of this bind, so it stays correct only until the
        // list is rebound.
        draftHolder.itemView.setOnClickListener(v -> {
            if (mMultipleChoice) {
                onAddMultipleChoice(position);
            } else {
                if (mListener != null) {
                    mListener.onClickEdit(position, false);
                }
            }
        });

        // Enters multi-select only when a listener is set; returning true consumes the event so
        // the click listener does not also fire.
        draftHolder.itemView.setOnLongClickListener(v -> {
            if (!mMultipleChoice) {
                if (mListener != null) {
                    mMultipleChoice = true;
                    mListener.onClickMultiple();
                    notifyDataSetChanged();
                }
            }
            return true;
        });
        // In multi-select the choice icon replaces the more button, and its image reflects
        // membership of this position in mChoicePosition.
        if (mMultipleChoice) {
            draftHolder.cbChoice.setVisibility(View.VISIBLE);
            draftHolder.ivMore.setVisibility(View.GONE);
            if (mChoicePosition.contains(String.valueOf(position))) {
                draftHolder.cbChoice.setImageResource(R.drawable.ic_select_p);
            } else {
                draftHolder.cbChoice.setImageResource(R.drawable.ic_select_n);
            }
        } else {
            draftHolder.cbChoice.setVisibility(View.GONE);
            draftHolder.ivMore.setVisibility(View.VISIBLE);
        }
        // Badge for items that have a backup: the upload icon when isUpload(), otherwise the cloud
        // icon.
        if (info.isBackup()) {
            if (info.isUpload()) {
                draftHolder.ivBackup.setImageResource(R.drawable.ic_draft_backup_upload);
            } else {
                draftHolder.ivBackup.setImageResource(R.drawable.ic_draft_backup_cloud);
            }
            draftHolder.ivBackup.setVisibility(View.VISIBLE);
        } else {
            draftHolder.ivBackup.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the draft-only views and shows the download icon before applying per-position download
     * state.
     */
    private void onBindBackup(DraftHolder draftHolder, int position) {
        draftHolder.tvNum.setVisibility(View.INVISIBLE);
        draftHolder.cbChoice.setVisibility(View.GONE);
        draftHolder.ivBackup.setVisibility(View.GONE);
        draftHolder.ivDownload.setVisibility(View.VISIBLE);

        IShortVideoInfo info = mInfoList.get(position);
        GlideUtils.setIcon(mRequestManager, draftHolder.ivThumb, info.getCover(), String.valueOf(info.getUpdateTime()));
        draftHolder.tvName.setText(info.getName());
        // Backups show an absolute creation date instead of the relative update time used for
        // drafts.
        draftHolder.tvUpdateTime.setText(mContext.getString(R.string.vemultitrack_create_time, DateTimeUtils.getDate(info.getCreateTime())));
        draftHolder.tvDuration.setText(mContext.getString(R.string.vemultitrack_duration_text, info.getDuration()));

        String pos = String.valueOf(position);
        if (mDownList.contains(pos)) {
            draftHolder.mLoadingView.setVisibility(View.VISIBLE);
            draftHolder.mIvFailAgain.setVisibility(View.GONE);
            draftHolder.ivDownload.setVisibility(View.GONE);
            draftHolder.ivBackup.setVisibility(View.GONE);
        } else {
            // The success icon appears only when the backup was already downloaded and the item is
            // not marked for upload; every other case shows the download icon.
            if (info.isUpload()||!info.isBackupDownload()) {
                draftHolder.ivDownload.setImageResource(R.drawable.ic_draft_backup_download);
            } else {
                draftHolder.ivDownload.setImageResource(R.drawable.ic_draft_backup_down_success);
            }
            draftHolder.mLoadingView.setVisibility(View.GONE);
            if (mDownFailList.contains(pos)) {
                draftHolder.mIvFailAgain.setVisibility(View.VISIBLE);
            } else {
                draftHolder.mIvFailAgain.setVisibility(View.GONE);
            }
        }

        draftHolder.ivMore.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickMore(position);
            }
        });
        draftHolder.itemView.setOnClickListener(v -> {
            // Already downloaded items open for editing directly; otherwise the tap starts or
            // retries the download, and startDown ignores positions already in progress.
            if(!info.isUpload()&&info.isBackupDownload()){// 已经下载过一次
                if (mListener != null) {
                    mListener.onClickEdit(position, false);
                }
            }else{
                startDown(position);
            }
        });
    }

    /**
     * Older than five hours (18,000,000 ms) or zero gives an absolute date; otherwise the age is
     * shown relative. For example, 150 minutes gives hour 2, 45 minutes gives minute 45, and under
     * a minute gives the "now" text. A future timestamp makes diff negative, so hour is zero or
     * negative and minute is below 1, which also yields "now".
     */
    private String getUpdateTime(long updateTime) {
        long diff = System.currentTimeMillis() - updateTime;
        if (diff > 5 * 3600 * 1000 || updateTime == 0) {
            return mContext.getString(R.string.vemultitrack_update_time, DateTimeUtils.getDate(updateTime));
        }
        long time = diff / 1000 / 60;
        int minute = (int) (time % 60);
        int hour = (int) (time / 60);
        if (hour > 0) {
            return mContext.getString(R.string.vemultitrack_update_time_hour, hour);
        } else if (minute >= 1) {
            return mContext.getString(R.string.vemultitrack_update_time_seconds, minute);
        } else {
            return mContext.getString(R.string.vemultitrack_update_time_now);
        }
    }

    @Override
    public int getItemCount() {
        return mInfoList.size();
    }

    /**
     * Toggles the selection of the item at the given position.
     */
    private void onAddMultipleChoice(int position) {
        // Adds the position if absent, removes it if present, then notifies the listener and
        // rebinds so the icons update.
        String pos = String.valueOf(position);
        if (mChoicePosition.contains(pos)) {
            mChoicePosition.remove(pos);
        } else {
            mChoicePosition.add(pos);
        }
        if (mListener != null) {
            mListener.onClickChoice();
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty list clears the adapter; the download tracking lists are left as they are.
     */
    public void addData(List<IShortVideoInfo> list) {
        mInfoList.clear();
        if (list != null && list.size() > 0) {
            mInfoList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Switching on clears any earlier selection; switching off keeps it, though it is no longer
     * displayed.
     */
    public void setMultipleChoice(boolean multipleChoice) {
        this.mMultipleChoice = multipleChoice;
        if (mMultipleChoice) {
            mChoicePosition.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter the adapter's
     * selection.
     */
    public List<String> getChoicePosition() {
        return mChoicePosition;
    }

    public void setChoicePosition(ArrayList<String> list) {
        mChoicePosition.clear();
        if (list != null && list.size() > 0) {
            mChoicePosition.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Marks the position as an upload before starting the download; if startDown declined (no
     * network, invalid or duplicate position, or cap reached), the mark is removed so a later call
     * can try again.
     */
    public void upload(int position) {
        String pos = String.valueOf(position);
        if (mUploadList.contains(pos)) {
            return;
        }
        mUploadList.add(pos);
        startDown(position);
        if (!mDownList.contains(pos)) {
            mUploadList.remove(pos);
        }
    }

    /**
     * The checks run in this order: network first (the only case with a toast), then duplicate or
     * out-of-range position, then the download cap, then a null item.
     */
    public void startDown(int position) {
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Toast.makeText(mContext, mContext.getString(R.string.please_check_network), Toast.LENGTH_LONG).show();
            return;
        }
        if (mDownList.contains(String.valueOf(position)) || position < 0 || position >= mInfoList.size()) {
            return;
        }

        if (mDownList.size() >= MAX_DOWN) {
            return;
        }
        IShortVideoInfo info = mInfoList.get(position);
        if (info == null) {
            return;
        }

        // The position is recorded and the list rebound before the download starts, so the row
        // switches to the loading view immediately.
        mDownList.add(String.valueOf(position));
        notifyDataSetChanged();
        // The target path is derived from the backup file value, and downFile deletes anything
        // already there before downloading.
        downFile(position, info.getBackupFile(), PathUtils.getDownloadZip(info.getBackupFile()));
    }


    /**
     * Clears both the in-progress and upload marks for the position; the failure mark is handled
     * by the callers.
     */
    private void endDown(int position) {
        mDownList.remove(String.valueOf(position));
        mUploadList.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    /**
     * Clears the in-progress positions before cancelling every download, without rebinding the
     * list or clearing the upload marks.
     */
    public void closeDown() {
        mDownList.clear();
        DownLoadUtils.forceCancelAll();
    }

    /**
     * The adapter position is passed as the download index, and each callback receives it back as
     * a long that is cast to an int position.
     */
    private void downFile(int index, String url, String filePath) {
        FileUtils.deleteAll(filePath);
        DownLoadUtils down = new DownLoadUtils(mContext, index, url, filePath);
        down.setConfig(0, 50, 100);
        down.DownFile(new IDownListener() {

            @Override
            public void onProgress(long l, int i) {

            }

            // Records the failure only once per position, then clears the in-progress state.
            @Override
            public void onFailed(long l, int i) {
                String pos = String.valueOf(l);
                if (!mDownFailList.contains(pos)) {
                    mDownFailList.add(pos);
                }
                endDown((int) l);
            }

            @Override
            public void Finished(long l, String s) {
                downFinished((int) l);
            }

            @Override
            public void Canceled(long l) {
                endDown((int) l);
            }
        });
    }

    /**
     * Reads the upload flag before endDown clears it. A position that no longer fits the current
     * list, for example after addData shrank it, is cleaned up without notifying the listener.
     */
    private void downFinished(int position) {
        boolean isUpload = mUploadList.contains(String.valueOf(position));
        mDownFailList.remove(String.valueOf(position));
        if (position < 0 || position >= mInfoList.size()) {
            endDown(position);
            return;
        }
        if (mListener != null) {
            mListener.onClickEdit(position, isUpload);
        }
        endDown(position);
    }

    /**
     * Looks up the row views once per holder; as an inner class it can read mRequestManager and
     * ROUNDED_CORNER from the adapter.
     */
    public class DraftHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb;
        TextView tvName;
        TextView tvDuration;
        TextView tvUpdateTime;
        ImageView ivMore;
        TextView tvNum;
        ImageView cbChoice;
        ImageView ivDownload;
        ImageView ivBackup;
        RelativeLayout mLoadingView;
        ImageView mIvFailAgain;

        DraftHolder(@NonNull View view) {
            super(view);
            ivThumb = view.findViewById(R.id.ivCover);
            tvName = view.findViewById(R.id.tvName);
            tvDuration = view.findViewById(R.id.tvDuration);
            tvUpdateTime = view.findViewById(R.id.tvUpdateTime);
            ivMore = view.findViewById(R.id.ivMore);
            tvNum = view.findViewById(R.id.tvNum);
            cbChoice = view.findViewById(R.id.holdChoice);
            ivDownload = view.findViewById(R.id.ivDownload);
            ivBackup = view.findViewById(R.id.ivBackup);
            mLoadingView = view.findViewById(R.id.loading);
            mIvFailAgain = view.findViewById(R.id.ivFailAgain);
            // The retry icon is loaded once when the holder is created, so binds only toggle its
            // visibility.
            GlideUtils.setCover(mRequestManager, mIvFailAgain, R.drawable.ic_fail_again, ROUNDED_CORNER);
        }
    }

    private OnDraftRecyclerListener mListener;

    public void setListener(OnDraftRecyclerListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks receive adapter positions; onClickEdit gets upload=true only when the finished
     * download was started through upload().
     */
    public interface OnDraftRecyclerListener {
        void onClickPlay(int position);

        void onClickMore(int position);

        void onClickEdit(int position, boolean upload);

        void onClickMultiple();

        void onClickChoice();
    }
}
