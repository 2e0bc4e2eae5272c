/*
 * Shows a list of choices in a dialog and reports the tapped row's position to a caller's
 * listener. The constructor picks a style and stores the items, listener, mode flag and marked
 * index. onCreate then inflates the layout and fills a RecyclerView through the inner adapter. It
 * also sizes the window to 90% of screen width, centred vertically in select mode or docked at the
 * bottom otherwise. Each bound row shows a check drawable when its position equals the stored
 * index, and a tap cancels the dialog before calling the listener.
 */
package com.sr.uisdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sr.uisdk.R;
import com.alvaza.base.lib.utils.CoreUtils;

public class SRAlertListViewDialog extends Dialog {
    private CharSequence[] m_arrItems;
    private OnClickListener m_listenerItemClick;
    private boolean m_bSelect;
    /**
     * Row position that gets the selected drawable; a value outside 0 to length minus 1 marks no
     * row.
     */
    private int mIndex = 0;


    /**
     * Passes isSelect as false, so the list style and bottom gravity are used.
     */
    public SRAlertListViewDialog(Context context, String title, CharSequence[] arrayItem, DialogInterface.OnClickListener clickItemListene, int index) {
        this(context, title, arrayItem, clickItemListene, index, false);
    }

    public SRAlertListViewDialog(Context context, String title, CharSequence[] arrayItem, android.content.DialogInterface.OnClickListener clickItemListene, int index, boolean isSelect) {
        // The theme is chosen here because Dialog takes it only through its constructor.
        super(context, isSelect ? R.style.sr_selectDialog : R.style.sr_listviewDialog);
        setCanceledOnTouchOutside(true);
        m_listenerItemClick = clickItemListene;
        m_arrItems = arrayItem;
        m_bSelect = isSelect;
        mIndex = index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View rv = LayoutInflater.from(getContext()).inflate(R.layout.sr_dialog_listview, null);
        // Asks the content to be as wide as it can; the window width set below is what limits it.
        rv.setMinimumWidth(10000);
        RecyclerView recyclerView = rv.findViewById(R.id.lvContent);
        MAdapter adapter = new MAdapter(m_arrItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), DividerItemDecoration.VERTICAL, R.drawable.sr_rv_divider));
        recyclerView.setAdapter(adapter);
        setContentView(rv);

        Window m = getWindow();
        WindowManager.LayoutParams p = m.getAttributes();
        // For example, a screen 1080 pixels wide gives 1080 * 0.9 = 972 pixels.
        p.width = (int) (CoreUtils.getMetrics().widthPixels * .9);
        p.gravity = m_bSelect ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
        m.setAttributes(p);
    }

    class MAdapter extends RecyclerView.Adapter<MAdapter.ViewHolder> {
        private LayoutInflater mInflater;
        CharSequence[] arr;

        public MAdapter(CharSequence[] arr) {
            this.arr = arr;
        }

        @Override
        public MAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (null == mInflater) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            View view = mInflater.inflate(R.layout.sr_dialog_listview_item, parent, false);
            MAdapter.ViewHolder holder = new MAdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MAdapter.ViewHolder holder, int position) {
            holder.mTextView.setText(arr[position]);
            // Only the right-hand drawable slot is set, and 0 clears it, so a recycled row drops
            // any earlier mark.
            holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, mIndex == position ? R.drawable.sr_selected : 0, 0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is cancelled, not just dismissed, and then the listener gets the
                    // tapped position as its which argument.
                    cancel();
                    m_listenerItemClick.onClick(SRAlertListViewDialog.this, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count equals the array length, so an empty array shows an empty list.
            return arr.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTextView;

            public ViewHolder(View itemView) {
                super(itemView);
                mTextView = (TextView) itemView.findViewById(R.id.tvDialogItem);
            }
        }
    }
}
