/* Stand-in for the outside AlvaZa SDK class RotateImageView: only the members this app calls; an ImageView with a checked state (open for subclasses). */
package com.alvaza.base.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

public class RotateImageView extends ImageView implements Checkable {
    private static final int[] CHECKED = {android.R.attr.state_checked};
    private boolean mChecked;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        return isChecked() ? mergeDrawableStates(state, CHECKED) : state;
    }
}
