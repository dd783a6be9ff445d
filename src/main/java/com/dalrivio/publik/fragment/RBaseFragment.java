/*
 * Wires the cancel and confirm buttons in onViewCreated using $, which reads mRoot, so a subclass
 * must set mRoot and include tvTitle, btnLeft and btnRight in its layout.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalrivio.publik.R;

/** Editor panel with a title bar (cancel / title / confirm); isRunning while started. */
public abstract class RBaseFragment extends BaseFragment {
    protected TextView tvTitle;
    /**
     * Declared volatile so a change made on the main thread is seen by any other thread that reads
     * it.
     */
    protected volatile boolean isRunning;

    public abstract void onLeftClick();

    public abstract void onRightClick();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = $(R.id.tvTitle);
        $(R.id.btnLeft).setOnClickListener(v -> onLeftClick());
        $(R.id.btnRight).setOnClickListener(v -> onRightClick());
    }

    @Override
    public void onStart() {
        super.onStart();
        isRunning = true;
    }

    @Override
    public void onStop() {
        isRunning = false;
        super.onStop();
    }
}
