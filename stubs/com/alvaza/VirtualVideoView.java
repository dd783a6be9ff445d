/* Stand-in for the outside AlvaZa SDK class VirtualVideoView: only the members this app calls; the preview view of a built VirtualVideo. It renders nothing; it reports the player prepared once it is laid out; a clock on the main looper keeps position, duration and play state (seconds) and calls the playback listener. */
package com.alvaza;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VirtualVideoView extends FrameLayout implements PlayClock.Owner {
    public interface OnInfoListener {
        boolean onInfo(int what, int extra, Object info);
    }

    private final PlayClock clock = new PlayClock(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerControl.PlayerListener listener;
    private OnInfoListener infoListener;
    private VirtualVideo video;
    private float previewAspectRatio;
    private int videoWidth, videoHeight;

    public VirtualVideoView(Context context) { super(context); }
    public VirtualVideoView(Context context, AttributeSet attrs) { super(context, attrs); }
    public VirtualVideoView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    void bind(VirtualVideo video) {
        clock.stop();
        this.video = video;
        if (!AlvaZa.isLicensed()) {
            clock.duration = 0;
            handler.post(() -> { if (listener != null) listener.onPlayerError(BaseVirtual.ERROR_UNLICENSED, 0); });
            return;
        }
        clock.duration = video.getDuration();
        int[] size = video.outputSize(previewAspectRatio, 0);
        videoWidth = size[0];
        videoHeight = size[1];
        Runnable prepared = () -> {
            if (this.video == video && listener != null) listener.onPlayerPrepared();
        };
        // As a player does, ready is reported once the view has its size: after the pending layout, if any.
        if (isLaidOut() && !getRootView().isLayoutRequested()) handler.post(prepared);
        else getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                handler.post(prepared);
            }
        });
    }

    public void setOnPlaybackListener(PlayerControl.PlayerListener l) { listener = l; }
    public void setOnInfoListener(OnInfoListener l) { infoListener = l; }
    public void start() { if (video != null && clock.duration > 0) clock.start(); }
    public void pause() { clock.pause(); }
    public void stop() { clock.stop(); }
    public void seekTo(float seconds) { clock.seekTo(seconds); }
    public void seekTo(int seconds) { clock.seekTo(seconds); }
    public boolean isPlaying() { return clock.isPlaying(); }
    public float getCurrentPosition() { return clock.position(); }
    public float getDuration() { return clock.duration; }
    public int getVideoWidth() { return videoWidth; }
    public int getVideoHeight() { return videoHeight; }
    public void setAutoRepeat(boolean repeat) { clock.repeat = repeat; }
    public void setPreviewAspectRatio(float asp) { previewAspectRatio = asp; }
    public float getPreviewAspectRatio() { return previewAspectRatio; }
    public int getPreviewMaxWH() { return 1280; }
    public void setViewBackgroundColor(int color) { setBackgroundColor(color); }

    public void refresh() {
        if (video != null && AlvaZa.isLicensed()) {
            clock.duration = video.getDuration();
            if (clock.position() > clock.duration) clock.seekTo(clock.duration);
        }
        invalidate();
    }

    public void reset() { clock.stop(); video = null; clock.duration = 0; }
    public void cleanUp() { clock.stop(); handler.removeCallbacksAndMessages(null); }

    @Override public void onTick(float position) { if (listener != null) listener.onGetCurrentPosition(position); }
    @Override public void onEnd() { if (listener != null) listener.onPlayerCompletion(); }
}
