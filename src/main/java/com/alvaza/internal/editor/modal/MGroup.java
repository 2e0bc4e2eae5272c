/*
 * Keeps an ordered list of visual materials that play on the group's timeline and keeps each
 * child's parent link in step with that list. A child added here is first taken out of any other
 * group. The copy constructor adds a copy() of every child, so the new group owns new children
 * rather than sharing the old ones.
 */
package com.alvaza.internal.editor.modal;

import java.util.ArrayList;
import java.util.List;

/**
 * 主轨组：组内子素材按组的时间线播放
 */
public class MGroup extends VisualM {
    private final List<VisualM> children = new ArrayList<VisualM>();

    public MGroup() {
        super();
    }

    public MGroup(MGroup src) {
        super(src);
        for (VisualM child : src.children) {
            addChild((VisualM) child.copy());
        }
    }

    @Override
    protected int getObjectType() {
        return 2;
    }

    /**
     * Returns false for null or for a child already in this list. A child that belongs to another
     * group is removed from that group's list first, so addChild never leaves it listed in two
     * groups.
     */
    public boolean addChild(VisualM child) {
        if (child == null || children.contains(child)) {
            return false;
        }
        if (child.getParentGroup() != null) {
            child.getParentGroup().removeChild(child);
        }
        children.add(child);
        child.setParentGroup(this);
        return true;
    }

    public boolean removeChild(VisualM child) {
        if (children.remove(child)) {
            child.setParentGroup(null);
            return true;
        }
        return false;
    }

    /**
     * Returns the live list, so adding or removing through it skips the parent-link updates.
     */
    public List<VisualM> getChildren() {
        return children;
    }

    @Override
    public M copy() {
        return new MGroup(this);
    }
}
