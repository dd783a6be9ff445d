/*
 * Wires the template button in its layout to a click listener that the host sets.
 */
package com.bravotra.watermark.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravotra.watermark.R;

/** Home menu of the watermark editor; its buttons go to the host's click listener. */
public class MenuHomeFragment extends Fragment {
    private View.OnClickListener listener;

    public MenuHomeFragment() {
        super(R.layout.fragment_menu_home);
    }

    public static MenuHomeFragment newInstance() {
        return new MenuHomeFragment();
    }

    public void setOnMenuClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The listener is read at click time with no null check, so setOnMenuClickListener must
        // run before the user can tap, or the tap throws NullPointerException.
        for (int id : new int[]{R.id.btn_menu_template}) view.findViewById(id).setOnClickListener(v -> listener.onClick(v));
    }
}
