package com.bravotra.vecameradewatermark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.bravotra.vecameradewatermark.activity.TempromRecorderActivity;
import com.bravotra.vecameradewatermark.api.FaceuConfig;
import com.bravotra.vecameradewatermark.api.FaceuInfo;
import com.bravotra.vecameradewatermark.faceu.FaceuHandler;
import com.bravotra.vecameradewatermark.faceu.FaceuParams;
import com.bravotra.vecameradewatermark.fragment.MyFloatingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FaceuHandlerTest {
    @Test
    public void beautyValuesGoToIntentAndFloatingRecordCountsDownThenAsksRecorder() {
        TempromRecorderActivity a = Robolectric.buildActivity(TempromRecorderActivity.class).setup().get();
        FaceuParams params = new FaceuParams();
        params.blurLevel = 0.7;
        // no FaceUnity licence data: beauty stays off
        FaceuHandler h = new FaceuHandler(a, a.findViewById(android.R.id.content), new RadioGroup(a), new View(a), new View(a),
                null, new FaceuConfig(), new LinearLayout(a), new LinearLayout(a), new LinearLayout(a), params);
        Intent i = new Intent();
        h.putBeautyExtras(i);
        assertEquals(0.7, ((FaceuInfo) i.getSerializableExtra("intent_key_faceu")).getBlur_level(), 0);

        MyFloatingFragment f = new MyFloatingFragment();
        h.attachFloating(f);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup bar = (ViewGroup) ((ViewGroup) f.requireView()).getChildAt(0);
        bar.getChildAt(1).performClick(); // record
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(a.getString(R.string.permission_camera_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
