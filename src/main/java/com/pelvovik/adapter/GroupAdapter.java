/*
 * Lists groups as rows, each with a title, a narrator switch and a horizontal strip of fragment
 * covers that gets a new nested adapter on every bind. In write mode the title is the character or
 * narrator label plus the 1-based row number, the switch flips the group's isNarrator flag, and
 * tapping a cover makes it the group's only default fragment. Otherwise the switch is hidden and
 * the title comes from groupId. Each row sums its strip's scroll deltas, saves the total in
 * mScrollXMap when it detaches, and the first scroll callback after the next bind replays it.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.template.group.GroupFragment;
import com.pelvovik.model.template.group.GroupInfo;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.ui.SwitchButton;
import com.pelvovik.utils.glide.GlideUtils;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

public class GroupAdapter extends BaseRVAdapter<GroupAdapter.GroupHolder> {
    private final Context mContext;

    private final ArrayList<GroupInfo> mGroupInfoList = new ArrayList<>();

    /**
     * The scroll offset of each group's strip, stored when its row detaches and restored when it
     * shows again.
     */
    private final Map<GroupInfo, Integer> mScrollXMap = new IdentityHashMap<>();

    /**
     * When true, rows show the narrator switch, titles use the character/narrator label with a row
     * number, and cover taps change the default fragment. When false, the switch is hidden and
     * covers ignore taps.
     */
    private final boolean mWriteGroup;

    public GroupAdapter(Context mContext, boolean writeGroup) {
        this.mContext = mContext;
        this.mWriteGroup = writeGroup;
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_info, parent, false);
        // Each row gets its own listener, kept as the view's tag, which passes its position field
        // to the inherited setChecked.
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {
                setChecked(position);
            }
        };
        layout.setOnClickListener(listener);
        layout.setTag(listener);
        return new GroupHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        holder.refreshData(mGroupInfoList.get(position), position);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull GroupHolder holder) {
        holder.saveStateWhenDestroy();
    }

    @Override
    public int getItemCount() {
        return mGroupInfoList.size();
    }

    class GroupHolder extends RecyclerView.ViewHolder {
        private final SwitchButton mSwNarrator;
        private final TextView mTvGroup;
        private final RecyclerView mRvMedia;
        private final View mBorder;

        /**
         * Holds the bound group's fragments. The list is refilled on each bind, but its elements
         * are the group's own objects, so default-fragment changes land on the GroupInfo.
         */
        private final ArrayList<GroupFragment> dataList = new ArrayList<>();

        /**
         * Sum of the horizontal deltas seen since the last detach, including the restoring
         * scrollBy, so it follows the strip's offset in pixels.
         */
        private int scrollX;
        private boolean isLoadLastState = false;
        private GroupInfo mGroupInfo;

        public GroupHolder(View layout) {
            super(layout);
            this.mSwNarrator = layout.findViewById(R.id.sw_narrator);
            this.mTvGroup = layout.findViewById(R.id.tv_group);
            this.mRvMedia = layout.findViewById(R.id.rv_media);
            this.mBorder = layout.findViewById(R.id.border);

            mRvMedia.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // The first callback after a detach replays the saved offset. The flag is set
                    // before scrollBy because scrollBy reports its own onScrolled back here. With
                    // a saved 120 the strip moves once, and the nested call adds the moved
                    // distance to scrollX.
                    if (!isLoadLastState) {
                        isLoadLastState = true;
                        Integer savedX = mScrollXMap.get(mGroupInfo);
                        mRvMedia.scrollBy(savedX != null ? savedX : 0, 0);
                    }

                    scrollX += dx;
                }
            });
            // The switch is set up once per holder. Outside write mode it stays hidden for the
            // holder's whole life, because mWriteGroup never changes.
            mSwNarrator.toggle(true);
            mSwNarrator.setShadowEffect(false);
            mSwNarrator.setEnableEffect(true);
            if (!mWriteGroup) {
                mSwNarrator.setVisibility(View.GONE);
            }
        }

        public void refreshData(GroupInfo groupInfo, int position) {
            mGroupInfo = groupInfo;
            String groupTitle;
            if (mWriteGroup) {
                // isNarrator 0 means character and a checked switch, and any other value means
                // narrator. For row index 2 with isNarrator 0, the title is the character string
                // followed by 3.
                groupTitle = mContext.getString(groupInfo.isNarrator == 0 ? R.string.character : R.string.narrator);
                mSwNarrator.setChecked(groupInfo.isNarrator == 0);
                // The listener is replaced on each bind and captures this bind's group and
                // position. Unchecking stores 1, checking stores 0, and the title is rebuilt the
                // same way.
                mSwNarrator.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    groupInfo.setIsNarrator(!isChecked ? 1 : 0);
                    String title = mContext.getString(groupInfo.isNarrator == 0 ? R.string.character : R.string.narrator) + (position + 1);
                    mTvGroup.setText(title);
                });
                groupTitle += (position + 1);
            } else {
                if (groupInfo.groupId <= 0) {
                    groupTitle = mContext.getString(R.string.group_none);
                } else {
                    groupTitle = mContext.getString(R.string.group_num, groupInfo.groupId);
                }
            }
            mTvGroup.setText(groupTitle);
            dataList.clear();
            dataList.addAll(groupInfo.fragmentList);

            mRvMedia.setLayoutManager(new WrapContentLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            mRvMedia.setAdapter(new HorizontalAdapter(Glide.with(mContext)));
            // Only the last row hides its divider: with three groups, rows 0 and 1 show it and row
            // 2 does not.
            mBorder.setVisibility(position >= mGroupInfoList.size() - 1 ? View.GONE : View.VISIBLE);
        }

        /**
         * Runs on detach; scrollX is stored under this GroupInfo's identity before the counter and
         * the restore flag are reset for the next bind.
         */
        public void saveStateWhenDestroy() {
            mScrollXMap.put(mGroupInfo, scrollX);
            isLoadLastState = false;
            scrollX = 0;
        }

        class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.GroupFragmentHolder> {
            private final int ROUNDED_CORNER;
            private final int size;

            private RequestManager mRequestManager;

            public HorizontalAdapter(RequestManager mRequestManager) {
                this.mRequestManager = mRequestManager;
                this.ROUNDED_CORNER = CoreUtils.dip2px(mContext, 3);
                this.size = CoreUtils.dip2px(mContext, 48);
            }

            @NonNull
            @Override
            public GroupFragmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View layout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_group_info_2, parent, false);
                return new GroupFragmentHolder(layout);
            }

            @Override
            public void onBindViewHolder(@NonNull GroupFragmentHolder holder, int position) {
                GroupFragment fragment = dataList.get(position);
                GlideUtils.setCover(mRequestManager, holder.mIvIcon, fragment.coverPath, false,
                        size, size, ROUNDED_CORNER);
                // The highlighted border appears only in write mode, and only on the group's
                // default fragment. In read mode every border is hidden.
                holder.mBorder.setSelected(mWriteGroup && fragment.isDefaultFragment);
                holder.mBorder.setVisibility(mWriteGroup && fragment.isDefaultFragment ? View.VISIBLE : View.GONE);
                if (mWriteGroup) {
                    // Tapping a cover makes it the sole default. With three fragments, tapping
                    // index 1 sets 1 true and 0 and 2 false, and the redraw moves the border
                    // there.
                    holder.itemView.setOnClickListener(v -> {
                        for (int i = 0; i < dataList.size(); i++) {
                            dataList.get(i).setDefaultFragment(position == i);
                            notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public int getItemCount() {
                return dataList.size();
            }

            private class GroupFragmentHolder extends RecyclerView.ViewHolder {
                private final ImageView mIvIcon;
                private final ExtListItemStyle mBorder;

                public GroupFragmentHolder(View layout) {
                    super(layout);
                    this.mIvIcon = layout.findViewById(R.id.icon);
                    this.mBorder = layout.findViewById(R.id.item_border);
                    mBorder.setBackColor(ContextCompat.getColor(mContext, R.color.transparent_black));
                }
            }
        }
    }

    /**
     * Replaces all groups and redraws. Saved offsets stay keyed by the old objects, so new
     * GroupInfo objects start at 0.
     */
    public void addAll(ArrayList<GroupInfo> groupInfoList) {
        this.mGroupInfoList.clear();
        this.mGroupInfoList.addAll(groupInfoList);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so callers see the switch and default-fragment
     * edits made through the rows.
     */
    public ArrayList<GroupInfo> getGroupList() {
        return mGroupInfoList;
    }

}
