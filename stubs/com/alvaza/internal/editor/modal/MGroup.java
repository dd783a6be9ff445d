/* Stand-in for the outside AlvaZa SDK class MGroup: only the members this app calls; a group of visual models with a handle and an invalidation count. */
package com.alvaza.internal.editor.modal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class MGroup {
    private static final AtomicLong NEXT = new AtomicLong(1);
    public long m_lNativeHandle = NEXT.getAndIncrement();
    private final List<VisualM> mItems = new ArrayList<>();
    private int mInvalidations;

    public void add(VisualM item) {
        if (!mItems.contains(item)) mItems.add(item);
        item.setGroup(this);
    }

    public void remove(VisualM item) {
        if (mItems.remove(item) && item.getGroup() == this) item.setGroup(null);
    }

    public void invalidate(boolean layout) {
        mInvalidations++;
    }
}
