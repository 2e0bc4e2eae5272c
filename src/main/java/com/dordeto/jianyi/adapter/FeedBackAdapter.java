/*
 * Shows feedback categories as checkable rows: each row's tab_name view gets the category name as
 * its text and its checked state from the item's choice flag.
 */
package com.dordeto.jianyi.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlera.edit.R;
import com.dordeto.jianyi.model.TypeFeedbackBean;

public class FeedBackAdapter extends BaseQuickAdapter<TypeFeedbackBean.ListBean, BaseViewHolder> {

    public FeedBackAdapter() {
        super(R.layout.fb_item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TypeFeedbackBean.ListBean item) {

        baseViewHolder.setText(R.id.tab_name, item.getFc_name());
        // The selection is stored in the item, so changing it means updating the item's choice
        // flag and rebinding the row.
        baseViewHolder.setChecked(R.id.tab_name, item.isChoice());
    }


}
