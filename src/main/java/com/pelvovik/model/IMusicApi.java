package com.pelvovik.model;

/** A music category: its menu title. */
public class IMusicApi {
    private final String mMenu;

    public IMusicApi(String menu) {
        mMenu = menu;
    }

    public String getMenu() { return mMenu; }
}
