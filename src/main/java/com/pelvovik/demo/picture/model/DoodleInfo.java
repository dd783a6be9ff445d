package com.pelvovik.demo.picture.model;

import android.graphics.Paint;
import android.graphics.Path;

/** One doodle stroke in picture pixels with its paint. */
public class DoodleInfo {
    private final Path path;
    private final Paint paint;

    public DoodleInfo(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;
    }

    public Path getPath() { return path; }

    public Paint getPaint() { return paint; }
}
