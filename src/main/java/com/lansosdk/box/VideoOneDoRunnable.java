/*
 * Runs one editing job on a single video in a background thread. The constructor probes the input
 * and rejects unsupported pixel formats. Setters and the add-layer calls record crop, scale, cut,
 * bitrate, audio and overlay options, and start() launches run(). run() either takes a fast path
 * that returns the file unchanged or only alters its volume, or renders the video through an F4 or
 * GPU renderer while an audio mixer or extract thread prepares the audio, then merges both into a
 * temp output path. Results reach the listeners through messages posted on an event handler, and
 * cancel() and release() block on a lock until run() signals that it has ended.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;

import com.lansosdk.LanSongFilter.BaseFilter;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoOneDoRunnable implements Runnable {
	private AudioMixer audioMixer;
	String sourcePath;
	String audioPath;

	String outputPath = null;

	long cutDuration;
	long cutStart = 0;

	private boolean cutEnabled;
	private int cropX;
	private int cropY;
	private int cropWidth;
	private int cropHeight;
	private boolean cropEnabled;
	private int encoderBitRate = 0;
	private boolean editMode = false;
	private int extractFrameIndex = 0;
	private float extractFrameFactor = 1.0f;
	float videoVolume = 1.0f;
	private Context context;

	private GpuVideoRenderer gpuRenderer;
	private F4VideoRenderer f4Renderer;
	private BoxMediaInfo mediaInfo;

	/**
	 * Intermediate files made during run(); they are deleted at the end, except the source path
	 * and a rendered movie that becomes the output.
	 */
	private ArrayList<String> tempFiles;

	private EventHandler eventHandler;
	private final Object lock = new Object();
	/**
	 * Set by signal() when run() ends; start() clears it before each new thread, and
	 * waitForSignal() blocks until it is true.
	 */
	private volatile boolean signaled = false;
	private boolean running;
	/**
	 * Set only when run() throws; once set, cancel() and release() return at once.
	 */
	private AtomicBoolean failed = new AtomicBoolean(false);

	OnLanSongSDKCompletedListener completedListener;
	private OnLanSongSDKThreadProgressListener threadProgressListener;
	OnLanSongSDKProgressListener progressListener;
	OnLanSongSDKErrorListener errorListener;

	private int scaleWidth;
	private int scaleHeight;
	private AudioLayer audioLayer;

	public VideoOneDoRunnable(Context ctx, String videoPath) throws Exception {
		gpuRenderer = null;
		f4Renderer = null;
		tempFiles = new ArrayList<String>();
		progressPosition = 0;
		context = ctx;
		this.mediaInfo = new BoxMediaInfo(videoPath);
		// Probing must succeed and the file must contain a video stream.
		if (mediaInfo.prepare() == false || !this.mediaInfo.hasVideo()) {
			throw new FileNotFoundException(" input path is not found.mediaInfo is:"	+ mediaInfo.toString());
		}
		boolean formatSupported = false;
		// Accepted sources are yuv420p or yuvj420p, or an h264 stream whose pixel format the probe
		// could not report; that last case is copied to a temp file, re-probed and used as the
		// source, and finalize() or release() deletes the copy.
		if ("yuv420p".equals(mediaInfo.vPixelFmt) || "yuvj420p".equals(mediaInfo.vPixelFmt)) {
			formatSupported = true;
		} else if (mediaInfo.vPixelFmt == null && "h264".equals(mediaInfo.vCodecName)) {
			formatSupported = true;
		}
		if (!formatSupported) {
			throw new Exception("current not support this color format.:" + mediaInfo.toString());
		} 
		else if (mediaInfo.vPixelFmt == null) {
			String convertPath=AudioUtils.copyToTempFile(videoPath);
			convertedPath = convertPath;
			this.mediaInfo = new MediaProbe(convertPath);
			LSOLog.warningCopyFile();
			mediaInfo.prepare();
			
			this.sourcePath=convertPath;
			
		} else {
			sourcePath = videoPath;
		}
		// vDuration is in seconds, so this yields microseconds: 8.5 s becomes 8,500,000, which is
		// also the full length that setCutDuration clamps against.
		this.cutDuration = (long) (this.mediaInfo.vDuration * 1000 * 1000);
		this.totalDuration = cutDuration;

		// Without an audio track the volume is zeroed, so run() and start() skip audio work.
		if (!mediaInfo.hasAudio())
			videoVolume = 0;

		Looper looper;
		// Messages are delivered on the calling thread's looper when it has one, else on the main
		// looper; with neither, no listener is notified through messages.
		if ((looper = Looper.myLooper()) != null) {
			eventHandler = new EventHandler(this, this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			eventHandler = new EventHandler(this, this, looper);
		} else {
			eventHandler = null;
		}
	}

	private void sendErrorCode(int code) {
		if (eventHandler != null) {
			// 312: error message
			Message m = eventHandler.obtainMessage(312);
			m.arg1 = code;
			eventHandler.sendMessage(m);
		}
	}

	/**
	 * Delivers an error code to the error listener if one is set.
	 */
	static void access$11700(VideoOneDoRunnable runnable, int code) {
		OnLanSongSDKErrorListener listener = runnable.errorListener;
		if (listener != null) {
			listener.onLanSongSDKError(code);
		}
	}

	private void waitForSignal() {
		synchronized (lock) {
			// Re-checks every 500 ms, so a missed notify delays the caller by at most that long;
			// interrupts are swallowed and the wait goes on.
			while (!signaled) {
				try {
					lock.wait(500);
				} catch (InterruptedException ie) {
				}
			}
		}
	}

	private void signal() {
		synchronized (lock) {
			signaled = true;
			lock.notify();
		}
	}

	static void access$12100(VideoOneDoRunnable runnable) {
		OnLanSongSDKProgressListener listener = runnable.progressListener;
		if (listener != null) {
			// A zero length would divide by zero, so it is replaced with one second. Example:
			// position 2,500,000 of 10,000,000 µs reports 25 percent.
			if (runnable.cutDuration == 0) {
				runnable.cutDuration = (long) (1000 * 1000);
			}
			long position = runnable.progressPosition;
			listener.onLanSongSDKProgress(position, (int) ((position * 100) / runnable.cutDuration));
		}
	}

	/**
	 * 准备混音器.
	 * 
	 * @return 混音器是否可用
	 */
	private boolean prepareAudio() {
		// Built once; later calls reuse the same mixer.
		if (audioMixer == null) {
			// The mixer length is the cut length in seconds, and the sample rate follows the
			// source, or 44100 Hz when there is no audio track.
			int sampleRate = mediaInfo.hasAudio() ? mediaInfo.aSampleRate : 44100;
			audioMixer = new AudioMixer();

			float durationSec = (float) (cutDuration / 1e6f);
			audioMixer.init(durationSec, sampleRate);
			if (mediaInfo.hasAudio() && videoVolume > 0) {
				// The source's own track is added as a layer limited to the cut range, so added
				// music mixes with it.
				audioLayer = audioMixer.addAudioLayer(sourcePath, 0, cutStart, cutStart + cutDuration);
				if (audioLayer != null) {
					audioLayer.setVolume(videoVolume);
				}
			}

		}
		return audioMixer != null;
	}

	static void access$12200(VideoOneDoRunnable runnable) {
		OnLanSongSDKCompletedListener listener = runnable.completedListener;
		if (listener != null) {
			listener.onLanSongSDKCompleted(runnable.outputPath);
		}
	}

	private boolean ensureGpuRenderer() {
		// Creating the GPU renderer here also turns off pass-through, since isPassThrough() checks
		// for it.
		if (gpuRenderer == null) {
			gpuRenderer = new GpuVideoRenderer(context, mediaInfo);
		}
		return true;
	}

	private boolean isPassThrough() {
		// True only when no edit option is set and no GPU layer was requested.
		return !editMode && encoderBitRate == 0 && !cropEnabled && scaleWidth == 0 && scaleHeight == 0 && !cutEnabled
				&& gpuRenderer == null && extractFrameIndex == 0;
	}

	private Thread thread;

	private void setupGpuRenderer() throws Exception {
		if (gpuRenderer == null) {
			LSOLog.e("VideoOneDo renderer error. ==null");
			sendErrorCode(4501);
			return;
		}
		if (editMode) {
			gpuRenderer.setEditModeVideo();
		}
		if (encoderBitRate > 0) {
			gpuRenderer.setEncoderBitRate(encoderBitRate);
		}
		if (cropEnabled) {
			gpuRenderer.setCropRect(cropX, cropY, cropWidth, cropHeight);
		}
		if (scaleWidth > 0 && scaleHeight > 0) {
			gpuRenderer.setScaleSize(scaleWidth, scaleHeight);
		}
		if (cutEnabled) {
			gpuRenderer.setCutDuration(cutStart, cutStart + cutDuration);
		}
		if (extractFrameIndex > 0) {
			gpuRenderer.setExtractFrame(extractFrameIndex, extractFrameFactor);
		}
		// Each option is forwarded only when set, and all of them plus the callback are set before
		// prepare() and start().
		gpuRenderer.callback = new GpuFrameCallback(this);
		gpuRenderer.prepare();
		gpuRenderer.start();
	}

	private void sendFinishMessage() {
		if (eventHandler != null) {
			// 304: completed message
			Message m = eventHandler.obtainMessage(304);
			eventHandler.sendMessage(m);
		}
	}

	private String convertedPath;
	private long totalDuration;
	long progressPosition;
	private boolean canceled = false;

	@Override
	public void run() {
		try {
			String movieFile = sourcePath;
			if (mediaInfo.hasAudio()) {
				audioPath = sourcePath;
			}
			boolean hasAudioProcess = true;
			// Audio takes one of three routes: a mixer built by addAudioLayer is started now; a
			// source with audio that is kept or cut is extracted on a separate thread into
			// audioPath; a muted or silent source skips audio entirely.
			if (audioMixer != null) {
				if (audioLayer != null) {
					audioLayer.setVolume(this.videoVolume);
				}
				audioMixer.start();

			} else if (mediaInfo.hasAudio() && (videoVolume != 0 || cutEnabled)) {
				thread = new Thread(new AudioExtractTask(this));
				thread.start();
			} else if (videoVolume <= 0) {
				hasAudioProcess = false;
			}
			boolean failed = false;
			// In pass-through with a mixer, control falls through so the untouched source is
			// merged with the mixed audio; without a mixer only a volume change is left, and it is
			// applied directly to the file.
			if (isPassThrough()) {
				if (audioMixer != null)
				{
					audioMixer.setOnCompletedCallback(new AudioCompleteCallback(this));
				}
				else if (videoVolume != 1.0f) {
					AudioUtils audioUtils = new AudioUtils();
					// Volume 0 strips the track and any other value rewrites it; the extract
					// thread is still joined so its temp audio file can be deleted.
					outputPath = (videoVolume == 0) ? AudioUtils.removeAudio(sourcePath): audioUtils.adjustVolume(sourcePath,videoVolume);
					if (thread != null) {
						thread.join();
						thread = null;
						if (audioPath != null && !audioPath.equals(sourcePath)) {
							FileUtils2.deleteFile(audioPath);
						}
					}
					running = false;
					sendFinishMessage();
					signal();
					return;
				}
			} else {
				// Output sizes are rounded to the nearest multiple of 16. Example: a requested
				// width of 1000 becomes (int)(62.5 + 0.5) << 4 = 1008, and a crop of 720x406 is
				// scaled to 720x400.
				if (scaleWidth > 0 && scaleHeight > 0) {
					scaleWidth = (int) ((scaleWidth / 16.0f) + 0.5f) << 4;
					scaleHeight = (int) ((scaleHeight / 16.0f) + 0.5f) << 4;

				} else if (cropWidth > 0 && cropHeight > 0 && (cropWidth % 16 != 0 || cropHeight % 16 != 0)) {
					scaleWidth = (int) ((cropWidth / 16.0f) + 0.5f) << 4;
					scaleHeight = (int) ((cropHeight / 16.0f) + 0.5f) << 4;

				} else if ((mediaInfo.getWidth() * mediaInfo.getHeight()) == 1920 * 1080) {
					// 1080p 的视频不转换尺寸.

				} else if (mediaInfo.getWidth() % 16 != 0 || mediaInfo.getHeight() % 16 != 0) {
					// Any other source size that is not a multiple of 16 is rounded the same way.
					// A 1920x1080 frame is left alone by the branch above because it compares
					// pixel counts, so 1080x1920 is also left alone.
					scaleWidth = (int) ((mediaInfo.getWidth() / 16.0f) + 0.5f) << 4;
					scaleHeight = (int) ((mediaInfo.getHeight() / 16.0f) + 0.5f) << 4;
				}

				if (gpuRenderer == null) {
					// The F4 renderer is used when the device supports it and no GPU layer was
					// requested; otherwise a GPU renderer is created and configured. A failure in
					// either path sets failed and reports 1024.
					if (DeviceCapability.supportsF4()) {
						try {
							f4Renderer = new F4VideoRenderer(context, mediaInfo);
							if (editMode) {
								f4Renderer.setEditModeVideo();
							}
							if (encoderBitRate > 0) {
								f4Renderer.setEncoderBitRate(encoderBitRate);
							}
							if (cropEnabled) {
								f4Renderer.setCropRect(cropX, cropY, cropWidth,
										cropHeight);
							}
							if (scaleWidth > 0 && scaleHeight > 0) {
								f4Renderer.setScaleSize(scaleWidth, scaleHeight);
							}
							if (cutEnabled) {
								f4Renderer.setCutDuration(cutStart, cutStart + cutDuration);
							}
							if (extractFrameIndex > 0) {
								f4Renderer.setExtractFrame(extractFrameIndex,	extractFrameFactor);
							}
							f4Renderer.callback = new F4FrameCallback(this);
							f4Renderer.prepare();
							f4Renderer.start();
						} catch (Exception e) {
							failed = true;
							LSOLog.e(" VideoOneDoRunnable only F4 error", e);
						}
					} else {
						ensureGpuRenderer();// 准备gpuRender
						try {
							setupGpuRenderer();
						} catch (Exception e) {
							failed = true;
							LSOLog.e(" VideoOneDoRunnable onGPU error", e);
						}
					}

					if (failed) {
						sendErrorCode(1024);
					}

				} else {
					setupGpuRenderer();
				}
				if (!failed) {
					// waitForOutput blocks until the renderer finishes and yields the rendered
					// file, which joins the temp list.
					movieFile = (gpuRenderer != null) ? gpuRenderer.waitForOutput()
							: (f4Renderer != null) ? f4Renderer.waitForOutput() : sourcePath;
					tempFiles.add(movieFile);
				}
			}
			// The mixer's output, or the extract thread's file after join, becomes the audio to
			// merge.
			if (audioMixer != null) {
				audioPath = audioMixer.getOutputPath();
				tempFiles.add(audioPath);
			} else if (thread != null) {
				thread.join();
				thread = null;
				tempFiles.add(audioPath);
			}
			if (!canceled && !failed) {
				// Merging writes to a new temp path. Without audio, the rendered file itself is
				// the output and is taken off the temp list so the cleanup loop keeps it.
				if (hasAudioProcess && audioPath != null && movieFile != null) {
					String varFileName = FileUtils2.createTempFilePath();
					outputPath = varFileName;
					AudioUtils.mergeAudioVideo(movieFile,audioPath,varFileName);
				} else {
					outputPath = movieFile;
					if (tempFiles.contains(movieFile)) {
						tempFiles.remove(movieFile);
					}
				}
			}

			// Cleanup runs even after a cancel or failure, and the finish message goes out only on
			// success; signal() then releases any waiting cancel() or release().
			for (String file : tempFiles) {
				if (!file.equals(sourcePath)) {// 不删除原始视频
					FileUtils2.deleteFile(file);
				}
			}
			tempFiles.clear();
			running = false;

			if (!canceled && !failed) {
				sendFinishMessage();
			}
			signal();
		} catch (Exception e) {
			running = false;
			LSOLog.e("VideoOneDo2 catch error.", e);

			if (audioMixer != null) {
				audioMixer.release();
				audioMixer = null;
			}
			failed.set(true);
			sendErrorCode(-101);
			signal();
		}
	}

	/**
	 * 取消当前的异步操作.
	 */
	public void cancel() {
		// Stops whichever renderer is active while running, then blocks until run() signals; after
		// a failure it does nothing.
		if (failed.get())
			return;
		canceled = true;
		if (f4Renderer != null && running) {
			f4Renderer.cancel();
			f4Renderer.release();
			f4Renderer = null;
		} else if (gpuRenderer != null && running) {
			gpuRenderer.cancel();
			gpuRenderer.release();
			gpuRenderer = null;
		}
		if (running) {
			waitForSignal();
		}
		LSOLog.d("VideoOneDoRunnable canceled...");
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Deletes the converted copy made by the constructor, if there is one.
		FileUtils2.deleteFile(convertedPath);
	}

	public Bitmap getExtractFrame() {
		if (f4Renderer != null)
			return f4Renderer.getExtractFrame();
		else if (gpuRenderer != null)
			return gpuRenderer.getExtractFrame();
		else
			return null;
	}

	public BoxMediaInfo getMediaInfo() {
		return mediaInfo;
	}

	public void getVideoDataLayerAsync(OnLayerAlreadyListener listener) {
		ensureGpuRenderer();
		gpuRenderer.getVideoDataLayerAsync(listener);
	}

	public boolean isRunning() {
		return running;
	}

	public void release() {
		if (failed.get())
			return;
		// While running, it flags a cancel and waits for run() to end before releasing the
		// renderer and the converted copy.
		if (running) {
			canceled = true;
			running = false;
			waitForSignal();
		}
		if (f4Renderer != null) {
			f4Renderer.release();
			f4Renderer = null;
		} else if (gpuRenderer != null) {
			gpuRenderer.release();
			gpuRenderer = null;

		}
		FileUtils2.deleteFile(convertedPath);
	}

	public void setCompressPercent(float percent) {
		// Example: a 4,000,000 bit/s source with percent 0.5 is re-encoded at 2,000,000.
		encoderBitRate = (int) (mediaInfo.vBitRate * percent);
	}

	public void setCropRect(int cropX, int cropY, int cropW, int cropH) {
		this.cropX = cropX;
		this.cropY = cropY;
		// Width and height are rounded down to even numbers: 721 becomes 360 << 1 = 720.
		cropWidth = cropW / 2 << 1;
		cropHeight = cropH / 2 << 1;
		cropEnabled = true;
	}

	public void setCutDuration(long startTimeUs, long endTimeUs) {
		// The start is kept only inside [0, totalDuration). With a total of 10,000,000 µs, start
		// 2,000,000 and end -1 give a length of 8,000,000, while an end past the total gives the
		// total minus cutStart.
		if (startTimeUs >= 0 && startTimeUs < totalDuration) {
			cutStart = startTimeUs;
		}
		if (endTimeUs == -1) {
			cutDuration = totalDuration - startTimeUs;
		} else if (endTimeUs > totalDuration) {
			cutDuration = totalDuration - cutStart;
		} else {
			cutDuration = endTimeUs - startTimeUs;
		}
		cutEnabled = true;
	}

	public void setEditModeVideo() {
		editMode = true;
	}

	public void setEncoderBitRate(int bitsPerSecond) {
		encoderBitRate = bitsPerSecond;
	}

	public void setExtractFrame(int extractFrameIndex, float extractFrameFactor) {
		this.extractFrameIndex = extractFrameIndex;
		this.extractFrameFactor = extractFrameFactor;
	}

	public void setOnLanSongSDKThreadProgressListener(OnLanSongSDKThreadProgressListener listener) {
		this.threadProgressListener = listener;
	}

	public void setOnVideoOneDoCompletedListener(OnLanSongSDKCompletedListener listener) {
		this.completedListener = listener;
	}

	public void setOnVideoOneDoErrorListener(OnLanSongSDKErrorListener listener) {
		this.errorListener = listener;
	}

	public void setOnVideoOneDoProgressListener(OnLanSongSDKProgressListener listener) {
		this.progressListener = listener;
	}

	public void setScaleSize(int scaleWidth, int scaleHeight) {
		this.scaleWidth = scaleWidth;
		this.scaleHeight = scaleHeight;
	}

	public void setVideoMute() {

		videoVolume = 0.0f;
	}

	public void setVideoVolume(float volume) {

		videoVolume = volume;
	}

	public AudioLayer addAudioLayer(String musicFile, boolean nLoop) {
		// Call setCutDuration before the first addAudioLayer, because the mixer length and the
		// source layer's range are taken from the cut values at that moment; the volume, by
		// contrast, is reapplied in run().
		if (prepareAudio()) {
			AudioLayer layer = audioMixer.addAudioLayer(musicFile);
			if (layer != null)
			{
				layer.setLooping(nLoop);
			}
			return layer;
		}
		return null;
	}

	public AudioLayer addAudioLayer(String musicFile, boolean nLoop, float volume) {
		if (prepareAudio()) {
			AudioLayer layer = audioMixer.addAudioLayer(musicFile);
			if (layer != null) {
				layer.setLooping(nLoop);
				layer.setVolume(volume);
			}
			return layer;
		}
		return null;
	}

	public AudioLayer addAudioLayer(String musicFile, long timeOffsetUs) {
		if (prepareAudio()) {
			// Plays the file from its start, placed at timeOffsetUs in the output, with no end
			// limit.
			return audioMixer.addAudioLayer(musicFile, timeOffsetUs, 0, Long.MAX_VALUE);
		}
		return null;
	}

	public AudioLayer addAudioLayer(String musicFile, long srcStartUs, long srcEndUs, long dstStartUs) {
		if (prepareAudio()) {
			// The mixer takes the output start before the source range, the reverse of this
			// method's argument order.
			return audioMixer.addAudioLayer(musicFile, dstStartUs, srcStartUs, srcEndUs);
		}
		return null;
	}

	public CanvasLayer addCanvasLayer() {
		// Each visual layer or filter call creates the GPU renderer, which takes run() off the
		// pass-through path and off the F4 renderer.
		ensureGpuRenderer();
		return gpuRenderer.addCanvasLayer();
	}

	public BitmapLayer addBitmapLayer(Bitmap bmp) {
		ensureGpuRenderer();
		return gpuRenderer.addBitmapLayer(bmp);
	}

	public BitmapLayer addBitmapLayer(Bitmap bmp, long startTimeUs, long endTimeUs) {
		ensureGpuRenderer();
		return gpuRenderer.addBitmapLayer(bmp, startTimeUs, endTimeUs);
	}

	public BitmapLayer addBitmapLayer(Bitmap bmp, LSOLayerPosition layerPosition) {
		ensureGpuRenderer();
		return gpuRenderer.addBitmapLayer(bmp, layerPosition);
	}

	public BitmapLayer setBackGroundBitmapLayer(Bitmap bmp) {
		ensureGpuRenderer();
		return gpuRenderer.setBackGroundBitmapLayer(bmp);
	}

	public BitmapLayer setCoverLayer(Bitmap bmp, long startTimeUs, long endTimeUs) {
		ensureGpuRenderer();
		return gpuRenderer.setCoverLayer(bmp, startTimeUs, endTimeUs);
	}

	public BitmapLayer setLogoBitmapLayer(Bitmap bmp, LSOLayerPosition layerPosition) {
		ensureGpuRenderer();
		return gpuRenderer.setLogoBitmapLayer(bmp, layerPosition);
	}

	public GifLayer addGifLayer(int rawid) {
		ensureGpuRenderer();
		return gpuRenderer.addGifLayer(rawid);
	}

	public GifLayer addGifLayer(String assetPath, LSOLayerPosition layerPosition) {
		ensureGpuRenderer();
		return gpuRenderer.addGifLayer(assetPath, layerPosition);
	}

	public MVLayer addMVLayer(String mvFile, String maskFile) {
		ensureGpuRenderer();
		return gpuRenderer.addMVLayer(mvFile, maskFile);
	}

	public MVLayer addMVLayer(String mvFile, String maskFile, boolean isRawCallback) {
		ensureGpuRenderer();
		return gpuRenderer.addMVLayer(mvFile, maskFile, isRawCallback);
	}

	public void addFilter(BaseFilter filter) {
		ensureGpuRenderer();
		gpuRenderer.addFilter(filter);

	}

	public void addFilterList(List filters) {
		ensureGpuRenderer();
		gpuRenderer.addFilterList(filters);
	}

	public void setMaskBitmap(Bitmap mask) {
		ensureGpuRenderer();
		gpuRenderer.setMaskBitmap(mask);
	}

	protected final void dispatchThreadProgress() {
		if (threadProgressListener != null) {
			// Uses the same zero guard and percent math as the posted progress, but calls the
			// listener directly on the current thread.
			if (cutDuration == 0) {
				cutDuration = (long) (1000 * 1000);
			}
			threadProgressListener.onLanSongSDKProgress(progressPosition, (int) ((progressPosition * 100) / cutDuration));
		}
	}

	protected final void sendProgressMessage() {
		if (eventHandler != null) {
			// 302: progress message
			Message m = eventHandler.obtainMessage(302);
			eventHandler.sendMessage(m);
		} else {
			LSOLog.w(" event handler is null. send messege error.");
		}
	}

	public void start() {
		// With nothing to do, completion is reported at once on the caller's thread with the
		// source path itself, or error 4004 if only an error listener is set; otherwise a thread
		// is started unless one is already running.
		if (isPassThrough() && audioMixer == null && videoVolume == 1.0f) {
			if (completedListener != null) {
				completedListener
						.onLanSongSDKCompleted(sourcePath);
			} else if (errorListener != null) {
				errorListener
						.onLanSongSDKError(4004);
			}
		} else if (!running) {
			running = true;
			signaled = false;
			new Thread(this).start();
		}
	}
}
