/*
 * Adapter over string items with the item_emog layout; convert binds nothing, so every row shows
 * the layout as inflated, whatever its string is.
 */
package com.dordeto.jianyi.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlera.edit.R;

public class EmogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it null.
     */
    Context context;

    public EmogAdapter(Context context) {
        super(R.layout.item_emog);
        this.context=context;
    }
    public EmogAdapter() {
        super(R.layout.item_emog);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String item) {



    }




}
