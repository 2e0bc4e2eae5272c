/*
 * Shows language names as text rows and reports a tapped row's position and text to the inherited
 * click listener. The selected row, the inherited lastCheck, is drawn in white and the others in
 * the button text colour.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;

import java.util.ArrayList;

public class LanguageAdapter extends BaseRVAdapter<LanguageAdapter.ImageHolder>  {
    private final Context mContext;
    ArrayList<String> languageList = new ArrayList<>();

    public LanguageAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces the names and selects the first one; no change notification is sent here.
     */
    public void addAll(ArrayList<String> languageList){
        this.languageList.clear();
        this.languageList.addAll(languageList);
        lastCheck = 0;
    }


    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_language, parent, false);
        return new ImageHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        String language = languageList.get(position);
        holder.mName.setText(language);
        // The listener gets the row's displayed text before lastCheck moves, so inside the
        // callback lastCheck still holds the previous selection.
        holder.mName.setOnClickListener(v -> {
            if(mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(position,holder.mName.getText());
            }
            lastCheck = position;
            notifyDataSetChanged();
        });
        //颜色切换
        holder.mName.setTextColor(lastCheck == position ? mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.pad_btn_text_color));

    }

    @Override
    public int getItemCount() {
        return languageList.size();
    }
    static class ImageHolder extends RecyclerView.ViewHolder {
        TextView mName;

        ImageHolder(View layout) {
            super(layout);
            mName = layout.findViewById(R.id.language);

        }
    }
}
