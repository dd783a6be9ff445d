/*
 * Robolectric tests for NormalDialog, a dialog fragment built from a caller's layout id. The first
 * test fills a view through a listener, then checks the text and the window width after margins.
 * The second shows the same dialog twice and checks that only one fragment exists.
 */
package com.bravotra.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NormalDialogTest {

    @Test
    public void showsCallerLayoutBoundByListenerWithMargins() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        NormalDialog dialog = NormalDialog.newInstance().setLayoutId(android.R.layout.simple_list_item_1)
                .setListener(new ViewConvertListener() {
                    @Override
                    protected void bindView(ViewHolder holder, BaseDialog d) {
                        // bindView receives a holder over the inflated caller layout, here the
                        // platform list-item layout, and sets text on its text1 view.
                        holder.<TextView>findView(android.R.id.text1).setText("limited offer");
                    }
                });
        dialog.setMargin(30).show(activity.getSupportFragmentManager());
        // show commits a fragment transaction that runs on the main looper, so the looper is idled
        // before getDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("limited offer", ((TextView) dialog.getDialog().findViewById(android.R.id.text1)).getText().toString());
        // The margin is taken off both sides after dp conversion. For example, on a 1080 px screen
        // where 30 dp converts to 90 px, the expected width is 1080 - 180 = 900.
        int expected = ScreenUtils.getScreenWidth(activity) - 2 * ScreenUtils.dp2px(activity, 30);
        assertEquals(expected, dialog.getDialog().getWindow().getAttributes().width);
    }

    @Test
    public void showingAgainWhileShownKeepsOneDialog() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        NormalDialog dialog = NormalDialog.newInstance().setLayoutId(android.R.layout.simple_list_item_1);
        dialog.show(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        // The second show comes while the first dialog is still showing.
        dialog.show(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        // A single fragment in the manager shows the second call did not add another copy.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }
}
