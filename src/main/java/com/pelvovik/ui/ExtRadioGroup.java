package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 单选组：回调选中按钮的序号
 */
public class ExtRadioGroup extends RadioGroup {

    private OnCheckedIndexListener mListener;

    public ExtRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener((group, checkedId) -> {
            if (mListener != null && checkedId != -1) {
                mListener.onChecked(indexOfChild(findViewById(checkedId)));
            }
        });
    }

    public void setListener(OnCheckedIndexListener listener) {
        mListener = listener;
    }

    public interface OnCheckedIndexListener {
        void onChecked(int index);
    }

}
