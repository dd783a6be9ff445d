/*
 * Plays a video as a drawpad layer by pulling RGBA frames from an MVCacheFrameReader and uploading
 * them into one GL texture. The constructor probes the video for its size, duration and frame
 * rate, then starts the reader. initEffect builds the renderer and projection, then signals the
 * lock that shouldDraw waits on. Each hasNoSize call reads at most one frame into frameBuffer and
 * decides from frame timestamps and currentTime when to upload it, and drawLayer draws the last
 * uploaded texture. The end mode decides what happens when the reader reaches its end, and
 * clearResources frees the renderer, texture and reader.
 */
package com.lansosdk.box;

import android.graphics.PointF;
import android.opengl.Matrix;

import java.nio.ByteBuffer;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_RGBA;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES20.GL_UNSIGNED_BYTE;
import static android.opengl.GLES20.glDeleteTextures;

public class MVCacheLayer extends Layer {
    private TextureHolder renderer;//负责颜色
    private final BitmapShaderProgram transform2 = new BitmapShaderProgram(ShaderSources.DEFAULT_SHADER);
    protected MediaProbe decoder;
    private MVCacheFrameReader cacheReader;

    private final Object lock = new Object();
    /**
     * GL texture name holding the last uploaded frame; -1 means none exists yet, which both
     * hasNoSize and drawLayer test.
     */
    private int textureId8 = -1;
    private float[] projectionMatrix = new float[16];

    /**
     * Staging area of width*height*4 bytes for one RGBA frame; stays null if the video could not
     * be probed.
     */
    private ByteBuffer frameBuffer = null;
    private volatile boolean frameReady = false;
    private long durationUs;
    /**
     * Running media time reached by the frames shown so far; it grows by the clamped delta of each
     * shown frame and is reset to 0 on loop.
     */
    private long frameOffset = 0;
    private MVLayerENDMode endMode = MVLayerENDMode.LOOP;
    private long frameInterval = 0;
    /**
     * Timestamp of the frame waiting in frameBuffer to be uploaded; -1 means nothing is pending
     * and the next hasNoSize call must read a frame.
     */
    private long nextFrameTime = -1;
    /**
     * Set when the reader is at its end and the end mode is neither LOOP nor INVISIBLE; hasNoSize
     * then does nothing until setLooping or setEndMode clears it.
     */
    private boolean finished = false;
    private boolean pausedFlag = false;
    /**
     * currentTime of the last upload; -1 until the first frame, which is shown at once without
     * pacing.
     */
    private long lastDisplayTime = -1;
    private boolean pendingFlag2 = false;

    /**
     * 新建一个MVCacheLayer
     *
     * @param videourl 视频路径
     * @param cachePath 缓存路径
     * @param drawpadW 画板的宽度
     * @param drawpadH 画板的高度
     * @param useMainThread 画板的刷新模式
     */
    public MVCacheLayer(String videourl, String cachePath, int drawpadW, int drawpadH, DrawPadUpdateMode useMainThread) {
        super(drawpadW, drawpadH, null, useMainThread);
        transform = new LayerDrawer(transform2);
        decoder = new MediaProbe(videourl);
        if (decoder.prepare()) {
            layerWidth = decoder.vWidth;
            layerHeight = decoder.vHeight;
            // Duration is the probe value times one million; frameInterval is one million over the
            // frame rate, so 25 fps gives 40000 and 30 fps gives 33333.
            durationUs = (long) (decoder.vDuration * 1000000);
            frameInterval = (long) (1000000.0f / decoder.vFrameRate);
            cacheReader = new MVCacheFrameReader(videourl, cachePath, decoder.getWidth(), decoder.getHeight());
            cacheReader.start();
            // Four bytes per pixel to match the GL_RGBA/GL_UNSIGNED_BYTE upload; a 1280x720 video
            // gives 3,686,400 bytes.
            frameBuffer = ByteBuffer.allocate(layerWidth * layerHeight << 2);
        } else {
            LSOLog.e("source video path  is error. please check video infomation!! file info:" + decoder.toString());
        }
    }

    protected final void hasNoSize() {
        if (finished) {
            return;
        }
        if (checkVisibleAtTime()) {
            long delta;
            boolean needUpdate = false;
            // A new frame is read only after the previous one was uploaded; a frame still waiting
            // for its time stays in frameBuffer across calls.
            if (nextFrameTime == -1 && cacheReader != null) {
                if (cacheReader.isEnd()) {
                    if (endMode == MVLayerENDMode.LOOP) {
                        // Looping restarts both the reader and frameOffset, so the first frame's
                        // timestamp is again measured from zero.
                        onLoopRestart();
                        cacheReader.rewind();
                        frameOffset = 0;
                        nextFrameTime = cacheReader.getFrameTime();
                        cacheReader.readFrame(frameBuffer.array());
                    } else if (endMode == MVLayerENDMode.INVISIBLE) {
                        // In INVISIBLE mode nothing is read, so nextFrameTime stays -1 and this
                        // call uploads nothing.
                        setVisibility(4);
                    } else {
                        finished = true;
                    }
                } else {
                    nextFrameTime = cacheReader.getFrameTime();
                    cacheReader.readFrame(frameBuffer.array());
                }
            }

            if (nextFrameTime >= 0) {
                if (lastDisplayTime == -1) {
                    delta = 0;
                    lastDisplayTime = currentTime;
                    needUpdate = true;
                } else {
                    // Media gap between the pending frame and the last shown one, clamped:
                    // negative becomes 0, above ten million becomes five million, above
                    // frameInterval+5000 becomes frameInterval. With frameInterval 40000, a gap of
                    // 50000 is cut to 40000 while 44000 passes unchanged.
                    delta = nextFrameTime-frameOffset;
                    if (delta < 0) {
                        delta = 0;
                    } else if (delta == 0) {

                    } else if (delta > 1000000 * 10) {
                        delta = 1000000 * 5;

                    } else {
                        if (delta > frameInterval + 1000 * 5) {
                            delta = frameInterval;
                        }
                    }

                    // The frame is shown when the time since the last upload exceeds delta or is
                    // within 1000 of it. With delta 40000 and lastDisplayTime 1,000,000,
                    // currentTime 1,039,500 shows it, but 1,030,000 does not and the frame stays
                    // pending.
                    long distance = currentTime - lastDisplayTime;
                    if (distance > delta) {

                        needUpdate = true;
                        lastDisplayTime = currentTime;
                        // frameOffset advances by the clamped delta, not to nextFrameTime, so
                        // after a clamp the following gaps are measured from the lower offset.
                        frameOffset = frameOffset + delta;
                    } else if (Math.abs(delta - distance) < 1000) {
                        needUpdate = true;
                        lastDisplayTime = currentTime;
                        frameOffset = frameOffset + delta;
                    }
                }
                if (needUpdate) {
                    // 上传当前帧到纹理, 第一次时创建纹理
                    int[] textures = new int[1];
                    // The first upload allocates the texture with linear filtering and edge
                    // clamping via texImage2D; later uploads write into that same storage with
                    // texSubImage2D at the same size.
                    if (textureId8 == -1) {
                        GLHelper.genTextures(1, textures, 0);
                        GLHelper.bindTexture(GL_TEXTURE_2D, textures[0]);
                        GLHelper.texParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
                        GLHelper.texParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
                        GLHelper.texParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
                        GLHelper.texParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
                        GLHelper.texImage2D(GL_RGBA, layerWidth, layerHeight, GL_RGBA, GL_UNSIGNED_BYTE, frameBuffer);
                    } else {
                        GLHelper.bindTexture(GL_TEXTURE_2D, textureId8);
                        GLHelper.texSubImage2D(layerWidth, layerHeight, GL_UNSIGNED_BYTE, frameBuffer);
                        textures[0] = textureId8;
                    }
                    textureId8 = textures[0];
                    // Clearing nextFrameTime lets the next call read the following frame.
                    nextFrameTime = -1;
                }
            }

        }
    }

    @Override
    protected final int initEffect() {
        super.initEffect();
        // Renderer and projection are built only when probing gave a positive size; otherwise
        // renderer stays null and the colour and visible-area setters do nothing.
        if (layerWidth > 0 && layerHeight > 0) {
            renderer = new TextureHolder();
            transform.reset();
            // Orthographic projection in pad pixels; the layer starts at its video size centred in
            // the pad, e.g. at (640, 360) on a 1280x720 pad.
            Matrix.orthoM(projectionMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);
            transform.setSize(layerWidth, layerHeight);
            transform.setPosition(padWidth / 2.0f, padHeight / 2.0f);

        }

        if (renderer != null) {
            renderer.setSize(layerWidth, layerHeight);
        }
        applyPendingTransform();
        // Wakes a thread blocked in shouldDraw; frameReady true tells it initialisation finished.
        synchronized (lock) {
            frameReady = true;
            lock.notify();
        }
        return 0;
    }

    @Override
    protected final void clearResources() {
        super.clearResources();
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        if (textureId8 != -1) {
            // Resetting the id to -1 makes a later hasNoSize create a new texture instead of
            // updating a deleted name.
            glDeleteTextures(1, new int[]{textureId8}, 0);
            textureId8 = -1;
        }
        if (cacheReader != null) {
            cacheReader.release();
            cacheReader = null;
        }
    }

    /**
     * Clears frameReady and waits up to 500 ms on lock for initEffect to set it and notify;
     * returns false when the wait ends without that.
     */
    @Override
    protected final boolean shouldDraw() {
        synchronized (lock) {
            frameReady = false;
            try {
                lock.wait(500);
            } catch (Exception e) {
                LSOLog.e("mvlayer  init timeout...");
            }
        }
        return frameReady;
    }

    @Override
    protected final void runAnimations() {
        super.runAnimations();
    }

    @Override
    protected final void drawLayer() {
        // Draws only when visible, not disabled and a frame has already been uploaded; every other
        // case reaches the error log.
        if (checkVisibleAtTime() && !isDisabled()) {
            if (textureId8 != -1) {
                transform.draw(renderer, projectionMatrix, textureId8);
                return;
            }
        }
        LSOLog.e("mvlayer  draw error. id:" + textureId8);
    }

    @Override
    protected final void applyPendingChanges() {
        super.applyPendingChanges();
    }

    /**
     * setDisabled sets pendingFlag2 under this object's monitor; isDisabled reads it, and
     * drawLayer then skips drawing.
     */
    @Override
    protected final void setDisabled() {
        synchronized (this) {
            pendingFlag2 = true;
        }
    }

    @Override
    protected final boolean isDisabled() {
        return pendingFlag2;
    }

    /**
     * 是不是循环方式播放
     */
    public void setLooping(boolean value) {
        // false selects INVISIBLE; either way finished is cleared so a layer stopped at its end
        // checks the reader again.
        synchronized (this) {
            if (!value) {
                endMode = MVLayerENDMode.INVISIBLE;
                finished = false;
            } else {
                endMode = MVLayerENDMode.LOOP;
                finished = false;
            }
        }
    }

    /**
     * 设置播放在结尾时候的模式
     *
     * @param mode
     */
    public void setEndMode(MVLayerENDMode mode) {
        synchronized (this) {
            endMode = mode;
            finished = false;
        }
    }

    /**
     * 设置一个矩形区域, 其它部分是透明的.
     * 
     * @param left
     *            值的范围: 0.0一1.0
     * @param top
     *            值的范围: 0.0一1.0
     * @param right
     *            值的范围: 0.0一1.0
     * @param bottom
     *            值的范围: 0.0一1.0
     */
    @Override
    public void setVisibleRect(float left, float top, float right, float bottom) {

        // Forwarded only while renderer exists; calls made before initEffect are not stored.
        if (renderer != null) {
            renderer.setVisibleRect(left, top, right, bottom);
        }
    }

    /**
     * 设置一个圆形区域, 其它部分是透明的.
     * 
     * @param radius
     *            圆半径, 范围是: 0.0一0.5
     * @param center
     *            圆的中心点,范围也是: 0.0一1.0 如果要在画面的中央,设置为: PointF(0.5f, 0.5f)
     */
    @Override
    public void setVisibleCircle(float radius, PointF center) {
        if (renderer != null) {
            renderer.setVisibleCircle(radius, center);
        }
    }

    /**
     * 设置一个圆形区域, 其它部分是透明的.
     * 
     * @param radius
     *            圆半径, 范围是: 0.0一0.5
     * @param offsetX
     *            圆的中心点,X位置, 范围也是: 0.0一1.0 如果要在画面的中央,可设置为:0.5f
     * @param offsetY
     *            圆的中心点,Y位置, 范围也是: 0.0一1.0 如果要在画面的中央,可设置为:0.5f
     * @param edge
     *            边框的大小,其实是透明区域的大小:范围是: 0.0 --1 之间
     * @param edgeAlpha
     *            边框的透明度,范围:0.0 --1.0 1表示完全不透明.0表示完全透明
     */
    @Override
    public void setVisibleCircleeBorder(float radius, float offsetX, float offsetY, float edge, float edgeAlpha) {
        if (renderer != null) {
            renderer.setVisibleCircleBorder(radius, offsetX, offsetY, edge, edgeAlpha);
        }
    }

    /**
     * 设置一个矩形区域, 其它部分是透明的.
     *
     * @param left
     *            值的范围: 0.0一1.0
     * @param top
     *            值的范围: 0.0一1.0
     * @param right
     *            值的范围: 0.0一1.0
     * @param bottom
     *            值的范围: 0.0一1.0
     * @param edge
     *            边框的宽度, 值的范围 0.0------1.0 之间.
     */
    @Override
    public void setVisibleRectBorder(float left, float top, float right, float bottom, float edge) {
        if (renderer != null) {
            renderer.setVisibleRectBorder(left, top, right, bottom, edge);
        }
    }

    /**
     * 缩放,你可以把画面放大或者缩小,几倍都可以
     * 
     * @param scale
     *            缩放倍数, 比如:2.0, 画面会放大到原来的2倍.
     */
    @Override
    public void setScale(float scale) {
        // Size is set from the video size each time, so scales do not compound: setScale(2) twice
        // on a 640x360 layer leaves it at 1280x720.
        if (transform != null) {
            transform.setSize(layerWidth * scale, layerHeight * scale);
        }
    }

    @Override
    public void setAlphaPercent(float apercent) {

        // As in the other colour setters, the value is clamped to 0..1 and dropped while renderer
        // is null, before initEffect or after clearResources.
        if (renderer != null) {
            if (apercent > 1.0f) {
                apercent = 1.0f;
            }
            if (apercent < 0.0f) {
                apercent = 0.0f;
            }
            renderer.setAlphaPercent(apercent);
        }
    }

    @Override
    public void setRGBAPercent(float rgbapercent) {

        if (renderer != null) {
            if (rgbapercent > 1.0f) {
                rgbapercent = 1.0f;
            }
            if (rgbapercent < 0.0f) {
                rgbapercent = 0.0f;
            }

            // One value drives all four channels, so 0.5 halves red, green, blue and alpha
            // together.
            renderer.setRedPercent(rgbapercent);
            renderer.setGreenPercent(rgbapercent);
            renderer.setBluePercent(rgbapercent);
            renderer.setAlphaPercent(rgbapercent);
        }
    }

    @Override
    public void setRedPercent(float redpercent) {
        if (renderer != null) {
            if (redpercent > 1.0f) {
                redpercent = 1.0f;
            }
            if (redpercent < 0.0f) {
                redpercent = 0.0f;
            }

            renderer.setRedPercent(redpercent);
        }
    }

    @Override
    public void setBluePercent(float bluepercent) {
        if (renderer != null) {
            if (bluepercent > 1.0f) {
                bluepercent = 1.0f;
            }
            if (bluepercent < 0.0f) {
                bluepercent = 0.0f;
            }

            renderer.setBluePercent(bluepercent);
        }
    }

    @Override
    public void setGreenPercent(float greenpercent) {

        if (renderer != null) {
            if (greenpercent > 1.0f) {
                greenpercent = 1.0f;
            }
            if (greenpercent < 0.0f) {
                greenpercent = 0.0f;
            }
            renderer.setGreenPercent(greenpercent);
        }
    }

}
