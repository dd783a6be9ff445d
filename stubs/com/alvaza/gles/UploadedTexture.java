/* Stand-in for the outside AlvaZa SDK class UploadedTexture: only the members this app calls; base of textures uploaded from app memory (renderer stand-in). */
package com.alvaza.gles;

public abstract class UploadedTexture extends BasicTexture {
    protected UploadedTexture(int width, int height) {
        super(0, width, height);
    }
}
