/*
 * Shows news items as a list, putting each CJWTBean.ResultBean's title into the tv_title of an
 * item_news row.
 */
package com.dordeto.jianyi.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlera.edit.R;
import com.dordeto.jianyi.model.CJWTBean;

/**
 * 消息列表，每行显示标题
 */
public class NewsAdapter extends BaseQuickAdapter<CJWTBean.ResultBean, BaseViewHolder> {
    Context context;

    public NewsAdapter(Context context) {
        // The adapter starts with no data; BaseQuickAdapter treats null as an empty list until
        // data is set.
        super(R.layout.item_news, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CJWTBean.ResultBean item) {
        // A null title leaves the text view empty.
        helper.setText(R.id.tv_title, item.getTitle());
    }
}
