/*
 * Hosts a PictureRenderer in an on-demand GLSurfaceView. onSurfaceCreated generates one texture
 * name, wraps it in a PictureRenderer and forwards creation so the program and texture parameters
 * are set up. Each frame clears the surface, rewrites the renderer's matrix so the quad stays
 * square inside the view, and delegates drawing. Frames are drawn only when the surface needs one
 * or requestRender is called.
 */
package com.solnero.androidwatermark.view.opengl

import android.content.Context
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.util.AttributeSet
import android.util.Log
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class TestGLSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GLSurfaceView(context, attrs), GLSurfaceView.Renderer {


    companion object {
        private const val TAG = "GLRenderer"
    }

    private var renderer: PictureRenderer? = null
    private val textureIds = IntArray(1)

    /**
     * Exposes the same array, which holds a texture name only after onSurfaceCreated.
     */
    val textures: IntArray
        get() = textureIds

    init {

        setEGLContextClientVersion(2)

        setRenderer(this)

        renderMode = RENDERMODE_WHEN_DIRTY

    }

    override fun onDrawFrame(gl: GL10) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        // Ratio of the longer side to the shorter side. On a 1080x1920 view it is 1.778, so y
        // spans ±1.778 and the quad becomes a 1080px square.
        val surfaceRatio = if (width > height) width.toFloat() / height else height.toFloat() / width

        if (width > height) {
            Matrix.orthoM(renderer!!.matrix, 0, -surfaceRatio, surfaceRatio, -1f, 1f, -1f, 1f)
        } else {
            Matrix.orthoM(renderer!!.matrix, 0, -1f, 1f, -surfaceRatio, surfaceRatio, -1f, 1f)
        }
        renderer?.onDrawFrame(gl)


    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        Log.d(TAG, "onSurfaceChanged: ${width} ${height}")
        GLES20.glViewport(0, 0, width, height)
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {

        GLES20.glGenTextures(this.textureIds.size, this.textureIds, 0)

        renderer = PictureRenderer(context, this.textureIds[0])

        renderer!!.onSurfaceCreated(gl, config)
    }
}
