/*
 * Forwards editor add, remove and refresh calls to a single MGroup and invalidates the group after
 * each change. A null group or element makes add and remove do nothing. add always returns false
 * and remove always returns true.
 */
package com.alvaza.utils.internal.caption;

import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.VisualM;

public class GroupEditListener implements EditListener {
    private MGroup group;
    public GroupEditListener(MGroup group) {
        this.group = group;
    }

    /**
     * Of the three flags, only isTranslate reaches the group, as the argument to invalidate.
     */
    @Override
    public boolean add(VisualM visualM, VisualM rootVisual, boolean isScale, boolean isTranslate) {
        if (visualM != null && group != null) {
            group.add(visualM);
            group.invalidate(isTranslate);
        }
        return false;
    }

    @Override
    public void refresh() {
        if (group != null) {
            group.invalidate(true);
        }
    }

    @Override
    public boolean remove(VisualM visualM, boolean isTranslate) {
        if (visualM != null && group != null) {
            group.remove(visualM);
            group.invalidate(isTranslate);
        }
        return true;
    }
}
