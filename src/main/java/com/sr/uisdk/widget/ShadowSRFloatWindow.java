/*
 * Full-size overlay view painted with the transparent_black color that passes each tap on it to an
 * optional ICallBack. Because a click listener is set, taps are consumed even when no callback was
 * given.
 */
package com.sr.uisdk.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sr.uisdk.R;

public class ShadowSRFloatWindow extends LinearLayout {
    private View view;
    private ICallBack mCallBack;
    public ShadowSRFloatWindow(Context context, ICallBack callBack) {
        super(context);
        mCallBack = callBack;
        inflactLayout();
    }

    private void inflactLayout() {
        view = new View(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.transparent_black));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack != null)
                    mCallBack.onClick();

            }
        });
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public interface ICallBack {
        void onClick();
    }
}
