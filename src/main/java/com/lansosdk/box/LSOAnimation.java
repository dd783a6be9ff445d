/*
 * Tracks a time window: begin(t) spans t to t + duration, and isActiveAt is true inside it, ends
 * included, or from t onward after finish. Example: begin(1000) with duration 500 is active from
 * 1000 to 1500.
 */
package com.lansosdk.box;

public abstract class LSOAnimation {
    protected long duration;
    protected long startTime = 0;
    private long endTime = 0;
    private boolean ended = false;

    protected abstract int getAnimationType();

    protected void onReset() {
    }

    protected final void begin(long currentTime) {
        startTime = currentTime;
        endTime = (startTime + duration);
    }

    protected final boolean isActiveAt(long currentTime) {
        if (currentTime >= startTime) {
            if (ended) {
                return true;
            } else if (currentTime <= endTime) {
                return true;
            }
        }
        return false;
    }

    protected final void finish() {
        ended = true;
    }
}
