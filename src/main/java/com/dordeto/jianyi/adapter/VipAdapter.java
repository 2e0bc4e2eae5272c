/*
 * Shows VIP plan cards in which the whole card follows the item's choice flag: the background and
 * four text views are all checked or unchecked together. Each card shows the level title, the
 * price after a yuan sign, and a per-day price line.
 */
package com.dordeto.jianyi.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlera.edit.R;
import com.dordeto.jianyi.model.VipBean;

public class VipAdapter extends BaseQuickAdapter<VipBean.DataBean, BaseViewHolder> {
    private int type = 0;

    Context context;

    public VipAdapter() {
        super(R.layout.item_vip);

    }

    public VipAdapter(Context context) {
        super(R.layout.item_vip);
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The per-day line wraps the day price in fixed text, so a day price of 0.5 shows as 低至0.5元/天.
     */
    @Override
    protected void convert(BaseViewHolder holder, VipBean.DataBean item) {

        // All five views take the same flag, so the card switches as one unit; selecting a plan
        // means updating the items' choice flags and rebinding.
        holder.setChecked(R.id.cb_bac, item.isChoice());
        holder.setChecked(R.id.cb_title, item.isChoice());
        holder.setChecked(R.id.cb_jg, item.isChoice());
        holder.setChecked(R.id.cb_des, item.isChoice());
        holder.setChecked(R.id.cb_des2, item.isChoice());
        //标题
        holder.setText(R.id.cb_title,item.getLevel_title());
        //价格
        holder.setText(R.id.cb_jg,"¥"+item.getPrice());
        //低至
        holder.setText(R.id.cb_des2,"低至"+item.getDay_price()+"元/天");
    }
}
