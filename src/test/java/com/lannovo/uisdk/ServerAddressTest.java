/*
 * Checks that after the app's start every module SDK holds the same server address, and that a
 * template screen loads its categories from that address. The server runs on the port of
 * AppConfig2.BASE_URL for the length of the test.
 */
package com.lannovo.uisdk;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.music.entry.MusicSdkInit;
import com.dalrivio.veflow.entry.FlowSdkInit;
import com.lannovo.album.api.AlbumSdkInit;
import com.lannovo.analyzer.ModelAssetHelper;
import com.lannovo.api.SdkEntry;
import com.lannovo.uisdk.ui.template.TemplateActivity;
import com.solnero.androidwatermark.settings.AppConfig2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.Arrays;

import localserver.LocalServer;

/** Run with -Dlocalserver.url=http://127.0.0.1:18181/ too: the app's start hands every module that one address. */
@RunWith(RobolectricTestRunner.class)
public class ServerAddressTest {
    @Test
    public void everyModuleTakesTheAppsServerAddressFromItsStart() throws Exception {
        String url = AppConfig2.BASE_URL;
        LocalServer server = LocalServer.start(URI.create(url).getPort());
        try {
            TemplateUiTest.appStart();
            // Six entries must equal BASE_URL exactly, in this order: SdkEntry, album, flow base,
            // flow upload, music and rectification. The model helper's URL is BASE_URL plus
            // files/model/.
            assertEquals(Arrays.asList(url, url, url, url, url, url, url + "files/model/"), Arrays.asList(SdkEntry.baseUrl,
                    AlbumSdkInit.INSTANCE.getAlbumConfig().getBaseUrl(), FlowSdkInit.INSTANCE.getFlowConfig().getBaseUrl(),
                    FlowSdkInit.INSTANCE.getFlowConfig().getBaseUploadUrl(), MusicSdkInit.INSTANCE.getMusicConfig().getBaseUrl(),
                    com.hd.rectificationlib.config.AppConfig2.getServerUrl(), ModelAssetHelper.getBaseUrl()));
            RecyclerView sorts = Robolectric.buildActivity(TemplateActivity.class).setup().get().findViewById(com.lannovo.uisdk.R.id.rv_sort);
            TemplateUiTest.await(() -> sorts.getAdapter().getItemCount() == 3);   // the categories came from that port
        } finally {
            // The server is stopped in finally, so a failure does not leave the port bound for
            // later tests.
            server.stop();
        }
    }
}
