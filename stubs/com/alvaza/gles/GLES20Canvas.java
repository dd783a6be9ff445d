/* Stand-in for the outside AlvaZa SDK class GLES20Canvas: only the members this app calls; a renderer stand-in: tracks size and render target, draws nothing, rotates matrices for real. */
package com.alvaza.gles;

import android.opengl.Matrix;

import java.util.ArrayDeque;

public class GLES20Canvas {
    private int mWidth, mHeight;
    private final ArrayDeque<RawTexture> mTargets = new ArrayDeque<>();

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void beginRenderTarget(RawTexture target) {
        mTargets.push(target);
    }

    public void endRenderTarget() {
        mTargets.poll();
    }

    public void drawTexture(BasicTexture texture, float[] transform, int x, int y, int width, int height) {
    }

    public void deleteRecycledResources() {
    }

    /** Rotates a 4x4 texture matrix by {@code degrees} about the texture centre. */
    public static void rotateTextureMatrix(float[] matrix, int degrees) {
        if (matrix == null || matrix.length < 16 || degrees % 360 == 0) return;
        Matrix.translateM(matrix, 0, .5f, .5f, 0);
        Matrix.rotateM(matrix, 0, degrees, 0, 0, 1);
        Matrix.translateM(matrix, 0, -.5f, -.5f, 0);
    }
}
