/*
 * Lists the templates already stored in the template directory in a two-column staggered grid.
 * onViewCreated starts load, which scans the directory on a worker thread through getLocalList; on
 * completion it fills the adapter, shows the empty layout when nothing was found, and tells
 * AEPageListener the load has ended. Tapping a template opens TemplateDetailActivity with a copy
 * of the whole list and the tapped position, and the two empty-state buttons forward to onDown and
 * onMake.
 */
package com.pelvovik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.activity.TemplateActivity;
import com.pelvovik.activity.TemplateDetailActivity;
import com.pelvovik.adapter.BasePageAdapter;
import com.pelvovik.adapter.TemplateAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.template.TemplateShowInfo;
import com.pelvovik.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地模板：已下载(解压)到模板目录的模板
 */
public class TemplateLocalFragment extends BaseFragment {

    public static TemplateLocalFragment newInstance() {
        return new TemplateLocalFragment();
    }

    private AEPageListener mListener;
    private TemplateAdapter mAdapter;
    private View mEmptyLayout;

    public void setListener(AEPageListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_template_local, container, false);
        RecyclerView recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new TemplateAdapter(Glide.with(this));
        // Only the position is passed on; onSelected reads the full list from the adapter.
        mAdapter.setOnItemClickListener((position, item) -> onSelected(position));
        recyclerView.setAdapter(mAdapter);
        mEmptyLayout = $(R.id.emptyLayout);
        //去下载：切换到在线模板
        $(R.id.btnDown).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onDown();
            }
        });
        //制作模板：返回编辑
        $(R.id.btnMake).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onMake();
            }
        });
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        load();
    }

    /**
     * 读取模板目录
     */
    private void load() {
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            private final ArrayList<TemplateShowInfo> mList = new ArrayList<>();

            @Override
            public void onBackground() {
                // The directory scan does file I/O, so it runs in the worker step rather than in
                // onEnd.
                mList.addAll(getLocalList());
            }

            @Override
            public void onEnd() {
                super.onEnd();
                if (mAdapter == null) {
                    return;
                }
                // The local list is complete in one read, so the footer is set to LOADING_NO
                // rather than offering more pages.
                mAdapter.setList(mList, BasePageAdapter.FootLoading.LOADING_NO);
                mEmptyLayout.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                if (mListener != null) {
                    mListener.onComplete();
                }
            }
        });
    }

    /**
     * 模板目录下的每个目录为一个模板，封面为其中的 cover.webp
     */
    static ArrayList<TemplateShowInfo> getLocalList() {
        ArrayList<TemplateShowInfo> list = new ArrayList<>();
        String path = PathUtils.getTemplatePath();
        // A null template path or a directory that cannot be listed gives an empty list rather
        // than an error.
        File[] files = path == null ? null : new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                // Plain files are skipped; each directory's name serves as both its id and its
                // display name.
                if (!file.isDirectory()) {
                    continue;
                }
                TemplateShowInfo info = new TemplateShowInfo();
                info.setId(file.getName());
                info.setName(file.getName());
                info.setLocal(true);
                info.setLocalPath(file.getAbsolutePath());
                File cover = new File(file, "cover.webp");
                // The cover is set only when cover.webp exists in that directory; otherwise it is
                // left unset.
                if (cover.exists()) {
                    info.setCover(cover.getAbsolutePath());
                }
                list.add(info);
            }
        }
        return list;
    }

    private void onSelected(int position) {
        // A copy is passed so the detail screen's list does not change when the adapter's list
        // does.
        ArrayList<TemplateShowInfo> list = new ArrayList<>(mAdapter.getList());
        TemplateDetailActivity.newInstance(getActivity(), list, position,
                SdkEntry.getSdkService().getUIConfig().isDeluxe(), TemplateActivity.CODE_DETAIL);
    }

    /**
     * @return -1 未处理
     */
    @Override
    public int onBackPressed() {
        return -1;
    }

    public interface AEPageListener {

        /**
         * 加载完成
         */
        void onComplete();

        /**
         * 去下载
         */
        void onDown();

        /**
         * 制作模板
         */
        void onMake();
    }
}
