package com.solnero.androidwatermark.view.video_view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/* Video preview of the save pages: plays a file, exposes its MediaPlayer once prepared, reports the end. */
public class VideoPlayerView extends VideoView {
    private MediaPlayer mediaPlayer;
    private Runnable onEnd;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(mp -> { mediaPlayer = mp; start(); });
        setOnCompletionListener(mp -> { if (onEnd != null) onEnd.run(); });
    }

    public MediaPlayer getMediaPlayer() { return mediaPlayer; }
    public void setPlaying(boolean playing) { if (playing) start(); else pause(); }
    public void setOnVideoPlayerViewListener(Runnable listener) { onEnd = listener; }
}
