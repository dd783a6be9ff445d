/*
 * Exercises the editor's bottom panels inside EditHost. Each test shows a fragment, moves its
 * sliders or clicks its buttons, then reads the edited model objects, the undo steps from
 * getParamHandler and the host's recorded calls. Slider input goes through drag, which replays a
 * user change followed by a release. Where steps are counted, the tests also call
 * onStartTrackingTouch first, as a finger press would. The fade test needs an ffmpeg executable on
 * the PATH to create its audio track.
 */
package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.pelvovik.fragment.edit.AlphaFragment;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.fragment.edit.AudioDiluteFragment;
import com.pelvovik.fragment.edit.CutoutFragment;
import com.pelvovik.fragment.edit.SettingFragment;
import com.pelvovik.fragment.edit.VolumeFragment;
import com.pelvovik.model.VideoOb;
import com.pelvovik.listener.ExportSettingListener;
import com.pelvovik.model.ExportInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.utils.EditValueUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditPanelsTest {
    /**
     * setProgress alone reports a change as not coming from the user. The shadow's registered
     * listener is therefore also called with fromUser true and then a stop, as a real finger
     * release would produce.
     */
    static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /**
     * Uses ffmpeg's lavfi sine source to write a 440 Hz tone of the given length to tone.m4a,
     * overwriting any earlier file. A non-zero exit code fails the test.
     */
    static File tone(File dir, int seconds) throws Exception {
        File f = new File(dir, "tone.m4a");
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=" + seconds, f.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        return f;
    }

    @Test
    public void exportSettingsStoreSizeFpsAndEncoder() {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        final ExportInfo[] changed = new ExportInfo[1];
        SettingFragment f = SettingFragment.newInstance();
        ExportInfo info = new ExportInfo();
        f.setExportInfo(info);
        f.setListener(new ExportSettingListener() {
            public void onHide() { }
            public void onChange(ExportInfo e) { changed[0] = e; }
            public int getDuration() { return 80000; }
        });
        host.show(f);
        // Size position 2 gives a 1080 short side and fps position 4 gives 60. The bit rate is the
        // table entry at row 2, column 4, matching those two positions. The listener receives the
        // very ExportInfo instance that was set.
        drag(host.findViewById(R.id.lsb_size), 2);
        drag(host.findViewById(R.id.lsb_fps), 4);
        assertSame(info, changed[0]);
        assertEquals(1080, info.getMinSide());
        assertEquals(60, info.getFps());
        assertEquals(EditValueUtils.BIT_RATE[2][4], info.getBitRate(), 0);
        assertEquals("预计大小：128MB", ((TextView) host.findViewById(R.id.tv_size)).getText().toString());
        // The 265 format button sets encoder type 2 and disables the main-profile option.
        host.findViewById(R.id.rb_format_265).performClick();
        assertEquals(2, info.getEncoderType());
        assertFalse(host.findViewById(R.id.rb_profile_main).isEnabled());
    }

    @Test
    public void fadeInOutIsSetOnTheMusicWithinItsLength() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        SoundInfo sound = new SoundInfo();
        sound.setPath(tone(host.getCacheDir(), 4).getPath());
        AudioDiluteFragment f = host.show(AudioDiluteFragment.newInstance());
        f.setSoundInfo(sound);
        // Progress 50 gives a 2 s fade-in and 25 gives a 1 s fade-out. This is consistent with a
        // percentage of the 4 s track, and the 0.05 s tolerance allows for the encoded file's
        // exact length.
        drag(host.findViewById(R.id.sb_volume_in), 50);
        drag(host.findViewById(R.id.sb_volume_out), 25);
        assertEquals(2f, sound.getMusic().getFadeInTime(), 0.05f);
        assertEquals(1f, sound.getMusic().getFadeOutTime(), 0.05f);
        // Each slider release made the host call freshDataGroup and then onRefresh, and confirming
        // ends with onSure(false).
        host.findViewById(R.id.btnSure).performClick();
        assertEquals("[fresh, refresh, fresh, refresh, sure false]", host.calls.toString());
    }

    /**
     * Writes an 8x8 blank PNG to the cache and wraps it as a media object. Every call rewrites the
     * same file, so objects made here share one path.
     */
    static MediaObject picture(EditHost host) throws Exception {
        File png = new File(host.getCacheDir(), "green.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new MediaObject(png.getPath());
    }

    @Test
    public void opacityGoesToTheClipOrThePictureInPictureWithOneUndoStep() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        host.getSceneList().add(VirtualVideo.createScene().addMedia(picture(host)));
        host.show(AlphaFragment.newInstance());
        SeekBar bar = host.findViewById(R.id.sb_alpha);
        // Two press-and-drag cycles leave the clip's alpha at 30/100 = 0.3 yet record a single
        // undo step.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        drag(bar, 40);
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        drag(bar, 30);
        assertEquals(0.3f, host.getCurrentScene().getAllMedia().get(0).getAlpha(), 0.001f);
        assertEquals("[调整不透明度]", host.getParamHandler().getSteps().toString());

        // Edit mode 5 is set before the panel that holds a picture-in-picture is shown. Its 75
        // then goes only to the overlay's media, and the clip keeps 0.3.
        host.getParamHandler().setEditMode(5);
        CollageInfo pip = new CollageInfo(picture(host), null);
        AlphaFragment f = AlphaFragment.newInstance();
        f.setPIP(pip);
        host.show(f);
        drag(host.findViewById(R.id.sb_alpha), 75);
        assertEquals(0.75f, pip.getMediaObject().getAlpha(), 0.001f);
        assertEquals(0.3f, host.getCurrentScene().getAllMedia().get(0).getAlpha(), 0.001f);
        host.findViewById(R.id.btnSure).performClick();
        assertEquals("sure false", host.calls.get(host.calls.size() - 1));
    }

    @Test
    public void clipVolumeAndFadesAreTakenBackOnBackWhileTrackVolumeStays() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        host.getSceneList().add(VirtualVideo.createScene().addMedia(picture(host)));
        MediaObject clip = host.getCurrentScene().getAllMedia().get(0);
        VolumeFragment f = VolumeFragment.newInstance();
        // The mode is set before the panel is shown, and the slider then edits the current scene's
        // clip.
        f.setMode(1, (SoundInfo) null);
        host.show(f);
        SeekBar volume = host.findViewById(R.id.sb_factor), fadeIn = host.findViewById(R.id.sb_volume_in);
        shadowOf(volume).getOnSeekBarChangeListener().onStartTrackingTouch(volume);
        drag(volume, 50);
        // Opening the fade controls and moving fade-in to 30 gives a 3 s fade. Volume 50 is
        // written both to the media and to the VideoOb in its tag, and together the two edits form
        // one undo step.
        host.findViewById(R.id.btn_fade_in_out).performClick();
        shadowOf(fadeIn).getOnSeekBarChangeListener().onStartTrackingTouch(fadeIn);
        drag(fadeIn, 30);
        assertEquals(50, clip.getMixFactor());
        assertEquals(50, ((VideoOb) clip.getTag()).getMixFactor());
        assertEquals(3f, clip.getAudioFadeIn(), 0.001f);
        assertEquals("[调整音量]", host.getParamHandler().getSteps().toString());
        // Back takes back everything the panel changed: volume returns to 100, fade-in to 0, and
        // the step is removed.
        f.onBackPressed();
        assertEquals(100, clip.getMixFactor());
        assertEquals(0f, clip.getAudioFadeIn(), 0);
        assertTrue(host.getParamHandler().getSteps().isEmpty());

        // Switching the shown panel to mode 4 sends the same slider to the host's track volume.
        // Progress 0 sets factor 0 and mute, and confirming keeps the mute.
        f.setMode(4, (SoundInfo) null);
        drag(volume, 0);
        assertEquals(0, host.getParamHandler().getFactor());
        assertTrue(host.getParamHandler().isMute());
        host.findViewById(R.id.btnSure).performClick();
        assertTrue(host.getParamHandler().isMute());
    }

    @Test
    public void chromaKeyFollowsColourModeAndReset() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        MediaObject media = picture(host);
        CutoutFragment f = CutoutFragment.newInstance();
        f.setObject(media);
        host.show(f);
        // setColor updates both the RGB label and the colour of the media's chroma key.
        f.setColor(Color.GREEN);
        assertEquals("R:0 G:255 B:0", ((TextView) host.findViewById(R.id.tv_color)).getText().toString());
        assertEquals(Color.GREEN, media.getChromaKey().getColor());
        // The second cutout mode stores mode 2, and lower-threshold progress 30 reads back as 0.7,
        // matching 1 - 30/100.
        host.findViewById(R.id.btn_cutout2).performClick();
        drag(host.findViewById(R.id.sb_mode2_lower), 30);
        assertEquals(2, media.getChromaKey().getMode());
        assertEquals(0.7f, media.getChromaKey().getThresholdLower(), 0.001f);
        // Cancel removes the chroma key from the media entirely.
        host.findViewById(R.id.tv_cancel).performClick();
        assertNull(media.getChromaKey());
    }

    @Test
    public void trackVolumeAndPictureInPictureVolumeAreTakenBackOnBack() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        VolumeFragment f = host.show(VolumeFragment.newInstance());
        // Here mode 4 is set after the panel is shown, and the slider is taken from the fragment's
        // own view.
        f.setMode(4, (SoundInfo) null);
        SeekBar volume = f.getView().findViewById(R.id.sb_factor);
        shadowOf(volume).getOnSeekBarChangeListener().onStartTrackingTouch(volume);
        drag(volume, 0);
        assertTrue(host.getParamHandler().isMute());
        f.onBackPressed();
        assertEquals(100, host.getParamHandler().getFactor());
        assertFalse(host.getParamHandler().isMute()); // the track is heard again

        CollageInfo pip = new CollageInfo(picture(host), null);
        VolumeFragment p = VolumeFragment.newInstance();
        p.setMode(5, pip); // before the panel is shown, as for the clip volume
        host.show(p);
        SeekBar bar = p.getView().findViewById(R.id.sb_factor);
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        // Picture-in-picture volume 30 is written to the overlay's media, and back restores it to
        // 100.
        drag(bar, 30);
        assertEquals(30, pip.getMediaObject().getMixFactor());
        p.onBackPressed();
        assertEquals(100, pip.getMediaObject().getMixFactor());
    }
}
