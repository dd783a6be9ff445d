/*
 * Mutable holder for one catalogue category: an id, then either a display name or a pair of icon
 * references, plus the category's item list once it is loaded.
 */
package com.dalrivio.publik.model;

import java.util.List;

/** One category of a catalogue type (icons for the built-in entries, items once loaded). */
public class ISortApi {
    private String id, name, iconChecked, iconNormal;
    /**
     * Untyped; the element type is whatever the caller stores.
     */
    private List mDataList;

    public ISortApi() { }

    public ISortApi(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Leaves the name null; built-in entries are shown by their icons instead.
     */
    public ISortApi(String id, String iconChecked, String iconNormal) {
        this.id = id;
        this.iconChecked = iconChecked;
        this.iconNormal = iconNormal;
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public List getDataList() { return mDataList; }

    public void setDataList(List list) { mDataList = list; }
}
