package com.lannovo.uisdk.widget.edit;

import android.graphics.RectF;

/** Where another caption of the same template sits (rect, angle), drawn as a hint. */
public class AreaInfo {
    public final RectF rectF;
    public final float angle;

    public AreaInfo(RectF rectF, float angle) {
        this.rectF = rectF;
        this.angle = angle;
    }
}
