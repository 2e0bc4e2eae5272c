/*
 * Builds the particle panel's category list and per-category effect list from the asset tree on a
 * pool thread and publishes them through LiveData. loadSort treats each non-zip entry under the
 * root as a category and puts a "none" entry with an empty id in front. loadData turns each zip in
 * a category into a ParticleInfo, whose cover is the png with the same name when one exists.
 * Results go out through postValue, so observers get them on the main thread, and only the latest
 * value if loads overlap.
 */
package com.dalrivio.lite.vm;

import android.app.Application;
import android.content.res.AssetManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.lite.R;
import com.dalrivio.lite.model.particle.ParticleInfo;
import com.pelvovik.model.ISortApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 录制粒子面板的数据：assets 的 particle_record 下每个目录是一个分类，其中每个 zip 是一个粒子特效
 * (同名 png 为图标)；分类列表的第一项是"无"(清除粒子)
 */
public class ParticleFragmentViewModel extends AndroidViewModel {
    private static final String ROOT = "particle_record";
    private static final String ZIP = ".zip";

    private final MutableLiveData<List<ISortApi>> mSortData = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<ParticleInfo>> mData = new MutableLiveData<>();

    public ParticleFragmentViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<List<ISortApi>> getSortData() {
        return mSortData;
    }

    public LiveData<ArrayList<ParticleInfo>> getData() {
        return mData;
    }

    public void loadSort() {
        final AssetManager assets = getApplication().getAssets();
        // Read on the calling thread, before the task is queued, so the worker only needs the
        // asset manager and this string.
        final String none = getApplication().getString(R.string.velite_particle_none);
        ThreadPoolUtils.execute(() -> {
            List<ISortApi> list = new ArrayList<>();
            // The empty id marks the "none" entry that clears the particle.
            list.add(new ISortApi("", none));
            for (String sort : list(assets, ROOT)) {
                // Zip files at the root level are skipped. Every other entry becomes a category
                // whose id and title are both its name.
                if (!sort.endsWith(ZIP)) {
                    list.add(new ISortApi(sort, sort));
                }
            }
            mSortData.postValue(list);
        });
    }

    /**
     * @param sort 分类
     */
    public void loadData(final String sort) {
        final AssetManager assets = getApplication().getAssets();
        ThreadPoolUtils.execute(() -> {
            ArrayList<ParticleInfo> list = new ArrayList<>();
            // For the empty "none" id this path is "particle_record/", so the root level is
            // listed.
            String dir = ROOT + "/" + sort;
            List<String> files = list(assets, dir);
            for (String file : files) {
                if (file.endsWith(ZIP)) {
                    String name = file.substring(0, file.length() - ZIP.length());
                    // A cover is set only when, for example, fire.zip has fire.png beside it; it
                    // is then an android_asset url, and otherwise null.
                    String cover = files.contains(name + ".png") ? "file:///android_asset/" + dir + "/" + name + ".png" : null;
                    // The asset path is relative to the assets root, e.g.
                    // particle_record/sort/fire.zip.
                    list.add(new ParticleInfo(sort, name, cover, dir + "/" + file));
                }
            }
            mData.postValue(list);
        });
    }

    private static List<String> list(AssetManager assets, String path) {
        try {
            // Returns bare names, not paths. An IOException or a null array falls back to an empty
            // list.
            String[] names = assets.list(path);
            if (names != null) {
                return Arrays.asList(names);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
