/*
 * Plain holder for one permission entry: an int icon value, a permission string, a display name
 * and a memo. It is filled through the constructor and then read or changed through the getters
 * and setters, with no checks on any value.
 */
package com.pelvovik.model;

public class PermissionInfo {
    private int mIcon;
    private String mPermission;
    private String mName;
    private String mMemo;

    public PermissionInfo(int icon, String permission, String name, String memo) {
        mIcon = icon;
        mPermission = permission;
        mName = name;
        mMemo = memo;
    }

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int icon) {
        this.mIcon = icon;
    }

    public String getPermission() {
        return mPermission;
    }

    public void setPermission(String permission) {
        this.mPermission = permission;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getMemo() {
        return mMemo;
    }

    public void setMemo(String memo) {
        this.mMemo = memo;
    }
}
