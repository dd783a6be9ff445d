/*
 * Describes one replaceable slot of a template: its type, group and position, timing, lock state,
 * transition, background colour or media, and the image object placed there, plus optional caption
 * word info from which getSeek and getText are derived. Instances travel through Android parcels,
 * so writeToParcel and the Parcel constructor must handle the same fields in the same order.
 * copy() builds a new slot and calls copy() on the media, background, transition and WordInfoExt.
 * toRReplaceMedia hands the same slot data, without word info, to an RReplaceMedia.
 */
package com.lannovo.uisdk.bean.template;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.lannovo.bean.template.LockingType;
import com.lannovo.bean.template.RReplaceMedia;
import com.lannovo.bean.template.ReplaceType;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.bean.model.WordTemplateInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.Transition;

public class ReplaceMedia implements Parcelable {
    private static final String TAG = "ReplaceMedia";
    /**
     * Set only by a constructor; it can be null after unparcelling if null was written, because -1
     * maps back to null.
     */
    private final ReplaceType mediaType;
    private String identifier;
    private String mCover;
    private int timeLineStart;
    private WordInfoExt mWordInfoExt;
    private WordTemplateInfo mWordInfoTemplate;
    private boolean locking = false;
    private LockingType lockingType = LockingType.LockingNone;
    private String name;
    private int duration;
    private int group;
    private Transition transitionInfo;
    private int position = 0;
    /**
     * Starts at Integer.MIN_VALUE rather than 0 until setBackgroundColor is called, and is copied
     * and parcelled as is.
     */
    private int backgroundColor = Integer.MIN_VALUE;
    private PEImageObject backgroundMedia;
    /**
     * Setting it through setMediaObject also replaces name with the object's media path.
     */
    private PEImageObject mediaObject; //当前素材

    public ReplaceMedia(ReplaceType mediaType) {
        this.mediaType = mediaType;
    }

    public ReplaceMedia(String identifier, ReplaceType mediaType) {
        this.identifier = identifier;
        this.mediaType = mediaType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving or adding a field on one
     * side only shifts every later read.
     */
    protected ReplaceMedia(Parcel in) {
        identifier = in.readString();
        mWordInfoTemplate = in.readParcelable(WordTemplateInfo.class.getClassLoader());
        mWordInfoExt = in.readParcelable(WordInfoExt.class.getClassLoader());
        timeLineStart = in.readInt();
        mCover = in.readString();
        transitionInfo = in.readParcelable(Transition.class.getClassLoader());
        backgroundColor = in.readInt();
        backgroundMedia = in.readParcelable(MediaObject.class.getClassLoader());
        mediaObject = in.readParcelable(MediaObject.class.getClassLoader());
        position = in.readInt();
        int tmpMediaType = in.readInt();
        // An ordinal of -1 stands for null; any other value indexes values(), so reordering the
        // enum constants changes what stored parcels decode to.
        mediaType = tmpMediaType == -1 ? null : ReplaceType.values()[tmpMediaType];
        duration = in.readInt();
        group = in.readInt();
        int tmpLockingType = in.readInt();
        lockingType = tmpLockingType == -1 ? null : LockingType.values()[tmpLockingType];
        name = in.readString();
        locking = in.readByte() != 0;
    }

    /**
     * Rebuilds instances through the Parcel constructor above.
     */
    public static final Creator<ReplaceMedia> CREATOR = new Creator<ReplaceMedia>() {
        @Override
        public ReplaceMedia createFromParcel(Parcel in) {
            return new ReplaceMedia(in);
        }

        @Override
        public ReplaceMedia[] newArray(int size) {
            return new ReplaceMedia[size];
        }
    };

    /**
     * Builds the copy through the constructor, because mediaType is final, and then through the
     * setters; mediaObject, backgroundMedia, transitionInfo and mWordInfoExt are copied only when
     * non-null.
     */
    public ReplaceMedia copy() {
        ReplaceMedia dest = new ReplaceMedia(identifier, mediaType);
        dest.setDuration(duration);
        dest.setGroup(group);
        dest.setLockingType(lockingType);
        dest.setName(name);
        dest.setLocking(locking);
        dest.setPosition(position);
        dest.setTimeLineStart(timeLineStart);
        // setMediaObject replaces the name set above with the copy's media path, so a non-null
        // media object decides the copy's name.
        if (mediaObject != null)
            dest.setMediaObject(mediaObject.copy());
        if (backgroundMedia != null)
            dest.setBackgroundMedia(backgroundMedia.copy());
        dest.setBackgroundColor(backgroundColor);
        if (transitionInfo != null)
            dest.setTransitionInfo(transitionInfo.copy());
        dest.setCover(mCover);
        if (mWordInfoExt != null)
            dest.setWordInfoExt(mWordInfoExt.copy());
        // The WordTemplateInfo is passed by reference, so the copy and the original share it.
        if (mWordInfoTemplate != null)
            dest.setWordInfoTemplate(mWordInfoTemplate);
        return dest;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public PEImageObject getBackgroundMedia() {
        return backgroundMedia;
    }

    public String getCover() {
        return mCover;
    }

    public int getDuration() {
        return duration;
    }

    public int getGroup() {
        return group;
    }

    public String getIdentifier() {
        return identifier;
    }

    public LockingType getLockingType() {
        return lockingType;
    }

    public PEImageObject getMediaObject() {
        return mediaObject;
    }

    public ReplaceType getMediaType() {
        return mediaType;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns the midpoint of the caption word's start and end, preferring WordInfoExt over
     * WordTemplateInfo; for start 1000 and end 3001, integer division gives 2000. Returns -1 when
     * neither is set.
     */
    public int getSeek() {
        if (mWordInfoExt != null) {
            return (mWordInfoExt.getStart() + mWordInfoExt.getEnd()) / 2;
        }
        if (mWordInfoTemplate != null) {
            return (mWordInfoTemplate.getStart() + mWordInfoTemplate.getEnd()) / 2;
        }
        return -1;
    }

    /**
     * Reads the caption text from WordInfoExt first, then from WordTemplateInfo, and returns null
     * when neither is set.
     */
    public String getText() {
        if (mWordInfoExt != null) {
            return mWordInfoExt.getCaption().getText();
        }
        if (mWordInfoTemplate != null) {
            return mWordInfoTemplate.getCaption().getText();
        }
        return null;
    }

    public int getTimeLineStart() {
        return timeLineStart;
    }

    public Transition getTransitionInfo() {
        return transitionInfo;
    }

    public boolean isLocking() {
        return locking;
    }

    /**
     * Two slots match when their type, position and group are equal; identifier, name and media
     * are not compared.
     */
    public boolean isSame(ReplaceMedia media) {
        if (media == null)
            return false;
        return media.getMediaType() == mediaType
                && media.getPosition() == position
                && group == media.getGroup();
    }

    public boolean isWordExt() {
        return mWordInfoExt != null;
    }

    public boolean isWordTemplate() {
        return mWordInfoTemplate != null;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundMedia(PEImageObject backgroundMedia) {
        this.backgroundMedia = backgroundMedia;
    }

    public void setCover(String cover) {
        mCover = cover;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setLocking(boolean locking) {
        this.locking = locking;
    }

    public void setLockingType(LockingType lockingType) {
        this.lockingType = lockingType;
    }

    /**
     * A null object clears the media but keeps the current name.
     */
    public void setMediaObject(PEImageObject mediaObject) {
        this.mediaObject = mediaObject;
        Log.e(TAG, "setMediaObject: " + mediaObject);
        if (mediaObject != null)
            this.name = mediaObject.getMediaPath();

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTimeLineStart(int timeLineStart) {
        this.timeLineStart = timeLineStart;
    }

    public void setTransitionInfo(Transition transitionInfo) {
        this.transitionInfo = transitionInfo;
    }

    public void setWordInfoExt(WordInfoExt wordInfoExt) {
        mWordInfoExt = wordInfoExt;
    }

    public void setWordInfoTemplate(WordTemplateInfo wordInfoTemplate) {
        mWordInfoTemplate = wordInfoTemplate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Enums are written as ordinals, with -1 for null, and locking is written as one byte; keep
     * this order in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeParcelable(mWordInfoTemplate, flags);
        dest.writeParcelable(mWordInfoExt, flags);
        dest.writeInt(timeLineStart);
        dest.writeString(mCover);
        dest.writeParcelable(transitionInfo, flags);
        dest.writeInt(backgroundColor);
        dest.writeParcelable(backgroundMedia, flags);
        dest.writeParcelable(mediaObject, flags);
        dest.writeInt(position);
        dest.writeInt(mediaType == null ? -1 : mediaType.ordinal());
        dest.writeInt(duration);
        dest.writeInt(group);
        dest.writeInt(lockingType != null ? lockingType.ordinal() : -1);
        dest.writeString(name);
        dest.writeByte((byte) (locking ? 1 : 0));
    }

    /**
     * Mirrors copy() for the slot data and calls copy() on media, background and transition, but
     * carries neither WordInfoExt nor WordTemplateInfo.
     */
    public RReplaceMedia toRReplaceMedia() {
        RReplaceMedia dest = new RReplaceMedia(identifier, mediaType);
        dest.setDuration(duration);
        dest.setGroup(group);
        dest.setLockingType(lockingType);
        dest.setName(name);
        dest.setLocking(locking);
        dest.setPosition(position);
        dest.setTimeLineStart(timeLineStart);
        if (mediaObject != null)
            dest.setMediaObject(mediaObject.copy());
        if (backgroundMedia != null)
            dest.setBackgroundMedia(backgroundMedia.copy());
        dest.setBackgroundColor(backgroundColor);
        if (transitionInfo != null)
            dest.setTransitionInfo(transitionInfo.copy());
        dest.setCover(mCover);
        return dest;
    }
}
