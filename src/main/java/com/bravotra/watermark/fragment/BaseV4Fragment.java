package com.bravotra.watermark.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

/** Fragment whose subclass inflates rootView itself; finds views in it. */
public abstract class BaseV4Fragment extends Fragment {
    protected View rootView;

    public <T extends View> T $(int id) {
        return rootView.findViewById(id);
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
