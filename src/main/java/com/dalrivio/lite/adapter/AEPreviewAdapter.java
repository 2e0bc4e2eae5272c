/*
 * Binds template entries from the inherited list into card rows and a footer row for a
 * RecyclerView list. onCreateViewHolder builds a card holder for view type 0 and passes type 1 to
 * the inherited footer factory. Each card's click listener is stored as the item view's tag so
 * every bind can point it at the current position and holder. updateUI picks one of two display
 * modes set by setRecordAE: a cover-only mode with the switch and tips hidden, or a detail mode
 * that lists media counts and shows a repeat switch only for templates with no video and no text.
 * A preview click copies the switch state into the template before reporting the position and
 * template.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.ui.exoplayer.ExtExoPlayerView;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.List;

public class AEPreviewAdapter extends BasePageAdapter<AETemplateInfo> {
    private String TAG = "AEModeAdapter";
    private LayoutInflater mLayoutInflater;
    /**
     * Selects the display mode used by updateUI; it is false until setRecordAE is called, so
     * detail mode is the default.
     */
    private boolean isRecordAE = false;

    public AEPreviewAdapter(Context context) {
    }



    public void setRecordAE(boolean recordAE) {
        isRecordAE = recordAE;
    }

    /**
     * Returns null for any position at or past the list size, for example position 5 on a 5-item
     * list.
     */
    public AETemplateInfo getItem(int position) {
        if (mList.size() > position)
            return mList.get(position);
        else return null;
    }

    /**
     * Replaces in place by removing and then inserting at the same index, so the list size stays
     * the same; positions at or past the end are ignored, and no change notification is sent here.
     */
    public void updateItem(int position, AETemplateInfo ae) {
        if (position < mList.size()) {
            mList.remove(position);
            mList.add(position, ae);
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 builds a template card, and the inflater is created from the first parent
        // and then reused; type 1 is the footer, and any other type yields null.
        if (viewType == 0) {
            if (null == mLayoutInflater) {
                mLayoutInflater = LayoutInflater.from(parent.getContext());
            }
            View view = mLayoutInflater.inflate(R.layout.veliteuisdk_item_ae_holder_layout, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            // One listener per created card, kept in the item view's tag so updateUI can retarget
            // it whenever the holder is rebound to another position.
            ViewClickListener listener = new ViewClickListener();
            viewHolder.btnPreview.setOnClickListener(listener);
            view.setTag(listener);
            return viewHolder;
        } else if (viewType == 1) {
            return createFootHolder(parent);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            updateUI((ViewHolder) holder, position);
        } else if (holder instanceof FootHolder) {
            updateFooter((FootHolder) holder, mLoadingStatue);
        }
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position, List<Object> payloads) {
        // With no payloads this falls back to the full bind; with payloads a card is still fully
        // redrawn, while a footer is refreshed only when the first payload is the integer 3.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (holder instanceof ViewHolder) {
                updateUI((ViewHolder) holder, position);
            } else if (holder instanceof FootHolder) {
                FootHolder footHolder = (FootHolder) holder;
                if (payloads.size() > 0) {
                    int type = (int) payloads.get(0);
                    if (type == 3) {
                        updateFooter(footHolder, mLoadingStatue);
                    }
                }
            }
        }
    }

    private void updateUI(ViewHolder holder, int position) {
        // The tag listener is retargeted before drawing, so a click on a recycled holder reports
        // the current position and holder.
        ViewClickListener listener = (ViewClickListener) holder.itemView.getTag();
        listener.setPosition(position);
        listener.setViewHolder(holder);
        AETemplateInfo info = getItem(position);
        if (info != null) {
            if (isRecordAE) {
                // Record mode loads the cover at 60% of the template's cover size, for example
                // 500x300 becomes 300x180.
                GlideUtils.setCover(holder.mImageView, info.getIconPath(),
                        false, (int) (info.getCoverWidth() * 0.6F), (int) (info.getCoverHeight() * 0.6F),
                        1);
                holder.mSwBox.setVisibility(View.GONE);
                holder.btnPreview.setText(R.string.veliteuisdk_same_style);
                holder.aeTvTips.setVisibility(View.GONE);
            } else {
                holder.initInfo(info);
                holder.aeTvTips.setVisibility(View.VISIBLE);
                holder.btnPreview.setText(R.string.veliteuisdk_one_key_make);
                // Overrides the visibility that initInfo just set, using the same rule: visible
                // only when the template has zero text and zero video.
                holder.mSwBox.setVisibility(info.getTextNum() == 0 && info.getVideoNum() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static class ViewHolder extends ItemHolder {
        public ImageView mImageView;
        public ExtExoPlayerView mExoPlayerView;
        private TextView tvAEMedia;
        private Switch mSwBox;
        private Button btnPreview;
        public TextView aeTvTips;

        public ViewHolder(View view) {
            super(view);
            mImageView = (ImageView) Utils.$(view, R.id.ivItemImage);
            mExoPlayerView = (ExtExoPlayerView) Utils.$(view, R.id.exoPlayer);
            tvAEMedia = (TextView) Utils.$(view, R.id.aeMedia);
            mSwBox = (Switch) Utils.$(view, R.id.swAERepeat);
            btnPreview = (Button) Utils.$(view, R.id.btnPreview);
            aeTvTips = (TextView) Utils.$(view, R.id.aeTvTips);
        }

        /**
         * Builds the media summary from a video count, then a picture count prefixed by the
         * conjunction string only if videos were listed, then the text label on a new line if
         * anything comes before it. For 2 videos, 3 pictures and some text this gives the video
         * phrase, the conjunction, the picture phrase, a newline and the text label.
         */
        void initInfo(AETemplateInfo info) {
            GlideUtils.setCover(mImageView, info.getIconPath(),
                    false, (int) (info.getCoverWidth() * 0.6F), (int) (info.getCoverHeight() * 0.6F),
                    2);
            StringBuffer sbMedia = new StringBuffer();
            Resources resources = itemView.getContext().getResources();
            if (info.getVideoNum() > 0) {
                sbMedia.append(resources.getString(R.string.veliteuisdk_ae_mode_media,
                        info.getVideoNum()));
            }
            if (info.getPicNum() > 0) {
                String text = info.getVideoNum() > 0 ? resources.getString(R.string.velite_and) : "";
                sbMedia.append(text + resources.getString(R.string.veliteuisdk_ae_media_image,
                        info.getPicNum()));
            }
            if (info.getTextNum() > 0) {
                sbMedia.append((sbMedia.length() > 0 ? "\n" : "") + resources.getString(R.string.veliteuisdk_ae_media_word));
            }
            tvAEMedia.setText(sbMedia.toString());
            // The switch is unchecked on every bind so a recycled row does not carry over an
            // earlier choice.
            mSwBox.setChecked(false);
            mSwBox.setVisibility(isEnableRepeat(info) ? View.VISIBLE : View.GONE);
        }

        //是否可重复
        private boolean isEnableRepeat(AETemplateInfo info) {
            return info.getVideoNum() == 0 && info.getTextNum() == 0;
        }
    }

    /**
     * Click handler shared through the item tag; updateUI sets its position and holder. On click
     * it records the position as lastCheck and, if a listener is registered, stores the switch's
     * checked state on the template as its repeat flag before reporting it.
     */
    class ViewClickListener extends BaseRVAdapter.BaseItemClickListener {

        private ViewHolder mViewHolder;

        public void setViewHolder(ViewHolder viewHolder) {
            mViewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            lastCheck = position;
            if (mOnItemClickListener != null) {
                AETemplateInfo info = getItem(position);
                info.setEnableRepeat(mViewHolder.mSwBox.isChecked());
                mOnItemClickListener.onItemClick(position, info);
            }
        }
    }
}
