/*
 * Builds one equal-width white label per toning feature. Tapping a label makes it current, selects
 * only that child and passes its code and the number stored for it to the listener.
 * setCurrentNumber writes into the slot of the last tapped feature, so each feature keeps its own
 * number between taps.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivio.publik.R;

/** Row of toning features (0 brightness, 1 contrast, 2 saturation, 3 sharpen, 4 white balance, 5 vignette); a tap reports the feature and the number kept for it. */
public class ColorMatchingViewGroup extends LinearLayout {
    public interface OnClickListenner {
        void onClick(int code, int scale);
    }

    private static final int[] NAMES = {R.string.filter_config_brightness, R.string.filter_config_contrast,
            R.string.filter_config_saturation, R.string.filter_config_sharpness, R.string.filter_config_white_balance,
            R.string.filter_config_vignette};
    /**
     * Holds one number per feature, indexed by feature code; all start at 0.
     */
    private final int[] mNumbers = new int[NAMES.length];
    private int mCurrent = -1;
    private OnClickListenner mListener;

    public ColorMatchingViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < NAMES.length; i++) {
            TextView tv = new TextView(context);
            tv.setText(NAMES[i]);
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            final int code = i;
            tv.setOnClickListener(v -> {
                mCurrent = code;
                // Child index equals feature code because the labels are added in NAMES order.
                for (int j = 0; j < getChildCount(); j++) getChildAt(j).setSelected(j == code);
                if (mListener != null) mListener.onClick(code, mNumbers[code]);
            });
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnClickListenner(OnClickListenner listener) { mListener = listener; }

    /** number of the feature picked last */
    public void setCurrentNumber(int number) {
        // Has no effect until a feature has been tapped, since mCurrent starts at -1.
        if (mCurrent >= 0) mNumbers[mCurrent] = number;
    }
}
