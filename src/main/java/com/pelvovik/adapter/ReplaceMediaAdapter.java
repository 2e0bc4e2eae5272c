/*
 * Shows replaceable media slots as cells, each with a cover, a type label, a duration or text, a
 * 1-based index and a group color, and tracks the selected cell through the inherited lastCheck.
 * addStyles loads the list and clears the selection. A click on a cell calls
 * OnReplaceMediaListener with the cell's border view, position and item, then makes that cell
 * current and redraws all cells. Callers then read the selected item with getCurrentMedia, swap
 * its media with replace, or collect items that share a group with getGroupMedia.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.listener.OnMultiClickListener;
import com.pelvovik.model.template.LockingType;
import com.pelvovik.model.template.ReplaceMedia;
import com.pelvovik.model.template.ReplaceType;
import com.pelvovik.model.template.TemplateUtils;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.ui.edit.OriginView;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.MediaObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 可替换素材cell列表
 */
public class ReplaceMediaAdapter extends BaseRVAdapter<ReplaceMediaAdapter.MediaHolder> {
    private static final int ROUNDED_CORNER = 10;//圆角

    private final ArrayList<ReplaceMedia> mMediaList = new ArrayList<>();

    private OnReplaceMediaListener mListener;

    private final Context mContext;

    /**
     * Cover target size in pixels for 48dp, used as both the width and the height of the loaded
     * cover.
     */
    private final int mSize;

    private final RequestManager mRequestManager;

    public ReplaceMediaAdapter(Context context, RequestManager requestManager) {
        this.mContext = context;
        mSize = CoreUtils.dip2px(context, 48);
        this.mRequestManager = requestManager;
    }

    @NonNull
    @Override
    public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media, parent, false);
        // One listener per cell view, stored as its tag so that onBindViewHolder can point it at
        // the new position and border view when the view is recycled.
        OnItemClickListener itemClickListener = new OnItemClickListener();
        view.setOnClickListener(itemClickListener);
        view.setTag(itemClickListener);
        return new MediaHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
        ((OnItemClickListener) holder.itemView.getTag()).setPosition(holder.mBorder, position);
        // Reset on every bind because the fallback branch below hides cells of other types, and a
        // recycled view would otherwise keep that hidden state.
        holder.itemView.setVisibility(View.VISIBLE);
        ReplaceMedia media = mMediaList.get(position);

        GlideUtils.setCover(mRequestManager, holder.mIvIcon, media.getCover(), false, mSize, mSize, ROUNDED_CORNER);

        ReplaceType mediaType = media.getMediaType();

        // Media cells hide the duration label on the selected cell, where the edit icon is shown
        // instead.
        if (mediaType == ReplaceType.TypePip || mediaType == ReplaceType.TypeScene || mediaType == ReplaceType.TypeWater) { // 显示封面图和时间
            holder.mTvWord.setVisibility(View.GONE);

            holder.mTvTime.setVisibility(position == lastCheck ? View.GONE : View.VISIBLE);
            // The duration is formatted to one decimal place with a trailing s, and Locale.CHINA
            // keeps a dot as the decimal separator whatever the device locale; for example, 2.5
            // seconds shows as 2.5s.
            holder.mTvTime.setText(String.format(Locale.CHINA, "%.1fs", Utils.ms2s(media.getDuration())));

            holder.mIvType.setVisibility(View.VISIBLE);
            // The type badge is shown only for LockingImage or LockingVideo, each with its
            // matching drawable; any other locking type hides it.
            LockingType lockingType = media.getLockingType();
            if (lockingType == LockingType.LockingImage) {
                holder.mIvType.setVisibility(View.VISIBLE);
                holder.mIvType.setImageResource(R.drawable.edit_item_image);
            } else if (lockingType == LockingType.LockingVideo) {
                holder.mIvType.setVisibility(View.VISIBLE);
                holder.mIvType.setImageResource(R.drawable.edit_item_video);
            } else {
                holder.mIvType.setVisibility(View.GONE);
            }
            // Locked items always show the edit icon, in a selected or a normal variant. Unlocked
            // items show a different edit icon, and only on the selected cell.
            if (media.isLocking()) {
                if (lastCheck == position) {
                    GlideUtils.setCover(mRequestManager,holder.mIvEdit, R.drawable.ic_locking_edit);
                } else {
                    GlideUtils.setCover(mRequestManager,holder.mIvEdit, R.drawable.ic_locking_edit_n);
                }
                holder.mIvEdit.setVisibility(View.VISIBLE);
            } else {
                GlideUtils.setCover(mRequestManager,holder.mIvEdit, R.drawable.ic_curve_speed_edit);
                holder.mIvEdit.setVisibility(position == lastCheck ? View.VISIBLE : View.GONE);
            }
            holder.mBorder.setSelected(position == lastCheck);

        } else if (mediaType == ReplaceType.TypeWord) { // 显示文字
            // Text cells hide their text on the selected cell. The edit icon follows the same
            // locked and unlocked rules as media cells.
            holder.mTvWord.setVisibility(position == lastCheck ? View.GONE : View.VISIBLE);
            holder.mTvWord.setText(media.getText());

            holder.mTvTime.setVisibility(View.GONE);
            holder.mIvType.setVisibility(View.GONE);
            if (media.isLocking()) {
                if (lastCheck == position) {
                    GlideUtils.setCover(mRequestManager,holder.mIvEdit, R.drawable.ic_locking_edit);
                } else {
                    GlideUtils.setCover(mRequestManager,holder.mIvEdit, R.drawable.ic_locking_edit_n);
                }
                holder.mIvEdit.setVisibility(View.VISIBLE);
            } else {
                GlideUtils.setCover(mRequestManager,holder.mIvEdit, R.drawable.ic_curve_speed_edit);
                holder.mIvEdit.setVisibility(position == lastCheck ? View.VISIBLE : View.GONE);
            }
            holder.mBorder.setSelected(position == lastCheck);

        } else {
            // Any other type keeps its slot in the list but is drawn invisible, and it still
            // receives a position label and a group marker below.
            holder.itemView.setVisibility(View.INVISIBLE);
        }

        if (mediaType == ReplaceType.TypeScene) {
            holder.mTvType.setText(mContext.getString(R.string.primary_media));
        } else if (mediaType == ReplaceType.TypePip) {
            holder.mTvType.setText(mContext.getString(R.string.edit_menu_pip));
        } else if (mediaType == ReplaceType.TypeWater) {
            holder.mTvType.setText(mContext.getString(R.string.edit_menu_watermark));
        } else {
            holder.mTvType.setText(null);
        }

        // Positions are shown 1-based, so index 0 reads as 1.
        holder.mTvPosition.setText(String.valueOf(position + 1));

        // Only a group above 0 shows a colored marker. INVISIBLE keeps the marker's space, so the
        // cells stay aligned.
        if (media.getGroup() > 0) {
            holder.mOriginView.setColor(TemplateUtils.getGroupColor(media.getGroup()));
            holder.mOriginView.setVisibility(View.VISIBLE);
        } else {
            holder.mOriginView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mMediaList.size();
    }

    /**
     * Replaces the whole list and clears the selection, so getCurrentMedia returns null until a
     * cell is clicked.
     */
    public void addStyles(ArrayList<ReplaceMedia> mediaList) {
        lastCheck = -1;
        mMediaList.clear();
        if (mediaList != null && mediaList.size() > 0) {
            mMediaList.addAll(mediaList);
        }

        notifyDataSetChanged();
    }

    @Nullable
    public ReplaceMedia getCurrentMedia() {
        if (lastCheck >= 0 && lastCheck < mMediaList.size()) {
            return mMediaList.get(lastCheck);
        }
        return null;
    }

    /**
     * Returns a new list of the items whose group equals groupId, in list order, or an empty list
     * when none match.
     */
    public ArrayList<ReplaceMedia> getGroupMedia(int groupId) {
        ArrayList<ReplaceMedia> groupList = new ArrayList<>();
        for (ReplaceMedia info : mMediaList) {
            if (info.getGroup() == groupId) {
                groupList.add(info);
            }
        }
        return groupList;
    }

    /**
     * Updates the selected item's media object and cover path, then redraws. It does nothing
     * without a selection or with a null object.
     */
    public void replace(MediaObject object) {
        if (object != null && lastCheck >= 0 && lastCheck < mMediaList.size()) {
            ReplaceMedia info = mMediaList.get(lastCheck);
            info.setMediaObject(object);
            info.setCover(object.getMediaPath());
            notifyDataSetChanged();
        }
    }

    /**
     * Matches by reference rather than by equality and updates only the first match. No redraw
     * happens here, so the new cover appears only when the cell is next bound.
     */
    public void replace(ReplaceMedia info, MediaObject object) {
        if (object != null && info != null) {
            for (ReplaceMedia item : mMediaList) {
                if (info == item) {
                    item.setMediaObject(object);
                    item.setCover(object.getMediaPath());
                    break;
                }
            }
        }
    }

    public void setListener(OnReplaceMediaListener listener) {
        mListener = listener;
    }

    public class OnItemClickListener extends OnMultiClickListener {
        private int position;
        private View view;

        public void setPosition(View border, int position) {
            this.position = position;
            this.view = border;
        }

        @Override
        protected void onSingleClick(View v) {
            // The listener runs before lastCheck changes, so during the callback getCurrentMedia
            // still returns the previously selected item, while position refers to the clicked
            // cell.
            if (mListener != null) {
                mListener.onClick(view, position, mMediaList.get(position));
            }
            if (lastCheck != position) {
                lastCheck = position;
            }
            // Redraws all cells even when the already selected cell is clicked again.
            notifyDataSetChanged();
        }
    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        ImageView mIvIcon;
        ImageView mIvEdit;
        TextView mTvWord;
        TextView mTvType;
        TextView mTvTime;
        ImageView mIvType;

        ExtListItemStyle mBorder;

        TextView mTvPosition;
        OriginView mOriginView;

        MediaHolder(@NonNull View itemView) {
            super(itemView);
            mBorder = itemView.findViewById(R.id.item_border);
            mIvIcon = itemView.findViewById(R.id.iv_cover);
            mIvEdit = itemView.findViewById(R.id.iv_edit);
            mTvWord = itemView.findViewById(R.id.tv_word);
            mTvType = itemView.findViewById(R.id.tv_type);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mIvType = itemView.findViewById(R.id.iv_type);
            mOriginView = itemView.findViewById(R.id.origin);
            mTvPosition = itemView.findViewById(R.id.tv_position);
        }
    }

    /**
     * Called with the clicked cell's border view, its position and its item, before the selection
     * moves to that cell.
     */
    public interface OnReplaceMediaListener {
        void onClick(View border, int position, ReplaceMedia media);
    }
}
