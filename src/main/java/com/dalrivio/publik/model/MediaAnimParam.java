package com.dalrivio.publik.model;

import com.alvaza.models.AnimationObject;

import java.util.ArrayList;
import java.util.List;

/** Keyframes of a media: each frame's animation object, its own angle and the angle shown after a drag. */
public class MediaAnimParam {
    public static class IFrame {
        private final AnimationObject animationObject;
        private final float angle;
        private float dstAngle;

        public IFrame(AnimationObject o, float angle) {
            animationObject = o;
            this.angle = angle;
            dstAngle = angle;
        }

        public AnimationObject getAnimationObject() { return animationObject; }
        public float getAngle() { return angle; }
        public float getDstAngle() { return dstAngle; }
        public void setDstAngle(float a) { dstAngle = a; }
    }

    private final List<IFrame> list = new ArrayList<>();

    public List<IFrame> getList() { return list; }
}
