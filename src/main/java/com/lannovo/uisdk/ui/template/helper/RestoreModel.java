/*
 * Turns a loaded template into a VirtualIImageInfo with the user's media swapped into its scene
 * and picture-in-picture slots. The constructor takes the template and the shared replace list
 * from TemplateData. process() then snapshots and sorts that list and the text entries, runs the
 * replacement and writes the resulting scene out. Each swap copies the template object's display
 * settings onto the new media and recomputes its crop with getClipRectF. When the template carries
 * beauty settings it also refreshes face points, then applies the filter. mPEScene is shared
 * state: initData loads it and the scene replacement swaps in a new one, while face detection runs
 * on a pool thread as the caller blocks on mLock.
 */
package com.lannovo.uisdk.ui.template.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.alibaba.android.mnnkit.entity.FaceDetectionReport;
import com.lannovo.api.SdkEntry;
import com.lannovo.bean.template.ReplaceType;
import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.ImageOb;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.bean.template.TemplateInfo;
import com.lannovo.uisdk.beauty.analyzer.MNNKitFaceManager;
import com.lannovo.uisdk.beauty.bean.BeautyFaceInfo;
import com.lannovo.uisdk.util.helper.BitmapUtil;
import com.lannovo.uisdk.util.helper.FilterUtil;
import com.lannovo.uisdk.util.helper.PEHelper;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaType;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.PEScene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RestoreModel {

    private static final String TAG = "RestoreModel";
    /**
     * Filled by process() with copies of the replace entries: watermark entries last, the rest
     * ordered by timeline start.
     */
    private final ArrayList<ReplaceMedia> mMediaList = new ArrayList<>();
    /**
     * Holds one TypeWord entry per text item of the template, built and sorted by start time in
     * process().
     */
    private final ArrayList<ReplaceMedia> mSubList = new ArrayList<>();

    private float mAspectRatio;
    private TemplateInfo info;
    /**
     * Is the same list object TemplateData holds, so cover paths set here are visible to that
     * holder too.
     */
    private ArrayList<ReplaceMedia> mReplaceList;
    /**
     * Receives the scene replacement; initData sets it and the context-taking replaceScene
     * replaces it with a new instance.
     */
    private PEScene mPEScene;

    /**
     * Monitor used to hand detection results from the pool thread back to resetFacePoint.
     */
    private Object mLock = new Object();

    /**
     * Runs face detection on the bitmap and appends one BeautyFaceInfo per face whose faceID is
     * not already in infoLists. Face rects are stored divided by the bitmap size, so a left edge
     * at 160 on a 640-wide bitmap becomes 0.25. It ends by notifying mLock, which releases the
     * thread waiting in resetFacePoint.
     */
    private void detectFaces(Bitmap bitmap, ArrayList infoLists) {

        FaceDetectionReport[] reports = MNNKitFaceManager.getInstance().inference(bitmap);
        if (reports != null && reports.length > 0) {
            for (FaceDetectionReport report : reports) {
                boolean isHas = false;
                for (int i = 0; i < infoLists.size(); i++) {
                    if (((BeautyFaceInfo) infoLists.get(i)).getFaceId() == report.faceID) {
                        isHas = true;
                        // Setting the index to the size ends the search at the first match.
                        i = infoLists.size();
                    }
                }
                if (!isHas) {
                    PointF[] lists = MNNKitFaceManager.getInstance().getPointFList(report, bitmap.getWidth(), bitmap.getHeight());
                    // Faces without landmark points are skipped.
                    if (lists != null) {
                        RectF rect = new RectF(report.rect.left * 1.0f / bitmap.getWidth(),
                                report.rect.top * 1.0f / bitmap.getHeight(),
                                report.rect.right * 1.0f / bitmap.getWidth(),
                                report.rect.bottom * 1.0f / bitmap.getHeight());

                        BeautyFaceInfo info = new BeautyFaceInfo(report.faceID,
                                bitmap.getWidth() * 1.0f / bitmap.getHeight(), rect, lists);
                        infoLists.add(info);
                    }
                }
            }
        }
        // The waiting thread holds this monitor until wait() releases it, so this notify cannot
        // run before that thread is waiting.
        synchronized (mLock) {
            mLock.notifyAll();
        }

    }

    /**
     * 获取裁剪（统一）比例
     *
     * @param mWidth     素材宽
     * @param mHeight    素材高
     * @param clipRectF  原始裁剪比例
     * @param pRect      原始显示区域
     * @return 新裁剪(统一)比例
     */
    private RectF getClipRectF(int mWidth, int mHeight, RectF clipRectF, RectF pRect) {
        RectF rectF;
        // The result is in the media's pixel coordinates, centred on the media and cut to the
        // wanted aspect; a given clip contributes only its aspect, not its position.
        float mediaAspect = 1.0f * mWidth / mHeight;
        if (clipRectF != null && !clipRectF.isEmpty()) {
            float clipAspect = clipRectF.width() / clipRectF.height();
            // A clip wider than the media keeps full width and trims top and bottom; otherwise
            // full height is kept. Example: media 1000x500 with a square clip gives w 500 and diff
            // 250, so the rect is (250, 0, 750, 500).
            if (clipAspect > mediaAspect) {
                float h = mWidth / clipAspect;
                float diff = (mHeight - h) / 2;
                rectF = new RectF(0.0f, diff, mWidth, h + diff);

            } else {
                float w = clipAspect * mHeight;
                float diff = (mWidth - w) / 2;
                rectF = new RectF(diff, 0, w + diff, mHeight);
            }
        } else {
            // Without a clip the target is the template's aspect, scaled by the show rect's
            // width-to-height ratio when one is set.
            float targetAspect = mAspectRatio;
            if (pRect != null && !pRect.isEmpty()) {
                float showAspect = pRect.width() / pRect.height();
                targetAspect = showAspect * targetAspect;
            }
            if (targetAspect > 0) {
                if (targetAspect > mediaAspect) {
                    // Inset from top and bottom: the wanted height is mWidth / targetAspect and
                    // mHeight equals mWidth / mediaAspect, so half their difference reduces to
                    // this expression.
                    float right = (targetAspect - mediaAspect) * mWidth / (2 * targetAspect * mediaAspect);
                    rectF = new RectF(0.0f, right, mWidth, mHeight - right);
                } else {
                    // Inset from left and right is half of mWidth minus targetAspect * mHeight.
                    // Example: square template, no show rect, 1920x1080 media gives (1.778 - 1) *
                    // 1080 / 2 = 420, so the rect is (420, 0, 1500, 1080).
                    float right = (mediaAspect - targetAspect) * mHeight / 2;
                    rectF = new RectF(right, 0.0f, mWidth - right, mHeight);
                }
            } else {
                // A non-positive target aspect yields an empty rect.
                rectF = new RectF();
            }
        }
        return rectF;
    }


    /**
     * 初始化
     */
    private void initData(TemplateInfo info) {
        // Template width-to-height ratio, read by getClipRectF when the source has no clip; it
        // must be set before replace() runs.
        mAspectRatio = info.getWidth() * 1.0f / info.getHeight();
        // Loads the scene that both replaceScene methods work on.
        mPEScene = info.getShortInfoImp().getSceneList();

        for (ReplaceMedia media : mReplaceList) {
            PEImageObject imageObject = media.getMediaObject();
            if (imageObject != null) {
                int position = media.getPosition();
                if (media.getMediaType() == ReplaceType.TypeScene) {

                } else if (media.getMediaType() == ReplaceType.TypePip) {
                } else if (media.getMediaType() == ReplaceType.TypeWater) {

                }
            }
        }
    }

    /**
     * 替换素材
     */
    private void replace(Context context) {
        // Picture-in-picture slots, indexed by each entry's position.
        List<CollageInfo> slices = info.getShortInfoImp().getPipList();
        // The analyzer is created once for the whole pass and released after it, because
        // resetFacePoint runs inference in between.
        MNNKitFaceManager.getInstance().createFaceAnalyzer(context);
        for (ReplaceMedia media : mReplaceList) {
            PEImageObject imageObject = media.getMediaObject();
            // Entries without media or marked as locking keep the template's content.
            if (imageObject != null && !media.isLocking()) {
                int position = media.getPosition();
                if (media.getMediaType() == ReplaceType.TypeScene) {
                    replaceScene(context, media.getMediaObject(), position);
                } else if (media.getMediaType() == ReplaceType.TypePip) {
                    // Positions outside the slot list are ignored.
                    if (position >= 0 && position < slices.size()) {
                        replaceCollage(context, media.getMediaObject(), slices.get(position));
                    }
                } else if (media.getMediaType() == ReplaceType.TypeWater) {

                }
            }
        }
        MNNKitFaceManager.getInstance().release();
    }

    /**
     * 替换画中画素材
     *
     * @param info 其中一个画中画片段
     */
    public void replaceCollage(PEImageObject imageObject, CollageInfo info) {
        // Unlike the context-taking overload, this one neither refreshes face points nor applies
        // the filter; the slot receives a copy of the adjusted new object.
        if (imageObject != null && info != null) {
            PEImageObject dst = info.getImageObject();
            replaceMedia(imageObject, dst);
            info.setMedia(imageObject.copy(), null);
        }
    }

    /**
     * 替换场景素材
     *
     * @param imageObject 新的素材
     * @param position    需要替换的scene 的index
     */
    public void replaceScene(PEImageObject imageObject, int position) {
        // Adjusts the new object to the current scene image, then stores a copy in the same scene
        // with a copy of that image's tag; position is only checked to be non-negative.
        if (imageObject != null && position >= 0) {
            PEImageObject imageObject1 = mPEScene.getPEImageObject();
            replaceMedia(imageObject, imageObject1);
            PEImageObject imageObject2 = imageObject.copy();
            ImageOb tag = ((ImageOb) imageObject1.getTag()).copy();
            imageObject2.setTag(tag);
            mPEScene.setPEImage(imageObject2);
        }
    }


    public float getAspectRatio() {
        return mAspectRatio;
    }

    /**
     * The position argument is not read; every call returns the template's scene.
     */
    public PEScene getIndexScene(int position) {
        return info.getShortInfoImp().getPEScene();
    }

    /**
     * Filled only by process(), so it is empty before that runs.
     */
    public ArrayList<ReplaceMedia> getMediaList() {
        return mMediaList;
    }

    public ArrayList<ReplaceMedia> getSubList() {
        return mSubList;
    }

    /**
     * Keeps the template info and the very list object from data, not a copy; nothing is replaced
     * until process() is called.
     */
    public RestoreModel(TemplateData data) {
        info = data.getTemplateInfo();
        mReplaceList = data.getAllMediaList();

    }

    /**
     * Copies the settings of src, the template's object, onto dst, the new media. The crop is
     * recomputed from dst's own size using src's clip and show rect. The show rect goes into a new
     * RectF so the two objects do not share one instance.
     */
    private void replaceMedia(PEImageObject dst, PEImageObject src) {
        if (dst != null && src != null) {
            MediaType mediaType = dst.getMediaType();
            if (mediaType == MediaType.MEDIA_IMAGE_TYPE) {

            }
            dst.setAlpha(src.getAlpha());
            dst.setShowAngle(src.getShowAngle());
            dst.setFlipType(src.getFlipType());
            dst.setMaskObject(src.getMaskObject());
            dst.setBlendParameters(src.getBlendParameters());
            dst.setChromaKey(src.getChromaKey());
            dst.setBlendEnabled(src.isBlendEnabled());
            RectF rectF = src.getShowRectF();
            RectF clip = src.getClipRectF();
            RectF clipRectF = getClipRectF(dst.getWidth(), dst.getHeight(), clip, rectF);
            dst.setClipRectF(clipRectF);
            dst.setShowRectF(new RectF(rectF));
            ImageOb tag = (ImageOb) src.getTag();
            // Without a tag on src, dst keeps its own.
            if (tag != null) {
                dst.setTag(tag.copy());
            }
        }
    }

    /**
     * Same adjustment as the public overload, plus face points refreshed from the new file, a tag
     * copy on the stored object and the filter applied before the slot receives it.
     */
    private void replaceCollage(Context context, PEImageObject imageObject, CollageInfo info) {
        if (imageObject != null && info != null) {
            PEImageObject dst = info.getImageObject();
            replaceMedia(imageObject, dst);
            // Tag built from the new object; resetFacePoint may overwrite its stored face data.
            ImageOb ob = PEHelper.initImageOb(imageObject);
            resetFacePoint(context, ob, imageObject.getMediaPath());
            PEImageObject dst1 = imageObject.copy();
            dst1.setTag(ob.copy());
            FilterUtil.applyFilter(dst1);
            info.setMedia(dst1, null);
        }
    }

    /**
     * Builds a fresh scene rather than editing mPEScene: the old background image is copied, or
     * its color used when it has none. The adjusted new object, with its own tag copy, becomes the
     * scene image.
     */
    private void replaceScene(Context context, PEImageObject imageObject, int position) {
        if (imageObject != null && position >= 0) {
            PEImageObject dst = mPEScene.getPEImageObject();
            replaceMedia(imageObject, dst);
            PEScene scene = mPEScene;
            PEScene scene1 = new PEScene();

            PEImageObject object = scene.getBackground();
            int dstColor = scene.getBackgroundColor();
            if (object != null) {
                scene1.setBackground(object.copy());
            } else {
                scene1.setBackground(dstColor);
            }
            ImageOb ob = PEHelper.initImageOb(imageObject);
            resetFacePoint(context, ob, imageObject.getMediaPath());
            ImageOb ob1 = ob.copy();
            PEImageObject dst1 = imageObject.copy();
            dst1.setTag(ob1);
            scene1.setPEImage(dst1);
            FilterUtil.applyFilter(dst1);
            // Later readers, including toInfo in process(), see only this new scene.
            mPEScene = scene1;
        }
    }

    /**
     * Meant to run once per instance, since the lists are appended to and never cleared. initData
     * must come first, as it sets the aspect ratio and scene that replace() needs.
     */
    public VirtualIImageInfo process(Context context) {
        initData(info);
        for (ReplaceMedia media : mReplaceList) {
            if (media != null) {
                if (media.getMediaObject() != null) {
                    // Each entry's cover becomes its media path; entries without media keep their
                    // cover.
                    media.setCover(media.getMediaObject().getMediaPath());
                }
                mMediaList.add(media.copy());
            }
        }
        // Watermark entries sort after all others and the rest go by ascending timeline start, so
        // starts 3000, watermark, 0 become 0, 3000, watermark.
        Collections.sort(mMediaList, (o1, o2) -> {
            if (o1 != null && o2 != null) {
                if (o1.getMediaType() == ReplaceType.TypeWater) {
                    return o2.getMediaType() == ReplaceType.TypeWater ? 0 : 1;
                } else if (o2.getMediaType() == ReplaceType.TypeWater) {
                    return -1;
                } else {
                    return o1.getTimeLineStart() - o2.getTimeLineStart();
                }
            }
            return 0;
        });
        List<WordInfoExt> wordInfoExts = info.getShortInfoImp().getWordInfoExts();
        if (wordInfoExts != null && wordInfoExts.size() > 0) {
            int o = 0;
            for (WordInfoExt wordInfoExt : wordInfoExts) {
                ReplaceMedia mediaInfo = new ReplaceMedia(ReplaceType.TypeWord);
                mediaInfo.setWordInfoExt(wordInfoExt);
                mediaInfo.setTimeLineStart(wordInfoExt.getStart());
                mediaInfo.setDuration(wordInfoExt.getDuration());
                // Position is the item's index in the template's text list, kept after sorting by
                // start.
                mediaInfo.setPosition(o);
                // Every text entry's cover is the template scene's image path.
                mediaInfo.setCover(getIndexScene(wordInfoExt.getStart()).getPEImageObject().getMediaPath());
                mSubList.add(mediaInfo);
                o++;
            }
        }
        Collections.sort(mSubList, (o1, o2) -> {
            if (o1 != null && o2 != null) {
                return o1.getTimeLineStart() - o2.getTimeLineStart();
            }
            return 0;
        });


        // Replacement runs after the snapshots above, so mMediaList and mSubList are built before
        // any media is swapped.
        replace(context);

        VirtualIImageInfo virtualImageInfo = new VirtualIImageInfo(0, SdkEntry.getSdkService().getUIConfig(),
                SdkEntry.getSdkService().getExportConfig());
        // Writes mPEScene into the new info, so a swapped scene appears there only if a scene
        // entry was replaced.
        info.getShortInfoImp().toInfo(virtualImageInfo, mPEScene);
        return virtualImageInfo;
    }

    /**
     * Copies base face parameters detected in the image at path onto the first face stored in the
     * beauty settings; returns at once when there is no beauty setting.
     */
    private void resetFacePoint(Context context, ImageOb imageOb, String path) {
        FilterInfo filter = imageOb.getBeauty();
        if (filter == null || filter.getBeauty() == null) {
            return;
        }
        ArrayList<BeautyFaceInfo> infoLists = new ArrayList<BeautyFaceInfo>();
        try {
            Bitmap bitmap = BitmapUtil.getBitmap(context, new PEImageObject(context, path), 640);
            synchronized (mLock) {
                // Detection is submitted while mLock is held and wait() then releases it, so the
                // notify at the end of detectFaces cannot be missed.
                ThreadPoolUtils.executeEx(() -> detectFaces(bitmap, infoLists));
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The bitmap is recycled right after detection, so it must not be used past this
            // point.
            bitmap.recycle();
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }

        // Only the first detected face and the first stored face are matched. If the bitmap could
        // not be built, infoLists stays empty and the tag is unchanged.
        if (infoLists.size() > 0) {
            ArrayList<BeautyFaceInfo> lists = filter.getBeauty().getFaceList();
            if (lists != null && lists.size() > 0) {
                BeautyFaceInfo info = lists.get(0);
                BeautyFaceInfo aInfo = infoLists.get(0);
                info.restoreBaseParam(aInfo);
            }
        }
    }

}
