/*
 * Describes one slot in a template's replaceable list: its fixed kind, identifier, name, cover,
 * duration and timeline start in ms, group, lock, and the media or text object placed in it, plus
 * a background and a transition. It is Parcelable so it can travel between Android components. The
 * word object is not written to the parcel, so it is null after unparceling. Text objects come in
 * through the three setWord variants, which also give the slot an identifier when it has none.
 */
package com.pelvovik.model.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.MediaObject;
import com.alvaza.models.Transition;

/** One replaceable slot of a template: its kind, lock, group and the media put into it. */
public class ReplaceMedia implements Parcelable {
    private final ReplaceType mediaType;
    private String identifier, name, cover;
    private int duration, group, timeLineStart;
    private LockingType lockingType = LockingType.LockingNone;
    private MediaObject mediaObject;
    private Object word;
    private MediaObject backgroundMedia;
    private int backgroundColor;
    private Transition transition;

    public ReplaceMedia(ReplaceType type) { mediaType = type; }

    public ReplaceMedia(String identifier, ReplaceType type) {
        this(type);
        this.identifier = identifier;
    }

    protected ReplaceMedia(Parcel in) {
        // Enums are read back by ordinal, so the constants of ReplaceType and LockingType must
        // keep their order for parcels to decode. Fields are read in exactly the order
        // writeToParcel writes them.
        mediaType = ReplaceType.values()[in.readInt()];
        identifier = in.readString();
        name = in.readString();
        cover = in.readString();
        duration = in.readInt();
        group = in.readInt();
        timeLineStart = in.readInt();
        lockingType = LockingType.values()[in.readInt()];
        mediaObject = in.readParcelable(MediaObject.class.getClassLoader());
        backgroundMedia = in.readParcelable(MediaObject.class.getClassLoader());
        backgroundColor = in.readInt();
        // readValue pairs with writeValue in writeToParcel, which also carries a null transition.
        transition = (Transition) in.readValue(Transition.class.getClassLoader());
    }

    public static final Creator<ReplaceMedia> CREATOR = new Creator<ReplaceMedia>() {
        public ReplaceMedia createFromParcel(Parcel in) { return new ReplaceMedia(in); }
        public ReplaceMedia[] newArray(int size) { return new ReplaceMedia[size]; }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror the Parcel constructor field for field; adding a field means
        // adding it at the same position in both.
        dest.writeInt(mediaType.ordinal());
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeInt(duration);
        dest.writeInt(group);
        dest.writeInt(timeLineStart);
        dest.writeInt(lockingType.ordinal());
        dest.writeParcelable(mediaObject, flags);
        dest.writeParcelable(backgroundMedia, flags);
        dest.writeInt(backgroundColor);
        dest.writeValue(transition);
    }

    @Override
    public int describeContents() { return 0; }

    public ReplaceType getMediaType() { return mediaType; }

    public String getIdentifier() { return identifier; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public int getDuration() { return duration; }

    public void setDuration(int duration) { this.duration = duration; }

    public String getCover() { return cover; }

    public void setCover(String cover) { this.cover = cover; }

    public int getGroup() { return group; }

    public void setGroup(int group) { this.group = group; }

    public void setTimeLineStart(int ms) { timeLineStart = ms; }

    public int getTimeLineStart() { return timeLineStart; }

    public Object getWord() { return word; }

    public void setBackgroundMedia(MediaObject media) { backgroundMedia = media; }

    public void setBackgroundColor(int color) { backgroundColor = color; }

    public void setTransitionInfo(Transition transition) { this.transition = transition; }

    /**
     * WordInfo has no id, so its hashCode forms the fallback identifier, "w" followed by that
     * number.
     */
    public void setWordInfo(com.pelvovik.model.WordInfo w) { setWord(w, "w" + w.hashCode(), (int) w.getStart()); }

    public void setWordInfoTemplate(com.pelvovik.model.WordTemplateInfo w) { setWord(w, "wt" + w.getId(), w.getStart()); }

    public void setWordInfoExt(com.pelvovik.model.WordInfoExt w) { setWord(w, "we" + w.getId(), w.getStart()); }

    /**
     * An identifier already set, for example through the two-argument constructor, is kept, but
     * the start is always overwritten. new ReplaceMedia(TypeWord) followed by setWordInfoExt on a
     * caption with id 42 gets "we42", the same string as that caption's getIdentifier.
     */
    private void setWord(Object w, String id, int start) {
        word = w;
        if (identifier == null) identifier = id;
        timeLineStart = start;
    }

    public LockingType getLockingType() { return lockingType; }

    public void setLockingType(LockingType type) { lockingType = type; }

    /**
     * Only the full lock counts here; LockingImage and LockingVideo return false.
     */
    public boolean isLocking() { return lockingType == LockingType.Locking; }

    public MediaObject getMediaObject() { return mediaObject; }

    public void setMediaObject(MediaObject media) { mediaObject = media; }
}
