/*
 * Holds one mask's key frame and turns it into an outline in view pixels. init supplies the media
 * rect as fractions of the view rect, plus a base angle. The key frame's centre and size are
 * fractions of that media rect. bounds converts them to pixels, move applies a finger offset and a
 * pinch scale to the key frame, and draw outlines the shape chosen by the type.
 */
package com.pelvovik.ui.mask;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.alvaza.models.MaskObject;

import java.util.Arrays;

/** Outline of one mask shape over the media (centre and size are fractions of the media's rect); drags move it, pinches scale it. */
public class MaskRender {
    public static final int LINE = 1, MIRROR = 2, ROUND = 3, RECTANGLE = 4, STAR = 5, LOVE = 6, QUADRILATERAL = 7;
    private final int mType;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mShow = new RectF(), mView = new RectF();
    private float mAngle;
    /**
     * Package-visible so MaskView can read and replace it; move changes it in place.
     */
    MaskObject.KeyFrame keyFrame = new MaskObject.KeyFrame();

    public MaskRender(int type) {
        mType = type;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.YELLOW);
        mPaint.setStrokeWidth(3);
    }

    public int getType() { return mType; }

    public void init(RectF showRect, RectF viewRect, int angle) {
        mShow.set(showRect);
        mView.set(viewRect);
        mAngle = angle;
    }

    /** The shape's bounds in view pixels. */
    public RectF bounds() {
        float w = mShow.width() * mView.width(), h = mShow.height() * mView.height();
        // Example: a view 0 to 1000 px wide, media left 0.1 and width 0.8, centre x 0.5 and size
        // width 0.5 give cx 500 and a box from 300 to 700.
        float cx = mView.left + (mShow.left + mShow.width() * keyFrame.getCenter().x) * mView.width();
        float cy = mView.top + (mShow.top + mShow.height() * keyFrame.getCenter().y) * mView.height();
        float hw = w * keyFrame.getSize().getWidth() / 2, hh = h * keyFrame.getSize().getHeight() / 2;
        return new RectF(cx - hw, cy - hh, cx + hw, cy + hh);
    }

    void move(float dx, float dy, float scale) {
        PointF c = keyFrame.getCenter();
        // Pixel offsets become fractions of the media's pixel size. The max(1, ...) keeps a
        // zero-size rect from causing division by zero.
        float x = c.x + dx / Math.max(1, mShow.width() * mView.width()), y = c.y + dy / Math.max(1, mShow.height() * mView.height());
        float w = keyFrame.getSize().getWidth() * scale, h = keyFrame.getSize().getHeight() * scale;
        // The point list holds the four corners of the unrotated box, clockwise from top-left, in
        // the same fractions.
        keyFrame.setCenter(x, y).setSize(w, h).setPointFList(Arrays.asList(new PointF(x - w / 2, y - h / 2),
                new PointF(x + w / 2, y - h / 2), new PointF(x + w / 2, y + h / 2), new PointF(x - w / 2, y + h / 2)));
    }

    void draw(Canvas canvas) {
        RectF b = bounds();
        Path p = new Path();
        if (mType == LINE) {
            // LINE and MIRROR reach one box width past each side, so each spans three widths.
            p.moveTo(b.left - b.width(), b.centerY());
            p.lineTo(b.right + b.width(), b.centerY());
        } else if (mType == MIRROR) {
            p.addRect(b.left - b.width(), b.top, b.right + b.width(), b.bottom, Path.Direction.CW);
        } else if (mType == ROUND) {
            p.addOval(b, Path.Direction.CW);
        } else if (mType == STAR || mType == LOVE || mType == QUADRILATERAL) {
            // Vertices are spread evenly around the box's ellipse, starting at the top. The star
            // alternates full and 0.4 radius over 10 points, and 4 points make a diamond.
            int n = mType == STAR ? 10 : mType == LOVE ? 6 : 4;
            for (int i = 0; i < n; i++) {
                double a = Math.PI * 2 * i / n - Math.PI / 2;
                float r = mType == STAR && i % 2 == 1 ? 0.4f : 1;
                float x = b.centerX() + (float) Math.cos(a) * b.width() / 2 * r, y = b.centerY() + (float) Math.sin(a) * b.height() / 2 * r;
                if (i == 0) p.moveTo(x, y);
                else p.lineTo(x, y);
            }
            p.close();
        } else {
            // RECTANGLE and any unlisted type become a rounded rectangle.
            p.addRoundRect(b, keyFrame.getCornerRadius(), keyFrame.getCornerRadius(), Path.Direction.CW);
        }
        canvas.save();
        // Rotates about the box centre by the key frame's angle plus the base angle from init, in
        // degrees.
        canvas.rotate(keyFrame.getAngle() + mAngle, b.centerX(), b.centerY());
        canvas.drawPath(p, mPaint);
        canvas.restore();
    }
}
