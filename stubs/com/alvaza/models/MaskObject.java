/* Stand-in for the outside AlvaZa SDK class MaskObject: only the members this app calls; a shape mask (registered id, name, center, size, angle, edges, points, keyframes) that keeps what is set on it. */
package com.alvaza.models;

import android.graphics.PointF;

import com.alvaza.AlvaZaHelper;
import com.alvaza.BaseVirtual;

import java.util.ArrayList;
import java.util.List;

public class MaskObject {
    private int maskId, edgeColor;
    private String name;
    private float angle, cornerRadius, feather, edgeSize;
    private boolean invert;
    private PointF center = new PointF(0.5f, 0.5f);
    private BaseVirtual.SizeF size = new BaseVirtual.SizeF(0.5f, 0.5f);
    private List<PointF> pointFList = new ArrayList<>();
    private List<KeyFrame> frameList = new ArrayList<>();

    public int getMaskId() { return maskId; }
    public void setMaskId(int id) { maskId = id; }
    public String getMediaPath() { return AlvaZaHelper.getRegisteredPath(maskId); }
    public String getName() { return name; }
    public void setName(String n) { name = n; }
    public float getAngle() { return angle; }
    public void setAngle(float a) { angle = a; }
    public PointF getCenter() { return center; }
    public void setCenter(PointF c) { center = c; }
    public BaseVirtual.SizeF getSize() { return size; }
    public void setSize(BaseVirtual.SizeF s) { size = s; }
    public void setSize(float w, float h) { size = new BaseVirtual.SizeF(w, h); }
    public float getCornerRadius() { return cornerRadius; }
    public void setCornerRadius(float r) { cornerRadius = r; }
    public int getEdgeColor() { return edgeColor; }
    public void setEdgeColor(int c) { edgeColor = c; }
    public float getEdgeSize() { return edgeSize; }
    public void setEdgeSize(float s) { edgeSize = s; }
    public float getFeather() { return feather; }
    public void setFeather(float f) { feather = f; }
    public boolean isInvert() { return invert; }
    public boolean getInvert() { return invert; }
    public void setInvert(boolean i) { invert = i; }
    public List<PointF> getPointFList() { return pointFList; }
    public void setPointFList(List<PointF> list) { pointFList = list; }
    public List<KeyFrame> getFrameList() { return frameList; }

    public static class KeyFrame {
        public float angle, cornerRadius;
        public PointF center = new PointF(0.5f, 0.5f);
        public BaseVirtual.SizeF size = new BaseVirtual.SizeF(0.5f, 0.5f);
        private float atTime, feather, edgeSize;
        private int edgeColor;
        private boolean invert;
        private List<PointF> pointFList = new ArrayList<>();

        public KeyFrame() {}
        public KeyFrame(float atTime) { this.atTime = atTime; }

        public float getAtTime() { return atTime; }
        public KeyFrame setAtTime(float t) { atTime = t; return this; }
        public float getAngle() { return angle; }
        public KeyFrame setAngle(float a) { angle = a; return this; }
        public PointF getCenter() { return center; }
        public KeyFrame setCenter(PointF c) { center = new PointF(c.x, c.y); return this; }
        public KeyFrame setCenter(float x, float y) { center = new PointF(x, y); return this; }
        public BaseVirtual.SizeF getSize() { return size; }
        public KeyFrame setSize(float w, float h) { size = new BaseVirtual.SizeF(w, h); return this; }
        public KeyFrame setSize(BaseVirtual.SizeF s) { return setSize(s.getWidth(), s.getHeight()); }
        public float getCornerRadius() { return cornerRadius; }
        public KeyFrame setCornerRadius(float r) { cornerRadius = r; return this; }
        public float getFeather() { return feather; }
        public KeyFrame setFeather(float f) { feather = f; return this; }
        public float getEdgeSize() { return edgeSize; }
        public KeyFrame setEdgeSize(float s) { edgeSize = s; return this; }
        public int getEdgeColor() { return edgeColor; }
        public KeyFrame setEdgeColor(int c) { edgeColor = c; return this; }
        public boolean isInvert() { return invert; }
        public KeyFrame setInvert(boolean i) { invert = i; return this; }
        public List<PointF> getPointFList() { return pointFList; }
        public KeyFrame setPointFList(List<PointF> list) { pointFList = list; return this; }
    }
}
