/*
 * Item decoration that clips the canvas it draws on to a rounded rectangle the size of the
 * RecyclerView, rebuilt on every draw from the current size.
 */
package com.bravotra.watermark.ui;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Clips a RecyclerView to a rectangle with the given corner radii (top-left, top-right, bottom-right, bottom-left). */
public class RecyclerViewCornerRadius extends RecyclerView.ItemDecoration {
    private final RecyclerView view;
    private final float[] radii = new float[8];

    public RecyclerViewCornerRadius(RecyclerView view) {
        this.view = view;
    }

    public void setCornerRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        int[] r = {topLeft, topRight, bottomRight, bottomLeft};
        // Each corner fills both its x and y slot (i/2 maps slots 0,1 to top-left, 2,3 to
        // top-right and so on), giving circular corners in addRoundRect's order.
        for (int i = 0; i < 8; i++) radii[i] = r[i / 2];
        view.invalidate();
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, parent.getWidth(), parent.getHeight()), radii, Path.Direction.CW);
        c.clipPath(path);
    }
}
