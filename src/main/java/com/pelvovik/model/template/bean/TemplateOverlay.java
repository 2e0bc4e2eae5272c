/*
 * Holds one picture-in-picture entry of a template: its identifier, group, timeline span and a
 * TemplateMedia that carries the media itself. It reads and writes the identifier, group, media
 * and timeline keys, and turns the media into one of two things: a ReplaceMedia slot, built once
 * and cached, or a CollageInfo, built anew with a fresh id on each call. setMedia works the other
 * way, taking an edited ReplaceMedia and rebuilding the TemplateMedia and timeline from it. File
 * moves, path updates, reversal and the context are handed on to the media.
 */
package com.pelvovik.model.template.bean;

import android.content.Context;
import android.text.TextUtils;

import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.template.LockingType;
import com.pelvovik.model.template.ReplaceMedia;
import com.pelvovik.model.template.ReplaceType;
import com.pelvovik.utils.Utils;
import com.alvaza.models.MediaObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 画中画
 */
public class TemplateOverlay {
    private static final String KEY_IDENTIFIER = "identifier";
    private static final String KEY_TIME_LINE_FROM = "timelineFrom";
    private static final String KEY_TIME_LINE_TO = "timelineTo";
    private static final String KEY_MEDIA = "media";
    private static final String KEY_GROUP = "groupId";

    public String identifier;  //主键
    public float timelineFrom;
    public float timelineTo;
    public TemplateMedia media;  //视频数据

    /**
     * Cached by getReplace; later calls return it whatever index or base URL they pass.
     */
    private ReplaceMedia mReplaceMedia;

    public int groupId;  //组id


    public ReplaceMedia getReplace(int index, String baseUrl) {
        if (media == null) {
            return null;
        }
        if (mReplaceMedia == null) {
            // Its media path is read below for the cover, so there is nothing to build without it.
            MediaObject mediaObject = media.getData(baseUrl);
            if (mediaObject == null) {
                return null;
            }
            mReplaceMedia = new ReplaceMedia(ReplaceType.TypePip);
            mReplaceMedia.setLockingType(media.replaceType);
            // The duration is the media's trim span passed through Utils.s2ms; a trim from 1.5 to
            // 5.5 gives a span of 4.
            int duration = Utils.s2ms(media.trimTimeEnd - media.trimTimeStart);
            mReplaceMedia.setDuration(duration == 0 ? Utils.s2ms(media.trimTimeEnd - media.trimTimeStart) : duration);
            mReplaceMedia.setPosition(index);
            mReplaceMedia.setGroup(groupId);
            mReplaceMedia.setCover(mediaObject.getMediaPath());
            // Only locked media carry the MediaObject and the locking flag; other slots keep just
            // the cover path.
            if (media.replaceType == LockingType.Locking) {
                mReplaceMedia.setLocking(true);
                mReplaceMedia.setMediaObject(mediaObject);
            }
        }
        return mReplaceMedia;
    }

    public CollageInfo getCollage(String baseUrl) {
        if (media == null) {
            return null;
        }
        MediaObject data = media.getData(baseUrl);
        if (data == null) {
            return null;
        }
        // Each call builds a new CollageInfo with a fresh id from Utils.getId, so two calls give
        // two collages that share this identifier.
        CollageInfo collage = new CollageInfo(data, null, null);
        collage.updateLineTime(timelineFrom, timelineTo);
        collage.setId(Utils.getId());
        collage.identifier = identifier;
        collage.groupId = groupId;
        return collage;
    }

    public void setMedia(ReplaceMedia media) {
        if (media == null) {
            return;
        }
        // A ReplaceMedia without an identifier gets a new "overlay_" one, which is written back to
        // it so both objects keep the same key for updatePath.
        if (media.getIdentifier() == null) {
            this.identifier = "overlay_" + Utils.getId();
            media.setIdentifier(this.identifier);
        } else {
            this.identifier = media.getIdentifier();
        }
        this.groupId = media.getGroup();

        MediaObject mediaObject = media.getMediaObject();
        timelineFrom = mediaObject.getTimelineFrom();
        timelineTo = mediaObject.getTimelineTo();

        this.media = new TemplateMedia();
        this.media.setReplace(media);
        // The media's timeline starts at timelineFrom and runs for the MediaObject's duration.
        this.media.setTimeLine(timelineFrom, mediaObject.getDuration());
    }


    /**
     * Changes the path only for a non-empty identifier equal to this one and a non-empty path; any
     * other call returns false.
     */
    public boolean updatePath(String identifier, String path) {
        if (TextUtils.isEmpty(identifier)) {
            return false;
        }
        if (!identifier.equals(this.identifier)) {
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        media.updatePath(path);
        return true;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void enabledReverse(boolean isEnabled) {
        if (media != null) {
            media.enabledReverse(isEnabled);
        }
    }

    public boolean readJson(JSONObject object) {

        if (object == null) {
            return false;
        }

        identifier = object.optString(KEY_IDENTIFIER);
        groupId = object.optInt(KEY_GROUP);
        // A TemplateMedia is always created, even when the media key is missing, and its own
        // readJson result is not checked.
        media = new TemplateMedia();
        media.readJson(object.optJSONObject(KEY_MEDIA));

        timelineFrom = (float) object.optDouble(KEY_TIME_LINE_FROM);
        // Only negative starts are clamped; a missing value stays NaN until toJson writes it as
        // 0.0.
        if (timelineFrom < 0) {
            timelineFrom = 0;
        }
        timelineTo = (float) object.optDouble(KEY_TIME_LINE_TO);
        return true;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();

        try {
            object.put(KEY_IDENTIFIER, identifier);
            object.put(KEY_GROUP, groupId);
            // The media key is omitted when there is no media.
            if (media != null) {
                object.put(KEY_MEDIA, media.toJson());
            }
            object.put(KEY_TIME_LINE_FROM, Float.isNaN(timelineFrom) ? 0.0 : timelineFrom);
            object.put(KEY_TIME_LINE_TO, Float.isNaN(timelineTo) ? 0.0 : timelineTo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public boolean moveFile(String baseUrl, String targetFolder, String relativeFolder) {
        // Reports failure when there is no media; otherwise it returns the media's own result.
        return media != null && media.moveFile(baseUrl, targetFolder, relativeFolder);
    }

    public void setContent(Context context) {
        if (media != null) {
            media.setContext(context);
        }
    }

    public int getGroupId() {
        return groupId;
    }
}
