/*
 * Builds a row of plain buttons from a string-array resource chosen by menu level, and turns each
 * click into an IMenuListener call. The first two home buttons rebuild the row at level 1 or 2
 * before notifying the listener, so the menu moves forward by itself; going back to home happens
 * only when a caller invokes resetMenu. The level is kept in mChecked, so onCreateView, including
 * any later recreation of the view, rebuilds the same menu.
 */
package com.pelvovik.demo.picture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.pelvovik.R;

/** Picture editor menu: home (crop, doodle, background), crop tools (level 1), doodle tools (level 2). */
public class EditMenuFragment extends Fragment {
    public interface IMenuListener {
        void onMirrorH();

        void onMirrorV();

        void onReset();

        void onScale();

        void onRotate();

        void onText();

        void onSticker();

        void onDoodle();

        void onBackground();

        void onCancel();

        void onMenuDoodle();

        void onMenuCrop();

        void onCrop();
    }

    /**
     * Must be set before any button is clicked, because onItem calls it without a null check.
     */
    private IMenuListener mListener;
    private int mChecked;
    private LinearLayout mRoot;

    public static EditMenuFragment newInstance() { return new EditMenuFragment(); }

    public void setMenuListener(IMenuListener l) { mListener = l; }

    public int getCheckedId() { return mChecked; }

    public void setCheckedId(int id) { mChecked = id; }

    public void resetMenu() { resetMenu(0); }

    /**
     * Records the level even when the view does not exist yet; the buttons are built only once
     * onCreateView has created mRoot.
     */
    public void resetMenu(int level) {
        mChecked = level;
        if (mRoot == null) return;
        mRoot.removeAllViews();
        String[] names = getResources().getStringArray(level == 1 ? R.array.pel_pic_menu1 : level == 2 ? R.array.pel_pic_menu2 : R.array.pel_pic_menu0);
        for (int i = 0; i < names.length; i++) {
            Button b = new Button(getContext());
            b.setText(names[i]);
            int item = i;
            b.setOnClickListener(v -> onItem(level, item));
            mRoot.addView(b);
        }
    }

    /**
     * Indices map by position onto the arrays below, so their order must match the string array
     * for that level. For example, level 1 item 2 runs onRotate. At home, any item past the second
     * goes to onBackground.
     */
    private void onItem(int level, int item) {
        if (level == 0) {
            if (item == 0) {
                resetMenu(1);
                mListener.onMenuCrop();
            } else if (item == 1) {
                resetMenu(2);
                mListener.onMenuDoodle();
            } else mListener.onBackground();
        } else if (level == 1) {
            Runnable[] a = {mListener::onMirrorH, mListener::onMirrorV, mListener::onRotate, mListener::onScale, mListener::onReset, mListener::onCancel};
            a[item].run();
        } else {
            Runnable[] a = {mListener::onText, mListener::onSticker, mListener::onDoodle, mListener::onCancel};
            a[item].run();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = new LinearLayout(getContext());
        resetMenu(mChecked);
        return mRoot;
    }
}
