/*
 * Stores one sticker placed in a template and converts it between JSON, the editor's StickerInfo
 * and project files. setData fills the fields from a StickerInfo, reducing its rect to a center
 * and an unscaled size and its angle to a signed value, and getData reverses this, registering a
 * StyleInfo built from the sticker folder and keeping the StickerInfo it builds. moveFile copies
 * the sticker image and its config.json into a folder named by the MD5 of caption and points
 * imageFolderPath at that folder; readJson and toJson load and save the fields. caption is set
 * only in setData, so moveFile depends on setData having run first.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.lannovo.uisdk.bean.model.StickerInfo;
import com.lannovo.uisdk.bean.model.StyleInfo;
import com.lannovo.uisdk.bean.template.BaseInfo;
import com.lannovo.uisdk.util.Utils;
import com.lannovo.uisdk.util.helper.CommonStyleUtils;
import com.lannovo.uisdk.util.helper.StickerUtils;
import com.lannovo.utils.PathUtils;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.FlipType;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateSticker implements BaseInfo<StickerInfo> {

    private static final String KEY_FOLDER_PATH = "imageFolderPath";
    private static final String KEY_MIRROR_HORIZONTAL = "isHorizontalMirror";
    private static final String KEY_MIRROR_VERTICAL = "isVerticalMirror";
    private static final String KEY_TIME_LINE_FROM = "timelineFrom";
    private static final String KEY_TIME_LINE_TO = "timelineTo";
    private static final String KEY_OPACITY = "opacity";
    private static final String KEY_SCALE = "scale";
    private static final String KEY_SHOW_SIZE = "sizeF";
    private static final String KEY_CENTER = "centerF";
    private static final String KEY_ANGLE = "angle";
    private static final String KEY_CATEGORY_ID = "networkCategoryId";
    private static final String KEY_RESOURCE_ID = "networkResourceId";
    public String imageFolderPath;
    public boolean isHorizontalMirror;
    public boolean isVerticalMirror;
    public float timelineFrom;
    public float timelineTo;
    public float opacity;
    public float scale;
    /**
     * Unscaled width and height; getData multiplies them by scale to get the displayed size.
     */
    public SizeInfo sizeInfo;
    /**
     * Only its point is used, as the sticker's center.
     */
    public SizeInfo centerF;
    public int angle;
    public String networkCategoryId;
    public String networkResourceId;
    private static final String KEY_ANIM_CUSTOM = "customAnimations";
    private static final String KEY_ANIM_KEYFRAME = "animates";
    private StickerInfo mStickerInfo;

    /**
     * Set once moveFile finishes, so repeat calls return true without copying; any failure clears
     * it again.
     */
    private boolean mSuccess;
    private static final String TAG = "TemplateSticker";
    /**
     * Style code taken from setData; it names the image file (caption.jpg or caption.png) and,
     * once hashed, the target folder in moveFile.
     */
    private String caption;

    @Override
    public boolean moveFile(String projectDir, String fromDir, String toDir) {
        Log.e(TAG, "moveFile: " + projectDir + " " + fromDir + " " + toDir + " imageFolderPath: " + imageFolderPath);
        // Checked before the cached result, so an empty path fails even after an earlier success.
        if (TextUtils.isEmpty(imageFolderPath)) {
            return false;
        }

        if (mSuccess) {
            return true;
        }

        mSuccess = true;
        // Hashing caption gives each style code a fixed folder name, so the same style always maps
        // to the same folder.
        String newName = MD5.getMD5(caption);
        File newFile1 = new File(fromDir, newName);
        PathUtils.checkPath(newFile1);
        fromDir = PathUtils.getFilePath(newFile1);

        // The .jpg file is tried first, then the .png; if neither exists the move fails.
        File file = new File(imageFolderPath, caption + ".jpg");

        if (!FileUtils.isExist(file)) {
            file = new File(imageFolderPath, caption + ".png");
            if (!FileUtils.isExist(file)) {
                mSuccess = false;
                return false;
            }
        }

        File newFile = new File(fromDir, file.getName());
        FileUtils.syncCopyFile(file, newFile, new FileUtils.IExport2() {
            @Override
            public void onError() {
                mSuccess = false;
            }

            @Override
            public boolean onProgress(int progress, int total) {
                return false;
            }
        });

        if (!mSuccess) {
            return false;
        }
        File config = new File(imageFolderPath, "config.json");
        File newConfig = new File(fromDir, config.getName());
        // config.json is copied without an existence check, and a copy error clears mSuccess just
        // as for the image.
        FileUtils.syncCopyFile(config, newConfig, new FileUtils.IExport2() {
            @Override
            public void onError() {
                mSuccess = false;
            }

            @Override
            public boolean onProgress(int progress, int total) {
                return false;
            }
        });

        if (!mSuccess) {
            return false;
        }

        // The stored path becomes relative to the project, for example toDir "data/sticker" plus
        // the hash of caption.
        imageFolderPath = toDir + "/" + newName;

        return true;
    }

    @Override
    public boolean readJson(JSONObject object) {
        if (null == object) {
            return false;
        }

        imageFolderPath = object.optString(KEY_FOLDER_PATH);
        isHorizontalMirror = object.optBoolean(KEY_MIRROR_HORIZONTAL);
        isVerticalMirror = object.optBoolean(KEY_MIRROR_VERTICAL);
        timelineFrom = (float) object.optDouble(KEY_TIME_LINE_FROM);
        // optDouble returns NaN for a missing key and NaN < 0 is false, so only a real negative
        // value is clamped to 0.
        if (timelineFrom < 0) {
            timelineFrom = 0;
        }
        timelineTo = (float) object.optDouble(KEY_TIME_LINE_TO);
        // Missing opacity or scale stays NaN, and toJson leaves NaN values out.
        opacity = (float) object.optDouble(KEY_OPACITY);
        scale = (float) object.optDouble(KEY_SCALE);

        sizeInfo = new SizeInfo();
        sizeInfo.readJson(object.optJSONObject(KEY_SHOW_SIZE));

        centerF = new SizeInfo();
        centerF.readJson(object.optJSONObject(KEY_CENTER));
        angle = object.optInt(KEY_ANGLE);

        networkCategoryId = object.optString(KEY_CATEGORY_ID);
        networkResourceId = object.optString(KEY_RESOURCE_ID);
        return true;
    }


    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        if (TextUtils.isEmpty(imageFolderPath)) {
            return object;
        }
        try {
            object.put(KEY_FOLDER_PATH, imageFolderPath);
            object.put(KEY_MIRROR_HORIZONTAL, isHorizontalMirror);
            object.put(KEY_MIRROR_VERTICAL, isVerticalMirror);
            object.put(KEY_TIME_LINE_FROM, timelineFrom);
            object.put(KEY_TIME_LINE_TO, timelineTo);

            if (!Float.isNaN(opacity)) {
                object.put(KEY_OPACITY, opacity);
            }
            if (!Float.isNaN(scale)) {
                object.put(KEY_SCALE, scale);
            }

            if (sizeInfo != null) {
                // These calls change the held sizeInfo and centerF objects themselves before they
                // are written.
                sizeInfo.setHideXY();
                object.put(KEY_SHOW_SIZE, sizeInfo.toJson());
            }

            if (centerF != null) {
                centerF.setHideWH();
                object.put(KEY_CENTER, centerF.toJson());
            }
            object.put(KEY_ANGLE, angle);

            object.put(KEY_CATEGORY_ID, networkCategoryId);
            object.put(KEY_RESOURCE_ID, networkResourceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public StickerInfo getData(String path) {
        // Built once and then returned as is; when the folder cannot be resolved, null is returned
        // and the next call tries again.
        if (mStickerInfo == null && !TextUtils.isEmpty(imageFolderPath)) {

            String dir = PathUtils.getFilePath(path, imageFolderPath);
            if (dir == null) {
                return mStickerInfo;
            }
            StyleInfo styleInfo = new StyleInfo(false);
            styleInfo.isdownloaded = true;
            styleInfo.mlocalpath = dir;
            styleInfo.code = dir;
            styleInfo.caption = dir;
            // The style id is the hash of the resolved folder path, and setData later uses it to
            // look the style up again.
            styleInfo.pid = dir.hashCode();
            styleInfo.st = CommonStyleUtils.STYPE.special;
            styleInfo.index = styleInfo.caption.hashCode();
            styleInfo.category = networkCategoryId;
            styleInfo.resourceId = networkResourceId;

            File file = new File(styleInfo.mlocalpath, "config.json");
            CommonStyleUtils.getConfig(file, styleInfo);
            // Registering the style lets setData find it through StickerUtils by style id and
            // resource id.
            StickerUtils.getInstance().putStyleInfo(styleInfo);
            mStickerInfo = new StickerInfo();
            mStickerInfo.setId(Utils.getId());
            RectF rectf;
            // 由中心点和缩放后的尺寸计算显示区域
            if (centerF != null && sizeInfo != null) {
                PointF pointF = centerF.getPintF();
                // Half the scaled size on each side of the center: center (0.5, 0.5), size 0.2 x
                // 0.1 and scale 2 give the rect (0.3, 0.4, 0.7, 0.6).
                float h = sizeInfo.width * scale / 2;
                float v = sizeInfo.height * scale / 2;
                rectf = new RectF(pointF.x - h, pointF.y - v, pointF.x + h, pointF.y + v);
            } else {
                // Without a center or size, the sticker takes the middle area from 0.3 to 0.7 on
                // both axes.
                rectf = new RectF(0.3f, 0.3f, 0.7f, 0.7f);
            }
            mStickerInfo.setRectOriginal(rectf);

            mStickerInfo.setStyleId(styleInfo.pid);
            mStickerInfo.setDisf(scale);
            mStickerInfo.setCategory(networkCategoryId, styleInfo.mlocalpath + "/" + styleInfo.code + ".png");
            mStickerInfo.setResourceId(networkResourceId);
            // The stored angle has the opposite sign to the editor's rotation; setData negates it
            // the same way.
            mStickerInfo.setRotateAngle(-angle);

            if (isVerticalMirror && isHorizontalMirror) {
                mStickerInfo.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);
            } else if (isVerticalMirror) {
                mStickerInfo.setFlipType(FlipType.FLIP_TYPE_VERTICAL);
            } else if (isHorizontalMirror) {
                mStickerInfo.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
            }
        }
        return mStickerInfo;
    }

    @Override
    public boolean setData(StickerInfo object) {
        if (object != null) {
            // Fails when no StyleInfo is registered for this style and resource id, leaving the
            // fields unchanged.
            StyleInfo styleInfo = StickerUtils.getInstance().getStyleInfo(object.getStyleId(), object.getResourceId());
            if (styleInfo == null) {
                return false;
            }
            Log.e(TAG, "setData: " + object.getCategory() + ">" + object.getResourceId());
            imageFolderPath = styleInfo.mlocalpath;
            caption = styleInfo.code;

            FlipType flipType = object.getFlipType();

            if (flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
                isVerticalMirror = true;
                isHorizontalMirror = true;
            } else if (flipType == FlipType.FLIP_TYPE_VERTICAL) {
                isVerticalMirror = true;
            } else if (flipType == FlipType.FLIP_TYPE_HORIZONTAL) {
                isHorizontalMirror = true;
            }

            // The editor times are in milliseconds and are stored in seconds.
            timelineFrom = Utils.ms2s(object.getStart());
            timelineTo = Utils.ms2s(object.getEnd());


            opacity = 1;
            scale = object.getDisf();

            RectF rectOriginal = object.getRectOriginal();
            if (rectOriginal != null) {
                sizeInfo = new SizeInfo();
                centerF = new SizeInfo();
                // With no parent size, or a rect less than 10 units wide or high, only the scale
                // is divided out and the rect keeps its own units.
                if (object.getParentWidth() <= 0 || object.getParentHeight() <= 0 || rectOriginal.width() < 10 || rectOriginal.height() < 10) {
                    float sw = rectOriginal.width() / scale;
                    float sh = rectOriginal.height() / scale;
                    sizeInfo.setSize(sw, sh);
                    float x = rectOriginal.centerX();
                    float y = rectOriginal.centerY();
                    centerF.setPintF(new PointF(x, y));
                } else {
                    //0-1
                    float sw = rectOriginal.width() / object.getParentWidth() / scale;
                    float sh = rectOriginal.height() / object.getParentHeight() / scale;
                    sizeInfo.setSize(sw, sh);
                    float x = rectOriginal.centerX() / object.getParentWidth();
                    float y = rectOriginal.centerY() / object.getParentHeight();
                    centerF.setPintF(new PointF(x, y));

                }


            }

            angle = (int) object.getRotateAngle();
            // Brings the angle into -179 to 180 and then flips its sign; for example 270 becomes
            // 270, then -90, and is stored as 90, which getData turns back into -90, the same as
            // 270.
            angle = (angle % 360 + 360) % 360;
            if (angle > 180) {
                angle = angle - 360;
            }
            angle = -angle;


            networkCategoryId = object.getCategory();
            networkResourceId = object.getResourceId();
        } else {
            return false;
        }

        return true;
    }


}
