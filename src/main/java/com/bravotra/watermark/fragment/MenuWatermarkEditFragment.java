/*
 * Wires five menu buttons in its layout to one listener set by the host, which tells them apart by
 * the id of the clicked view.
 */
package com.bravotra.watermark.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravotra.watermark.R;

/** Menu of the watermark being edited (back, alpha, position, edit text, delete); buttons go to the host's click listener. */
public class MenuWatermarkEditFragment extends Fragment {
    private View.OnClickListener listener;

    public MenuWatermarkEditFragment() {
        super(R.layout.fragment_menu_watermark_edit);
    }

    public static MenuWatermarkEditFragment newInstance() {
        return new MenuWatermarkEditFragment();
    }

    public void setOnMenuClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The listener is read on each click with no null check, so the host must set it before
        // any button can be tapped. An id that is missing from the layout throws
        // NullPointerException here.
        for (int id : new int[]{R.id.btn_menu_back, R.id.btn_menu_alpha, R.id.btn_menu_position, R.id.btn_menu_edit_word, R.id.btn_menu_delete}) view.findViewById(id).setOnClickListener(v -> listener.onClick(v));
    }
}
