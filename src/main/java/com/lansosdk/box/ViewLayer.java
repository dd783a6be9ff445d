/*
 * Renders an Android View into a drawpad layer: a Surface over a SurfaceTexture supplies a Canvas
 * the view is drawn into, and each frame is latched and drawn through an external OES shader.
 * initEffect() creates the texture, surface, projection and framebuffer, then unblocks
 * shouldDraw(). A frame is produced in this order: hasNoSize() returns a cleared canvas, the view
 * is drawn, and unlockCanvas() posts it. After that, canDraw() latches the newest image,
 * runAnimations() copies it into the framebuffer, and drawLayer() draws the result.
 */
package com.lansosdk.box;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import com.lansosdk.LanSongFilter.BaseFilter;

/**
 * 将View画到图层上.
 */
public class ViewLayer extends  Layer implements
        SurfaceTexture.OnFrameAvailableListener {

    private Canvas surfaceCanvas;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int[] textureIds;
    private float[] projectionMatrix;
    private float[] transformMatrix;
    private volatile boolean frameReady = false;
    private FrameBuffer2 frameBuffer = null;
    private final BitmapShaderProgram vertices = new BitmapShaderProgram(
            ShaderSources.EXTERNAL_OES_SHADER);
    private final Object lock = new Object();
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float scale = 1.0f;

    private float positionX;
    private float positionY;
    private boolean matrixInitialized = false;

    public ViewLayer(int laysWidth, int laysHeight,BaseFilter filter,
    		DrawPadUpdateMode mode)
    {
        super(laysWidth, laysHeight,filter,mode);
        this.textureIds = new int[1];
        this.projectionMatrix = new float[16];
        transform = new LayerDrawer(vertices);
    }


    /**
     * True only when both scale factors have a magnitude in (0, 1]; otherwise the rotate helpers
     * do nothing.
     */
    private boolean hasValidScale()
    {
        return ((Math.abs(scaleX) > 1.0f || Math.abs(scaleX) <= 0.0f) || (Math
                .abs(scaleY) > 1.0f || Math.abs(scaleY) <= 0.0f)) ? false
                : true;
    }


    /**
     * The size is half the shorter pad side times scale, widened along the longer axis to keep the
     * pad aspect. Example: a 720x1280 pad at scale 1 gives 360 wide and 360 / 0.5625 = 640 high,
     * and a 1280x720 pad gives 640x360.
     */
    private void updateTransform()
    {
        // half of the shorter pad side, scaled
        float width = Math.min(padWidth, padHeight) * scale * 0.5f;
        float height = width;

        // the view frame size
        float padAspect = (float) padWidth / padHeight;

        // create transform to scale with aspect ratio preserved and place in a
        // specific position
        if (padAspect < 1.0f)
        {
            // handle portrait viewport
            height = width / padAspect;
        } else
        {
            // handle landscape viewport
            width = width * padAspect;
        }
        transform.setSize(Math.round(width),
                Math.round(height));
        transform.setPosition(positionX, positionY);

    }


    /**
     * Returns null when there is no surface or locking fails; a non-null canvas must go back
     * through unlockCanvas() to post the frame.
     */
    protected final Canvas hasNoSize() {
        surfaceCanvas = null;
        if (surface != null)
        {
            try
            {
                surfaceCanvas = surface.lockCanvas(null);
                // make background transparent
                Paint mTransparentPorterDuffPaint = new Paint();
                // CLEAR wipes the previous frame to transparent so stale pixels do not show
                // through.
                mTransparentPorterDuffPaint.setXfermode(new PorterDuffXfermode(
                        PorterDuff.Mode.CLEAR));
                surfaceCanvas.drawPaint(mTransparentPorterDuffPaint);

            } catch ( Exception ex)
            {
                LSOLog.e("error while rendering view to gl: ", ex);
            }
        }

        return surfaceCanvas;
    }

    @Override
    protected final boolean isValid()
    {
        return true;
    }
    
	@Override
	protected final int initEffect()
	{
		super.initEffect();
		transformMatrix = new float[16];

		// create the external OES texture that backs the surface
		int[] ids = new int[1];
		GlHelper.glActiveTexture(GLES20.GL_TEXTURE0);
		GlHelper.glGenTextures(1, ids, 0);
		GlHelper.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, ids[0]);
		GlHelper.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, (float) GLES20.GL_LINEAR);
		GlHelper.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, (float) GLES20.GL_LINEAR);
		GlHelper.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GlHelper.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		textureIds[0] = ids[0];

		// The surface buffers match the pad size, so the view is drawn at pad resolution.
		if (textureIds[0] > 0) {
			surfaceTexture = new SurfaceTexture(textureIds[0]);
			surfaceTexture.setDefaultBufferSize(padWidth, padHeight);
			surface=new Surface(surfaceTexture);
		}
        
        if (padWidth > 0 && padHeight > 0)
        {
            // The projection and centred position are set only once, so later re-inits keep any
            // position or scale set since then.
            if (!matrixInitialized)
			{
				matrixInitialized = true;
				Matrix.orthoM(projectionMatrix, 0, 0, padWidth, 0,
						padHeight, -1, 1);

				positionX = padWidth / 2.0f;
				positionY = padHeight / 2.0f;
				updateTransform();

			}

	        frameBuffer = new FrameBuffer2(padWidth, padHeight);
	        layerWidth = padWidth;
	        layerHeight = padHeight;
		}
		applyPendingTransform();
		// Wakes any thread blocked in shouldDraw().
		synchronized (lock)
		{
			frameReady = true;
			lock.notify();
		}
		return 0;
	}

	@Override
	protected final void clearResources()
	{
		super.clearResources();
		if ( surface!= null) {
			surface.release();
		}
		if ( surfaceTexture!= null) {
			surfaceTexture.release();
		}

		surface=null;
		surfaceTexture=null;

		// Deletes the texture only if one was created, and zeroes the id so a second call skips
		// it.
		if (textureIds[0] > 0)
		{
			GLES20.glDeleteTextures(1, textureIds, 0);
			textureIds[0] = 0;
		}
		if(frameBuffer!=null){
			frameBuffer.release();
			frameBuffer=null;
		}
	}

	@Override
	protected final boolean shouldDraw() {
        synchronized (lock) {
            // Blocks until initEffect() has set frameReady; it stays set, so later calls return at
            // once. Interrupts are ignored.
            while (!frameReady) {
                try {
                    lock.wait ();
                } catch (InterruptedException ie) {
                    // ignore
                }
            }
        }
        return frameReady;
	}

	@Override
	protected final void runAnimations() {
        if(checkVisibleAtTime()) {
            // Copies the OES image into the framebuffer and hands the framebuffer's texture id to
            // setCurrentTime.
            transform.drawToFrameBuffer(frameBuffer, textureIds[0]);
            setCurrentTime(frameBuffer.getTextureId());
        }
        super.runAnimations();
	}

	@Override
	protected final void drawLayer() {
		if(checkVisibleAtTime()) {
            transform.drawOes(colorEffect,getTextureId(),projectionMatrix, 
    				transformMatrix);
        }
	}

	@Override
	protected final boolean canDraw() {
		if(!checkVisibleAtTime())
			{return true;}
		
		// Latching here picks up the newest frame posted by unlockCanvas(), along with the texture
		// transform that drawLayer() uses.
		surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);
        return true;
	}

	@Override
	protected final void applyPendingChanges()
	{
		super.applyPendingChanges();
	}


    protected final void unlockCanvas() {
        if (surfaceCanvas != null && surface != null) {
            surface.unlockCanvasAndPost(surfaceCanvas);
        }
        surfaceCanvas = null;
    }

	@Override
	protected final void onInit() {
        // Locks on the surface texture itself while latching the first image.
        synchronized (surfaceTexture) {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);
        }
		
	}


	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
	}


    @Override
    public void setPosition(float x, float y) {
        positionX = x;
        // Y is flipped because the projection puts 0 at the bottom of the pad: y 100 on a
        // 1280-high pad becomes 1180.
        positionY = padHeight - y;
        transform.setPosition(x, positionY);
    }

    @Override
    public void setScale(float s)
    {
        scale = s;
        updateTransform();
    }


    @Override
    public void setRotate(float rotate)
    {
        transform.setRotation(rotate);
    }


    public void setRotate0()
    {
        if (hasValidScale())
        {
            transform.setRotation(0.0f);
            transform.setScale(scaleX, scaleY);
        }
    }

    public void setRotate180()
    {
        if (hasValidScale())
        {
            transform.setRotation(0.0f);
            transform.setScale(-scaleX, -scaleY);
        }

    }

    public void setRotate90()
    {
        if (hasValidScale())
        {
            transform.setRotation(90.0f);
            // A quarter turn swaps which scale applies to each axis, and both are negated.
            transform.setScale(-scaleY, -scaleX);
        }

    }

    public void setRotate270()
    {
        if (hasValidScale())
        {
            transform.setRotation(270.0f);
            transform.setScale(-scaleY, -scaleX);
        }
    }

}
