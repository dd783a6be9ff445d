/* Stand-in for the outside AlvaZa SDK class ExtTexture: only the members this app calls; wraps an existing texture id (renderer stand-in). */
package com.alvaza.gles;

public class ExtTexture extends BasicTexture {
    public ExtTexture(GLES20Canvas canvas, int target, long id) {
        super(id, 0, 0);
    }
}
