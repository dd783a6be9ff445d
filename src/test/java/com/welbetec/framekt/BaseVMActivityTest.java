/*
 * Runs a minimal BaseVMActivity subclass to check the order of its set-up hooks, that its layout
 * is set before initView runs, and that the status bar is made transparent with the layout drawn
 * behind it.
 */
package com.welbetec.framekt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.welbetec.framekt.base.BaseVMActivity;
import com.welbetec.framekt.base.BaseViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseVMActivityTest {

    /**
     * Records each hook call in calls; super(false, true) is the set-up the test name describes,
     * with no data binding and the status bar hidden.
     */
    public static class Screen extends BaseVMActivity<BaseViewModel, ViewDataBinding> {
        final List<String> calls = new ArrayList<>();

        public Screen() {
            super(false, true);
        }

        public BaseViewModel getViewModel() { return null; }
        public Integer getLayoutId() { return android.R.layout.simple_list_item_1; }
        public void initListeners() { calls.add("listeners"); }
        /**
         * Records whether text1 exists yet, which is only true if the layout was set before
         * initView ran.
         */
        public void initView(Bundle state) { calls.add("view:" + (findViewById(android.R.id.text1) != null)); }
        public void initData(Bundle state) { calls.add("data"); }
    }

    @Test
    public void withoutDataBindingSetsLayoutHidesStatusBarThenInits() {
        Screen screen = Robolectric.setupActivity(Screen.class);
        // Listeners come first, then the view, then the data.
        assertEquals("[listeners, view:true, data]", screen.calls.toString());
        assertNotNull(screen.findViewById(android.R.id.text1));
        View decor = screen.getWindow().getDecorView();
        // Only the LAYOUT_FULLSCREEN bit is compared, so other system UI flags may be set as well.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        assertEquals(Color.TRANSPARENT, screen.getWindow().getStatusBarColor());
    }
}
