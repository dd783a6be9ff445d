/*
 * Describes a template mask: its resource folder, size, distance, feather, corner radius,
 * rotation, inversion, center, four corner points, edge size and a list of timed Animate key
 * frames. readJson and toJson move these fields to and from JSON under the same keys, and moveFile
 * copies the mask's folder once. Animate converts each entry to and from MaskObject.KeyFrame.
 * Centers use 0..1 on the JSON side and -1..1 on the key frame side, converted by center2android
 * and center2Ios. Corner points are kept in the order top left, top right, bottom right, bottom
 * left.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.graphics.PointF;
import android.text.TextUtils;

import com.lannovo.uisdk.bean.template.BaseInfo;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.MaskObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateMask implements BaseInfo<MaskObject> {

    private static final String KEY_FOLDER_PATH = "folderPath";
    private static final String KEY_SIZE = "sizeF";
    private static final String KEY_DISTANCE = "distance";
    private static final String KEY_FEATHER = "featherStep";
    private static final String KEY_CORNER_RADIUS = "cornerRadius";
    private static final String KEY_DEGREES = "degrees";
    private static final String KEY_INVERT = "invert";
    private static final String KEY_CENTER = "centerF";
    private static final String KEY_ANIM = "animates";
    private static final String KEY_EDGE_SIZE = "edgeSize";
    private static final String KEY_EDGE_COLOR = "edgeColor";
    /**
     * When empty, toJson writes an empty object and moveFile returns false.
     */
    public String folderPath;
    public SizeInfo size;
    public float distance;
    public float feather;
    public float cornerRadius;
    public float degrees;
    public boolean invert;
    public SizeInfo centerF;
    /**
     * Null until readJson finds an animates array. toJson skips it when it is null or empty.
     */
    public ArrayList<Animate> animateList;
    private float edgeSize;
    private TemplateColor edgeColor;
    private static final String KEY_TOP_LEFT = "topLeft";
    public SizeInfo topLeft;
    private static final String KEY_TOP_RIGHT = "topRight";
    public SizeInfo topRight;
    private static final String KEY_BOTTOM_LEFT = "bottomLeft";
    public SizeInfo bottomLeft;
    private static final String KEY_BOTTOM_RIGHT = "bottomRight";
    public SizeInfo bottomRight;
    private MaskObject mMaskObject;
    private boolean mSuccess;
    /**
     * Folder name that moveFile uses both for the copy target under newFile and for the stored
     * path.
     */
    public String name;

    /**
     * Maps a 0..1 coordinate to -1..1 on each axis, so x 0.25 becomes 0.25 * 2 - 1 = -0.5. A null
     * input gives (0, 0), which is where the middle value 0.5 maps.
     */
    public static PointF center2android(SizeInfo sizeInfo) {
        if (sizeInfo == null) {
            return new PointF(0, 0);
        }
        return new PointF(sizeInfo.x * 2 - 1, sizeInfo.y * 2 - 1);
    }

    /**
     * Inverse of center2android, so -0.5 becomes (-0.5 + 1) / 2 = 0.25. A null input gives (0.5,
     * 0.5), which center2android maps back to (0, 0).
     */
    public static PointF center2Ios(PointF center) {
        if (center == null) {
            return new PointF(0.5f, 0.5f);
        }
        return new PointF((center.x + 1) / 2.0f, (center.y + 1) / 2.0f);
    }

    /**
     * Copies the subfolder "file" inside folderPath into newFile/name and rewrites folderPath as
     * newPath + "/" + name. Both newFile and folderPath must be non-empty. A move that already
     * succeeded returns true at once without copying again.
     */
    @Override
    public boolean moveFile(String path, String newFile, String newPath) {
        if (TextUtils.isEmpty(newFile) || TextUtils.isEmpty(folderPath)) {
            return false;
        }
        if (mSuccess) {
            return true;
        }
        // Raised before copying so the error callback can clear it. A cleared flag makes the
        // method return false and keep the old folderPath, and the next call copies again.
        mSuccess = true;
        File file = new File(folderPath, "file");
        FileUtils.syncCopyFolder(file, new File(newFile, name), new FileUtils.IExport2() {
            @Override
            public boolean onProgress(int progress, int max) {
                return false;
            }

            @Override
            public void onError() {
                mSuccess = false;
            }
        });
        if (!mSuccess) {
            return false;
        }
        folderPath = newPath + "/" + name;
        return true;
    }

    @Override
    public boolean readJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        folderPath = jsonObject.optString(KEY_FOLDER_PATH);
        // When SizeInfo.readJson reports failure, size is left null and toJson omits it.
        size = new SizeInfo();
        if (!size.readJson(jsonObject.optJSONObject(KEY_SIZE))) {
            size = null;
        }
        // Missing numeric keys become 0.
        distance = (float) jsonObject.optDouble(KEY_DISTANCE, 0);
        cornerRadius = (float) jsonObject.optDouble(KEY_CORNER_RADIUS, 0);
        feather = (float) jsonObject.optDouble(KEY_FEATHER, 0);
        degrees = (float) jsonObject.optDouble(KEY_DEGREES, 0);
        invert = jsonObject.optBoolean(KEY_INVERT);

        // Same rule as size: an unreadable centerF leaves the field null.
        centerF = new SizeInfo();
        if (!centerF.readJson(jsonObject.optJSONObject(KEY_CENTER))) {
            centerF = null;
        }
        // When the key is absent, animateList keeps whatever it held before. Each element gets an
        // Animate even if it is not an object and its readJson returns false, so the list always
        // has as many entries as the array.
        JSONArray optJSONArray = jsonObject.optJSONArray(KEY_ANIM);
        if (optJSONArray != null) {
            animateList = new ArrayList<>();
            for (int i = 0; i < optJSONArray.length(); i++) {
                Animate animate = new Animate();
                animate.readJson(optJSONArray.optJSONObject(i));
                animateList.add(animate);
            }
        }

        edgeSize = (float) jsonObject.optDouble(KEY_EDGE_SIZE, 0);
        // Unlike size and centerF, the four corners are always allocated whatever their readJson
        // reports, so toJson writes all four after a readJson call that passed the null check.
        topLeft = new SizeInfo();
        topLeft.readJson(jsonObject.optJSONObject(KEY_TOP_LEFT));
        topRight = new SizeInfo();
        topRight.readJson(jsonObject.optJSONObject(KEY_TOP_RIGHT));
        bottomRight = new SizeInfo();
        bottomRight.readJson(jsonObject.optJSONObject(KEY_BOTTOM_RIGHT));
        bottomLeft = new SizeInfo();
        bottomLeft.readJson(jsonObject.optJSONObject(KEY_BOTTOM_LEFT));

        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        if (TextUtils.isEmpty(folderPath)) {
            return jsonObject;
        }
        try {
            jsonObject.put(KEY_FOLDER_PATH, folderPath);
            // size uses setHideXY and every point field uses setHideWH. These calls act on the
            // stored SizeInfo objects themselves before they are serialized.
            if (size != null) {
                size.setHideXY();
                jsonObject.put(KEY_SIZE, size.toJson());
            }
            jsonObject.put(KEY_DISTANCE, distance);
            jsonObject.put(KEY_FEATHER, feather);
            jsonObject.put(KEY_CORNER_RADIUS, cornerRadius);
            jsonObject.put(KEY_DEGREES, degrees);
            jsonObject.put(KEY_INVERT, invert);

            if (centerF != null) {
                centerF.setHideWH();
                jsonObject.put(KEY_CENTER, centerF.toJson());
            }
            // An empty list is handled like a null one: the animates key is left out.
            if (animateList != null && animateList.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (Animate animate : animateList) {
                    jsonArray.put(animate.toJson());
                }
                jsonObject.put(KEY_ANIM, jsonArray);
            }
            jsonObject.put(KEY_EDGE_SIZE, edgeSize);
            if (topLeft != null) {
                topLeft.setHideWH();
                jsonObject.put(KEY_TOP_LEFT, topLeft.toJson());
            }
            if (topRight != null) {
                topRight.setHideWH();
                jsonObject.put(KEY_TOP_RIGHT, topRight.toJson());
            }
            if (bottomRight != null) {
                bottomRight.setHideWH();
                jsonObject.put(KEY_BOTTOM_RIGHT, bottomRight.toJson());
            }
            if (bottomLeft != null) {
                bottomLeft.setHideWH();
                jsonObject.put(KEY_BOTTOM_LEFT, bottomLeft.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public MaskObject getData(String parent) {
        if (TextUtils.isEmpty(folderPath)) {
            return mMaskObject;
        }
        return mMaskObject;
    }

    @Override
    public boolean setData(MaskObject data) {
        return false;
    }


    /**
     * One timed state of the mask, read from and written to the animates array and converted to
     * and from MaskObject.KeyFrame. Unlike the outer class, it also reads and writes edgeColor and
     * the atTime value.
     */
    public static class Animate {

        private static final String KEY_SIZE = "sizeF";
        private static final String KEY_DISTANCE = "distance";
        private static final String KEY_CORNER_RADIUS = "cornerRadius";
        private static final String KEY_DEGREES = "degrees";
        private static final String KEY_FEATHER_STEP = "featherStep";
        private static final String KEY_INVERT = "invert";
        private static final String KEY_AT_TIME = "atTime";
        public float degrees;
        public SizeInfo size;
        public float distance;
        public float cornerRadius;
        public float featherStep;
        public boolean invert;
        public float atTime;
        public SizeInfo centerF;
        private static final String KEY_CENTER = "centerF";
        private float edgeSize;
        private TemplateColor edgeColor;
        private static final String KEY_EDGE_SIZE = "edgeSize";
        private static final String KEY_EDGE_COLOR = "edgeColor";
        public SizeInfo topLeft;
        private static final String KEY_TOP_LEFT = "topLeft";
        public SizeInfo topRight;
        private static final String KEY_TOP_RIGHT = "topRight";
        public SizeInfo bottomLeft;
        private static final String KEY_BOTTOM_LEFT = "bottomLeft";
        public SizeInfo bottomRight;
        private static final String KEY_BOTTOM_RIGHT = "bottomRight";


        public boolean readJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return false;
            }
            // Once past the null check, every SizeInfo and the edge color are allocated whatever
            // their readJson reports. getKeyframe therefore finds centerF and the corner points
            // non-null.
            size = new SizeInfo();
            size.readJson(jsonObject.optJSONObject(KEY_SIZE));
            distance = (float) jsonObject.optDouble(KEY_DISTANCE, 0);
            cornerRadius = (float) jsonObject.optDouble(KEY_CORNER_RADIUS, 0);
            featherStep = (float) jsonObject.optDouble(KEY_FEATHER_STEP, 0);
            degrees = (float) jsonObject.optDouble(KEY_DEGREES, 0);
            invert = jsonObject.optBoolean(KEY_INVERT);
            atTime = (float) jsonObject.optDouble(KEY_AT_TIME, 0);

            centerF = new SizeInfo();
            centerF.readJson(jsonObject.optJSONObject(KEY_CENTER));
            edgeSize = (float) jsonObject.optDouble(KEY_EDGE_SIZE, 0);
            edgeColor = new TemplateColor();
            edgeColor.readJson(jsonObject.optJSONObject(KEY_EDGE_COLOR));

            topLeft = new SizeInfo();
            topLeft.readJson(jsonObject.optJSONObject(KEY_TOP_LEFT));
            topRight = new SizeInfo();
            topRight.readJson(jsonObject.optJSONObject(KEY_TOP_RIGHT));
            bottomRight = new SizeInfo();
            bottomRight.readJson(jsonObject.optJSONObject(KEY_BOTTOM_RIGHT));
            bottomLeft = new SizeInfo();
            bottomLeft.readJson(jsonObject.optJSONObject(KEY_BOTTOM_LEFT));
            return true;
        }

        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                if (size != null) {
                    size.setHideXY();
                    jsonObject.put(KEY_SIZE, size.toJson());
                }
                jsonObject.put(KEY_DISTANCE, distance);
                jsonObject.put(KEY_CORNER_RADIUS, cornerRadius);
                jsonObject.put(KEY_DEGREES, degrees);
                jsonObject.put(KEY_FEATHER_STEP, featherStep);
                jsonObject.put(KEY_INVERT, invert);
                jsonObject.put(KEY_AT_TIME, atTime);

                if (centerF != null) {
                    centerF.setHideWH();
                    jsonObject.put(KEY_CENTER, centerF.toJson());
                }

                jsonObject.put(KEY_EDGE_SIZE, edgeSize);
                if (edgeColor != null) {
                    jsonObject.put(KEY_EDGE_COLOR, edgeColor.toJson());
                }

                if (topLeft != null) {
                    topLeft.setHideWH();
                    jsonObject.put(KEY_TOP_LEFT, topLeft.toJson());
                }
                if (topRight != null) {
                    topRight.setHideWH();
                    jsonObject.put(KEY_TOP_RIGHT, topRight.toJson());
                }
                if (bottomRight != null) {
                    bottomRight.setHideWH();
                    jsonObject.put(KEY_BOTTOM_RIGHT, bottomRight.toJson());
                }
                if (bottomLeft != null) {
                    bottomLeft.setHideWH();
                    jsonObject.put(KEY_BOTTOM_LEFT, bottomLeft.toJson());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonObject;
        }

        /**
         * Returns null when centerF is null. With canvas21 true, both width and height come from
         * distance. Otherwise size's width and height are used, each clamped at 0, so a size of -5
         * by 200 becomes 0 by 200.
         */
        public MaskObject.KeyFrame getKeyframe(boolean canvas21) {
            if (centerF == null) {
                return null;
            }
            MaskObject.KeyFrame keyframe = new MaskObject.KeyFrame(atTime);
            keyframe.setAngle(degrees)
                    .setCenter(center2android(centerF))
                    .setCornerRadius(cornerRadius)
                    .setSize(canvas21 ? distance : Math.max(size.width, 0),
                            canvas21 ? distance : Math.max(size.height, 0))
                    .setFeather(featherStep)
                    .setInvert(invert);
            keyframe.setEdgeSize(edgeSize);
            if (edgeColor != null) {
                keyframe.setEdgeColor(edgeColor.getData(null));
            }
            // Only topLeft is checked, but all four corners are read, in the order top left, top
            // right, bottom right, bottom left that setKeyFrame reads back by index.
            if (topLeft != null) {
                ArrayList<PointF> tmp = new ArrayList<>();
                tmp.add(topLeft.getPintF());
                tmp.add(topRight.getPintF());
                tmp.add(bottomRight.getPintF());
                tmp.add(bottomLeft.getPintF());
                keyframe.setPointFList(tmp);
            }
            return keyframe;
        }

        /**
         * Copies a key frame back into these fields and converts the center with center2Ios.
         * distance becomes the larger side, so a 300 by 200 key frame stores distance 300 and
         * comes back from getKeyframe(true) as 300 by 300.
         */
        public void setKeyFrame(MaskObject.KeyFrame keyFrame) {
            if (keyFrame == null) {
                return;
            }
            degrees = keyFrame.getAngle();
            atTime = keyFrame.getAtTime();
            featherStep = keyFrame.getFeather();
            cornerRadius = keyFrame.getCornerRadius();
            invert = keyFrame.isInvert();
            centerF = new SizeInfo();
            centerF.setPintF(center2Ios(keyFrame.getCenter()));
            size = new SizeInfo();
            size.setSize(keyFrame.getSize().getWidth(), keyFrame.getSize().getHeight());
            distance = Math.max(size.width, size.height);

            edgeSize = keyFrame.getEdgeSize();
            edgeColor = new TemplateColor();
            edgeColor.setData(keyFrame.getEdgeColor());
            List<PointF> right = keyFrame.getPointFList();
            // Corner points are replaced only when the key frame has at least four points;
            // otherwise the previous corner fields are kept.
            if (right.size() > 3) {
                topLeft = new SizeInfo();
                topLeft.setPintF(right.get(0));
                topRight = new SizeInfo();
                topRight.setPintF(right.get(1));
                bottomRight = new SizeInfo();
                bottomRight.setPintF(right.get(2));
                bottomLeft = new SizeInfo();
                bottomLeft.setPintF(right.get(3));
            }
        }
    }
}
