/* Stand-in for the outside GSYVideoPlayer class GSYVideoManager: only the members this app calls; owns the one Android MediaPlayer that plays into the current StandardGSYVideoPlayer. */
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static GSYVideoManager instance;
    private MediaPlayer player;
    private StandardGSYVideoPlayer current;
    private boolean pausedByLifecycle;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) instance = new GSYVideoManager();
        return instance;
    }

    /** Called by StandardGSYVideoPlayer.startPlayLogic: drops the previous video and prepares this one. */
    public void play(StandardGSYVideoPlayer view) {
        releasePlayer();
        current = view;
        player = new MediaPlayer();
        try {
            player.setDataSource(view.getUrl());
            player.setLooping(view.isLooping());
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) { mp.start(); }
            });
            player.prepareAsync();
            attach(view);
        } catch (Exception e) {
            releasePlayer();
        }
    }

    /** Gives the player the view's surface once the view has one. */
    public void attach(StandardGSYVideoPlayer view) {
        Surface s = view.getSurface();
        if (view == current && player != null && s != null) player.setSurface(s);
    }

    public int getPlayPosition() { return current == null ? -1 : current.getPlayPosition(); }

    public void start() {
        if (player != null) player.start();
    }

    /** Pauses and rewinds, so start() plays the same video again. */
    public void stop() {
        if (player != null && player.isPlaying()) {
            player.pause();
            player.seekTo(0);
        }
    }

    public static void onPause() {
        GSYVideoManager m = instance();
        m.pausedByLifecycle = m.player != null && m.player.isPlaying();
        if (m.pausedByLifecycle) m.player.pause();
    }

    public static void onResume(boolean seek) {
        GSYVideoManager m = instance();
        if (m.pausedByLifecycle && m.player != null) m.player.start();
        m.pausedByLifecycle = false;
    }

    public static void releaseAllVideos() { instance().releasePlayer(); }

    /** No full-screen window is ever opened here. */
    public static boolean backFromWindowFull(Context context) { return false; }

    private void releasePlayer() {
        if (player != null) player.release();
        player = null;
        current = null;
    }
}
