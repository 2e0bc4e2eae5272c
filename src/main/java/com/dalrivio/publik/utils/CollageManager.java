/*
 * Static registry tying collages to the VirtualVideo last passed to loadMix. udpate and remove
 * look entries up by getId in mCollageInfos and forward the media object to that video; before
 * loadMix or after recycle both return without doing anything. The state is shared by the whole
 * process, one video at a time.
 */
package com.dalrivio.publik.utils;

import com.alvaza.VirtualVideo;
import com.pelvovik.model.CollageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 画中画(含水印)管理：记住加载画中画的虚拟视频，之后的修改、删除都作用于它
 */
public class CollageManager {

    private static VirtualVideo mVirtualVideo;
    private static final ArrayList<CollageInfo> mCollageInfos = new ArrayList<>();

    /**
     * 把画中画全部加入虚拟视频(构建虚拟视频时调用)
     */
    public static void loadMix(VirtualVideo virtualVideo, List<CollageInfo> list) {
        mVirtualVideo = virtualVideo;
        // Replaces the previous list; objects added to an earlier video are not removed from it
        // here.
        mCollageInfos.clear();
        if (list != null) {
            for (CollageInfo info : list) {
                mCollageInfos.add(info);
                virtualVideo.addPIPMediaObject(info.getMediaObject());
            }
        }
    }

    /**
     * 新的画中画加入虚拟视频，已有的把改变应用到播放器
     */
    public static void udpate(CollageInfo info) {
        if (mVirtualVideo == null || info == null) {
            return;
        }
        // Matched by id rather than identity, so a new CollageInfo with an existing id replaces
        // the stored entry.
        int index = indexOf(info);
        if (index < 0) {
            mCollageInfos.add(info);
            mVirtualVideo.addPIPMediaObject(info.getMediaObject());
        } else {
            mCollageInfos.set(index, info);
            mVirtualVideo.updatePIPMediaObject(info.getMediaObject());
        }
    }

    /**
     * 从虚拟视频移除画中画
     */
    public static void remove(CollageInfo info) {
        if (mVirtualVideo == null || info == null) {
            return;
        }
        int index = indexOf(info);
        if (index >= 0) {
            mVirtualVideo.removePIPMediaObject(mCollageInfos.remove(index).getMediaObject());
        }
        mVirtualVideo.removePIPMediaObject(info.getMediaObject());
    }

    public static void recycle() {
        mVirtualVideo = null;
        mCollageInfos.clear();
    }

    private static int indexOf(CollageInfo info) {
        for (int i = 0; i < mCollageInfos.size(); i++) {
            if (mCollageInfos.get(i).getId() == info.getId()) {
                return i;
            }
        }
        return -1;
    }
}
