/*
 * Keeps two lookup tables for custom effects registered with the AlvaZa engine. One maps a
 * resource file or address to the engine filter id, and the other maps that filter id back to its
 * EffectFilterInfo. init registers a downloaded effect directory and records the returned id.
 * addEffectFilter and setFilterList record effects that already carry an id. Only ids above zero
 * are ever stored, and 0 is the value returned when nothing is found.
 */
package com.pelvovik.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alvaza.AlvaZa;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * 已注册到引擎的网络特效：按资源地址记住引擎中的滤镜id，按滤镜id记住特效
 */
public class EffectManager {

    private static EffectManager instance;

    /**
     * Maps a resource file or address to its filter id. It is filled by add, either directly or
     * through addEffectFilter.
     */
    private final HashMap<String, Integer> mRegistered = new HashMap<>();
    /**
     * Maps a filter id to its effect. It is filled by init and addEffectFilter.
     */
    private final HashMap<Integer, EffectFilterInfo> mFilterInfos = new HashMap<>();

    public static synchronized EffectManager getInstance() {
        if (instance == null) {
            instance = new EffectManager();
        }
        return instance;
    }

    private EffectManager() {
    }

    /**
     * 把已下载的特效(本地目录)注册到引擎，滤镜id写回特效
     *
     * @return 是否注册成功
     */
    public boolean init(Context context, EffectFilterInfo info) {
        if (info == null || TextUtils.isEmpty(info.getLocalPath())) {
            return false;
        }
        // An id of zero or below from the engine counts as failure. In that case the info is left
        // unchanged and neither map is touched.
        int id = AlvaZa.registerCustomFilter(context, info.getLocalPath());
        if (id <= 0) {
            return false;
        }
        info.setCoreFilterId(id);
        // Only mFilterInfos is filled here. mRegistered gains the file only through add or
        // addEffectFilter.
        mFilterInfos.put(id, info);
        return true;
    }

    public boolean init(EffectFilterInfo info) {
        return init(Utils.getContext(), info);
    }

    /**
     * 记住资源地址对应的滤镜id
     */
    public synchronized void add(String file, int coreFilterId) {
        // A null file or an id of zero or below is ignored, so 0 can safely mean "not registered"
        // in getRegistered.
        if (file != null && coreFilterId > 0) {
            mRegistered.put(file, coreFilterId);
        }
    }

    /**
     * @return 资源地址对应的滤镜id，未注册时为0
     */
    public synchronized int getRegistered(String file) {
        // A null file and an unknown file both give 0. For example, after add("a", 7),
        // getRegistered("a") is 7 and getRegistered("b") is 0.
        Integer id = file == null ? null : mRegistered.get(file);
        return id == null ? 0 : id;
    }

    public int getFilterId(String url) {
        return getRegistered(url);
    }

    /**
     * @return 滤镜id对应的特效，未知时为null
     */
    public synchronized EffectFilterInfo getRegisterFilterInfo(int filterId) {
        return mFilterInfos.get(filterId);
    }

    /**
     * 记住已注册的特效(按其滤镜id)
     */
    public synchronized void addEffectFilter(EffectFilterInfo info) {
        if (info != null && info.getCoreFilterId() > 0) {
            mFilterInfos.put(info.getCoreFilterId(), info);
            // Called while this object's lock is already held. Java locks are reentrant, so the
            // nested synchronized add does not block.
            add(info.getFile(), info.getCoreFilterId());
        }
    }

    /**
     * 记住一组特效中已注册的
     */
    public void setFilterList(List<EffectFilterInfo> list) {
        if (list != null) {
            // Each element goes through addEffectFilter, so null entries and entries with a filter
            // id of zero or below are skipped one by one.
            for (EffectFilterInfo info : list) {
                addEffectFilter(info);
            }
        }
    }
}
