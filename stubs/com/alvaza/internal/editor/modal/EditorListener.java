/* Stand-in for the outside AlvaZa SDK interface EditorListener: only the members this app calls; told when the editor is ready. */
package com.alvaza.internal.editor.modal;

import com.alvaza.internal.editor.EnhanceVideoEditor;

public interface EditorListener {
    void onEditorReady(int duration, int trimOut, EnhanceVideoEditor editor);
}
