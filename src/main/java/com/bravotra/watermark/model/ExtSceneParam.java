package com.bravotra.watermark.model;

/** Extra scene settings kept in a Scene's tag; bgBlur -1 means no blurred background. */
public class ExtSceneParam {
    private float bgBlur = -1;

    public float getBgBlur() { return bgBlur; }
}
