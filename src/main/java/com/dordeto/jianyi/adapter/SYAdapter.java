/*
 * Lists balance records. Each row shows the record's intro text and its formatted creation time.
 * It also shows the quantity with a sign and colour taken from the flag: flag "1" is an increase
 * with + in red, and flag "2" is a decrease with - in my_blue.
 */
package com.dordeto.jianyi.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlera.edit.R;
import com.dordeto.jianyi.model.TXBean;

import common.me.zjy.base.util.TimeDateUtils;

public class SYAdapter extends BaseQuickAdapter<TXBean.ResultBean, BaseViewHolder> {
 /**
  * Colours are resolved through this context, so rows with flag "1" or "2" need an adapter built
  * with the one-argument constructor.
  */
 Context context=null;
    public SYAdapter() {

        super(R.layout.item_f_sy, null);
    }

    public SYAdapter(Context context) {
        super(R.layout.item_f_sy, null);
        this.context = context;
    }

    /**
     * createtime is parsed with Long.valueOf and passed unchanged to formatDatess, unlike
     * TDAdapter, which multiplies by 1000. A non-numeric value throws here, because nothing
     * catches it.
     */
    @Override
    protected void convert(BaseViewHolder helper, TXBean.ResultBean item) {
        //标题
        helper.setText(R.id.tv_des, item.getIntro());
        //时间
        helper.setText(R.id.tv_time, TimeDateUtils.formatDatess(Long.valueOf(item.getCreatetime())));
        //1 钱币增加
        switch (item.getFlag()){
            // Only flags "1" and "2" touch tv_mo; for any other flag, tv_mo keeps its text and
            // colour from the layout or from the row's previous binding.
            case "1":
                //金额
                helper.setText(R.id.tv_mo, "+" + item.getQuantity());
                // A quantity of 20 with flag "1" shows "+20" in red; with flag "2" it shows "-20"
                // in my_blue.
                helper.setTextColor(R.id.tv_mo, context.getResources().getColor(R.color.red));
                break;
            case "2":
                //金额
                helper.setText(R.id.tv_mo, "-" + item.getQuantity());
                helper.setTextColor(R.id.tv_mo, context.getResources().getColor(R.color.my_blue));
                break;
        }
    }

}
