package com.dalrivio.publik.ui;

/** A timeline segment (ms) of an item drawn on the thumbnail line. */
public class SubInfo {
    private final int start, end, id;

    public SubInfo(int start, int end, int id) {
        this.start = start;
        this.end = end;
        this.id = id;
    }

    public int getStart() { return start; }
    public int getEnd() { return end; }
    public int getId() { return id; }
}
