/*
 * Lists AE templates, loading each icon as WebP through GlideImgManager into iv_headt and showing
 * the template name beside it. When a row is recycled, its Glide request is cleared. This keeps an
 * old template's image from loading into a reused row.
 */
package com.dordeto.jianyi.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dorlera.edit.R;

import common.me.zjy.base.util.glideUtil.GlideImgManager;

public class OneAdapter extends BaseQuickAdapter<AETemplateInfo, BaseViewHolder> {
    private int type = 0;

    /**
     * Both convert and onViewRecycled pass this context to Glide, so instances need the
     * one-argument constructor.
     */
    Context context;

    public OneAdapter() {
        super(R.layout.item_one_frg);

    }

    public OneAdapter(Context context) {
        super(R.layout.item_one_frg);
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, AETemplateInfo item) {
        // getIconPath is used as given, without the Router.BURL prefix that the course adapters
        // add.
        GlideImgManager.glideLoaderwebp(context, item.getIconPath(), (ImageView) holder.getView(R.id.iv_headt));
        holder.setText(R.id.tv_name, item.getName());
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing here cancels any load still running for this ImageView before the holder is
        // reused.
        Glide.with(context).clear(((ImageView) holder.getView(R.id.iv_headt)));
    }
}
