/*
 * Plays video as a layer from the file paths of two BoxMediaInfo objects. A FrameSource decoder,
 * started in the constructor, supplies RGBA pixel buffers, and hasNoSize uploads them into one GL
 * texture that is reused for every frame. initEffect builds the projection and sizing for a pad
 * equal to the first file's video size, then signals frameLock so shouldDraw stops waiting.
 * runAnimations hands textureId3 to the filter chain, and drawLayer draws the result through
 * textureHolder; clearResources releases both the decoder and the holder.
 */
package com.lansosdk.box;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.IntBuffer;

public class AEMVLayer extends Layer {

	private final BitmapShaderProgram program = new BitmapShaderProgram(ShaderSources.DEFAULT);
	private final Object frameLock = new Object();
	private TextureHolder textureHolder;
	private int textureId3 = -1;
	private float[] projectionMatrix = new float[16];
	private IntBuffer pixelBuffer = null;
	private volatile boolean frameAvailable = false;
	/**
	 * Presentation time in microseconds of the last fetched frame, or -1 until hasNoSize has
	 * fetched one.
	 */
	private long frameTimeUs = -1;
	private boolean decodeFinished = false, finished = false;
	private FrameSource decoder = null;

	private long durationUs;
	private String sourcePath, secondaryPath;
	protected BoxMediaInfo mediaInfo;

	public AEMVLayer(BoxMediaInfo mp, BoxMediaInfo bmp) {
		this.sourcePath = mp.filePath;
		this.secondaryPath = bmp.filePath;

		this.transform = new LayerDrawer(program);

		this.layerWidth = mp.vWidth;
		this.layerHeight = mp.vHeight;
		this.mediaInfo = mp;
		// Setting the pad to the video size makes initEffect's projection and full-pad sizing map
		// the video one pixel per unit.
		this.padWidth = this.layerWidth;
		this.padHeight = this.layerHeight;

		// vDuration is scaled by 1,000,000 to microseconds; for example, 2.5 gives 2,500,000.
		this.durationUs = (long) (mp.vDuration * 1000000.0f);
		this.decoder = new FrameSource(this.sourcePath, this.secondaryPath);
		this.decoder.start();
	}

	@Override
	protected final void onInit() {
	}

	// 读取解码后的一帧并上传到纹理;
	protected final long hasNoSize() {
		// Once the decoder has reported its end, no more frames are fetched or uploaded, and each
		// call returns the last frame time.
		if (decodeFinished) {
			return frameTimeUs;
		}
		if (decoder != null) {
			this.pixelBuffer = decoder.getFrameBuffer();
			this.frameTimeUs = decoder.getFrameTimeUs();
			if (decoder.isEnd()) {
				decodeFinished = true;
			}
		}

		IntBuffer pixelBuffer = this.pixelBuffer;
		int width = this.layerWidth;
		int height = this.layerHeight;
		int textureId = this.textureId3;

		int[] textures = new int[1];
		// The first call creates the texture with linear filtering and edge clamping and allocates
		// it at layerWidth x layerHeight. Later calls overwrite its pixels in place, so every
		// frame buffer must have that size.
		if (textureId == -1) {
			GLHelper.genTextures(1, textures, 0);
			GLHelper.bindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
			GLHelper.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLHelper.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLHelper.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLHelper.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLHelper.texImage2D(GLES20.GL_RGBA, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
		} else {
			GLHelper.bindTexture(GLES20.GL_TEXTURE_2D, textureId);
			GLHelper.texSubImage2D(width, height, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
			textures[0] = textureId;
		}
		textureId3 = textures[0];
		return frameTimeUs;
	}

	@Override
	protected final int initEffect() {
		super.initEffect();
		// With a zero or negative size this block is skipped, which leaves textureHolder null and
		// the projection all zeros.
		if (layerWidth > 0 && layerHeight > 0) {
			this.textureHolder = new TextureHolder();
			Matrix.orthoM(projectionMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);
			this.transform.setSize(padWidth, padHeight);
			this.transform.setPosition(padWidth / 2.0f, padHeight / 2.0f);
		}
		applyPendingTransform();
		synchronized (frameLock) {
			frameAvailable = true;
			frameLock.notify();
		}
		return 0;
	}

	@Override
	protected final void clearResources() {
		super.clearResources();
		if (decoder != null) {
			decoder.release();
			decoder = null;
		}
		if (this.textureHolder != null) {
			this.textureHolder.release();
			this.textureHolder = null;
		}
	}

	@Override
	protected final boolean shouldDraw() {
		synchronized (frameLock) {
			frameAvailable = false;
			try {
				frameLock.wait(500);
			} catch (Exception e) {
				// If the wait is interrupted, it is logged and the current value of frameAvailable
				// is returned.
				LSOLog.e("mvlayer  init timeout...");
			}
		}
		return frameAvailable;
	}

	@Override
	protected final void runAnimations() {
		super.runAnimations();
		// Only passes the texture on; frames are uploaded by hasNoSize, so the texture changes
		// only when that method runs.
		setFilterTexture(textureId3);
	}

	@Override
	protected final boolean isValid() {
		return true;
	}

	@Override
	protected final boolean canDraw() {
		return true;
	}

	@Override
	protected final void applyPendingChanges() {
		super.applyPendingChanges();
	}

	@Override
	protected final void drawLayer() {
		if (getTextureId() != -1) {
			transform.draw(textureHolder, projectionMatrix, getTextureId());
		} else {
			LSOLog.e("mvlayer  draw error. id:" + this.textureId3);
		}
	}

	@Override
	protected final void setDisabled() {
		synchronized (this) {
			finished = true;
		}
	}

	@Override
	protected final boolean isDisabled() {
		return finished;
	}

	/**
	 * A released decoder counts as ended.
	 */
	protected final boolean isDecodeFinished() {
		if (decoder != null) {
			return decoder.isEnd();
		} else {
			return true;
		}
	}

	protected final long getDurationUs() {
		return durationUs;
	}
}
