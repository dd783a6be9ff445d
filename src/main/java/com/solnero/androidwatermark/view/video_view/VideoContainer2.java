/*
 * Plays one video with an IjkMediaPlayer onto a TextureView held inside this FrameLayout, in the
 * same way as VideoContainer. setVideoPath or setVideoUri creates a player, gives it a file
 * descriptor and prepares it asynchronously. onPrepared sizes the texture to the video's aspect
 * ratio, attaches the surface and starts a 30 ms position poll to the VideoPlaybackListener. The
 * texture callback attaches the surface if a player already exists and otherwise calls the
 * listener's start(), so the two may come in either order. Unlike VideoContainer, onPrepared does
 * not report the duration and onError does not reset the player.
 */
package com.solnero.androidwatermark.view.video_view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solnero.androidwatermark.util.AndroidVersion;
import com.solnero.androidwatermark.util.LogUtil2;
import com.solnero.androidwatermark.util.MediaUtils;
import com.solnero.androidwatermark.util.UriUtils2;

import java.io.File;
import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 使用IjkMediaPlayer播放视频
 */
public class VideoContainer2 extends FrameLayout {

    public TextureView textureView;
    /**
     * Null before the first setVideoUri and after release(); getCurrentPosition uses it without a
     * check.
     */
    private IjkMediaPlayer mediaPlayer;
    private VideoPlaybackListener listener;
    /**
     * Last texture reported available, kept so the same one can be handed back to the view after
     * reattach.
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * Video size in pixels from onPrepared; zero until then.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    //缩放的比例
    public float scale;
    public int scaledWidth;
    public int scaledHeight;
    /**
     * Posts to the looper of the thread that constructs the view.
     */
    private Handler handler = new Handler();
    /**
     * Reports only while playing, but reschedules itself until release() or a new onPrepared
     * removes it; the long position is cast to int.
     */
    private Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                listener.onProgress((int)mediaPlayer.getCurrentPosition());
            }
            handler.postDelayed(this, 30);
        }
    };

    public VideoContainer2(@NonNull Context context) {
        this(context, null);
    }

    public VideoContainer2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoContainer2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new SurfaceListener());
        addView(textureView);
    }

    private class SurfaceListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
            // When the same texture comes back, it is given to the view again so the stored
            // surface keeps working.
            if (surfaceTexture != null && surfaceTexture == st) {
                textureView.setSurfaceTexture(surfaceTexture);
            } else {
                // A new texture replaces the stored one; the old texture is released only after
                // the player has moved to the new surface.
                SurfaceTexture old = surfaceTexture;
                surfaceTexture = st;
                if (mediaPlayer == null) {
                    // With no player yet, the listener is told to start instead of a surface being
                    // attached.
                    listener.start();
                } else {
                    attachSurface();
                }
                if (old != null) {
                    old.release();
                }
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
            // Returns false while a texture is stored, so TextureView leaves releasing it to this
            // class.
            return surfaceTexture == null;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    }

    /**
     * Needs mediaPlayer and surfaceTexture set; the player moves onto the new Surface before the
     * old one is released.
     */
    private void attachSurface() {
        Surface old = surface;
        surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
        if (old != null) {
            old.release();
        }
    }

    public void pause() {
        if (mediaPlayer != null) mediaPlayer.pause();
    }

    /**
     * The player reports a long; positions beyond Integer.MAX_VALUE ms would wrap in this cast.
     */
    public int getCurrentPosition() {
        return (int)mediaPlayer.getCurrentPosition();
    }

    /**
     * Example: a 1080x1920 container and a 1920x1080 video give scale = min(0.5625, 1.777...) =
     * 0.5625, so the texture becomes 1080x607 and is centred.
     */
    public void fitToView() {
        //以VideoView的宽和高计算缩放比例
        scale = Math.min((float) getWidth() / videoWidth,
                (float) getHeight() / videoHeight);
        //缩放后的尺寸
        scaledWidth = (int) (videoWidth * scale);
        scaledHeight = (int) (videoHeight * scale);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaledWidth, scaledHeight);
        LogUtil2.logDebug("Amity2", "--width--" + scaledWidth);
        LogUtil2.logDebug("Amity2", "--height--" + scaledHeight);
        //居中
        layoutParams.gravity = Gravity.CENTER;
        textureView.setLayoutParams(layoutParams);
    }

    /**
     * Nulling the player makes pause and setVolume no-ops until setVideoUri; polling stops too.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            handler.removeCallbacks(progressRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A reattached view must load its video again.
        release();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only GONE pauses; INVISIBLE keeps playing.
        if (visibility == View.GONE) {
            pause();
        }
    }

    /**
     * On Android Q and later, content URI strings go through UriUtils2; other strings, and all
     * strings below Q, become file URIs.
     */
    public void setVideoPath(String path) {
        Uri uri;
        //兼容Android Q上的Uri转换
        if (AndroidVersion.isAndroidQ() && UriUtils2.isContentUri(path)) {
            uri = UriUtils2.parseUri(getContext(), path);
        } else {
            uri = Uri.fromFile(new File(path));
        }
        setVideoUri(uri);
    }

    public void setVideoPlayerListener(VideoPlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Releases any earlier player and builds a fresh one on every call, including the reload from
     * onError.
     */
    public void setVideoUri(final Uri videoUri) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new IjkMediaPlayer();
        // Player-category option set on each new player before its data source is assigned.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1L);
        try {
            LogUtil2.log("InanTag", "VideoContainer:videoUri->" + videoUri.toString());
            mediaPlayer.reset();
            // Closed when the block ends, after setDataSource returns.
            try (ParcelFileDescriptor pfd = MediaUtils.getFileDescriptor2(getContext(), videoUri)) {
                mediaPlayer.setDataSource(pfd.getFileDescriptor());
            }

            mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    videoWidth = mediaPlayer.getVideoWidth();
                    videoHeight = mediaPlayer.getVideoHeight();
                    LogUtil2.logDebug("Amity2", "-onPrepared-width--" + videoWidth);
                    LogUtil2.logDebug("Amity2", "-onPrepared-height--" + videoHeight);

                    //设置适配视频控件，才能不变形，不然显示的视频会受到VideoView的宽高的限制
                    fitToView();
                    if (surfaceTexture != null) {
                        attachSurface();
                    }
                    // Removing first keeps a single polling loop across reloads.
                    handler.removeCallbacks(progressRunnable);
                    handler.post(progressRunnable);
                }
            });
            mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    listener.pause();
                }
            });
            mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    // The reload releases this failing player through setVideoUri and prepares a
                    // new one; the listener is then paused.
                    if (what == 100) {
                        //媒体服务异常时重新加载视频
                        setVideoUri(videoUri);
                        listener.pause();
                    }
                    return false;
                }
            });
            // Looping is on for every player created here.
            mediaPlayer.setLooping(true);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // If the descriptor cannot be opened or set, the new player stays unprepared with no
            // callbacks registered.
            e.printStackTrace();
        }
    }

    /**
     * 设置两边声音的大小
     *
     * @param leftVolume 0-1
     * @param rightVolume 0-1
     */
    public void setVolume(float leftVolume, float rightVolume) {
        // Passed through unchecked; the 0-1 range is the caller's duty.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }
}
