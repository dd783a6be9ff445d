/*
 * Wraps a list of RecordAudioInfo so the whole list can travel as a single Parcelable. The
 * constructor and setList store the reference exactly as given, without copying it.
 */
package com.dalrivio.lite.demo.audio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class RecordList implements Parcelable {
    /**
     * Stays null if the constructor gets null, in which case getList returns null.
     */
    private List<RecordAudioInfo> mList = null;

    public RecordList(List<RecordAudioInfo> mList) {
        this.mList = mList;
    }

    public List<RecordAudioInfo> getList() {
        return mList;
    }

    public void setList(List<RecordAudioInfo> mList) {
        this.mList = mList;
    }

    @Override
    public String toString() {
        return "RecordList{" +
                "mList=" + mList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the element count and then each element through
        // RecordAudioInfo.writeToParcel. A null list is written as a marker that
        // createTypedArrayList turns back into null.
        dest.writeTypedList(this.mList);
    }

    protected RecordList(Parcel in) {
        this.mList = in.createTypedArrayList(RecordAudioInfo.CREATOR);
    }

    public static final Creator<RecordList> CREATOR = new Creator<RecordList>() {
        @Override
        public RecordList createFromParcel(Parcel source) {
            return new RecordList(source);
        }

        @Override
        public RecordList[] newArray(int size) {
            return new RecordList[size];
        }
    };
}
