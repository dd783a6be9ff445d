/*
 * Draws a full-screen quad with a 2D shader program for a GLSurfaceView. The init block packs the
 * corner and texture coordinates into direct buffers. onSurfaceCreated compiles the program from
 * the two raw shader resource ids and looks up its attribute and uniform locations. onDrawFrame
 * activates the program and points both attributes at the buffers. Subclasses can swap shaders
 * with setVertexShader/setFragmentShader, but only before onSurfaceCreated runs, and must set the
 * uniforms and issue the draw themselves after super.onDrawFrame.
 */
package com.solnero.androidwatermark.view.opengl

import android.content.Context
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import com.solnero.androidwatermark.R
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

open class BaseRenderer(private val context: Context) : GLSurfaceView.Renderer {

    /**
     * Raw resource id of the vertex shader source. It is read only in onSurfaceCreated, so a later
     * change has no effect until the surface is created again.
     */
    private var vertexShaderId: Int = 0

    private var fragmentShaderId: Int = 0

    /**
     * Location of the inputTexture uniform in program. It stays 0 until onSurfaceCreated sets it.
     */
    var textureLocation: Int = 0
        private set

    private var positionLocation: Int = 0


    var program: Int = 0
        private set

    /**
     * 每个顶点的坐标分量数
     */
    private val vertexCount = 2

    /** 顶点坐标  */
    private val vertexCoords = floatArrayOf(
            -1f, -1f,
            -1f, 1f,
            1f, 1f,
            1f, -1f)

    /**
     * Texture coordinates, paired corner by corner with vertexCoords. The bottom-left vertex
     * samples v=1, so an image whose first row is at v=0 appears upright.
     */
    private val textureCoords = floatArrayOf(
            0f, 1f,
            0f, 0f,
            1f, 0f,
            1f, 1f)

    private val texCoordCount = 2

    /**
     * 4x4 column-major matrix that subclasses upload to uMatrix. Callers fill it, for example with
     * Matrix.orthoM.
     */
    val matrix = FloatArray(16)

    var matrixLocation: Int = 0
        private set

    private val textureBuffer: FloatBuffer

    private val vertexBuffer: FloatBuffer

    private var texCoordLocation: Int = 0

    init {

        // Each float takes 4 bytes, and native byte order is used because GL reads the buffer
        // memory directly.
        vertexBuffer = ByteBuffer
                .allocateDirect(vertexCoords.size * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(vertexCoords)

        textureBuffer = ByteBuffer
                .allocateDirect(textureCoords.size * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(textureCoords)

        // put() leaves the position at the end of the data. glVertexAttribPointer reads from the
        // current position, so both buffers are rewound to 0.
        textureBuffer.position(0)

        vertexBuffer.position(0)

        // Default shaders, used unless a subclass replaces them before onSurfaceCreated.
        this.vertexShaderId = R.raw.vertex_shader_2d

        this.fragmentShaderId = R.raw.fragment_shader_2d
    }

    fun setFragmentShader(id: Int) {
        this.fragmentShaderId = id
    }

    fun setVertexShader(id: Int) {
        this.vertexShaderId = id
    }

    /**
     * Binds no texture and draws nothing; callers of super must bind, set uniforms and draw.
     */
    override fun onDrawFrame(gl: GL10?) {
        GLES20.glUseProgram(program)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)

        GLES20.glEnableVertexAttribArray(positionLocation)
        // Two floats (x, y) per vertex; a stride of 0 means the values are tightly packed.
        GLES20.glVertexAttribPointer(positionLocation, vertexCount, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        GLES20.glEnableVertexAttribArray(texCoordLocation)

        GLES20.glVertexAttribPointer(texCoordLocation, texCoordCount, GLES20.GL_FLOAT, false, 0, textureBuffer)

    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {

        // Needs a current GL context, which GLSurfaceView provides on its render thread.
        this.program = GlUtil.createProgram(
                GlUtil.loadShader(context, vertexShaderId),
                GlUtil.loadShader(context, fragmentShaderId))

        // glGetAttribLocation returns -1 when the name is not an active attribute of the program.
        this.positionLocation = GLES20.glGetAttribLocation(this.program, "aPosition")

        this.matrixLocation = GLES20.glGetUniformLocation(this.program, "uMatrix")

        this.texCoordLocation = GLES20.glGetAttribLocation(this.program, "aTextureCoord")

        this.textureLocation = GLES20.glGetUniformLocation(this.program, "inputTexture")
    }
}
