/*
 * Robolectric tests for RestoreShortVideoHelper rebuilding a short-video template into an
 * EditDataHandler. The png helper writes a blank 40 by 50 image file, and template initializes the
 * SDK and builds an info object with one page image. The first test restores stickers from frames
 * kept in a per-id temp folder, word templates with or without a config.json, and an ending
 * caption styled from a registered bubble style. The second checks that draft effects get filter
 * ids registered for their folders, found either through the effect database by URL or from their
 * own path.
 */
package com.pelvovik;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;

import com.alvaza.AlvaZaHelper;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionObject;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.database.EffectData;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.model.EffectsTag;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.RestoreShortVideoHelper;
import com.pelvovik.utils.net.SubUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RestoreShortVideoHelperTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Creates the directory if needed, writes a blank ARGB 40 by 50 PNG at full quality and
     * returns its path.
     */
    private static String png(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f.getPath();
    }

    private ShortVideoInfoImp template() throws Exception {
        SdkEntryVEMulti.initialize(ctx, ctx.getCacheDir().getPath(), "k", "s", null, null);
        return new ShortVideoInfoImp("t", Collections.singletonList(png(ctx.getCacheDir(), "page.png")));
    }

    @Test
    public void templateStickersTextTemplatesAndEndingAreRestoredIntoTheVideo() throws Exception {
        ShortVideoInfoImp info = template();
        // Frames for sticker s1 are read from the temp folder named sticker_s1; sticker "gone" has
        // no such folder.
        String frame = png(new File(PathUtils.getRdTempPath(), "sticker_s1"), "a.png");
        info.getStickerList().add(new StickerInfo("s1", null, 1000, 3000));
        info.getStickerList().add(new StickerInfo("gone", null, 0, 1000));
        File tpl = new File(ctx.getCacheDir(), "tpl");
        // A config of duration 2 with one text gives the kept template the hint "Title" and an end
        // of 2000.
        FileUtils.writeText2File("{\"duration\":2,\"texts\":[\"Title\"]}", new File(tpl, "config.json"));
        WordTemplateInfo kept = new WordTemplateInfo(), lost = new WordTemplateInfo();
        kept.setLocalPath(tpl.getPath());
        // This folder has no config, so the template is dropped from the handler's list.
        lost.setLocalPath(new File(ctx.getCacheDir(), "nothing").getPath());
        info.getWordTemplateList().add(kept);
        info.getWordTemplateList().add(lost);
        File bubble = new File(ctx.getCacheDir(), "bubble");
        String pic = png(bubble, "f.png");
        // The bubble style declares a source height of 50 and one frame image, f.png.
        FileUtils.writeText2File("{\"srcHeight\":50,\"frames\":[{\"time\":0,\"pic\":\"f.png\"}]}", new File(bubble, "config.json"));
        // Registering style e1 lets the ending text with that id resolve to the bubble folder.
        SubUtils.getInstance().putStyleInfo(new StyleInfo("e1", "end", null, bubble.getPath()));
        info.setEndingText(new WordInfo("e1", 0, 2000, new CaptionObject()));
        EditDataHandler handler = new EditDataHandler();
        handler.setShortVideoInfo(info);
        List<Scene> scenes = info.getSceneList();

        // Restores into a 400 by 200 preview, which the expected rectangles and scale factor use.
        new RestoreShortVideoHelper().restoreTemplate(ctx, new VirtualVideo(), new VirtualVideoView(ctx), handler, scenes, 400, 200);

        StickerInfo sticker = handler.getStickerInfo().get(0);
        assertEquals(240, sticker.getRectOriginal().right, 1e-3f);
        assertEquals(frame, sticker.getList().get(0).getPath());
        assertEquals(0.4f, sticker.getList().get(0).getShowRectF().top, 1e-4f);
        // A sticker without a frame folder is kept but restored with no frames.
        assertTrue(handler.getStickerInfo().get(1).getList().isEmpty());
        assertEquals(Collections.singletonList(kept), handler.getWordTemplateList());
        assertEquals("Title", kept.getHintText());
        assertEquals(2000, kept.getEnd());
        WordInfo ending = handler.getEndingText();
        assertEquals(pic, ending.getCaptionObject().getList().get(0).getPath());
        // The ending scale is 0.1 times the preview height over the source height: 0.1 * 200 / 50
        // = 0.4.
        assertEquals(0.1f * 200 / 50, ending.getDisf(), 1e-4f);
    }

    @Test
    public void draftEffectsGetTheIdsOfTheirFoldersRegisteredInThisRun() throws Exception {
        ShortVideoInfoImp info = template();
        // fx1 is known to the effect database by URL, while fx2 is referred to only by its own
        // path.
        String stored = new File(ctx.getCacheDir(), "fx1").getPath(), own = new File(ctx.getCacheDir(), "fx2").getPath();
        png(new File(stored), "1.png");
        png(new File(own), "1.png");
        EffectData.getInstance().replace(new EffectFilterInfo("http://cat/fx1.zip", "fx1", stored));
        // All four effects start with id 7, so a changed id shows that restore assigned one.
        EffectInfo byUrl = new EffectInfo(7), byPath = new EffectInfo(7), untagged = new EffectInfo(7);
        byUrl.setTag(new EffectsTag("http://cat/fx1.zip", null, "filter", 0));
        // The URL field is the literal string "null", so only the path can identify this effect.
        byPath.setTag(new EffectsTag("null", own, "filter", 0));
        EffectInfo inScene = new EffectInfo(7);
        inScene.setTag(new EffectsTag("http://cat/fx1.zip", null, "filter", 0));
        Scene scene = info.getSceneList().get(0);
        // One effect sits on the scene's clip, checking that clip-level effects are restored as
        // well as the list-level ones.
        scene.getAllMedia().get(0).setEffectInfos(new ArrayList<>(Collections.singletonList(inScene)));
        info.setEditData(Collections.singletonList(scene), new EditDataHandler());
        info.getEffectInfos().add(byUrl);
        info.getEffectInfos().add(byPath);
        info.getEffectInfos().add(untagged);

        new RestoreShortVideoHelper().restoreData(ctx, info);

        assertEquals(stored, AlvaZaHelper.getRegisteredPath(byUrl.getFilterId()));
        assertEquals(own, AlvaZaHelper.getRegisteredPath(byPath.getFilterId()));
        // An effect without a tag keeps its original id.
        assertEquals(7, untagged.getFilterId());
        assertEquals(stored, AlvaZaHelper.getRegisteredPath(inScene.getFilterId()));
    }
}
