/* Stand-in for the outside AlvaZa SDK interface IRecorderTextureCallBack: only the members this app calls; per-frame texture hook returning the texture to show. */
package com.alvaza.recorder.api;

public interface IRecorderTextureCallBack {
    int onDrawFrame(int textureId, float[] matrix, int cameraTextureId);
}
