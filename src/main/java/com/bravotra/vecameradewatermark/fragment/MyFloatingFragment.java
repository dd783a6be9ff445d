/*
 * Builds a bottom bar of two text buttons in code, with no layout file, and forwards their taps to
 * a FloatingCallback set by the host. The host switches the bar's visibility with showFloating,
 * showCountDown and destroyAll. Each of these touches the view only after onCreateView has stored
 * it in controls, so calls made earlier are dropped.
 */
package com.bravotra.vecameradewatermark.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/** Floating record controls over the camera preview: stop and record buttons, hidden during a countdown. */
public class MyFloatingFragment extends Fragment {
    public interface FloatingCallback {
        void onStopClick();

        void onRecordClick();
    }

    /**
     * Null until setFloatingCallback runs, and until then taps do nothing.
     */
    private FloatingCallback callback;
    /**
     * The button bar, set in onCreateView; the show and hide methods check it for null before use.
     */
    private View controls;

    public void setFloatingCallback(FloatingCallback callback) { this.callback = callback; }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        LinearLayout bar = new LinearLayout(inflater.getContext());
        bar.setGravity(Gravity.CENTER);
        // The callback is read at tap time rather than captured, so a callback set after the view
        // exists still gets clicks.
        bar.addView(button("■", v -> { if (callback != null) callback.onStopClick(); }));
        bar.addView(button("●", v -> { if (callback != null) callback.onRecordClick(); }));
        // The root fills the container, while the bar spans its width and sits at the bottom edge.
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        controls = bar;
        return root;
    }

    private TextView button(String text, View.OnClickListener l) {
        TextView b = new TextView(requireContext());
        b.setText(text);
        b.setTextColor(Color.WHITE);
        // Text size is in sp but padding is in raw pixels, so the touch area does not grow with
        // screen density.
        b.setTextSize(32);
        b.setPadding(24, 24, 24, 24);
        b.setOnClickListener(l);
        return b;
    }

    public void showFloating() { if (controls != null) controls.setVisibility(View.VISIBLE); }

    /** The countdown covers the screen: the controls hide until showFloating. */
    public void showCountDown() { if (controls != null) controls.setVisibility(View.GONE); }

    /** Recording runs: the controls go away until showFloating. */
    public void destroyAll() { if (controls != null) controls.setVisibility(View.GONE); }

    /**
     * Only asks the bar to redraw; its visibility stays as it is.
     */
    public void updateFloating() { if (controls != null) controls.invalidate(); }
}
