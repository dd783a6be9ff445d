/*
 * Stand-in for the outside AlvaZa SDK class M (base of the native-backed editor models): only the members this app
 * calls; keeps flags, typed data slots, array slots, properties, size, path and ranges in Java maps and fields.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class M implements Parcelable {
    /** Collects the change bits pushed to the engine. */
    public static class Updater {
        private long mChanges;

        public synchronized void update(long what) {
            mChanges |= what;
        }
    }

    protected final Updater updater = new Updater();
    private long mFlags;
    private final Map<Integer, Object> mData = new HashMap<>();
    private final Map<Integer, List<Long>> mArrays = new HashMap<>();
    private final Map<Integer, Long> mProps = new HashMap<>();
    private final Map<Integer, String> mPropStrings = new HashMap<>();
    private int mWidth, mHeight, mMediaType, mPreviewWidth, mPreviewHeight;
    private int mTrimIn = -1, mTrimOut = -1, mDuration;
    private String mPath;
    private RectF mRectF, mRounding;
    private Rect mOutputRect, mOutputRounding;

    protected M() {
    }

    protected M(M that) {
        mFlags = that.mFlags;
        mData.putAll(that.mData);
        for (Map.Entry<Integer, List<Long>> e : that.mArrays.entrySet()) mArrays.put(e.getKey(), new ArrayList<>(e.getValue()));
        mProps.putAll(that.mProps);
        mPropStrings.putAll(that.mPropStrings);
        mWidth = that.mWidth;
        mHeight = that.mHeight;
        mMediaType = that.mMediaType;
        mTrimIn = that.mTrimIn;
        mTrimOut = that.mTrimOut;
        mDuration = that.mDuration;
        mPath = that.mPath;
        mRectF = that.mRectF == null ? null : new RectF(that.mRectF);
        mOutputRect = that.mOutputRect == null ? null : new Rect(that.mOutputRect);
    }

    protected void addFlag(long flag) {
        mFlags |= flag;
    }

    protected void removeFlag(long flag) {
        mFlags &= ~flag;
    }

    protected boolean hasFlag(long flag) {
        return (mFlags & flag) == flag;
    }

    /** Packs a rect as four 16-bit fields: left, top, right, bottom. */
    protected long encodeRect(Rect r) {
        if (r == null) return 0;
        return ((long) (r.left & 0xFFFF) << 48) | ((long) (r.top & 0xFFFF) << 32) | ((long) (r.right & 0xFFFF) << 16) | (r.bottom & 0xFFFF);
    }

    protected Rect decodeRect(long v) {
        return new Rect((short) (v >>> 48), (short) (v >>> 32), (short) (v >>> 16), (short) v);
    }

    protected void native_setData(int slot, long value) {
        mData.put(slot, value);
    }

    protected void native_setData(int slot, int value) {
        mData.put(slot, (long) value);
    }

    protected void native_setData(int slot, byte[] value) {
        if (value == null) mData.remove(slot);
        else mData.put(slot, value.clone());
    }

    protected long native_getLong(int slot) {
        Object v = mData.get(slot);
        return v instanceof Long ? (Long) v : 0L;
    }

    protected int native_getInteger(int slot) {
        return (int) native_getLong(slot);
    }

    protected byte[] native_getByteArray(int slot) {
        Object v = mData.get(slot);
        return v instanceof byte[] ? ((byte[]) v).clone() : null;
    }

    /** index -1 appends; else sets (growing the array with zeros). */
    protected void native_setArrayData(int slot, int index, long value) {
        List<Long> a = mArrays.get(slot);
        if (a == null) mArrays.put(slot, a = new ArrayList<>());
        if (index < 0) {
            a.add(value);
            return;
        }
        while (a.size() <= index) a.add(0L);
        a.set(index, value);
    }

    protected void native_setArrayData(int slot, int index, int value) {
        native_setArrayData(slot, index, (long) value);
    }

    protected void native_removeArrayData(int slot) {
        mArrays.remove(slot);
    }

    protected void setProperty(int id, long value) {
        mProps.put(id, value);
    }

    protected void setProperty(int id, int value) {
        setProperty(id, (long) value);
    }

    protected void setProperty(int id, long value, String text) {
        setProperty(id, value);
        mPropStrings.put(id, text);
    }

    protected String getStringValue(int id) {
        return mPropStrings.get(id);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    protected void setWidth(int width) {
        mWidth = width;
    }

    protected void setHeight(int height) {
        mHeight = height;
    }

    protected int getMediaType() {
        return mMediaType;
    }

    protected void setPath(String path) {
        mPath = path;
    }

    /** Trim in/out (-1 for none) and duration, in ms. */
    protected void setRange(int trimIn, int trimOut, int duration, boolean apply) {
        mTrimIn = trimIn;
        mTrimOut = trimOut;
        mDuration = duration;
        if (apply) updater.update(1L);
    }

    public void setRectF(RectF rect, RectF rounding) {
        mRectF = rect == null ? null : new RectF(rect);
        mRounding = rounding == null ? null : new RectF(rounding);
    }

    public void applyOutputRect(Rect rect, Rect rounding) {
        mOutputRect = rect == null ? null : new Rect(rect);
        mOutputRounding = rounding == null ? null : new Rect(rounding);
    }

    /** true when the size changed. */
    public boolean updatePreviewSize(int width, int height) {
        boolean changed = width != mPreviewWidth || height != mPreviewHeight;
        mPreviewWidth = width;
        mPreviewHeight = height;
        return changed;
    }

    public void release() {
        mData.clear();
        mArrays.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mFlags);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mMediaType);
        dest.writeInt(mTrimIn);
        dest.writeInt(mTrimOut);
        dest.writeInt(mDuration);
        dest.writeString(mPath);
    }

    protected void readFromParcel(Parcel in) {
        mFlags = in.readLong();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mMediaType = in.readInt();
        mTrimIn = in.readInt();
        mTrimOut = in.readInt();
        mDuration = in.readInt();
        mPath = in.readString();
    }
}
