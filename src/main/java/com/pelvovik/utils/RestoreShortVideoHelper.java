/*
 * Rebuilds runtime state after a saved short-video project or template is loaded, by
 * re-registering resources and re-attaching objects to the player. restoreData walks a
 * ShortVideoInfoImp. It re-applies captions, recovers transitions, and re-registers animations,
 * effects and masks for scene media and collage items. It also registers animations for words,
 * word templates and stickers, rebinds them to scenes by identifier, and restores global effect
 * ids. restoreTemplate works on EditDataHandler data: it scales sticker rectangles to pixel size
 * and attaches masks and captions to the VirtualVideo and its view. It also drops templates whose
 * config cannot be parsed and lays out the ending caption. Ids are first looked up in a manager's
 * registry and otherwise registered from a local path through TemplateUtils.
 */
package com.pelvovik.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.pelvovik.database.EffectData;
import com.pelvovik.handler.StickerExportHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.manager.EffectManager;
import com.pelvovik.manager.MaskManager;
import com.pelvovik.manager.TransitionManager;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.model.EffectsTag;
import com.pelvovik.model.ExtSceneParam;
import com.pelvovik.model.MOInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.subtitle.SubTemplateInfo;
import com.pelvovik.model.subtitle.SubTemplateManager;
import com.pelvovik.model.template.TemplateUtils;
import com.pelvovik.mvp.model.AnimationModel;
import com.pelvovik.utils.net.StickerUtils;
import com.pelvovik.utils.net.SubUtils;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MaskObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.models.caption.CaptionObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so one instance can serve any number of restore calls.
 */
public class RestoreShortVideoHelper {

    /**
     * Re-applies the caption only when one of its items has neither in-memory bytes nor a file
     * path. apply(false) runs once for each such item, because the loop does not stop after the
     * first. A null WordInfo or an empty item list does nothing.
     */
    private void applyWord(WordInfo wordInfo) {
        if (wordInfo == null) {
            return;
        }
        final CaptionObject captionObject = wordInfo.getCaptionObject();
        ArrayList<CaptionLiteObject> list = captionObject.getList();
        if (list == null || list.size() <= 0) {
            return;
        }
        for (CaptionLiteObject captionLiteObject : list) {
            if (captionLiteObject.getBytes() == null && TextUtils.isEmpty(captionLiteObject.getPath())) {

                try {
                    captionObject.apply(false);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Only effects tagged with EffectsTag are changed. A usable URL means the filter id is looked
     * up in EffectManager's registry by URL; otherwise the effect is registered from its local
     * path. The literal string "null" counts as no URL.
     */
    private void restoreEffectId(EffectInfo effectInfo){
        Object tag = effectInfo.getTag();
        if (tag instanceof EffectsTag){
            EffectsTag effectsTag = (EffectsTag) tag;

            String url = effectsTag.getUrl();
            if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
                effectInfo.setFilterId(EffectManager.getInstance().getRegistered(url));
            }else{
                effectInfo.setFilterId(TemplateUtils.registeredEffect(effectsTag.getLocalPath()));
            }

        }
    }

    /**
     * Captions are handled first. Then scene media, collages, words, word templates, stickers and
     * global effects follow. Scenes come before words and templates, which search sceneList when
     * they are bound to a scene.
     */
    public void restoreData(Context context, ShortVideoInfoImp info) {
        restoreWord(info.getWordInfoList());

        applyWord(info.getEndingText());

        // One AnimationModel registers every animation in this call, so each AnimInfo is
        // registered before its id is handed to a media object, word or sticker.
        AnimationModel animationModel = new AnimationModel(context);


        List<Scene> sceneList = info.getSceneList();
        if (sceneList != null && sceneList.size() > 0) {
            int size = sceneList.size();
            for (int i = 0; i < size; i++) {
                final Scene scene = sceneList.get(i);
                // The transition is recovered for each scene before its media are processed.
                TransitionManager.getInstance().recoverTransition(context, scene.getTransition());
                List<MediaObject> mediaList = scene.getAllMedia();

                // Only the first media object of each scene is restored; any further media in the
                // scene are left as loaded.
                MediaObject mediaObject = mediaList.get(0);
                if (mediaObject != null) {
                    // A media object without a VideoOb tag skips animation restore, but its
                    // effects and mask are still handled.
                    VideoOb videoOb = (VideoOb) mediaObject.getTag();
                    if (videoOb != null) {
                        AnimInfo animInfo = videoOb.getInAnimInfo();
                        if (animInfo != null) {
                            animationModel.registered(animInfo);
                            // Slot 1 takes the in-animation and slot 2 the out-animation. The
                            // group animation is also written to slot 2, after the out-animation.
                            mediaObject.setAnimation_2(1, animInfo.getAnimId(), animInfo.getAnimDuration());

                        }

                        animInfo = videoOb.getOutAnimInfo();
                        if (animInfo != null) {
                            animationModel.registered(animInfo);

                            mediaObject.setAnimation_2(2, animInfo.getAnimId(), animInfo.getAnimDuration());

                        }

                        AnimInfo groupAnim = videoOb.getGroupAnimInfo();
                        if (groupAnim != null) {
                            animationModel.registered(groupAnim);
                            mediaObject.setAnimation_2(2, groupAnim.getAnimId(), groupAnim.getAnimDuration());

                        }
                    }

                    ArrayList<EffectInfo> effectInfos = mediaObject.getEffectInfos();

                    if (effectInfos != null && effectInfos.size() > 0) {
                        for (EffectInfo effectInfo : effectInfos) {
                            Object tag = effectInfo.getTag();
                            if (tag instanceof EffectsTag) {
                                EffectsTag effectsTag = (EffectsTag) tag;
                                // "定格" effects are re-registered from the local database record
                                // for the URL first, falling back to the local path. Tagged
                                // effects of other types are re-registered by restoreEffectId.
                                if("定格".equals(effectsTag.getEffectType())){
                                    // The stored filter record for this URL is initialised in
                                    // EffectManager, and its core filter id is used. Without a
                                    // record, the effect is registered from its local path
                                    // instead.
                                    EffectFilterInfo filterInfo = EffectData.getInstance().queryOne(effectsTag.getUrl());
                                    if (filterInfo != null){
                                        EffectManager effectManager = EffectManager.getInstance();
                                        effectManager.init(filterInfo);
                                        effectInfo.setFilterId(filterInfo.getCoreFilterId());

                                    }else {
                                        effectInfo.setFilterId(TemplateUtils.registeredEffect(effectsTag.getLocalPath()));
                                    }
                                } else {
                                    restoreEffectId(effectInfo);
                                }
                            }

                        }
                    }
                    MaskObject maskObject = mediaObject.getMaskObject();
                    if (maskObject != null) {
                        // An id greater than 0 means the mask is already registered by name.
                        // Otherwise it is registered from its media path and that result is used.
                        int id = MaskManager.getInstance().getRegistered(maskObject.getName());
                        if (id > 0) {
                            maskObject.setMaskId(id);
                        } else {
                            maskObject.setMaskId(TemplateUtils.registeredMask(maskObject.getMediaPath()));
                        }
                    }
                }
            }
        }
        List<CollageInfo> collageInfos = info.getCollageInfos();
        // Collage items get the same animation and mask handling as scene media, but no transition
        // or effect restore.
        for (CollageInfo collageInfo : collageInfos) {
            MediaObject mediaObject = collageInfo.getMediaObject();
            VideoOb videoOb = (VideoOb) mediaObject.getTag();
            if (videoOb != null) {
                AnimInfo animInfo = videoOb.getInAnimInfo();
                if (animInfo != null) {
                    animationModel.registered(animInfo);
                    mediaObject.setAnimation_2(1, animInfo.getAnimId(), animInfo.getAnimDuration());

                }

                animInfo = videoOb.getOutAnimInfo();
                if (animInfo != null) {
                    animationModel.registered(animInfo);

                    mediaObject.setAnimation_2(2, animInfo.getAnimId(), animInfo.getAnimDuration());

                }
                AnimInfo groupAnim = videoOb.getGroupAnimInfo();
                if (groupAnim != null) {
                    animationModel.registered(groupAnim);
                    mediaObject.setAnimation_2(2, groupAnim.getAnimId(), groupAnim.getAnimDuration());

                }

            }
            MaskObject maskObject = mediaObject.getMaskObject();
            if (maskObject != null) {
                int id = MaskManager.getInstance().getRegistered(maskObject.getName());
                if (id > 0) {
                    maskObject.setMaskId(id);
                } else {
                    maskObject.setMaskId(TemplateUtils.registeredMask(maskObject.getMediaPath()));
                }

            }
        }

        ArrayList<WordInfoExt> wordList = info.getWordNewList();

        if (wordList != null && wordList.size() > 0) {

            for (WordInfoExt wordInfoExt : wordList) {
                AnimInfo animIn = wordInfoExt.getAnimIn();
                if (animIn != null) {
                    animationModel.registered(animIn);
                }
                AnimInfo animOut = wordInfoExt.getAnimOut();
                if (animOut != null) {
                    animationModel.registered(animOut);
                }
                AnimInfo animGroup = wordInfoExt.getAnimGroup();
                if (animGroup != null) {
                    animationModel.registered(animGroup);
                }
                // Runs after the in, out and group animations are registered, so the ids it
                // receives are valid; any of the three may be null.
                wordInfoExt.setAnim(animIn, animOut, animGroup);

                // Advanced animations are keyed by an integer, and each is registered before it is
                // set back under the same key.
                HashMap<Integer, AnimInfo> animInfoHashMap = wordInfoExt.getAnimList();
                if (animInfoHashMap.size() > 0) {
                    for (Map.Entry<Integer, AnimInfo> entry : animInfoHashMap.entrySet()) {
                        animationModel.registered(entry.getValue());
                        wordInfoExt.setAdvanceAnim(entry.getKey(), entry.getValue());
                    }

                }

                // Binds the word to the first scene whose identifier matches; with no match, it
                // stays unbound.
                if (wordInfoExt.isBindScene() && sceneList != null) {
                    String identifierScene = wordInfoExt.getIdentifierScene();
                    for (Scene scene : sceneList) {
                        if (identifierScene.equals(scene.identifier)) {
                            wordInfoExt.setApplyScene(scene, true);
                            break;
                        }
                    }
                }
            }

        }
        ArrayList<WordTemplateInfo> templateInfos = info.getWordTemplateList();
        if (templateInfos != null && templateInfos.size() > 0) {
            for (WordTemplateInfo wordTemplateInfo : templateInfos) {

                HashMap<Integer, AnimInfo> animInInfoHashMap = wordTemplateInfo.getAnimInList();
                if (animInInfoHashMap.size() > 0) {
                    for (Map.Entry<Integer, AnimInfo> entry : animInInfoHashMap.entrySet()) {
                        animationModel.registered(entry.getValue());
                    }

                }
                HashMap<Integer, AnimInfo> animOutInfoHashMap = wordTemplateInfo.getAnimOutList();
                if (animOutInfoHashMap.size() > 0) {
                    for (Map.Entry<Integer, AnimInfo> entry : animOutInfoHashMap.entrySet()) {
                        animationModel.registered(entry.getValue());
                    }

                }
                HashMap<Integer, AnimInfo> animGroupHashMap = wordTemplateInfo.getAnimGroupList();
                if (animGroupHashMap.size() > 0) {
                    for (Map.Entry<Integer, AnimInfo> entry : animGroupHashMap.entrySet()) {
                        animationModel.registered(entry.getValue());
                    }
                }

                // Called after all three animation maps are registered, so the refreshed
                // animations use registered ids.
                wordTemplateInfo.refreshAnim();


                if (wordTemplateInfo.isBindScene() && sceneList != null) {
                    String identifierScene = wordTemplateInfo.getIdentifierScene();
                    for (Scene scene : sceneList) {
                        if (identifierScene.equals(scene.identifier)) {
                            wordTemplateInfo.setApplyScene(scene, true);
                            break;
                        }
                    }
                }
            }

        }
        ArrayList<StickerInfo> stickerList = info.getStickerList();

        if (stickerList != null && stickerList.size() > 0) {
            for (StickerInfo stickerInfo : stickerList) {

                AnimInfo animInfo = stickerInfo.getInAnimInfo();
                if (animInfo != null) {
                    animationModel.registered(animInfo);
                }

                animInfo = stickerInfo.getOutAnimInfo();
                if (animInfo != null) {
                    animationModel.registered(animInfo);
                }

                animInfo = stickerInfo.getGroupAnimInfo();
                if (animInfo != null) {
                    animationModel.registered(animInfo);
                }

                // Called once the sticker's in, out and group animations have been registered.
                stickerInfo.animInfoAll();

            }

        }
        // Top-level effects go only through restoreEffectId; the "定格" database lookup used for
        // media effects is not applied here.
        List<EffectInfo> effectInfos = info.getEffectInfos();
        if (effectInfos != null) {
            int size = effectInfos.size();
            for (int i = 0; i < size; i++) {
                EffectInfo effectInfo = effectInfos.get(i);

                restoreEffectId(effectInfo);
            }

        }
    }

    /**
     * 设置模板还原数据
     */
    public void restoreTemplate(Context context, VirtualVideo manager, final VirtualVideoView mVideoView, EditDataHandler infoLite,
                                List<Scene> scenes, int width, int height) {
        // Runs before the null check, so the shared style layout is set up even when there is no
        // data to restore.
        CommonStyleUtils.init(width, height);
        if (infoLite == null) {
            return;
        }

        // Blurs a scene's background when it uses the same file as the scene's first media. The
        // blur strength comes from the scene's ExtSceneParam tag, or 1 when the scene has no tag.
        if (scenes != null && scenes.size() > 0) {
            for (Scene scene : scenes) {
                MediaObject mediaObject = (MediaObject) scene.getAllMedia().get(0);
                MediaObject background = scene.getBackground();
                if (background != null && background.getMediaPath().equals(mediaObject.getMediaPath())) {
                    ExtSceneParam tag = (ExtSceneParam) scene.getTag();
                    float bgBlur = tag != null ? tag.getBgBlur() : 1f;
                    Utils.backgroundBlur(mediaObject, background, bgBlur, width, height);
                }
            }

        }

        ArrayList<StickerInfo> stickerInfos = infoLite.getStickerInfo();
        if (stickerInfos != null && stickerInfos.size() > 0) {
            for (StickerInfo stickerInfo : stickerInfos) {

                // When a style is found, its config.json is loaded and the sticker's style id is
                // replaced with the style's pid.
                StyleInfo styleInfo = StickerUtils.getInstance().getStyleInfo(stickerInfo.getStyleId(), stickerInfo.getResourceId());
                if (styleInfo != null) {
                    File file = new File(styleInfo.mlocalpath, "config.json");
                    CommonStyleUtils.getConfig(file, styleInfo);
                    stickerInfo.setStyleId(styleInfo.pid);

                }
                RectF rectF = stickerInfo.getRectOriginal();
                // Saved rectangles are fractions of the frame. Example: at 720×1280, (0.1, 0.2,
                // 0.5, 0.4) becomes (72, 256, 360, 512), and the preview aspect is 720 / 1280 =
                // 0.5625.
                stickerInfo.setRectOriginal(new RectF(rectF.left * width, rectF.top * height, rectF.right * width, rectF.bottom * height));
                stickerInfo.setPreviewAsp(width * 1f / height);
                stickerInfo.setParent(width, height);
            }

            // Stickers are exported into manager only after every one of them has been scaled and
            // styled.
            new StickerExportHandler(context, stickerInfos, width, height).export(manager);

        }

        ArrayList<MOInfo> maskList = infoLite.getMaskList();
        if (maskList != null && maskList.size() > 0) {

            for (MOInfo maskInfo : maskList) {
                // A failure on one mask is printed and the loop continues with the next one.
                try {
                    maskInfo.getObject().setVirtualVideo(manager, mVideoView);
                    maskInfo.getObject().setParentSize(width, height);
                    maskInfo.getObject().quitEditCaptionMode(true);//模板需要进行渲染
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

        ArrayList<WordInfoExt> wordList = infoLite.getWordNewList();
        if (wordList != null && wordList.size() > 0) {
            for (WordInfoExt wordInfo : wordList) {
                wordInfo.setVirtualVideo(manager, mVideoView);
                wordInfo.setPreviewAsp(width * 1f / height);
                // The word is attached to the player and given the preview aspect before its
                // bubble is recovered.
                wordInfo.recoverBubble();
                if (wordInfo.isBindScene() && scenes != null) {
                    String identifierScene = wordInfo.getIdentifierScene();
                    for (Scene scene : scenes) {
                        if (identifierScene.equals(scene.identifier)) {
                            wordInfo.setApplyScene(scene, true);
                            break;
                        }
                    }
                }
            }
        }

        ArrayList<WordTemplateInfo> arrayWords = infoLite.getWordTemplateList();
        if (arrayWords != null && arrayWords.size() > 0) {
            // An explicit iterator lets templates be removed from infoLite's list during the walk.
            // Templates with an empty local path or an unparsable config are dropped.
            Iterator<WordTemplateInfo> iterator = arrayWords.iterator();
            while (iterator.hasNext()) {
                WordTemplateInfo wordTemplateInfo = iterator.next();
                wordTemplateInfo.setVirtualVideo(manager, mVideoView);
                wordTemplateInfo.setPreviewAsp(width * 1f / height);
                String path = wordTemplateInfo.getLocalPath();
                SubTemplateInfo subTemplateInfo = null;
                if (!TextUtils.isEmpty(path)) {
                    subTemplateInfo = SubTemplateManager.getInstance().parsingConfig(wordTemplateInfo.getLocalPath());
                }
                if (subTemplateInfo == null) {
                    iterator.remove();
                } else {
                    wordTemplateInfo.recoverTemplate(subTemplateInfo);
                }

                if (wordTemplateInfo.isBindScene() && scenes != null) {
                    String identifierScene = wordTemplateInfo.getIdentifierScene();
                    for (Scene scene : scenes) {
                        if (identifierScene.equals(scene.identifier)) {
                            wordTemplateInfo.setApplyScene(scene, true);
                            break;
                        }
                    }
                }


            }
        }

        WordInfo wordInfoLite = infoLite.getEndingText();
        if (wordInfoLite != null) {

            try {

                // The show rectangle is read before any style is applied, and its center is later
                // used as the caption center.
                RectF rectF = wordInfoLite.getCaptionObject().getShowRectF();

                wordInfoLite.getCaptionObject().setVirtualVideo(manager, mVideoView);
                StyleInfo styleInfo = SubUtils.getInstance().getStyleInfo(wordInfoLite.getStyleId());
                if (styleInfo != null) {
                    File file = new File(styleInfo.mlocalpath, "config.json");
                    CommonStyleUtils.getConfig(file, styleInfo);
                    double h = styleInfo.srcHeight;
                    // If the style gives no source height, the height of its first frame image is
                    // read with inJustDecodeBounds, which gets the size without decoding pixels.
                    if (h == 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(styleInfo.frameArray.valueAt(0).pic, options);
                        h = options.outHeight;
                    }

                    // Scales the default font height to the output. Example: a rect height of 0.1
                    // at output height 1280 with h = 64 gives 0.1 × 1280 / 64 = 2.0.
                    double defaultFontH = rectF.height() * height / h;
                    wordInfoLite.setDisf((float) defaultFontH);
                    Utils.setCaptionStyle(styleInfo, wordInfoLite);

                }

                wordInfoLite.getCaptionObject().setCenter(new PointF(rectF.centerX(), rectF.centerY()));
                wordInfoLite.getCaptionObject().apply();

            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes every entry through applyWord, which ignores null entries.
     */
    public void restoreWord(List<WordInfo> lites) {
        for (WordInfo liteWord : lites) {
            applyWord(liteWord);
        }
    }
}
