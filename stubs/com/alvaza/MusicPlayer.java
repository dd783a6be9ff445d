/* Stand-in for the outside AlvaZa SDK class MusicPlayer: only the members this app calls; an audio preview player for a local file. It plays no sound; a clock keeps position and play state (seconds) and reports progress. */
package com.alvaza;

import android.content.Context;

public class MusicPlayer implements PlayClock.Owner {
    public interface ProgressListener {
        void onProgress(MusicPlayer player, float position);
    }

    private final PlayClock clock = new PlayClock(this);
    private ProgressListener listener;
    private String path;

    public MusicPlayer(Context context) {}

    public void setDataSource(String path) { this.path = path; }
    public void build() { clock.stop(); clock.duration = path != null && MediaEngine.exists(path) ? MediaEngine.probe(path).duration : 0; }
    public void setProgressListener(ProgressListener l) { listener = l; }
    public void start() { clock.start(); }
    public void pause() { clock.pause(); }
    public void stop() { clock.stop(); }
    public void reset() { clock.stop(); path = null; clock.duration = 0; }
    public void release() { reset(); }
    public void seekTo(float seconds) { clock.seekTo(seconds); }
    public boolean isPlaying() { return clock.isPlaying(); }

    @Override public void onTick(float position) { if (listener != null) listener.onProgress(this, position); }
    @Override public void onEnd() {}
}
