/* Stand-in for the outside ijkplayer class IjkMediaPlayer: only the members this app calls; plays through Android's MediaPlayer (ffmpeg options are accepted and ignored). */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.Surface;

import java.io.FileDescriptor;
import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final MediaPlayer player = new MediaPlayer();

    public void setOption(int category, String name, long value) {
    }

    public void setDataSource(FileDescriptor fd) throws IOException { player.setDataSource(fd); }

    public void setSurface(Surface surface) { player.setSurface(surface); }

    public void prepareAsync() { player.prepareAsync(); }

    public void start() { player.start(); }

    public void pause() { player.pause(); }

    public void stop() { player.stop(); }

    public void reset() { player.reset(); }

    public void release() { player.release(); }

    /**
     * The millisecond position is cast to int for Android's MediaPlayer, so values past
     * Integer.MAX_VALUE wrap, whereas ijkplayer's own seekTo passes the long on.
     */
    public void seekTo(long msec) { player.seekTo((int) msec); }

    public boolean isPlaying() { return player.isPlaying(); }

    public long getCurrentPosition() { return player.getCurrentPosition(); }

    public long getDuration() { return player.getDuration(); }

    public int getVideoWidth() { return player.getVideoWidth(); }

    public int getVideoHeight() { return player.getVideoHeight(); }

    public void setLooping(boolean looping) { player.setLooping(looping); }

    public boolean isLooping() { return player.isLooping(); }

    public void setVolume(float left, float right) { player.setVolume(left, right); }

    public void setSpeed(float speed) { player.setPlaybackParams(new PlaybackParams().setSpeed(speed)); }

    public void setOnPreparedListener(final OnPreparedListener l) {
        player.setOnPreparedListener(l == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) { l.onPrepared(IjkMediaPlayer.this); }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener l) {
        player.setOnCompletionListener(l == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) { l.onCompletion(IjkMediaPlayer.this); }
        });
    }

    public void setOnErrorListener(final OnErrorListener l) {
        player.setOnErrorListener(l == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) { return l.onError(IjkMediaPlayer.this, what, extra); }
        });
    }
}
