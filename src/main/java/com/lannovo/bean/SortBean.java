package com.lannovo.bean;

/** A template category; id "" is "all", "-1" a new typed one. */
public class SortBean {
    private final String id;
    private final String name;

    public SortBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
