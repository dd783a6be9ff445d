/* Stand-in for the outside AlvaZa SDK class BlendEffectObject: only the members this app calls; a blend effect bound to a resource path. */
package com.alvaza.models;

public class BlendEffectObject {
    public enum EffectObjectType { CHROMA, MASK, SCREEN }

    private final String path;
    private final EffectObjectType type;

    public BlendEffectObject(String path, EffectObjectType type) { this.path = path; this.type = type; }
}
