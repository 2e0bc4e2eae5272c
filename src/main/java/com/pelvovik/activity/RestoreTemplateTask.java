/*
 * Restores a saved template into the activity's video objects, then finds the text in and out
 * animations still to be downloaded. onBackground passes the container's size and the activity's
 * video, view, data handler and scene list to RestoreShortVideoHelper, then scans the restored
 * word list. onEnd reads the list it filled and either starts the download or ends that step at
 * once.
 */
package com.pelvovik.activity;

import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.utils.RestoreShortVideoHelper;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.util.ArrayList;

class RestoreTemplateTask extends ThreadPoolUtils.ThreadPoolRunnable {
    final TemplateUseActivity activity;

    RestoreTemplateTask(TemplateUseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackground() {
        // The container must already be laid out, because its current size goes straight into
        // restoreTemplate.
        int width = activity.mLlContainer.getWidth();
        int height = activity.mLlContainer.getHeight();
        RestoreShortVideoHelper restoreShortVideoHelper = new RestoreShortVideoHelper();
        restoreShortVideoHelper.restoreTemplate(activity, activity.mVirtualVideo, activity.mVirtualVideoView, activity.mDataHandler, activity.mSceneList, width, height);
        ArrayList<WordInfoExt> wordInfoExts = activity.mDataHandler.getWordNewList();
        // Only animations not marked downloaded are queued, and a word with neither animation adds
        // nothing.
        if (wordInfoExts != null && wordInfoExts.size() > 0) {
            for (WordInfoExt wordInfoExt : wordInfoExts) {
                AnimInfo animInfoIn = wordInfoExt.getRecoverInAnim();
                if (animInfoIn != null && !animInfoIn.isDownloaded()) {
                    activity.mDownAnimList.add(animInfoIn);
                }
                AnimInfo animInfoOut = wordInfoExt.getRecoverOutAnim();
                if (animInfoOut != null && !animInfoOut.isDownloaded()) {
                    activity.mDownAnimList.add(animInfoOut);
                }
            }
        }
    }

    @Override
    public void onEnd() {
        super.onEnd();
        // The flag is set before the branch, so it is true whether or not a download follows.
        activity.mReplaceEnd = true;
        // 0 means no network is available
        if (activity.mDownAnimList.size() > 0 && CoreUtils.checkNetworkInfo(activity) != 0) {
            activity.downAnim();
        } else {
            // When nothing needs fetching or there is no network, the count is reset and
            // downAnimEnd runs right away.
            activity.mDownAnimNum = 0;
            activity.downAnimEnd();
        }
    }
}
