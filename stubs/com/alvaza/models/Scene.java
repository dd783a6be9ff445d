/* Stand-in for the outside AlvaZa SDK class Scene: only the members this app calls; a timeline segment holding media, a background and a transition (times in seconds); parcelled as JSON. */
package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Scene implements Parcelable {
    public String identifier;
    private List<MediaObject> media = new ArrayList<>();
    private MediaObject background;
    private int backgroundColor;
    private Transition transition;
    private transient Object tag;

    public MediaObject addMedia(String path) {
        MediaObject m = new MediaObject(path);
        media.add(m);
        return m;
    }

    public Scene addMedia(MediaObject m) { media.add(m); return this; }

    public Scene copy() {
        Scene s = new Scene();
        s.identifier = identifier;
        for (MediaObject m : media) s.media.add(m.copy());
        s.background = background == null ? null : background.copy();
        s.backgroundColor = backgroundColor;
        s.transition = transition == null ? null : transition.copy();
        s.tag = tag;
        return s;
    }

    public List<MediaObject> getAllMedia() { return media; }
    public float getDuration() {
        float d = 0;
        for (MediaObject m : media) d = Math.max(d, m.getDuration());
        return d;
    }
    public float getTimeLineDuation() { return getDuration(); }
    public MediaObject getBackground() { return background; }
    public void setBackground(MediaObject m) { background = m; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setBackground(int color) { backgroundColor = color; background = null; }
    public Transition getTransition() { return transition; }
    public void setTransition(Transition t) { transition = t; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeString(new Gson().toJson(this)); }

    public static final Creator<Scene> CREATOR = new Creator<Scene>() {
        @Override public Scene createFromParcel(Parcel in) { return new Gson().fromJson(in.readString(), Scene.class); }
        @Override public Scene[] newArray(int size) { return new Scene[size]; }
    };
}
