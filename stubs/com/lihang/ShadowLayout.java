/* Stand-in for the outside ShadowLayout library class ShadowLayout: only the members this app calls; a FrameLayout whose layout background is a plain colour (no shadow drawn). */
package com.lihang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    public ShadowLayout(Context context) { super(context); }

    public ShadowLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setLayoutBackground(int color) { setBackgroundColor(color); }
}
