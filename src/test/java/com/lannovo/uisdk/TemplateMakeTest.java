/*
 * Runs the template maker end to end against a local server started on the port of
 * AppConfig2.BASE_URL. A draft with a scene picture, a picture in picture and a caption is stored,
 * the maker is opened, moved to its info step, named and exported. The test then checks the upload
 * through the server's file list and reads the saved template folder back with TemplateInfo.
 * tearDown clears the licence flag and the short image info the test sets on shared singletons, so
 * other test classes do not see them.
 */
package com.lannovo.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.PEScene;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;
import com.lannovo.api.PEAPI;
import com.lannovo.uisdk.bean.image.IImage;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.bean.template.TemplateInfo;
import com.lannovo.uisdk.data.vm.template.TemplateActivityVM;
import com.lannovo.uisdk.edit.DraftManager;
import com.lannovo.uisdk.ui.template.TemplateMakeActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class TemplateMakeTest {
    @After
    public void tearDown() {
        AlvaZa.setLicensedForTests(false);
        PEAPI.getInstance().setShortImageInfo(null);
    }

    @Test
    public void draftBecomesSavedAndUploadedTemplate() throws Exception {
        // The server listens on the port taken from BASE_URL so the maker's upload and the later
        // list request reach it; finally stops it even when an assert fails.
        LocalServer server = LocalServer.start(java.net.URI.create(com.solnero.androidwatermark.settings.AppConfig2.BASE_URL).getPort());
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            AlvaZa.initialize(app, null, "YOUR_APP_KEY", "YOUR_APP_SECRET", null, false);
            AlvaZa.setLicensedForTests(true);
            TemplateUiTest.appStart();
            // Id 42 ties the draft inserted into DraftManager to the IImage(42) given to PEAPI
            // below, which the maker is expected to open.
            VirtualIImageInfo draft = new VirtualIImageInfo(42);
            PEScene scene = new PEScene();
            scene.setPEImage(new PEImageObject(TemplatePanelsTest.png(app, "scene.png")));
            draft.setScene(scene);
            draft.getCollageInfos().add(new CollageInfo(new PEImageObject(TemplatePanelsTest.png(app, "pip.png")), null));
            CaptionExtObject c = new CaptionExtObject();
            CaptionItem item = new CaptionItem();
            item.setTextContent("Hello");
            c.addLabel(item);
            draft.getWordInfoList().add(new WordInfoExt(c, 0, 2000));
            DraftManager.getInstance().insert(draft);
            PEAPI.getInstance().setShortImageInfo(new IImage(42));

            TemplateMakeActivity a = Robolectric.buildActivity(TemplateMakeActivity.class).setup().get();
            // Three tracks, scene, pip and caption, are awaited; the info list must then hold 6
            // rows.
            TemplateUiTest.await(() -> ((RecyclerView) a.findViewById(R.id.rv_track)).getAdapter().getItemCount() == 3);
            assertEquals(6, ((RecyclerView) a.findViewById(R.id.rv_track_info)).getAdapter().getItemCount());
            a.findViewById(R.id.btnRight).performClick();                      // step 2
            assertEquals(View.VISIBLE, a.findViewById(R.id.sv_info).getVisibility());
            ((EditText) a.findViewById(R.id.et_name)).setText("Trip");
            a.findViewById(R.id.btnRight).performClick();                      // export
            ShadowActivity sa = shadowOf(a);
            // Export ends by finishing the activity after setup has returned, so the test waits
            // for isFinishing before reading the result code.
            TemplateUiTest.await(a::isFinishing);
            assertEquals(Activity.RESULT_OK, sa.getResultCode());

            // The upload is checked through the server's own list: its last entry must carry the
            // name typed above.
            JSONArray items = TemplateActivityVM.request(app, "api/v1/file/list", "");
            String last = items.getJSONObject(items.length() - 1).getString("name");
            assertEquals("Trip", last);
            File[] saved = new File(com.lannovo.utils.PathUtils.getMimeTemplate()).listFiles();
            TemplateInfo read = null;
            // Reads every saved template folder and keeps the one named Trip; folders that fail
            // readInfo are passed over.
            for (File f : saved) {
                TemplateInfo t = new TemplateInfo();
                if (t.readInfo(f.getPath()) && "Trip".equals(t.getBase().mName)) read = t;
            }
            assertTrue(read != null);
            assertEquals(2, read.getReplace(true).size());          // the scene and the pip
            // The caption text must survive the save and the read-back.
            assertEquals("Hello", read.getShortInfoImp().getWordInfoExts().get(0).getText());
        } finally {
            server.stop();
        }
    }
}
