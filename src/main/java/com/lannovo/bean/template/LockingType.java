package com.lannovo.bean.template;

/** What a template slot accepts (the ordinal is stored in JSON and parcels). */
public enum LockingType {
    LockingNone, LockingImage, LockingVideo, Locking
}
