package com.pelvovik.model;

/** Scene tag: blur strength of the scene's background copy. */
public class ExtSceneParam {
    private float bgBlur;

    public float getBgBlur() { return bgBlur; }

    public void setBgBlur(float blur) { bgBlur = blur; }
}
