/* Stand-in for the outside AlvaZa SDK class KeyFrameSource: only the members this app calls; a keyframe provider known by a handle. */
package com.alvaza.internal.editor.modal;

import java.util.concurrent.atomic.AtomicLong;

public class KeyFrameSource {
    private static final AtomicLong NEXT = new AtomicLong(1);
    private final long mHandle = NEXT.getAndIncrement();

    public long getNativeHandle() {
        return mHandle;
    }
}
