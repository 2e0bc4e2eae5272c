/*
 * Renders coupon cards for one coupon state, chosen by a string type that is set for the whole
 * adapter, not per item. convert maps that label to a code. For an unclaimed coupon it shows a
 * claim button; for a used or expired one it shows a stamp image. It then fills in the price,
 * name, minimum-spend text, coupon code and last-use time. Clicks on the claim button reach the
 * adapter's child-click listener.
 */
package com.dordeto.jianyi.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlera.edit.R;
import com.dordeto.jianyi.model.YHQBean;

import common.me.zjy.base.util.TimeDateUtils;
import common.me.zjy.base.util.glideUtil.GlideImgManager;

public class YhqFrgAdapter extends BaseQuickAdapter<YHQBean.DataBean, BaseViewHolder> {
    /**
     * The empty default maps to -1 in convert, which shows neither button nor stamp; setType must
     * be given one of the four state labels for either to appear.
     */
    private String type = "";

    /**
     * Used only to load the stamp images, so the used and expired states need the one-argument
     * constructor.
     */
    Context context;

    public YhqFrgAdapter() {
        super(R.layout.item_yhq_frg);

    }

    public YhqFrgAdapter(Context context) {
        super(R.layout.item_yhq_frg);
        this.context = context;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, YHQBean.DataBean item) {

        // Both images are hidden first, so a recycled holder never keeps a button or stamp from an
        // earlier bind; the switch below turns on only what the current state needs.
        baseViewHolder.setVisible(R.id.iv_ygq, false);
        baseViewHolder.setVisible(R.id.iv_lq, false);
        //type 0未领取，1已经领取，2已使用，3已到期
        int type = 0;
        // The labels are matched exactly, so any other string gives -1. A null type throws,
        // because a switch on a String calls hashCode.
        switch (this.type) {
            case "未领取":
                type = 0;
                break;
            case "未使用":
                type = 1;
                break;
            case "已使用":
                type = 2;
                break;
            case "已过期":
                type = 3;
                break;
            default:
                type = -1;
                break;
        }

        switch (type) {
            case 0:
                // Only unclaimed coupons register the claim button for child clicks.
                baseViewHolder.addOnClickListener(R.id.iv_lq);
                baseViewHolder.setVisible(R.id.iv_lq, true);
                break;
            // The 未使用 state shows neither image, only the card text.
            case 1:
                break;
            case 2:
                //已使用
                baseViewHolder.setVisible(R.id.iv_ygq, true);
                // iv_ygq shows the used stamp here and the expired stamp in case 3; only the
                // drawable differs.
                GlideImgManager.glideLoader(context, R.mipmap.ysy, (ImageView) baseViewHolder.getView(R.id.iv_ygq));
                break;
            case 3:
                //已过期
                baseViewHolder.setVisible(R.id.iv_ygq, true);
                GlideImgManager.glideLoader(context, R.mipmap.ygq, (ImageView) baseViewHolder.getView(R.id.iv_ygq));
                break;
        }
        //金额
        baseViewHolder.setText(R.id.tv_jine, item.getPrice() + "");
        //描述
        baseViewHolder.setText(R.id.tv_des, item.getName());
        //条件
        baseViewHolder.setText(R.id.tv_type, "满" + item.getMin() + "减");
        //券码
        baseViewHolder.setText(R.id.tv_name, "券码：" + item.getCode());
        //使用时间
        try {
            // lasttime is read as seconds and multiplied by 1000, so 1700000000 becomes
            // 1700000000000. A non-numeric value lands in the empty catch, and tv_yxq keeps the
            // text from the layout or from a previous row.
            baseViewHolder.setText(R.id.tv_yxq, "使用时间：" + TimeDateUtils.formatDate(Long.valueOf(item.getLasttime()) * 1000));
        } catch (Exception e) {

        }
    }
}
