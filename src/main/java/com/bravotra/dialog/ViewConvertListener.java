/*
 * Callback that binds a dialog's views, made Parcelable so NormalDialog can keep it in its saved
 * state. Nothing is written to or read from the parcel, so CREATOR rebuilds a listener whose
 * bindView does nothing.
 */
package com.bravotra.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ViewConvertListener implements Parcelable {

    /**
     * Called from NormalDialog.bindView with a ViewHolder over the inflated layout.
     */
    protected abstract void bindView(ViewHolder holder, final BaseDialog dialog);

    @Override
    public int describeContents() {
        return 0;
    }

    public ViewConvertListener() {

    }

    protected ViewConvertListener(Parcel in) {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<ViewConvertListener> CREATOR = new Creator<ViewConvertListener>() {
        @Override
        public ViewConvertListener createFromParcel(Parcel source) {
            return new ViewConvertListener(source) {
                @Override
                protected void bindView(ViewHolder holder, BaseDialog dialog) {

                }
            };
        }

        @Override
        public ViewConvertListener[] newArray(int size) {
            return new ViewConvertListener[size];
        }
    };
}
