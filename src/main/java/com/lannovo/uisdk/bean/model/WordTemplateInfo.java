package com.lannovo.uisdk.bean.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;

/** A caption of a template (its text is what the user may replace). */
public class WordTemplateInfo implements Parcelable {
    private final CaptionExtObject mCaption;
    private final int mStart, mEnd;

    public WordTemplateInfo(CaptionExtObject caption, int start, int end) {
        mCaption = caption;
        mStart = start;
        mEnd = end;
    }

    public int getStart() { return mStart; }
    public int getEnd() { return mEnd; }

    public CaptionExtObject getCaption() { return mCaption; }
    public void setText(String text) { mCaption.setText(text); }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCaption.getText());
        dest.writeInt(mStart);
        dest.writeInt(mEnd);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<WordTemplateInfo> CREATOR = new Creator<WordTemplateInfo>() {
        @Override
        public WordTemplateInfo createFromParcel(Parcel in) {
            CaptionExtObject c = new CaptionExtObject();
            CaptionItem item = new CaptionItem();
            item.setTextContent(in.readString());
            c.addLabel(item);
            return new WordTemplateInfo(c, in.readInt(), in.readInt());
        }

        @Override
        public WordTemplateInfo[] newArray(int size) { return new WordTemplateInfo[size]; }
    };
}
