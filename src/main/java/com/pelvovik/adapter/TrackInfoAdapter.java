/*
 * Lists template tracks as title rows and media rows from one flat ReplaceMedia list, where the
 * type TypeTitle marks a header. Outside group mode, taps on a media row's limit label or group
 * label go to TrackInfoListener. In group mode those labels do nothing, and tapping a media row
 * toggles it in mSelected. groupSure checks that the selection shares one media type and gives it
 * the next free group number, and cancelGroup resets a group's members to 0, meaning no group.
 * Group numbers and locking types are written onto the ReplaceMedia objects themselves.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.model.template.LockingType;
import com.pelvovik.model.template.ReplaceMedia;
import com.pelvovik.model.template.ReplaceType;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 模板制作的轨道信息：标题行和素材行 (封面、时长、替换限制、所在组)；
 * 分组状态下点击素材选中，确定后选中的素材成为新的一组
 */
public class TrackInfoAdapter extends BaseRVAdapter<TrackInfoAdapter.TrackInfoHolder> {

    private final Context mContext;
    /**
     * 是否写入分组
     */
    private final boolean mWriteGroup;
    private final RequestManager mRequestManager;
    private final ArrayList<ReplaceMedia> mList = new ArrayList<>();
    /**
     * 分组状态下选中的素材
     */
    private final ArrayList<ReplaceMedia> mSelected = new ArrayList<>();
    /**
     * While true, media rows act as selection toggles and the limit and group labels ignore
     * clicks.
     */
    private boolean mIsGroup = false;
    private TrackInfoListener mListener;

    public TrackInfoAdapter(Context context, boolean writeGroup, RequestManager requestManager) {
        mContext = context;
        mWriteGroup = writeGroup;
        mRequestManager = requestManager;
    }

    public void setListener(TrackInfoListener listener) {
        mListener = listener;
    }

    public void addStyles(List<ReplaceMedia> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        // The selection holds item objects, so it is cleared along with the old data.
        mSelected.clear();
        notifyDataSetChanged();
    }

    /**
     * 名称为 name 的标题行，-1 为没有
     */
    public int getPosition(String name) {
        for (int i = 0; i < mList.size(); i++) {
            ReplaceMedia media = mList.get(i);
            // Only title rows can match, and a null name never matches.
            if (media.getMediaType() == ReplaceType.TypeTitle && name != null && name.equals(media.getName())) {
                return i;
            }
        }
        return -1;
    }

    public boolean isGroup() {
        return mIsGroup;
    }

    /**
     * 进入或退出分组状态 (清除选中)
     */
    public void setGroup(boolean group) {
        mIsGroup = group;
        mSelected.clear();
        notifyDataSetChanged();
    }

    /**
     * 分组是否可以确定：至少选了一个素材
     */
    public boolean isGroupReasonable() {
        return !mSelected.isEmpty();
    }

    /**
     * 确定分组：选中的素材须为同一类型，成为新的一组
     *
     * @return 是否可以退出分组状态
     */
    public boolean groupSure() {
        // An empty selection counts as done, so group mode can be left without creating a group.
        if (mSelected.isEmpty()) {
            return true;
        }
        // Every selected item must share the first item's type. For example, two videos and one
        // image fail with a toast, and the selection is kept.
        ReplaceType type = mSelected.get(0).getMediaType();
        for (ReplaceMedia media : mSelected) {
            if (media.getMediaType() != type) {
                Toast.makeText(mContext, R.string.group_prompt_2, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // The new id is one more than the highest id in the whole list, so ids 0, 2 and 1 give 3,
        // and a list with no groups gives 1. An id freed by cancelGroup comes back only if it was
        // the highest.
        int group = 0;
        for (ReplaceMedia media : mList) {
            group = Math.max(group, media.getGroup());
        }
        group++;
        for (ReplaceMedia media : mSelected) {
            // Items that were already in a group move to the new one, which can leave their old
            // group with fewer members or none.
            media.setGroup(group);
        }
        mSelected.clear();
        notifyDataSetChanged();
        return true;
    }

    /**
     * 解散一组
     */
    public void cancelGroup(int groupId) {
        // 0 is the no-group value, shown with group_none and ignored by the group label's click.
        for (ReplaceMedia media : mList) {
            if (media.getGroup() == groupId) {
                media.setGroup(0);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置第 position 项可替换的类型
     */
    public void setLimitType(LockingType lockingType, int position) {
        // Positions out of range are ignored, and only the changed row is redrawn.
        if (position >= 0 && position < mList.size()) {
            mList.get(position).setLockingType(lockingType);
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public TrackInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TrackInfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_track_info, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TrackInfoHolder holder, int position) {
        ReplaceMedia media = mList.get(position);
        boolean isTitle = media.getMediaType() == ReplaceType.TypeTitle;
        holder.mTvTitle.setVisibility(isTitle ? View.VISIBLE : View.GONE);
        holder.mFlMedia.setVisibility(isTitle ? View.GONE : View.VISIBLE);
        holder.mTvLimit.setVisibility(isTitle ? View.GONE : View.VISIBLE);
        holder.mTvGroup.setVisibility(isTitle || !mWriteGroup ? View.GONE : View.VISIBLE);
        // Cleared first because title rows return early, and a recycled holder may still carry a
        // media row's listener.
        holder.itemView.setOnClickListener(null);
        if (isTitle) {
            holder.mTvTitle.setText(media.getName());
            return;
        }
        GlideUtils.setCover(mRequestManager, holder.mIvCover, media.getCover());
        // 时长小于 0 为不限 (如片尾)
        holder.mTvDuration.setText(media.getDuration() < 0 ? "" : String.format(Locale.getDefault(), "%.1fs", media.getDuration() / 1000f));
        holder.mTvLimit.setText(getLimitText(media.getLockingType()));
        holder.mTvLimit.setOnClickListener(v -> {
            if (mListener != null && !mIsGroup) {
                // The position is read at click time, while media is the item from this bind.
                mListener.onLimit(v, media, holder.getAdapterPosition());
            }
        });
        int group = media.getGroup();
        holder.mTvGroup.setText(group > 0 ? mContext.getString(R.string.group_num, String.valueOf(group)) : mContext.getString(R.string.group_none));
        holder.mTvGroup.setOnClickListener(v -> {
            // Reads the group at click time so a regroup after binding is seen; rows with no group
            // do not call back.
            if (mListener != null && !mIsGroup && media.getGroup() > 0) {
                mListener.onGroup(v, media.getGroup());
            }
        });
        // The border shows selection only in group mode, so setGroup(false) clears every border on
        // its full redraw.
        holder.mBorder.setSelected(mIsGroup && mSelected.contains(media));
        holder.itemView.setOnClickListener(v -> {
            // 分组状态下，锁定的素材不能分组
            if (mIsGroup && media.getLockingType() != LockingType.Locking) {
                // remove returns false when the item is absent, so a tap toggles: the first tap
                // adds the item and the second removes it.
                if (!mSelected.remove(media)) {
                    mSelected.add(media);
                }
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Any type other than the three locking values, including null, shows template_limit_none.
     */
    private String getLimitText(LockingType type) {
        if (type == LockingType.Locking) {
            return mContext.getString(R.string.track_locking);
        } else if (type == LockingType.LockingImage) {
            return mContext.getString(R.string.select_media_title_photo);
        } else if (type == LockingType.LockingVideo) {
            return mContext.getString(R.string.select_media_title_video);
        }
        return mContext.getString(R.string.template_limit_none);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class TrackInfoHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        View mFlMedia;
        ImageView mIvCover;
        ExtListItemStyle mBorder;
        TextView mTvDuration;
        TextView mTvLimit;
        TextView mTvGroup;

        TrackInfoHolder(View view) {
            super(view);
            mTvTitle = view.findViewById(R.id.tv_title);
            mFlMedia = view.findViewById(R.id.fl_media);
            mIvCover = view.findViewById(R.id.iv_cover);
            mBorder = view.findViewById(R.id.item_border);
            mTvDuration = view.findViewById(R.id.tv_duration);
            mTvLimit = view.findViewById(R.id.tv_limit);
            mTvGroup = view.findViewById(R.id.tv_group);
        }
    }

    /**
     * Both callbacks fire only outside group mode.
     */
    public interface TrackInfoListener {
        /**
         * 点击替换限制
         */
        void onLimit(View view, ReplaceMedia replaceMedia, int position);

        /**
         * 点击所在的组
         */
        void onGroup(View view, int groupId);
    }

}
