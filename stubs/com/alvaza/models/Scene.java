/* Stand-in for the outside AlvaZa SDK class Scene: only the members this app calls; a timeline segment holding media, a background and a transition (times in seconds); parcels its media and background. */
package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Scene implements Parcelable {
    public String identifier;
    private List<MediaObject> media = new ArrayList<>();
    private MediaObject background;
    private int backgroundColor;
    private Transition transition;
    private Object tag;

    public Scene() {}

    protected Scene(Parcel in) {
        identifier = in.readString();
        in.readTypedList(media, MediaObject.CREATOR);
        background = in.readParcelable(MediaObject.class.getClassLoader());
        backgroundColor = in.readInt();
    }

    public static final Creator<Scene> CREATOR = new Creator<Scene>() {
        public Scene createFromParcel(Parcel in) { return new Scene(in); }
        public Scene[] newArray(int size) { return new Scene[size]; }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeTypedList(media);
        dest.writeParcelable(background, flags);
        dest.writeInt(backgroundColor);
    }

    @Override
    public int describeContents() { return 0; }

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
}
