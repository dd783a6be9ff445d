/*
 * Robolectric tests of SoundSortAdapter, the strip of sound-category tabs, and of
 * OnMultiClickListener. Each adapter test fills the adapter, attaches it to a RecyclerView through
 * show() and clicks the laid-out children. layOut() must run after every data change, because a
 * RecyclerView creates and binds its children only during measure and layout.
 */
package com.pelvovik;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.adapter.SoundSortAdapter;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.OnMultiClickListener;
import com.pelvovik.model.IMusicApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SoundAdapterTest {
    @Test
    public void tappingTheCheckedTabDoesNothing() {
        SoundSortAdapter sorts = new SoundSortAdapter();
        final ArrayList<Integer> picked = new ArrayList<>();
        // The listener records each position it is given, so the list shows exactly which taps got
        // through.
        sorts.setOnItemClickListener((OnItemClickListener<Object>) (pos, item) -> picked.add(pos));
        sorts.addIdList(new ArrayList<>(Arrays.asList(new IMusicApi("Calm"), new IMusicApi("Happy"))));
        RecyclerView tabs = show(sorts);
        // Child 0 is the tab checked after addIdList, so only the tap on child 1 reaches the
        // listener, giving [1].
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), picked);
    }

    @Test
    public void anEmptyListClearsTheShownTabs() {
        SoundSortAdapter sorts = new SoundSortAdapter();
        sorts.addIdList(new ArrayList<>(Arrays.asList(new IMusicApi("Calm"), new IMusicApi("Happy"))));
        RecyclerView tabs = show(sorts);
        // Null is handled as an empty list: the adapter drops both tabs instead of failing.
        sorts.addIdList(null);
        layOut(tabs);
        assertEquals(0, tabs.getChildCount());
    }

    @Test
    public void aSecondTapSoonAfterTheFirstIsDropped() throws Exception {
        final int[] taps = {0};
        OnMultiClickListener l = new OnMultiClickListener() {
            @Override
            protected void onSingleClick(View v) { taps[0]++; }
        };
        View button = new View(Robolectric.buildActivity(Activity.class).setup().get());
        l.onClick(button);
        // 200 ms is shorter than the listener's minimum gap between taps, so the second click is
        // dropped and onSingleClick runs once.
        Thread.sleep(200);
        l.onClick(button);
        assertEquals(1, taps[0]);
    }

    private static RecyclerView show(SoundSortAdapter sorts) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView tabs = new RecyclerView(a);
        tabs.setLayoutManager(new LinearLayoutManager(a));
        tabs.setAdapter(sorts);
        a.setContentView(tabs);
        layOut(tabs);
        return tabs;
    }

    private static void layOut(RecyclerView tabs) {
        // Exact 600 by 1200 specs give the list a fixed size, so both rows fit and are laid out.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 600, 1200);
    }
}
