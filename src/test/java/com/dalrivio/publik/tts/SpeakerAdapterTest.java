/*
 * Checks under Robolectric that SpeakerAdapter, bound to a horizontal RecyclerView, passes the
 * clicked speaker's font key to its item-click listener and shows the playing icon on that row
 * until setPlaying(false) hides it. The list is laid out by hand before the click and again after
 * it, so rows exist and are rebound.
 */
package com.dalrivio.publik.tts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeakerAdapterTest {
    @Test
    public void pickingSpeakerReportsFontAndShowsPlayingIconUntilStopped() {
        Activity a = Robolectric.setupActivity(Activity.class);
        SpeakerAdapter adapter = new SpeakerAdapter();
        adapter.setPlaying(false);
        List<Object> fonts = new ArrayList<>();
        // Only the second listener argument is recorded and the position is ignored, so the list
        // holds font keys in click order.
        adapter.setOnItemClickListener((p, font) -> fonts.add(font));
        adapter.addAll(new ArrayList<>(Arrays.asList(new SpeakerModel("Xiaoyun", "Calm", "xiaoyun"), new SpeakerModel("Aitong", "Child", "aitong"))));
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adapter);
        a.setContentView(rv);
        relayout(rv);
        // Position 1 is the second model, so the expected key is "aitong", its third constructor
        // argument.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        relayout(rv);
        assertEquals(Arrays.asList("aitong"), fonts);
        View icon = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.voise_playint_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The same icon view is checked with no relayout in between, so setPlaying must change an
        // already bound row directly.
        adapter.setPlaying(false);
        assertEquals(View.GONE, icon.getVisibility());
    }

    /**
     * Uses EXACTLY specs at a fixed 1080 by 200 pixels so the RecyclerView creates and binds its
     * rows. findViewHolderForAdapterPosition finds no holder for a row that has not been laid out.
     */
    private static void relayout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 200);
    }
}
