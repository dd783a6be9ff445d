/* Stand-in for the outside ML Kit class Face: only the members this app calls; a detected face (the stand-in detector finds none). */
package com.google.mlkit.vision.face;

import android.util.SparseArray;

public class Face {
    private final SparseArray<FaceContour> contours = new SparseArray<>();

    public FaceContour getContour(int contourType) { return contours.get(contourType); }
}
