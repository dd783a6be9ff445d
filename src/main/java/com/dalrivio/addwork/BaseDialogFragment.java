/*
 * Base class for dialog fragments: it inflates the subclass layout and sets up the dialog window
 * from overridable hooks. onStart applies the cancel rules, a transparent background, gravity and
 * dim, and a size that defaults to 80% of screen width by wrap-content height. onCreateView
 * applies a window animation when one is given. show commits with state loss allowed. The
 * lifecycle overrides also report to the Sensors Data tracker, and an optional DismissListener is
 * called after each dismiss.
 */
package com.dalrivio.addwork;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

public abstract class BaseDialogFragment extends DialogFragment {
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    @LayoutRes
    public abstract int getLayoutId();

    protected boolean getCanceledOnTouchOutside() {
        return true;
    }

    protected boolean getCanceled() {
        return true;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected float getScaleWidth() {
        return 0.8f;
    }

    /**
     * Needs an attached activity to read the display metrics. For example, a 1080-pixel-wide
     * display at the default 0.8 gives 864.
     */
    protected int getWindowWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return (int) (displayMetrics.widthPixels * getScaleWidth());
    }

    protected int getWindowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected float getDimAmount() {
        return 0.5f;
    }

    @StyleRes
    protected int getDialogAnim() {
        // A value of -1 means no window animation; onCreateView checks for exactly this value.
        return -1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title and keeps the fragment's current theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The animation is written into the window attributes here, before onStart shows the
        // window.
        if (getDialogAnim() != -1 && getDialog().getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            if (layoutParams != null) {
                layoutParams.windowAnimations = getDialogAnim();
            }
        }
        // Inflated with no parent, so the window size set in onStart governs the dialog's width
        // and height.
        return inflater.inflate(getLayoutId(), null, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(getCanceledOnTouchOutside());
            getDialog().setCancelable(getCanceled());
            // When the dialog is not cancelable, the back key is consumed (returns true) and does
            // nothing. Otherwise it falls through to default handling.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return !getCanceled();
                    }
                    return false;
                }
            });

            Window window = getDialog().getWindow();
            if (window != null) {
                // Color 0 is fully transparent, so only the inflated layout is drawn.
                window.setBackgroundDrawable(new ColorDrawable(0));
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = getGravity();
                layoutParams.dimAmount = getDimAmount();
                layoutParams.width = getWindowWidth();
                layoutParams.height = getWindowHeight();
                window.setAttributes(layoutParams);
            }
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }



    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        // Does not throw when state has already been saved, but in that case the add may not
        // survive a restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * This override and the next four each call super first, then report the event to
     * FragmentTrackHelper.
     */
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
