/*
 * Keeps up to two text slots (text, colour, typeface) and draws each into its template rectangle.
 * setTemplate fills texts and colours from the template and must come first, since getResult reads
 * the template without a check; setPaintOne and setPaintTow then change one slot each. onDraw
 * scales template pixels to fit the view, while getResult draws at scale 1 into a new bitmap.
 */
package com.bravotra.watermark.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.bravotra.watermark.bean.TextColor;
import com.bravotra.watermark.bean.TtfInfo;
import com.bravotra.watermark.bean.WatermarkTemplate;

import java.io.File;
import java.util.List;

/**
 * Live preview of a text watermark template: the template's one or two text slots (template pixels,
 * scaled to the view) drawn in their colours and fonts; getResult renders it at the template's size.
 */
public class TemplateEditView extends View {
    private WatermarkTemplate template;
    private final String[] texts = {"", ""};
    private final int[] colors = {Color.WHITE, Color.WHITE};
    private final Typeface[] faces = {Typeface.DEFAULT, Typeface.DEFAULT};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TemplateEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTemplate(WatermarkTemplate template, String color1, String color2) {
        this.template = template;
        List<WatermarkTemplate.TextInfo> infos = template.getTextInfos();
        for (int i = 0; i < Math.min(2, infos.size()); i++) {
            WatermarkTemplate.TextInfo t = infos.get(i);
            // A non-empty user text wins over the default; slots past the template's text list
            // keep their previous text.
            texts[i] = t.getUserText() != null && !t.getUserText().isEmpty() ? t.getUserText() : t.getDefaultText();
        }
        colors[0] = parse(color1);
        colors[1] = parse(color2);
        invalidate();
    }

    public void setPaintOne(String text, TextColor color, TtfInfo font) { set(0, text, color, font); }

    public void setPaintTow(String text, TextColor color, TtfInfo font) { set(1, text, color, font); }

    private void set(int i, String text, TextColor color, TtfInfo font) {
        texts[i] = text == null ? "" : text;
        if (color != null) colors[i] = parse(color.getColorHex());
        // The file is loaded only for a non-embedded font whose file exists; otherwise, and for a
        // null font, the default typeface is used. A null colour keeps the slot's colour.
        faces[i] = font != null && !font.isEmbedded() && font.getFilePath() != null && new File(font.getFilePath()).isFile()
                ? Typeface.createFromFile(font.getFilePath()) : Typeface.DEFAULT;
        invalidate();
    }

    private static int parse(String c) {
        // Any string parseColor rejects, null included, falls back to white.
        try { return Color.parseColor(c); } catch (Exception e) { return Color.WHITE; }
    }

    /** The watermark at the template's size (transparent background). */
    public Bitmap getResult() {
        // At least 1x1, since createBitmap rejects zero sizes.
        int w = Math.max(1, template.getWidth()), h = Math.max(1, template.getHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        draw(new Canvas(b), 1f);
        return b;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fit scale: a 540x300 view and a 1080x400 template give min(0.5, 0.75) = 0.5.
        if (template != null && template.getWidth() > 0)
            draw(canvas, Math.min(getWidth() / (float) template.getWidth(), getHeight() / (float) Math.max(1, template.getHeight())));
    }

    private void draw(Canvas canvas, float scale) {
        if (template == null) return;
        List<WatermarkTemplate.TextInfo> infos = template.getTextInfos();
        for (int i = 0; i < Math.min(2, infos.size()); i++) {
            WatermarkTemplate.TextInfo t = infos.get(i);
            Rect r = new Rect((int) (t.getLeft() * scale), (int) (t.getTop() * scale), (int) (t.getRight() * scale), (int) (t.getBottom() * scale));
            paint.setColor(colors[i]);
            paint.setTypeface(faces[i]);
            // Text starts at 80% of the box height, then shrinks in proportion if wider than the
            // box: height 40 gives 32, and text 300 wide in a 200-wide box drops to about 21.3.
            paint.setTextSize(Math.max(1, r.height() * 0.8f));
            float w = paint.measureText(texts[i]);
            if (w > r.width() && w > 0) paint.setTextSize(paint.getTextSize() * r.width() / w);
            // The baseline is raised by the descent so descenders stay inside the box.
            canvas.drawText(texts[i], r.left, r.bottom - paint.descent(), paint);
        }
    }
}
