/*
 * Recomputes the reverse effect for each scene's first media and each collage media whose VideoOb
 * has segment 2. It handles one item at a time and blocks the calling thread until each
 * restoreSegmentReverse callback arrives. An item whose restore fails is reset to segment 0.
 */
package com.pelvovik.utils.helper;

import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.VideoOb;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.util.List;

/**
 * 恢复场景与画中画中的片段反转效果
 */
public class TemplateSegmentRestoreHelper {

    public void resetore(List<Scene> mScenes, List<CollageInfo> mCollageInfos) {
        // One lock serves all items, but each item has its own done flag, so a notify left over
        // from an earlier item cannot release a later wait.
        final Object lock = new Object();

        for (final Scene scene : mScenes) {

            // Only the first media of a scene is checked, so every scene needs at least one media.
            final MediaObject mediaObject = scene.getAllMedia().get(0);
            final VideoOb videoOb = VideoObHelper.initVideoOb(mediaObject);
            if (videoOb.getSegment() == 2) {
                //回调可能在等待前就已触发，用标记避免错过通知
                final boolean[] done = {false};
                SegmentReverseHelper.restoreSegmentReverse(mediaObject, result -> {
                    if (!result) {
                        videoOb.setSegment(0);
                    }

                    synchronized (lock) {
                        done[0] = true;
                        lock.notify();
                    }
                });

                synchronized (lock) {
                    try {
                        // The loop covers spurious wakeups and a callback that already ran. The
                        // callback must arrive on another thread, or on this thread before wait is
                        // reached, or this blocks forever.
                        while (!done[0]) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        // A null or empty collage list is skipped.
        if (mCollageInfos != null && mCollageInfos.size() > 0) {
            for (final CollageInfo collageInfo : mCollageInfos) {
                final VideoOb videoOb = VideoObHelper.initVideoOb(collageInfo.getMediaObject());
                if (videoOb.getSegment() == 2) {
                    final boolean[] done = {false};
                    SegmentReverseHelper.restoreSegmentReverse(collageInfo.getMediaObject(), result -> {
                        if (!result) {
                            videoOb.setSegment(0);
                        }
                        synchronized (lock) {
                            done[0] = true;
                            lock.notify();
                        }
                    });

                    synchronized (lock) {
                        try {
                            while (!done[0]) {
                                lock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

}
