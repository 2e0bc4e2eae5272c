/*
 * One undo step: a fixed mode, name and list of the state before the change, plus a mutable object
 * describing the change, set after construction through setObject.
 */
package com.dalrivio.publik.undo.model;

import java.util.ArrayList;

/**
 * 一步撤销: 类型、名称、修改前的状态及修改的内容
 */
public class UndoInfo {
    private final int mMode;
    private final String mName;
    /**
     * A raw ArrayList stored as given; the element type is whatever the caller uses for that mode.
     */
    private final ArrayList mList;
    private Object mObject;

    /**
     * @param mode 类型
     * @param name 名称
     * @param list 修改前的状态
     */
    public UndoInfo(int mode, String name, ArrayList list) {
        mMode = mode;
        mName = name;
        mList = list;
    }

    public int getMode() {
        return mMode;
    }

    public String getName() {
        return mName;
    }

    public ArrayList getList() {
        return mList;
    }

    /**
     * 修改的内容
     */
    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }
}
