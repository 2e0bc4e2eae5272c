/*
 * Shows particle effects as a simple selectable grid of cover and name. The caller supplies the
 * list and initial selection through update. A tap moves lastCheck, redraws the list and passes
 * the chosen ParticleInfo to the listener. The download and progress views in the shared layout
 * are looked up, and the download button is hidden on every bind.
 */
package com.dalrivio.lite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.model.particle.ParticleInfo;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.pelvovik.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.publik.ui.RoundProgressBar;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class ParticleAdapter extends BaseRVAdapter<ParticleAdapter.ViewHolder> {
    private List<ParticleInfo> mList = new ArrayList<>();

    private LayoutInflater mLayoutInflater;

    /**
     * Keeps the caller's list object rather than a copy, so later changes the caller makes to it
     * show up here on the next refresh. check is stored without a range check.
     */
    public void update(List<ParticleInfo> list, int check) {
        mList = list;
        lastCheck = check;
        notifyDataSetChanged();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mLayoutInflater == null)
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        View v = mLayoutInflater.inflate(R.layout.vepub_fresco_list_item, parent, false);
        ViewHolder gvh = new ViewHolder(v);
        ViewClickListener lis = new ViewClickListener();
        v.setOnClickListener(lis);
        v.setTag(lis);
        return gvh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewClickListener lis = (ViewClickListener) holder.itemView.getTag();
        lis.setPosition(position);
        ParticleInfo data = getItem(position);
        holder.mText.setText(data.getName());
        GlideUtils.setCover(holder.mImageView2, data.getCover());

        // The shared item layout has a download button that this list never uses, so it is hidden
        // on every bind, including recycled holders.
        holder.ivDown.setVisibility(View.GONE);
        holder.mImageView2.setChecked(lastCheck == position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private ParticleInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mText;
        ExtRoundRectSimpleDraweeView mImageView2;
        RoundProgressBar mProgressBar;
        View progressLayout;
        View ivDown;


        ViewHolder(View view) {
            super(view);

            mText = (TextView) view.findViewById(R.id.tvItemCaption);
            mImageView2 = (ExtRoundRectSimpleDraweeView) view
                    .findViewById(R.id.ivItemImage2);
            mProgressBar = (RoundProgressBar) Utils.$(view, R.id.progressBar);
            progressLayout = view.findViewById(R.id.progressLayout);
            ivDown = view.findViewById(R.id.ivDown);
        }
    }

    class ViewClickListener extends BaseItemClickListener {

        @Override
        public void onClick(View v) {
            // Repeat taps on the checked item are ignored. A new selection redraws the whole list
            // before the listener is told.
            if (lastCheck != position) {
                lastCheck = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position, getItem(position));
            }
        }

    }

}
