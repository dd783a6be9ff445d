/*
 * Checks how EditMenuFragment switches between its menu rows and forwards button presses, using a
 * real editor host that holds one scene with a picture clip. A dynamic proxy implements
 * OnEditMenuListener and records the name of every method the fragment calls, so the asserts can
 * compare the exact sequence.
 */
package com.pelvovik;

import static org.junit.Assert.*;

import android.view.View;

import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.listener.OnEditMenuListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditMenuFragmentTest {
    @Test
    public void menuShowsItsRowForwardsButtonsAndCancelGoesBack() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        host.getSceneList().add(new com.alvaza.models.Scene().addMedia(EditPanelsTest.picture(host)));
        List<String> calls = new ArrayList<>();
        EditMenuFragment f = host.getMenuFragment();
        // Boolean methods answer false, int methods answer 0, and every other method answers null.
        f.setListener((OnEditMenuListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OnEditMenuListener.class},
                (p, m, a) -> { calls.add(m.getName()); return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null; }));

        // Opening the audio row at level 2 hides the edit row and shows the level-2 cancel. It
        // makes no listener call, since calls later holds only onText and onSplit.
        f.onClickMenu(EditMenuFragment.MENU_AUDIO, 2);
        assertEquals(View.VISIBLE, host.findViewById(com.pelvovik.R.id.ll_menu_audio).getVisibility());
        assertEquals(View.GONE, host.findViewById(com.pelvovik.R.id.ll_menu_edit).getVisibility());
        View cancel = host.findViewById(com.pelvovik.R.id.rb_cancel_2);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        f.onMenu(com.pelvovik.R.id.btn_text);
        f.onMenu(com.pelvovik.R.id.btn_split);
        assertEquals(List.of("onText", "onSplit"), calls);
        // Speed opens a third-level row and hides the level-2 cancel. rb_cancel_3 then reports
        // onCancelThree and brings that cancel back.
        f.onMenu(com.pelvovik.R.id.btn_speed);
        assertEquals(View.VISIBLE, host.findViewById(com.pelvovik.R.id.ll_menu3_speed).getVisibility());
        assertEquals(View.GONE, cancel.getVisibility());
        host.findViewById(com.pelvovik.R.id.rb_cancel_3).performClick();
        assertEquals("onCancelThree", calls.get(calls.size() - 1));
        assertEquals(View.VISIBLE, cancel.getVisibility());

        // The level-2 cancel reports onCancel and hides itself.
        cancel.performClick();
        assertEquals("onCancel", calls.get(calls.size() - 1));
        assertEquals(View.GONE, cancel.getVisibility());
    }
}
