/* Stand-in for the outside ML Kit class FaceContour: only the members this app calls; the points of one face outline. */
package com.google.mlkit.vision.face;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class FaceContour {
    private final List<PointF> points = new ArrayList<>();

    public List<PointF> getPoints() { return points; }
}
