/* Stand-in for the outside PuzzleView library class PuzzleView: only the members this app calls; draws the photos centre-cropped into the areas of its layout, with padding, corner radius, lines and tap selection. */
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PuzzleView extends View {
    public interface OnPieceSelectedListener {
        void onPieceSelected(PuzzlePiece piece, int position);
    }

    private final List<PuzzlePiece> pieces = new ArrayList<>();
    private final Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PuzzleLayout puzzleLayout;
    private OnPieceSelectedListener listener;
    private int selected = -1, pieceMargin, lineSize = 4, handleBarColor = Color.parseColor("#99BBFB"), duration = 300;
    private float piecePadding, pieceRadian;
    private boolean needDrawLine, needDrawOuterLine, touchEnable = true;

    public PuzzleView(Context context) { this(context, null); }

    public PuzzleView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public PuzzleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setColor(Color.parseColor("#99BBFB"));
        selectedPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        relayout();
    }

    private void relayout() {
        if (puzzleLayout == null) return;
        puzzleLayout.setOuterBounds(new RectF(getPaddingLeft() + pieceMargin, getPaddingTop() + pieceMargin,
                getWidth() - getPaddingRight() - pieceMargin, getHeight() - getPaddingBottom() - pieceMargin));
        puzzleLayout.layout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (puzzleLayout == null) return;
        CornerPathEffect corner = pieceRadian > 0 ? new CornerPathEffect(pieceRadian) : null;
        piecePaint.setPathEffect(corner);
        for (int i = 0; i < pieces.size() && i < puzzleLayout.getAreaCount(); i++) {
            Area area = puzzleLayout.getArea(i);
            Bitmap b = pieces.get(i).bitmap;
            RectF r = area.getAreaRect();
            r.inset(piecePadding, piecePadding);
            if (b == null || b.isRecycled() || r.width() <= 0 || r.height() <= 0) continue;
            // Each photo is locked to a centre crop of its area, scaled by the larger of the two
            // ratios, whereas the library gives each piece its own matrix that the user can pan
            // and zoom.
            float scale = Math.max(r.width() / b.getWidth(), r.height() / b.getHeight());
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            m.postTranslate(r.centerX() - b.getWidth() * scale / 2, r.centerY() - b.getHeight() * scale / 2);
            BitmapShader shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(m);
            piecePaint.setShader(shader);
            canvas.drawPath(area.getAreaPath(piecePadding), piecePaint);
        }
        linePaint.setStrokeWidth(lineSize);
        if (needDrawOuterLine) canvas.drawRect(puzzleLayout.getOuterBounds(), linePaint);
        if (needDrawLine) {
            for (Line l : puzzleLayout.getLines()) canvas.drawLine(l.start.x, l.start.y, l.end.x, l.end.y, linePaint);
        }
        if (hasPieceSelected()) {
            selectedPaint.setStrokeWidth(lineSize);
            selectedPaint.setPathEffect(corner);
            Path p = puzzleLayout.getArea(selected).getAreaPath(piecePadding);
            canvas.drawPath(p, selectedPaint);
        }
    }

    /**
     * Touch only selects: on ACTION_UP the first area containing the point becomes selected, and
     * pieces cannot be dragged, zoomed or swapped or lines moved, all of which the library's
     * PuzzleView allows.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable || puzzleLayout == null) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < pieces.size() && i < puzzleLayout.getAreaCount(); i++) {
                if (puzzleLayout.getArea(i).contains(event.getX(), event.getY())) {
                    select(i);
                    break;
                }
            }
        }
        return true;
    }

    private void select(int position) {
        if (position >= pieces.size()) return;
        selected = position;
        if (listener != null) listener.onPieceSelected(pieces.get(position), position);
        invalidate();
    }

    public void setPuzzleLayout(PuzzleLayout layout) {
        clearPieces();
        puzzleLayout = layout;
        relayout();
    }

    public PuzzleLayout getPuzzleLayout() { return puzzleLayout; }

    public void addPiece(Bitmap bitmap) {
        if (puzzleLayout == null || pieces.size() >= puzzleLayout.getAreaCount()) return;
        pieces.add(new PuzzlePiece(bitmap, ""));
        invalidate();
    }

    public void addPieces(List<Bitmap> bitmaps) {
        for (Bitmap b : bitmaps) addPiece(b);
    }

    public void replace(Bitmap bitmap, String path) {
        if (!hasPieceSelected()) return;
        pieces.set(selected, new PuzzlePiece(bitmap, path));
        invalidate();
    }

    public void reset() {
        clearPieces();
        if (puzzleLayout != null) puzzleLayout.reset();
    }

    public void clearPieces() {
        pieces.clear();
        selected = -1;
        invalidate();
    }

    public boolean hasPieceSelected() { return selected >= 0 && selected < pieces.size(); }

    public void setSelected(final int position) {
        post(new Runnable() {
            @Override
            public void run() { select(position); }
        });
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener listener) { this.listener = listener; }

    public void setPiecePadding(float padding) {
        piecePadding = padding;
        invalidate();
    }

    public float getPiecePadding() { return piecePadding; }

    public void setPieceRadian(float radian) {
        pieceRadian = radian;
        invalidate();
    }

    public float getPieceRadian() { return pieceRadian; }

    /** Insets the whole layout by margin on each side. */
    public void setPieceMargin(boolean enable, int margin) {
        pieceMargin = enable ? margin : 0;
        relayout();
    }

    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        selected = -1;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        invalidate();
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setSelectedLineColor(int color) {
        selectedPaint.setColor(color);
        invalidate();
    }

    /**
     * The colour is stored but never drawn, since this stub draws no handle bars; the library
     * draws them on the selected piece's lines in this colour.
     */
    public void setHandleBarColor(int color) { handleBarColor = color; }

    /**
     * Stored but unused, as nothing animates here, while the library uses it for its piece
     * animations.
     */
    public void setAnimateDuration(int duration) { this.duration = duration; }

    public void setTouchEnable(boolean touchEnable) { this.touchEnable = touchEnable; }
}
