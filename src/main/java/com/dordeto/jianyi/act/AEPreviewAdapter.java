/*
 * Feeds a RecyclerView with template cards built from a list of AETemplateInfo, drawn in one of
 * two modes chosen by setRecordAE. Each holder gets a single click listener when it is created,
 * stored in the item view's tag, and each bind only retargets that listener to the new position
 * and holder. A tap on the preview button copies the holder's repeat switch state into the
 * template and hands the template to the base adapter's item listener.
 */
package com.dordeto.jianyi.act;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.ui.exoplayer.ExtExoPlayerView;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.pelvovik.utils.glide.GlideUtils;
import com.dorlera.edit.R;

import java.util.List;

public class AEPreviewAdapter extends BaseRVAdapter<AEPreviewAdapter.ViewHolder> {

    private String TAG = "AEModeAdapter";
    private LayoutInflater mLayoutInflater;
    private List<AETemplateInfo> list;
    /**
     * Picks the card mode for every bind. True shows only a cover and the same-style label, with
     * switch and tips hidden; false fills the media summary through initInfo. Existing cards are
     * not redrawn here, so set it before binding or notify afterwards.
     */
    private boolean isRecordAE = false;

    public AEPreviewAdapter(List<AETemplateInfo> list, Context context) {
        this.list = list;
    }

    public void setRecordAE(boolean isRecordAE) {
        this.isRecordAE = isRecordAE;
    }

    /**
     * Returns null rather than throwing when position is at or past the end, so callers such as
     * onBindViewHolder must check for it.
     */
    public AETemplateInfo getItem(int position) {
        if (list.size() > position) {
            return list.get(position);
        }
        return null;
    }

    /**
     * Replaces the entry in place and keeps list order; positions at or past the end are ignored.
     * Nothing is redrawn here, so the caller notifies the adapter.
     */
    public void updateItem(int position, AETemplateInfo info) {
        if (position < list.size()) {
            list.remove(position);
            list.add(position, info);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created once from the first parent's context and reused for every later
        // holder.
        if (null == mLayoutInflater) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        View view = mLayoutInflater.inflate(R.layout.veliteuisdk_item_ae_holder_layout, parent, false);
        final AEPreviewAdapter.ViewHolder vh = new AEPreviewAdapter.ViewHolder(view);
        ViewClickListener itemClick = new ViewClickListener();
        vh.btnPreview.setOnClickListener(itemClick);
        // The listener travels with the view through recycling, so onBindViewHolder can fetch and
        // retarget it instead of allocating a new one on each bind.
        view.setTag(itemClick);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewClickListener itemClick = (ViewClickListener) holder.itemView.getTag();
        // Both position and holder must be updated, since a recycled view may now show a different
        // item.
        itemClick.setPosition(position);
        itemClick.setViewHolder(holder);
        AETemplateInfo info = getItem(position);
        if (info != null) {
            if (isRecordAE) {
                // The cover is requested at 60 percent of the template's cover size; for example
                // 1000 by 500 becomes 600 by 300 after the int cast.
                GlideUtils.setCover(holder.mImageView, info.getIconPath(), false, (int) (0.6f * info.getCoverWidth()), (int) (0.6f * info.getCoverHeight()), 1);
                holder.mSwBox.setVisibility(View.GONE);
                holder.btnPreview.setText(R.string.veliteuisdk_same_style);
                holder.aeTvTips.setVisibility(View.GONE);
            } else {
                holder.initInfo(info);
                holder.aeTvTips.setVisibility(View.VISIBLE);
                holder.btnPreview.setText(R.string.veliteuisdk_one_key_make);
                // Shown only for templates with no videos and no text, the same rule initInfo
                // applies through isEnableRepeat.
                holder.mSwBox.setVisibility(info.getTextNum() == 0 && info.getVideoNum() == 0 ? View.VISIBLE : View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * One instance per holder. Its position comes from the base listener through setPosition, and
     * mViewHolder is the holder it was last bound with.
     */
    class ViewClickListener extends BaseRVAdapter<AEPreviewAdapter.ViewHolder>.BaseItemClickListener {
        private AEPreviewAdapter.ViewHolder mViewHolder;

        public void setViewHolder(AEPreviewAdapter.ViewHolder viewHolder) {
            mViewHolder = viewHolder;
        }

        @Override
        public void onClick(View view) {
            // lastCheck is recorded even when no item listener is set.
            lastCheck = position;
            if (mOnItemClickListener != null) {
                AETemplateInfo info = getItem(position);
                // The switch state is written into the template object itself, so the listener
                // receives the user's repeat choice inside info.
                info.setEnableRepeat(mViewHolder.mSwBox.isChecked());
                mOnItemClickListener.onItemClick(position, info);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImageView;
        public ExtExoPlayerView mExoPlayerView;
        public TextView aeTvTips;
        private TextView tvAEMedia;
        private Switch mSwBox;
        private Button btnPreview;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.ivItemImage);
            mExoPlayerView = itemView.findViewById(R.id.exoPlayer);
            tvAEMedia = itemView.findViewById(R.id.aeMedia);
            mSwBox = itemView.findViewById(R.id.swAERepeat);
            btnPreview = itemView.findViewById(R.id.btnPreview);
            aeTvTips = itemView.findViewById(R.id.aeTvTips);
        }

        void initInfo(AETemplateInfo info) {
            // Builds the media summary. With 2 videos and 3 pictures, the video phrase, the
            // joining word and the picture phrase share one line, and a text requirement starts a
            // new line only when something came before it.
            GlideUtils.setCover(mImageView, info.getIconPath(), false, (int) (0.6f * info.getCoverWidth()), (int) (0.6f * info.getCoverHeight()), 2);

            StringBuffer buffer = new StringBuffer();
            Resources resources = itemView.getContext().getResources();
            if (info.getVideoNum() > 0) {
                buffer.append(resources.getString(R.string.veliteuisdk_ae_mode_media, info.getVideoNum()));
            }
            if (info.getPicNum() > 0) {
                String preWord = info.getVideoNum() > 0 ? itemView.getContext().getResources().getString(R.string.velite_and) : "";
                buffer.append(preWord + resources.getString(R.string.veliteuisdk_ae_media_image, info.getPicNum()));
            }
            if (info.getTextNum() > 0) {
                String preWord = buffer.length() > 0 ? "\n" : "";
                buffer.append(preWord + resources.getString(R.string.veliteuisdk_ae_media_word));
            }
            tvAEMedia.setText(buffer.toString());
            // Holders are recycled, so the switch is reset to unchecked on every bind before its
            // visibility is set.
            mSwBox.setChecked(false);
            mSwBox.setVisibility(isEnableRepeat(info) ? View.VISIBLE : View.GONE);
        }

        private boolean isEnableRepeat(AETemplateInfo info) {
            if (info.getVideoNum() == 0 && info.getTextNum() == 0) {
                return true;
            }
            return false;
        }

    }
}
