/* Stand-in for the outside AlvaZa SDK interface EditListener: only the members this app calls; adds/removes visual models in an editor and refreshes it. */
package com.alvaza.utils.internal.caption;

import com.alvaza.internal.editor.modal.VisualM;

public interface EditListener {
    boolean add(VisualM item, VisualM root, boolean isScale, boolean isTranslate);

    boolean remove(VisualM item, boolean isTranslate);

    void refresh();
}
