/*
 * Shows a preview editor for one media item. On view creation it wires the player view and play
 * button, then builds a one-scene virtual video from the media object in the activity intent. It
 * sizes the preview to the output aspect ratio and shows a loading dialog, which the player's
 * prepared callback dismisses. For non-image media it also builds a scrollable thumbnail timeline
 * whose width grows with duration; timeline scroll and touch callbacks seek the player, and player
 * progress callbacks scroll the timeline back, so the two stay in step. Times are held in
 * milliseconds and turned into seconds only for player calls; initView, initVideoFromIntent and
 * initTimeline must run in that order, since each uses fields the one before sets.
 */
package com.bravotra.watermark.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravotra.watermark.R;
import com.bravotra.watermark.cache.ThumbCache;
import com.bravotra.watermark.dialog.DialogHelper;
import com.bravotra.watermark.listener.GestureListener;
import com.bravotra.watermark.listener.PlayerProgressProvider;
import com.bravotra.watermark.listener.ScrollListener;
import com.bravotra.watermark.ui.edit.EditZoomRelativeLayout;
import com.bravotra.watermark.ui.edit.ThumbNailLineGrop;
import com.bravotra.watermark.ui.widget.TimeHorizontalScrollView;
import com.bravotra.watermark.util.DimensionConfig;
import com.bravotra.watermark.util.FileHelper;
import com.bravotra.watermark.util.MediaUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.BaseVirtual;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.List;

public class VideoEditFragment extends BaseFragment implements PlayerProgressProvider {
    /**
     * Built in the constructor and registered on the player in initView. The three listeners are
     * final fields so onDestroy can detach the same instances.
     */
    private final PlayerControl.PlayerListener playerListener;
    private final ScrollListener scrollListener;
    private final GestureListener touchListener;
    private PreviewFrameLayout playerContainer;
    private VirtualVideoView videoView;
    private VirtualVideo virtualVideo;
    private BaseVirtual.Size videoSize;
    /**
     * Output width divided by height, computed by updateAspectRatio and applied to both the
     * container and the player preview.
     */
    private float aspectRatio;
    /**
     * Length in milliseconds. It first comes from the scene, so the timeline can be sized before
     * the player is ready, and is replaced by the player's own duration in onPlayerPrepared.
     */
    private int videoDuration;
    /**
     * Last seek target in milliseconds, set by seeks and rewinds. It can differ from the player's
     * live position returned by getCurrentTime.
     */
    private int currentTime;
    private ImageView playButton;
    /**
     * Lower bound on the duration used for the timeline width; 0 turns the bound off.
     */
    private int minThumbWidth;
    private LinearLayout timelineLayout;
    private TimeHorizontalScrollView timelineScrollView;
    private ThumbNailLineGrop thumbnailLineGroup;
    private List<Scene> sceneList;
    /**
     * onPlayerPrepared does its work only while this is true; the constructor sets it true.
     */
    private boolean prepared;
    private FrameLayout wordsLayout;

    public static VideoEditFragment newInstance() {
        VideoEditFragment fragment = new VideoEditFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public VideoEditFragment() {
        super(R.layout.fragment_video_edit);
        sceneList = new ArrayList<>();
        minThumbWidth = 0;
        prepared = true;
        currentTime = 0;
        aspectRatio = 0;
        playerListener = new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                if (!prepared) {
                    return;
                }
                videoDuration = MediaUtils.toMillis(videoView.getDuration());
                DialogHelper.dismissDialog();
                updateProgress(getCurrentTime());
            }

            @Override
            public void onPlayerCompletion() {
                currentTime = 0;
                videoView.seekTo(currentTime);
                playButton.setImageResource(R.drawable.icon_play);
            }

            @Override
            public void onGetCurrentPosition(float position) {
                // The player reports seconds; converting to milliseconds lets updateProgress clamp
                // and scroll the timeline.
                int time = MediaUtils.toMillis(position);
                updateProgress(time);
            }
        };
        scrollListener = new ScrollListener() {
            @Override
            public void onScrollBegin(View view, int scrollX, int scrollY, boolean touch) {
                // A scroll not driven by touch seeks the player to the timeline position. A touch
                // scroll only refreshes thumbnails, and only while paused, because during playback
                // the player drives the timeline.
                if (!(touch)) {
                    int seek = timelineScrollView.getProgress();
                    seekToPosition(seek, false);
                } else {
                    if (!isVideoPlaying()) {
                        int seek = timelineScrollView.getProgress();
                        refreshThumbnails(seek);
                    }
                }
            }

            @Override
            public void onScrollEnd(View view, int scrollX, int scrollY, boolean touch) {
                // Scroll-end callbacks can arrive after the fragment is gone; returning early
                // keeps them from seeking a released player.
                if (isDetached() || requireActivity().isDestroyed()) {
                    return;
                }

                if (!(touch)) {
                    // Seeks directly, so unlike seekToPosition there is no clamping and no skip
                    // when the time is unchanged.
                    videoView.seekTo(MediaUtils.toSeconds(timelineScrollView.getProgress()));
                    currentTime = timelineScrollView.getProgress();
                    int seek = timelineScrollView.getProgress();
                    refreshThumbnails(seek);
                    refreshThumbnailLine();
                } else {
                    if (!isVideoPlaying()) {
                        int time = getCurrentTime();
                        refreshThumbnails(time);
                    }
                }
            }

            @Override
            public void onScrollProgress(View view, int scrollX, int left, boolean touch) {
                // While the scroll runs without touch, each step moves currentTime and the player
                // to the scroll position.
                if (requireActivity().isDestroyed()) {
                    return;
                }
                if (!(touch)) {
                    currentTime = timelineScrollView.getProgress();
                    videoView.seekTo(MediaUtils.toSeconds(currentTime));
                    refreshThumbnails(currentTime);
                } else {
                    if (!isVideoPlaying()) {
                        refreshThumbnails(currentTime);
                    }
                }
            }
        };
        touchListener = new GestureListener() {
            @Override
            public void onActionDown() {
                // Pausing on touch-down keeps playback progress from scrolling the timeline under
                // the user's finger.
                pause();
            }

            @Override
            public void onActionMove() {
                int seekToPix = timelineScrollView.getProgress();
                seekToPosition(seekToPix, false);
                refreshThumbnails(seekToPix);
            }

            @Override
            public void onActionUp() {
                // A plain tap clears the thumbnail selection with -1. A drag ends the touch
                // sequence and makes a final seek to where the line stopped.
                if (timelineScrollView.clicked) {
                    thumbnailLineGroup.setIndex(-1);
                } else {
                    timelineScrollView.endTouchSequence();
                    int seekToPix = timelineScrollView.getProgress();
                    seekToPosition(seekToPix, false);
                    refreshThumbnails(seekToPix);
                    refreshThumbnailLine();
                }
            }
        };

    }

    /**
     * Clamps to 0..videoDuration before scrolling; with duration 10000, an input of 12000 becomes
     * 10000 and -5 becomes 0. The null check covers image media, which has no timeline.
     */
    private void updateProgress(int time) {
        int mills = Math.max(0, Math.min(time, videoDuration));
        refreshThumbnails(mills);
        if (timelineScrollView != null) {
            timelineScrollView.scrollToPosition(timelineScrollView.timeToPixel(mills), true);
        }
    }

    private void updateSceneList() {
        thumbnailLineGroup.setSceneList(sceneList);
    }

    /**
     * thumbnailLineGroup stays null for image media, since initTimeline returns before finding it.
     */
    private void refreshThumbnails(int timer) {
        if (thumbnailLineGroup != null) {
            thumbnailLineGroup.updateItemTimes();
        }
    }

    private void refreshThumbnailLine() {
        thumbnailLineGroup.refreshItemTimes();
    }

    private void initView(View view) {
        virtualVideo = new VirtualVideo();
        playerContainer = view.findViewById(R.id.rlPlayerContainer);
        videoView = view.findViewById(R.id.virtual_video_view);
        videoView.setOnPlaybackListener(playerListener);
        playButton = view.findViewById(R.id.btn_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    pause();
                } else {
                    play();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        wordsLayout = view.findViewById(R.id.linear_words);
    }

    /**
     * Seeds the size with the preview's maximum as width and 0 as height, then lets the library
     * fill in the scenes' output size. For example, 1920 by 1080 gives about 1.78.
     */
    private void updateAspectRatio() {
        videoSize.set(videoView.getPreviewMaxWH(), 0);
        VirtualVideo.getMediaObjectOutSize(sceneList, 0.0f, videoSize);
        aspectRatio = (1.0f * videoSize.width / (videoSize.height + 0.0f));
    }

    private void setThumbWidth(int duration) {
        // With a duration of 10000 ms, a scale of 1000 ms and a thumbWidth of 100, the line is
        // ceil(10000 / 1000 * 100) = 1000 px. On a 1080 px screen the container and thumbnail
        // group both become 2080 px wide, so their widths match.
        if (duration < minThumbWidth && minThumbWidth > 0) {
            duration = minThumbWidth;
        }
        int displayWidth = CoreUtils.getMetrics().widthPixels;
        int width = (int) Math.ceil(duration * 1.0f / MediaUtils.toMillis(DimensionConfig.scale) * DimensionConfig.thumbWidth);
        int fitWidth = displayWidth + width;
        timelineScrollView.setDuration(duration);
        timelineScrollView.setLineWidth(width);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) timelineLayout.getLayoutParams();
        params.width = fitWidth;
        timelineLayout.setLayoutParams(params);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) thumbnailLineGroup
                .getLayoutParams();
        params1.width = fitWidth;
        thumbnailLineGroup.setLayoutParams(params1);
    }

    private void showLoading() {
        DialogHelper.showDialog(requireContext(), getString(R.string.loading), false, null);
    }

    private void initTimeline(View view) {
        // Image media hides the timeline and leaves its fields null, so the scroll and touch
        // listeners are never registered.
        if (MediaType.MEDIA_IMAGE_TYPE == getMediaType()) {
            View layoutTimeline = view.findViewById(R.id.layout_edit);
            layoutTimeline.setVisibility(View.GONE);
            return;
        }

        // The thumbnail cache is set up before the thumbnail group, which uses it, is wired.
        ThumbCache.getInstance().init(FileHelper.getThumbnailPath());
        timelineLayout = view.findViewById(R.id.rl_timeline);
        timelineScrollView = view.findViewById(R.id.hsv_timeline);
        thumbnailLineGroup = view.findViewById(R.id.thumbnail);
        thumbnailLineGroup.setCallBack(this);
        // Supplies the scene list and the scroll view to the group; the remaining callbacks do
        // nothing and the menu is never shown.
        thumbnailLineGroup.setListener(new ThumbNailLineGrop.SceneListener() {
            @Override
            public void onLong() {

            }

            @Override
            public boolean isShowMenu() {
                return false;
            }

            @Override
            public void onSeek(int time) {

            }

            @Override
            public void onLeft(int left) {

            }

            @Override
            public List<Scene> getSceneList() {
                return sceneList;
            }

            @Override
            public TimeHorizontalScrollView getScroll() {
                return timelineScrollView;
            }

            @Override
            public void onScene(int pos) {

            }

            @Override
            public void onUp(boolean scene, int index) {

            }

            @Override
            public void onTransition(int index) {

            }

        });
        thumbnailLineGroup.setVideoHandleListener(() -> sceneList);
        // Uses the scene duration set in initVideoFromIntent, which is why that method must run
        // first.
        setThumbWidth(videoDuration);
        updateSceneList();

        timelineScrollView.addScrollListener(scrollListener);
        timelineScrollView.setViewTouchListener(touchListener);
        EditZoomRelativeLayout edThumbnail = view.findViewById(R.id.ed_thumbnail);
        edThumbnail.setListener(new EditZoomRelativeLayout.ZoomListener() {
            @Override
            public void onZoom(double zoom) {

            }

            @Override
            public void onDown() {

            }

            @Override
            public void onUp() {

            }
        });
    }

    private void initVideoFromIntent() {
        // Reads the media object from the activity intent. sceneList gets exactly one scene, which
        // getMediaType relies on.
        MediaObject mediaObject = requireActivity().getIntent().getParcelableExtra("select_media_object");
        Scene scene = new Scene();
        scene.addMedia(mediaObject);
        sceneList.add(scene);
        virtualVideo.addScene(scene);
        // Scene length converted to milliseconds; the timeline is sized from this before the
        // player has prepared.
        videoDuration = MediaUtils.toMillis(scene.getDuration());
        try {
            virtualVideo.build(videoView);
        } catch (InvalidStateException e) {
            // A build failure is printed, and the rest of setup, including the loading dialog, is
            // skipped.
            e.printStackTrace();
            return;
        }
        // The size object is created only after a successful build; updateAspectRatio writes into
        // it.
        videoSize = new BaseVirtual.Size(0, 0);
        updateAspectRatio();
        playerContainer.setAspectRatio(aspectRatio);
        videoView.setPreviewAspectRatio(aspectRatio);
        showLoading();
    }

    @Override
    public int getPlayerProgress() {
        return getCurrentTime();
    }

    /**
     * Clamps the target to 0..duration, but only from below while the player reports no duration.
     * With duration 12000, a request of 15000 becomes 12000. The seek is skipped when the target
     * equals the player's live position, unless updateSeekBar forces it.
     */
    public void seekToPosition(int seekTimeMill, boolean updateSeekBar) {
        int start = Math.max(seekTimeMill, 0);
        int duration = MediaUtils.toMillis(videoView.getDuration());
        if (duration > 0) {
            start = Math.min(duration, start);
        }
        if (start != getCurrentTime() || updateSeekBar) {
            videoView.seekTo(MediaUtils.toSeconds(start));
            currentTime = start;
        }
    }

    /**
     * Restarts from currentTime when the player sits at or near the end. It does nothing once
     * onDestroy has cleared the player.
     */
    public void play() {
        if (videoView == null) {
            return;
        }
        Log.e("mCurrentTime", "" + currentTime);
        Log.e("mDuration", "" + videoDuration);
        float position = videoView.getCurrentPosition();
        // within 30 ms of the end counts as finished: restart from the beginning
        if(videoDuration>0){
            if(currentTime>=(videoDuration-30)){
                currentTime=0;
            }
        }
        // position is in seconds, so the millisecond threshold is divided by 1000. With a duration
        // of 10000 the threshold is 9.97 s; at or past it the player seeks to currentTime, which
        // the step above may have reset to 0.
        if(position>=(videoDuration-30)/1000.0f){
            videoView.seekTo(MediaUtils.toSeconds(currentTime));
        }

        if (!videoView.isPlaying()) {
            videoView.start();
        }

        playButton.setImageResource(R.drawable.icon_pause);
    }

    /**
     * Listeners are detached before the player is cleaned up, so no scroll or touch callback
     * reaches a released player. Nulling the player turns play, pause and the getters into no-ops.
     */
    @Override
    public void onDestroy() {
        if (timelineScrollView != null) {
            timelineScrollView.removeScrollListener(scrollListener);
            timelineScrollView.setViewTouchListener(null);
        }
        if (videoView != null) {
            videoView.cleanUp();
            videoView = null;
        }
        if (virtualVideo != null) {
            virtualVideo.release();
            virtualVideo = null;
        }
        ThumbCache.getInstance().recycle();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback whenever the fragment leaves the foreground.
        pause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initVideoFromIntent();
        initTimeline(view);
    }

    public void pause() {
        if (videoView == null) {
            return;
        }
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        playButton.setImageResource(R.drawable.icon_play);
    }

    /**
     * Live player position in milliseconds, or 0 once the player is released.
     */
    public int getCurrentTime() {
        if (videoView != null)
            return MediaUtils.toMillis(videoView.getCurrentPosition());
        return 0;
    }

    public FrameLayout getWordsLayout() {
        return wordsLayout;
    }

    public int getDuration() {
        if (videoView != null)
            return MediaUtils.toMillis(videoView.getDuration());
        return 0;
    }

    public MediaType getMediaType() {
        // Reads the first media of the first scene, so it throws IndexOutOfBoundsException if
        // called before initVideoFromIntent fills the list.
        return sceneList.get(0).getAllMedia().get(0).getMediaType();
    }

    public List<Scene> getSceneList() {
        // Returns the live list itself, so the caller shares it with the timeline.
        return sceneList;
    }

    public boolean isVideoPlaying() {
        // False after the player is released as well as when it is paused.
        return videoView != null && videoView.isPlaying();
    }
}
