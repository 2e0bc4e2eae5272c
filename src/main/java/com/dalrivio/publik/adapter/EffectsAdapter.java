/*
 * Lists effects sorted by start time and, for a given playback progress, shows only the rows whose
 * time span contains it, with the inherited lastCheck row drawn checked and its name enabled.
 * setProgress stores the progress and collects the active indices in mPosList. It redraws only
 * when that set differs from the previous one copied into mBackup, and it returns an index for the
 * caller. The selection changes through clicks, setCheck and setChecked, and each change redraws
 * the list; a click on the row that is already checked does nothing.
 */
package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.models.EffectInfo;
import com.dalrivio.publik.R;
import com.pelvovik.model.EffectsTag;
import com.dalrivio.publik.ui.CheckSimpleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EffectsAdapter extends BaseRVAdapter<EffectsAdapter.EffectsViewHolder> {

    private ArrayList<EffectInfo> mEffectInfos = new ArrayList<>();

    @Override
    public EffectsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.
                vepub_item_sound_layout, parent, false);
        ViewClickListener onClickListener = new ViewClickListener();
        v.setOnClickListener(onClickListener);
        v.setTag(onClickListener);
        return new EffectsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(EffectsViewHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        EffectInfo item = mEffectInfos.get(position);
        // Every row's image gets the same color resource. The name comes from the EffectsTag when
        // a tag is set and from the effect type otherwise.
        holder.mImageView.setImageResource(R.color.colorPrimaryDark);
        if (item.getTag() == null) {
            holder.mTvItemName.setText(item.getEffectType().toString());
        } else {
            holder.mTvItemName.setText(((EffectsTag) item.getTag()).getName());
        }
        holder.mTvItemName.setEnabled(position == lastCheck);
        holder.mImageView.setChecked(position == lastCheck);
        // Both ends are inclusive here, so a row stays visible when the progress equals its end
        // time.
        if (item.getStartTime() <= mProgress && item.getEndTime() >= mProgress) {
            holder.mImageView.setBelong(true);
            holder.mTvItemName.setVisibility(View.VISIBLE);
            holder.mImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mImageView.setBelong(false);
            holder.mTvItemName.setVisibility(View.GONE);
            holder.mImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mEffectInfos.size();
    }

    /**
     * Counts the effects whose span holds progress/1000, with both ends inclusive. For example,
     * progress 2500 gives 2.5, which matches spans 2.0–3.0 and 2.5–4.0 for a count of 2. No state
     * is changed.
     */
    public int getProgresItem(int progress) {
        int result = 0;
        for (int i = 0; i < mEffectInfos.size(); i++) {
            float pro = progress / 1000f;
            if (pro >= mEffectInfos.get(i).getStartTime() && pro <= mEffectInfos.get(i).getEndTime()) {
                result++;
            }
        }
        return result;
    }

    private float mProgress;
    private List<Integer> mPosList = new ArrayList<>();
    protected List<Integer> mBackup = new ArrayList<>();

    public int setProgress(int progress) {
        mProgress = progress / 1000f;
        // The previous active set is copied into mBackup before mPosList is rebuilt, so isSame can
        // compare the old set with the new one.
        mBackup.clear();
        int size = mPosList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mBackup.add(mPosList.get(i));
            }
            mPosList.clear();
        }
        int countPost = 0;
        int pos = 0;
        int left = 0;
        for (int i = 0; i < mEffectInfos.size(); i++) {
            EffectInfo item = mEffectInfos.get(i);
            // The end time is exclusive here, unlike in onBindViewHolder. The variable left ends
            // at the highest index whose span finished before the progress.
            if (item.getStartTime() <= mProgress && mProgress < item.getEndTime()) {
                mPosList.add(i);
                countPost++;
                pos += i;
            } else if (item.getEndTime() < progress / 1000f) {
                left = i;
            }
        }

        // Redrawing only when the active set changed means repeated progress updates inside the
        // same effects cause no rebind.
        if (!isSame()) {
            notifyDataSetChanged();
        }
        // Returns the integer mean of the active indices, so active indices 1 and 4 give 5/2 = 2.
        // With none active it returns the last index that has already ended, or 0 if there is
        // none.
        if (countPost > 0) return pos / countPost;
        else return left;
    }

    /**
     * This is an order-insensitive comparison: the sizes must be equal and every old index must
     * appear in the new list. Indices are unique, so these two checks are enough.
     */
    private boolean isSame() {
        if (mBackup.size() != mPosList.size()) return false;
        for (int i = 0; i < mBackup.size(); i++) {
            if (!contains(mPosList, mBackup.get(i))) {
                return false;
            }
        }
        return true;
    }

    private boolean contains(List<Integer> list, int val) {
        return list.contains(val);
    }

    public EffectInfo getItem(int position) {
        // Out-of-range positions, including -1, return null instead of throwing.
        return 0 <= position && position < getItemCount() ? mEffectInfos.get(position) : null;
    }

    public void addAll(ArrayList<EffectInfo> mv, int pos) {
        mEffectInfos.clear();
        mBackup.clear();
        if (mv != null && mv.size() > 0) {
            // Sorts the caller's list in place. Start times are scaled by 1000 and truncated to
            // int, so 1.5 against 0.2 gives 1300, and starts closer together than 0.001 compare as
            // equal.
            Collections.sort(mv, new Comparator<EffectInfo>() {
                @Override
                public int compare(EffectInfo o1, EffectInfo o2) {
                    return (int) ((o1.getStartTime() - o2.getStartTime()) * 1000);
                }
            });
            mEffectInfos.addAll(mv);
        }
        // The pos value becomes the selection without any range check against the new list.
        lastCheck = pos;
        notifyDataSetChanged();
    }

    public List<EffectInfo> getEffectList() {
        return mEffectInfos;
    }

    public void setCheck(int check) {
        lastCheck = check;
        notifyDataSetChanged();
    }

    /**
     * Unlike getItem(int), this method has no range check, so lastCheck must index an existing
     * item.
     */
    public EffectInfo getItem() {
        return mEffectInfos.get(lastCheck);
    }

    public void setChecked(EffectInfo data) {
        int len = getItemCount();
        int i;
        for (i = 0; i < len; i++) {
            // Matches by identity, not equals, so only the same instance held in the list is
            // found.
            if (getItem(i) == data)
                break;
        }
        // Not found clears the selection
        if (i >= len)
            i = -1;
        if (lastCheck != i)
            setCheck(i);
    }

    class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // Only a change of selection redraws the list and notifies the listener, which
            // receives the EffectInfo itself.
            if (lastCheck != position) {
                lastCheck = position;
                notifyDataSetChanged();

                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position, getItem(position));
            }
        }
    }

    class EffectsViewHolder extends RecyclerView.ViewHolder {
        CheckSimpleView mImageView;
        ExtTextView mTvItemName;

        public EffectsViewHolder(View itemView) {
            super(itemView);

            mTvItemName = (ExtTextView) itemView.findViewById(R.id.tv_item_name);
            mImageView = (CheckSimpleView) itemView.findViewById(R.id.ivItemImage);
            mImageView.setIsDrawDots(true);
        }
    }
}
