/*
 * Builds its panel in code: a 0–100 seek bar tied to the model's beauty level, and an OK button
 * that calls the callback. The model and the callback may be set before or after the view exists.
 * A static flag set by restore makes the next view created reset the level to 0.5.
 */
package com.dalrivio.publik.recorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

/** Camera beauty panel: beauty level slider and a done button. */
public class BeautyFragment extends Fragment {
    public interface Callback {
        void onSure();
    }

    private static final float DEFAULT_LEVEL = 0.5f;
    private Callback mCallback;
    private BeautyModel mModel;
    private SeekBar mBar;

    public static BeautyFragment newInstance() { return new BeautyFragment(); }

    /** back to the default level on the next panel shown */
    public static void restore() { sRestore = true; }

    /**
     * Static, so it applies to whichever instance creates its view next, and it is cleared after
     * one use.
     */
    private static boolean sRestore;

    public void setCallback(Callback callback) { mCallback = callback; }

    public void setModel(BeautyModel model) {
        mModel = model;
        // Maps level 0..1 to 0..100, so 0.37 shows as 37; before the view exists, onCreateView
        // reads the level instead.
        if (mBar != null) mBar.setProgress((int) (model.getLevel() * 100));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        mBar = new SeekBar(inflater.getContext());
        mBar.setMax(100);
        // The level is reset only when a model is attached, but the flag is cleared either way.
        if (sRestore && mModel != null) mModel.setLevel(DEFAULT_LEVEL);
        sRestore = false;
        // With no model the bar shows 50, and drags are not stored.
        mBar.setProgress((int) ((mModel == null ? DEFAULT_LEVEL : mModel.getLevel()) * 100));
        mBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only user drags write back, so the setProgress calls above don't change the level;
            // progress 80 stores 0.8.
            public void onProgressChanged(SeekBar s, int p, boolean fromUser) { if (fromUser && mModel != null) mModel.setLevel(p / 100f); }

            public void onStartTrackingTouch(SeekBar s) { }

            public void onStopTrackingTouch(SeekBar s) { }
        });
        Button sure = new Button(inflater.getContext());
        sure.setText(android.R.string.ok);
        sure.setOnClickListener(v -> { if (mCallback != null) mCallback.onSure(); });
        // Zero width with weight 1 lets the bar fill the width left beside the button.
        root.addView(mBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(sure);
        return root;
    }
}
