package com.pelvovik;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.adapter.SoundAdapter;
import com.pelvovik.adapter.SoundSortAdapter;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.IMusicApi;
import com.pelvovik.model.WebMusicInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SoundAdapterTest {
    @BeforeClass
    public static void server() throws Exception { LocalServer.start(18080); }

    static RecyclerView list(Activity a, RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(adapter);
        a.setContentView(rv);
        return rv;
    }

    static void relayout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 1200);
    }

    @Test
    public void cloudMusicIsDownloadedPreviewedTrimmedAndAdded() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEntryVEMulti.initialize(a, a.getCacheDir().getPath(), "k", "s", null, null);
        SoundAdapter adapter = new SoundAdapter(a, Glide.with(a));
        final ArrayList<Object> added = new ArrayList<>();
        adapter.setOnItemClickListener((OnItemClickListener<Object>) (pos, item) -> added.add(item));
        WebMusicInfo music = new WebMusicInfo("Calm morning", "http://127.0.0.1:18080/files/item/cloud_music/music_calm1.mp3", 2000);
        adapter.addStyles(new ArrayList<>(Arrays.asList(music)));
        RecyclerView rv = list(a, adapter);
        relayout(rv);
        View row = rv.getChildAt(0);
        assertEquals("0:02", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.item_add).getVisibility());
        row.findViewById(R.id.down_state).performClick();
        TemplateActivityTest.await(music::isExists);
        assertTrue(new File(music.getLocalPath()).length() > 0);
        relayout(rv);
        row = rv.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_preview).getVisibility());
        View seek = row.findViewById(R.id.seek);
        long t = SystemClock.uptimeMillis();
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_MOVE, seek.getWidth() / 4f, 10, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 19, MotionEvent.ACTION_UP, seek.getWidth() / 4f, 10, 0));
        assertEquals(500, adapter.getMin());
        assertEquals(2000, adapter.getMax());
        row.findViewById(R.id.item_add).performClick();
        assertEquals(Arrays.asList(music), added);
        adapter.recycler();

        SoundSortAdapter sorts = new SoundSortAdapter();
        final ArrayList<Integer> picked = new ArrayList<>();
        sorts.setOnItemClickListener((OnItemClickListener<Object>) (pos, item) -> picked.add(pos));
        sorts.addIdList(new ArrayList<>(Arrays.asList(new IMusicApi("Calm"), new IMusicApi("Happy"))));
        RecyclerView tabs = list(a, sorts);
        relayout(tabs);
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), picked);
    }
}
