/*
 * Rebuilds a template from the TemplateImp handed over through SdkEntryHandler and the media that
 * was picked. RestoreModel.process runs on a pool thread and produces the draft; onEnd then fills
 * the slot list and runs the AI check before the first build(). Slot taps edit a caption or open a
 * replace/crop menu. Album and crop results come back through ActivityResultHelper.Callback into
 * replaceResult and editResult, which change the matching draft media and rebuild. Export, or a
 * non-empty result from the edit screen, ends the activity with a path as "edit_result".
 */
package com.lannovo.uisdk.ui.template;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualImage;
import com.alvaza.VirtualImageView;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.PEImageObject;
import com.bumptech.glide.Glide;
import com.lannovo.api.ActivityResultContract;
import com.lannovo.bean.template.ReplaceType;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.base.BasePlayerActivity;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.template.EditWordHandler;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.export.DataManager;
import com.lannovo.uisdk.internal.SdkEntryHandler;
import com.lannovo.uisdk.ui.template.adapter.ReplaceMediaAdapter;
import com.lannovo.uisdk.ui.template.helper.RestoreModel;
import com.lannovo.uisdk.ui.template.helper.TemplateImp;
import com.lannovo.uisdk.ui.template.helper.use.AIHelper;
import com.lannovo.uisdk.ui.template.helper.use.ActivityResultHelper;
import com.lannovo.uisdk.ui.template.helper.use.PopupWindowHelper;

import java.util.ArrayList;

/**
 * The screen TemplateUseContract opens: the template restored with the picked media, its replaceable media
 * (replace through the album, crop) and texts, the edit step into the image editor, and the export whose path
 * it answers as "edit_result".
 */
public class TemplateUseActivity extends BasePlayerActivity implements ActivityResultHelper.Callback {
    private ActivityResultHelper mResultHelper;
    private ReplaceMediaAdapter mAdapter;
    private EditWordHandler mEditWordHandler;
    private FrameLayout mContainer;
    private RestoreModel mRestoreModel;
    private VirtualIImageInfo mVirtualImageInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pending template is taken once. Without it, or without its template data, nothing
        // can be restored, so the screen closes.
        TemplateImp imp = SdkEntryHandler.getInstance().takePendingTemplate();
        if (imp == null || imp.getTemplateData() == null) {
            finish();
            return;
        }
        setContentView(R.layout.lannovo_activity_template_use);
        mResultHelper = new ActivityResultHelper(this, this);
        mVirtualImageView = $(R.id.vvMediaPlayer);
        mContainer = $(R.id.container);
        $(R.id.btnLeft).setOnClickListener(v -> onBackPressed());
        $(R.id.btnRight).setOnClickListener(v -> onExport());
        // The draft goes to the edit screen through ActivityResultHelper; its answer comes back in
        // onDraftResult.
        $(R.id.btn_edit).setOnClickListener(v -> mResultHelper.editDraft(mVirtualImageInfo));
        mEditWordHandler = new EditWordHandler(this, $(R.id.word_panel), new EditWordHandler.OnWordListener() {
            public VirtualImageView getEditor() { return mVirtualImageView; }
            public FrameLayout getContainer() { return mContainer; }
            public int getPosition() { return 0; }
        });
        mAdapter = new ReplaceMediaAdapter(this, Glide.with(this));
        mAdapter.setListener(this::onMediaClick);
        RecyclerView rv = $(R.id.rv_media);
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rv.setAdapter(mAdapter);
        ArrayList<PEImageObject> picked = new ArrayList<>();
        if (imp.getMediaList() != null) {
            // Picked entries that are already PEImageObject are kept. Any other entry is turned
            // into one from its string form, and a null entry would fail here.
            for (Object o : imp.getMediaList()) picked.add(o instanceof PEImageObject ? (PEImageObject) o : new PEImageObject(this, o.toString()));
        }
        // The converted list replaces the template's media list before RestoreModel is built from
        // it.
        imp.getTemplateData().setMediaList(picked);
        mRestoreModel = new RestoreModel(imp.getTemplateData());
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                // mVirtualImageInfo stays null until this finishes; onExport checks for that.
                mVirtualImageInfo = mRestoreModel.process(TemplateUseActivity.this);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Slot order in the adapter: main media first, then the sub list.
                ArrayList<ReplaceMedia> list = new ArrayList<>(mRestoreModel.getMediaList());
                list.addAll(mRestoreModel.getSubList());
                mAdapter.addStyles(list);
                // The first build() waits for the AI check's callback and is moved onto the UI
                // thread.
                new AIHelper(TemplateUseActivity.this, mVirtualImageInfo).checkAI(() -> runOnUiThread(() -> build()));
            }
        });
    }

    @Override
    public void reload(VirtualImage virtualImage) {
        DataManager.loadData(virtualImage, mVirtualImageInfo);
        // The restored aspect ratio is set on both the engine object and the view so that the two
        // match.
        virtualImage.setPreviewAspectRatio(mRestoreModel.getAspectRatio());
        mVirtualImageView.setPreviewAspectRatio(mRestoreModel.getAspectRatio());
    }

    private void onMediaClick(View view, int position, ReplaceMedia media) {
        if (media.getMediaType() == ReplaceType.TypeWord) {
            // For caption slots, the slot's position is an index into the draft's caption list.
            // Locked media slots open nothing.
            mEditWordHandler.editWordExt(mVirtualImageInfo.getWordInfoList().get(media.getPosition()));
        } else if (!media.isLocking()) {
            PopupWindowHelper.getInstance().showMenu(this, view, false, new PopupWindowHelper.Callback() {
                public void replace() { mResultHelper.replace(); }
                public void crop() {
                    PEImageObject target = target(media);
                    // The crop screen gets a copy and the live target, the template aspect ratio
                    // and the container size. Its answer arrives in editResult.
                    if (target != null) mResultHelper.crop(TemplateUseActivity.this, target.copy(), target,
                            mRestoreModel.getAspectRatio(), mContainer.getWidth(), mContainer.getHeight());
                }
                // No camera here: nothing to record with.
                public void recorder() { }
            });
        }
    }

    /** The draft's media that the slot stands for (its scene picture or its picture in picture). */
    private PEImageObject target(ReplaceMedia media) {
        // A scene slot maps to the scene picture, and a pip slot maps to the collage at its
        // position when that index is in range. Anything else, including a null slot, gives null.
        if (media == null) return null;
        if (media.getMediaType() == ReplaceType.TypeScene) return mVirtualImageInfo.getScene().getPEImageObject();
        ArrayList<CollageInfo> pips = mVirtualImageInfo.getCollageInfos();
        return media.getMediaType() == ReplaceType.TypePip && media.getPosition() < pips.size() ? pips.get(media.getPosition()).getImageObject() : null;
    }

    @Override
    public void replaceResult(String path) {
        // Only the slot selected in the adapter is replaced. A pip position beyond the collage
        // list leaves the draft alone, but the adapter and preview still update.
        ReplaceMedia media = mAdapter.getCurrentMedia();
        if (media == null) return;
        PEImageObject image = new PEImageObject(this, path);
        mAdapter.replace(image);
        if (media.getMediaType() == ReplaceType.TypeScene) {
            mRestoreModel.replaceScene(image, media.getPosition());
        } else if (media.getMediaType() == ReplaceType.TypePip && media.getPosition() < mVirtualImageInfo.getCollageInfos().size()) {
            mRestoreModel.replaceCollage(image, mVirtualImageInfo.getCollageInfos().get(media.getPosition()));
        }
        build();
    }

    @Override
    public void editResult(RectF show, RectF crop, int rotate) {
        PEImageObject target = target(mAdapter.getCurrentMedia());
        if (target == null) return;
        if (show != null) target.setShowRectF(show);
        // The crop rect arrives as fractions and is scaled to the target's pixels. For example,
        // (0.1, 0.2, 0.9, 0.8) on a 1000×500 image becomes (100, 100, 900, 400).
        if (crop != null) target.setClipRectF(new RectF(crop.left * target.getWidth(), crop.top * target.getHeight(),
                crop.right * target.getWidth(), crop.bottom * target.getHeight()));
        // The angle is always applied, while the show and crop rects are applied only when
        // present.
        target.setShowAngle(rotate);
        build();
    }

    @Override
    public void onDraftResult(String result) {
        // An empty result leaves this screen open; any other result becomes this screen's own
        // result.
        if (!TextUtils.isEmpty(result)) finishWith(result);
    }

    private void onExport() {
        // Before the restore finishes there is no draft, so export does nothing.
        if (mVirtualImageInfo == null) return;
        String path = DataManager.export(this, mVirtualImageInfo, mRestoreModel.getAspectRatio());
        if (path == null) onToast(R.string.pecom_loading_error);
        else finishWith(path);
    }

    private void finishWith(String result) {
        setResult(RESULT_OK, new Intent().putExtra(ActivityResultContract.EDIT_RESULT, result));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the popup so it cannot outlive this window. mResultHelper is null when
        // onCreate finished early.
        PopupWindowHelper.getInstance().forceDismiss();
        if (mResultHelper != null) mResultHelper.release();
    }
}
