/*
 * RecyclerView adapter that shows a list of ISortApi categories and marks one as selected through
 * lastCheck. Each row is drawn in one of three ways: a "none" image, a text label, or an icon
 * loaded with Glide. addAll replaces the list and the selected index. Clicks, setCurrent,
 * setSelect, loadUp and loadDown move the selection and redraw every row with
 * notifyDataSetChanged. The flag setters change how rows are drawn, so they must be called before
 * the rows are bound.
 */
package com.pelvovik.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.model.ISortApi;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序
 */

public class SortAdapter extends BaseRVAdapter<SortAdapter.SortHolder> {
    /**
     * Stays null when the no-argument constructor is used, until the first onCreateViewHolder
     * fills it from the parent view.
     */
    private RequestManager mRequestManager;
    private final ArrayList<ISortApi> mISortApis = new ArrayList<>();
    /**
     * When true, the checked icon row also shows the point marker.
     */
    private boolean mIsPoint = false;
    /**
     * When true, a click on row 0 is reported but does not move the selection, and setSelectNone
     * is allowed to take effect.
     */
    private boolean mIsNone = false;
    /**
     * When true, row 0 uses the "none" layout and always shows its checked icon.
     */
    private boolean mIsSelectNone = false;
    /**
     * When false, no row ever uses the "none" layout, whatever its id or the other flags.
     */
    private boolean mIdZero = true;
    /**
     * Read from resources in onCreateViewHolder, so it is filled before any row is bound.
     */
    private int mColorNormal;
    private boolean mIsSub = false;

    public SortAdapter(RequestManager requestManager) {
        this.mRequestManager = requestManager;
    }

    /**
     * 图标用列表所在界面的 Glide 加载
     */
    public SortAdapter() {
        this(null);
    }

    public void setIsSub(boolean isSub) {
        this.mIsSub = isSub;
    }

    @Override
    public SortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mRequestManager == null) {
            mRequestManager = Glide.with(parent);
        }
        View view;
        // Both layouts must contain the view ids that SortHolder looks up.
        if (SdkEntry.getSdkService().getUIConfig().isPad()) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_pad_sort_layout, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sort_layout, parent, false);
        }

        // One listener is created per row view and kept as the view's tag, so onBindViewHolder can
        // give it the row's current position when the view is recycled.
        BaseItemClickListener onClickListener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // A click on the row that is already selected does nothing, not even a callback.
                if (lastCheck != position) {
                    if (!mIsNone || position != 0)
                        lastCheck = position;

                    notifyDataSetChanged();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, getItem(position));
                    }
                }
            }

        };
        view.setOnClickListener(onClickListener);
        view.setTag(onClickListener);

        mColorNormal = parent.getContext().getResources().getColor(R.color.transparent_white);
        return new SortHolder(view);
    }

    @Override
    public void onBindViewHolder(SortHolder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
        ISortApi sortApi = mISortApis.get(position);
        if (mIsSub)
            holder.mTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        // Grouped as mIdZero && (id is "0" || (mIsSelectNone && position == 0)). For example, with
        // mIdZero true, mIsSelectNone true, position 0 and id "5", the row still takes the "none"
        // layout.
        if (mIdZero && (("0").equals(sortApi.getId()) || mIsSelectNone && position == 0)) {
            holder.mNone.setVisibility(View.VISIBLE);
            holder.mFlIcon.setVisibility(View.GONE);
            holder.mTvName.setVisibility(View.GONE);
            try {
                // Here the icon strings are read as integer drawable ids. If parsing fails, the
                // exception is logged and the image is left unchanged.
                int id = Integer.parseInt(lastCheck == position || mIsSelectNone ? sortApi.getIconChecked() : sortApi.getIconUnchecked());
                GlideUtils.setCover(mRequestManager, holder.mNone, id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.isEmpty(sortApi.getIconChecked())) {
            holder.mTvName.setVisibility(View.VISIBLE);
            holder.mFlIcon.setVisibility(View.GONE);
            holder.mNone.setVisibility(View.GONE);
            // Trimmed the same way setSelect trims names before comparing.
            holder.mTvName.setText(sortApi.getName().trim());
            if (lastCheck == position)
                holder.mTvName.setTextColor(Color.parseColor("#ffd500"));
            else
                holder.mTvName.setTextColor(mColorNormal);
        } else {
            holder.mTvName.setVisibility(View.GONE);
            holder.mFlIcon.setVisibility(View.VISIBLE);
            holder.mNone.setVisibility(View.GONE);
            holder.mSrc.setVisibility(View.VISIBLE);
            if (lastCheck == position) {
                if (mIsPoint)
                    holder.mIvPoint.setVisibility(View.VISIBLE);
                GlideUtils.setCover(mRequestManager, holder.mSrc, sortApi.getIconChecked());
            } else {
                holder.mIvPoint.setVisibility(View.GONE);
                GlideUtils.setCover(mRequestManager, holder.mSrc, sortApi.getIconUnchecked());
            }
        }
    }

    public void setPoint() {
        this.mIsPoint = true;
    }

    /**
     * The list is cleared first, so a null or empty list leaves the adapter empty. The position is
     * stored without a range check; getCurrent and getItem() guard against an index that is out of
     * range.
     */
    public void addAll(final List<ISortApi> datas, final int position) {
        mISortApis.clear();
        if (datas != null && datas.size() > 0) {
            mISortApis.addAll(datas);
        }
        this.lastCheck = position;
        notifyDataSetChanged();
    }

    /**
     * Supplies the id that is passed as the second argument of the click callback.
     */
    private String getItem(int position) {
        return mISortApis.get(position).getId();
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<ISortApi> getmISortApis() {
        return mISortApis;
    }

    public ISortApi get(int position) {
        if (position < 0 || position >= mISortApis.size()) return null;
        return mISortApis.get(position);
    }

    /**
     * Falls back to the first item's id when the selection is -1 or out of range. For example,
     * with 3 items and lastCheck 5, it returns item 0's id. It returns null only when the list is
     * empty.
     */
    public String getCurrent() {
        if (mISortApis.size() > 0) {
            if (lastCheck != -1 && lastCheck < mISortApis.size()) {
                return mISortApis.get(lastCheck).getId();
            }

            return mISortApis.get(0).getId();
        }
        return null;
    }

    public ISortApi getItem() {
        if (lastCheck < 0 || lastCheck >= mISortApis.size()) return null;
        return mISortApis.get(lastCheck);
    }

    /**
     * An empty id is ignored without a redraw. An id that is not found keeps the old selection but
     * still redraws the list.
     */
    public void setCurrent(String id) {
        if (!TextUtils.isEmpty(id)) {
            for (int i = 0; i < mISortApis.size(); i++) {
                if (id.equals(mISortApis.get(i).getId())) {
                    this.lastCheck = i;
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 选中名称为 name 的分类 (不回调)
     */
    public void setSelect(String name) {
        for (int i = 0; i < mISortApis.size(); i++) {
            // Compares the trimmed stored name with name exactly as it was passed in. The first
            // match wins.
            if (mISortApis.get(i).getName() != null && mISortApis.get(i).getName().trim().equals(name)) {
                setLastCheck(i);
                return;
            }
        }
    }

    /**
     * 数据列表拉过顶端：切到上一个分类，回调点击
     */
    public void loadUp() {
        // For example, with lastCheck 2, row 1 becomes selected and is reported. At row 0 nothing
        // happens.
        if (lastCheck > 0 && lastCheck < mISortApis.size()) {
            selectAndReport(lastCheck - 1);
        }
    }

    /**
     * 数据列表拉过底端：切到下一个分类，回调点击
     */
    public void loadDown() {
        // Does nothing when the last row is already selected or nothing valid is selected.
        if (lastCheck >= 0 && lastCheck < mISortApis.size() - 1) {
            selectAndReport(lastCheck + 1);
        }
    }

    /**
     * Unlike setSelect, this also fires the click callback, as if the user had tapped the row.
     */
    private void selectAndReport(int position) {
        setLastCheck(position);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position, getItem(position));
        }
    }

    public void setLastCheck(int lastCheck) {
        this.lastCheck = lastCheck;
        notifyDataSetChanged();
    }

    public void setNone(boolean isNone) {
        this.mIsNone = isNone;
    }

    public void setSelectNone(boolean isSelectNone) {
        // Only works if setNone(true) was called earlier; otherwise the request is silently
        // dropped.
        if (!mIsNone)
            return;
        this.mIsSelectNone = isSelectNone;
        notifyDataSetChanged();
    }

    public void setIdZero(boolean idZero) {
        this.mIdZero = idZero;
    }

    @Override
    public int getItemCount() {
        return mISortApis.size();
    }


    /**
     * Caches the five child views so binding only toggles which of them are visible.
     */
    static class SortHolder extends RecyclerView.ViewHolder {
        private final ImageView mSrc;
        private final ImageView mNone;
        private final TextView mTvName;
        private final FrameLayout mFlIcon;
        private final ImageView mIvPoint;

        SortHolder(View itemView) {
            super(itemView);
            mSrc = itemView.findViewById(R.id.sdv_src);
            mNone = itemView.findViewById(R.id.sdv_none);
            mTvName = itemView.findViewById(R.id.tv_name);
            mFlIcon = itemView.findViewById(R.id.fl_icon);
            mIvPoint = itemView.findViewById(R.id.point);

        }
    }

}
