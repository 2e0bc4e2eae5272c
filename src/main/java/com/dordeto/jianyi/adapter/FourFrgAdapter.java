/*
 * Binds course items into grid cells. Each cell loads a cover image from the server base URL plus
 * the item's cover path and shows the name in tv_des. RYGLFragment creates it with a context and
 * fills it with the list from its course request.
 */
package com.dordeto.jianyi.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlera.edit.R;
import com.dordeto.jianyi.model.JCBean;

import common.me.zjy.base.server.Router;
import common.me.zjy.base.util.glideUtil.GlideImgManager;

public class FourFrgAdapter extends BaseQuickAdapter<JCBean.ResultBean.ListBean, BaseViewHolder> {
    private int type = 0;


    /**
     * Passed to the image loader in convert; it stays null when the no-argument constructor is
     * used.
     */
    Context context;

    public FourFrgAdapter() {
        super(R.layout.item_four_frg);

    }

    public FourFrgAdapter(Context context) {
        super(R.layout.item_four_frg);
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, JCBean.ResultBean.ListBean item) {
        // getCover_img is appended to Router.BURL with no separator, so the path must carry any
        // joining character that the base needs.
        GlideImgManager.glideLoader(context, Router.BURL + item.getCover_img(),
                (ImageView) holder.getView(R.id.iv));
        holder.setText(R.id.tv_des, item.getName());
    }
}
