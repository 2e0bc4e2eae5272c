/*
 * Shows ZxBean entries as check box rows: tab_name shows the item's title and is checked from the
 * item's select flag.
 */
package com.dordeto.jianyi.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlera.edit.R;
import com.dordeto.jianyi.model.ZxBean;

public class KfsdAdapter extends BaseQuickAdapter<ZxBean, BaseViewHolder> {
    public KfsdAdapter() {
        super(R.layout.kfsd_item);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ZxBean item) {
        baseViewHolder.setText(R.id.tab_name, item.getTitle());
        // The checked state is set on every bind, because a recycled check box would otherwise
        // keep the previous item's state.
        CheckBox checkBox = baseViewHolder.getView(R.id.tab_name);
        checkBox.setChecked(item.isSelect());
    }
}
