/*
 * Leaves touches to the children until a downward drag takes over. If the finger is then released
 * far enough below its start, the checker's onHide is called.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** Panel that closes when swiped down by more than a third of its height. */
public class SlideContentLayout extends FrameLayout {
    public interface IInterceptChecker {
        boolean checkIfIntercept();

        void onHide();
    }

    private IInterceptChecker mChecker;
    private float mDownY;

    public SlideContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptChecker(IInterceptChecker checker) {
        mChecker = checker;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down point is saved here because once a move is intercepted, onTouchEvent never sees
        // that down.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mDownY = ev.getY();
        // Takes over a move only while checkIfIntercept returns false and the finger is more than
        // a tenth of the height lower, which is 90 px on a 900 px panel.
        return mChecker != null && !mChecker.checkIfIntercept() && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getY() - mDownY > getHeight() / 10f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mDownY = ev.getY();
        // A release more than a third of the height lower (300 px on a 900 px panel) calls onHide.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mChecker != null && ev.getY() - mDownY > getHeight() / 3f)
            mChecker.onHide();
        return true;
    }
}
