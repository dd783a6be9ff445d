/*
 * A sound effect's id, display name, file path and start and end in milliseconds; nothing changes
 * them after construction.
 */
package com.dalrivio.publik.model;

/** A sound effect placed on the timeline (ms). */
public class SoundInfo {
    private int id, start, end;
    private String name, path;

    public SoundInfo(int id, String name, String path, int start, int end) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.start = start;
        this.end = end;
    }

    /**
     * Copies all five fields from o; the strings are shared as references.
     */
    public SoundInfo(SoundInfo o) { this(o.id, o.name, o.path, o.start, o.end); }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getPath() { return path; }
    public int getStart() { return start; }
    public int getEnd() { return end; }
}
