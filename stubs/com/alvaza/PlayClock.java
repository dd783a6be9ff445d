/* Part of the stand-in for the outside AlvaZa SDK (not an SDK class): a playback clock on the main looper that keeps position, duration and play state in seconds and ticks its owner. */
package com.alvaza;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

class PlayClock {
    interface Owner {
        void onTick(float position);

        void onEnd();
    }

    private static final long TICK_MS = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Owner owner;
    private final Runnable tick = this::tick;
    float duration;
    boolean repeat;
    private boolean playing;
    private float base;
    private long startedAt;

    PlayClock(Owner owner) { this.owner = owner; }

    float position() {
        return playing ? Math.min(duration, base + (SystemClock.uptimeMillis() - startedAt) / 1000f) : base;
    }

    boolean isPlaying() { return playing; }

    void start() {
        if (playing) return;
        if (base >= duration) base = 0;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(tick, TICK_MS);
    }

    void pause() {
        base = position();
        playing = false;
        handler.removeCallbacks(tick);
    }

    void stop() { pause(); base = 0; }

    void seekTo(float seconds) {
        base = Math.max(0, Math.min(duration, seconds));
        startedAt = SystemClock.uptimeMillis();
    }

    private void tick() {
        if (!playing) return;
        float pos = position();
        if (pos >= duration) {
            if (repeat && duration > 0) {
                seekTo(0);
                owner.onTick(0);
                handler.postDelayed(tick, TICK_MS);
                return;
            }
            playing = false;
            base = duration;
            owner.onTick(duration);
            owner.onEnd();
            return;
        }
        owner.onTick(pos);
        handler.postDelayed(tick, TICK_MS);
    }
}
