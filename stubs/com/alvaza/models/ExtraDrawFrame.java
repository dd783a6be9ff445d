/* Stand-in for the outside AlvaZa SDK class ExtraDrawFrame: frame descriptor handed to ExtraDrawFrameListener. */
package com.alvaza.models;

public class ExtraDrawFrame {
    public long textureId;
    public int width, height, degress, flags;
    public float[] transforms = new float[16];
}
