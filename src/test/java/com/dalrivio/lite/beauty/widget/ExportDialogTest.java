/*
 * Checks that each stop of ExportDialog's size slider maps to a preset passed to the listener on
 * every Export click, and that the dialog stays open afterwards. The slider is child 0 of
 * ListSeekBarView and its labels sit in child 1.
 */
package com.dalrivio.lite.beauty.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrivio.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExportDialogTest {
    @Test
    public void sizeSliderPicksPresetReturnedOnExport() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<Integer> sizes = new ArrayList<>();
        ExportDialog dialog = new ExportDialog.Builder(activity).setListener(sizes::add).create();
        dialog.show();
        ListSeekBarView list = dialog.findViewById(R.id.lsb_size);
        assertEquals("2K", ((TextView) ((android.view.ViewGroup) list.getChildAt(1)).getChildAt(4)).getText().toString());
        dialog.findViewById(R.id.btn_export).performClick();
        ((SeekBar) list.getChildAt(0)).setProgress(3);
        dialog.findViewById(R.id.btn_export).performClick();
        ((SeekBar) list.getChildAt(0)).setProgress(4);
        dialog.findViewById(R.id.btn_export).performClick();
        // The untouched slider reports 0, then stops 3 and 4 report 1080 and 2160, one value per
        // click, in order.
        assertEquals(List.of(0, 1080, 2160), sizes);
        assertTrue(dialog.isShowing());
    }
}
