/*
 * Lists mask choices, each an image thumbnail with a name, and marks the chosen one with an orange
 * stroke and a selected name. addAll replaces the list and selects the first entry. A tap on a
 * thumbnail sets lastCheck, redraws every item and then reports the position with its MaskInfo.
 * onCreateViewHolder picks a tablet or phone layout from the SDK UI config and computes mPadding
 * before building the holder, which reads it to set the item's left margin.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.google.android.material.imageview.ShapeableImageView;
import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.model.MaskInfo;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.ArrayList;

public class MaskAdapter extends BaseRVAdapter<MaskAdapter.MaskHolder> {

    private final ArrayList<MaskInfo> mMaskList = new ArrayList<>();
    private RequestManager mRequestManager;
    /**
     * Left margin in pixels for each item, derived from 64dp; while it is 0 the holder leaves the
     * margin untouched.
     */
    private int mPadding = 0;
    private Context mContext;

    public MaskAdapter(RequestManager requestManager, Context context){
        this.mRequestManager = requestManager;
        this.mContext = context;
    }

    @Override
    public MaskHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if(SdkEntry.getSdkService().getUIConfig().isPad()){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pad_item_mask, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mask, parent, false);
        }
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Without a registered listener the tap is ignored entirely, selection included.
                if (mOnItemClickListener != null) {
                    lastCheck = position;
                    notifyDataSetChanged();
                    // getItem(lastCheck) yields the tapped mask because lastCheck was just set to
                    // this position.
                    mOnItemClickListener.onItemClick(position, getItem(lastCheck));
                }
            }
        };
        // Must be assigned before new MaskHolder below, whose constructor applies it as a margin.
        mPadding = Utils.increaseDistance(CoreUtils.dip2px(parent.getContext(), 64));

        MaskHolder holder = new MaskHolder(view);
        holder.mIvIcon.setOnClickListener(listener);
        holder.mIvIcon.setTag(listener);

        return holder;
    }

    @Override
    public void onBindViewHolder(MaskHolder holder, int position) {
        BaseItemClickListener listener = (BaseItemClickListener) holder.mIvIcon.getTag();
        listener.setPosition(position);

        MaskInfo mask = mMaskList.get(position);
        holder.mTvName.setText(mask.getName());
        // The cover is drawn with a 4dp corner radius converted to pixels.
        GlideUtils.setCover(mRequestManager, holder.mIvIcon, mask.getDrawbleId(), CoreUtils.dip2px(mContext,4));

        //选中view
        holder.mTvName.setSelected(lastCheck == position);
        // A transparent stroke leaves unselected thumbnails unframed while the selected one is
        // outlined in orange.
        holder.mIvIcon.setStrokeColor(AppCompatResources.getColorStateList(mContext,
                lastCheck == position ? R.color.main_orange : R.color.transparent));
    }

    @Override
    public int getItemCount() {
        return mMaskList.size();
    }

    public MaskInfo getItem(int position) {
        if (position < 0 || position >= mMaskList.size()) {
            return null;
        }
        return mMaskList.get(position);
    }

    public void addAll(ArrayList<MaskInfo> pptInfoList) {
        mMaskList.clear();
        if (pptInfoList != null && pptInfoList.size() > 0) {
            mMaskList.addAll(pptInfoList);
        }
        // Selection always resets to index 0, even when the new list is empty.
        lastCheck = 0;
        notifyDataSetChanged();
    }

    /**
     * Non-static so its constructor can read the adapter's mPadding.
     */
    class MaskHolder extends RecyclerView.ViewHolder {

        TextView mTvName;
        ShapeableImageView mIvIcon;

        public MaskHolder(View view) {
            super(view);

            mTvName = view.findViewById(R.id.tv_name);
            mIvIcon = view.findViewById(R.id.iv_image);

            if (mPadding != 0) {
                // The cast relies on the view being inflated with the RecyclerView as parent,
                // which gives it RecyclerView layout params.
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                params.setMargins(mPadding, 0, 0, 0);
                view.setLayoutParams(params);
            }
        }
    }
}
