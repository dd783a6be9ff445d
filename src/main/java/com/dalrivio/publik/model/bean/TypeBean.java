package com.dalrivio.publik.model.bean;

/** A catalogue category: id and name. */
public class TypeBean {
    private final String id, name;

    public TypeBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }

    public String getName() { return name; }
}
