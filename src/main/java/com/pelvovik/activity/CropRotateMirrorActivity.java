/*
 * Opens the scene's first media in a preview with one button per menu entry, to turn it, mirror it
 * or finish. Each action changes the media object inside the scene, then the preview's rotation
 * and horizontal scale are updated to match, so the image file is never redrawn. Done sends back
 * the same scene, now carrying the new angle and flip.
 */
package com.pelvovik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.pelvovik.R;

/** Turns (90° steps) and mirrors the scene's first media; "done" returns the scene as "intent_extra_scene". */
public class CropRotateMirrorActivity extends BaseActivity {
    public static final String EXTRA_SCENE = "intent_extra_scene";
    private Scene mScene;
    private ImageView mPreview;

    /**
     * The context has to be an Activity, both for the cast and for the result to come back.
     */
    public static void onCropEdit(Context context, Scene scene, boolean crop, int requestCode) {
        ((Activity) context).startActivityForResult(new Intent(context, CropRotateMirrorActivity.class).putExtra(EXTRA_SCENE, scene), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScene = getIntent().getParcelableExtra(EXTRA_SCENE);
        // The scene must hold at least one media; that object is changed in place, which is how
        // the result carries the edits.
        MediaObject media = mScene.getAllMedia().get(0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mPreview = new ImageView(this);
        mPreview.setImageBitmap(BitmapFactory.decodeFile(media.getMediaPath()));
        root.addView(mPreview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        String[] names = getResources().getStringArray(R.array.pel_crop_menu);
        // Matched to the menu names by position, so the string array must list rotate, mirror and
        // done in that order with no more than three entries; turning goes 0, 90, 180, 270, then
        // back to 0.
        Runnable[] actions = {() -> media.setAngle((media.getAngle() + 90) % 360),
                () -> media.setFlipType(media.getFlipType() == FlipType.FLIP_TYPE_HORIZONTAL ? FlipType.FLIP_TYPE_NONE : FlipType.FLIP_TYPE_HORIZONTAL),
                () -> {
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_SCENE, mScene));
                    finish();
                }};
        for (int i = 0; i < names.length; i++) {
            Button b = new Button(this);
            b.setText(names[i]);
            Runnable a = actions[i];
            b.setOnClickListener(v -> {
                a.run();
                mPreview.setRotation(media.getAngle());
                // A scale of -1 mirrors the preview left to right.
                mPreview.setScaleX(media.getFlipType() == FlipType.FLIP_TYPE_HORIZONTAL ? -1 : 1);
            });
            root.addView(b);
        }
        setContentView(root);
    }
}
