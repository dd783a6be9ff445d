/*
 * Checks three horizontal list adapters from the shared publik package. SoundAdapter shows a name
 * only on the row at the play position and maps a time to a row. SoundSortAdapter highlights the
 * tapped category and drops all rows for an empty list. EffectsAdapter orders effects by start and
 * picks one for a progress value. Each adapter goes into a RecyclerView that the list helper lays
 * out at 1080 x 200, so view holders exist for the checks.
 */
package com.dalrivio.publik.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.alvaza.models.EffectInfo;
import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.model.IMusicApi;
import com.dalrivio.publik.model.SoundInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundAdaptersTest {
    /**
     * Measures and lays out at once because RecyclerView creates view holders only after layout.
     */
    private static RecyclerView list(Activity a, RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adapter);
        a.setContentView(rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 200);
        return rv;
    }

    @Test
    public void soundItemsShowOnlyAtPlayPositionAndCategoriesSwitch() {
        Activity a = Robolectric.setupActivity(Activity.class);
        // The last two numbers give each sound its range, so with 0–1000 and 2000–3000 a time of
        // 2500 falls in bell, row 1.
        SoundInfo rain = new SoundInfo(1, "rain", "/r.mp3", 0, 1000), bell = new SoundInfo(2, "bell", "/b.mp3", 2000, 3000);
        SoundAdapter sounds = new SoundAdapter();
        List<Object> clicks = new ArrayList<>();
        sounds.setOnItemClickListener((p, item) -> clicks.add(item));
        // Puts the play position at 500, inside rain's range, so only row 0 shows its name.
        sounds.setDuration(500);
        sounds.addAll(new ArrayList<>(Arrays.asList(rain, bell)), null, -1);
        RecyclerView rv = list(a, sounds);
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_name).getVisibility());
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_item_name).getVisibility());
        assertEquals(1, sounds.getPositionItem(2500));
        // Clicking row 0 passes the rain item to the listener and makes 0 the checked row.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Arrays.asList(rain), clicks);
        assertEquals(0, sounds.getChecked());

        SoundSortAdapter sorts = new SoundSortAdapter();
        sorts.setOnItemClickListener((p, item) -> clicks.add(p));
        sorts.addIdList(new ArrayList<>(Arrays.asList(new IMusicApi("Nature", "1"), new IMusicApi("Bells", "2"))));
        RecyclerView rv2 = list(a, sorts);
        rv2.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Measures and lays out again so rows rebind with the new selection colours before the
        // colour checks.
        rv2.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv2.layout(0, 0, 1080, 200);
        // The sort listener adds the position, so the list holds rain from the first click and
        // then 1.
        assertEquals(Arrays.asList(rain, 1), clicks);
        assertEquals(Color.parseColor("#0084FF"), ((TextView) rv2.findViewHolderForAdapterPosition(1).itemView).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) rv2.findViewHolderForAdapterPosition(0).itemView).getCurrentTextColor());

        // an empty list afterwards leaves no category rows
        sorts.addIdList(new ArrayList<>());
        // A new layout pass applies the emptied data so the child count reflects it.
        rv2.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv2.layout(0, 0, 1080, 200);
        assertEquals(0, rv2.getChildCount());
    }

    @Test
    public void effectListFollowsPlayPositionAndFallsBackToLastEndedEffect() {
        Activity a = Robolectric.setupActivity(Activity.class);
        ArrayList<EffectInfo> effects = new ArrayList<>();
        // Effects are given out of start order as fx4 [4,5], fx0 [0,1] and fx1 [1.5,2.5]. The
        // adapter's item 0 is fx0, so the items are ordered by start time.
        for (float[] r : new float[][]{{4, 5}, {0, 1}, {1.5f, 2.5f}}) {
            EffectInfo e = new EffectInfo(1);
            e.setTimelineRange(r[0], r[1]);
            e.setTag(new EffectsTag("", "fx" + (int) r[0], "filter", 1));
            effects.add(e);
        }
        EffectsAdapter adapter = new EffectsAdapter();
        adapter.addAll(effects, -1);
        assertEquals("fx0", ((EffectsTag) adapter.getItem(0).getTag()).getName());
        // Progress 2000 is read against ranges in seconds: 2.0 lies inside fx1's 1.5–2.5, which is
        // index 1.
        assertEquals(1, adapter.setProgress(2000));
        RecyclerView rv = list(a, adapter);
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_item_name).getVisibility());
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_item_name).getVisibility());
        // At 3000, or 3.0, no effect covers the time, so it falls back to fx1, the last one
        // already ended, again index 1.
        assertEquals(1, adapter.setProgress(3000));
    }
}
