/*
 * Draws a bitmap into a caller-supplied GL_TEXTURE_2D through BaseRenderer's quad. The constructor
 * swaps in its own shaders before the base onSurfaceCreated compiles them. onSurfaceCreated also
 * binds textureId and sets its filtering and wrapping. setBitmap only stores the bitmap; the next
 * onDrawFrame uploads it once on the GL thread, then sets the matrix and sampler uniforms and
 * draws.
 */
package com.solnero.androidwatermark.view.opengl

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import android.opengl.Matrix
import com.solnero.androidwatermark.R
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class PictureRenderer(context: Context, private val textureId: Int) : BaseRenderer(context) {

    private var bitmap: Bitmap? = null

    init {

        // Must happen before onSurfaceCreated, the only place these ids are read.
        this.setVertexShader(R.raw.new_vertex_shader)

        this.setFragmentShader(R.raw.new_fragment_shader)

        // Default matrix leaves x and y unchanged. TestGLSurfaceView overwrites it every frame.
        Matrix.orthoM(this.matrix, 0, -1f, 1f, -1f, 1f, -1f, 1f)
    }

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
    }

    override fun onDrawFrame(gl: GL10?) {
        super.onDrawFrame(gl)

        val bitmap = this.bitmap
        if (bitmap != null) {
            // Uploads into whatever texture is bound to GL_TEXTURE_2D, which relies on textureId
            // still being bound from onSurfaceCreated.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)
            // Cleared so each setBitmap causes exactly one upload.
            this.bitmap = null
        }

        GLES20.glUniformMatrix4fv(this.matrixLocation, 1, false, this.matrix, 0)

        // Sampler reads unit 0, made active in super.onDrawFrame.
        GLES20.glUniform1i(this.textureLocation, 0)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4)

    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        super.onSurfaceCreated(gl, config)


        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId)

        GlUtil.checkGlError("glBindTexture mTextureID")

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                GL10.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                GL10.GL_CLAMP_TO_EDGE)
    }
}
