/*
 * Shared helpers for the SDK activities: typed view lookup, toasts, time text, visibility and
 * fragment replacement. isRunning is true only between onResume and onPause.
 */
package com.dalrivio.publik;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalrivio.publik.utils.DateTimeUtils;

/** Base of the SDK screens: view lookup, toasts, time text, fragment swap. */
public class BaseActivity extends AppCompatActivity {
    /**
     * Holds the runtime subclass's simple name, not BaseActivity's.
     */
    protected String TAG = getClass().getSimpleName();
    protected boolean isRunning;

    /**
     * The return type is inferred at the call site, so no cast is needed; a missing id gives null.
     */
    public <T extends View> T $(int id) { return findViewById(id); }

    public String getTime(int ms) { return DateTimeUtils.stringForMillisecondTime(ms, true, false); }

    public void onToast(int resId) { onToast(getString(resId)); }

    public void onToast(String msg) { Toast.makeText(this, msg, Toast.LENGTH_SHORT).show(); }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view takes no space; the id must exist in the
     * layout.
     */
    public void setViewVisibility(int id, boolean visible) { findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE); }

    public void changeFragment(int containerId, Fragment fragment) {
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but such a swap may be
        // lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
    }
}
