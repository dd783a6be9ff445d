package com.lannovo.uisdk.bean;

/** A row of the layer list: its menu kind (102 text, 115 picture, 121 background), object and icon. */
public class LayerInfo {
    private final int mMenu;
    private final Object mObject;
    private final String mIcon;

    public LayerInfo(int menu, Object object, String icon) {
        mMenu = menu;
        mObject = object;
        mIcon = icon;
    }

    public int getMenu() { return mMenu; }
    public Object getObject() { return mObject; }
    public String getIcon() { return mIcon; }
}
