/*
 * Robolectric tests of SubtitleNewFragment, the caption editor. open() wires the fragment to a
 * text layout and to an EditDragHandler on a frame view, shows it in EditHost and drains the main
 * looper. page() finds one of the fragment's child pages by class. One test types text, picks a
 * flower style and a position, then saves; the other saves an empty caption and expects it removed
 * with the frame hidden.
 */
package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.fragment.subtitle.SubtitleFlowerFragment;
import com.pelvovik.fragment.subtitle.SubtitleNewFragment;
import com.pelvovik.fragment.subtitle.SubtitlePositionFragment;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.model.WordInfoExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubtitleNewFragmentTest {
    static SubtitleNewFragment open(EditHost host, View frame) {
        SubtitleNewFragment f = SubtitleNewFragment.newInstance(null, null, null, 0);
        f.setLlText(new LinearLayout(host), null);
        f.setDragHandler(new EditDragHandler(host, frame));
        host.show(f);
        // Idling runs the pending fragment transaction; without it getView() would still be null
        // when the tests use it.
        shadowOf(Looper.getMainLooper()).idle();
        return f;
    }

    static android.view.ViewGroup page(SubtitleNewFragment f, Class<?> type) {
        // Child fragments are matched by class and the page's root is cast to a ViewGroup. It
        // returns null while no page of that type is attached, which is why callers idle the
        // looper after opening a page.
        for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return (android.view.ViewGroup) c.getView();
        return null;
    }

    @Test
    public void typedCaptionIsAddedWithFlowerAndPositionAndKeptOnSave() {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        SdkEntryVEMulti.initialize(host, host.getCacheDir().getPath(), "YOUR_VEMULTI_APP_KEY", "YOUR_APP_SECRET", null, null);
        View frame = new View(host);
        SubtitleNewFragment f = open(host, frame);
        // Opening alone creates one caption, spanning 1000 to 4000 ms, and shows the drag frame.
        assertEquals(1, host.getParamHandler().getWordNewList().size());
        WordInfoExt word = host.getParamHandler().getWordNewList().get(0);
        assertEquals(1000, word.getStart());
        assertEquals(4000, word.getEnd());
        assertEquals(View.VISIBLE, frame.getVisibility());

        ((EditText) f.getView().findViewById(R.id.subtitle_et)).setText("Page one");
        // Typing updates the caption's text at once, before any save.
        assertEquals("Page one", word.getCaption().getText());
        f.getView().findViewById(R.id.menu_flower_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Child 1 of the flower page is the "gold" style. Child 3 of the position page puts the
        // caption's top edge at 0.
        page(f, SubtitleFlowerFragment.class).getChildAt(1).performClick();
        assertEquals("gold", word.getFlower().getName());
        f.getView().findViewById(R.id.menu_position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page(f, SubtitlePositionFragment.class).getChildAt(3).performClick();
        assertEquals(0f, word.getShowRectF().top, 1e-4);

        f.getView().findViewById(R.id.subtitle_save).performClick();
        assertEquals(1, host.getParamHandler().getWordNewList().size());
        // Saving non-empty text keeps the one caption, and the host records a "sure false" call.
        assertTrue(host.calls.contains("sure false"));
    }

    @Test
    public void captionLeftEmptyIsRemovedOnSave() {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        SdkEntryVEMulti.initialize(host, host.getCacheDir().getPath(), "YOUR_VEMULTI_APP_KEY", "YOUR_APP_SECRET", null, null);
        View frame = new View(host);
        SubtitleNewFragment f = open(host, frame);
        f.getView().findViewById(R.id.subtitle_save).performClick();
        assertTrue(host.getParamHandler().getWordNewList().isEmpty());
        // With nothing typed, save removes the caption created on opening and hides the frame.
        assertEquals(View.GONE, frame.getVisibility());
    }
}
