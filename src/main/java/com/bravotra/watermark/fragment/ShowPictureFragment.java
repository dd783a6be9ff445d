/*
 * Shows one image, loaded by its path from the MediaObject passed in through the fragment
 * arguments. newInstance stores the object under "param1", onCreate reads it back into media, and
 * onViewCreated hands its path to Glide for the image view. The remaining lifecycle overrides call
 * super first and then report the fragment's visibility state to the Sensors Data tracking helper.
 */
package com.bravotra.watermark.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bravotra.watermark.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.alvaza.models.MediaObject;

public class ShowPictureFragment extends Fragment {

    private MediaObject media;


    public ShowPictureFragment() {
        // The layout id given to the Fragment constructor is inflated by the framework, so no
        // onCreateView override is needed.
        super(R.layout.fragment_show_picture);
    }


    /**
     * The arguments Bundle is kept by the framework when the fragment is recreated, unlike
     * constructor parameters. The "param1" key must match the one read in onCreate.
     */
    public static ShowPictureFragment newInstance(MediaObject mediaObject) {
        ShowPictureFragment fragment = new ShowPictureFragment();
        Bundle args = new Bundle();
        args.putParcelable("param1", mediaObject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            media = getArguments().getParcelable("param1");
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatImageView iv_content = view.findViewById(R.id.iv_content);

        // Glide.with(requireActivity()) ties the request to the host activity's lifecycle. The
        // image is loaded asynchronously and then set into iv_content.
        Glide.with(requireActivity())
                .load(media.getMediaPath())
                .into(iv_content);

        // Each instrumented hook calls super first, then passes the same lifecycle event to the
        // tracking helper.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
