package com.pelvovik.model;

/** A permission to ask for, with the icon, title and reason shown to the user. */
public class PermissionInfo {
    private final int mIcon;
    private final String mPermission, mTitle, mMemo;

    public PermissionInfo(int icon, String permission, String title, String memo) {
        mIcon = icon;
        mPermission = permission;
        mTitle = title;
        mMemo = memo;
    }

    public int getIcon() { return mIcon; }

    public String getPermission() { return mPermission; }

    public String getTitle() { return mTitle; }

    public String getMemo() { return mMemo; }
}
