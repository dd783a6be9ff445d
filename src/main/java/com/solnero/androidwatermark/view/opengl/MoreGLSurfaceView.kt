/*
 * Plays a video through MediaPlayer into an OpenGL ES 2.0 SurfaceTexture and draws it each frame
 * over a background chosen by canvasType: the plain clear color, a picture, or an offset-sampled
 * pass of the video itself. The player decodes into textures[0], onFrameAvailable flags each new
 * frame, and onDrawFrame latches it on the GL thread under the view's monitor. The prepared
 * callback in setVideoPath wraps surfaceTexture and uses videoRenderer, so it needs
 * onSurfaceCreated to have run first. A Handler ticker reports playback progress every 30 ms until
 * the player is released on detach.
 */
package com.solnero.androidwatermark.view.opengl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.view.ViewGroup
import com.solnero.androidwatermark.view.video_view.VideoPlaybackListener
import java.io.IOException
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.jvm.JvmOverloads

class MoreGLSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : GLSurfaceView(context, attrs), GLSurfaceView.Renderer,
    SurfaceTexture.OnFrameAvailableListener {

    //画布类型
    // 0:模糊
    // 1:颜色(默认)
    // 2:图片
    var canvasType = 1

    /**
     * Bound to textures[0] and rebuilt each time the GL surface is created, with the previous one
     * released first.
     */
    private var surfaceTexture: SurfaceTexture? = null
    private var videoRenderer: TexelOffsetFilter? = null
    private var pictureRenderer: PictureRenderer? = null
    private var blurRenderer: PictureRenderer? = null
    /**
     * Set from the SurfaceTexture callback and cleared on the GL thread; both sides synchronize on
     * this view.
     */
    private var frameAvailable = false
    private var playerListener: VideoPlaybackListener? = null
    var videoWidth = 0
    var videoHeight = 0
    /**
     * Texture names from glGenTextures: index 0 feeds the video, 1 the picture canvas and 2 the
     * blur canvas bitmap.
     */
    val textures = IntArray(3)
    /**
     * Passed to drawWithOffsets only when canvasType is 0.
     */
    var blur = 50
    private var mediaPlayer: MediaPlayer? = null

    fun getCurrentPosition(): Int {
        // Throws once releasePlayer has set mediaPlayer to null.
        return mediaPlayer!!.currentPosition
    }

    init {
        // The client version must be set before setRenderer, and continuous mode redraws whether
        // or not a new video frame arrived.
        setEGLContextClientVersion(2)
        setRenderer(this)
        renderMode = RENDERMODE_CONTINUOUSLY

        // Gives pause() a player before any video is set; setVideoPath replaces it.
        mediaPlayer = MediaPlayer()
    }

    private fun releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
            // Stops the ticker, which otherwise reposts itself forever.
            handler.removeCallbacks(progressTicker)
        }
    }

    /**
     * Bound to the Looper of the thread building the view, so ticks and listener calls run there.
     */
    private val handler = Handler()
    private val progressTicker: Runnable = object : Runnable {
        override fun run() {
            if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                if (playerListener != null) {
                    playerListener!!.onProgress(mediaPlayer!!.currentPosition)
                }
            }
            // Reposts even while paused; only removeCallbacks in releasePlayer ends the loop.
            handler.postDelayed(this, 30)
        }
    }

    fun setCanvasPicture(bitmap: Bitmap) {
        // The type switches at once on the caller's thread, while the bitmap upload is queued to
        // the GL thread that owns the context.
        canvasType = 2
        queueEvent {
            if (pictureRenderer != null) {
                pictureRenderer!!.setBitmap(bitmap)
            }
        }
    }

    /**
     * 更新帧
     *
     * @param gl10
     */
    override fun onDrawFrame(gl10: GL10) {
        // With canvasType 1 no branch below draws a background, so this clear color is the canvas.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        synchronized(this) {
            if (frameAvailable) {
                // updateTexImage must run on the GL thread, and clearing the flag means it runs
                // once per decoded frame.
                surfaceTexture!!.updateTexImage()
                frameAvailable = false
            }
        }

        when (canvasType) {
            0 -> {
                if (videoRenderer != null) {
                    // Draws the video texture with sampling offsets as the background; the plain
                    // video pass at 119 is drawn over it.
                    videoRenderer!!.drawWithOffsets(width, height, blur)
                }
            }
            2 -> {
                if (pictureRenderer != null) {
                    pictureRenderer!!.onDrawFrame(gl10)
                }
            }
        }

        if (videoRenderer != null) {
            videoRenderer!!.onDrawFrame(gl10)
        }
    }

    @Synchronized
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        // Called on whatever thread the SurfaceTexture reports from, hence the lock shared with
        // onDrawFrame.
        frameAvailable = true
    }

    override fun onSurfaceChanged(gl10: GL10, width: Int, height: Int) {
        Log.d(TAG, "onSurfaceChanged: $width $height")
        GLES20.glViewport(0, 0, width, height)
    }

    override fun onSurfaceCreated(gl10: GL10, eglConfig: EGLConfig) {
        GLES20.glGenTextures(textures.size, textures, 0)
        videoRenderer = TexelOffsetFilter(context, textures[0])
        videoRenderer!!.onSurfaceCreated(gl10, eglConfig)
        // To be used with the MediaPlayer
        surfaceTexture?.release()
        surfaceTexture = SurfaceTexture(textures[0])
        surfaceTexture!!.setOnFrameAvailableListener(this)

        pictureRenderer = PictureRenderer(context, textures[1])
        pictureRenderer!!.onSurfaceCreated(gl10, eglConfig)

        blurRenderer = PictureRenderer(context, textures[2])
        blurRenderer!!.onSurfaceCreated(gl10, eglConfig)

        //模糊画布颜色
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // The bitmap takes the view's current size and a fixed translucent fill.
        bmp.eraseColor(Color.parseColor("#33c9c4c9"))
        if (blurRenderer != null) {
            blurRenderer!!.setBitmap(bmp)
        }

        // onSurfaceCreated runs on the GL thread, so the ready signal is posted to the UI thread.
        post {
            //初始化通知准备就绪
            if (playerListener != null) {
                playerListener!!.start()
            }
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Only GONE pauses; INVISIBLE keeps playing, and nothing here resumes.
        if (visibility == GONE) {
            mediaPlayer?.pause()
        }
    }

    fun setVideoPath(videoPath: String) {

        try {
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setDataSource(context, Uri.parse(videoPath))
            mediaPlayer!!.setOnPreparedListener { _ -> // Adjust the view size to the video aspect ratio
                videoWidth = mediaPlayer!!.videoWidth
                videoHeight = mediaPlayer!!.videoHeight
                // Fits the video inside the view: view 1080x1920 with video 1920x1080 gives
                // min(0.5625, 1.78) = 0.5625, so 1080x607.
                var scale = (width.toFloat() / videoWidth).coerceAtMost(height.toFloat() / videoHeight)
                val layoutParams: ViewGroup.LayoutParams = this.layoutParams
                layoutParams.width = (videoWidth * scale).toInt()
                layoutParams.height = (videoHeight * scale).toInt()
                setLayoutParams(layoutParams)
                // Runs before relayout, using the layoutParams just assigned.
                updateProjection()
                val surface = Surface(surfaceTexture) // pass in the surface texture

                mediaPlayer!!.setSurface(surface)
                surface.release()
                if (playerListener != null) {
                    // Hands the listener the total duration in milliseconds.
                    playerListener!!.seekTo(mediaPlayer!!.duration)
                }

                handler.post(progressTicker)

            }

            mediaPlayer!!.setOnCompletionListener { _ ->
                if (playerListener != null) {
                    playerListener!!.pause()
                }
            }
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer!!.isLooping = true
            // Blocks the calling thread; an IOException from setDataSource or prepare is only
            // printed, leaving playback unstarted.
            mediaPlayer!!.prepare()

            mediaPlayer!!.start()

            if (playerListener != null) {
                playerListener!!.seekTo(mediaPlayer!!.duration)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    fun setCanvasBlur(blur: Int) {
        // No GL call is needed; onDrawFrame reads both fields on the next frame.
        canvasType = 0
        this.blur = blur
    }

    fun setCanvasColor(selectColor: Int) {
        canvasType = 1
        queueEvent {
            // ushr keeps the alpha unsigned: 0x80FF0000 gives alpha 128, red 255, green 0, blue 0.
            val alpha = selectColor ushr 24
            val red = (selectColor and 0xFF0000) shr 16
            val green = (selectColor and 0x00FF00) shr 8
            val blue = selectColor and 0x0000FF
            // Queued because glClearColor needs the GL thread's context.
            setClearColor(red, green, blue, alpha)
        }
    }

    fun  setVideoPlayerListener(videoPlayerListener: VideoPlaybackListener){
        playerListener = videoPlayerListener
    }

    companion object {
        private const val TAG = "GLRenderer"
    }

    fun updateProjection() {
        // Adjust the projection to the aspect ratios of the view and the video
        val viewAspectRatio = layoutParams.width.toFloat() / layoutParams.height
        val videoAspectRatio = videoWidth.toFloat() / videoHeight
        if (videoAspectRatio > viewAspectRatio) {
            Matrix.orthoM(
                videoRenderer!!.getProjectionMatrix(),
                0,
                -1.0f,
                1.0f,
                -videoAspectRatio / viewAspectRatio,
                videoAspectRatio / viewAspectRatio,
                -1.0f,
                1.0f
            )
        } else {
            Matrix.orthoM(
                videoRenderer!!.getProjectionMatrix(),
                0,
                -viewAspectRatio / videoAspectRatio,
                viewAspectRatio / videoAspectRatio,
                -1.0f,
                1.0f,
                -1.0f,
                1.0f
            )
        }
    }

    private fun setClearColor(red: Int, green: Int, blue: Int, alpha: Int) {
        // Scales each 0..255 channel into the 0..1 range glClearColor takes.
        GLES20.glClearColor(red / 255f, green / 255f, blue / 255f, alpha / 255f)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops playback and the progress ticker.
        releasePlayer()
    }

}
