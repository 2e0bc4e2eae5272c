/*
 * Binds community entries into the same item_area row as the area list: the entry's name is shown,
 * and the divider line is hidden only on the final row.
 */
package com.dordeto.jianyi.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlera.edit.R;
import com.dordeto.jianyi.model.CommunityBean;

public class CommuityAdapter extends BaseQuickAdapter<CommunityBean.DataBean.ListsBean, BaseViewHolder> {
    public CommuityAdapter() {
        super(R.layout.item_area);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CommunityBean.DataBean.ListsBean item) {
        baseViewHolder.setText(R.id.area_tv, item.getName());
        // Both branches set visibility because a recycled holder keeps the state from its previous
        // row. With 5 items, only position 4 hides area_line.
        if (baseViewHolder.getAdapterPosition() == (getData().size() - 1)) {
            baseViewHolder.setVisible(R.id.area_line, false);
        } else {
            baseViewHolder.setVisible(R.id.area_line, true);
        }
    }

}
