/*
 * Holds one replaceable template slot and passes it between components as a Parcelable.
 * writeToParcel writes every field in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Enum fields travel as their ordinal, with -1
 * standing for null. The rest of the class is plain getters and setters.
 */
package com.lannovo.bean.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.PEImageObject;
import com.alvaza.models.Transition;

/** A replaceable slot of a template as sent to the album picker. */
public class RReplaceMedia implements Parcelable {
    /**
     * identifier and mediaType are set only by the constructor; every other field also has a
     * setter.
     */
    private final String identifier;
    private final ReplaceType mediaType;
    private int duration, group, position, timeLineStart, backgroundColor;
    private LockingType lockingType;
    private String name, cover;
    private boolean locking;
    private PEImageObject mediaObject, backgroundMedia;
    private Transition transitionInfo;

    public RReplaceMedia(String identifier, ReplaceType mediaType) {
        this.identifier = identifier;
        this.mediaType = mediaType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change on one side must be
     * mirrored on the other, or every later field is read from the wrong position.
     */
    protected RReplaceMedia(Parcel in) {
        identifier = in.readString();
        int t = in.readInt(), l;
        // A negative value means null was written; otherwise the ordinal indexes
        // ReplaceType.values(), so with the current order 1 decodes to TypePip. Reordering or
        // inserting constants changes what an already parcelled ordinal decodes to.
        mediaType = t < 0 ? null : ReplaceType.values()[t];
        duration = in.readInt();
        group = in.readInt();
        position = in.readInt();
        timeLineStart = in.readInt();
        backgroundColor = in.readInt();
        l = in.readInt();
        // Same ordinal scheme as mediaType, here indexing LockingType.values().
        lockingType = l < 0 ? null : LockingType.values()[l];
        name = in.readString();
        cover = in.readString();
        // The boolean arrives as one byte: 1 for true, 0 for false.
        locking = in.readByte() != 0;
        // Each nested Parcelable is read with its own class's loader so the Parcel can find the
        // class to rebuild it.
        mediaObject = in.readParcelable(PEImageObject.class.getClassLoader());
        backgroundMedia = in.readParcelable(PEImageObject.class.getClassLoader());
        transitionInfo = in.readParcelable(Transition.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        // -1 marks null and is matched by the t < 0 check in the Parcel constructor.
        dest.writeInt(mediaType == null ? -1 : mediaType.ordinal());
        dest.writeInt(duration);
        dest.writeInt(group);
        dest.writeInt(position);
        dest.writeInt(timeLineStart);
        dest.writeInt(backgroundColor);
        dest.writeInt(lockingType == null ? -1 : lockingType.ordinal());
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeByte((byte) (locking ? 1 : 0));
        // writeParcelable also accepts null, which readParcelable returns as null on the other
        // side.
        dest.writeParcelable(mediaObject, flags);
        dest.writeParcelable(backgroundMedia, flags);
        dest.writeParcelable(transitionInfo, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written contents are file descriptors.
        return 0;
    }

    /**
     * The Parcelable contract needs this static field; the framework uses it to rebuild single
     * instances and arrays.
     */
    public static final Creator<RReplaceMedia> CREATOR = new Creator<RReplaceMedia>() {
        @Override
        public RReplaceMedia createFromParcel(Parcel in) {
            return new RReplaceMedia(in);
        }

        @Override
        public RReplaceMedia[] newArray(int size) {
            return new RReplaceMedia[size];
        }
    };

    public String getIdentifier() { return identifier; }
    public ReplaceType getMediaType() { return mediaType; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getGroup() { return group; }
    public void setGroup(int group) { this.group = group; }
    public LockingType getLockingType() { return lockingType; }
    public void setLockingType(LockingType lockingType) { this.lockingType = lockingType; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isLocking() { return locking; }
    public void setLocking(boolean locking) { this.locking = locking; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public int getTimeLineStart() { return timeLineStart; }
    public void setTimeLineStart(int timeLineStart) { this.timeLineStart = timeLineStart; }
    public PEImageObject getMediaObject() { return mediaObject; }
    public void setMediaObject(PEImageObject mediaObject) { this.mediaObject = mediaObject; }
    public PEImageObject getBackgroundMedia() { return backgroundMedia; }
    public void setBackgroundMedia(PEImageObject backgroundMedia) { this.backgroundMedia = backgroundMedia; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; }
    public Transition getTransitionInfo() { return transitionInfo; }
    public void setTransitionInfo(Transition transitionInfo) { this.transitionInfo = transitionInfo; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
}
