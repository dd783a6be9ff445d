package com.lannovo.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lannovo.api.SdkEntry;
import com.lannovo.uisdk.bean.template.TemplateShowInfo;
import com.lannovo.uisdk.ui.template.TemplateActivity;
import com.lannovo.uisdk.widget.ExtViewPager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class TemplateUiTest {
    static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start(18080);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void templateActivityListsCategoriesOpensDetailAndPassesResultOn() throws Exception {
        SdkEntry.initialize(RuntimeEnvironment.getApplication(), "YOUR_APP_KEY", null, "YOUR_APP_SECRET", null);
        ActivityController<TemplateActivity> c = Robolectric.buildActivity(TemplateActivity.class).setup();
        TemplateActivity a = c.get();
        RecyclerView sorts = a.findViewById(R.id.rv_sort);
        await(() -> sorts.getAdapter().getItemCount() == 3);   // "all" + life + travel
        ExtViewPager pager = a.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        await(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
        RecyclerView grid = (RecyclerView) a.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> grid.getAdapter().getItemCount() == 2);     // page "all": both templates
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(1).performClick();
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.IntentForResult next = sa.getNextStartedActivityForResult();
        assertEquals(TemplateActivity.CODE_DETAIL, next.requestCode);
        assertEquals("com.lannovo.uisdk.ui.template.TemplateDetailActivity", next.intent.getComponent().getClassName());
        ArrayList<TemplateShowInfo> list = next.intent.getParcelableArrayListExtra("param_data");
        assertEquals(1, next.intent.getIntExtra("param_ae_position", -1));
        assertEquals("Road trip", list.get(1).getName());
        sa.receiveResult(next.intent, Activity.RESULT_OK, new Intent().putExtra("edit_result", "/draft/1"));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        assertEquals("/draft/1", sa.getResultIntent().getStringExtra("edit_result"));
    }
}
