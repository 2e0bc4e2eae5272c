/*
 * Binds OneFrgBean course entries into item_one_frg_jc cells. The cover is loaded from the server
 * base URL plus the relative cover path, and the name is shown in tv_des, the same way
 * FourFrgAdapter binds its course list.
 */
package com.dordeto.jianyi.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlera.edit.R;
import com.dordeto.jianyi.model.OneFrgBean;

import common.me.zjy.base.server.Router;
import common.me.zjy.base.util.glideUtil.GlideImgManager;

public class OneJCAdapter extends BaseQuickAdapter<OneFrgBean.ResultBean.CourseBean, BaseViewHolder> {
    private int type = 0;


    /**
     * Handed to the image loader in convert; it stays null unless the one-argument constructor is
     * used.
     */
    Context context;

    public OneJCAdapter() {
        super(R.layout.item_one_frg_jc);

    }

    public OneJCAdapter(Context context) {
        super(R.layout.item_one_frg_jc);
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, OneFrgBean.ResultBean.CourseBean item) {
        // The cover path is concatenated onto Router.BURL directly, so a path such as a/b.jpg
        // becomes BURL followed immediately by a/b.jpg.
        GlideImgManager.glideLoader(context, Router.BURL + item.getCover_img(),
                (ImageView) holder.getView(R.id.iv));
        holder.setText(R.id.tv_des, item.getName());
    }
}
