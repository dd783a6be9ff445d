/*
 * Tests the template crop screen and the layer editor using a 200x100 PNG written to the cache dir
 * before each test. setUp initializes AlvaZa and marks it licensed for tests, and tearDown clears
 * that flag again. Each test builds its activity from an intent, sends touch events or taps, and
 * then reads the result intent.
 */
package com.lannovo.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.AlvaZa;
import com.alvaza.models.MediaObject;
import com.alvaza.models.PEImageObject;
import com.lannovo.uisdk.ui.home.EditLayerActivity;
import com.lannovo.uisdk.ui.template.InterceptAndCropActivity;
import com.lannovo.uisdk.widget.ProportionalCropView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TemplateCropTest {
    private String picture;

    @Before
    public void setUp() throws Exception {
        AlvaZa.initialize(RuntimeEnvironment.getApplication(), null, "YOUR_APP_KEY", "YOUR_APP_SECRET", null, false);
        AlvaZa.setLicensedForTests(true);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // At 200x100 the picture is twice as wide as it is tall, so a square frame cannot show
            // all of it.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picture = f.getPath();
    }

    @After
    public void tearDown() {
        AlvaZa.setLicensedForTests(false);
    }

    @Test
    public void cropScreenReturnsVisiblePartAndRotation() {
        PEImageObject media = new PEImageObject(picture);
        PEImageObject original = media.copy();
        // The original's show rect covers the whole picture in normalized 0 to 1 units.
        original.setShowRectF(new RectF(0, 0, 1, 1));
        // A ratio of 1f with a 1080x1080 output asks for a square crop.
        Intent in = InterceptAndCropActivity.newInstance(RuntimeEnvironment.getApplication(), media, original, 1f, 1080, 1080);
        // visible() attaches the window so the crop view gets a size before touches arrive, and
        // idling lets pending layout work run.
        InterceptAndCropActivity a = Robolectric.buildActivity(InterceptAndCropActivity.class, in).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View pcv = a.findViewById(R.id.pcv);
        long t = SystemClock.uptimeMillis();
        // A single-finger drag 30 px to the right, with events 20 ms apart.
        pcv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pcv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 130, 100, 0));
        pcv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 130, 100, 0));
        // One rotate tap is expected to give an angle of 90 in the result.
        a.findViewById(R.id.btn_rotate).performClick();
        a.findViewById(R.id.ivSure).performClick();
        ShadowActivity sa = shadowOf(a);
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        Intent r = sa.getResultIntent();
        assertEquals(90, r.getIntExtra(InterceptAndCropActivity.RESULT_ANGLE, -1));
        RectF crop = r.getParcelableExtra(InterceptAndCropActivity.RESULT_CROP);
        assertNotNull(crop);
        assertTrue(crop.left >= 0 && crop.right <= 1 && crop.width() < 1);   // a wide picture in a square frame: only part shows
        assertNotNull(r.getParcelableExtra(InterceptAndCropActivity.RESULT_SHOW));
    }

    @Test
    public void afterAPinchTheFingerLeftDownMovesThePictureOnlyAsFarAsItGoes() {
        PEImageObject media = new PEImageObject(picture);
        Intent in = InterceptAndCropActivity.newInstance(RuntimeEnvironment.getApplication(), media, media.copy(), 1f, 1080, 1080);
        InterceptAndCropActivity a = Robolectric.buildActivity(InterceptAndCropActivity.class, in).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ProportionalCropView pcv = a.findViewById(R.id.pcv);
        // Pointers with ids 0 and 1 start at x 100 and x 200 on the line y 100, 100 px apart.
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pp[1].id = 1;
        pc[0].x = pc[0].y = pc[1].y = 100;
        pc[1].x = 200;
        long t = SystemClock.uptimeMillis();
        pcv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The pointer index shifted into the action marks index 1, the second finger, as the one
        // going down.
        pcv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        pc[0].x = 90;
        // Moving each finger 10 px outward widens the gap from 100 px to 120 px.
        pc[1].x = 210;
        pcv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        // With no index in the action bits, ACTION_POINTER_UP refers to pointer index 0, so the
        // first finger lifts and the one at x 210 stays down.
        pcv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_POINTER_UP, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        // The following move lands 1 px right of the remaining finger's last x of 210 but 121 px
        // right of the lifted finger's 90; the crop's left edge must stay within 0.01 of this
        // value.
        RectF before = pcv.getCropRectF()[1];
        pcv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 211, 100, 0));   // the second finger, now the only one
        assertEquals(before.left, pcv.getCropRectF()[1].left, 0.01f);
    }

    @Test
    public void layerEditorReturnsMediaWithRightAngleAndNoRects() {
        MediaObject m = new MediaObject(picture);
        // Angle 135 and a 0.1 to 0.5 show rect go in; after one btnRight tap, the result must
        // carry angle 90 and a show rect that differs from this one.
        m.setShowAngle(135);
        m.setShowRectF(new RectF(0.1f, 0.1f, 0.5f, 0.5f));
        // The media travels under the _edit__edit_image extra, both into the activity and back out
        // in its result.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EditLayerActivity.class).putExtra("_edit__edit_image", m);
        EditLayerActivity a = Robolectric.buildActivity(EditLayerActivity.class, in).setup().get();
        a.findViewById(R.id.btnRight).performClick();
        MediaObject out = shadowOf(a).getResultIntent().getParcelableExtra("_edit__edit_image");
        assertEquals(90, out.getShowAngle());
        assertNotEquals(new RectF(0.1f, 0.1f, 0.5f, 0.5f), out.getShowRectF());
    }
}
