/*
 * Runs the picture editor end to end under native graphics, so bitmaps are really drawn, encoded
 * and decoded. open writes a two-colour picture, starts the editor as a caller would and builds
 * the activity from the recorded intent. Each test then drives menus or touches, presses export
 * and uses await to wait for the activity to finish before decoding the saved file and checking
 * pixels. menu clicks a button by index in the first child of the menu container and then idles
 * the looper.
 */
package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.demo.picture.EditPictureActivity;
import com.pelvovik.utils.PathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPictureActivityTest {
    /** 200x100 picture, left half red, right half blue; opens the editor through newInstance. */
    static EditPictureActivity open(boolean cover, float asp) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is initialised with the host's cache directory as its working path before the
        // editor is opened.
        SdkEntryVEMulti.initialize(host, host.getCacheDir().getPath(), "YOUR_VEMULTI_APP_KEY", "YOUR_APP_SECRET", null, null);
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 100; y++) b.setPixel(x, y, x < 100 ? Color.RED : Color.BLUE);
        File f = new File(host.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        // newInstance only records a start-for-result on the host. The editor is then built from
        // that intent and made visible so its views get real sizes.
        EditPictureActivity.newInstance(host, f.getPath(), asp, "t", EditPictureActivity.FUNCTION_DEFAULT, cover, 9);
        EditPictureActivity a = Robolectric.buildActivity(EditPictureActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static void await(Activity a) throws Exception {
        // Export finishes asynchronously, so the main looper is idled every 10 ms for up to about
        // 5 s until the editor is finishing. Running out of tries fails the assert.
        for (int i = 0; i < 500 && !a.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(a.isFinishing());
    }

    static void menu(EditPictureActivity a, int i) {
        ((ViewGroup) a.findViewById(R.id.menu_fragment)).getChildAt(0).measure(0, 0);
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.menu_fragment)).getChildAt(0)).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void coverWithFixedAspectIsCroppedSquareAndReturned() throws Exception {
        EditPictureActivity a = open(true, 1f);
        a.findViewById(R.id.btnExport).performClick();
        await(a);
        String path = shadowOf(a).getResultIntent().getStringExtra(EditPictureActivity.PICTURE_PATH);
        Bitmap out = BitmapFactory.decodeFile(path);
        // Cover mode with aspect 1 returns a 100x100 square cut from the 200x100 picture. Red at
        // (80,50) shows the square is not centred: a centred crop would start at x 50 and map
        // output x 80 to source x 130, which is blue.
        assertEquals(100, out.getWidth());
        assertEquals(100, out.getHeight());
        assertEquals(Color.RED, out.getPixel(80, 50));
    }

    @Test
    public void doodleStrokeIsDrawnIntoTheSavedPicture() throws Exception {
        EditPictureActivity a = open(false, 0);
        menu(a, 1);
        View sv = a.findViewById(R.id.sv_subtitle);
        assertEquals(View.VISIBLE, a.findViewById(R.id.menu_doodle).getVisibility());
        // The stroke runs horizontally at half the view height, from 60% to 90% of its width.
        float y = sv.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sv.getWidth() * 0.6f, y, 0));
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, sv.getWidth() * 0.9f, y, 0));
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, sv.getWidth() * 0.9f, y, 0));
        // Index 3 hides the doodle menu before export.
        menu(a, 3);
        assertEquals(View.GONE, a.findViewById(R.id.rl_menu_doodle).getVisibility());
        a.findViewById(R.id.btnExport).performClick();
        await(a);
        // The export is found in the download folder by its cover_ prefix. It keeps the full 200
        // px width, (150,10) stays blue, and (150,50) on the stroke line is mostly red, with loose
        // bounds for edge blending.
        File[] saved = new File(PathUtils.getDownloadPath("")).listFiles((d, n) -> n.startsWith("cover_"));
        Bitmap out = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(200, out.getWidth());
        assertEquals(Color.BLUE, out.getPixel(150, 10));
        int p = out.getPixel(150, 50);
        assertTrue(Integer.toHexString(p), Color.red(p) > 200 && Color.blue(p) < 60);
    }

    @Test
    public void discardedCropMenuChangeIsTakenBack() throws Exception {
        EditPictureActivity a = open(false, 0);
        menu(a, 0); // crop menu
        menu(a, 1); // mirror left-right
        a.onBackPressed();
        // Confirming the dialog discards the crop menu's mirror, so pixel (50,50) stays red where
        // a kept mirror would have made it blue.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btnExport).performClick();
        await(a);
        Bitmap out = BitmapFactory.decodeFile(shadowOf(a).getResultIntent().getStringExtra(EditPictureActivity.PICTURE_PATH));
        assertEquals(Color.RED, out.getPixel(50, 50));
    }
}
