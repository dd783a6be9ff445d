/*
 * Drives the video matting screen under Robolectric, using media that ffmpeg makes during the
 * test, so the ffmpeg binary must be on the path. The main test enters through the SDK entry point
 * and checks the length of the timeline bar. It then sends a local song through the music picker
 * back into the screen. Finally it checks which volume rows the sound panel shows before and after
 * a background video is supplied. Two short tests check that an empty list, or a first path with
 * no file behind it, makes the screen finish during create.
 */
package com.dalrivio.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaza.AlvaZa;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.publik.MoreMusicActivity;
import com.dalrivio.publik.model.AudioMusicInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VideoMattingActivityTest {
    /**
     * setLicensedForTests is called statically, so the licence state lasts beyond one test;
     * turning it off here keeps a later test in the same process from starting licensed.
     */
    @After
    public void tearDown() { AlvaZa.setLicensedForTests(false); }

    @Test
    public void mattingScreenFromSdkEntryTakesLocalMusicAndShowsItsVolume() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.solnero.firebaselib.FirebaseAnalyticsUtils.getInstance().init(app, "1.0");
        File video = new File(app.getCacheDir(), "m.mp4"), song = new File(app.getCacheDir(), "song.mp3");
        // Makes a 2 s, 160x120, 10 fps test-pattern clip with a 440 Hz tone; -shortest stops at
        // the shorter input, and the exit-code check fails the test at once if ffmpeg reports an
        // error.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=2",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-pix_fmt", "yuv420p", "-shortest", video.getPath()).start().waitFor());
        // The song is 3 s long, which is why its picked end time is later expected near 3000.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=660:duration=3", song.getPath()).start().waitFor());
        // The SDK is initialised on the cache folder, the licence switch is turned on and default
        // export and UI configurations are installed, all before any screen opens.
        BaseSdkEntry.initialize(app, app.getCacheDir().getPath(), "YOUR_APP_KEY", null, "YOUR_APP_SECRET", null);
        AlvaZa.setLicensedForTests(true);
        BaseSdkEntry.getSdkService().initConfiguration(new ExportConfiguration.Builder().get(), new UIConfiguration.Builder().get());
        Activity host = Robolectric.setupActivity(Activity.class);
        // Request code 102 and a one-video list are passed in; the entry point must start
        // VideoMattingActivity for result from host, and that started intent is reused to build
        // the screen.
        com.dalrivio.lite.api.SdkEntry.videoMattingAlbum(host, new ArrayList<>(Collections.singletonList(video.getPath())), 102);
        Intent i = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(VideoMattingActivity.class.getName(), i.getComponent().getClassName());
        VideoMattingActivity a = Robolectric.buildActivity(VideoMattingActivity.class, i).setup().get();
        // Runs the work the screen posted during setup before any of its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The editor bar's maximum is expected to be the clip length in milliseconds: 2 s gives
        // 2000.
        assertEquals(2000, ((SeekBar) a.findViewById(R.id.sbEditor)).getMax());

        // Opening the music panel and choosing its local source must start MoreMusicActivity for
        // result.
        a.findViewById(R.id.btnMusic).performClick();
        a.findViewById(R.id.music_local).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MoreMusicActivity.class.getName(), pick.intent.getComponent().getClassName());
        // MoreMusicActivity starts its own picker on setup; answering that request with the song
        // path makes it return a music info for the song.
        MoreMusicActivity m = Robolectric.buildActivity(MoreMusicActivity.class, pick.intent).setup().get();
        shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("path", song.getPath()));
        Intent back = shadowOf(m).getResultIntent();
        AudioMusicInfo info = back.getParcelableExtra(MoreMusicActivity.MUSIC_INFO);
        // The end is in milliseconds, so the 3 s song must give 3000 within 100.
        assertEquals(3000, info.getEnd(), 100);
        // Robolectric does not route results between separately built activities, so the picker's
        // answer is handed to the matting screen by hand.
        a.onActivityResult(pick.requestCode, Activity.RESULT_OK, back);
        assertEquals("song.mp3", ((TextView) a.findViewById(R.id.tv_music_name)).getText().toString());
        assertEquals(a.getString(R.string.veliteuisdk_local_music), ((TextView) a.findViewById(R.id.music_type)).getText().toString());

        // With only the local song set, the sound panel shows the music volume rows and keeps the
        // background row hidden.
        a.findViewById(R.id.btnSound).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.audioVolumeParent).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.llAudioFactor).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.llBgFactor).getVisibility());

        a.findViewById(R.id.ivSure).performClick();
        // After ivSure, the background request is answered with the same video, and the next
        // opening of the sound panel must then show the background volume row.
        a.onActivityResult(VideoMattingActivity.REQUESTCODE_FOR_BG, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("album_result", new ArrayList<>(Collections.singletonList(video.getPath()))));
        a.findViewById(R.id.btnSound).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.llBgFactor).getVisibility());
    }

    @Test
    public void emptyListClosesScreen() {
        // An empty media list is rejected inside create, so the activity is already finishing
        // before start or resume.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoMattingActivity.class).putStringArrayListExtra("extra_media_list", new ArrayList<>());
        assertTrue(Robolectric.buildActivity(VideoMattingActivity.class, i).create().get().isFinishing());
    }

    @Test
    public void missingFirstMediaClosesScreen() {
        // gone.mp4 is never written, so the only path points at no file.
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.mp4");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoMattingActivity.class)
                .putStringArrayListExtra("extra_media_list", new ArrayList<>(Collections.singletonList(gone.getPath())));
        assertTrue(Robolectric.buildActivity(VideoMattingActivity.class, i).create().get().isFinishing());
    }
}
