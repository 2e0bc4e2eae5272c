/*
 * Base for paged lists that end in one extra footer row showing the load-more state. Subclasses
 * keep their items in mList, and the item count is the list size plus one, so the last position is
 * always the footer. The footer state is a FootLoading value that updateFooter maps to spinner
 * visibility and a prompt string. setLoadingStatue refreshes just the footer with a REFRESH_FOOT
 * payload.
 */
package com.dalrivio.lite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BasePageAdapter<T> extends BaseRVAdapter<BasePageAdapter.ItemHolder> {
    FootLoading mLoadingStatue = FootLoading.LOADING;
    static final int TYPE_ITEM = 0;
    static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    // Payload sent with footer-only change notifications so a bind can update just the footer.
    static final int REFRESH_FOOT = 3;

    List<T> mList = new ArrayList<>();

    public void setLoadingStatue(FootLoading res) {
        mLoadingStatue = res;
        // The footer sits at position mList.size(), one past the last item.
        notifyItemChanged(mList.size(), REFRESH_FOOT);
    }

    public enum FootLoading {
        LOADING, LOADING_ING, LOADING_NO
    }

    static class ItemHolder  extends RecyclerView.ViewHolder {
        public ItemHolder(View v) {
            super(v);
        }
    }

    static class FootHolder extends ItemHolder {
        ProgressBar mLoading;
        TextView mTvPrompt;

        FootHolder(View v) {
            super(v);
            mTvPrompt = Utils.$(v, R.id.tv_prompt);
            mLoading = Utils.$(v, R.id.progress);
        }
    }

    void updateFooter(FootHolder holder, FootLoading load) {
        // LOADING and LOADING_ING both show the spinner and differ only in the prompt; LOADING_NO
        // hides the spinner.
        if (load == FootLoading.LOADING) {
            holder.mLoading.setVisibility(View.VISIBLE);
            holder.mTvPrompt.setText(R.string.up_load_more);
        } else if (load == FootLoading.LOADING_ING) {
            holder.mLoading.setVisibility(View.VISIBLE);
            holder.mTvPrompt.setText(R.string.loading); //已经在加载了
        } else if (load == FootLoading.LOADING_NO) {
            holder.mLoading.setVisibility(View.GONE);
            holder.mTvPrompt.setText(R.string.already_bottom);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one reserves the footer row, so an empty list still has one row.
        return mList.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. With 3 items the count is 4, so position 3 gives 3
        // + 1 >= 4 and is the footer, while positions 0 to 2 are items.
        if (1 + position >= getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public void setList(List<T> list, FootLoading loading) {
        mLoadingStatue = loading;
        // The given list is held by reference, so a later addList appends into the caller's list.
        this.mList = list;
        notifyDataSetChanged();
    }

    public void addList(List<T> list, FootLoading loading) {
        int start = mList.size();
        mList.addAll(list);
        // If items already existed, only the appended range is announced and the footer is
        // refreshed separately. If the list was empty, the status is set directly and the whole
        // list is refreshed.
        if (start > 0) {
            notifyItemRangeInserted(start, list.size());
            setLoadingStatue(loading);
        } else {
            mLoadingStatue = loading;
            notifyDataSetChanged();
        }
    }

    /**
     * 创建FootHolder
     */
    FootHolder createFootHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.velite_item_foot, parent, false);
        return new FootHolder(view);
    }
}
