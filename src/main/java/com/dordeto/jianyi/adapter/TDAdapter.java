/*
 * Lists invitation records. Each row shows the invitee's avatar from the server base URL and
 * either the nickname or, when that is empty, the phone number. It also shows the paid total after
 * a yuan sign and the creation time. The v_line divider is hidden only on the first row.
 */
package com.dordeto.jianyi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlera.edit.R;
import com.dordeto.jianyi.model.LJYQBean;

import common.me.zjy.base.server.Router;
import common.me.zjy.base.util.TimeDateUtils;
import common.me.zjy.base.util.glideUtil.GlideImgManager;

public class TDAdapter extends BaseQuickAdapter<LJYQBean.ResultBean, BaseViewHolder> {
    /**
     * Passed to the avatar loader; it stays null when the no-argument constructor is used.
     */
    Context context = null;
    int type=0;
    public TDAdapter() {

        super(R.layout.item_f_td, null);
    }

    public TDAdapter(Context context) {
        super(R.layout.item_f_td, null);
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    @Override
    protected void convert(BaseViewHolder helper, LJYQBean.ResultBean item) {
        // Only position 0 hides v_line. Visibility is set on every bind, so recycled rows take the
        // right state.
        helper.setVisible(R.id.v_line, (helper.getPosition() != 0));
        // The avatar path is joined to Router.BURL with no separator, like the course cover paths.
        String url = Router.BURL + item.getHeadimgurl();
        GlideImgManager.glideLoaderHeader(context, url, (ImageView) helper.getView(R.id.iv_icon));
        //昵称
        helper.setText(R.id.tv_name, TextUtils.isEmpty(item.getNickname()) ? item.getTel() : item.getNickname());
        //金额
        helper.setText(R.id.tv_js, "￥" + item.getPay_total());
        //时间
        try{
            // createtime is read as seconds and multiplied by 1000 for milliseconds, so 1600000000
            // becomes 1600000000000. A missing or non-numeric value throws inside the try, and
            // tv_time keeps its earlier text.
            helper.setText(R.id.tv_time, TimeDateUtils.formatDate(Long.valueOf(item.getCreatetime()) * 1000));
        }catch (Exception e)
        {

        }


    }
}
