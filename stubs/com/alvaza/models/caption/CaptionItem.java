/* Stand-in for the outside AlvaZa SDK class CaptionItem: only the members this app calls; one styled text label of a caption that keeps its text, font, colours, outline, shadow, alignment, spacing and animations. */
package com.alvaza.models.caption;

import android.graphics.RectF;

import java.util.HashMap;
import java.util.Map;

public class CaptionItem implements Cloneable {
    private String textContent, hintContent, fontFile;
    private float fontSize, alpha = 1, outlineWidth, lineSpacing, wordKerning;
    private float shadowAlpha = 1, shadowRadius, shadowDistance, shadowAngle;
    private int angle, textColor = 0xffffffff, backgroundColor, outlineColor, shadowColor, ktvColor, ktvOutlineColor, ktvShadowColor;
    private int alignmentHor = 1, alignmentVer = 1, vertical;
    private boolean bold, italic, underline, outline, shadow;
    private RectF showRect = new RectF();
    private Object effectConfig;
    private Map<Integer, float[]> animations = new HashMap<>();

    CaptionItem copy() {
        try {
            CaptionItem c = (CaptionItem) super.clone();
            c.showRect = new RectF(showRect);
            c.animations = new HashMap<>(animations);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getTextContent() { return textContent; }
    public void setTextContent(String t) { textContent = t; }
    public String getHintContent() { return hintContent; }
    public void setHintContent(String t) { hintContent = t; }
    public String getFontFile() { return fontFile; }
    public void setFontFile(String f) { fontFile = f; }
    public float getFontSize() { return fontSize; }
    public void setFontSize(float s) { fontSize = s; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float a) { alpha = a; }
    public int getAngle() { return angle; }
    public void setAngle(int a) { angle = a; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int c) { textColor = c; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(int c) { backgroundColor = c; }
    public boolean isOutline() { return outline; }
    public void setOutline(boolean o) { outline = o; }
    public int getOutlineColor() { return outlineColor; }
    public void setOutlineColor(int c) { outlineColor = c; }
    public float getOutlineWidth() { return outlineWidth; }
    public void setOutlineWidth(float w) { outlineWidth = w; }
    public boolean isShadow() { return shadow; }
    public void setShadow(boolean s) { shadow = s; }
    public void setShadow(int color, float radius, float distance, float angle) {
        shadow = true; shadowColor = color; shadowRadius = radius; shadowDistance = distance; shadowAngle = angle;
    }
    public int getShadowColor() { return shadowColor; }
    public float getShadowRadius() { return shadowRadius; }
    public float getShadowDistance() { return shadowDistance; }
    public float getShadowAngle() { return shadowAngle; }
    public float getShadowAlpha() { return shadowAlpha; }
    public void setShadowAlpha(float a) { shadowAlpha = a; }
    public int getKtvColor() { return ktvColor; }
    public void setKtvColor(int c) { ktvColor = c; }
    public int getKtvOutlineColor() { return ktvOutlineColor; }
    public void setKtvOutlineColor(int c) { ktvOutlineColor = c; }
    public int getKtvShadowColor() { return ktvShadowColor; }
    public void setKtvShadowColor(int c) { ktvShadowColor = c; }
    public boolean isBold() { return bold; }
    public void setBold(boolean b) { bold = b; }
    public boolean isItalic() { return italic; }
    public void setItalic(boolean i) { italic = i; }
    public boolean isUnderline() { return underline; }
    public void setUnderline(boolean u) { underline = u; }
    public float getLineSpacing() { return lineSpacing; }
    public void setLineSpacing(float s) { lineSpacing = s; }
    public float getWordKerning() { return wordKerning; }
    public void setWordKerning(float k) { wordKerning = k; }
    public int getAlignmentHor() { return alignmentHor; }
    public int getAlignmentVer() { return alignmentVer; }
    public void setAlignment(int hor, int ver) { alignmentHor = hor; alignmentVer = ver; }
    public int getVertical() { return vertical; }
    public void setVertical(int v) { vertical = v; }
    public RectF getShowRect() { return showRect; }
    public void setShowRect(RectF r) { showRect = r == null ? new RectF() : new RectF(r); }
    public void setEffectConfig(Object config) { effectConfig = config; }
    public void setAnimation(int type, int animId, float duration, float cycle, boolean kok) {
        animations.put(type, new float[]{animId, duration, cycle, kok ? 1 : 0});
    }
    public void refreshEffect() {}
}
