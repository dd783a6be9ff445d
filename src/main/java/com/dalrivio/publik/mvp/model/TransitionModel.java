package com.dalrivio.publik.mvp.model;

import com.alvaza.models.TransitionType;

/** Transitions the engine has built in, by name. */
public class TransitionModel {
    public boolean isBuiltIn(String name) {
        for (TransitionType t : TransitionType.values()) if (t.name().equals(name)) return true;
        return false;
    }
}
