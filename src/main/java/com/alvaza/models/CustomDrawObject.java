package com.alvaza.models;

import com.alvaza.BaseVirtual;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.utils.internal.MediaGroupBuilder;
import com.alvaza.utils.internal.draw.DrawHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义绘制对象
 */
public abstract class CustomDrawObject {
    private String name = "CustomDrawObject";
    private final float duration;
    private final float timelineFrom;
    private List<MediaObject> mediaList;
    //保存MediaObject关联的子MGroup
    private List<MGroup> mGroupList;

    private CanvasObject canvasObject;
    private List<AudioObject> originalAudios;
    private BaseVirtual.Size size;
    private DrawHelper drawHelper;
    //组件添加的List
    private List<MediaObject> mediaObjects;


    /**
     * Empties and drops every list and releases drawHelper; nothing recreates them, so list-based
     * methods and single-object edits cannot run on this instance afterwards.
     */
    public void recycle() {
        if (mGroupList != null) {
            mGroupList.clear();
            mGroupList = null;
        }
        if (originalAudios != null) {
            originalAudios.clear();
            originalAudios = null;
        }
        if (mediaList != null) {
            mediaList.clear();
            mediaList = null;
        }
        if (mediaObjects != null) {
            mediaObjects.clear();
            mediaObjects = null;
        }
        drawHelper = null;
    }

    /**
     * Places the drawing at time 0 on the canvas timeline.
     */
    public CustomDrawObject(float drawDuration) {
        this(0, drawDuration);
    }

    public CustomDrawObject(float timelineFrom, float drawDuration) {
        this.duration = drawDuration;
        this.timelineFrom = timelineFrom;
        mediaList = new ArrayList<>();
        originalAudios = new ArrayList<>();
        mGroupList = new ArrayList<>();
        mediaObjects = new ArrayList<>();
    }

    public void setMediaList(List<MediaObject> mediaList) {
        this.mediaList.clear();
        if (mediaList != null && mediaList.size() > 0) {
            this.mediaList.addAll(mediaList);
        }
    }


    /**
     * drawHelper is set only by bindCanvasObjectInternal, so that must run first. The group goes
     * to the helper at once, and the object is tracked in mediaObjects, not in mediaList or
     * mGroupList.
     */
    public void addMediaObject(MediaObject mediaObject) {
        if (mediaObject != null) {
            MGroup mGroup = createGroup(mediaObject);
            drawHelper.addGroup(mGroup);
            mediaObjects.add(mediaObject);
        }
    }

    /**
     * The helper finds its group by the id of the media object's internal object, while the local
     * list removes by equals.
     */
    public void remove(MediaObject mediaObject) {
        if (mediaObject != null) {
            drawHelper.removeGroup(mediaObject.getInternalObj().getId());
            mediaObjects.remove(mediaObject);
        }
    }

    /**
     * Removing and then adding rebuilds the group from the object's current state.
     */
    public void update(MediaObject mediaObject) {
        if (mediaObject != null) {
            remove(mediaObject);
            addMediaObject(mediaObject);
        }
    }

    /**
     * Stores size for every later createGroup call, then clears both lists so a repeated call
     * replaces the groups of an earlier call instead of adding to them; originalAudios is handed
     * to each build call.
     */
    public void fixMediaList(BaseVirtual.Size size) {
        this.size = size;
        mGroupList.clear();
        originalAudios.clear();
        for (int i = 0, len = mediaList.size(); i < len; i++) {
            MediaObject mediaObject = mediaList.get(i);
            addGroup(mediaObject);
        }
    }


    /**
     * A null group from the builder is skipped, so mGroupList can be shorter than mediaList.
     */
    private void addGroup(MediaObject mediaObject) {
        MGroup mediaGroup = createGroup(mediaObject);
        if (mediaGroup != null) {
            mGroupList.add(mediaGroup);
        }
    }

    private MGroup createGroup(MediaObject mediaObject) {
        return MediaGroupBuilder.build(timelineFrom, duration, mediaObject, size, originalAudios);
    }

    public List<MGroup> getMGroupList() {
        return mGroupList;
    }


    public List<AudioObject> getOriginalAudios() {
        return originalAudios;
    }

    /**
     * 绘制持续时长
     */
    public float getDuration() {
        return duration;
    }

    /**
     * 相对于CanvasObject的起始时间
     */
    public float getTimelineFrom() {
        return timelineFrom;
    }

    /**
     * 相对于CanvasObject的终止时间
     */
    public float getTimelineTo() {
        // Example: timelineFrom 2 and duration 3 give an end of 5.
        return timelineFrom + duration;
    }

    /**
     * 相对于CanvasObject的绘制时间
     *
     * @param time 相对于CanvasObject的时间
     */
    public abstract void draw(CanvasObject canvasObject, float time);

    public CanvasObject getCanvasObject() {
        return canvasObject;
    }

    /**
     * drawObject must be a DrawHelper or the cast throws ClassCastException; this binding is what
     * the single-object add, remove and update methods draw on.
     */
    public void bindCanvasObjectInternal(CanvasObject canvasObject, Object drawObject) {
        this.canvasObject = canvasObject;
        this.drawHelper = (DrawHelper) drawObject;

    }

    /**
     * copy the instance
     */
    public abstract CustomDrawObject copy();

}
