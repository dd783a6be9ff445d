/* Stand-in for the outside AlvaZa SDK class EditorUtils: only the members this app calls; feature switches, none of which is on in this stand-in. */
package com.alvaza.internal.editor.utils;

public class EditorUtils {
    public static boolean isEnabled(String feature) {
        return false;
    }
}
