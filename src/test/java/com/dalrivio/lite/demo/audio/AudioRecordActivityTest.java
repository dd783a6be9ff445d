/*
 * Runs the audio record screen end to end on Robolectric: it picks a voice effect, records a
 * generated sine wave for about half a second, waits for the saved row, and checks that tapping it
 * in the file list opens video preview with the saved content URI. A fake MediaStore provider
 * under the "media" authority backs the inserted rows with cache files. The shadow AudioRecord
 * supplies the samples. The test drives the record service by hand through a ServiceController,
 * starting it with the first service intent the activity sends and stopping it with the second.
 */
package com.dalrivio.lite.demo.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.audio.bean.RecordAudioInfo;
import com.dalrivio.lite.demo.audiorecord.core.RecSdkService;
import com.dalrivio.publik.VideoPreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {
    /** MediaStore rows backed by files in the cache folder. */
    public static class FakeMediaStore extends ContentProvider {
        static int n;

        /**
         * Maps a row URI to a cache file by its last path segment, so "…/media/3" becomes "ms_3".
         */
        private File file(Uri uri) { return new File(getContext().getCacheDir(), "ms_" + uri.getLastPathSegment()); }

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, String.valueOf(++n)); }
        /**
         * Reports one updated row whatever the arguments, so update-based steps such as clearing a
         * pending flag appear to succeed.
         */
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 1; }
        /**
         * Returns 1 only when the backing file existed and was removed.
         */
        @Override public int delete(Uri uri, String s, String[] a) { return file(uri).delete() ? 1 : 0; }
        @Override public String getType(Uri uri) { return "audio/mpeg"; }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{file(uri).getPath()});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @After
    public void tearDown() {
        // Clears the shared shadow audio source and the test license flag so later tests start
        // without them.
        ShadowAudioRecord.clearSource();
        AlvaZa.setLicensedForTests(false);
    }

    @Test
    public void recordsVoiceWithEffectSavesItAndListsItForPlayback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlvaZa.initialize(app, app.getCacheDir().getPath(), "k", "s", null, false);
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Sine of amplitude 3000 with a period of 16π, about 50 samples. The 20 ms sleep
                // per read makes recording time pass in real time, which the duration wait below
                // depends on.
                for (int i = 0; i < size; i++) data[offset + i] = (short) (3000 * Math.sin(i / 8.0));
                try { Thread.sleep(20); } catch (InterruptedException ignored) {}
                return size;
            }
        });
        AudioRecordActivity a = Robolectric.buildActivity(AudioRecordActivity.class).setup().get();

        a.findViewById(R.id.btnEffect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView effects = a.findViewById(R.id.rv);
        // RecyclerView only creates view holders after measure and layout; without them,
        // findViewHolderForAdapterPosition returns null.
        effects.measure(0, 0);
        effects.layout(0, 0, 1080, 200);
        effects.findViewHolderForAdapterPosition(1).itemView.performClick();
        a.onBackPressed();

        a.findViewById(R.id.btnAudioRecorder).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        // startId 1 runs the start command the activity sent on the first record click.
        ServiceController<RecSdkService> sc = Robolectric.buildService(RecSdkService.class, start).create().startCommand(0, 1);
        // Compares the fixed-width "mm:ss.f" text as strings, so "00:00.4" sorts before "00:00.5"
        // and the loop stops once half a second shows. There are at most 100 rounds of 50 ms
        // looper time plus a 20 ms real sleep.
        for (int i = 0; i < 100 && ((TextView) a.findViewById(R.id.tvDuration)).getText().toString().compareTo("00:00.5") < 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        a.findViewById(R.id.btnAudioRecorder).performClick();
        // The stop intent goes to the same service instance as startId 2.
        sc.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        List<RecordAudioInfo> saved = AudioDBManager.getList(app);
        // The row is written after the service stops, so the database is polled for up to 200
        // rounds of 20 ms.
        for (int i = 0; i < 200 && saved.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            saved = AudioDBManager.getList(app);
        }
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getPath().startsWith("content://media/external/audio/media/"));
        // 400 leaves slack under the half second the timer reached before stopping.
        assertTrue(saved.get(0).getDuration() >= 400);

        a.findViewById(R.id.cbFiles).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Searched under audioListParant because the effect list uses the same rv id.
        RecyclerView files = a.findViewById(R.id.audioListParant).findViewById(R.id.rv);
        files.measure(0, 0);
        files.layout(0, 0, 1080, 800);
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        while (play != null && !VideoPreviewActivity.class.getName().equals(play.getComponent().getClassName())) play = shadowOf(a).getNextStartedActivity();
        assertEquals(saved.get(0).getPath(), play.getStringExtra("extra_path"));
    }
}
