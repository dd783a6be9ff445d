/*
 * Edits a draft that was handed over through SdkEntryHandler. Collages from the draft go into the
 * shared LayerManager list, and each caption and collage is shown as an entry in a horizontal
 * layer list. Tapping an entry opens the caption editor or the layer frame through LayerHandler.
 * That frame's edit step goes to EditLayerActivity and comes back in onActivityResult, and copy
 * and delete calls come back through LayerHandler.Callback. The blend panel is a fragment that is
 * open while mMixedModeFragment is non-null. Most changes end by calling build() to redraw the
 * preview from the draft.
 */
package com.lannovo.uisdk.ui.home;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualImage;
import com.alvaza.VirtualImageView;
import com.alvaza.models.BlendParameters;
import com.alvaza.models.MediaObject;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.PEScene;
import com.bumptech.glide.Glide;
import com.lannovo.api.ActivityResultContract;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.adapter.LayerAdapter;
import com.lannovo.uisdk.base.BasePlayerActivity;
import com.lannovo.uisdk.bean.LayerInfo;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.bean.template.EditWordHandler;
import com.lannovo.uisdk.export.DataManager;
import com.lannovo.uisdk.export.LayerManager;
import com.lannovo.uisdk.fragment.MixedModeFragment;
import com.lannovo.uisdk.fragment.main.bg.BackgroundHandler;
import com.lannovo.uisdk.fragment.main.fg.LayerHandler;
import com.lannovo.uisdk.internal.SdkEntryHandler;
import com.lannovo.uisdk.listener.ImageHandlerListener;
import com.lannovo.uisdk.widget.edit.DragMediaView;

import java.util.ArrayList;

/**
 * The image editor TemplateUse2EditContract opens on a draft: its layer list (captions, pictures in picture),
 * the layer frame, the background mirror/rotate, the captions and the blend-mode panel; Save exports the draft
 * and answers the picture's path as "edit_result".
 */
public class ImageEditActivity extends BasePlayerActivity implements ImageHandlerListener, ImageHandlerListener.ParamHandler,
        LayerHandler.Callback, MixedModeFragment.OnMixedModeListener {
    /**
     * Request code that ties onActivityResult back to the layer-edit screen opened in onEdit.
     */
    private static final int REQUEST_EDIT_LAYER = 0x67;
    private VirtualIImageInfo mVirtualImageInfo;
    private FrameLayout mContainer;
    private LayerAdapter mLayerAdapter;
    private LayerHandler mLayerHandler;
    private EditWordHandler mEditWordHandler;
    /**
     * Non-null exactly while the blend panel is shown; showMixedMode, closeMixedMode and
     * onBackPressed all rely on this.
     */
    private MixedModeFragment mMixedModeFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // takePendingDraft clears the slot. A second onCreate, such as after recreation, finds
        // null and finishes unless a new draft was set.
        mVirtualImageInfo = SdkEntryHandler.getInstance().takePendingDraft();
        if (mVirtualImageInfo == null || mVirtualImageInfo.getScene() == null) {
            finish();
            return;
        }
        setContentView(R.layout.lannovo_activity_image_edit);
        mVirtualImageView = $(R.id.vvMediaPlayer);
        mContainer = $(R.id.container);
        mLayerHandler = new LayerHandler(this, this);
        BackgroundHandler background = new BackgroundHandler(this);
        mEditWordHandler = new EditWordHandler(this, $(R.id.word_panel), new EditWordHandler.OnWordListener() {
            public VirtualImageView getEditor() { return mVirtualImageView; }
            public FrameLayout getContainer() { return mContainer; }
            public int getPosition() { return 0; }
        });
        $(R.id.btnLeft).setOnClickListener(v -> onBackPressed());
        $(R.id.btnRight).setOnClickListener(v -> onSave());
        $(R.id.btn_mirror_lr).setOnClickListener(v -> background.onMirrorLeftright());
        $(R.id.btn_mirror_ud).setOnClickListener(v -> background.onMirrorUpDown());
        // Unlike the mirror buttons, rotate calls build() itself right after changing the
        // background.
        $(R.id.btn_rotate).setOnClickListener(v -> {
            background.onRotate();
            build();
        });
        $(R.id.btn_mixed).setOnClickListener(v -> showMixedMode());
        mLayerAdapter = new LayerAdapter(Glide.with(this));
        mLayerAdapter.setOnItemClickListener((position, o) -> onLayerClick((LayerInfo) o));
        RecyclerView rv = $(R.id.rv_layer);
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rv.setAdapter(mLayerAdapter);
        // insertCollage removes before adding, so a collage already in LayerManager moves to the
        // top instead of being listed twice.
        for (CollageInfo info : mVirtualImageInfo.getCollageInfos()) LayerManager.insertCollage(info);
        refreshLayers();
        build();
    }

    /**
     * Rebuilds the whole layer list: captions come first, then one entry per collage, each
     * carrying its image's media path.
     */
    private void refreshLayers() {
        ArrayList<LayerInfo> layers = new ArrayList<>();
        for (WordInfoExt word : mVirtualImageInfo.getWordInfoList()) layers.add(new LayerInfo(102, word, null));
        for (CollageInfo info : mVirtualImageInfo.getCollageInfos()) layers.add(new LayerInfo(115, info, info.getImageObject().getMediaPath()));
        mLayerAdapter.addAll(layers, -1);
    }

    private void onLayerClick(LayerInfo info) {
        if (info.getObject() instanceof WordInfoExt) {
            // Leaves the collage frame before the caption editor opens, so the two editors are not
            // active at once. Objects of any other type are ignored.
            mLayerHandler.exitEditMode();
            mEditWordHandler.editWordExt((WordInfoExt) info.getObject());
        } else if (info.getObject() instanceof CollageInfo) {
            mLayerHandler.edit((CollageInfo) info.getObject(), true, true);
        }
    }

    @Override
    public void reload(VirtualImage virtualImage) {
        DataManager.loadData(virtualImage, mVirtualImageInfo);
    }

    /** The picture's own aspect, as the draft keeps no canvas size. */
    private float aspect() {
        // Width over height of the scene picture's clip rect; for example, a 1080×1920 clip gives
        // 0.5625.
        RectF clip = mVirtualImageInfo.getScene().getPEImageObject().getClipRectF();
        return clip.width() / clip.height();
    }

    private void onSave() {
        // A null path means the export failed. The screen then stays open with a toast and sets no
        // result.
        String path = DataManager.export(this, mVirtualImageInfo, aspect());
        if (path == null) {
            onToast(R.string.pecom_loading_error);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(ActivityResultContract.EDIT_RESULT, path));
        finish();
    }

    private void showMixedMode() {
        CollageInfo current = mLayerHandler.getCurrentCollageInfo();
        // The panel opens only with a collage selected and never twice. The collage's current
        // blend is passed in so the panel can offer it back on cancel.
        if (current == null || mMixedModeFragment != null) return;
        mMixedModeFragment = MixedModeFragment.newInstance();
        mMixedModeFragment.setListener(this);
        mMixedModeFragment.setOldBlend(current.getImageObject().getBlendParameters());
        changeFragment(R.id.fl_fragment, mMixedModeFragment);
    }

    private void closeMixedMode() {
        // commitAllowingStateLoss avoids the exception a plain commit throws after state is saved.
        // Clearing the field lets the panel open again and stops back presses going to it.
        getSupportFragmentManager().beginTransaction().remove(mMixedModeFragment).commitAllowingStateLoss();
        mMixedModeFragment = null;
    }

    @Override
    public void onChange(BlendParameters blend) {
        PEImageObject image = mLayerHandler.getCurrentCollageInfo().getImageObject();
        // A null blend turns blending off for the selected collage; any other value turns it on.
        image.setBlendParameters(blend);
        image.setBlendEnabled(blend != null);
        build();
    }

    @Override
    public void onCancel(BlendParameters blend) {
        // Cancel applies the blend the panel hands back before closing, so the preview returns to
        // that state.
        onChange(blend);
        closeMixedMode();
    }

    @Override
    public void onSure() {
        closeMixedMode();
    }

    @Override
    public void onBackPressed() {
        if (mMixedModeFragment != null) {
            // While the panel is open, back goes to the panel only and never closes the activity.
            mMixedModeFragment.onBackPressed();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onEdit(CollageInfo collageInfo) {
        EditLayerActivity.onLayerEdit(this, collageInfo.getImageObject(), REQUEST_EDIT_LAYER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CollageInfo current = mLayerHandler.getCurrentCollageInfo();
        // The result counts only for this request code, with RESULT_OK, data and a collage still
        // selected. Only the edited object's angle is copied back; the frame is then reopened on
        // the same collage.
        if (requestCode == REQUEST_EDIT_LAYER && resultCode == RESULT_OK && data != null && current != null) {
            MediaObject edited = data.getParcelableExtra("_edit__edit_image");
            current.getImageObject().setShowAngle(edited.getShowAngle());
            mLayerHandler.edit(current, true, true);
            build();
        }
    }

    @Override
    public void copy(CollageInfo collageInfo) {
        PEImageObject bg = collageInfo.getBG();
        // The image and its background (if any) are copied, so the duplicate can change without
        // touching the source. The copy is added to both the draft and the top of LayerManager.
        CollageInfo copy = new CollageInfo(collageInfo.getImageObject().copy(), bg == null ? null : bg.copy());
        mVirtualImageInfo.getCollageInfos().add(copy);
        LayerManager.insertCollage(copy);
        refreshLayers();
        build();
    }

    @Override
    public void delete(DragMediaView view) {
        // Removes the selected collage through LayerHandler and leaves edit mode, then redraws
        // both the layer list and the preview.
        mLayerHandler.delete(mLayerHandler.getCurrentCollageInfo());
        mLayerHandler.exitEditMode();
        refreshLayers();
        build();
    }

    @Override
    public void prepared() {
    }

    @Override
    public ParamHandler getParamHandler() {
        // This activity acts as its own ParamHandler, so tools read and record the scene through
        // these methods.
        return this;
    }

    @Override
    public VirtualIImageInfo getVirtualImageInfo() {
        return mVirtualImageInfo;
    }

    @Override
    public VirtualImageView getEditor() {
        return mVirtualImageView;
    }

    @Override
    public ViewGroup getContainer() {
        return mContainer;
    }

    @Override
    public PEScene getPEScene() {
        return mVirtualImageInfo.getScene();
    }

    /** The change follows this call: the preview is drawn again once it is made. */
    @Override
    public void replaceImage(PEScene scene, int type) {
        // Posting runs build() after the caller has made its change. Calling build() here directly
        // would redraw the scene as it was before that change.
        mContainer.post(this::build);
    }
}
