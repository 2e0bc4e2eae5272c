/*
 * Turns transition assets into engine Transition objects. Built-in, grayscale-image, shader and
 * JSON assets are each handled differently. Shader and JSON assets are registered with the engine
 * once per resource address, and the filter id is cached in mFilterIds. The five-argument overload
 * wraps the basic result in a TransitionTagInfo so a later reopen can restore the selection. The
 * three-argument overload uses sortIndex 0 and position -1.
 */
package com.pelvovik.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.pelvovik.R;
import com.pelvovik.model.TransitionInfo;
import com.pelvovik.model.TransitionTagInfo;

import java.util.HashMap;

/**
 * 转场：把转场素材做成引擎的转场；自定义(着色器、json)转场注册到引擎，按资源地址记住滤镜id
 */
public class TransitionManager {

    private static TransitionManager instance;

    /**
     * Resource address to engine filter id. Only successful registrations, with ids above zero,
     * are stored.
     */
    private final HashMap<String, Integer> mFilterIds = new HashMap<>();

    public static synchronized TransitionManager getInstance() {
        if (instance == null) {
            instance = new TransitionManager();
        }
        return instance;
    }

    private TransitionManager() {
    }

    /**
     * @param key 资源地址
     * @return 已注册的滤镜id，未注册时为-1
     */
    public synchronized int getFilterId(String key) {
        // An unknown or null key gives -1. Callers test for "<= 0", so both -1 and a cached zero
        // would lead to a new registration.
        Integer id = key == null ? null : mFilterIds.get(key);
        return id == null ? -1 : id;
    }

    /**
     * 按转场素材做成转场：内置的按名称，灰度图的用其图片，着色器与json目录注册到引擎；不可用时 isIsError
     *
     * @param id 转场素材id
     */
    public Transition fixTransition(Context context, TransitionInfo info, int id) {
        Transition transition;
        if (info.isBuiltIn()) {
            // 内置转场的地址是其英文名；引擎只有下移一种内置移动转场，其余按无转场
            boolean toDown = TextUtils.equals(info.getUrl(), context.getString(R.string.show_style_item_to_down));
            // Built-ins are matched by comparing the asset URL with a localized string resource,
            // so the match depends on that resource's text.
            transition = new Transition(toDown ? TransitionType.TRANSITION_TO_DOWN : TransitionType.TRANSITION_NULL);
        } else if (TransitionInfo.TYPE_JPG.equals(info.getType())) {
            transition = new Transition(TransitionType.TRANSITION_GRAY, info.getLocalPath());
        } else if (TransitionInfo.TYPE_GLSL.equals(info.getType()) || TransitionInfo.TYPE_JSON.equals(info.getType())) {
            int filterId = getFilterId(info.getUrl());
            if (filterId <= 0) {
                // Reached only on a cache miss. A failed registration, zero or below, is not
                // cached, so the next call for the same address tries again.
                filterId = AlvaZa.registerCustomFilter(context, info.getLocalPath());
                if (filterId > 0) {
                    // Only the map write is locked. The cache lookup and the engine registration
                    // above run outside the lock.
                    synchronized (this) {
                        mFilterIds.put(info.getUrl(), filterId);
                    }
                }
            }
            transition = new Transition(TransitionType.TRANSITION_GLSL);
            transition.setFilterId(filterId);
            // For example, if registration returns 0, the filter id is 0 and the error flag is
            // true. If it returns 12, the filter id is 12 and the error flag is false.
            transition.setIsError(filterId <= 0);
        } else {
            transition = new Transition(TransitionType.TRANSITION_NULL);
            transition.setIsError(true);
        }
        transition.setTitle(info.getName());
        // The plain URL tag set here is replaced with a TransitionTagInfo by the five-argument
        // overload.
        transition.setTag(info.getUrl());
        return transition;
    }

    /**
     * 按转场素材做成转场，并标记其所在分类的位置、素材位置、路径、滤镜id (重新打开时据此选中)
     *
     * @param sortIndex 分类在分类栏中的位置
     * @param position  素材在列表中的位置
     */
    public Transition fixTransition(Context context, TransitionInfo info, int sortIndex, int position, VirtualVideoView editor) {
        Transition transition = fixTransition(context, info, position);
        TransitionTagInfo tagInfo = new TransitionTagInfo();
        tagInfo.setSortIndex(sortIndex);
        if (info.isBuiltIn()) {
            // For built-ins the URL is stored as the built-in key and the display name as the
            // path. Other assets store their local path instead.
            tagInfo.setBuiltin(info.getUrl());
            tagInfo.setPath(info.getName());
        } else {
            tagInfo.setPath(info.getLocalPath());
            // A failed registration is stored as -1, so the tag never holds 0 as a filter id.
            tagInfo.setCoreFilterId(transition.getFilterId() > 0 ? transition.getFilterId() : -1);
        }
        transition.setTag(tagInfo);
        return transition;
    }

    /**
     * 随机选中的转场(不记分类位置)
     */
    public Transition fixTransition(Context context, TransitionInfo info, VirtualVideoView editor) {
        return fixTransition(context, info, 0, -1, editor);
    }
}
