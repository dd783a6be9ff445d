/* Stand-in for the outside PuzzleView library class PuzzlePiece: only the members this app calls; the photo placed in one area. */
package com.xiaopo.flying.puzzle;

import android.graphics.Bitmap;

public class PuzzlePiece {
    Bitmap bitmap;
    String path;

    PuzzlePiece(Bitmap bitmap, String path) {
        this.bitmap = bitmap;
        this.path = path;
    }

    public Bitmap getBitmap() { return bitmap; }

    public String getPath() { return path; }
}
