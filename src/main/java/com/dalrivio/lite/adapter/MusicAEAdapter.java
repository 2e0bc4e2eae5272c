/*
 * Lists effect templates. Each item shows a download button, a progress ring or a checked state.
 * Download progress is not kept here; on every bind it is read from the CallBack map, keyed by
 * template URL. Selection is tracked by lastCheck, oldCheck, selectCheck, lastPosition and the
 * downing flag. Binding a downloaded item rewrites lastCheck from these, so the highlight can stay
 * on the previous template while the newly chosen one is still downloading. Outside code calls
 * setdownStart, setdownProgress, setdownEnd and setdownFailed as a download moves along. A static
 * callback is fired when a tap lands on the downloaded template that is selected.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.pelvovik.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.publik.ui.RoundProgressBar;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicAEAdapter extends BaseRVAdapter<MusicAEAdapter.AnimHolder> {

    private ArrayList<AETemplateInfo> mList = new ArrayList<>();
    private String mGroupId;
    private int mColorNormal;
    private int mColorSelected;
    /**
     * oldCheck is the selection before the last change and selectCheck the one requested. Binding
     * copies one of them into lastCheck, depending on downing.
     */
    private int oldCheck;
    private int selectCheck;
    private long nLastTime;
    /**
     * Position of the most recently requested template; downing and setdownEnd refer to this
     * position only.
     */
    public int lastPosition;
    private CallBack mCallBack;
    /**
     * Set during binding when lastPosition is present in the download map. Cleared by setCheckItem
     * on a downloaded item or by setdownEnd for lastPosition.
     */
    private boolean downing;

    /**
     * Returns template URL to progress. A URL that is present as a key counts as downloading.
     */
    public interface CallBack {
        HashMap<String, Integer> getDownload();
    }

    public MusicAEAdapter(Context context, CallBack callBack) {
        lastCheck = 0;
        mCallBack = callBack;
        Resources res = context.getResources();
        mColorNormal = res.getColor(R.color.veliteuisdk_borderline_color);
        mColorSelected = res.getColor(R.color.vepub_veliteuisdk_negativeColor);

    }

    @Override
    public AnimHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.veliteuisdk_ae_item, parent, false);
        ViewClickListener listener = new ViewClickListener();
        v.setOnClickListener(listener);
        v.setTag(listener);
        AnimHolder avh = new AnimHolder(v);
        avh.ivDown.setOnClickListener(listener);
        return avh;
    }

    @Override
    public void onBindViewHolder(AnimHolder holder, int position) {
        ViewClickListener lis = (ViewClickListener) holder.itemView.getTag();
        if (null != lis) {
            lis.setPosition(position);
        }
        updateCheckProgress(holder, position);
    }

    @Override
    public void onBindViewHolder(AnimHolder holder, int position,
                                 List<Object> payloads) {
        // A non-empty payload, as sent by setdownProgress, refreshes only the item's visuals; the
        // click listener's position is not reset on that path.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            updateCheckProgress(holder, position);
        }
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    /**
     * Resets every selection tracker to check, so the highlight starts out agreeing whatever
     * downing is.
     */
    public void addStyles(List<AETemplateInfo> list, int check) {
        lastCheck = check;
        mList.clear();
        if (list != null && list.size() > 0)
            mList.addAll(list);
        lastPosition = check;
        oldCheck = check;
        selectCheck = check;
        notifyDataSetChanged();
    }

    public AETemplateInfo getItem(int position) {
        if (position < 0 || position >= mList.size())
            return null;
        return mList.get(position);
    }

    /**
     * A downloaded template is always applied and clears downing, even when it is already
     * selected. A template that is not yet downloaded is applied only when it differs from
     * lastCheck.
     */
    public void setCheckItem(int position) {
        if (!TextUtils.isEmpty(getItem(position).getDataPath())) {
            downing = false;
            lastPosition = position;
            oldCheck = lastCheck;
            selectCheck = position;
            lastCheck = position;
        } else if (position != lastCheck) {
            lastPosition = position;
            oldCheck = lastCheck;
            selectCheck = position;
            lastCheck = position;
        }
        notifyDataSetChanged();
    }

    @Override
    public void clearChecked() {
        oldCheck = -1;
        selectCheck = -1;
        super.clearChecked();
    }


    /**
     * Templates without a data path are never shown as checked. They show the ring when their URL
     * is in the download map, otherwise the download button.
     */
    private void updateCheckProgress(AnimHolder holder, int position) {
        AETemplateInfo data = mList.get(position);
        if (data != null) {

            holder.mText.setText(data.getName());
            GlideUtils.setGlideCover(holder.mImageView, data.getCoverUrl());
            if (TextUtils.isEmpty(data.getDataPath())) {
                if (mCallBack.getDownload().containsKey(data.getUrl())) {
                    int progress = mCallBack.getDownload().get(data.getUrl());
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    holder.mProgressBar.setProgress(progress);
                    holder.ivDown.setVisibility(View.GONE);
                    if (lastPosition == position) {
                        downing = true;
                    }
                } else {
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.ivDown.setVisibility(View.VISIBLE);
                }
                holder.mImageView.setChecked(false);
                holder.mText.setTextColor(mColorNormal);
            } else {
                holder.progressLayout.setVisibility(View.GONE);
                holder.ivDown.setVisibility(View.GONE);
                // Example: 1 is selected and 3 is tapped while still downloading. Then oldCheck is
                // 1 and selectCheck is 3. Once binding item 3 sets downing, downloaded items reset
                // lastCheck to 1, which keeps 1 highlighted. Binding order therefore affects the
                // result.
                if (downing) {
                    lastCheck = oldCheck;
                } else {
                    lastCheck = selectCheck;
                }
                if (position == lastCheck) {
                    holder.mImageView.setChecked(true);
                    holder.mText.setTextColor(mColorSelected);
                } else {
                    holder.mImageView.setChecked(false);
                    holder.mText.setTextColor(mColorNormal);
                }
            }
        }
    }

    public void setdownStart(int position) {
        lastCheck = position;
        notifyDataSetChanged();
    }

    public void setdownEnd(int position) {
        if (position == lastPosition)
            downing = false;
    }

    public void setdownProgress(int position, int progress) {
        lastCheck = position;
        // The position string acts only as a non-empty payload, so only the partial bind runs.
        notifyItemRangeChanged(position, 1, position + "");
    }

    public void setdownFailed(int position) {
        lastCheck = position;
        notifyDataSetChanged();
    }

    public void onDestory() {
        if (null != mList)
            mList.clear();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class AnimHolder extends RecyclerView.ViewHolder {

        TextView mText;
        View ivDown;
        ExtRoundRectSimpleDraweeView mImageView;
        RoundProgressBar mProgressBar;
        View progressLayout;

        public AnimHolder(View itemView) {
            super(itemView);

            mText = (TextView) Utils.$(itemView, R.id.tvItemCaption);
            mImageView = (ExtRoundRectSimpleDraweeView) Utils.$(itemView, R.id.ivItemImage);
            mProgressBar = (RoundProgressBar) Utils.$(itemView, R.id.progressBar);
            ivDown = Utils.$(itemView, R.id.ivDown);
            progressLayout = Utils.$(itemView, R.id.progressLayout);
        }
    }

    class ViewClickListener extends BaseItemClickListener {

        @Override
        public void onClick(View v) {
            // Taps within 200 ms of the previous one are ignored, and so are taps on the item
            // already selected.
            if (lastCheck != position && System.currentTimeMillis() - nLastTime > 200) {
                setCheckItem(position);
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position, getItem(position));
            }
            // This runs after setCheckItem, so it fires on the first tap as well. Example: with 0
            // selected, tapping downloaded item 2 sets lastCheck to 2 and then calls onReStart. A
            // callback must be registered before such a tap.
            if (lastCheck == position && !downing && !TextUtils.isEmpty(mList.get(position).getDataPath())) {
                reStartCallBack.onReStart();
            }
            nLastTime = System.currentTimeMillis();
        }
    }

    /**
     * Stored in a static field, so one callback is shared by every instance of this adapter.
     */
    public static void setReStartCallBack(reStartCallBack callBack) {
        reStartCallBack = callBack;
    }

    private static MusicAEAdapter.reStartCallBack reStartCallBack;

    public interface reStartCallBack {
        void onReStart();
    }

}
