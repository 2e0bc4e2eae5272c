/*
 * Shows a single-choice list of ISortApi names. mCheck holds the chosen index; it drives each
 * row's selected state at bind time and backs getCheckItem. Loading data resets the choice. A
 * click updates it, redraws every row and then reports the position and item to the listener.
 */
package com.pelvovik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.ISortApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传分类选择：点击选中并回调分类
 */
public class UploadAdapter extends RecyclerView.Adapter<UploadAdapter.UploadHolder> {

    private final ArrayList<ISortApi> mList = new ArrayList<>();
    /**
     * -1 means nothing is chosen; only addData and row clicks ever change this value.
     */
    private int mCheck = -1;
    private OnItemClickListener<ISortApi> mListener;

    public void setOnItemClickListener(OnItemClickListener<ISortApi> listener) {
        mListener = listener;
    }

    public void addData(List<ISortApi> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        // A new list makes the old index meaningless, so the choice is cleared rather than left
        // pointing at a different category.
        mCheck = -1;
        notifyDataSetChanged();
    }

    /**
     * 选中的分类，没有为 null
     */
    public ISortApi getCheckItem() {
        // The bounds check also covers -1 and an index left over from a longer earlier list.
        return mCheck >= 0 && mCheck < mList.size() ? mList.get(mCheck) : null;
    }

    @NonNull
    @Override
    public UploadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pelvovik_ui_item_text, parent, false);
        UploadHolder holder = new UploadHolder(view);
        view.setOnClickListener(v -> {
            // Read at click time because a recycled holder may now show another row. NO_POSITION
            // appears while an update is pending, and such clicks are ignored.
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mCheck = position;
                // A full refresh rebinds the previously chosen row so it loses its selected state.
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onItemClick(position, mList.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull UploadHolder holder, int position) {
        holder.mTvName.setText(mList.get(position).getName());
        holder.mTvName.setSelected(position == mCheck);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class UploadHolder extends RecyclerView.ViewHolder {
        TextView mTvName;

        UploadHolder(View view) {
            super(view);
            mTvName = view.findViewById(R.id.tv_name);
        }
    }

}
