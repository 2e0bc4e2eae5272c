/*
 * Holds one replaceable slot of a template (a scene, an overlay or a text item) with its lock
 * settings, timing, cover, background, transition and the word object it wraps. The three word
 * references decide what kind of text the slot is. getText and getSeek test them in the order
 * extended word, word template, plain caption, and otherwise fall back to name and timeLineStart.
 * copy gives an independent slot by copying each nested object through its own copy or clone.
 * isSame identifies a slot by type, position and identifier only.
 */
package com.pelvovik.model.template;

import com.alvaza.models.MediaObject;
import com.alvaza.models.Transition;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;

/**
 * 模板中可替换的一项：场景、画中画或文字(字幕、花字、字幕模板)，及其锁定方式、位置、时长(单位:毫秒)、封面、背景与转场
 */
public class ReplaceMedia {

    private String identifier;
    private final ReplaceType mediaType;
    private LockingType lockingType = LockingType.LockingNone;
    /**
     * Kept separate from lockingType; neither setter changes the other.
     */
    private boolean locking;
    /**
     * 在场景、画中画或文字列表中的下标，及所在的组
     */
    private int position;
    private int group;
    /**
     * Duration in milliseconds; the template's replace list adds these up to place each scene slot
     * on the timeline.
     */
    private int duration;
    /**
     * Timeline start in milliseconds, returned by getSeek for slots without a word object.
     */
    private int timeLineStart;
    private String cover;
    private String name;
    private MediaObject mediaObject;
    private MediaObject backgroundMedia;
    private int backgroundColor = Integer.MIN_VALUE;
    private Transition transitionInfo;
    private WordInfo wordInfo;
    private WordInfoExt wordInfoExt;
    private WordTemplateInfo wordInfoTemplate;

    /**
     * Slots made this way have a null identifier, which isSame treats as equal only to another
     * null.
     */
    public ReplaceMedia(ReplaceType type) {
        this(null, type);
    }

    public ReplaceMedia(String identifier, ReplaceType type) {
        this.identifier = identifier;
        mediaType = type;
    }

    public ReplaceMedia copy() {
        // Type, identifier, strings and primitives are carried over as they are, while each nested
        // object below is duplicated.
        ReplaceMedia media = new ReplaceMedia(identifier, mediaType);
        media.lockingType = lockingType;
        media.locking = locking;
        media.position = position;
        media.group = group;
        media.duration = duration;
        media.timeLineStart = timeLineStart;
        media.cover = cover;
        media.name = name;
        media.mediaObject = mediaObject == null ? null : mediaObject.copy();
        media.backgroundMedia = backgroundMedia == null ? null : backgroundMedia.copy();
        media.backgroundColor = backgroundColor;
        media.transitionInfo = transitionInfo == null ? null : transitionInfo.clone();
        media.wordInfo = wordInfo == null ? null : wordInfo.copy();
        media.wordInfoExt = wordInfoExt == null ? null : wordInfoExt.copy();
        media.wordInfoTemplate = wordInfoTemplate == null ? null : wordInfoTemplate.copy();
        return media;
    }

    /**
     * 是否为同一项：类型、标识与下标相同
     */
    public boolean isSame(ReplaceMedia media) {
        // Content such as duration, media or text is not compared, so a copied and edited slot
        // still matches its source.
        return media != null && mediaType == media.mediaType && position == media.position
                && (identifier == null ? media.identifier == null : identifier.equals(media.identifier));
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public ReplaceType getMediaType() {
        return mediaType;
    }

    public LockingType getLockingType() {
        return lockingType;
    }

    public void setLockingType(LockingType lockingType) {
        this.lockingType = lockingType;
    }

    /**
     * 是否锁定(不可替换)
     */
    public boolean isLocking() {
        return locking;
    }

    public void setLocking(boolean locking) {
        this.locking = locking;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getTimeLineStart() {
        return timeLineStart;
    }

    public void setTimeLineStart(int timeLineStart) {
        this.timeLineStart = timeLineStart;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MediaObject getMediaObject() {
        return mediaObject;
    }

    public void setMediaObject(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public MediaObject getBackgroundMedia() {
        return backgroundMedia;
    }

    public void setBackgroundMedia(MediaObject backgroundMedia) {
        this.backgroundMedia = backgroundMedia;
    }

    /**
     * @return 背景颜色，未设置时为 Integer.MIN_VALUE
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Transition getTransitionInfo() {
        return transitionInfo;
    }

    public void setTransitionInfo(Transition transitionInfo) {
        this.transitionInfo = transitionInfo;
    }

    public void setWordInfo(WordInfo wordInfo) {
        this.wordInfo = wordInfo;
    }

    public void setWordInfoExt(WordInfoExt wordInfoExt) {
        this.wordInfoExt = wordInfoExt;
    }

    public void setWordInfoTemplate(WordTemplateInfo wordInfoTemplate) {
        this.wordInfoTemplate = wordInfoTemplate;
    }

    /**
     * Only the extended and template word kinds have checks here; a plain caption slot answers
     * false to both.
     */
    public boolean isWordExt() {
        return wordInfoExt != null;
    }

    public boolean isWordTemplate() {
        return wordInfoTemplate != null;
    }

    /**
     * 文字项的文字(无文字时为提示文字)，其它项为名称
     */
    public String getText() {
        String text = null;
        if (wordInfoExt != null) {
            // Only null text falls back to the hint, and empty text is returned as is; if both are
            // null, the name is used.
            text = wordInfoExt.getText() == null ? wordInfoExt.getHintText() : wordInfoExt.getText();
        } else if (wordInfoTemplate != null) {
            text = wordInfoTemplate.getText() == null ? wordInfoTemplate.getHintText() : wordInfoTemplate.getText();
        } else if (wordInfo != null) {
            // Plain captions use their input text, with no hint fallback.
            text = wordInfo.getInputText();
        }
        return text == null ? name : text;
    }

    /**
     * 点选文字项时播放器跳到的位置(毫秒)：文字的开始，其它项为时间线开始
     */
    public int getSeek() {
        if (wordInfoExt != null) {
            return wordInfoExt.getStart();
        } else if (wordInfoTemplate != null) {
            return wordInfoTemplate.getStart();
        } else if (wordInfo != null) {
            // Caption start is cast to int milliseconds.
            return (int) wordInfo.getStart();
        }
        // Scene and overlay slots seek to where they begin on the timeline.
        return timeLineStart;
    }
}
