/*
 * Shows the chosen equalizer preset's name in a white label and, when tapped, opens a modal list
 * of all preset names anchored to itself. Items are copied into mItems. Choosing an entry updates
 * the label and reports the preset with its index, while the setSelected methods change the label
 * without any callback.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.model.equalizer.EqualizerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 均衡器预设选择：显示当前预设名，点击弹出预设列表
 */
public class EqualizerPopLayout extends LinearLayout {

    private final TextView mTvName;
    private final ArrayList<EqualizerResponse> mItems = new ArrayList<>();
    /**
     * Stays -1 until data arrives, then holds an index into mItems, or 0 on an empty list, where
     * the label is blank.
     */
    private int mSelected = -1;
    private OnClickItemListener mListener;

    public EqualizerPopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        mTvName = new TextView(context);
        mTvName.setTextColor(getResources().getColor(R.color.white));
        addView(mTvName);
        setOnClickListener(v -> showPop());
    }

    public void setItemsData(List<EqualizerResponse> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        // Keeps the old index while it is still valid and otherwise picks 0; e.g. index 3 with a
        // new 2-item list falls back to 0.
        setSelected(mSelected < 0 || mSelected >= mItems.size() ? 0 : mSelected);
    }

    public void setListener(OnClickItemListener listener) {
        mListener = listener;
    }

    /**
     * 选中第 index 个 (不回调)
     */
    public void setSelected(int index) {
        mSelected = index;
        // An out-of-range index shows an empty label instead of throwing.
        mTvName.setText(index >= 0 && index < mItems.size() ? mItems.get(index).getName() : "");
    }

    /**
     * 按资源 id 选中，没有时选中第一个 (自定义)
     */
    public void setSelectedId(String resourceId) {
        // 0 is the fallback when no id matches, including on an empty list.
        int index = 0;
        for (int i = 0; i < mItems.size(); i++) {
            if (TextUtils.equals(mItems.get(i).getResourceId(), resourceId)) {
                index = i;
                break;
            }
        }
        setSelected(index);
    }

    private void showPop() {
        if (mItems.isEmpty()) {
            return;
        }
        // Names are rebuilt on every open so they match the current items.
        ArrayList<String> names = new ArrayList<>();
        for (EqualizerResponse item : mItems) {
            names.add(item.getName());
        }
        ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes names, which was built from mItems in the same order, so it also
            // indexes mItems.
            popup.dismiss();
            setSelected(position);
            if (mListener != null) {
                mListener.onClickItem(mItems.get(position), position);
            }
        });
        popup.show();
    }

    public interface OnClickItemListener {
        void onClickItem(EqualizerResponse response, int index);
    }

}
