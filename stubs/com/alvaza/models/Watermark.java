/* Stand-in for the outside AlvaZa SDK class Watermark: only the members this app calls; an image drawn over the export at a gravity corner with pixel offsets. */
package com.alvaza.models;

import android.view.Gravity;

public class Watermark {
    public static final int MODE_DEFAULT = 0;
    private final String path;
    private int gravity = Gravity.START | Gravity.TOP, xAdj, yAdj;

    public Watermark(String path) { this.path = path; }

    public String getPath() { return path; }
    public int getGravity() { return gravity; }
    public void setGravity(int gravity) { this.gravity = gravity; }
    public int getXAdj() { return xAdj; }
    public void setXAdj(int x) { xAdj = x; }
    public int getYAdj() { return yAdj; }
    public void setYAdj(int y) { yAdj = y; }
}
