package com.dalrivio.publik.model;

/** A sound category of the catalogue: its menu title and its type id. */
public class IMusicApi {
    private final String menu, id;

    public IMusicApi(String menu, String id) {
        this.menu = menu;
        this.id = id;
    }

    public String getMenu() { return menu; }
    public String getId() { return id; }
}
