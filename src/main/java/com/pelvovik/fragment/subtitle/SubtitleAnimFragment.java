/*
 * Builds three rows of four buttons ("none", "fade", "slide", "zoom") for the in, out and loop
 * animations, plus a karaoke button that sends yellow. A tap pauses the video and asks the
 * listener to preview with the tapped row's animation replaced and the other two taken from the
 * current caption. Taps do nothing until setInfo has given a caption. newInstance ignores both of
 * its URLs.
 */
package com.pelvovik.fragment.subtitle;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvaza.VirtualVideoView;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.WordInfoExt;

/** Animation page of the caption editor: in (1), out (2) and loop (3) rows of the engine's built-in animations, plus karaoke colour. */
public class SubtitleAnimFragment extends BaseFragment {
    public interface AnimListener {
        void changKokColor(int color);

        VirtualVideoView getEditor();

        void onVideoPause();

        void previewAnim(int which, AnimInfo in, AnimInfo out, AnimInfo animate);
    }

    private static final String[] NAMES = {"none", "fade", "slide", "zoom"};
    private AnimListener mListener;
    private WordInfoExt mInfo;

    public static SubtitleAnimFragment newInstance(String typeUrl, String dataUrl) { return new SubtitleAnimFragment(); }

    public void setAnimListener(AnimListener listener) { mListener = listener; }

    public void setInfo(WordInfoExt info) { mInfo = info; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        for (int which = 1; which <= 3; which++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int id = 0; id < NAMES.length; id++) {
                // The lambda needs effectively final copies of the loop counters.
                int w = which, anim = id;
                // Id 0 ("none") clears that slot with null. Other ids build an AnimInfo with 2f
                // for the loop row and 0.5f for the in and out rows.
                add(row, NAMES[id], v -> onAnim(w, anim == 0 ? null : new AnimInfo(anim, w == 3 ? 2f : 0.5f)));
            }
            root.addView(row);
        }
        add(root, "karaoke", v -> mListener.changKokColor(Color.YELLOW));
        return mRoot = root;
    }

    private void onAnim(int which, AnimInfo anim) {
        if (mInfo == null) return;
        mListener.onVideoPause();
        // Only the tapped row is replaced: for example, fade on row 2 keeps the caption's in and
        // loop animations and sets the new fade as out.
        AnimInfo in = which == 1 ? anim : mInfo.getAnimIn(), out = which == 2 ? anim : mInfo.getAnimOut(), group = which == 3 ? anim : mInfo.getAnimGroup();
        mListener.previewAnim(which, in, out, group);
    }

    private void add(LinearLayout root, String name, View.OnClickListener l) {
        TextView tv = new TextView(getContext());
        tv.setText(name);
        tv.setOnClickListener(l);
        root.addView(tv);
    }
}
