/*
 * Checks that the back arrow of RectificationEditDataActivity finishes the activity and calls
 * RectificationConfig.exitListener exactly once.
 */
package com.hd.rectificationlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hd.rectificationlib.config.RectificationConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RectificationEditDataActivityTest {

    @After
    public void tearDown() {
        // exitListener is static, so clearing it keeps this test's counter from leaking into later
        // tests.
        RectificationConfig.exitListener = null;
    }

    @Test
    public void backButtonFinishesAndReportsExit() {
        // A one-element array lets the lambda increment a counter held by the enclosing method.
        int[] exits = {0};
        RectificationConfig.exitListener = () -> exits[0]++;
        RectificationEditDataActivity activity = Robolectric.setupActivity(RectificationEditDataActivity.class);
        activity.findViewById(R.id.left_image).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, exits[0]);
    }
}
