/*
 * Lists exported videos so the user can pick one whose music the host will extract. loadWorks
 * scans the export configuration's save directory, or the default temporary path when none is set,
 * for .mp4 files, newest first, and the inline adapter shows one text row per file name. Tapping a
 * row wraps the file as an IImage and passes it to the host, which must implement
 * MediaListAdapter.IAdapterListener.
 */
package com.pelvovik.demo.musicvideo.fragemnt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.gallery.IImage;
import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.adapter.MediaListAdapter;
import com.pelvovik.model.ImageItem;
import com.pelvovik.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 导入作品：导出目录里的视频(导出配置的保存目录，未设置时为默认的导出目录)，点一个交给宿主提取它的音乐
 */
public class TemplateFragment extends BaseFragment {

    /**
     * Filled once in onCreateView before the adapter is attached and read directly by it.
     */
    private final ArrayList<File> mWorks = new ArrayList<>();

    public static TemplateFragment newInstance() {
        return new TemplateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_local, container, false);
        RecyclerView rvData = (RecyclerView) $(R.id.rv_data);
        rvData.setLayoutManager(new LinearLayoutManager(mContext));
        // Runs before setAdapter, so the first layout already sees the full list.
        loadWorks();
        rvData.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // A platform single-line layout; its text1 view shows only the file name.
                View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                File file = mWorks.get(position);
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(file.getName());
                // Captures the file bound at this position so a tap refers to that row's video.
                holder.itemView.setOnClickListener(v -> onWork(file));
            }

            @Override
            public int getItemCount() {
                return mWorks.size();
            }
        });
        return mRoot;
    }

    private void loadWorks() {
        mWorks.clear();
        String savePath = SdkEntry.getSdkService().getExportConfig().savePath;
        // An empty save path falls back to the default temporary export directory.
        File dir = new File(TextUtils.isEmpty(savePath) ? PathUtils.getRdTempPath() : savePath);
        // Matches by lower-cased name, so both "a.mp4" and "B.MP4" are listed; other files are
        // skipped.
        File[] files = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".mp4"));
        // listFiles returns null when the directory is missing or unreadable, leaving an empty
        // list. The comparator puts larger lastModified first: times 100 and 200 sort as 200, 100.
        if (files != null) {
            // 新的在前
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            mWorks.addAll(Arrays.asList(files));
        }
    }

    private void onWork(File file) {
        // Adapts the file to IImage: its id is the File's hash, its path is absolute, and it is
        // valid only while the file still exists. The host cast throws if mContext does not
        // implement the listener.
        IImage image = new IImage() {
            @Override
            public long getId() {
                return file.hashCode();
            }

            @Override
            public String getDataPath() {
                return file.getAbsolutePath();
            }

            @Override
            public boolean isValid() {
                return file.exists();
            }
        };
        ((MediaListAdapter.IAdapterListener) mContext).onAdd(new ImageItem(image), false);
    }
}
