/*
 * Plays one video with Android's MediaPlayer onto a TextureView held inside this FrameLayout.
 * setVideoPath or setVideoUri builds a fresh player, gives it a file descriptor and prepares it
 * asynchronously. Once it is prepared, the texture is resized to the video's aspect ratio, the
 * player is pointed at the stored texture, and a 30 ms poll starts reporting the position to the
 * VideoPlaybackListener. The texture callback attaches the surface when a player already exists,
 * and the prepare callback attaches it when a texture is already stored, so the two may come in
 * either order. The listener must be set first, because the callbacks use it without a null check.
 */
package com.solnero.androidwatermark.view.video_view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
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

/**
 * 使用Android自带的播放器播放视频
 *
 */
public class VideoContainer extends FrameLayout {

    /**
     * Child view that receives the frames; fitToView replaces its layout params so it is centred
     * at the scaled size.
     */
    public TextureView textureView;
    /**
     * Null before the first setVideoUri and after release(); start and getCurrentPosition use it
     * without a check.
     */
    private MediaPlayer mediaPlayer;
    private VideoPlaybackListener listener;
    /**
     * Last texture reported available; it is kept across detach so it can be handed back to the
     * view.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Surface wrapping surfaceTexture that the player draws into; replaced on each attachSurface.
     */
    private Surface surface;
    /**
     * Source size in pixels, filled in onPrepared; zero until then.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    //缩放的比例
    public float scale;
    public int scaledWidth;
    public int scaledHeight;
    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs the
     * view.
     */
    private Handler handler = new Handler();
    /**
     * Reports only while playing, but reschedules itself even when paused; it stops only when
     * release() or the next onPrepared removes it.
     */
    private Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                listener.onProgress(mediaPlayer.getCurrentPosition());
            }
            handler.postDelayed(this, 30);
        }
    };

    /**
     * Applies to the current player only; setVideoUri turns looping back on for each new player.
     */
    public void setLooping(boolean isLooping) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(isLooping);
        }
    }

    /**
     * Needs a player: before setVideoUri or after release() mediaPlayer is null.
     */
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public VideoContainer(@NonNull Context context) {
        this(context, null);
    }

    public VideoContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The TextureView is the only child; frames appear only once its texture is available and a
     * player is attached to it.
     */
    public VideoContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new SurfaceListener());
        addView(textureView);
    }

    private class SurfaceListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
            // When the same texture comes back, it is handed back to the view so the existing
            // surface and its last frame are reused. A different texture replaces the stored one,
            // which is released once the player has moved off it.
            if (surfaceTexture != null && surfaceTexture == st) {
                textureView.setSurfaceTexture(surfaceTexture);
            } else {
                SurfaceTexture old = surfaceTexture;
                surfaceTexture = st;
                if (mediaPlayer == null) {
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
            // Returning false while a texture is stored tells TextureView not to release it, so
            // onSurfaceTextureAvailable can hand the same texture back.
            return surfaceTexture == null;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    }

    /**
     * Needs both mediaPlayer and surfaceTexture set. The old Surface is released only after the
     * player has switched, so the player never holds a released surface.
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
     * Fits the video inside the container while keeping its ratio. Example: a 1080x1920 container
     * and a 1920x1080 video give scale min(0.5625, 1.777...) = 0.5625, so the texture becomes
     * 1080x607 (607.5 truncated) and is centred. It needs the video size, so onPrepared calls it.
     */
    public void fitToView() {
        //以VideoView的宽和高计算缩放比例
        scale = Math.min((float) getWidth() / videoWidth,
                (float) getHeight() / videoHeight);
        //缩放后的尺寸
        scaledWidth = (int) (videoWidth * scale);
        scaledHeight = (int) (videoHeight * scale);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaledWidth, scaledHeight);
        //居中
        layoutParams.gravity = Gravity.CENTER;
        textureView.setLayoutParams(layoutParams);
    }

    public void seekTo(int start) {
        if (mediaPlayer != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //兼容只能跳到关键帧的问题
                // SEEK_CLOSEST exists from API 26 and targets the frame nearest start.
                mediaPlayer.seekTo(start, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo(start);
            }
        }
    }

    /**
     * Needs a player from setVideoUri; this class never starts playback itself, because onPrepared
     * only sizes and attaches.
     */
    public void start() {
        mediaPlayer.start();
    }

    /**
     * Nulling the field turns the guarded methods into no-ops until the next setVideoUri.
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
        // A view reattached to a window needs setVideoUri again before it can play.
        release();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only GONE pauses; INVISIBLE leaves the player running.
        if (visibility == View.GONE) {
            pause();
        }
    }

    /**
     * On Android Q and later, a content URI string is resolved by UriUtils2. Any other string, and
     * every string on older versions, is taken as a file path.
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
     * Each call releases the previous player and builds a new one, including the reload from
     * onError. The order is reset, data source, listeners, looping, then prepareAsync.
     */
    public void setVideoUri(final Uri videoUri) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            LogUtil2.log("InanTag", "VideoContainer:videoUri->" + videoUri.toString());
            mediaPlayer.reset();
            // The descriptor is closed when this block ends, right after setDataSource returns.
            try (ParcelFileDescriptor pfd = MediaUtils.getFileDescriptor2(getContext(), videoUri)) {
                mediaPlayer.setDataSource(pfd.getFileDescriptor());
            }

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoWidth = mediaPlayer.getVideoWidth();
                    videoHeight = mediaPlayer.getVideoHeight();

                    //设置适配视频控件，才能不变形，不然显示的视频会受到VideoView的宽高的限制
                    fitToView();
                    if (surfaceTexture != null) {
                        attachSurface();
                    }
                    // Hands the duration in milliseconds to the listener's seekTo.
                    listener.seekTo(mediaPlayer.getDuration());
                    // Removing before posting keeps exactly one polling loop running across
                    // reloads.
                    handler.removeCallbacks(progressRunnable);
                    handler.post(progressRunnable);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    listener.pause();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The failed player is reset before any reload.
                    mp.reset();
                    if (what == 100) {
                        //媒体服务异常时重新加载视频
                        setVideoUri(videoUri);
                        listener.pause();
                    }
                    // Returning false makes MediaPlayer also call the completion listener, so the
                    // listener receives pause(). After a reload the old player is released, so
                    // pause() is called above instead.
                    return false;
                }
            });
            mediaPlayer.setLooping(true);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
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
        // Values are passed through as given; the 0-1 range is not checked here.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }
}
