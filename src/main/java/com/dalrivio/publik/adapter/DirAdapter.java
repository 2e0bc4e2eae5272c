/*
 * Lists gallery folders. Each row shows the folder name, its item count and a thumbnail of its
 * first image, loaded through the GalleryImageFetcher. Tapping a row records it in lastCheck,
 * refreshes the whole list and passes the folder to the item click listener.
 */
package com.dalrivio.publik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.IDirInfo;
import com.pelvovik.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class DirAdapter extends BaseRVAdapter<DirAdapter.ViewHolder> {
    private GalleryImageFetcher mGifVideoThumbnail;
    private LayoutInflater mLayoutInflater;
    private List<IDirInfo> list = new ArrayList<>();

    /**
     * enableRepeatClick decides whether tapping the already checked folder reports it again.
     */
    public DirAdapter(Context context, boolean enableRepeatClick, GalleryImageFetcher fetcher) {
        this.mGifVideoThumbnail = fetcher;
        this.enableRepeatClick = enableRepeatClick;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the folders; null or empty input leaves the list empty.
     */
    public void addAll(List<IDirInfo> list) {
        this.list.clear();
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
        }

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = mLayoutInflater.inflate(R.layout.vepub_item_gallery_dir_layout,
                parent, false);
        ViewClickListener listener = new ViewClickListener();
        convertView.setOnClickListener(listener);
        convertView.setTag(listener);
        return new ViewHolder(convertView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ViewClickListener listener = (ViewClickListener) holder.itemView.getTag();
        listener.setPosition(position);
        IDirInfo info = getItem(position);
        holder.tvName.setText(info.getBucketName());
        List<ImageItem> list = info.getList();
        // A folder with a null image list counts as 0 items and shows the failure image.
        int size = (list != null ? list.size() : 0);
        holder.tvNum.setText(Integer.toString(size));
        // Only the first item's image is checked for validity. When it is invalid the failure
        // drawable is shown, even if later items are valid.
        if (size > 0 && list.get(0).image.isValid()) {
            mGifVideoThumbnail.loadImage(list.get(0).image, holder.thumbnail);
        } else {
            holder.thumbnail.setImageResource(R.drawable.vepub_gallery_image_failed);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * There is no bounds check, so position must lie within the list.
     */
    private IDirInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    class ViewClickListener extends BaseRVAdapter.BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // Example: with lastCheck 3 and enableRepeatClick false, tapping row 3 again does
            // nothing. Tapping row 4 sets lastCheck to 4 and reports folder 4.
            if (enableRepeatClick || lastCheck != position) {
                lastCheck = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position, getItem(position));
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        PreviewFrameLayout pflConvertView;
        ImageView thumbnail;
        TextView tvName;
        TextView tvNum;

        ViewHolder(View view) {
            super(view);
            pflConvertView = view.findViewById(R.id.aspDir);
            // An aspect ratio of 1 keeps each folder cell square.
            pflConvertView.setAspectRatio(1);
            thumbnail = view.findViewById(R.id.ivPhotoListThumbnail);
            tvName = view.findViewById(R.id.tvDirName);
            tvNum = view.findViewById(R.id.tvDirNum);
        }
    }

}
