/*
 * Renders a list of layers offscreen with OpenGL on its own thread, encodes each frame as YUV
 * video, and can then mux in mixed audio. Every add method calls setup(), which starts the thread
 * and blocks until EGL, pixel buffers and shaders exist. The thread then loops, applying queued
 * layer changes, until start() clears keepRunning. After that it steps presentation time by the
 * frame rate up to durationUs, rendering, reading back and encoding each frame. Other threads
 * queue additions, removals and reordering in lock-guarded fields that the run thread applies at
 * the top of every iteration, and the run ends with notifyCompleted or notifyError followed by
 * signalReady.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.lansosdk.LanSongAe.yuv.YuvConverter;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一个可以被子线程同步操作的DrawPad画布, 在后台把各图层绘制并编码成视频.
 * 
 *        支持的素材有: 1.{@link VideoFrameLayer} 视频层,
 *        2.{@link BitmapLayer} 静态图片层, 3.{@link GifLayer} 动态GIF层,
 *        4.{@link CanvasLayer} 画笔层, 5.{@link DataLayer} 数据层
 */
public class DrawPadBGRunnable extends BaseComposition implements Runnable {

	/**
	 * Guards bringToBackLayer, bringToFrontLayer and pendingPositionChange between the requesting
	 * threads and applyLayerChanges.
	 */
	private Object positionLock = new Object();

	private Context context;

	/**
	 * Handshake between the run thread and setup(), cancel() and release(): they clear ready and
	 * wait, and run() sets it once setup is done and again when it finishes.
	 */
	private final Object readyLock = new Object();
	private volatile boolean ready = false;

	/**
	 * Bits per second. The constructor raises it for pads above 720p, and run() recomputes it only
	 * if it was set to 0.
	 */
	private int encodeBitrate = 3 * 1024 * 1024;
	/**
	 * Zero means unset: run() then uses the average of the video layers' rates, or 25 when none
	 * was counted.
	 */
	private int frameRate = 0;

	/**
	 * Failed fast-path readbacks; an error is logged from the fourth failure on.
	 */
	private int readErrorCount = 0;

	/**
	 * Sized in run(): Y is width*height bytes, UV half that, and the packed frame is both
	 * together, e.g. 1280x720 gives 921600 + 460800 = 1382400.
	 */
	private byte[] yPlane = null;
	private byte[] uvPlane = null;
	private byte[] yuvFrame = null;
	private byte[] rgbaBytes = null;
	/**
	 * Filled by addVideoLayer and averaged in run() when no frame rate was set.
	 */
	private int frameRateSum = 0;
	private int frameRateCount = 0;

	/**
	 * Pending requests from other threads, consumed and reset by applyLayerChanges on the run
	 * thread.
	 */
	private boolean clearLayersRequested;
	private Layer bringToBackLayer = null;
	private Layer bringToFrontLayer = null;
	private LayerChangeRequest pendingPositionChange = null;

	private int width, height;

	/**
	 * Draw order: index 0 is drawn first and later layers are drawn over it; each layer's index in
	 * the pad mirrors its position here.
	 */
	private ArrayList layers = new ArrayList();// 内部的图层,可以在运行中改变

	/**
	 * Queues filled by any thread under their own locks and drained on the run thread.
	 */
	private ArrayList layersToAdd;
	private ArrayList layersToRemove;
	private AudioMixer2 audioMixer;

	private EglHelper eglHelper;
	private ReverseWriter videoEncoder;
	private FrameReader frameReader = null;

	/**
	 * Set when run() begins, so add methods can tell whether they may touch GL state directly.
	 */
	private Thread runThread;

	/**
	 * Counts 1 ms idle sleeps while the pad has no layers; a warning is logged every 2000th.
	 */
	private int idleCount;
	/**
	 * When true, run() aligns width and height with ByteUtils.alignSize before creating any
	 * buffers.
	 */
	private boolean checkDrawPadSize = true;

	private boolean needsInit = true;

	/**
	 * 构建此类. Build the runnable class.
	 * 
	 * @param context
	 * @param width
	 * @param height
	 * @param totalTimeUs 总时长, 单位微秒
	 */
	public DrawPadBGRunnable(Context context, int width, int height, long totalTimeUs) {
		// durationUs, set below to the same value, bounds the encode loop.
		this.padDurationUs = totalTimeUs;
		this.context = context;
		this.width = width;
		this.height = height;
		// 1280*720 is 921600 pixels, so 1920x1080 (2073600) gets 4 Mbit while 1280x720 keeps 3
		// Mbit.
		if (width * height > 1280 * 720) {// 大于720p,采用高的码率
			encodeBitrate = 4 * 1024 * 1024;
		}
		audioSourcePath = FileUtils2.newAudioPath();
		audioMixer = new AudioMixer2(audioSourcePath);
		// The mixer takes seconds: 10_000_000 us becomes 10.0f.
		audioMixer.setDuration(totalTimeUs / 1000000.0f);
		layersToRemove = new ArrayList();
		layersToAdd = new ArrayList();

		durationUs = totalTimeUs;
	}

	/**
	 * Ignores a layer already present, and renumbers every layer's index after appending so the
	 * new layer lands on top.
	 */
	private void addLayer(Layer layer) {
		synchronized (layers) {
			if (!layers.contains(layer)) {
				layers.add(layer);
				updateLayerIndices(); // 更新所有图层的索引
			}
		}
	}

	private boolean isOnRunThread() {
		return Thread.currentThread() == runThread;
	}

	/**
	 * 把音频和视频合并.
	 * 
	 * @param videoPath
	 * @param audioPath
	 * @param dstPath
	 * @return 合并成功并且目标文件存在时返回true
	 */
	private static boolean mergeAudioVideo(String videoPath, String audioPath, String dstPath) {
		// Builds ffmpeg-style arguments that copy both streams without re-encoding and overwrite
		// the destination (-y).
		List<String> cmdList = new ArrayList<String>();
		cmdList.add("-i");
		cmdList.add(videoPath);
		cmdList.add("-i");
		cmdList.add(audioPath);
		cmdList.add("-vcodec");
		cmdList.add("copy");
		cmdList.add("-acodec");
		cmdList.add("copy");
		cmdList.add("-y");
		cmdList.add(dstPath);

		String[] command = new String[cmdList.size()];
		for (int i = 0; i < cmdList.size(); i++)
			command[i] = (String) cmdList.get(i);
		// True only if the editor returns 0 and the output file exists.
		return (new BoxVideoEditor().executeVideoEditor(command) == 0) && FileUtils2.fileExist(dstPath);
	}

	/**
	 * Callers reset ready before triggering the run thread, so this blocks until its next
	 * signalReady(). The loop also absorbs spurious wakeups. Interrupts are ignored.
	 */
	private void waitForReady() {
		synchronized (readyLock) {
			while (!ready) {
				try {
					readyLock.wait();
				} catch (InterruptedException ie) { /* not expected */
				}
			}
		}
	}

	/**
	 * With fullResources the encoder is told end of stream first, so pending frames are flushed.
	 * The error path passes false. The encoder is released before the EGL context.
	 */
	private void releaseResources(boolean fullResources) throws Exception {
		if (this.videoEncoder != null) {

			if (fullResources)
				this.videoEncoder.signalEndOfStream();
			this.videoEncoder.stop();
			this.videoEncoder.release();
			this.videoEncoder = null;
		}
		if (eglHelper != null) {
			eglHelper.release();
			eglHelper = null;
		}
	}

	/**
	 * Set under the lock so a waiter checking ready inside waitForReady cannot miss the change.
	 */
	private void signalReady() {
		synchronized (readyLock) {
			ready = true;
			// notifyAll() wakes every waiter.
			readyLock.notifyAll();
		}
	}

	/**
	 * Fast readback path. When pixels arrive, pending encoder output is drained, RGBA with a
	 * stride of width*4 is split into Y and interleaved UV, and the two are packed back to back.
	 * For 640x360, Y fills bytes 0 to 230399 and UV the next 115200. A failed read drops this
	 * frame.
	 */
	private void convertAndEncodeFrame(long presentationTimeUs) {
		boolean gotPixels = frameReader.readPixels(rgbaBytes);

		if (gotPixels) {
			videoEncoder.drainEncoder();

			YuvConverter.rgbaToYuv(rgbaBytes, (width << 2), width, height, yPlane, uvPlane);

			ByteUtils.copyBytes(yPlane, yuvFrame, 0, width * height);
			ByteUtils.copyBytes(uvPlane, yuvFrame, width * height, (width * height / 2));
			videoEncoder.writeFrame(yuvFrame, presentationTimeUs);

		} else {
			// The check runs before the increment, so the counts 0, 1 and 2 stay silent and
			// logging starts at the fourth failure.
			if (readErrorCount > 2) {
				LSOLog.e("AERender read data error....");
			}
			readErrorCount++;
		}
	}

	private IntBuffer readBuffer;// 读取像素数据

	/**
	 * Integer microseconds: index 3 at 25 fps gives 120000, and index 1 at 30 fps truncates to
	 * 33333.
	 */
	private long frameTimeUs(long frameIndex) {
		return frameIndex * 1000 * 1000 / (frameRate == 0 ? 25 : frameRate);
	}

	/**
	 * Advances every layer to the frame time and sends progress and frame-update notifications. It
	 * then clears to the background colour and draws. If beginDraw fails, nothing is drawn and
	 * error -105 is reported. All CanvasLayer textures are updated in a first pass before any
	 * layer draws, while other layers update their texture just before their own draw.
	 */
	private void renderLayers(long presentationTimeUs) {

		// 调用所有layer的时间更新
		for (Layer layer : (ArrayList<Layer>) layers) {
			layer.updateTime(presentationTimeUs);
		}
		// 渲染所有的layers(base)
		notifyProgress(presentationTimeUs);
		notifyFrameUpdate(presentationTimeUs);

		if (!LayerShader.beginDraw(padBgRed, padBgGreen, padBgBlue, padBgAlpha, 6)) {
			notifyError(-105);
		} else {
			synchronized (this) {

				for (Layer layer : (ArrayList<Layer>) layers) {
					if (layer instanceof CanvasLayer) {
						layer.updateTexture();
					}
				}

				for (Layer layer : (ArrayList<Layer>) layers) {
					layer.prepareDraw();
					if (!(layer instanceof CanvasLayer)) {
						layer.updateTexture();
					}
					layer.updateTime(presentationTimeUs);
					layer.draw();
				}
			}
			// 渲染完成后,停止shader
			LayerShader.endDraw();

			// 第一次运行完成.
			needsInit = false;
		}
	}

	private long frameIndex = 0;
	private long durationUs;

	/**
	 * Must run after every change to the list so each layer's stored index equals its position.
	 */
	private void updateLayerIndices() {
		for (int i = 0; i < layers.size(); i++) {
			((Layer) layers.get(i)).setIndexInPad(i);
		}
	}

	/**
	 * Runs on the run thread in a fixed order: clear-all, removals, additions, then one queued
	 * move or swap, then bring-to-back and bring-to-front. A clear-all discards the queued
	 * removals. Additions get initEffect here because the GL context is current on this thread.
	 */
	private void applyLayerChanges() {

		synchronized (layersToRemove) {
			if (clearLayersRequested) {
				synchronized (layers) {
					// Each removed layer releases its resources before leaving the list.
					for (int i = layers.size() - 1; i >= 0; i--) {

						Layer aeLayer = (Layer) layers.get(i);
						aeLayer.clearResources();
						layers.remove(i);
					}
					layers.clear();

				}
				layersToRemove.clear();
				clearLayersRequested = false;
			}

			if (layersToRemove.size() > 0) {
				// The queued layer's resources are released even when it was never in the list.
				for (int i = layersToRemove.size() - 1; i >= 0; i--) {
					Layer aeLayer = (Layer) layersToRemove.get(i);
					synchronized (layers) {
						if (layers.contains(aeLayer)) {
							layers.remove(aeLayer);
							updateLayerIndices();
						}
					}
					aeLayer.clearResources();
					layersToRemove.remove(i);
				}
				layersToRemove.clear();
			}
		}
		synchronized (layersToAdd) {
			if (layersToAdd.size() > 0) {
				for (int i = 0; i < layersToAdd.size(); i++) {
					Layer layer = (Layer) layersToAdd.get(i);
					layer.initEffect();
					addLayer(layer);
				}
				layersToAdd.clear();
			}
		}

		synchronized (positionLock) {
			if (pendingPositionChange != null) {

				LayerChangeRequest req = pendingPositionChange;

				if (req != null) {
					synchronized (layers) {
						// A move needs the position to be below the current size. For [A,B,C],
						// moving A to 2 removes it to give [B,C], then inserts it to give [B,C,A].
						if (req.type == 0 && req.layer != null && layers.contains(req.layer) && layers.size() > req.position) {

							layers.remove(req.layer);
							layers.add(req.position, req.layer);
							updateLayerIndices(); // 更新所有图层的索引
						} else if (req.type == 1 && req.layer != null && req.otherLayer != null && layers.contains(req.layer) && layers.contains(req.otherLayer)) {
							int indexA = layers.indexOf(req.layer);
							int indexB = layers.indexOf(req.otherLayer);
							Collections.swap(layers, indexA, indexB);
							updateLayerIndices(); // 更新所有图层的索引
						} else {
							LSOLog.e("DrawPadAllRunnable2 change Layer Position error.");
						}
					}
				}
				// Cleared whether or not the request was valid, so a bad request never blocks
				// later ones.
				pendingPositionChange = null;
			}

			if (bringToBackLayer != null) {
				synchronized (layers) {
					if (layers.contains(bringToBackLayer)) {
						layers.remove(bringToBackLayer);
						// Index 0 is drawn first, so the layer ends up beneath all others.
						layers.add(0, bringToBackLayer);
						updateLayerIndices(); // 更新所有图层的索引
					}
				}
				bringToBackLayer = null;
			}
			if (bringToFrontLayer != null) {
				synchronized (layers) {
					if (layers.contains(bringToFrontLayer)) {
						layers.remove(bringToFrontLayer);
						// Appending makes it the last drawn, on top.
						layers.add(bringToFrontLayer);
						updateLayerIndices(); // 更新所有图层的索引
					}
				}
				bringToFrontLayer = null;
			}
		}
	}

	/**
	 * Releases queued additions, queued removals and active layers in that order, each walked from
	 * the end; run() calls it after the encode loop and on failure.
	 */
	private void releaseAllLayers() {

		if (layersToAdd.size() > 0) {
			for (int i = layersToAdd.size() - 1; i >= 0; i--) {
				Layer layer = (Layer) layersToAdd.get(i);
				layer.clearResources();
				layersToAdd.remove(i);
			}
			layersToAdd.clear();
		}

		if (layersToRemove.size() > 0) {
			for (int i = layersToRemove.size() - 1; i >= 0; i--) {
				Layer layer = (Layer) layersToRemove.get(i);
				layer.clearResources();
				layersToRemove.remove(i);
			}
			layersToRemove.clear();
		}

		if (layers.size() > 0) {
			for (int i = layers.size() - 1; i >= 0; i--) {
				Layer layer = (Layer) layers.get(i);
				layer.clearResources();
				layers.remove(i);
			}
			layers.clear();
		}
	}

	/**
	 * Lets each active layer apply its own pending settings before the list itself changes in the
	 * same iteration.
	 */
	private void prepareLayers() {

		for (Layer aeLayer : (ArrayList<Layer>) layers) {
			aeLayer.applyPendingChanges();
		}
	}

	/**
	 * Calls hasNoSize on each MV, cached MV or GIF layer once per rendered frame; the returned
	 * value is not used here.
	 */
	private void updateAnimatedLayers() {

		for (Layer layer : (ArrayList<Layer>) layers) {
			if (layer instanceof MVLayer) {
				((MVLayer) layer).hasNoSize();
			}
			if (layer instanceof MVCacheLayer) {
				((MVCacheLayer) layer).hasNoSize();
			}
			if (layer instanceof GifLayer) {
				((GifLayer) layer).hasNoSize();
			}
		}
	}

	/**
	 * True from the end of setup until cancel(), release(), completion or failure.
	 */
	private boolean running = false; // 正运行
	/**
	 * Set once run() begins and cleared on failure; start() returns it.
	 */
	private boolean started = false;
	private boolean hasAudio = false;
	private String audioSourcePath = null;

	private String tempVideoFile;

	/**
	 * Set by cancel(): the output is deleted and no completion callback is sent.
	 */
	private boolean cancelled = false;
	/**
	 * Cleared by start() to leave the idle pre-loop and begin encoding.
	 */
	private boolean keepRunning = true;

	/**
	 * 在子线程中运行画布的绘制和编码, 由setup()启动.
	 */
	@Override
	public void run() {

		// Everything up to signalReady prepares GL and buffers while setup() is blocked; any
		// exception falls to the catch, which still signals.
		try {

			if (checkDrawPadSize) {
				width = ByteUtils.alignSize(width);
				height = ByteUtils.alignSize(height);
			}

			// Recorded before any layer is added, so add methods called from inside callbacks on
			// this thread take the direct path.
			runThread = Thread.currentThread();

			// Reached only if setEncodeBitrate(0) was called before setup.
			if (encodeBitrate == 0) {
				encodeBitrate = ByteUtils.suggestBitrate(width * height, encodeBitrate);
			}

			started = true;

			ByteUtils.markStart("DrawPadAllExecute2");

			// The EGL surface must be current before any GL call or shader creation below.
			eglHelper = new EglHelper();
			eglHelper.createSurface(width, height);// 创建surface..
			eglHelper.makeCurrent(); // 打开surface, 画笔就可以在该surface上工作.
			// 请记住:一定要对应close, 否则可能会出现异常.

			// 请注意顺序. 先激活eglHelper,如果不激活egl,无法获得shader
			GLHelper.clearColor(padBgRed, padBgGreen, padBgBlue, padBgAlpha);// 背景颜色
			GLHelper.clear(GLES20.GL_COLOR_BUFFER_BIT);

			// 之后在surface上创建一个videoEncoder
			videoEncoder = new ReverseWriter();
			/**
			 * 创建离屏渲染.
			 */
			frameReader = new FrameReader(width, height);
			// Used only by the slow glReadPixels path.
			readBuffer = IntBuffer.allocate(width * height);

			rgbaBytes = new byte[frameReader.getRowBytes() * height];

			yPlane = new byte[width * height];
			uvPlane = new byte[width * height / 2];
			yuvFrame = new byte[width * height * 3 / 2];

			PadSize.set(width, height);

			GLHelper.clearColor(padBgRed, padBgGreen, padBgBlue, padBgAlpha);// 背景颜色

			GLHelper.clear(GLES20.GL_COLOR_BUFFER_BIT);
			LayerShader.init();

			// Wakes setup(); from here, add methods see running as true.
			running = true;
			started = true;
			signalReady();
			// Idle phase: layers can be added and reordered while time stays at zero, until
			// start() clears keepRunning or cancel/release clears running.
			while (keepRunning && running) {
				prepareLayers();
				applyLayerChanges();
			}

			// Two video layers at 25 and 30 fps give (25+30)/2 = 27 with integer division.
			if (frameRateSum > 0 && frameRateCount > 0 && this.frameRate == 0) {
				frameRate = frameRateSum / frameRateCount;
				LSOLog.d("set DrawPadAllExecute2 frame rate is :" + frameRate);
			}

			int theFrameRate = (frameRate == 0 ? 25 : frameRate);

			// 每次重新执行,重新生成文件名
			tempVideoFile = FileUtils2.newVideoPath();
			videoEncoder.prepare(width, height, theFrameRate, encodeBitrate, tempVideoFile);
			videoEncoder.start();
			if (audioMixer != null) {
				// Audio is merged at the end only if the mixer prepared successfully.
				hasAudio = audioMixer.prepare();
			}

			long presentationTimeUs = 0;
			frameIndex = 0;
			// Chosen once per run; the fast path reads through FrameReader, the slow one through
			// glReadPixels.
			boolean fastMode = DeviceUtils.supportsFastRead();

			// Marks a rendered frame not yet encoded. While the encoder is busy, the loop sleeps 1
			// ms and retries without re-rendering or advancing time.
			boolean writeFrame = false;
			// The bound is checked against the previous frame's time. For durationUs 1,000,000 at
			// 25 fps, frames are rendered at 0 through 1,040,000, 27 in all.
			while (running && (presentationTimeUs <= durationUs)) {

				prepareLayers();

				applyLayerChanges();
				// 如果容器内有图层, 才运行the playback
				if (layers.size() > 0) {
					if (!writeFrame) {
						presentationTimeUs = frameTimeUs(frameIndex);
						frameIndex++;
						updateAnimatedLayers();
						renderLayers(presentationTimeUs);
						writeFrame = true;
					}
					if (writeFrame) {
						if (videoEncoder.isReady()) {

							if (fastMode) {

								convertAndEncodeFrame(presentationTimeUs);

							} else {

								// glReadPixels writes from the buffer's position, hence the reset.
								// A new width*height*4 byte buffer is allocated for every frame.
								readBuffer.position(0);// must call position(0)
								GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, readBuffer);
								// 进行格式转换.
								ByteBuffer byteBuffer = ByteBuffer.allocate((width * height) << 2);
								readBuffer.position(0);
								byteBuffer.asIntBuffer().put(readBuffer);
								byte[] bytes = byteBuffer.array();
								// The big-endian int copy is rewritten into rgbaBytes at the same
								// width*4 stride before the YUV split.
								YuvConverter.convertRgba(bytes, (width << 2), rgbaBytes, (width << 2), width, height);
								// RGBA转YUV
								YuvConverter.rgbaToYuv(rgbaBytes, (width << 2), width, height, yPlane, uvPlane);
								// 转换完成
								System.arraycopy(yPlane, 0, yuvFrame, 0, width * height);
								System.arraycopy(uvPlane, 0, yuvFrame, width * height, width * height / 2);

								videoEncoder.drainEncoder();

								LSOLog.w("AERender read data  will  very slow....");
								videoEncoder.writeFrame(yuvFrame, presentationTimeUs);
							}
							writeFrame = false;
						} else {
							ByteUtils.sleepMs(1);
						}
					}
				}
				// layers.size()==0
				else {
					// With no layers, frame time does not advance, so the loop just waits for
					// layers to arrive.
					ByteUtils.sleepMs(1);
					// 运行了进来, 但图层为0.
					if (layers.size() == 0) {
						if ((++idleCount % 2000) == 0) {
							LSOLog.w("drawpad container is not Run.  no layer..");
						}
					}
				}
			}
			// Time for the next index. In fast mode, the last rendered image is read and written
			// once more at this time.
			long lastFrameTimeUs = frameTimeUs(frameIndex);
			// Shaders go before the layers and then the encoder and EGL context, all while the
			// context is still current.
			LayerShader.release();
			if (fastMode && running && videoEncoder.isReady()) {
				convertAndEncodeFrame(lastFrameTimeUs);
			}
			releaseAllLayers();
			// 命令执行完成, 释放干净releaseResources
			releaseResources(true);
			String exportPath = tempVideoFile;
			// A cancelled run deletes the video and never calls notifyCompleted.
			if (cancelled) {
				FileUtils2.deleteFile(tempVideoFile);
				if (hasAudio && audioMixer != null) {
					audioMixer.release();
					audioMixer = null;
					hasAudio = false;
				}
			} else {

				// With audio, the result goes to a new path. On a merge failure the audio is
				// dropped and the silent video is reported instead.
				if (hasAudio) {
					audioMixer.finish();
					exportPath = FileUtils2.newVideoPath();
					// 把音频和 视频合并
					if (mergeAudioVideo(tempVideoFile, audioSourcePath, exportPath)) {
						FileUtils2.deleteFile(tempVideoFile);
						FileUtils2.deleteFile(audioSourcePath);
					} else {
						FileUtils2.deleteFile(audioSourcePath);
						exportPath = tempVideoFile;
					}
				}
				notifyCompleted(exportPath);
			}

			running = false;
			ByteUtils.markEnd("DrawPadBGRunnable");
			// Wakes a cancel() or release() caller waiting for the thread to finish.
			signalReady();
		} catch (Exception e1) {

			// Failure cleanup: the encoder is released without end of stream, temporary video and
			// audio are deleted, error -101 is reported, and waiters are woken so setup(),
			// cancel() or release() do not block forever.
			LSOLog.e("DrawPad run is error!!!", e1);
			LayerShader.release();
			releaseAllLayers();
			try {
				releaseResources(false);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			FileUtils2.deleteFile(tempVideoFile);
			if (audioMixer != null) {
				audioMixer.release();
				audioMixer = null;
				hasAudio = false;
			}
			FileUtils2.deleteFile(audioSourcePath);
			running = false;
			started = false;
			notifyError(-101);
			signalReady();
			e1.printStackTrace();
		}
	}

	/**
	 * 启动画布的子线程, 并等待线程准备完成. 添加图层时会自动调用.
	 */
	public void setup() {

		// Starts a new thread only when not running and blocks until it signals. If the thread
		// fails before the encode loop, running is still false afterwards.
		if (!running) {
			keepRunning = true;
			ready = false;
			new Thread(this).start();
			waitForReady();// 一直等到线程准备完成
		}
	}

	/**
	 * 是否正在运行.
	 * 
	 * @return
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * 可以随时调用, 取消后, 完成回调不会有返回
	 */
	public void cancel() {
		// Clearing running ends either loop on the run thread. This call then blocks until run()
		// signals at the end, after the output was deleted.
		if (running) {
			cancelled = true;
			ready = false;
			running = false;
			waitForReady();
		}
		running = false;
	}

	/**
	 * 在外部调用, 会终止当前的绘制, 并等待线程结束.
	 */
	@Override
	public void release() {
		// Like cancel(), but the frames encoded so far are still finished, merged and reported
		// through notifyCompleted.
		if (running) {
			ready = false;
			running = false;
			waitForReady();
		}
		running = false;
	}

	/**
	 * 开始编码, 返回画布是否已经准备好.
	 */
	public boolean start() {
		// Does not block; it only lets the run thread leave its idle loop. The result is false if
		// the thread never started or failed.
		if (running) {
			keepRunning = false;
		}
		return started;
	}

	/**
	 * 添加一个画笔图层. ** 运行期间,可以添加图层
	 * 
	 * @return
	 */
	public CanvasLayer addCanvasLayer() {

		// Off the run thread the layer is queued and initialized on the next loop pass; on it, it
		// is initialized and added at once while GL is current.
		setup();
		CanvasLayer layer = new CanvasLayer(width, height, null, DrawPadUpdateMode.AUTO_FLUSH);
		if (isOnRunThread()) {
			layer.initEffect();
			addLayer(layer);
		} else {
			synchronized (layersToAdd) {
				layersToAdd.add(layer);
			}
			layer.shouldDraw();
		}
		layer.mirrored = true;
		return (CanvasLayer) layer;
	}

	/**
	 * 添加一个数据图层, 辅助画笔图层使用.
	 * 
	 * @param width
	 * @param height
	 * @return
	 */
	public DataLayer addDataLayer(int width, int height, long start, long to) {
		// The given width and height are the layer's own size, while this.width and this.height
		// are the pad's.
		setup();
		Layer layer = new DataLayer(width, height, this.width, this.height, null, DrawPadUpdateMode.AUTO_FLUSH);
		if (isOnRunThread()) {
			layer.initEffect();
			addLayer(layer);
		} else {
			synchronized (layersToAdd) {
				layersToAdd.add(layer);
			}
			layer.shouldDraw();
		}
		((DataLayer) layer).mirrored = true;
		layer.addDisplayTimeRange(start, to);
		return (DataLayer) layer;
	}

	/**
	 * 添加一个视频图层.
	 * 
	 * @param videoOption
	 * @param startMs
	 * @param endMs
	 * @return
	 */
	public VideoFrameLayer addVideoLayer(LSOVideoOption videoOption, long startMs, long endMs, boolean noMirror, boolean pendingDraw) {
		// Returns null if the thread failed to start.
		setup();
		if (!running) {
			LSOLog.e("addVideoLayer error.  running is  false ");
			return null;
		}

		Layer layer = new VideoFrameLayer(context, videoOption.getWidth(), videoOption.getHeight(), this.width, this.height, null, DrawPadUpdateMode.AUTO_FLUSH);
		((VideoFrameLayer) layer).startOffset = startMs;
		((VideoFrameLayer) layer).setVideoOption(videoOption);

		((VideoFrameLayer) layer).setForceUpdate(noMirror);

		((VideoFrameLayer) layer).setRedrawPending(pendingDraw);

		if (isOnRunThread()) {
			layer.initEffect();
			addLayer(layer);
		} else {
			synchronized (layersToAdd) {
				layersToAdd.add(layer);
			}
			layer.shouldDraw();
		}

		((VideoFrameLayer) layer).mirrored = true;

		// 所有的视频层的帧率相加,方便后期合成的时候使用.

		BoxMediaInfo info = videoOption.mediaInfo;

		// Only rates from 20 to 31 fps count towards the average, truncated, so 29.97 counts as
		// 29.
		if (info.vFrameRate <= 31.f && info.vFrameRate >= 20.f) {
			int theFrame = (int) info.vFrameRate;
			if (info.vFrameRate + 0.5f > 45.0f) {// 查看是否是2倍的帧率.如59或60
				theFrame = theFrame / 2;
			}
			frameRateSum += theFrame;
			frameRateCount += 1;
		}

		if (info.hasAudio() && videoOption.audioVolume > 0) {
			// The audio lasts for the shorter of the display span and the cut span, e.g. spans of
			// 5000 and 3000 give 3000.
			long duration = ByteUtils.min(endMs - startMs, (videoOption.cutEndUs - videoOption.cutStartUs));
			AudioLayer audioLayer = audioMixer.addAudioLayer(videoOption.mediaInfo.filePath, startMs, videoOption.cutStartUs, duration);
			if (audioLayer != null) {
				audioLayer.setLooping(videoOption.looping);
				audioLayer.setVolume(videoOption.audioVolume);
			}
		}
		// 根据图片宽度, 调整整个视频缩放比例
		float w = ((Layer) layer).getLayerWidth();
		float h = ((Layer) layer).getLayerHeight();
		if (ByteUtils.abs(((Layer) layer).getPadWidth() - ((Layer) layer).getLayerWidth()) < 10) {
			w = ((Layer) layer).getPadWidth();
		}
		if (ByteUtils.abs(((Layer) layer).getPadHeight() - ((Layer) layer).getLayerHeight()) < 10) {
			h = ((Layer) layer).getPadHeight();
		}
		layer.setScaledValue(w, h);
		layer.addDisplayTimeRange(startMs, endMs);
		return (VideoFrameLayer) layer;
	}

	/**
	 * 添加一个YUV图层
	 * 
	 * @param videoWidth
	 * @param videoHeight
	 * @return
	 */
	public YUVLayer addYUVLayer(int videoWidth, int videoHeight, long start, long to) {
		// Same queue-or-direct addition as the other layer types; the display range is attached
		// right after.
		setup();
		Layer layer = new YUVLayer(context, videoWidth, videoHeight, this.width, this.height, null, DrawPadUpdateMode.AUTO_FLUSH);

		if (isOnRunThread()) {
			layer.initEffect();
			addLayer(layer);
		} else {
			synchronized (layersToAdd) {
				layersToAdd.add(layer);
			}
			layer.shouldDraw();
		}
		((YUVLayer) layer).mirrored = true;
		layer.addDisplayTimeRange(start, to);
		return (YUVLayer) layer;
	}

	/**
	 * 添加一个图片图层. ** 运行期间,可以添加图层
	 * 
	 * @return
	 */
	public BitmapLayer addBitmapLayer(LSOBitmapAsset bitmapAsset, long start, long to) {
		// A null asset returns null, but setup() has already started the thread.
		setup();

		if (bitmapAsset != null) {
			Layer imageLayer = new BitmapLayer(bitmapAsset, this.width, this.height, null, DrawPadUpdateMode.AUTO_FLUSH);
			if (isOnRunThread()) {
				imageLayer.initEffect();
				addLayer(imageLayer);
			} else {
				synchronized (layersToAdd) {
					layersToAdd.add(imageLayer);
				}
				imageLayer.shouldDraw();
			}
			((BitmapLayer) imageLayer).mirrored = true;
			imageLayer.addDisplayTimeRange(start, to);
			return (BitmapLayer) imageLayer;
		} else {
			LSOLog.w("addBitmapLayer error byteBuffer is null");
			return null;
		}
	}

	/**
	 * 添加一个图片图层. ** 运行期间,可以添加图层
	 * 
	 * @return
	 */
	public BitmapLayer addBitmapLayer(Bitmap bitmap, long start, long to) {
		// Same as the asset overload but built from a Bitmap; a null bitmap returns null after
		// setup.
		setup();
		if (bitmap != null) {
			Layer imageLayer = new BitmapLayer(bitmap, this.width, this.height, null, DrawPadUpdateMode.AUTO_FLUSH);
			if (isOnRunThread()) {
				imageLayer.initEffect();
				addLayer(imageLayer);
			} else {
				synchronized (layersToAdd) {
					layersToAdd.add(imageLayer);
				}
				imageLayer.shouldDraw();
			}
			((BitmapLayer) imageLayer).mirrored = true;

			((BitmapLayer) imageLayer).addDisplayTimeRange(start, to);
			return (BitmapLayer) imageLayer;
		} else {
			LSOLog.w("addBitmapLayer error byteBuffer is null");
			return null;
		}
	}

	/**
	 * 添加一个Gif图层. ** 运行期间,可以添加图层
	 * 
	 * @return
	 */
	public GifLayer addGifLayer(String gifFile, long start, long to) {
		// The GIF is read from a file path; the layer is queued or added directly like the others.
		setup();

		Layer layer = new GifLayer(gifFile, this.width, this.height, null, DrawPadUpdateMode.AUTO_FLUSH);
		if (isOnRunThread()) {
			layer.initEffect();
			addLayer(layer);
		} else {
			synchronized (layersToAdd) {
				layersToAdd.add(layer);
			}
			layer.shouldDraw();
		}
		((GifLayer) layer).mirrored = true;
		layer.addDisplayTimeRange(start, to);
		return (GifLayer) layer;
	}

	/**
	 * 添加一个Gif图层. ** 运行期间,可以添加图层
	 * 
	 * @return
	 */
	public GifLayer addGifLayer(int gifRawId, long start, long to) {
		// Same as the file version but loads the GIF from a raw resource through the context.
		setup();

		Layer layer = new GifLayer(context, gifRawId, this.width, this.height, null, DrawPadUpdateMode.AUTO_FLUSH);
		if (isOnRunThread()) {
			layer.initEffect();
			addLayer(layer);
		} else {
			synchronized (layersToAdd) {
				layersToAdd.add(layer);
			}
			layer.shouldDraw();
		}
		((GifLayer) layer).mirrored = true;
		layer.addDisplayTimeRange(start, to);
		return (GifLayer) layer;
	}

	/**
	 * Null paths return null after setup has already run.
	 */
	public MVCacheLayer addMVLayer(String mvFile, String mvCacheFile, long start, long to, boolean noMusic) {
		setup();

		if (mvFile == null || mvCacheFile == null) {
			return null;
		}

		MVCacheLayer layer = new MVCacheLayer(mvFile, mvCacheFile, this.width, this.height, DrawPadUpdateMode.AUTO_FLUSH);
		if (isOnRunThread()) {
			layer.initEffect();
			addLayer(layer);
		} else {
			synchronized (layersToAdd) {
				layersToAdd.add(layer);
			}
			layer.shouldDraw();
		}
		layer.mirrored = true;
		// Unless noMusic is set, the MV's own audio is looped from offset 0 for to - start.
		if (layer.decoder.hasAudio() && noMusic == false) {
			AudioLayer audioLayer = audioMixer.addAudioLayer(layer.decoder.filePath, start, 0, (to - start));
			if (audioLayer != null) {
				audioLayer.setLooping(true);
			}
		}
		layer.addDisplayTimeRange(start, to);
		return layer;
	}

	/**
	 * 添加一个音频层
	 * 
	 * @param path
	 * @param start
	 * @param offset
	 * @param duration
	 * @return
	 */
	public AudioLayer addAudioLayer(String path, long start, long offset, long duration) {
		// The mixer is null only after a cancelled or failed run, and null is then returned.
		setup();
		AudioLayer audioLayer = null;
		if (audioMixer != null)
			audioLayer = audioMixer.addAudioLayer(path, start, offset, duration);
		return audioLayer;
	}

	/**
	 * Counts active layers only; queued additions are not included until the next loop pass.
	 */
	public int getLayerSize() {
		return layers != null ? layers.size() : 0;
	}

	/**
	 * 设置SDK编码器的码率, 仅在未运行时有效. 调用本函数请谨慎,
	 * 设置不好有可能会编码失败!!!
	 */
	public void setEncodeBitrate(int bit) {
		// Ignored once running, and every add method starts the thread, so it must be called
		// before the first layer is added.
		if (!running) {
			encodeBitrate = bit;
		}
	}

	/**
	 * 设置当前Drawpad的输出帧率, 不设置时使用各视频图层帧率的平均值, 没有视频图层时为25fps.
	 * 
	 * @param frameRate 必须等于或小于60fps; 必须等于或大于15fps
	 */
	public void setFrameRate(int frameRate) {
		// Values outside 15 to 60 are ignored silently. The value is read when the encoder is
		// prepared and for every frame time.
		if (frameRate <= 60 && frameRate >= 15) {
			this.frameRate = frameRate;
		}
	}

	/**
	 * 设置运行时不检查并调整画布的宽高.
	 */
	public void setNotCheckDrawPadSize() {
		// Read at the start of run(), so it only takes effect if called before setup.
		checkDrawPadSize = false;
	}

	/**
	 * 将某个图层置于最底部. 重要提醒: 该函数在子线程中使用!!!
	 * 
	 * @param layer 要移动的图层. 该图层必须已经添加到了Drawpad中.
	 */
	public void bringToBack(Layer layer) {
		// Only the last request before the next loop pass counts; it is applied after any pending
		// move or swap.
		synchronized (positionLock) {
			bringToBackLayer = layer;
		}
	}

	/**
	 * 将某个图层置于最上部. 重要提醒: 该函数在子线程中使用!!!
	 * 
	 * @param layer 要移动的图层. 该图层必须已经添加到了Drawpad中.
	 */
	public void bringToFront(Layer layer) {
		synchronized (positionLock) {
			bringToFrontLayer = layer;
		}
	}

	/**
	 * 移动图层位置.将某个图层移动到指定位置. 重要提醒: 该函数在子线程中使用!!!
	 * 
	 * @param layer    要移动的图层. 该图层必须已经添加到了Drawpad中.
	 * @param position 要移动到的位置
	 */
	public void changeLayerPosition(Layer layer, int position) {

		// While one move or swap is pending, a new request is dropped. The position is checked
		// against the list size only when it is applied.
		synchronized (positionLock) {
			if (pendingPositionChange == null) {
				pendingPositionChange = new LayerChangeRequest(layer, position);
			}
		}
	}

	/**
	 * 交换两个图层位置.重要提醒: 该函数在子线程中使用!!!
	 * 
	 * @param layer1 图层1
	 * @param layer2 图层2.
	 */
	public void swapTwoLayerPosition(Layer layer1, Layer layer2) {

		// Shares the single pending slot with changeLayerPosition, so a swap is dropped while a
		// move is pending, and the other way round.
		synchronized (positionLock) {
			if (pendingPositionChange == null) {
				pendingPositionChange = new LayerChangeRequest(layer1, layer2);
			}
		}
	}

	/**
	 * 移除Drawpad中的所有图层.
	 */
	public void removeAllLayer() {

		// Taken under the removal lock because applyLayerChanges reads and resets the flag under
		// that same lock.
		synchronized (layersToRemove) {
			clearLayersRequested = true;
		}
	}

	/**
	 * 要求移除Drawpad中的某个图层.
	 */
	public void removeLayer(final Layer aeLayer) {
		if (aeLayer != null) {
			// Disabled at once, while removal from the list and resource release happen on the
			// next run-thread pass; null is ignored.
			aeLayer.setDisabled();
			synchronized (layersToRemove) {
				layersToRemove.add(aeLayer);
			}
		}
	}
}
