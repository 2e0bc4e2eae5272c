/*
 * Shows a grid of background choices. Each item's cover comes from a drawable resource, a cover
 * URL or, at position 1, a path set by the caller. Items past index 1 that have no local path are
 * downloaded when tapped. DownLoadUtils reports each download back through callbacks tagged with
 * the item's position. On success the file path is stored on the item, and the item is passed to
 * the click listener if it is still selected. The fields lastCheck, nDownLoadingIndex,
 * downloadProgress and mDownPosition are shared by binding, clicks and the download callbacks.
 * Nearly every change triggers a full notifyDataSetChanged.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.lite.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.model.IStyle;
import com.pelvovik.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.publik.ui.RoundProgressBar;
import com.dalrivio.publik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class MattingBgAdapter extends BaseRVAdapter<MattingBgAdapter.ImageHolder> {
    private Context mContext;
    private ArrayList<IStyle> mList = new ArrayList<>();
    /**
     * Positions of downloads in flight, kept as decimal strings. startDown rejects duplicates and
     * stops at MAX_DOWN entries; endDown removes one entry and closeDown clears them all.
     */
    private ArrayList<String> mDownPosition = new ArrayList<>();
    private static final int MAX_DOWN = 10;
    /**
     * A single progress value shared by every download. With two downloads running, whichever
     * callback fired last sets what the ring shows.
     */
    private int downloadProgress = 1;
    /**
     * When non-null, replaces the cover of the item at position 1.
     */
    private String mPath = null;
    /**
     * Position whose progress ring may be shown, or -1 when none; reset to -1 by every finish,
     * failure or cancel callback.
     */
    private int nDownLoadingIndex = -1;

    public MattingBgAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_matting_bg_layout, parent, false);
        ImageHolder vh = new ImageHolder(view);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, final int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        // Recycled holders keep their old visibility, so both overlays are hidden first and each
        // branch below turns on only what applies.
        holder.mBarView.setVisibility(View.GONE);
        holder.mImageView.setVisibility(View.GONE);
        if (position == lastCheck) {
            holder.mImage.setChecked(true);
            holder.mName.setSelected(true);
            // The ring appears only on the selected item, only past the first two positions, and
            // only while that item is the one downloading.
            if (lastCheck > 1 && nDownLoadingIndex == position) {
                holder.mBarView.setProgress(downloadProgress);
                holder.mBarView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mImage.setChecked(false);
            holder.mName.setSelected(false);

        }
        IStyle istyle = getItem(position);
        // items after the first two must be downloaded before use
        if (position > 1 && TextUtils.isEmpty(istyle.getLocalPath())
                && nDownLoadingIndex != position) {
            holder.mImageView.setVisibility(View.VISIBLE);
        }
        // A non-zero drawable id wins over the cover URL. Position 1 then loads mPath over that
        // drawable when a path has been set.
        if (istyle.getDrawableId() != 0) {
            GlideUtils.setCover(holder.mImage, istyle.getDrawableId());
            if (position == 1 && mPath != null) {
                setCover(holder.mImage, mPath);
            }
        } else
            GlideUtils.setCover(holder.mImage, istyle.getCover());
        holder.mName.setText(istyle.getName());
    }

    /**
     * Loads a file path into the cover at 150 by 150, with the shared default drawable as
     * placeholder; the other arguments are passed as they are.
     */
    private void setCover(ImageView view, String path) {
        GlideUtils.setCover(view, path, true,
                150, 150, 2, com.dalrivio.publik.R.drawable.vepub_ve_default);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position, List<Object> payloads) {
        // A non-empty payload only refreshes the progress ring; an empty one falls back to the
        // full bind.
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.mBarView.setProgress(downloadProgress);
        }
    }

    /**
     * Copies the entries into the adapter's own list, so a null or empty input leaves it empty.
     * check is stored as the selection without a range check.
     */
    public void addAll(ArrayList<IStyle> list, int check) {
        mList.clear();
        if (null != list && list.size() > 0) {
            mList.addAll(list);
        }
        lastCheck = check;
        notifyDataSetChanged();

    }

    public void setCheck(int check) {
        lastCheck = check;
        notifyDataSetChanged();
    }

    public void setPath(String path) {
        mPath = path;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    private IStyle getItem(int position) {
        return mList.get(position);
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        private TextView mName;
        private ExtRoundRectSimpleDraweeView mImage;
        private ImageView mImageView;
        private RoundProgressBar mBarView;

        public ImageHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.sdv_src);
            mName = (TextView) itemView.findViewById(R.id.tvName);
            mImageView = (ImageView) itemView.findViewById(R.id.iconBg);
            mBarView = (RoundProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View view) {
            // A tap on position 0 passes even when it is already selected, so it re-fires the
            // listener; repeat taps on any other selected item do nothing. For an item past index
            // 1 with no local path the listener is not called here, but later from downFinished.
            if (lastCheck != position || position == 0) {
                lastCheck = position;
                if (position > 1 && TextUtils.isEmpty(getItem(position).getLocalPath()))
                    startDown(position);
                else
                    mOnItemClickListener.onItemClick(position, getItem(position));
                notifyDataSetChanged();
            }
        }

    }

    /**
     * nDownLoadingIndex and downloadProgress are set before any check, so an early return still
     * leaves them set. The no-network toast does not stop the request. Duplicates, out-of-range
     * positions and an eleventh concurrent download (10 already in mDownPosition) return without
     * starting.
     */
    public void startDown(int position) {
        nDownLoadingIndex = position;
        downloadProgress = 0;
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNormal(mContext, R.string.please_check_network);
        }
        if (mDownPosition.contains(String.valueOf(position)) || position < 0 || position >= mList.size())
            return;
        if (mDownPosition.size() >= MAX_DOWN)
            return;
        mDownPosition.add(String.valueOf(position));
        notifyDataSetChanged();
        IStyle style = getItem(position);
        if (style == null)
            return;
        // An item that already has a local path skips the download and goes straight to the
        // listener.
        if (TextUtils.isEmpty(style.getLocalPath())) {
            String filePath = PathUtils.getBackgroundPath(style.getGlidePath());
            downFile(position, style.getGlidePath(), filePath);
        } else {
            mOnItemClickListener.onItemClick(position, style);
        }
    }

    private void endDown(int position) {
        // Passing a String makes this List.remove(Object), which drops the matching entry rather
        // than removing by index.
        mDownPosition.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    /**
     * Forgets all tracked positions and cancels every download through DownLoadUtils.
     */
    public void closeDown() {
        mDownPosition.clear();
        DownLoadUtils.forceCancelAll();
    }

    /**
     * The position is passed as the tag that comes back as nEtag in each callback. target keeps
     * the item object as it was, so a finish can tell whether the list was replaced meanwhile.
     */
    private void downFile(int position, String glidePath, String filePath) {
        notifyDataSetChanged();
        final IStyle target = getItem(position);
        DownLoadUtils d = new DownLoadUtils(mContext, position, glidePath, filePath);
        d.setConfig(0, 50, 100);
        d.DownFile(new IDownListener() {

            @Override
            public void onProgress(long nEtag, int i) {
                downloadProgress = i;
                notifyDataSetChanged();
            }

            @Override
            public void onFailed(long nEtag, int code) {
                downloadProgress = 0;
                nDownLoadingIndex = -1;
                endDown((int) nEtag);
            }

            @Override
            public void Finished(long nEtag, String filePathName) {
                nDownLoadingIndex = -1;
                downloadProgress = 100;
                int pos = (int) nEtag;
                // If addAll replaced the list while position 4 was downloading, item 4 is now a
                // different object. The file is then not applied and only the slot is released.
                if (pos >= 0 && pos < mList.size() && getItem(pos) != target) {
                    endDown(pos);
                    return;
                }
                downFinished(pos, filePathName);

            }

            @Override
            public void Canceled(long nETag) {
                nDownLoadingIndex = -1;
                downloadProgress = 0;
                endDown((int) nETag);
            }

        });

    }

    /**
     * Stores the file path on the item, hands it to the listener only if it is still the selected
     * position, and then releases the slot. An out-of-range position only releases the slot.
     */
    private void downFinished(int position, String filePathName) {
        if (position < 0 || position >= mList.size()) {
            endDown(position);
            return;
        }
        IStyle style = getItem(position);
        style.setLocalPath(filePathName);
        mList.set(position, style);
        if (lastCheck == position && mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(position, style);
        endDown(position);
    }

}
