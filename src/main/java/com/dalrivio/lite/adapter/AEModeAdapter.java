/*
 * Shows AE templates in a paged list. Each item shows a cover sized to the template and a name,
 * and a footer row shows the loading status held in the base page adapter. Each item view keeps
 * one click listener as its tag, and binding points that listener at the current position. A click
 * records the position as lastCheck and reports the position and the template.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * AE模板列表(瀑布流)：封面与名称，点击回调模板
 */
public class AEModeAdapter extends BasePageAdapter<AETemplateInfo> {
    private LayoutInflater mLayoutInflater;

    public AEModeAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the list object the adapter itself uses, so changes through it affect the adapter.
     */
    public List<AETemplateInfo> getList() {
        return mList;
    }

    /**
     * Returns null when position is at or past the end of the list.
     */
    public AETemplateInfo getItem(int position) {
        if (mList.size() > position)
            return mList.get(position);
        else return null;
    }

    /**
     * 界面销毁时释放列表
     */
    public void recycle() {
        // Replaces the list rather than clearing it, so a list obtained earlier from getList keeps
        // its items. With the listener dropped, later clicks are not reported.
        mList = new ArrayList<>();
        mOnItemClickListener = null;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer rows use the base adapter's holder; only template rows get a click listener.
        if (viewType == TYPE_FOOTER) {
            return createFootHolder(parent);
        }
        View view = mLayoutInflater.inflate(R.layout.veliteuisdk_item_ae_mode_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
            // getItem returns null for a position past the list, and such a view is left unbound.
            AETemplateInfo info = getItem(position);
            if (info != null) {
                ViewHolder viewHolder = (ViewHolder) holder;
                GlideUtils.setCover(viewHolder.mImageView, info.getIconPath(),
                        false, info.getCoverWidth(), info.getCoverHeight(), 2);
                viewHolder.mTvName.setText(info.getName());
            }
        } else if (holder instanceof FootHolder) {
            updateFooter((FootHolder) holder, mLoadingStatue);
        }
    }

    static class ViewHolder extends ItemHolder {
        ImageView mImageView;
        TextView mTvName;

        ViewHolder(View view) {
            super(view);
            mImageView = Utils.$(view, R.id.ivItemImage);
            mTvName = Utils.$(view, R.id.tvItemName);
        }
    }

    class ViewClickListener extends BaseRVAdapter.BaseItemClickListener {

        @Override
        public void onClick(View v) {
            // Records the choice without refreshing rows; the listener receives the template,
            // which is null if the position is past the list.
            lastCheck = position;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, getItem(position));
            }
        }
    }
}
