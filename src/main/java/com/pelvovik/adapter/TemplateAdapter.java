/*
 * Paged template list built on BasePageAdapter, where each row shows the cover and name of a
 * TemplateShowInfo and a TYPE_FOOTER row shows the loading state. Both onCreateViewHolder and
 * onBindViewHolder handle the footer before touching mList, so normal row positions index mList
 * directly. Clicks report the adapter position and the item that was bound to the row.
 */
package com.pelvovik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.model.template.TemplateShowInfo;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.List;

/**
 * 模板列表：封面与名称，末尾为加载更多
 */
public class TemplateAdapter extends BasePageAdapter<TemplateShowInfo> {

    private final RequestManager mRequestManager;

    public TemplateAdapter(RequestManager requestManager) {
        mRequestManager = requestManager;
    }

    public List<TemplateShowInfo> getList() {
        // Returns the inherited backing list itself, so edits made through it reach the adapter
        // without any notify call.
        return mList;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return createFootHolder(parent);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template, parent, false);
        return new TemplateHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        if (holder instanceof FootHolder) {
            // The footer shows the current loading state and takes no data from mList.
            updateFooter((FootHolder) holder, mLoadingStatue);
            return;
        }
        TemplateHolder templateHolder = (TemplateHolder) holder;
        TemplateShowInfo info = mList.get(position);
        templateHolder.mTvName.setText(info.getName());
        GlideUtils.setCover(mRequestManager, templateHolder.mIvCover, info.getCover());
        // A new listener is set on every bind. It keeps the info from this bind but reads the
        // position when clicked.
        templateHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder.getAdapterPosition(), info);
            }
        });
    }

    static class TemplateHolder extends ItemHolder {
        ImageView mIvCover;
        TextView mTvName;

        TemplateHolder(View v) {
            super(v);
            mIvCover = Utils.$(v, R.id.ivCover);
            mTvName = Utils.$(v, R.id.tvName);
        }
    }
}
