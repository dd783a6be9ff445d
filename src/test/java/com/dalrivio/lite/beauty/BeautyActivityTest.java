package com.dalrivio.lite.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaza.AlvaZa;
import com.dalrivio.lite.R;
import com.dalrivio.lite.beauty.widget.ListSeekBarView;
import com.dalrivio.lite.demo.audio.AudioRecordActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BeautyActivityTest {
    @After
    public void tearDown() { AlvaZa.setLicensedForTests(false); }

    @Test
    public void adjustsSkinThenSavesPictureAtPickedSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlvaZa.initialize(app, app.getCacheDir().getPath(), "k", "s", null, false);
        AlvaZa.setLicensedForTests(true);
        Robolectric.buildContentProvider(AudioRecordActivityTest.FakeMediaStore.class).create("media");
        File img = new File(app.getCacheDir(), "face.png");
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=400x300", "-frames:v", "1", img.getPath()).start().waitFor());
        Activity host = Robolectric.setupActivity(Activity.class);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(img.getPath());
        BeautyActivity.newInstance(host, paths, 9);
        BeautyActivity a = Robolectric.buildActivity(BeautyActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        a.findViewById(R.id.btn_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.fu_color), ((TextView) a.findViewById(R.id.tv_beauty_title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.btnRight).getVisibility());
        a.findViewById(R.id.iv_beauty_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.fragment).getVisibility());

        a.findViewById(R.id.btnRight).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ListSeekBarView sizes = dialog.findViewById(R.id.lsb_size);
        ((SeekBar) sizes.getChildAt(0)).setProgress(1);
        dialog.findViewById(R.id.btn_export).performClick();
        for (int n = 0; n < 300 && !a.isFinishing(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getStringExtra("edit_result").startsWith("content://media/"));
        File[] saved = new File(app.getCacheDir(), "temp").listFiles((d, n) -> n.startsWith("edit_"));
        assertEquals(1, saved.length);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), o);
        assertEquals(640, o.outWidth);
        assertEquals(480, o.outHeight);
    }
}
