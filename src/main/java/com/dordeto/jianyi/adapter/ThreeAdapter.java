/*
 * Binds OldListBean entries into item_three_frg rows. Each row shows a name and a time text and
 * has three clickable children, iv_head, tv_ck and tv_hf, whose clicks go to the adapter's
 * child-click listener. A divider and two equipment-type labels are shown or removed per row
 * through setGone.
 */
package com.dordeto.jianyi.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlera.edit.R;
import com.dordeto.jianyi.model.OldListBean;

public class ThreeAdapter extends BaseQuickAdapter<OldListBean.DataBean, BaseViewHolder> {
    private int type = 0;

    Context context;

    public ThreeAdapter() {
        super(R.layout.item_three_frg);

    }

    public ThreeAdapter(Context context) {
        super(R.layout.item_three_frg);
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OldListBean.DataBean item) {
        // Registering the id here routes taps on that view to the child-click listener rather than
        // the row-click listener.
        baseViewHolder.addOnClickListener(R.id.iv_head);
        // setGone shows the view when its flag is true and sets it GONE otherwise, so v_line shows
        // on every row except the last. With 3 items, only position 2 loses it.
        baseViewHolder.setGone(R.id.v_line, baseViewHolder.getAdapterPosition() != getData().size() - 1);
        baseViewHolder.addOnClickListener(R.id.tv_ck);
        baseViewHolder.addOnClickListener(R.id.tv_hf);
        baseViewHolder.setText(R.id.tv_typ, item.getName());
        baseViewHolder.setText(R.id.tv_des, item.getTime());
        // Equipment type "3" shows only the dh label and type "1" only the wx label. Any other
        // value, null included, hides both, since TextUtils.equals handles null.
        baseViewHolder.setGone(R.id.tv_wcstu_equipment_type_dh, TextUtils.equals(item.getWcstu_equipment_type(), "3"));
        baseViewHolder.setGone(R.id.tv_wcstu_equipment_type_wx, TextUtils.equals(item.getWcstu_equipment_type(), "1"));

    }
}
