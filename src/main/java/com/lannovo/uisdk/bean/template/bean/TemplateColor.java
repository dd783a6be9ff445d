/*
 * Stores one ARGB colour, black by default, read from and written to JSON as channel fractions
 * between 0 and 1.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

/** A colour in a template's JSON as r, g, b, a fractions. */
public class TemplateColor {
    private int mColor = Color.BLACK;

    public boolean readJson(JSONObject json) {
        if (json == null) return false;
        // Each fraction is scaled by 255 and rounded, with alpha defaulting to 1 and the colour
        // channels to 0: r 0.5 becomes round(127.5)=128. Values outside 0..1 are not clamped
        // first.
        mColor = Color.argb(Math.round((float) json.optDouble("a", 1) * 255), Math.round((float) json.optDouble("r", 0) * 255),
                Math.round((float) json.optDouble("g", 0) * 255), Math.round((float) json.optDouble("b", 0) * 255));
        return true;
    }

    public JSONObject toJson() {
        try {
            return new JSONObject().put("r", Color.red(mColor) / 255.0).put("g", Color.green(mColor) / 255.0)
                    .put("b", Color.blue(mColor) / 255.0).put("a", Color.alpha(mColor) / 255.0);
        } catch (JSONException e) {
            return null;
        }
    }

    public int getData(String root) {
        return mColor;
    }

    public boolean setData(int color) {
        mColor = color;
        return true;
    }
}
