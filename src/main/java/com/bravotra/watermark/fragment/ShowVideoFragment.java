/*
 * Previews one media item. A non-mp3 path becomes the single scene of a VirtualVideo, and an mp3
 * path becomes its background music. The result is built into a VirtualVideoView with a play/pause
 * button, a seek bar and time labels. onCreate classifies the path. onViewCreated binds the views,
 * creates the VirtualVideo and installs the player listener, then calls reload either directly or
 * once storage permission is granted. Player callbacks drive the UI on the millisecond scale, and
 * the player itself is addressed in seconds through MediaUtils. onStop pauses playback, and
 * onDestroy stops the view and releases the player.
 */
package com.bravotra.watermark.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravotra.watermark.R;
import com.bravotra.watermark.util.BitmapLoader;
import com.bravotra.watermark.util.MediaUtils;
import com.bravotra.watermark.util.TimeFormatter;
import com.bravotra.watermark.util.UriPathResolver;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.List;

public class ShowVideoFragment extends Fragment {

    private ImageView playStateView;
    private VirtualVideoView videoView;
    private TextView currentTimeView;
    private TextView durationView;
    /**
     * Set to -1 in onViewCreated to mean that no position has been saved. onStop stores the
     * player's current position here, and onVideoPrepared resets the time label only while the
     * value is still -1.
     */
    private float savedPosition;
    private ImageView audioIconView;
    private SeekBar seekBar;
    /**
     * Scene sources for reload. onCreate adds at most one path, so the list holds zero or one
     * entry.
     */
    private List<String> mediaPaths;
    private String mediaPath;
    /**
     * Set only for an mp3 source and null otherwise. It controls the audio icon and the music
     * track.
     */
    private String musicPath;
    /**
     * A new instance is created on every onViewCreated, and it is released in onDestroy.
     */
    private VirtualVideo virtualVideo;
    private MediaObject media;

    private String formatTime(int millis) {
        return TimeFormatter.format(millis, false, true);
    }

    /**
     * Must run after videoView, seekBar and the time labels are bound, because the listener
     * callbacks use all of them.
     */
    private void initPlayer() {
        videoView.setPreviewAspectRatio(0.0f);
        videoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public boolean onPlayerError(int what, int extra) {
                Toast.makeText(requireActivity(), requireActivity().getResources().getString(R.string.preview_error), Toast.LENGTH_SHORT).show();
                return false;
            }


            @Override
            public void onPlayerCompletion() {
                onPlaybackCompleted();
            }


            @Override
            public void onPlayerPrepared() {
                // The player's duration is converted with MediaUtils.toMillis to the integer scale
                // that the seek bar and formatTime use.
                onVideoPrepared(MediaUtils.toMillis(videoView.getDuration()));
            }


            @Override
            public void onGetCurrentPosition(float position) {
                int millis = MediaUtils.toMillis(position);
                // A programmatic setProgress reaches seekBarListener with fromUser false, so these
                // position updates do not seek the player back.
                seekBar.setProgress(millis);
                currentTimeView.setText(formatTime(millis));
            }
        });
        // Tapping the video surface toggles playback, the same as the play button.
        videoView.setOnClickListener(clickListener);
    }

    public ShowVideoFragment() {
        super(R.layout.fragment_show_video);
    }


    public static ShowVideoFragment newInstance(MediaObject mediaObject) {
        ShowVideoFragment fragment = new ShowVideoFragment();
        Bundle args = new Bundle();
        args.putParcelable("param1", mediaObject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            media = getArguments().getParcelable("param1");
        }

        mediaPath = media.getMediaPath();

        mediaPaths = new ArrayList<>();
        // An mp3 source is played as background music instead of a scene
        boolean isEndMp3 = mediaPath.endsWith("mp3");
        // A content or file URI string may not end in the extension, so it is resolved to a file
        // path with UriPathResolver and that path's extension is checked.
        if (!isEndMp3 && BitmapLoader.isContentOrFileUri(mediaPath)) {
            isEndMp3 = UriPathResolver.getPath(requireActivity(), Uri.parse(mediaPath)).endsWith("mp3");
        }
        if (isEndMp3) {
            musicPath = mediaPath;
        } else {
            mediaPaths.add(mediaPath);
        }
    }


    @Override
    public void onDestroy() {
        Log.e("onDestroy", "onDestroy");
        // The view is stopped and cleaned up before the VirtualVideo that was built into it is
        // released. Nulling both fields makes later null checks, such as the one in onBackPressed,
        // skip them.
        if (videoView != null) {
            videoView.stop();
            videoView.cleanUp();
            videoView = null;
        }
        if (virtualVideo != null) {
            virtualVideo.release();
            virtualVideo = null;
        }
        super.onDestroy();
    }


    @Override
    public void onStop() {
        super.onStop();
        if (videoView != null) {
            // The position is read before pausing. videoView is null only before the view exists
            // or after onDestroy.
            savedPosition = videoView.getCurrentPosition();
            pauseVideo();
        }

    }


    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        currentTimeView = view.findViewById(R.id.tvEditorCurrentPos);
        durationView = view.findViewById(R.id.tvEditorDuration);
        seekBar = view.findViewById(R.id.sbEditor);
        playStateView = view.findViewById(R.id.ivPlayerState);
        // The play-state button shares clickView with the video surface and is tracked as a click.
        playStateView.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                clickView(view);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        audioIconView = view.findViewById(R.id.ivAudio);
        // Only an mp3 source sets musicPath, in onCreate, before the view exists.
        if (musicPath != null) {
            audioIconView.setVisibility(View.VISIBLE);
        }
        videoView = view.findViewById(R.id.vvPriview);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // This is a placeholder maximum until onVideoPrepared replaces it with the duration.
        seekBar.setMax(100);
        savedPosition = -1.0f;
        // The view can be recreated without onDestroy running, for example when returning from the
        // back stack, so any earlier VirtualVideo is released before it is replaced.
        if (virtualVideo != null) {
            virtualVideo.release();
        }
        virtualVideo = new VirtualVideo();

        // The listener is installed before any reload, so the callbacks from the build are
        // received.
        initPlayer();
        // Storage permission is checked at runtime from API 23 up to, but not including, Android 13. If it is missing, reload is not
        // called here. The request goes through this fragment, so its result arrives at this
        // fragment's onRequestPermissionsResult, which reloads once the permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needRequestPermission = new ArrayList<>();
            String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    && requireActivity().checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermission.add(READ_EXTERNAL_STORAGE);
            }

            if (!needRequestPermission.isEmpty()) {
                String[] permissions = new String[needRequestPermission.size()];

                // Request code 1 must match the check in onRequestPermissionsResult.
                requestPermissions(needRequestPermission.toArray(permissions), 1);
            } else {
                reload();
            }

        } else {

            reload();
        }

        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is ever requested, so index 0 is READ_EXTERNAL_STORAGE. If it is
        // denied, nothing is loaded.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            reload();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Public so the host can forward back presses. It pauses only when playback is running.
     */
    public void onBackPressed() {
        if (videoView != null && videoView.isPlaying()) {
            pauseVideo();
        }
    }

    /**
     * Always shows the play icon, even when nothing was playing. reload relies on this to reset
     * the button before building.
     */
    private void pauseVideo() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        playStateView.setImageResource(R.drawable.vepub_btn_play);
        playStateView.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the pause icon, fades it out and hides it. pauseVideo, onPlaybackCompleted or
     * onVideoPrepared show it again.
     */
    private void playVideo() {
        videoView.start();
        playStateView.setImageResource(R.drawable.vepub_btn_pause);
        playStateView.setAnimation(AnimationUtils.loadAnimation(requireActivity(), android.R.anim.fade_out));
        playStateView.setVisibility(View.INVISIBLE);
    }

    private void seekTo(int millis) {
        // The seek bar and callers use milliseconds, and MediaUtils.toSeconds converts them to the
        // seconds the player's seekTo receives.
        videoView.seekTo(MediaUtils.toSeconds(millis));
    }

    /**
     * Rewinds to the start and shows the play button without restarting playback.
     */
    private void onPlaybackCompleted() {
        seekTo(0);
        seekBar.setProgress(0);
        playStateView.setImageResource(R.drawable.vepub_btn_play);
        playStateView.setVisibility(View.VISIBLE);
        currentTimeView.setText(TimeFormatter.format(0L, false, true));
    }

    private void onVideoPrepared(int duration) {
        if (playStateView.getVisibility() != View.VISIBLE) {
            playStateView.setVisibility(View.VISIBLE);
        }
        seekTo(0);
        durationView.setText(formatTime(duration));
        // The seek bar's maximum becomes the duration, so progress maps one-to-one to
        // milliseconds. For example, with a duration of 12500, a progress of 6250 seeks to 6.25
        // seconds, the midpoint.
        seekBar.setMax(duration);
        if (savedPosition == -1.0f) {
            currentTimeView.setText(formatTime(0));
        }
        // Playback starts automatically once the video is prepared.
        playVideo();
    }

    /**
     * Pauses, resets the VirtualVideo, adds each path as its own scene, adds music when the file
     * exists, then builds into videoView. Failures are printed and skipped, so a rejected path is
     * simply left out of the build.
     */
    private void reload() {
        pauseVideo();
        virtualVideo.reset();

        for (int i = 0; i < mediaPaths.size(); i++) {
            Scene createScene = VirtualVideo.createScene();
            try {
                createScene.addMedia(mediaPaths.get(i));
                virtualVideo.addScene(createScene);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }

        }

        if (FileUtils.isExist(musicPath)) {
            try {
                virtualVideo.addMusic(VirtualVideo.createMusic(musicPath));
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }

        try {
            virtualVideo.build(videoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Remembers whether playback was running when the drag started, so it can be resumed on
        // release.
        private boolean wasPlaying;


        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks once more to the final progress on release, then resumes only if playback was
            // running when the drag began.
            seekToProgress(seekBar.getProgress());
            if (wasPlaying) {
                playVideo();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }


        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Playback is paused for the duration of the drag.
            if (videoView.isPlaying()) {
                pauseVideo();
                wasPlaying = true;
                return;
            }
            wasPlaying = false;
        }


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user changes seek the player, which keeps programmatic updates from the
            // position callback from looping back.
            if (fromUser) {
                seekToProgress(progress);
            }
        }

        private void seekToProgress(int progress) {
            // The label and the player are updated together, so the shown time follows the thumb
            // while dragging.
            currentTimeView.setText(TimeFormatter.format(progress, false, true));
            videoView.seekTo(MediaUtils.toSeconds(progress));
        }
    };

    /**
     * Public and shared by the play button and the video surface. It toggles between pauseVideo
     * and playVideo according to the player's current state.
     */
    public void clickView(View view) {
        if (videoView.isPlaying()) {
            pauseVideo();
        } else {
            playVideo();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            clickView(view);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

}
