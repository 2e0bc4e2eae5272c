/*
 * Describes one segment of a template group: its time range in seconds, a cover path, the scene
 * identifier, and the identifiers of the picture-in-picture windows and texts inside it. GroupInfo
 * collects these segments in the order they are added.
 */
package com.pelvovik.model.template.group;

import java.util.ArrayList;

/**
 * 模板组中的一段：时间(单位:秒)、封面、场景标识及其中的画中画、文字标识
 */
public class GroupFragment {

    public float timelineFrom;
    public float timelineTo;
    public String coverPath;
    /**
     * 场景标识，画中画段为null
     */
    public String sceneIdentifier;
    /**
     * Both lists are stored as passed, not copied, so later changes made by the caller show
     * through here.
     */
    public ArrayList<String> windowIdentifiers;
    public ArrayList<String> textIdentifiers;
    /**
     * 默认显示的段
     */
    public boolean isDefaultFragment;

    public GroupFragment(float timelineFrom, float timelineTo, String coverPath, String sceneIdentifier,
                         ArrayList<String> windowIdentifiers, ArrayList<String> textIdentifiers) {
        this.timelineFrom = timelineFrom;
        this.timelineTo = timelineTo;
        this.coverPath = coverPath;
        this.sceneIdentifier = sceneIdentifier;
        this.windowIdentifiers = windowIdentifiers;
        this.textIdentifiers = textIdentifiers;
    }

    public void setDefaultFragment(boolean defaultFragment) {
        isDefaultFragment = defaultFragment;
    }
}
