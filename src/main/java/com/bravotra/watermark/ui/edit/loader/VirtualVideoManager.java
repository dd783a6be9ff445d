/*
 * Owns the VirtualVideo used to grab frames and the PriorityExecutor that runs frame requests.
 * loadScenes and replaceVideo swap the video on a background thread and clear pending requests.
 * isLoading stays true meanwhile, so getSnapshot returns false instead of reading a half-built
 * video. getSnapshot and the release-and-recreate step share the lock on this object.
 */
package com.bravotra.watermark.ui.edit.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.bravotra.watermark.listener.PreparedListener;
import com.bravotra.watermark.util.MediaUtils;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.util.List;

public class VirtualVideoManager {
    private PriorityExecutor executor;
    private volatile VirtualVideo video;
    /**
     * Starts true, so no snapshot is served before the first load or replace finishes.
     */
    private volatile boolean isLoading = true;

    public VirtualVideoManager() {
        executor = new PriorityExecutor();
    }

    /**
     * 停止未完成的任务并替换视频
     *
     * @param video 新的视频对象
     */
    private void resetVideo(VirtualVideo video) {
        // Cancels queued and running frame tasks tied to the old video; postTask later rebuilds
        // the executor.
        executor.shutdownExecutor();
        this.video = video;
        isLoading = false;
    }

    /**
     * 加载Scenes集
     *
     * @param context  上下文
     * @param scenes   Scenes集
     * @param listener 监听器
     */
    public void loadScenes(Context context, List<Scene> scenes, final PreparedListener listener) {
        // Set before posting, so getSnapshot refuses frames from the moment of the call, not only
        // once the background work starts.
        isLoading = true;
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {

            @Override
            public void onBackground() {
                executor.shutdownExecutor();
                if (scenes != null) {
                    // Release and recreation run under the same lock as getSnapshot, so a snapshot
                    // call cannot use a video while it is being released.
                    synchronized (VirtualVideoManager.this) {
                        if (video != null) {
                            video.release();
                        }
                        video = new VirtualVideo();
                    }
                    for (int i = 0; i < scenes.size(); i++) {
                        // Each input scene becomes a new scene that holds only a fresh MediaObject
                        // for the path of its first media. Scenes with no media are skipped, and
                        // scenes whose media throws InvalidArgumentException are logged and
                        // skipped.
                        Scene onlyOneMediaScene = VirtualVideo.createScene();
                        MediaObject mMediaObject = null;
                        try {
                            List<MediaObject> all = scenes.get(i).getAllMedia();
                            if (all != null && all.size() > 0) {
                                MediaObject mediaObject = all.get(0);
                                mMediaObject = new MediaObject(context, mediaObject.getMediaPath());
                                onlyOneMediaScene.addMedia(mMediaObject);
                                if (video != null) {
                                    video.addScene(onlyOneMediaScene);
                                }
                            }
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Also reached when scenes is null; the previous video then stays in place.
                isLoading = false;
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // The listener is called only when a video exists, so a null scenes list on a
                // manager that never had a video gives no callback.
                if (listener != null && video != null) {
                    listener.prepared();
                }
            }
        });
    }

    /**
     * 提交任务
     *
     * @param runnableTask 需要执行的任务
     */
    public void postTask(Runnable runnableTask) {
        executor.execute(runnableTask);
    }

    /**
     * 获取视频帧
     *
     * @param context       上下文
     * @param timeInMS      时间
     * @param inOutBmp      准备的bitmap
     * @param isAsyncAction 是否异步操作
     * @return true 成功；false 失败
     */
    public synchronized boolean getSnapshot(Context context, int timeInMS, Bitmap inOutBmp, boolean isAsyncAction) {
        if (null == video || isLoading) {
            return false;
        }
        // timeInMS is converted through MediaUtils.toSeconds before it is passed to the video.
        return video.getSnapshot(context, MediaUtils.toSeconds(timeInMS), inOutBmp, isAsyncAction);
    }

    /**
     * 替换源视频
     *
     * @param video 新的视频对象
     */
    public void replaceVideo(final VirtualVideo video) {
        isLoading = true;
        ThreadPoolUtils.executeEx(() -> resetVideo(video));
    }


}
