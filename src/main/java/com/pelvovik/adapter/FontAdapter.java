/*
 * Font picker list. addAll replaces the items and the checked index. Each row shows the font's
 * code in that font when its local file exists, or the local_path text in the default typeface
 * otherwise. Typefaces are loaded from file once and cached by path until onDestroy. A click
 * reports the row's position and item, and the checked row is marked through the view's selected
 * state.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.utils.FileUtils;
import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.model.TtfInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 字体列表：名称用该字体显示 (本地文件不存在时用默认字体)，点击回调位置和字体
 */
public class FontAdapter extends BaseRVAdapter<FontAdapter.FontHolder> {

    /**
     * Owned list: addAll clears and refills it, so the caller's list is never kept.
     */
    private final ArrayList<TtfInfo> mList = new ArrayList<>();
    /**
     * 已加载的字体 (按文件)
     */
    private final HashMap<String, Typeface> mTypefaces = new HashMap<>();

    public FontAdapter(Context context, RequestManager requestManager) {
    }

    public void addAll(List<TtfInfo> list, int check) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        lastCheck = check;
        notifyDataSetChanged();
    }

    public void setCheck(int position) {
        setChecked(position);
    }

    /**
     * 释放已加载的字体
     */
    public void onDestroy() {
        // After this, the next bind loads each typeface from file again.
        mTypefaces.clear();
    }

    @NonNull
    @Override
    public FontHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pelvovik_ui_item_text, parent, false);
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (mOnItemClickListener != null) {
                    // position is the value onBindViewHolder last gave this listener through the
                    // view tag.
                    mOnItemClickListener.onItemClick(position, mList.get(position));
                }
            }
        };
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new FontHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FontHolder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
        TtfInfo info = mList.get(position);
        boolean isFile = FileUtils.isExist(info.local_path);
        // 默认字体的 local_path 是其名称
        holder.mTvName.setText(isFile ? info.code : info.local_path);
        holder.mTvName.setTypeface(isFile ? getTypeface(info.local_path) : Typeface.DEFAULT);
        holder.mTvName.setSelected(position == lastCheck);
    }

    private Typeface getTypeface(String path) {
        Typeface typeface = mTypefaces.get(path);
        // Loads a typeface on first use. A file that Typeface cannot read gives the default face,
        // which is also cached, so a bad file is not tried again on every bind.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromFile(path);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            mTypefaces.put(path, typeface);
        }
        return typeface;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class FontHolder extends RecyclerView.ViewHolder {
        TextView mTvName;

        FontHolder(View view) {
            super(view);
            mTvName = view.findViewById(R.id.tv_name);
        }
    }

}
