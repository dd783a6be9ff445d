/*
 * Holds an origin and a size that are read from and written to JSON, and converts them to and from
 * a PointF or a RectF whose right and bottom are the origin plus the size. The hide flags only
 * affect toJson, and once set they stay set for the object.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONException;
import org.json.JSONObject;

/** A size and/or origin in a template's JSON ("width", "height", "x", "y"); either pair can be left out. */
public class SizeInfo {
    public float x, y, width = 1, height = 1;
    private boolean mHideXY, mHideWH;

    public boolean readJson(JSONObject json) {
        if (json == null) return false;
        // Missing keys keep the current values, so a fresh object keeps width and height at 1 and
        // x and y at 0.
        width = (float) json.optDouble("width", width);
        height = (float) json.optDouble("height", height);
        x = (float) json.optDouble("x", x);
        y = (float) json.optDouble("y", y);
        return true;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A float field is passed to put(String, double), which throws JSONException only for
            // NaN or infinite values.
            if (!mHideWH) json.put("width", width).put("height", height);
            if (!mHideXY) json.put("x", x).put("y", y);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void setHideXY() {
        mHideXY = true;
    }

    public void setHideWH() {
        mHideWH = true;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public PointF getPintF() {
        return new PointF(x, y);
    }

    public void setPintF(PointF p) {
        x = p.x;
        y = p.y;
    }

    public RectF getShowRectF() {
        return new RectF(x, y, x + width, y + height);
    }

    public void setShowRectF(RectF r) {
        x = r.left;
        y = r.top;
        width = r.width();
        height = r.height();
    }
}
