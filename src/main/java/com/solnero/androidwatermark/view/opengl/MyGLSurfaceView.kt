/*
 * Plays a video through MediaPlayer into an external OES texture and draws it on this GL surface,
 * optionally over a blurred full-screen copy of itself. The view is its own renderer.
 * onSurfaceCreated builds the program, creates the texture and binds the quad attributes once.
 * setVideoPath then wraps that texture in a SurfaceTexture, so it depends on mTextureID having
 * been set. New frames raise frameAvailable under the view's lock, and onDrawFrame consumes the
 * flag on the render thread. Video and surface sizes feed updateProjection, which letterboxes the
 * video, and releasePlayer tears down the player and texture when the view detaches.
 */
package com.solnero.androidwatermark.view.opengl

import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import com.solnero.androidwatermark.R
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class MyGLSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GLSurfaceView(context, attrs), GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener, MediaPlayer.OnVideoSizeChangedListener {

    companion object {
        private const val TAG = "GLRenderer"
    }

    /**
     * Callbacks posted to the UI thread: onReady after the GL setup, onDuration after the player
     * starts, and onProgress on each new frame while playing.
     */
    interface PlaybackListener {
        fun onReady()
        fun onDuration(duration: Int)
        fun onProgress(position: Int)
    }

    private var listener: PlaybackListener? = null

    private var mProgram: Int = 0
    /**
     * 0 draws the blurred background pass, 1 is a solid colour and 2 is a picture. Only 0 changes
     * drawing; the canvas colour is used as the clear colour in every mode.
     */
    private var canvasMode: Int = 0
    private var mPositionLoc: Int = 0

    private val mPointCount = 2
    private val mPointData = floatArrayOf(
            -1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, -1.0f)

    private val mTexCoordCount = 2
    private val mTexVertexData = floatArrayOf(
            0f, 1f,
            0f, 0f,
            1f, 0f,
            1f, 1f)

    private val mVertexBuffer: FloatBuffer
    private val mTexCoordBuffer: FloatBuffer

    /**
     * Per-axis sampling offsets. The background pass sets one of them from blur, and the video
     * pass zeroes both.
     */
    private var mTexelHeightLoc: Int = 0
    private var mTexelWidthLoc: Int = 0
    private var mMVPMatrixLoc: Int = 0


    private var mTextureLoc: Int = 0

    private var mTexCoordLoc: Int = 0

    private var mTextureID: Int = 0
    private var mSurfaceTexture: SurfaceTexture? = null

    /**
     * Letterbox projection for the video pass. It is written only by updateProjection, which runs
     * on the GL thread.
     */
    private val mProjectionMatrix = FloatArray(16)

    private var mediaPlayer: MediaPlayer? = null

    private var mVideoWidth: Int = 0
    private var mVideoHeight: Int = 0

    private var surfaceWidth: Int = 0
    private var surfaceHeight: Int = 0

    var canvasRed: Float = 0.0f
    var canvasGreen: Float = 0.0f
    var canvasBlue: Float = 0.0f
    var canvasAlpha: Float = 0.0f

    /**
     * Written by onFrameAvailable, onDrawFrame and releasePlayer, always while holding this
     * object's lock, because the frame producer and the render thread differ.
     */
    private var frameAvailable: Boolean = false

    var blur: Int = 50

    val videoWidth: Int
        get() = mediaPlayer?.videoWidth ?: 0
    val videoHeight: Int
        get() = mediaPlayer?.videoHeight ?: 0

    val currentPosition: Int
        get() = mediaPlayer!!.currentPosition

    init {

        setEGLContextClientVersion(2)

        setRenderer(this)

        renderMode = RENDERMODE_CONTINUOUSLY

        synchronized(this) {
            frameAvailable = false
        }

        mVertexBuffer = ByteBuffer
                .allocateDirect(mPointData.size * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(mPointData)

        mVertexBuffer.position(0)

        mTexCoordBuffer = ByteBuffer
                .allocateDirect(mTexVertexData.size * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(mTexVertexData)

        mTexCoordBuffer.position(0)
    }

    fun setOnMyGLSurfaceViewListener(listener: PlaybackListener) {
        this.listener = listener
    }

    fun setCanvasBlur(blur: Int) {
        this.canvasMode = 0
        this.blur = blur
    }

    /**
     * Splits a packed ARGB int into 0..1 floats. For example, 0x80FF0000 gives alpha 128/255≈0.50,
     * red 1, green 0 and blue 0; ushr keeps alpha non-negative when the top bit is set.
     */
    fun setCanvasColor(selectColor: Int) {
        this.canvasMode = 1
        this.canvasAlpha = (selectColor ushr 24) / 255.0f
        this.canvasRed = (selectColor and 0xff0000 shr 16) / 255.0f
        this.canvasGreen = (selectColor and 0xff00 shr 8) / 255.0f
        this.canvasBlue = (selectColor and 0xff) / 255.0f
    }

    fun setCanvasPicture(bitmapDrawable: BitmapDrawable?) {
        this.canvasMode = 2
    }

    /**
     * Background pass. The blur offset goes on one axis only: vertical for a landscape video,
     * horizontal otherwise. With blur 50 and a 1920x1080 video, the height offset is
     * 0.5/1080≈0.00046 and the width offset is 0.
     */
    private fun drawCanvas() {
        GLES20.glUniform1f(mTexelWidthLoc, if (mVideoWidth > mVideoHeight) 0.0f else blur / 100.0f / mVideoWidth)
        GLES20.glUniform1f(mTexelHeightLoc, if (mVideoWidth > mVideoHeight) blur / 100.0f / mVideoHeight else 0.0f)
        val projectMatrix = FloatArray(16)
        // An ortho volume of -1..1 leaves x and y unchanged, so the quad fills the whole viewport.
        Matrix.orthoM(projectMatrix, 0, -1f, 1f, -1f, 1f, -1f, 1f)
        GLES20.glUniformMatrix4fv(mMVPMatrixLoc, 1, false, projectMatrix, 0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4)
    }

    /**
     * Shrinks the quad along the axis where the video is relatively shorter. On a 1080x1920
     * surface (ratio 0.5625) with a 1920x1080 video (ratio 1.778), y spans ±3.16, so the video
     * takes 1920/3.16≈608px of height. It needs surfaceWidth/Height from onSurfaceChanged.
     */
    private fun updateProjection(width: Int, height: Int) {
        val surfaceRatio = surfaceWidth.toFloat() / surfaceHeight
        val videoRatio = width.toFloat() / height
        if (videoRatio > surfaceRatio) {
            Matrix.orthoM(mProjectionMatrix, 0, -1.0f, 1.0f,
                    -videoRatio / surfaceRatio, videoRatio / surfaceRatio, -1f, 1f)
        } else {
            Matrix.orthoM(mProjectionMatrix, 0, -surfaceRatio / videoRatio, surfaceRatio / videoRatio,
                    -1f, 1f, -1f, 1f)
        }
    }

    /**
     * Stops the player first so it no longer feeds the SurfaceTexture. The texture is then
     * released under the lock, so onDrawFrame sees null instead of calling updateTexImage on it.
     */
    fun releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        synchronized(this) {
            mSurfaceTexture?.release()
            mSurfaceTexture = null
            frameAvailable = false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.releasePlayer()
    }

    /**
     * Clears to the canvas colour, latches the newest frame, binds the OES texture to unit 0 and
     * draws the optional background. It then draws the video with the letterbox projection. The
     * program and attributes stay bound from onSurfaceCreated.
     */
    override fun onDrawFrame(gl: GL10) {


        GLES20.glClearColor(canvasRed, canvasGreen, canvasBlue, canvasAlpha)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        synchronized(this) {
            // updateTexImage must run with the GL context current, which is why onFrameAvailable
            // only raises this flag.
            if (frameAvailable) {
                mSurfaceTexture?.updateTexImage()
                frameAvailable = false
            }
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureID)

        GLES20.glUniform1i(mTextureLoc, 0)

        // Viewport uses the size stored by onSurfaceChanged.
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight)


        if (canvasMode == 0) {//画布模糊
            this.drawCanvas()
        }

        // Uniforms keep their values between draws, so the background's offsets must be reset
        // before the video pass.
        GLES20.glUniform1f(mTexelWidthLoc, 0f)
        GLES20.glUniform1f(mTexelHeightLoc, 0f)


        GLES20.glUniformMatrix4fv(mMVPMatrixLoc, 1, false, mProjectionMatrix, 0)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4)
    }

    /**
     * Runs on the thread the SurfaceTexture delivers on. The UI-thread block reads the player
     * again because releasePlayer may have cleared it by then.
     */
    @Synchronized
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        frameAvailable = true
        this.post {
            val mediaPlayer = this@MyGLSurfaceView.mediaPlayer?: return@post
            if (mediaPlayer.isPlaying) {
                listener!!.onProgress(this@MyGLSurfaceView.mediaPlayer!!.currentPosition)
            }
        }
    }

    /**
     * The projection is recomputed only when a video size is already known; otherwise
     * onVideoSizeChanged computes it later.
     */
    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        Log.d(TAG, "onSurfaceChanged: ${width} ${height}")
        surfaceWidth = width
        surfaceHeight = height
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            updateProjection(mVideoWidth, mVideoHeight)
        }
    }

    /**
     * Runs on the GL thread whenever the context is created. Program, attribute state and blending
     * are set once here and reused by every frame.
     */
    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        val vertex = GlUtil.loadShader(context, R.raw.vertex_shader)
        val frag_expo_shader = GlUtil.loadShader(context, R.raw.fragment_shader_video2)

        mProgram = GlUtil.createProgram(vertex, frag_expo_shader)

        mPositionLoc = GLES20.glGetAttribLocation(mProgram, "position")
        mMVPMatrixLoc = GLES20.glGetUniformLocation(mProgram, "uMatrix")
        mTextureLoc = GLES20.glGetUniformLocation(mProgram, "inputVideoTexture")
        mTexCoordLoc = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate")
        mTexelWidthLoc = GLES20.glGetUniformLocation(mProgram, "texelWidthOffset")
        mTexelHeightLoc = GLES20.glGetUniformLocation(mProgram, "texelHeightOffset")

        run {
            val texArray = IntArray(1)
            GLES20.glGenTextures(1, texArray, 0)
            mTextureID = texArray[0]
        }

        // SurfaceTexture output must be sampled through the external OES target, not
        // GL_TEXTURE_2D.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureID)
        GlUtil.checkGlError("glBindTexture mTextureID")

        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE)

        GLES20.glUseProgram(mProgram)

        mVertexBuffer.position(0)

        GLES20.glEnableVertexAttribArray(mPositionLoc)

        GLES20.glVertexAttribPointer(mPositionLoc, mPointCount, GLES20.GL_FLOAT, false,
                0, mVertexBuffer)

        mTexCoordBuffer.position(0)

        GLES20.glEnableVertexAttribArray(mTexCoordLoc)

        GLES20.glVertexAttribPointer(mTexCoordLoc, mTexCoordCount, GLES20.GL_FLOAT, false,
                0, mTexCoordBuffer)

        GLES20.glEnable(GLES20.GL_BLEND)

        // GL_ONE with ONE_MINUS_SRC_ALPHA blends premultiplied colour, compositing the video pass
        // over the background.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        // onReady signals that mTextureID exists, so setVideoPath may now be called.
        this.post {
            listener!!.onReady()
        }
    }

    /**
     * Called from the player. It stores the size and queues the projection update so
     * mProjectionMatrix is written only on the GL thread.
     */
    override fun onVideoSizeChanged(mp: MediaPlayer, width: Int, height: Int) {
        Log.d(TAG, "onVideoSizeChanged: ${width} ${height}")
        mVideoWidth = width
        mVideoHeight = height
        queueEvent { updateProjection(width, height) }
    }

    /**
     * Only pauses when the view becomes GONE; nothing here resumes playback.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == GONE) {
            this.mediaPlayer?.pause()
        }
    }

    /**
     * Creates a looping player for the URI string and routes its output into a new SurfaceTexture
     * on mTextureID. An IOException from setDataSource or prepare is printed and swallowed, so
     * duration is not reported.
     */
    fun setVideoPath(path: String) {
        try {
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setDataSource(context, Uri.parse(path))
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer!!.isLooping = true
            mediaPlayer!!.setOnVideoSizeChangedListener(this)
            this.mSurfaceTexture = SurfaceTexture(mTextureID)
            mSurfaceTexture!!.setOnFrameAvailableListener(this)
            val surface = Surface(mSurfaceTexture)
            mediaPlayer!!.setSurface(surface)
            surface.release()
            // prepare() blocks the calling thread until the source is ready, so duration is valid
            // by the time it is reported.
            mediaPlayer!!.prepare()
            mediaPlayer!!.start()
            this.listener!!.onDuration(this.mediaPlayer!!.duration)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
}
