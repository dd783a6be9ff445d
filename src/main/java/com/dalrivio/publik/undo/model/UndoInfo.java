package com.dalrivio.publik.undo.model;

import java.util.ArrayList;

/** One undo step: mode, step name, the state it restores, and the item it concerns. */
public class UndoInfo {
    private final int mMode;
    private final String mName;
    private final ArrayList mList;
    private Object mObject;

    public UndoInfo(int mode, String name, ArrayList list) {
        mMode = mode;
        mName = name;
        mList = list;
    }

    public int getMode() { return mMode; }

    public String getName() { return mName; }

    public ArrayList getList() { return mList; }

    public Object getObject() { return mObject; }

    public void setObject(Object object) { mObject = object; }
}
