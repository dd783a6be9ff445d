/*
 * Robolectric tests of TextToSpeechFragment, which reads a caption's text into a dubbing sound.
 * Synthesis goes to Robolectric's TextToSpeech shadow, which only records the request. The tests
 * play the engine's part by putting an ffmpeg tone file at the recorded output path and firing the
 * utterance listener's onDone; the fragment then reads the file and adds a SoundInfo to the host's
 * dubbing list. The third test checks where the sliders start for a stored rate and pitch.
 */
package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.SeekBar;

import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.fragment.subtitle.TextToSpeechFragment;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.WordInfoExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TextToSpeechFragmentTest {
    @Test
    public void captionTextIsReadIntoADubbingAtTheCaptionStart() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        SdkEntryVEMulti.initialize(host, host.getCacheDir().getPath(), "k", "s", null, null);
        WordInfoExt caption = new WordInfoExt();
        // The caption spans 2000 to 5000 ms, and the dubbing must start where the caption starts.
        caption.setTimeline(2000, 5000);
        caption.setText("你好");
        TextToSpeechFragment f = TextToSpeechFragment.newInstance();
        f.setText(null, caption, null);
        host.show(f);
        // Speed slider position 95 is the one the fragment maps to rate 1.1, as the third test
        // confirms in reverse.
        EditPanelsTest.drag(host.findViewById(R.id.speed), 95);
        host.findViewById(R.id.btnSure).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // await pumps the looper until the shadow has recorded an output file.
        TemplateActivityTest.await(() -> shadowOf(tts).getLastSynthesizeToFile() != null);
        assertEquals("你好", shadowOf(tts).getLastSynthesizeToFileText());
        File out = shadowOf(tts).getLastSynthesizeToFile();
        // tone(..., 1) makes tone.m4a in the cache; renaming it onto the recorded path puts about
        // a second of sound where the fragment looks for it.
        EditPanelsTest.tone(host.getCacheDir(), 1);
        assertTrue(new File(host.getCacheDir(), "tone.m4a").renameTo(out));
        shadowOf(tts).getUtteranceProgressListener().onDone("1");
        // 2500 ms of looper time lets the fragment read the file and add the dubbing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        SoundInfo dub = host.getParamHandler().getCvList().get(0);
        assertEquals(caption.getId(), dub.getId());
        assertEquals(2000, dub.getStart());
        // trimEnd equals the dubbing's length, its end minus the 2000 ms start; a 1 s tone gives
        // between 900 and 1200 ms.
        assertEquals(dub.getEnd() - 2000, dub.getTrimEnd());
        assertTrue(dub.getTrimEnd() > 900 && dub.getTrimEnd() < 1200);
        assertEquals(1.1f, dub.getTextToSpeechRate(), 0.001f);
        assertEquals(out.getPath(), caption.getSpeechPath());
        // The caption keeps the speech file's path and is marked as dubbed.
        assertTrue(caption.isCV());
        assertTrue(host.calls.contains("sure true"));
    }

    @Test
    public void aSlowSynthesisIsAwaitedBeforeTheDubbingIsRead() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        SdkEntryVEMulti.initialize(host, host.getCacheDir().getPath(), "k", "s", null, null);
        WordInfoExt caption = new WordInfoExt();
        caption.setText("你好");
        TextToSpeechFragment f = TextToSpeechFragment.newInstance();
        f.setText(null, caption, null);
        host.show(f);
        File tone = EditPanelsTest.tone(host.getCacheDir(), 1);
        host.findViewById(R.id.btnSure).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        TemplateActivityTest.await(() -> shadowOf(tts).getLastSynthesizeToFile() != null);
        // A short real sleep lets background work run, then 2500 ms of looper time pass with no
        // file at the output path. The loading dialog must still be showing, so the fragment keeps
        // waiting for the file.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Once the file exists and onDone fires, a single idle closes the dialog and adds the
        // dubbing.
        assertTrue(tone.renameTo(shadowOf(tts).getLastSynthesizeToFile()));
        shadowOf(tts).getUtteranceProgressListener().onDone("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertTrue(host.getParamHandler().getCvList().get(0).getTrimEnd() > 900);
    }

    @Test
    public void storedRateAndPitchAreShownWhereTheSlidersSetThem() {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        SdkEntryVEMulti.initialize(host, host.getCacheDir().getPath(), "k", "s", null, null);
        WordInfoExt caption = new WordInfoExt();
        caption.setText("你好");
        SoundInfo dub = new SoundInfo();
        dub.setTextToSpeechRate(1.1f);
        dub.setTextToSpeechPitch(0.1f);
        TextToSpeechFragment f = TextToSpeechFragment.newInstance();
        // Passing an existing dubbing makes the sliders start from its stored values: rate 1.1
        // shows as speed 95 and pitch 0.1 as pitch 0.
        f.setText(null, caption, dub);
        host.show(f);
        assertEquals(95, ((SeekBar) host.findViewById(R.id.speed)).getProgress());
        assertEquals(0, ((SeekBar) host.findViewById(R.id.pitch)).getProgress());
    }
}
