/*
 * Tests reading, scanning, saving and using template folders made of a config.json and a Media
 * folder under PathUtils.getMimeTemplate(). template() builds such a folder from a JSON string and
 * always copies the same small PNG in as Media/a.png, so a config naming any other media file
 * points at nothing. The tests check what TemplateInfo reads and offers as slots, that ScanModel
 * lists good folders and removes an unreadable one, how TemplateMedia carries beauty and blur
 * settings, that a save fails when a pip picture is gone, and that RestoreModel puts a picked
 * picture into the scene.
 */
package com.lannovo.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;



import com.lannovo.bean.template.ReplaceType;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.bean.template.ScanModel;
import com.lannovo.uisdk.bean.template.TemplateInfo;
import com.lannovo.uisdk.bean.template.TemplateShowInfo;
import com.lannovo.uisdk.bean.template.bean.TemplateMedia;
import com.lannovo.uisdk.bean.model.ImageOb;
import com.lannovo.uisdk.ui.template.helper.TemplateData;
import com.lannovo.uisdk.ui.template.helper.RestoreModel;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.VisualFilterConfig;
import com.lannovo.utils.PathUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class TemplateModelTest {
    /**
     * Package-private so TemplateEditHelpersTest can reuse it; REPLACE_EXISTING lets a test run
     * again over a folder left from before.
     */
    static File template(String name, String config) throws Exception {
        File dir = new File(PathUtils.getMimeTemplate(), name);
        new File(dir, "Media").mkdirs();
        Files.write(new File(dir, "config.json").toPath(), config.getBytes(StandardCharsets.UTF_8));
        // png() writes a.png into the cache dir, which the copy below reads from.
        TemplatePanelsTest.png(RuntimeEnvironment.getApplication(), "a.png");
        Files.copy(new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png").toPath(), new File(dir, "Media/a.png").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return dir;
    }

    @Test
    public void templateFolderIsReadListedAndBadOnesDeleted() throws Exception {
        File dir = template("t_sunset", "{\"name\":\"Sunset\",\"width\":720,\"height\":1280,"
                + "\"mediaInfo\":[{\"path\":\"Media/a.png\",\"timelineFrom\":0,\"timelineTo\":3,\"replaceType\":1}],"
                + "\"scenes\":[{\"identifier\":\"s1\",\"media\":[{\"path\":\"Media/a.png\",\"replaceType\":1}]}],"
                + "\"subtitleExs\":[{\"identifier\":\"w1\",\"text\":\"Hello\",\"timelineFrom\":0,\"timelineTo\":2,\"rect\":{\"x\":0.1,\"y\":0.1,\"width\":0.5,\"height\":0.2}}]}");
        // A folder whose config.json is not JSON, for the scan to reject.
        File bad = new File(PathUtils.getMimeTemplate(), "t_bad");
        bad.mkdirs();
        Files.write(new File(bad, "config.json").toPath(), "not json".getBytes(StandardCharsets.UTF_8));

        TemplateInfo info = new TemplateInfo();
        assertTrue(info.readInfo(dir.getPath()));
        assertEquals("Sunset", info.getBase().mName);
        // One picture and one text are needed: the single scene medium and the single subtitle.
        assertEquals(1, info.getBase().mPictureNeed);
        assertEquals(1, info.getBase().mTextNeed);
        // The scene medium with replaceType 1 gives a single TypeScene slot whose cover is the
        // absolute path of the copied file.
        ArrayList<ReplaceMedia> slots = info.getReplace(false);
        assertEquals(1, slots.size());
        assertEquals(ReplaceType.TypeScene, slots.get(0).getMediaType());
        assertEquals(new File(dir, "Media/a.png").getPath(), slots.get(0).getCover());
        assertEquals("Hello", info.getShortInfoImp().getWordInfoExts().get(0).getText());

        List<String> names = new ArrayList<>();
        // The scan reports through its callback; names collects the names in the mime list, or
        // failed.
        new ScanModel(new ScanModel.CallBack() {
            public void onFailed() { names.add("failed"); }
            public void onSuccess(ArrayList<TemplateShowInfo> mime, ArrayList<TemplateShowInfo> down) {
                for (TemplateShowInfo s : mime) names.add(s.getName());
            }
        }).scanTemplate();
        // Waits for the callback before checking that Sunset was listed and that t_bad was removed
        // from disk.
        TemplateUiTest.await(() -> !names.isEmpty());
        assertTrue(names.contains("Sunset"));
        assertFalse(bad.exists());
    }

    @Test
    public void templateWithAMissingMediaFileOffersOnlyTheSlotsItCanShow() throws Exception {
        // Only Media/a.png exists; gone.png and gone2.png are never written, so scene s2 and pip
        // p1 have nothing to show.
        File dir = template("t_missing", "{\"name\":\"Missing\",\"width\":720,\"height\":1280,"
                + "\"scenes\":[{\"identifier\":\"s1\",\"media\":[{\"path\":\"Media/a.png\",\"replaceType\":1}]},"
                + "{\"identifier\":\"s2\",\"media\":[{\"path\":\"Media/gone.png\",\"replaceType\":1}]}],"
                + "\"pips\":[{\"identifier\":\"p1\",\"media\":{\"path\":\"Media/gone2.png\",\"replaceType\":1},\"timelineFrom\":0,\"timelineTo\":3}]}");
        TemplateInfo info = new TemplateInfo();
        assertTrue(info.readInfo(dir.getPath()));
        ArrayList<ReplaceMedia> slots = info.getReplace(true);
        // Of the three declared slots only the scene backed by a.png is offered.
        assertEquals(1, slots.size());
        assertEquals(new File(dir, "Media/a.png").getPath(), slots.get(0).getCover());
    }

    @Test
    public void templatePictureKeepsItsSkinSmoothing() throws Exception {
        // An empty config is enough; the folder only supplies the base path that Media/a.png is
        // resolved against.
        File dir = template("t_smooth", "{}");
        TemplateMedia media = new TemplateMedia();
        media.readJson(new JSONObject("{\"path\":\"Media/a.png\",\"beautyBlurIntensity\":0.6,\"beautyBrightIntensity\":0.2,\"beautyToneIntensity\":0.1}"));
        // The beauty settings travel on the ImageOb tag of the returned picture, and the blur
        // intensity of 0.6 becomes its beautify value.
        ImageOb tag = (ImageOb) media.getData(dir.getPath()).getTag();
        assertEquals(0.6f, tag.getBeauty().getBeauty().getValueBeautify(), 0.001f);
    }

    @Test
    public void templatePictureKeepsItsBlur() throws Exception {
        File dir = template("t_blur", "{}");
        TemplateMedia media = new TemplateMedia();
        media.readJson(new JSONObject("{\"path\":\"Media/a.png\",\"blurIntensity\":0.5}"));
        // blurIntensity becomes the first filter on the picture, with the intensity as its default
        // value.
        VisualFilterConfig blur = media.getData(dir.getPath()).getFilterList().get(0);
        assertEquals(65548, blur.getId());
        assertEquals(0.5f, blur.getDefaultValue(), 0.001f);
    }

    @Test
    public void savingATemplateWhosePipPictureCannotBeCopiedFails() throws Exception {
        // The picture exists when the pip is set up and is deleted just before writeInfo, so
        // copying it into the template fails.
        File picture = new File(TemplatePanelsTest.png(RuntimeEnvironment.getApplication(), "pip_gone.png"));
        ReplaceMedia pip = new ReplaceMedia(ReplaceType.TypePip);
        pip.setMediaObject(new PEImageObject(picture.getPath()));
        TemplateInfo info = new TemplateInfo();
        info.setContext(RuntimeEnvironment.getApplication());
        info.getBase().mName = "PipGone";
        info.setReplaceList(java.util.Collections.singletonList(pip));
        assertTrue(picture.delete());
        // writeInfo returns this message instead of succeeding, and no config.json is left for the
        // failed template.
        assertEquals("Move pip file", info.writeInfo());
        assertFalse(new File(info.getPath(), "config.json").exists());
    }

    @Test
    public void usingTemplatePutsPickedPictureIntoItsSceneAndKeepsTheText() throws Exception {
        File dir = template("t_use", "{\"name\":\"Use\",\"width\":720,\"height\":1280,"
                + "\"scenes\":[{\"identifier\":\"s1\",\"media\":[{\"path\":\"Media/a.png\",\"replaceType\":1}]}],"
                + "\"subtitleExs\":[{\"identifier\":\"w1\",\"text\":\"Hi\",\"timelineFrom\":0,\"timelineTo\":2,\"rect\":{\"x\":0.1,\"y\":0.1,\"width\":0.5,\"height\":0.2}}]}");
        TemplateData data = new TemplateData();
        assertTrue(data.setLocalPath(dir.getPath()));
        String picked = TemplatePanelsTest.png(RuntimeEnvironment.getApplication(), "mine.png");
        // The picked picture fills the template's single scene slot, while the caption comes from
        // the template itself.
        data.setMediaList(java.util.Collections.singletonList(new PEImageObject(picked)));
        VirtualIImageInfo draft = new RestoreModel(data).process(RuntimeEnvironment.getApplication());
        assertEquals(picked, draft.getScene().getPEImageObject().getMediaPath());
        assertEquals("Hi", draft.getWordInfoList().get(0).getText());
        assertNotNull(draft.getExportConfig());
    }
}
