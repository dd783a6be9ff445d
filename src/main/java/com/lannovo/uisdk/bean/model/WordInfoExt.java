package com.lannovo.uisdk.bean.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;

/** A subtitle of an image draft: its caption object and time range (ms). */
public class WordInfoExt implements Parcelable {
    private final CaptionExtObject mCaption;
    private int mStart, mEnd;

    public WordInfoExt(CaptionExtObject caption, int start, int end) {
        mCaption = caption;
        mStart = start;
        mEnd = end;
    }

    public CaptionExtObject getCaption() { return mCaption; }
    public String getText() { return mCaption.getText(); }
    public void setText(String text) { mCaption.setText(text); }
    public int getStart() { return mStart; }
    public int getEnd() { return mEnd; }
    public int getDuration() { return mEnd - mStart; }
    public android.graphics.RectF getShowRectF() { return mCaption.getShowRectF(); }
    public void setShowRectF(android.graphics.RectF r) { mCaption.refreshShowRectF(r, false); }
    public float getAngle() { return mCaption.getRotateCaption(); }

    public WordInfoExt copy() {
        return new WordInfoExt(new CaptionExtObject(mCaption), mStart, mEnd);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getText());
        dest.writeInt(mStart);
        dest.writeInt(mEnd);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<WordInfoExt> CREATOR = new Creator<WordInfoExt>() {
        @Override
        public WordInfoExt createFromParcel(Parcel in) {
            CaptionExtObject c = new CaptionExtObject();
            CaptionItem item = new CaptionItem();
            item.setTextContent(in.readString());
            c.addLabel(item);
            return new WordInfoExt(c, in.readInt(), in.readInt());
        }

        @Override
        public WordInfoExt[] newArray(int size) { return new WordInfoExt[size]; }
    };
}
