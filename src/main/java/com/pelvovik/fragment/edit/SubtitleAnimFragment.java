/*
 * Lists the caption animation names from a string-array resource as a radio group and reports each
 * tapped index to the preview listener. mChecked holds the selected index for the current
 * direction, in or out. setChecked may run before or after the view exists, because onCreateView
 * applies mChecked again.
 */
package com.pelvovik.fragment.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.pelvovik.R;

/** Caption in- or out-animation choices (0 none, 1-4 move, 5 zoom, 6 expand, 7 fade); a tap previews the choice. */
public class SubtitleAnimFragment extends Fragment {
    public interface IPreviewCaptionAnim {
        void previewAnim(int position);
    }

    private IPreviewCaptionAnim mListener;
    private RadioGroup mGroup;
    private boolean mIn = true;
    private int mChecked;

    public static SubtitleAnimFragment newInstance() { return new SubtitleAnimFragment(); }

    public void setIPreviewCaptionAnim(IPreviewCaptionAnim listener) { mListener = listener; }

    public void setIn(boolean in) { mIn = in; }

    public void setChecked(boolean in, int inPos, int outPos) {
        mIn = in;
        // Picks the index for the chosen direction: with in false, inPos 2 and outPos 7, the
        // result is 7.
        mChecked = in ? inPos : outPos;
        // Only touches buttons once the view exists, and the index must be below the number of
        // names.
        if (mGroup != null) ((RadioButton) mGroup.getChildAt(mChecked)).setChecked(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mGroup = new RadioGroup(getContext());
        String[] names = getResources().getStringArray(R.array.caption_anim_names);
        for (int i = 0; i < names.length; i++) {
            RadioButton rb = new RadioButton(getContext());
            rb.setText(names[i]);
            final int pos = i;
            rb.setOnClickListener(v -> {
                // Recording the tap keeps the selection if the view is rebuilt.
                mChecked = pos;
                if (mListener != null) mListener.previewAnim(pos);
            });
            mGroup.addView(rb);
        }
        ((RadioButton) mGroup.getChildAt(mChecked)).setChecked(true);
        return mGroup;
    }
}
