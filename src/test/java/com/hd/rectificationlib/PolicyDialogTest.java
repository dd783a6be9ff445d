/*
 * Tests PolicyDialog's two buttons, checking what each one writes to the PolicyView shared
 * preferences and whether the fragment tagged policy is removed. Each test builds a bare
 * AppCompatActivity and calls show to put the dialog up.
 */
package com.hd.rectificationlib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.hd.rectificationlib.dialog.PolicyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PolicyDialogTest {

    private PolicyDialog show(AppCompatActivity activity) {
        PolicyDialog dialog = new PolicyDialog();
        dialog.show(activity.getSupportFragmentManager(), "policy");
        // DialogFragment.show commits its transaction asynchronously; idling the main looper runs
        // that commit, so getDialog() is non-null when the test taps buttons.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void agreeStoresConsentAndCloses() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        PolicyDialog dialog = show(activity);
        dialog.getDialog().findViewById(R.id.agreenView).performClick();
        // Idling lets the dismissal commit before findFragmentByTag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = activity.getSharedPreferences("PolicyView", 0);
        assertTrue(prefs.getBoolean("agreed", false));
        assertTrue(prefs.getBoolean("sputil_init", false));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("policy"));
    }

    @Test
    public void disagreeNeedsSecondTap() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        PolicyDialog dialog = show(activity);
        // The first disagree tap only raises a toast and leaves the dialog showing; the second tap
        // closes it, and agreed stays false.
        dialog.getDialog().findViewById(R.id.disAgreenView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(R.id.disAgreenView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("policy"));
        assertFalse(activity.getSharedPreferences("PolicyView", 0).getBoolean("agreed", false));
    }
}
