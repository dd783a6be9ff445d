/* Stand-in for the outside AlvaZa SDK interface ExtraDrawFrameListener: per-frame GL hook; returns the texture to show. */
package com.alvaza.listener;

import com.alvaza.models.ExtraDrawFrame;

public interface ExtraDrawFrameListener {
    long onDrawFrame(ExtraDrawFrame frame, long timestamp, Object extra);
}
