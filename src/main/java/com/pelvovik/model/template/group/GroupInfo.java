/*
 * Gathers a template's segments under a fixed group id, marking the group as a role when
 * isNarrator is 0 and as narration otherwise. Fragments keep the order in which addFragment was
 * called.
 */
package com.pelvovik.model.template.group;

import java.util.ArrayList;

/**
 * 模板中的一组(角色或旁白)及其各段
 */
public class GroupInfo {

    public final int groupId;
    /**
     * 0 角色，其它为旁白
     */
    public int isNarrator;
    public final ArrayList<GroupFragment> fragmentList = new ArrayList<>();

    public GroupInfo(int groupId) {
        this.groupId = groupId;
    }

    public void setIsNarrator(int isNarrator) {
        this.isNarrator = isNarrator;
    }

    public void addFragment(GroupFragment fragment) {
        fragmentList.add(fragment);
    }
}
