/*
 * Builds and starts the request for the album picker activity. A builder holds the calling
 * activity and the chosen media kind, and forResult starts the picker with that kind stored under
 * EXTRA_TYPE. EXTRA_RESULT is public so the caller can read the result.
 */
package com.welbetec.glalbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/* Opens the album picker (MediaSelectActivity); the picked MediaFile comes back as extra "extra_result_media_file". */
public class MediaSelectConfig {
    public static final String EXTRA_RESULT = "extra_result_media_file";
    static final String EXTRA_TYPE = "select_type";

    public enum SelectType implements Parcelable {
        ALL, IMAGE, VIDEO;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }

        public static final Creator<SelectType> CREATOR = new Creator<SelectType>() {
            @Override
            public SelectType createFromParcel(Parcel in) {
                // Reads back the ordinal that writeToParcel wrote, so the order ALL, IMAGE, VIDEO
                // must stay the same on both sides. An out-of-range int throws
                // ArrayIndexOutOfBoundsException.
                return values()[in.readInt()];
            }

            @Override
            public SelectType[] newArray(int size) {
                return new SelectType[size];
            }
        };
    }

    private final Activity activity;
    /**
     * Stays ALL unless setSelectType is called.
     */
    private SelectType selectType = SelectType.ALL;

    private MediaSelectConfig(Activity activity) {
        this.activity = activity;
    }

    public static MediaSelectConfig from(Activity activity) {
        return new MediaSelectConfig(activity);
    }

    public MediaSelectConfig setSelectType(SelectType selectType) {
        this.selectType = selectType;
        return this;
    }

    public void forResult(int requestCode) {
        // The cast picks the Parcelable overload of putExtra. An enum is also Serializable, so
        // without the cast the call would not compile.
        activity.startActivityForResult(new Intent(activity, MediaSelectActivity.class).putExtra(EXTRA_TYPE, (Parcelable) selectType), requestCode);
    }
}
