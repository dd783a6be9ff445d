/* Stand-in for the outside AlvaZa SDK interface EditorCallback: only the members this app calls; asks a model for its display aspect ratio. */
package com.alvaza.internal.editor.modal;

public interface EditorCallback {
    float getDisAspectRatio(float defaultRatio);
}
