/*
 * Holds the template in use and the media slots it offers. setLocalPath reads a template directory
 * and replaces the current template only when reading succeeds. It has a synchronous form and a
 * background form that reports the result to a listener. The slot lists come from
 * TemplateInfo.getReplaceList. setMediaList then fills the unlocked slots, in order, with the
 * media the user picked.
 */
package com.pelvovik.manager;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.MediaObject;
import com.pelvovik.model.template.ReplaceMedia;
import com.pelvovik.model.template.TemplateInfo;

import java.util.ArrayList;

/**
 * 当前使用的模板：读取模板目录，可替换项及用户选择的替换素材
 */
public class TemplateManager {

    private static TemplateManager instance;

    /**
     * getInstance here is not synchronized, unlike several other managers.
     */
    public static TemplateManager getInstance() {
        if (instance == null) {
            instance = new TemplateManager();
        }
        return instance;
    }

    /**
     * The current template; null until a setLocalPath call succeeds. A failed read leaves the
     * previous template in place.
     */
    private TemplateInfo mTemplateInfo;

    private TemplateManager() {
    }

    /**
     * 读取结果(主线程回调)
     */
    public interface OnLoadListener {
        void onResult(boolean value);
    }

    /**
     * 读取模板目录，成功后作为当前模板
     */
    public boolean setLocalPath(String path) {
        TemplateInfo info = new TemplateInfo();
        if (info.readInfo(path)) {
            mTemplateInfo = info;
            return true;
        }
        return false;
    }

    /**
     * 在后台读取模板目录，结果在主线程回调
     */
    public void setLocalPath(String path, OnLoadListener listener) {
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            // Written in onBackground and read in onEnd. It carries the read result from the
            // background step to the listener.
            private boolean mResult;

            @Override
            public void onBackground() {
                // Goes through the synchronous overload, so a failure keeps the previously loaded
                // template.
                mResult = setLocalPath(path);
                if (mResult) {
                    // 可替换项在后台建好
                    mTemplateInfo.getReplaceList();
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                if (listener != null) {
                    listener.onResult(mResult);
                }
            }
        });
    }

    public TemplateInfo getTemplateInfo() {
        return mTemplateInfo;
    }

    /**
     * 是否为图文模板
     */
    public boolean isBook() {
        // With no template loaded this returns false rather than throwing.
        return mTemplateInfo != null && mTemplateInfo.getBase().mIsBooks;
    }

    /**
     * 需要用户选择素材的项(未锁定的场景与画中画)
     */
    public ArrayList<ReplaceMedia> getReplaceMediaList() {
        ArrayList<ReplaceMedia> list = new ArrayList<>();
        for (ReplaceMedia media : getAllMediaList()) {
            // Locked slots are left out. For example, five slots with two locked produce a
            // three-element list, in the same order as getAllMediaList.
            if (!media.isLocking()) {
                list.add(media);
            }
        }
        return list;
    }

    /**
     * 全部场景与画中画项
     */
    public ArrayList<ReplaceMedia> getAllMediaList() {
        if (mTemplateInfo == null) {
            return new ArrayList<>();
        }
        // With no template an empty list is returned, so callers can loop over the result without
        // a null check.
        return mTemplateInfo.getReplaceList();
    }

    /**
     * 用户选择的素材按顺序放入未锁定的项
     */
    public void setMediaList(ArrayList<MediaObject> mediaList) {
        if (mediaList == null) {
            return;
        }
        ArrayList<ReplaceMedia> list = getReplaceMediaList();
        // Items are paired by index and the loop stops at the shorter list. With three unlocked
        // slots and five media, only the first three media are used. With five slots and three
        // media, the last two slots keep whatever they held before.
        for (int i = 0; i < list.size() && i < mediaList.size(); i++) {
            ReplaceMedia media = list.get(i);
            MediaObject mediaObject = mediaList.get(i);
            media.setMediaObject(mediaObject);
            // The slot's cover is set to the media's own path.
            media.setCover(mediaObject.getMediaPath());
        }
    }
}
