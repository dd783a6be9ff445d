/*
 * Tests the watermark-adding fragment on a Robolectric EditHost with native graphics, driving it
 * through the intents and callbacks the real screens exchange. The first test sends a picked PNG
 * through the picker and crop screens and waits until the host's param handler holds a watermark.
 * It then moves that watermark and leaves the fragment. The second test starts from a preset
 * watermark and turns it with the angle bar. Both tests call initWithLogo first, so the SDK is
 * initialized and a picture file exists before the fragment is shown.
 */
package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.widget.SeekBar;
import android.view.ViewGroup;

import com.alvaza.models.MediaObject;
import com.pelvovik.activity.CropRotateMirrorActivity;
import com.pelvovik.activity.SelectMediaActivity;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.fragment.edit.WatermarkAddFragment;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.ui.DragView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkAddFragmentTest {
    @Test
    public void pickedPictureIsTurnedPlacedAlignedAndSetAsWatermark() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        File png = initWithLogo(host);
        // Showing the fragment starts the media picker at once, so the next started-for-result
        // intent on the host is that picker.
        WatermarkAddFragment f = host.show(WatermarkAddFragment.newInstance());
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(SelectMediaActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(2, pick.getIntExtra("media_type", -1));

        ArrayList<String> paths = new ArrayList<>();
        paths.add(png.getPath());
        // Answers the picker under request code 600 with the PNG path in the album_result list,
        // which makes the fragment start the crop screen.
        f.onActivityResult(600, Activity.RESULT_OK, new Intent().putStringArrayListExtra("album_result", paths));
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        // The crop screen is built from the exact intent the fragment sent, so it sees the picked
        // path and extras.
        CropRotateMirrorActivity c = Robolectric.buildActivity(CropRotateMirrorActivity.class, crop).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
        // The two clicks pick buttons by child index in the crop layout's root, so reordering that
        // layout changes which buttons are pressed. The angle of 90 asserted below comes from
        // these clicks.
        root.getChildAt(1).performClick();
        root.getChildAt(3).performClick();
        // Hands the crop screen's own result code and intent back under request code 614.
        f.onActivityResult(614, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // The watermark is set off the test thread, so this polls up to 300 times. Each round
        // idles the main looper and sleeps 10 ms, about 3 seconds in all, and the loop stops as
        // soon as the watermark appears.
        for (int i = 0; i < 300 && host.getParamHandler().getWatermark() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        MediaObject media = host.getParamHandler().getWatermark().getMediaObject();
        assertEquals(90, media.getAngle());
        // The new watermark is shown as a DragView added last to the host container.
        assertTrue(host.getContainer().getChildAt(host.getContainer().getChildCount() - 1) instanceof DragView);

        // Enters positioning; the bottom-right button then moves the show rect so its right and
        // bottom edges both read 1.
        f.onPosition();
        host.findViewById(R.id.btn_right_bottom).performClick();
        RectF r = media.getShowRectF();
        assertEquals(1f, r.right, 0.001f);
        assertEquals(1f, r.bottom, 0.001f);

        // Leaving the fragment sets the watermark's timeline to span 0 to 10, and the host's last
        // recorded call is checked.
        f.onBack();
        assertEquals(0f, media.getTimelineFrom(), 0.001f);
        assertEquals(10f, media.getTimelineTo(), 0.001f);
        assertEquals("sure false", host.calls.get(host.calls.size() - 1));
    }

    @Test
    public void turnedWatermarkKeepsItsAngleOnTheBarAndCanBeDeletedAfterBack() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        File png = initWithLogo(host);
        // Presets a watermark before the fragment is shown, so no picker or crop round trip is
        // needed. The same path is used for both the media object and the collage info.
        host.getParamHandler().setWatermark(new CollageInfo(new MediaObject(png.getPath()), png.getPath()));
        WatermarkAddFragment f = host.show(WatermarkAddFragment.newInstance());
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar angle = host.findViewById(R.id.sb_angle);
        angle.setProgress(25);
        // A setProgress from code reports fromUser false, so the listener is called by hand with
        // fromUser true and then told tracking stopped, as a finished drag would do.
        shadowOf(angle).getOnSeekBarChangeListener().onProgressChanged(angle, 25, true);
        shadowOf(angle).getOnSeekBarChangeListener().onStopTrackingTouch(angle);
        // Progress 25 on the bar gives a show angle of -90.
        assertEquals(-90, host.getParamHandler().getWatermark().getMediaObject().getShowAngle());
        assertEquals(25, angle.getProgress()); // 90 degrees, not reset to 0

        // onDelete after onBack must still clear the watermark from the param handler.
        f.onBack();
        f.onDelete();
        assertNull(host.getParamHandler().getWatermark());
    }

    /** Starts the SDK on the host and writes a 40x20 picture to pick as the watermark. */
    private static File initWithLogo(EditHost host) throws Exception {
        SdkEntryVEMulti.initialize(host, host.getCacheDir().getPath(), "YOUR_VEMULTI_APP_KEY", "YOUR_APP_SECRET", null, null);
        File png = new File(host.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the pixels written.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
