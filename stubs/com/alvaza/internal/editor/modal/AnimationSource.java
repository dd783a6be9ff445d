/* Stand-in for the outside AlvaZa SDK interface AnimationSource: only the members this app calls; parameters of a layer animation. */
package com.alvaza.internal.editor.modal;

import android.graphics.PointF;
import android.graphics.Rect;

public interface AnimationSource {
    VisualM.Interpolation getInterpolation();

    /** Maps a centre point in place from the start rect to the animation's frame of reference. */
    void mapCenter(PointF center, Rect start, Rect end);

    byte[] marshall();
}
