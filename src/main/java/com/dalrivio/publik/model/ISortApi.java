package com.dalrivio.publik.model;

/** One category of a catalogue type. */
public class ISortApi {
    private final String id, name;

    public ISortApi(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }

    public String getName() { return name; }
}
