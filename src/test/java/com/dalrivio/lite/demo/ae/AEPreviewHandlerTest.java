/*
 * Checks AEPreviewHandler bound to the AE preview menu layout inside a bare activity. It lists
 * text layers, routes a tapped row to Callback.onEditText, and lets updateItem write new text into
 * a layer. The callback only records onEditText calls as position and info pairs. After
 * updateItem, the layer's media object must be a non-empty image file at the layer's own size. The
 * list row must show the new text once the main looper drains and the list is laid out again.
 */
package com.dalrivio.lite.demo.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.MediaType;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.lite.R;
import com.dalrivio.lite.ae.model.AETextLayerInfo;
import com.dalrivio.lite.model.AEMediaInfo;
import com.dalrivio.lite.model.AEText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AEPreviewHandlerTest {
    @Test
    public void textLayerPickedFromTheListIsRedrawnWithTheNewText() {
        Application app = RuntimeEnvironment.getApplication();
        // Initialises the SDK with no export hook; this test never exports.
        BaseSdkEntry.initialize(app, app.getCacheDir().getPath(), "YOUR_APP_KEY", null, "YOUR_APP_SECRET", null);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The menu layout comes from the watermark library's R class. The handler looks up rbText,
        // textLayout, materialLayout and rvText in it.
        a.setContentView(com.solnero.androidwatermark.R.layout.veliteuisdk_ae_preview_menu);
        List<Object[]> edits = new ArrayList<>();
        AEPreviewHandler handler = new AEPreviewHandler(a, new AEPreviewHandler.Callback() {
            public void changeMusicFactor(int factor) { }

            public void changeOriginalFactor(int factor) { }

            public void onEdit() { }

            public void onEditText(int position, AEMediaInfo info) { edits.add(new Object[]{position, info}); }

            public void onReplace() { }
        }, false);
        AEMediaInfo title = new AEMediaInfo(new AETextLayerInfo(200, 80), "Title");
        // Gives two text layers, 200x80 and 100x40; once the list is set, the rbText tab is
        // visible.
        handler.updateList(Arrays.asList(title, new AEMediaInfo(new AETextLayerInfo(100, 40), "Sub")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rbText).getVisibility());
        a.findViewById(R.id.rbText).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.textLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.materialLayout).getVisibility());

        RecyclerView rv = a.findViewById(R.id.rvText);
        // The list is measured and laid out at 480x400 by hand so that
        // findViewHolderForAdapterPosition can return a bound row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 400);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(0, edits.get(0)[0]);
        assertEquals(title, edits.get(0)[1]);

        // updateItem reports true and changes the AEMediaInfo in place: title now holds Hello and
        // an image media object at the layer's 200x80.
        assertTrue(handler.updateItem(0, new AEText("Hello", null, 0)));
        assertEquals("Hello", title.getText());
        assertEquals(MediaType.MEDIA_IMAGE_TYPE, title.getMediaObject().getMediaType());
        assertEquals(200, title.getMediaObject().getWidth());
        assertEquals(80, title.getMediaObject().getHeight());
        assertTrue(new File(title.getMediaObject().getMediaPath()).length() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The row shows the new text only after the looper runs and a new layout pass binds it
        // again.
        rv.layout(0, 0, 480, 400);
        assertEquals("Hello", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView).getText().toString());
    }
}
