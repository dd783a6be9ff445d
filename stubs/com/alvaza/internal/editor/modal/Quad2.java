/* Stand-in for the outside AlvaZa SDK class Quad2: only the members this app calls; four corners (normalised x, y) of a deformed layer, parcelable. */
package com.alvaza.internal.editor.modal;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

public class Quad2 implements Parcelable {
    /** left-top, right-top, right-bottom, left-bottom as x, y pairs. */
    private final float[] mCorners = {0, 0, 1, 0, 1, 1, 0, 1};

    public Quad2() {
    }

    public Quad2(Quad2 that) {
        if (that != null) System.arraycopy(that.mCorners, 0, mCorners, 0, 8);
    }

    protected Quad2(Parcel in) {
        in.readFloatArray(mCorners);
    }

    private long pack(int i) {
        return ((long) Float.floatToIntBits(mCorners[2 * i]) << 32) | (Float.floatToIntBits(mCorners[2 * i + 1]) & 0xFFFFFFFFL);
    }

    public long packLeftTop() {
        return pack(0);
    }

    public long packRightTop() {
        return pack(1);
    }

    public long packRightBottom() {
        return pack(2);
    }

    public long packLeftBottom() {
        return pack(3);
    }

    public float[] getQuadData() {
        return mCorners.clone();
    }

    /** Corners in GL clip space (-1..1, y up). */
    public float[] getVertexData() {
        float[] v = new float[8];
        for (int i = 0; i < 8; i += 2) {
            v[i] = mCorners[i] * 2 - 1;
            v[i + 1] = 1 - mCorners[i + 1] * 2;
        }
        return v;
    }

    /** left, top, right, bottom of the corners. */
    public float[] getBoundsData() {
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int i = 0; i < 8; i += 2) {
            b[0] = Math.min(b[0], mCorners[i]);
            b[1] = Math.min(b[1], mCorners[i + 1]);
            b[2] = Math.max(b[2], mCorners[i]);
            b[3] = Math.max(b[3], mCorners[i + 1]);
        }
        return b;
    }

    /** The bounds' left-top corner. */
    public PointF getOffset() {
        float[] b = getBoundsData();
        return new PointF(b[0], b[1]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(mCorners);
    }

    public static final Creator<Quad2> CREATOR = new Creator<Quad2>() {
        @Override
        public Quad2 createFromParcel(Parcel in) {
            return new Quad2(in);
        }

        @Override
        public Quad2[] newArray(int size) {
            return new Quad2[size];
        }
    };
}
