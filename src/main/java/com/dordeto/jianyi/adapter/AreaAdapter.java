/*
 * Binds each area entry's name into an item_area row and hides the divider line only under the
 * last row.
 */
package com.dordeto.jianyi.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlera.edit.R;
import com.dordeto.jianyi.model.AreaBean;

public class AreaAdapter extends BaseQuickAdapter<AreaBean.DataBean.ListsBean, BaseViewHolder> {
    public AreaAdapter() {
        super(R.layout.item_area);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AreaBean.DataBean.ListsBean item) {
        baseViewHolder.setText(R.id.area_tv, item.getName());
        // Visibility is set in both branches because views are recycled. A row that was once last
        // must show its line again when it is rebound elsewhere; with 4 items, only position 3
        // hides it.
        if ( baseViewHolder.getAdapterPosition()==getData().size()-1){
            baseViewHolder.setVisible(R.id.area_line,false);
        }else {
            baseViewHolder.setVisible(R.id.area_line,true);
        }

    }
}
