/* Stand-in for the outside AlvaZa SDK class Transition: only the members this app calls; a scene transition that keeps its type, folder of a GL transition (an error when missing), duration (seconds), title, reverse flag and tag. */
package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Transition implements Parcelable {
    private TransitionType type;
    private float duration = 1;
    private String title, path;
    private boolean reverse;
    private Object tag;

    public Transition(TransitionType type) { this.type = type; }
    public Transition(TransitionType type, String path) { this.type = type; this.path = path; }

    public Transition copy() {
        Transition t = new Transition(type, path);
        t.duration = duration; t.title = title; t.reverse = reverse; t.tag = tag;
        return t;
    }

    public TransitionType getType() { return type; }
    public float getDuration() { return duration; }
    public void setDuration(float d) { duration = d; }
    public String getTitle() { return title; }
    public void setTitle(String t) { title = t; }
    public boolean isIsError() { return path != null && !new java.io.File(path).isDirectory(); }
    public String getPath() { return path; }
    public boolean isReverse() { return reverse; }
    public void setReverse(boolean r) { reverse = r; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type == null ? null : type.name());
        dest.writeFloat(duration);
        dest.writeString(title);
        dest.writeInt(reverse ? 1 : 0);
        dest.writeString(path);
    }

    public static final Creator<Transition> CREATOR = new Creator<Transition>() {
        @Override public Transition createFromParcel(Parcel in) {
            String type = in.readString();
            Transition t = new Transition(type == null ? null : TransitionType.valueOf(type));
            t.duration = in.readFloat(); t.title = in.readString(); t.reverse = in.readInt() == 1; t.path = in.readString();
            return t;
        }
        @Override public Transition[] newArray(int size) { return new Transition[size]; }
    };
}
