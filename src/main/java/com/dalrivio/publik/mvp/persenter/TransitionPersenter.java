/*
 * Drives the transition panel. After initData, SortModel first reports the categories, one request
 * goes out per category, and the view gets the full category list only once every request has
 * answered. mWaiting is the counter shared by those callbacks, and mList is handed to the view by
 * reference. downTransition separately downloads one transition zip, unpacks it, sorts it by its
 * files, stores it in TransitionData and reports back by position.
 */
package com.dalrivio.publik.mvp.persenter;

import android.content.Context;
import android.text.TextUtils;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.EffectTypeDataInfo;
import com.dalrivio.publik.model.bean.TypeBean;
import com.dalrivio.publik.mvp.view.ITransitionView;
import com.pelvovik.database.TransitionData;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.TransitionInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 转场面板：加载分类及各分类的转场(全部返回后交给界面)，下载转场
 */
public class TransitionPersenter {

    private final Context mContext;
    private ITransitionView<EffectTypeDataInfo<TransitionInfo>> mView;
    private SortModel mSortModel;
    /**
     * Rebuilt on every category report; entries keep the category order and start with empty
     * lists.
     */
    private final List<EffectTypeDataInfo<TransitionInfo>> mList = new ArrayList<>();
    /**
     * 尚未返回的分类数
     */
    private int mWaiting = 0;

    public TransitionPersenter(Context context) {
        mContext = context;
    }

    public void attachView(ITransitionView<EffectTypeDataInfo<TransitionInfo>> view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public void recycle() {
        if (mSortModel != null) {
            mSortModel.recycle();
            mSortModel = null;
        }
    }

    /**
     * @param typeUrl 分类地址
     * @param url     转场地址
     */
    public void initData(String typeUrl, String url) {
        // If either address is empty, nothing is requested and the view never hears back.
        if (TextUtils.isEmpty(typeUrl) || TextUtils.isEmpty(url)) {
            return;
        }
        mSortModel = new SortModel(mContext, typeUrl, url, "transition", new SortModel.SortAndDataCallBack<TransitionInfo>() {
            @Override
            public void onSort(ArrayList<ISortApi> sortApis) {
                mList.clear();
                // The counter and the empty entries are set before any request goes out, so every
                // reply finds its entry, even one that arrives at once. With no categories the
                // counter stays 0 and nothing is delivered from here.
                mWaiting = sortApis.size();
                for (ISortApi api : sortApis) {
                    mList.add(new EffectTypeDataInfo<>(new TypeBean(api.getId(), api.getName()), new ArrayList<>()));
                }
                for (ISortApi api : sortApis) {
                    mSortModel.getTransition(mContext, api.getId());
                }
            }

            @Override
            public void onData(List<TransitionInfo> data, String id) {
                // Matches by category id; a reply whose id is not in mList still counts as an
                // answer.
                for (EffectTypeDataInfo<TransitionInfo> info : mList) {
                    if (TextUtils.equals(info.getType().getId(), id)) {
                        info.setList(data);
                    }
                }
                onAnswer();
            }

            @Override
            public void onFailed(String error) {
                // 分类没有取到时没有要等的
                onAnswer();
            }
        });
        mSortModel.getApiSort();
    }

    /**
     * 每个分类返回(成功或失败)一次，全部返回后交给界面
     */
    private void onAnswer() {
        // The guard keeps the counter from going below 0, so a failure before any category arrives
        // still delivers the list, which may be empty. With three categories, where two succeed
        // and one fails, the view is called after the third reply and the failed category stays
        // empty.
        if (mWaiting > 0) {
            mWaiting--;
        }
        if (mWaiting == 0 && mView != null) {
            mView.onSuccess(mList);
        }
    }

    /**
     * 下载转场，解压为其本地目录，按其中的文件定种类(json目录、glsl、jpg)
     */
    public void downTransition(Context context, final int position, final TransitionInfo info) {
        String url = info.getUrl();
        // The zip path is keyed by the MD5 of the url, so the same url always reuses the same file
        // name.
        DownLoadUtils downLoadUtils = new DownLoadUtils(context, position, url, PathUtils.getDownloadZip(MD5.getMD5(url)));
        downLoadUtils.setConfig(0, 50, 100);
        downLoadUtils.DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void onFailed(long id, int code) {
                if (mView != null) {
                    mView.downFailed(position, R.string.vepub_music_download_failed);
                }
            }

            @Override
            public void Finished(long id, String localPath) {
                String dir = null;
                try {
                    // Unpacks into a directory also keyed by the url's MD5; an IOException leaves
                    // dir null.
                    dir = FileUtils.unzip(localPath, PathUtils.getDownloadPath(MD5.getMD5(info.getUrl())));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The zip is deleted whether or not unpacking worked.
                FileUtils.deleteAll(localPath);
                if (TextUtils.isEmpty(dir)) {
                    onFailed(id, 0);
                    return;
                }
                info.setLocalPath(dir);
                File[] files = new File(dir).listFiles();
                if (files != null) {
                    // A name containing json marks the type and stops the scan. A glsl name sets
                    // glsl and keeps scanning, so a later json name still wins. jpg or jfif
                    // applies only while getType is still null.
                    for (File f : files) {
                        String name = f.getName().toLowerCase();
                        if (name.contains("json")) {
                            info.setJson();
                            break;
                        } else if (name.contains("glsl")) {
                            info.setGlsl();
                        } else if (info.getType() == null && (name.contains("jpg") || name.contains("jfif"))) {
                            info.setJpg();
                        }
                    }
                }
                // Saved before the view is told, even if the view has been detached.
                TransitionData.getInstance().replace(info);
                if (mView != null) {
                    mView.downSuccessed(position, info);
                }
            }

            @Override
            public void Canceled(long id) {
            }
        });
    }
}
