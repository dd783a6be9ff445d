/*
 * Shows a title taken from its arguments, plus back and export buttons whose visibility and click
 * handlers the host can set at any time. Each setter stores its value and calls apply, which
 * writes all four settings to the views once they exist. onViewCreated calls apply again, so
 * values set before the view exists still take effect.
 */
package com.bravotra.watermark.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.bravotra.watermark.R;

/** Title bar of the watermark screens: back button, title, export button. */
public class HeadFragment extends Fragment {
    private View.OnClickListener onBack, onExport;
    /**
     * Back starts shown and export starts hidden.
     */
    private boolean backVisible = true, exportVisible = false;

    public HeadFragment() {
        super(R.layout.watermark_head);
    }

    /**
     * The title must be a string resource id. The no-arg constructor on its own sets no arguments,
     * and requireArguments in onViewCreated then throws.
     */
    public static HeadFragment newInstance(@StringRes int title) {
        HeadFragment f = new HeadFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        f.setArguments(args);
        return f;
    }

    public void setBackVisible(boolean visible) { backVisible = visible; apply(); }

    public void setExportVisible(boolean visible) { exportVisible = visible; apply(); }

    public void setOnBackClickListener(View.OnClickListener l) { onBack = l; apply(); }

    public void setOnExportClickListener(View.OnClickListener l) { onExport = l; apply(); }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title)).setText(requireArguments().getInt("title"));
        apply();
    }

    private void apply() {
        View v = getView();
        // Before onViewCreated, or after the view is destroyed, there is nothing to update, and
        // the stored values wait for the next apply.
        if (v == null) return;
        View back = v.findViewById(R.id.btn_back), export = v.findViewById(R.id.btn_export);
        back.setVisibility(backVisible ? View.VISIBLE : View.GONE);
        export.setVisibility(exportVisible ? View.VISIBLE : View.GONE);
        back.setOnClickListener(onBack);
        export.setOnClickListener(onExport);
    }
}
