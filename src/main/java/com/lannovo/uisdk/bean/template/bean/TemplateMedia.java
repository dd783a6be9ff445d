/*
 * Holds one image layer's editing settings as plain fields and converts them between three forms:
 * template JSON (readJson and toJson), the engine's PEImageObject (getData builds a layer from the
 * fields, setData reads the fields back from a layer), and files on disk (moveFile copies the
 * media and its filter file into a template folder). The built or adopted layer is cached in
 * mMediaObject and shared by all three paths. getData returns that cache once it exists, and
 * setData replaces it. moveFile needs that layer and a context from setContext before it does any
 * work. After moveFile, path and filterPath are relative, and getData resolves them against the
 * template root.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lannovo.bean.template.LockingType;
import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.bean.model.IMediaParamImp;
import com.lannovo.uisdk.bean.model.ImageOb;
import com.lannovo.uisdk.bean.template.BaseInfo;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.bean.template.TemplateUtils;
import com.lannovo.uisdk.beauty.bean.BeautyFaceInfo;
import com.lannovo.uisdk.beauty.bean.BeautyInfo;
import com.lannovo.uisdk.util.helper.PEHelper;
import com.lannovo.utils.PathUtils;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.FlipType;
import com.alvaza.models.MaskObject;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.utils.UriUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public fields are the persisted state. mMediaObject, mSuccess and mContext are runtime-only
 * and toJson never writes them.
 */
public class TemplateMedia implements BaseInfo<PEImageObject> {

    private static final String TAG = "TemplateMedia";
    /**
     * 媒体路径
     */
    public String path;
    /**
     * 镜像 水平方向
     */
    public boolean isHorizontalMirror;
    /**
     * 镜像 垂直方向
     */
    public boolean isVerticalMirror;

    /**
     * Trim in-point. Like the other float fields read through optDouble, it becomes NaN when its
     * key is absent, and putFloat in toJson then leaves it out again.
     */
    public float trimTimeStart;
    /**
     * 剪裁出点
     */
    public float trimTimeEnd;
    /**
     * 音乐淡出效果时长
     */
    public float audioFadeOutDuration;
    /**
     * 音乐淡入效果时长
     */
    public float audioFadeInDuration;
    /**
     * 音乐滤镜
     */
    public int audioFilterType;
    /**
     * 音乐音调
     */
    public float pitch;

    /**
     * 噪音等级
     */
    public int denoiseLevel = 0;

    /**
     * 音量控制，
     */
    public float volume = 1;
    /**
     * 滤镜类型
     */
    public int filterType;
    /**
     * 滤镜路径
     */
    public String filterPath;
    /**
     * 滤镜强度
     */
    public float filterIntensity;
    /**
     * 抠图颜色
     */
    public int cutoutColor = 0;
    /**
     * Chooses the chroma-key mode. In getData, 0 gives mode 2 and any other value gives mode 1.
     * setData maps mode 2 back to 0 and any other mode to 1.
     */
    public float CutoutFactor;
    /**
     * 抠图 阈值上限
     */
    public float cutoutAlphaUpper;
    /**
     * 抠图 阈值下限
     */
    public float cutoutAlphaLower;
    /**
     * 抠图 半径大小
     */
    public float cutoutEdgeSize;
    /**
     * 暗角
     */
    public float vignette;
    /**
     * 视频画面 清晰度
     */
    public float sharpness = 0;
    /**
     * 视频画面 饱和度
     */
    public float saturation = 1;
    /**
     * 视频画面 对比度
     */
    public float contrast = 1;
    /**
     * 视频画面 亮度
     */
    public float brightness = 0;
    /**
     * 视频画面 色温
     */
    public float temperature = 0;
    /**
     * 视频画面 色调
     */
    public float tint = 0;
    /**
     * 视频画面 高光
     */
    public float highlight = 0;
    /**
     * 视频画面 阴影
     */
    public float shadows = 0;
    /**
     * 视频画面 颗粒
     */
    public float graininess = 0;
    /**
     * 视频画面 补光
     */
    public float lightSensation = 0;
    /**
     * 视频画面 褪色
     */
    public float fade = 0;
    /**
     * 透明度 0-1
     */
    public float alpha = 1;
    /**
     * 旋转角度
     */
    public int rotate;
    /**
     * 混合模式
     */
    public int blendType;
    /**
     * 裁剪区域 0-1
     */
    public final SizeInfo cropRect = new SizeInfo();
    /**
     * 最终显示 参数区域
     */
    public final SizeInfo showRectF = new SizeInfo();
    /**
     * 速度
     */
    public float speed = 1;

    /*倒放*/
    public boolean isReverse;

    //倒放 icon或蒙层
    public int reverseType;
    /*人像分割类型*/
    public int segmentType;

    /**
     * getData adds a filter with id 65548 for this value only when it is positive. setData reads
     * it back from a filter with that id.
     */
    public float blurIntensity;
    /**
     * 美颜-磨皮
     */
    public float beautyBlurIntensity;
    /**
     * 美颜-明亮
     */
    public float beautyBrightIntensity;
    /**
     * 美颜-红润
     */
    public float beautyToneIntensity;
    /**
     * 美颜-瘦脸
     */
    public float beautyThinFaceIntensity;
    /**
     * 美颜-大眼睛
     */
    public float beautyBigEyeIntensity;
    /**
     * 美颜-五官微调
     */
    private TemplateBeautyFace mBeautyFace;
    /**
     * 滤镜素材分类Id
     */
    public String filterCategoryId;
    /**
     * 滤镜素材资源Id
     */
    public String filterResourceId;

    /**
     * Stored in JSON as the enum ordinal and restored by indexing LockingType.values(). setReplace
     * forces Locking when the replacement is locked.
     */
    public LockingType replaceType = LockingType.LockingNone;
    /**
     * Cached engine layer. getData builds it once and returns it on later calls, setData replaces
     * it, and moveFile returns false while it is null.
     */
    private PEImageObject mMediaObject;
    /**
     * Latch for moveFile. It is set true before copying, so a call after a success returns true at
     * once. Any copy or conversion error clears it, so that call returns false and a later call
     * tries again.
     */
    private boolean mSuccess;
    /**
     * Used by moveFile to turn a content Uri into a legacy file path. It is set through
     * setContext.
     */
    private Context mContext;
    /**
     * 蒙层
     */
    private TemplateMask templateMask;
    /**
     * JSON key names. Several differ from their field names, for example segementType,
     * whiteBalance for temperature and filterNetworkCategoryId, so templates must use these
     * strings.
     */
    private static final String KEY_PATH = "path";
    private static final String KEY_SPEED = "speed";
    private static final String KEY_SEGMENT = "segementType";
    private static final String KEY_SHOE_RECT_F = "showRectF";
    private static final String KEY_CROP_RECT_F = "cropRect";
    private static final String KEY_MIRROR_VERTICAL = "isVerticalMirror";
    private static final String KEY_MIRROR_HORIZONTAL = "isHorizontalMirror";
    private static final String KEY_BLEND_TYPE = "blendType";
    private static final String KEY_ROTATE = "rotate";
    private static final String KEY_ALPHA = "alpha";

    private static final String KEY_FADE = "fade";
    private static final String KEY_LIGHT_SENSATION = "lightSensation";
    private static final String KEY_GRAININESS = "graininess";
    private static final String KEY_SHADOWS = "shadows";
    private static final String KEY_HIGHLIGHT = "highlight";
    private static final String KEY_TEMPERATURE = "whiteBalance";
    private static final String KEY_TINT = "tint";
    private static final String KEY_BRIGHTNESS = "brightness";
    private static final String KEY_CONTRAST = "contrast";
    private static final String KEY_SATURATION = "saturation";
    private static final String KEY_SHARPNESS = "sharpness";
    private static final String KEY_VIGNETTE = "vignette";
    private static final String KEY_BEAUTY_THIN_FACE = "beautyThinFaceIntensity";
    private static final String KEY_BEAUTY_BIG_EYE = "beautyBigEyeIntensity";
    private static final String KEY_BEAUTY_FACE = "beautyFace";
    private static final String KEY_BEAUTY_BRIGHT = "beautyBrightIntensity";
    private static final String KEY_BEAUTY_TONE = "beautyToneIntensity";
    private static final String KEY_BEAUTY_BLUR = "beautyBlurIntensity";
    private static final String KEY_BLUR_INTENSITY = "blurIntensity";
    private static final String KEY_FILTER_INTENSITY = "filterIntensity";
    private static final String KEY_FILTER_TYPE = "filterType";
    private static final String KEY_VOLUME = "volume";
    private static final String KEY_DENOISE_LEVEL = "denoiseLevel";
    private static final String KEY_PITCH = "pitch";
    private static final String KEY_AUDIO_FILTER_TYPE = "audioFilterType";
    private static final String KEY_AUDIO_FADE_IN = "audioFadeInDuration";
    private static final String KEY_AUDIO_FADE_OUT = "audioFadeOutDuration";
    private static final String KEY_TRIM_TIME_TO = "trimTimeEnd";
    private static final String KEY_TRIM_TIME_FROM = "trimTimeStart";
    private static final String KEY_REVERSE = "isReverse";
    private static final String KEY_REVERSE_TYPE = "reverseType";
    private static final String KEY_REPLACE_TYPE = "replaceType";
    private static final String KEY_FILTER_PATH = "filterPath";
    private static final String KEY_CATEGORY_ID = "filterNetworkCategoryId";
    private static final String KEY_RESOURCE_ID = "filterNetworkResourceId";
    private static final String KEY_CUTOUT_FACTOR = "cutoutFactor";
    private static final String KEY_CUTOUT_COLOR = "cutoutColor";
    private static final String KEY_CUTOUT_EDGE_SIZE = "cutoutEdgeSize";
    private static final String KEY_CUTOUT_ALPHA_UPPER = "cutoutAlphaUpper";
    private static final String KEY_CUTOUT_ALPHA_LOWER = "cutoutAlphaLower";
    private static final String KEY_ANIM_KEYFRAME = "animates";
    private static final String KEY_ANIM_CUSTOM = "customAnimations";
    private static final String KEY_SPEED_CURVED = "curvedSpeedPointArray";
    private static final String KEY_EFFECT = "specialEffects";
    private static final String KEY_MASK = "maskObject";

    /**
     * Returns the adjust parameters of imageOb. When imageOb has no adjust FilterInfo, a new one
     * wrapping fresh parameters is attached first. The result is never null.
     */
    private IMediaParamImp initAdjust(ImageOb imageOb) {
        FilterInfo adjust = imageOb.getAdjust();
        if (adjust != null) {
            IMediaParamImp imp = adjust.getMediaParamImp();
            if (imp == null) {
                imp = new IMediaParamImp();
            }
            return imp;
        } else {
            IMediaParamImp paramImp = new IMediaParamImp();
            imageOb.setAdjust(new FilterInfo(paramImp));
            return paramImp;
        }
    }


    /**
     * Maps -4..4 linearly onto 0..1 for the engine. For example, 0 gives (0+4)/8 = 0.5, -4 gives 0
     * and 4 gives 1.
     */
    private float sharpness2android(float sharpness) {
        return (sharpness + 4) / 8.0f;
    }

    /**
     * Inverse of sharpness2android, mapping 0..1 back to -4..4. For example, 0.75 gives 0.75*8-4 =
     * 2. A NaN input is treated as 0.5, so it comes out as 0.
     */
    private float sharpness2Ios(float sharpness) {
        sharpness = Float.isNaN(sharpness) ? 0.5f : sharpness;
        return (sharpness) * 8.0f - 4;
    }

    /**
     * Writes the value as a double only when it is a number. Fields left NaN by readJson therefore
     * drop out of the output instead of making JSONObject.put throw JSONException.
     */
    private static void putFloat(JSONObject object, String key, float value) throws JSONException {
        if (!Float.isNaN(value))
            object.put(key, (double) value);
    }

    /**
     * Returns the beauty settings of imageOb. When imageOb has no beauty FilterInfo, one wrapping
     * a new BeautyInfo is attached first. The result is never null.
     */
    private BeautyInfo initBeauty(ImageOb imageOb) {
        FilterInfo filter = imageOb.getBeauty();
        if (filter != null) {
            BeautyInfo beauty = filter.getBeauty();
            if (beauty == null) {
                beauty = new BeautyInfo();
            }
            return beauty;
        } else {
            BeautyInfo info = new BeautyInfo();
            imageOb.setBeauty(new FilterInfo(info));
            return info;
        }
    }

    public void enabledReverse(boolean reverse) {
        isReverse = reverse;
    }

    /**
     * 拷贝资源到指定目录
     *
     * @param toPath 指定的目录
     * @return true 成功
     */
    @Override
    public boolean moveFile(String root, String toPath, String relativeRoot) {

        // Copies the media file into toPath and, when filterPath is set, the filter file into a
        // Filter folder under root. It then rewrites path and filterPath as relative paths. It
        // needs a built or adopted layer and a context, and returns false without them.
        if (TextUtils.isEmpty(toPath) || mMediaObject == null || mContext == null) {
            return false;
        }
        // Because mSuccess is set before any work, only the first successful call copies anything.
        // Later calls return true even for a different toPath.
        if (mSuccess)
            return true;
        mSuccess = true;
        File file;
        // A content Uri is replaced by its legacy file path when the resolver knows one. Otherwise
        // the raw string is used as a file path.
        if (UriUtils.isUri(path)) {
            Uri uri = Uri.parse(path);
            String legacyPath = UriUtils.getUriLegacyPath(mContext, uri);
            if (legacyPath != null) {
                file = new File(legacyPath);
            } else {
                file = new File(path);
            }
        } else {
            file = new File(path);
        }
        String newName = file.getName();
        // The suffix is the text from the last dot, lowercased: IMG.HEIC gives .heic. With no dot,
        // lastIndexOf is -1, Math.max turns it into 0, and the whole lowercased name becomes the
        // suffix.
        String suffix = newName.substring(Math.max(0, newName.lastIndexOf("."))).toLowerCase();
        boolean isHeic = suffix.equals(".heic") || suffix.equals(".heif");

        // A HEIC or HEIF image is decoded and saved as a JPEG at quality 100. A null decode, a
        // save exception or a missing output file each count as failure.
        if (isHeic) {//HEIC 格式的图片转为jpg
            suffix = ".jpg";
            newName = file.getName().hashCode() + suffix;
            File newFile = new File(toPath, newName);

            Bitmap bitmap = BitmapFactory.decodeFile(PathUtils.getFilePath(file));
            try {
                BitmapUtils.saveBitmapToFile(bitmap, 100, PathUtils.getFilePath(newFile));
            } catch (Exception e) {
                e.printStackTrace();
                mSuccess = false;
            }
            if (bitmap == null || !newFile.exists())
                mSuccess = false;
        } else {
            // The new name is the hashCode of the source file name plus its suffix. It depends
            // only on the name, not the folder, and a negative hash gives a leading minus sign,
            // for example -123456.png.
            newName = file.getName().hashCode() + suffix;
            File newFile = new File(toPath, newName);
            // The copy runs synchronously. Failure shows up only through onError clearing
            // mSuccess, which the check after the copy reads.
            FileUtils.syncCopyFile(file, newFile, new FileUtils.IExport2() {
                @Override
                public boolean onProgress(int i, int i1) {
                    return false;
                }

                @Override
                public void onError() {
                    mSuccess = false;
                }
            });
        }
        if (!mSuccess)
            return false;
        String filterfile = null;
        if (!TextUtils.isEmpty(filterPath)) {
            // The filter file goes under root rather than toPath and keeps its own name. On
            // success, filterPath is stored as Filter/ plus that name.
            String filterDir = TemplateUtils.mkDir(root, "Filter");
            // This local File shadows the field of the same name, so the field is read through
            // this.filterPath.
            File filterPath = new File(this.filterPath);
            String filter_new = null;
            filter_new = filterPath.getName();
            FileUtils.syncCopyFile(filterPath, new File(filterDir, filter_new), new FileUtils.IExport2() {
                @Override
                public boolean onProgress(int i, int i1) {
                    return false;
                }

                @Override
                public void onError() {
                    mSuccess = false;
                }
            });
            if (!mSuccess)
                return false;
            filterfile = filter_new;
        }
        if (!TextUtils.isEmpty(filterfile)) {
            this.filterPath = "Filter"
                    + "/" + filterfile;
        }
        // For example, relativeRoot media and new name 12345.jpg give media/12345.jpg. getData
        // later passes this with the template root to PathUtils.getFilePath.
        this.path = relativeRoot
                + "/" + newName;
        return true;
    }

    /**
     * Fills the persisted fields from a template object. Absent float keys become NaN through
     * optDouble, absent ints become 0, booleans false and strings empty. This overrides field
     * defaults such as volume 1 or contrast 1.
     */
    @Override
    public boolean readJson(JSONObject jsonObject) {

        if (jsonObject == null)
            return false;
        this.path = jsonObject.optString(KEY_PATH);
        this.isHorizontalMirror = jsonObject.optBoolean(KEY_MIRROR_HORIZONTAL);
        this.isVerticalMirror = jsonObject.optBoolean(KEY_MIRROR_VERTICAL);

        this.trimTimeStart = (float) jsonObject.optDouble(KEY_TRIM_TIME_FROM);
        this.trimTimeEnd = (float) jsonObject.optDouble(KEY_TRIM_TIME_TO);

        this.audioFadeOutDuration = (float) jsonObject.optDouble(KEY_AUDIO_FADE_OUT);
        this.audioFadeInDuration = (float) jsonObject.optDouble(KEY_AUDIO_FADE_IN);
        this.audioFilterType = jsonObject.optInt(KEY_AUDIO_FILTER_TYPE);
        this.pitch = (float) jsonObject.optDouble(KEY_PITCH);
        this.denoiseLevel = jsonObject.optInt(KEY_DENOISE_LEVEL);
        this.volume = (float) jsonObject.optDouble(KEY_VOLUME);
        this.filterType = jsonObject.optInt(KEY_FILTER_TYPE);
        this.filterPath = jsonObject.optString(KEY_FILTER_PATH);
        this.filterIntensity = (float) jsonObject.optDouble(KEY_FILTER_INTENSITY);

        this.filterCategoryId = jsonObject.optString(KEY_CATEGORY_ID);
        this.filterResourceId = jsonObject.optString(KEY_RESOURCE_ID);

        this.blurIntensity = (float) jsonObject.optDouble(KEY_BLUR_INTENSITY);
        this.beautyBlurIntensity = (float) jsonObject.optDouble(KEY_BEAUTY_BLUR);
        this.beautyToneIntensity = (float) jsonObject.optDouble(KEY_BEAUTY_TONE);
        this.beautyThinFaceIntensity = (float) jsonObject.optDouble(KEY_BEAUTY_THIN_FACE);
        this.beautyBigEyeIntensity = (float) jsonObject.optDouble(KEY_BEAUTY_BIG_EYE);
        this.beautyBrightIntensity = (float) jsonObject.optDouble(KEY_BEAUTY_BRIGHT);

        this.cutoutAlphaLower = (float) jsonObject.optDouble(KEY_CUTOUT_ALPHA_LOWER);
        this.cutoutEdgeSize = (float) jsonObject.optDouble(KEY_CUTOUT_EDGE_SIZE);
        this.cutoutAlphaUpper = (float) jsonObject.optDouble(KEY_CUTOUT_ALPHA_UPPER);
        this.CutoutFactor = (float) jsonObject.optDouble(KEY_CUTOUT_FACTOR);
        this.cutoutColor = jsonObject.optInt(KEY_CUTOUT_COLOR);

        this.sharpness = (float) jsonObject.optDouble(KEY_SHARPNESS);
        this.vignette = (float) jsonObject.optDouble(KEY_VIGNETTE);
        this.saturation = (float) jsonObject.optDouble(KEY_SATURATION);
        this.contrast = (float) jsonObject.optDouble(KEY_CONTRAST);
        this.brightness = (float) jsonObject.optDouble(KEY_BRIGHTNESS);
        this.temperature = (float) jsonObject.optDouble(KEY_TEMPERATURE);
        this.tint = (float) jsonObject.optDouble(KEY_TINT);
        this.highlight = (float) jsonObject.optDouble(KEY_HIGHLIGHT);
        this.shadows = (float) jsonObject.optDouble(KEY_SHADOWS);
        this.graininess = (float) jsonObject.optDouble(KEY_GRAININESS);
        this.lightSensation = (float) jsonObject.optDouble(KEY_LIGHT_SENSATION);
        this.fade = (float) jsonObject.optDouble(KEY_FADE);

        this.alpha = (float) jsonObject.optDouble(KEY_ALPHA);
        this.rotate = jsonObject.optInt(KEY_ROTATE);
        this.blendType = jsonObject.optInt(KEY_BLEND_TYPE);

        // Each rectangle parses its own nested object. optJSONObject gives null when the key is
        // absent or is not an object.
        this.cropRect.readJson(jsonObject.optJSONObject(KEY_CROP_RECT_F));
        this.showRectF.readJson(jsonObject.optJSONObject(KEY_SHOE_RECT_F));

        jsonObject.optJSONArray(KEY_ANIM_KEYFRAME);
        // A new TemplateMask is created on every read, even without a maskObject key. toJson then
        // writes a maskObject entry, and getData passes its result to setMaskObject.
        templateMask = new TemplateMask();
        templateMask.readJson(jsonObject.optJSONObject(KEY_MASK));
        this.speed = (float) jsonObject.optDouble(KEY_SPEED);
        this.isReverse = jsonObject.optBoolean(KEY_REVERSE);
        this.reverseType = jsonObject.optInt(KEY_REVERSE_TYPE);
        this.segmentType = jsonObject.optInt(KEY_SEGMENT);

        // The stored ordinal indexes LockingType.values(). An absent key reads as 0 and so gives
        // values()[0].
        int ordinal = jsonObject.optInt(KEY_REPLACE_TYPE);
        this.replaceType = LockingType.values()[ordinal];
        Log.e(TAG, "readJson: " + mBeautyFace);

        return true;
    }

    /**
     * Must be called before moveFile, which returns false without a context.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Adopts a replacement layer. A locked replacement forces Locking; otherwise the replacement's
     * own locking type is kept. setData then reloads every field from its media object. Null
     * replacements, or ones without a media object, change nothing.
     */
    public void setReplace(ReplaceMedia replace) {
        if (replace != null && replace.getMediaObject() != null) {
            if (replace.isLocking()) {
                replaceType = LockingType.Locking;
            } else
                replaceType = replace.getLockingType();
            setData(replace.getMediaObject());
        }
    }

    /**
     * Writes the fields under the same keys readJson uses. Values sent through putFloat vanish
     * when NaN. Filter, beauty and picture-adjustment values instead fall back to a neutral
     * number, 0 or 1 for saturation and contrast, so those keys are always present. A
     * JSONException stops writing at that key, and the partly filled object is still returned.
     */
    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();

        try {
            object.put(KEY_PATH, path);
            object.put(KEY_MIRROR_HORIZONTAL, isHorizontalMirror);
            object.put(KEY_MIRROR_VERTICAL, isVerticalMirror);

            putFloat(object, KEY_TRIM_TIME_FROM, trimTimeStart);
            putFloat(object, KEY_TRIM_TIME_TO, trimTimeEnd);

            putFloat(object, KEY_AUDIO_FADE_OUT, audioFadeOutDuration);
            putFloat(object, KEY_AUDIO_FADE_IN, audioFadeInDuration);
            object.put(KEY_AUDIO_FILTER_TYPE, audioFilterType);
            putFloat(object, KEY_PITCH, pitch);
            object.put(KEY_DENOISE_LEVEL, denoiseLevel);
            putFloat(object, KEY_VOLUME, volume);
            object.put(KEY_FILTER_TYPE, filterType);
            object.put(KEY_FILTER_INTENSITY, (double) (Float.isNaN(filterIntensity) ? 0 : filterIntensity));
            object.put(KEY_FILTER_PATH, filterPath);

            object.put(KEY_CATEGORY_ID, filterCategoryId);
            object.put(KEY_RESOURCE_ID, filterResourceId);

            putFloat(object, KEY_BLUR_INTENSITY, blurIntensity);
            object.put(KEY_BEAUTY_BLUR, (double) (Float.isNaN(beautyBlurIntensity) ? 0 : beautyBlurIntensity));
            object.put(KEY_BEAUTY_BRIGHT, (double) (Float.isNaN(beautyBrightIntensity) ? 0 : beautyBrightIntensity));
            object.put(KEY_BEAUTY_TONE, (double) (Float.isNaN(beautyToneIntensity) ? 0 : beautyToneIntensity));
            object.put(KEY_BEAUTY_THIN_FACE, (double) (Float.isNaN(beautyThinFaceIntensity) ? 0 : beautyThinFaceIntensity));
            object.put(KEY_BEAUTY_BIG_EYE, (double) (Float.isNaN(beautyBigEyeIntensity) ? 0 : beautyBigEyeIntensity));

            putFloat(object, KEY_CUTOUT_ALPHA_LOWER, cutoutAlphaLower);
            putFloat(object, KEY_CUTOUT_EDGE_SIZE, cutoutEdgeSize);
            putFloat(object, KEY_CUTOUT_ALPHA_UPPER, cutoutAlphaUpper);
            putFloat(object, KEY_CUTOUT_FACTOR, CutoutFactor);
            object.put(KEY_CUTOUT_COLOR, cutoutColor);
            object.put(KEY_VIGNETTE, (double) (Float.isNaN(vignette) ? 0 : vignette));
            object.put(KEY_SHARPNESS, (double) (Float.isNaN(sharpness) ? 0 : sharpness));
            object.put(KEY_SATURATION, (double) (Float.isNaN(saturation) ? 1 : saturation));
            object.put(KEY_CONTRAST, (double) (Float.isNaN(contrast) ? 1 : contrast));
            object.put(KEY_BRIGHTNESS, (double) (Float.isNaN(brightness) ? 0 : brightness));
            object.put(KEY_TEMPERATURE, (double) (Float.isNaN(temperature) ? 0 : temperature));
            object.put(KEY_TINT, (double) (Float.isNaN(tint) ? 0 : tint));
            object.put(KEY_HIGHLIGHT, (double) (Float.isNaN(highlight) ? 0 : highlight));
            object.put(KEY_SHADOWS, (double) (Float.isNaN(shadows) ? 0 : shadows));
            object.put(KEY_GRAININESS, (double) (Float.isNaN(graininess) ? 0 : graininess));
            object.put(KEY_LIGHT_SENSATION, (double) (Float.isNaN(lightSensation) ? 0 : lightSensation));
            object.put(KEY_FADE, (double) (Float.isNaN(fade) ? 0 : fade));
            putFloat(object, KEY_ALPHA, alpha);
            object.put(KEY_ROTATE, rotate);
            object.put(KEY_BLEND_TYPE, blendType);

            object.put(KEY_CROP_RECT_F, cropRect.toJson());
            object.put(KEY_SHOE_RECT_F, showRectF.toJson());
            // The mask entry is written only when a mask exists. setData sets templateMask to null
            // when a layer's mask cannot be converted.
            if (templateMask != null)
                object.put(KEY_MASK, templateMask.toJson());
            putFloat(object, KEY_SPEED, speed);
            object.put(KEY_REVERSE, isReverse);
            object.put(KEY_REVERSE_TYPE, reverseType);
            object.put(KEY_SEGMENT, segmentType);
            // A null replaceType is written as ordinal 0.
            object.put(KEY_REPLACE_TYPE, replaceType == null ? 0 : replaceType.ordinal());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * @param root 模板根目录
     * @return 图层对象
     */
    @Override
    public PEImageObject getData(String root) {
        if (mMediaObject != null)
            return mMediaObject;
        // The stored path is relative to the template, so it is resolved against root first.
        String path = PathUtils.getFilePath(root, this.path);
        try {
            mMediaObject = new PEImageObject(path);
            // Both mirror flags map to the combined flip type. With neither flag set, the layer
            // keeps the flip type it was constructed with.
            if (isVerticalMirror && isHorizontalMirror) {
                mMediaObject.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);
            } else if (isVerticalMirror) {
                mMediaObject.setFlipType(FlipType.FLIP_TYPE_VERTICAL);
            } else if (isHorizontalMirror) {
                mMediaObject.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
            }
            // blendType is an index that TemplateUtils turns into blend parameters. setData maps
            // the parameters back with getBlendIndex.
            mMediaObject.setBlendParameters(TemplateUtils.getBlend(blendType));
            // Neutral values are 0, or 1 for saturation and contrast. Sharpness is converted to
            // the engine's 0..1 by sharpness2android before it reaches the config.
            if (sharpness != 0 || saturation != 1 || contrast != 1 || brightness != 0 || temperature != 0
                    || (tint != 0 && !Float.isNaN(tint))
                    || (highlight != 0 && !Float.isNaN(highlight))
                    || (shadows != 0 && !Float.isNaN(shadows))
                    || (graininess != 0 && !Float.isNaN(graininess))
                    || (lightSensation != 0 && !Float.isNaN(lightSensation))
                    || (fade != 0 && !Float.isNaN(fade))) {
                VisualFilterConfig config = new VisualFilterConfig(0);
                config.setBrightness(brightness);
                config.setContrast(contrast);
                config.setSaturation(saturation);
                config.setSharpen(sharpness2android(sharpness));
                config.setTemperature(temperature);
                config.setTint(tint);
                config.setHighlights(highlight);
                config.setShadows(shadows);
                config.setGraininess(graininess);
                config.setLightSensation(lightSensation);
                config.setFade(fade);
            }
            // The adjust, beauty, filter and segment state below is written onto the ImageOb that
            // PEHelper gives for this layer, not onto the layer itself.
            ImageOb imageOb = PEHelper.initImageOb(mMediaObject);
            // A non-zero vignette is recorded on the adjust parameters together with id 65553, the
            // id setData recognises in the filter list.
            if (vignette != 0) {
                VisualFilterConfig config = new VisualFilterConfig(65553);
                config.setDefaultValue(vignette);
                IMediaParamImp imp = initAdjust(imageOb);
                imp.setVignetteId(65553);
                imp.setVignette(vignette);

            }
            // Only a positive blurIntensity adds a filter with id 65548 to the layer's filter
            // list. setData reads that filter back into blurIntensity.
            if (blurIntensity > 0) {
                VisualFilterConfig config = new VisualFilterConfig(65548);
                config.setDefaultValue(blurIntensity);
                mMediaObject.getFilterList().add(config);
            }
            // Smoothing, whitening and ruddiness are copied into the beauty settings when any one
            // of them is positive. Zero or NaN values, which fail the > 0 test, leave the beauty
            // settings untouched.
            if (beautyBlurIntensity > 0 || beautyBrightIntensity > 0 || beautyToneIntensity > 0) {
                VisualFilterConfig.SkinBeauty beauty = new VisualFilterConfig.SkinBeauty(beautyBlurIntensity);
                beauty.setWhitening(beautyBrightIntensity);
                beauty.setRuddy(beautyToneIntensity);
                BeautyInfo info = initBeauty(imageOb);
                info.setValueBeautify(beautyBlurIntensity);
                info.setValueWhitening(beautyBrightIntensity);
                info.setValueRuddy(beautyToneIntensity);
            }
            // mBeautyFace is set only by setData, from a FaceAdjustmentExtra filter. When it is
            // present, its face data is added to the beauty settings. If either the big-eye or
            // thin-face value is positive, both values are written onto that data first.
            if (mBeautyFace != null) {
                BeautyInfo info = initBeauty(imageOb);
                BeautyFaceInfo data = mBeautyFace.getData(null);
                if (beautyBigEyeIntensity > 0 || beautyThinFaceIntensity > 0) {
                    data.setValueEyes(beautyBigEyeIntensity);
                    data.setValueFace(beautyThinFaceIntensity);
                }
                info.addBeautyFace(data);
            }

            // Like the media path, the filter file path is relative to root. filterIntensity
            // becomes the filter's default value.
            if (!TextUtils.isEmpty(filterPath)) {
                VisualFilterConfig filterConfig = new VisualFilterConfig(PathUtils.getFilePath(root, filterPath));
                filterConfig.setDefaultValue(filterIntensity);
                imageOb.setFilterInfo(new FilterInfo(filterConfig));
            }
            // A non-zero cutoutColor turns on chroma keying with that colour and the upper and
            // lower thresholds. The mode is chosen from CutoutFactor, and setData reverses the
            // mapping.
            if (cutoutColor != 0) {
                VisualFilterConfig.ChromaKey chromaKey = new VisualFilterConfig.ChromaKey(cutoutColor);
                if (CutoutFactor == 0) {
                    chromaKey.setMode(2);
                } else
                    chromaKey.setMode(1);
                chromaKey.setThresholdUpper(cutoutAlphaUpper);
                chromaKey.setThresholdLower(cutoutAlphaLower);

                mMediaObject.setChromaKey(chromaKey);
            }
            //设置图层透明度
            mMediaObject.setAlpha(alpha);
            //设置显示角度
            mMediaObject.setShowAngle(rotate);
            //设置图层裁剪区域
            RectF cropRect = this.cropRect.getShowRectF();
            // cropRect holds fractions 0..1 of the media size and is scaled here by getWidth and
            // getHeight. For example, left 0.25 on a width of 1000 gives 250.
            float left = mMediaObject.getWidth() * cropRect.left;
            float top = mMediaObject.getHeight() * cropRect.top;
            float right = mMediaObject.getWidth() * cropRect.right;
            float bottom = mMediaObject.getHeight() * cropRect.bottom;
            mMediaObject.setClipRectF(new RectF(left, top, right, bottom));
            //设置显示区域
            mMediaObject.setShowRectF(showRectF.getShowRectF());

            // The adjust parameters get the raw adjustment values. Sharpness stays in its -4..4
            // range here, unlike the converted value used for the config above.
            IMediaParamImp imp = initAdjust(imageOb);
            imp.setBrightness(brightness);
            imp.setContrast(contrast);
            imp.setSaturation(saturation);
            imp.setSharpen(sharpness);
            imp.setTemperature(temperature);
            imp.setTintValue(tint);
            imp.setHighlightsValue(highlight);
            imp.setShadowsValue(shadows);
            imp.setGraininess(graininess);
            imp.setLightSensation(lightSensation);
            imp.setFade(fade);
            // For a non-zero vignette, this replaces the id 65553 set earlier with -1.
            if (vignette != 0) {
                imp.setVignette(vignette);
                imp.setVignetteId(-1);
            }
            if (!TextUtils.isEmpty(filterCategoryId) && !TextUtils.isEmpty(filterResourceId)) {

            }
            // The segmentation type goes to the ImageOb, where setData reads it back through
            // getSegmentType.
            imageOb.setSegment(segmentType);
            // A mask is attached with blending enabled. The next line enables blending in any
            // case.
            if (templateMask != null) {
                MaskObject mMaskObject = templateMask.getData(root);
                mMediaObject.setMaskObject(mMaskObject);
                mMediaObject.setBlendEnabled(true);
            }
            mMediaObject.setBlendEnabled(true);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        return mMediaObject;
    }

    /**
     * Reads every field it can from an engine layer and caches that layer, so getData returns it
     * unchanged. mBeautyFace is cleared first, so face settings survive only if the layer carries
     * a FaceAdjustmentExtra filter. A null layer returns false after that clearing.
     */
    @Override
    public boolean setData(PEImageObject mMediaObject) {
        mBeautyFace = null;
        if (mMediaObject == null)
            return false;
        this.mMediaObject = mMediaObject;
        this.path = this.mMediaObject.getMediaPath();
        FlipType flipType = this.mMediaObject.getFlipType();
        // Both flags are reset so that a layer without a flip does not keep mirror flags from
        // earlier data.
        isVerticalMirror = false;
        isHorizontalMirror = false;
        if (flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
            isVerticalMirror = true;
            isHorizontalMirror = true;
        } else if (flipType == FlipType.FLIP_TYPE_VERTICAL) {
            isVerticalMirror = true;
        } else if (flipType == FlipType.FLIP_TYPE_HORIZONTAL) {
            isHorizontalMirror = true;
        }
        blendType = TemplateUtils.getBlendIndex(this.mMediaObject.getBlendParameters());
        List<VisualFilterConfig> list = this.mMediaObject.getFilterList();
        // Each filter is matched by type first and then by id. A later filter of the same kind
        // overwrites values taken from an earlier one.
        for (VisualFilterConfig config : list) {
            if (config instanceof VisualFilterConfig.SkinBeauty) {
                VisualFilterConfig.SkinBeauty beauty = (VisualFilterConfig.SkinBeauty) config;
                beautyBlurIntensity = beauty.getDefaultIntegerValue();
                beautyBrightIntensity = beauty.getWhitening();
                beautyToneIntensity = beauty.getRuddy();
            } else if (config instanceof VisualFilterConfig.FaceAdjustment) {
                VisualFilterConfig.FaceAdjustment adjustment = (VisualFilterConfig.FaceAdjustment) config;
                beautyBigEyeIntensity = adjustment.getBigEyes();
                beautyThinFaceIntensity = adjustment.getFaceLift();
            } else if (config instanceof VisualFilterConfig.FaceAdjustmentExtra) {
                VisualFilterConfig.FaceAdjustmentExtra beautyFace = (VisualFilterConfig.FaceAdjustmentExtra) config;
                // The extra face settings are copied into a new BeautyFaceInfo wrapped in a
                // TemplateBeautyFace, which getData later adds to the beauty settings.
                BeautyFaceInfo faceInfo = new BeautyFaceInfo(0, 1.0f, null, null);
                faceInfo.setFaceLift(beautyFace.getFaceWidth());
                faceInfo.setChinWidth(beautyFace.getChinWidth());
                faceInfo.setChinHeight(beautyFace.getChinHeight());
                faceInfo.setEyeDistance(beautyFace.getEyeDistance());
                faceInfo.setEyeTilt(beautyFace.getEyeSlant());
                faceInfo.setEyeWidth(beautyFace.getEyeWidth());
                faceInfo.setEyeHeight(beautyFace.getEyeHeight());
                faceInfo.setNoseWidth(beautyFace.getNoseWidth());
                faceInfo.setNoseHeight(beautyFace.getNoseHeight());
                faceInfo.setMouthWidth(beautyFace.getMouthWidth());
                faceInfo.setMouthLower(beautyFace.getLipLower());
                faceInfo.setMouthUpper(beautyFace.getLipUpper());
                faceInfo.setSmile(beautyFace.getSmile());
                mBeautyFace = new TemplateBeautyFace();
                mBeautyFace.setData(faceInfo);

            } else if (config.getId() == 65553) {
                vignette = config.getDefaultIntegerValue();
            } else if (config.getId() == 65548) {
                blurIntensity = config.getDefaultValue();
            } else if (config.getId() == 0) {
                // The filter with id 0 carries the picture adjustments. Sharpness is converted
                // back from 0..1 to -4..4, so for example 0.5 gives 0.
                brightness = config.getBrightness();
                contrast = config.getContrast();
                saturation = config.getSaturation();
                sharpness = sharpness2Ios(config.getSharpen());
                temperature = config.getTemperature();
                tint = config.getTint();
                highlight = config.getHighlights();
                shadows = config.getShadows();
                graininess = config.getGraininess();
                lightSensation = config.getLightSensation();
                fade = config.getFade();
            } else if (config.getId() == 65537) {
                // For a filter with id 65537, filterType becomes 11, and intensity and path are
                // copied. Category and resource ids come from the ImageOb filter info when the tag
                // is an ImageOb.
                filterType = 11;
                filterIntensity = config.getDefaultValue();
                filterPath = config.getFilterFilePath();
                Object tag = this.mMediaObject.getTag();
                if (tag instanceof ImageOb) {
                    ImageOb imageOb = (ImageOb) tag;
                    FilterInfo filter = imageOb.getFilter();
                    if (filter != null) {
                        filterCategoryId = filter.getSortId();
                        filterResourceId = filter.getMaterialId();
                    }
                }
            }
        }
        // Without a chroma key, the cutout fields keep their previous values.
        VisualFilterConfig.ChromaKey chromaKey = this.mMediaObject.getChromaKey();
        if (chromaKey != null) {
            if (chromaKey.getMode() == 2) {
                this.CutoutFactor = 0;
            } else {
                this.CutoutFactor = 1;
            }
            this.cutoutAlphaUpper = chromaKey.getThresholdUpper();
            this.cutoutAlphaLower = chromaKey.getThresholdLower();
            this.cutoutColor = chromaKey.getColor();
        }
        alpha = this.mMediaObject.getAlpha();
        rotate = this.mMediaObject.getShowAngle();
        // The angle is normalised to 0..359. For example, -90 gives (-90 % 360 + 360) % 360 = 270,
        // and 450 gives 90.
        rotate = (rotate % 360 + 360) % 360;
        RectF clipRectF = this.mMediaObject.getClipRectF();

        // The clip rectangle is divided by the media size to give fractions, the reverse of
        // getData. For example, right 500 on a width of 1000 gives 0.5. A missing or empty clip
        // becomes the full frame 0,0,1,1.
        if (clipRectF != null && !clipRectF.isEmpty()) {
            float left = clipRectF.left / mMediaObject.getWidth();
            float top = clipRectF.top / mMediaObject.getHeight();
            float right = clipRectF.right / mMediaObject.getWidth();
            float bottom = clipRectF.bottom / mMediaObject.getHeight();
            cropRect.setShowRectF(new RectF(left, top, right, bottom));
        } else {
            cropRect.setShowRectF(new RectF(0, 0, 1.0f, 1.0f));
        }
        // The show rectangle is copied as is, with the full frame 0,0,1,1 as the fallback when it
        // is missing or empty.
        clipRectF = this.mMediaObject.getShowRectF();
        if (clipRectF != null && !clipRectF.isEmpty()) {
            showRectF.setShowRectF(clipRectF);
        } else
            showRectF.setShowRectF(new RectF(0, 0, 1.0f, 1.0f));
        // segmentType is updated only when the layer has a tag. Without one, it keeps its previous
        // value.
        ImageOb imageOb = (ImageOb) this.mMediaObject.getTag();
        if (imageOb != null) {
            this.segmentType = imageOb.getSegmentType();
        }
        // A mask is kept only if TemplateMask accepts it; otherwise templateMask becomes null and
        // toJson omits maskObject. When the layer has no mask, templateMask keeps its previous
        // value.
        MaskObject obMaskObject = this.mMediaObject.getMaskObject();
        if (obMaskObject != null) {
            templateMask = new TemplateMask();
            if (!templateMask.setData(obMaskObject))
                templateMask = null;
        }
        return true;
    }
}
