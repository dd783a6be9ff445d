/* Stand-in for the outside LanSong SDK class ThumbnailTask: only the members LSOVideoAsset calls; on its own thread takes one small picture a second with Debian's ffmpeg, then calls the finish callback. */
package com.lansosdk.box;

import android.graphics.Bitmap;

import com.lansosdk.videoeditor.Ffmpeg;

import java.nio.ByteBuffer;

public class ThumbnailTask {
    private final MediaProbe info;
    private ThumbnailCallbackRunnable callback;
    private Runnable finish;

    public ThumbnailTask(MediaProbe info) {
        this.info = info;
    }

    public void setThumbnailCallback(ThumbnailCallbackRunnable callback) {
        this.callback = callback;
    }

    public void setFinishCallback(Runnable finish) {
        this.finish = finish;
    }

    public void start() {
        new Thread(() -> {
            try {
                int w = Math.min(160, info.vWidth) / 2 * 2, h = Math.max(2, w * info.vHeight / Math.max(1, info.vWidth) / 2 * 2);
                Process p = Ffmpeg.rawFrames(info.filePath, "argb", "-vf", "fps=1,scale=" + w + ":" + h);
                byte[] b = new byte[w * h * 4];
                while (Ffmpeg.readFully(p.getInputStream(), b)) {
                    int[] px = new int[w * h];
                    ByteBuffer.wrap(b).asIntBuffer().get(px);
                    callback.onThumbnail(Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888));
                }
            } catch (java.io.IOException ignored) {
            } finally {
                finish.run();
            }
        }, "ThumbnailTask").start();
    }
}
