/*
 * Subclasses the real editor activity so panel tests run against its actual behaviour. Each
 * override appends a short tag to calls before delegating to the superclass, so calls keeps the
 * order in which the panels invoke the host. show exposes the protected showFragment so tests can
 * put a panel on screen and get the same fragment back.
 */
package com.pelvovik;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.pelvovik.activity.VideoEditActivity;

import java.util.ArrayList;
import java.util.List;

/** The editor screen for the panel tests: a 400x200 preview, a fixed 10 s clock at 1 s, and the calls the panels make recorded. */
public class EditHost extends VideoEditActivity {
    public final List<String> calls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle b) {
        // super.onCreate runs first so the container exists before its size is forced.
        super.onCreate(b);
        getContainer().setLayoutParams(new FrameLayout.LayoutParams(400, 200));
    }

    public <T extends Fragment> T show(T f) { return showFragment(f); }

    @Override public int getDuration() { return 10000; }
    @Override public int getCurrentPosition() { return 1000; }
    /**
     * The seek tag carries the target time in ms, and the live flag is passed on unchanged.
     */
    @Override public void onSeekTo(int ms, boolean live) { calls.add("seek " + ms); super.onSeekTo(ms, live); }
    @Override public void onVideoPause() { calls.add("pause"); super.onVideoPause(); }
    @Override public void onPreview(int type, int start, int end) { calls.add("preview"); super.onPreview(type, start, end); }
    @Override public void onRefresh(boolean anim) { calls.add("refresh"); super.onRefresh(anim); }
    @Override public void onSure(boolean sure) { calls.add("sure " + sure); super.onSure(sure); }
    @Override public void freshDataGroup() { calls.add("fresh"); super.freshDataGroup(); }
    @Override public void onOriginalMixFactor() { calls.add("mix"); super.onOriginalMixFactor(); }
}
