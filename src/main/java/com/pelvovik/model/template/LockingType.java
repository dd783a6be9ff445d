package com.pelvovik.model.template;

/** What a template slot accepts: anything, pictures only, videos only, or nothing (fixed). */
public enum LockingType {
    LockingNone, LockingImage, LockingVideo, Locking
}
