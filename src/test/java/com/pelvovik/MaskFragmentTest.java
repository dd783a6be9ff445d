/*
 * Robolectric tests for MaskFragment hosted in the EditHost test activity, whose current scene
 * holds one picture clip. The first test picks a mask type and checks that it is registered with
 * MaskManager under its name, stored as one key frame at time 1 and recorded as one param-handler
 * step. It then drags the shape, applies invert, adds a second key frame and checks the
 * interpolated center before confirming. The other tests check that a clip without a mask gets the
 * "none" type registered, and that positions before the first key frame hold that frame.
 */
package com.pelvovik;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MaskObject;
import com.pelvovik.fragment.edit.MaskFragment;
import com.pelvovik.manager.MaskManager;
import com.pelvovik.ui.mask.MaskView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaskFragmentTest {
    @Test
    public void shapeIsRegisteredMovedAsKeyFrameAndInterpolatedBetweenFrames() throws Exception {
        EditHost host = host();
        MaskFragment f = host.show(MaskFragment.newInstance());
        assertEquals(View.VISIBLE, host.findViewById(R.id.mask).getVisibility());

        RecyclerView types = host.findViewById(R.id.mask_type);
        // A RecyclerView creates its item views only during layout, so without this measure and
        // 2000-pixel-wide layout getChildAt(3) would find no fourth child to click.
        types.measure(0, 0);
        types.layout(0, 0, 2000, 100);
        // The fourth entry of the type list is the one asserted below to carry the name "round".
        types.getChildAt(3).performClick();
        MaskObject mask = host.getCurrentScene().getAllMedia().get(0).getMaskObject();
        assertEquals("round", mask.getName());
        assertTrue(mask.getMaskId() > 0);
        assertEquals(mask.getMaskId(), MaskManager.getInstance().getRegistered("round"));
        // Choosing a type closes the type panel.
        assertEquals(View.GONE, host.findViewById(R.id.mask).getVisibility());
        assertEquals(1, mask.getFrameList().size());
        assertEquals(1f, mask.getFrameList().get(0).getAtTime(), 0.001f);
        // Exactly one step, with this label, is recorded for choosing the mask.
        assertEquals("[调整蒙版]", host.getParamHandler().getSteps().toString());

        MaskView view = (MaskView) host.getContainer().getChildAt(0);
        // Container and view both get a 400 by 200 frame, so touch pixels map to normalized units:
        // a 40-pixel move right from the center at x 200 shifts the center from 0.5 to 0.6.
        host.getContainer().layout(0, 0, 400, 200);
        view.layout(0, 0, 400, 200);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 240, 100, 0));
        // The drag edits the existing key frame instead of adding another.
        assertEquals(1, mask.getFrameList().size());
        assertEquals(0.6f, mask.getCenter().x, 0.01f);
        // In this fragment btnApplyAll toggles invert, as the assertion shows.
        host.findViewById(R.id.btnApplyAll).performClick();
        assertTrue(mask.isInvert());

        // A second key frame at time 3 with center x 0.9 lets the view interpolate from the
        // dragged frame at time 1.
        mask.getFrameList().add(new MaskObject.KeyFrame(3).setCenter(0.9f, 0.5f).setSize(0.4f, 0.4f));
        f.onGetPosition(2000);
        // Position 2000 lies midway between the frames at times 1 and 3, so x is (0.6 + 0.9) / 2 =
        // 0.75.
        assertEquals(0.75f, view.getKeyFrame().getCenter().x, 0.01f);
        host.findViewById(R.id.btnSure).performClick();
        assertEquals("sure false", host.calls.get(host.calls.size() - 1));
        // Confirming adds no further step, so the drag, invert and interpolation left the step
        // count at one.
        assertEquals(1, host.getParamHandler().getSteps().size());
    }

    @Test
    public void aClipWithoutAMaskGetsTheDefaultTypeRegistered() throws Exception {
        EditHost host = host();
        host.show(MaskFragment.newInstance());
        MaskObject mask = host.getCurrentScene().getAllMedia().get(0).getMaskObject();
        assertEquals("none", mask.getName());
        assertTrue(mask.getMaskId() > 0);
        assertEquals(mask.getMaskId(), MaskManager.getInstance().getRegistered("none"));
    }

    @Test
    public void beforeTheFirstKeyFrameTheMaskHoldsIt() throws Exception {
        EditHost host = host();
        MaskObject mask = new MaskObject();
        mask.setName("round");
        // Frames at times 1 and 3 with centers 0.2 and 0.9.
        mask.getFrameList().add(new MaskObject.KeyFrame(1).setCenter(0.2f, 0.5f).setSize(0.4f, 0.4f));
        mask.getFrameList().add(new MaskObject.KeyFrame(3).setCenter(0.9f, 0.5f).setSize(0.4f, 0.4f));
        host.getCurrentScene().getAllMedia().get(0).setMaskObject(mask);
        MaskFragment f = host.show(MaskFragment.newInstance());
        MaskView view = (MaskView) host.getContainer().getChildAt(0);
        // Moving to 2000 first puts the view mid-interpolation, so the check at 500 cannot pass
        // just because nothing was computed.
        f.onGetPosition(2000);
        f.onGetPosition(500);
        // At 500, before the first frame, the view holds that frame's center of 0.2 instead of
        // extrapolating.
        assertEquals(0.2f, view.getKeyFrame().getCenter().x, 0.01f);
    }

    /**
     * Builds a fresh EditHost, initializes the SDK with its cache directory and adds one scene
     * holding a single picture clip, which every test reads as media index 0.
     */
    private static EditHost host() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        com.pelvovik.api.SdkEntryVEMulti.initialize(host, host.getCacheDir().getPath(), "YOUR_VEMULTI_APP_KEY", "YOUR_APP_SECRET", null, null);
        host.getSceneList().add(VirtualVideo.createScene().addMedia(EditPanelsTest.picture(host)));
        return host;
    }
}
