/* Stand-in for the outside AlvaZa SDK class MemoryStream: only the members this app calls; a pooled little-endian byte stream for native parameter blocks. */
package com.alvaza.internal.editor.utils;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

public class MemoryStream {
    private static final ArrayDeque<MemoryStream> POOL = new ArrayDeque<>();
    private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();

    public static MemoryStream obtain() {
        synchronized (POOL) {
            MemoryStream s = POOL.poll();
            return s != null ? s : new MemoryStream();
        }
    }

    public void recycle() {
        mOut.reset();
        synchronized (POOL) {
            if (POOL.size() < 8) POOL.push(this);
        }
    }

    public byte[] toByteArray() {
        return mOut.toByteArray();
    }

    public void write(byte[] data, int off, int len) {
        mOut.write(data, off, len);
    }

    public void write(int v) {
        for (int i = 0; i < 4; i++) mOut.write(v >>> (8 * i));
    }

    public void write(long v) {
        write((int) v);
        write((int) (v >>> 32));
    }

    public void write(float v) {
        write(Float.floatToIntBits(v));
    }

    /** Length-prefixed UTF-8; null is length -1. */
    public void write(String s) {
        if (s == null) {
            write(-1);
            return;
        }
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        write(b.length);
        write(b, 0, b.length);
    }

    public void write(PointF p) {
        write((Object) p);
    }

    public void write(RectF r) {
        write((Object) r);
    }

    /** Numbers, strings, arrays, points and rects; a null is a 0 marker. */
    public void write(Object v) {
        if (v == null) write(0);
        else if (v instanceof Integer) write((int) (Integer) v);
        else if (v instanceof Long) write((long) (Long) v);
        else if (v instanceof Float) write((float) (Float) v);
        else if (v instanceof String) write((String) v);
        else if (v instanceof byte[]) {
            write(((byte[]) v).length);
            write((byte[]) v, 0, ((byte[]) v).length);
        } else if (v instanceof float[]) {
            write(((float[]) v).length);
            for (float f : (float[]) v) write(f);
        } else if (v instanceof Object[]) {
            write(((Object[]) v).length);
            for (Object o : (Object[]) v) write(o);
        } else if (v instanceof PointF) {
            write(1);
            write(((PointF) v).x);
            write(((PointF) v).y);
        } else if (v instanceof Point) {
            write(1);
            write(((Point) v).x);
            write(((Point) v).y);
        } else if (v instanceof RectF) {
            RectF r = (RectF) v;
            write(1);
            write(r.left);
            write(r.top);
            write(r.right);
            write(r.bottom);
        } else if (v instanceof Rect) {
            Rect r = (Rect) v;
            write(1);
            write(r.left);
            write(r.top);
            write(r.right);
            write(r.bottom);
        } else throw new IllegalArgumentException("can't write " + v.getClass());
    }
}
