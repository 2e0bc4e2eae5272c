/*
 * Shows a fixed list of selectable options, each drawn as an icon background with a label taken
 * from two parallel lists of resource ids, and highlights the row at lastCheck. Tapping an icon
 * sets lastCheck to that row and reports the index, with a null item, to the listener set through
 * setOnItemClickListener. It then redraws every row so that the icon selection and the label color
 * follow the new choice.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.listener.OnItemClickListener;

import java.util.ArrayList;

/**
 * Function:比例选择器
 **/

public class ProportionAdapter extends BaseRVAdapter<ProportionAdapter.ViewHolder> {
    private Context mContext;
    ArrayList<Integer> mProportion = new ArrayList<>();
    ArrayList<Integer> mNames = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    /**
     * Both lists are kept by reference, not copied, and must be the same length: getItemCount uses
     * proportions, and binding reads names at the same index.
     */
    public ProportionAdapter(Context context,ArrayList<Integer> proportions,ArrayList<Integer> names) {
        this.mContext = context;
        mProportion.clear();
        mNames.clear();
        mProportion = proportions;
        mNames = names;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_proportion, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mIcon.setBackgroundResource(mProportion.get(position));
        holder.mName.setText(mContext.getResources().getString(mNames.get(position)));
        holder.mIcon.setSelected(lastCheck == position);
        // The selected row's label uses main_orange, and every other row uses pad_btn_text_color.
        holder.mName.setTextColor(lastCheck == position ? mContext.getResources().getColor(R.color.main_orange) : mContext.getResources().getColor(R.color.pad_btn_text_color));
        // A new listener is attached on each bind and captures that bind's position, so after a
        // redraw it always reports the row's current index.
        holder.mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastCheck = position;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(lastCheck, null);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mProportion.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIcon;
        TextView mName;

        public ViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.icon);
            mName = (TextView) itemView.findViewById(R.id.name);
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
