/* Stand-in for the outside AlvaZa SDK class RawTexture: only the members this app calls; an off-screen render target of a given size (renderer stand-in). */
package com.alvaza.gles;

public class RawTexture extends BasicTexture {
    public RawTexture(int width, int height, boolean opaque) {
        super(0, width, height);
        setOpaque(opaque);
    }
}
