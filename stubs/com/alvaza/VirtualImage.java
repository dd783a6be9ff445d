/* Stand-in for the outside AlvaZa SDK class VirtualImage: only the members this app calls; a still-image composition holding a PEScene; its snapshot draws the scene's background and image (refused while unlicensed). */
package com.alvaza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.alvaza.models.PEScene;

public class VirtualImage extends BaseVirtual {
    private PEScene scene;
    private float previewAspectRatio;

    public void setPEScene(PEScene scene) { this.scene = scene; }
    public void setPreviewAspectRatio(float asp) { previewAspectRatio = asp; }
    public void reset() { scene = null; }
    public void build(VirtualImageView view) { view.bind(this); }

    @Override
    public boolean getSnapshot(Context context, float seconds, Bitmap bitmap, boolean async) {
        if (!AlvaZa.isLicensed() || scene == null || scene.getPEImageObject() == null) return false;
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(scene.getBackgroundColor());
        if (scene.getBackground() != null) draw(canvas, scene.getBackground(), 0);
        return draw(canvas, scene.getPEImageObject(), 0);
    }
}
