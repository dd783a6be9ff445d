/*
 * Turns the group's checked-id callback into the checked child's position, so callers get indexes
 * instead of view ids.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/** RadioGroup that reports the index of the checked button. */
public class ExtRadioGroup extends RadioGroup {
    public interface OnIndexListener {
        void onChecked(int index);
    }

    public ExtRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnIndexListener listener) {
        setOnCheckedChangeListener((group, id) -> {
            // The position counts every direct child. When no direct child has the id, for example
            // after a cleared check, the index is -1 and nothing is reported.
            int index = indexOfChild(findViewById(id));
            if (index >= 0) listener.onChecked(index);
        });
    }
}
