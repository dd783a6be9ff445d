/*
 * Hosts the watermark editor for one image or video passed in by start(), with a header, the
 * VideoEditFragment preview and a bottom menu panel. A template chosen or edited elsewhere comes
 * back through templateListLauncher, which builds a WatermarkEditFragment over the preview and
 * swaps in the watermark menu. Export copies the preview's scenes into a new VirtualVideo and lets
 * the edit fragment add its watermarks. It then either runs a cancellable video export or
 * snapshots one frame to a PNG, and on success it returns the file path as "edit_result" and
 * finishes.
 */
package com.bravotra.watermark.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.bravotra.watermark.R;
import com.bravotra.watermark.bean.WatermarkTemplate;
import com.bravotra.watermark.dialog.DialogHelper;
import com.bravotra.watermark.fragment.HeadFragment;
import com.bravotra.watermark.fragment.MenuHomeFragment;
import com.bravotra.watermark.fragment.MenuWatermarkEditFragment;
import com.bravotra.watermark.fragment.VideoEditFragment;
import com.bravotra.watermark.fragment.WatermarkEditFragment;
import com.bravotra.watermark.listener.DurationSource;
import com.bravotra.watermark.util.BitmapSaver;
import com.bravotra.watermark.util.PromptDialogHelper;
import com.bravotra.watermark.view.ExportProgressDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.VirtualVideo;
import com.alvaza.base.cache.AsyncTask;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;

public final class WatermarkEditActivity extends AppCompatActivity implements View.OnClickListener, DurationSource {

    /**
     * Set by the progress dialog's cancel listener and read by the export listener to stop
     * progress and to skip returning a result. It is cleared at export start and at export end, so
     * the next export begins uncancelled.
     */
    private boolean exportCancelled;
    private ExportProgressDialog exportProgressDialog;

    private HeadFragment headFragment;
    private VideoEditFragment videoEditFragment;
    private MenuHomeFragment menuHomeFragment;
    private MenuWatermarkEditFragment menuWatermarkEditFragment;
    private WatermarkEditFragment watermarkEditFragment;
    /**
     * Registered as a field so it exists before the activity starts, as AndroidX requires. Both
     * the template list and the template edit screen launch through it, and both send the template
     * back under "result_template_data". A cancelled result or one without data changes nothing.
     */
    private final ActivityResultLauncher<Intent> templateListLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (Activity.RESULT_OK == result.getResultCode() && result.getData() != null) {
                // For the first template the watermark menu panel is created once. For later
                // templates the old edit fragment is removed first, so showWatermarkMenu adds only
                // the new one.
                if (null == watermarkEditFragment) {
                    menuWatermarkEditFragment = MenuWatermarkEditFragment.newInstance();
                    menuWatermarkEditFragment.setOnMenuClickListener(WatermarkEditActivity.this);
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .remove(watermarkEditFragment)
                            .commit();
                }
                WatermarkTemplate template = result.getData().getParcelableExtra("result_template_data");
                watermarkEditFragment = WatermarkEditFragment.newInstance(template);
                watermarkEditFragment.setClickListener(WatermarkEditActivity.this);
                // The new fragment's watermark views are laid into the preview fragment's words
                // layout.
                watermarkEditFragment.setContainer(videoEditFragment.getWordsLayout());
                showWatermarkMenu();
            }
        }
    });
    public WatermarkEditActivity() {
        super(R.layout.activity_watermark_edit);
    }

    private void exportVideo() {
        pause();
        VirtualVideo virtualVideo = buildVirtualVideo();
        // Needs a template to have been applied, since watermarkEditFragment is used here without
        // a null check.
        watermarkEditFragment.addToVideo(virtualVideo);
        // The output file is named from the current time in milliseconds, so a reading of 1234
        // gives <external files dir>/1234.mp4.
        String exportPath = getExternalFilesDir("") + "/" + System.currentTimeMillis() + ".mp4";
        virtualVideo.export(this, exportPath, new VideoConfig(), new ExportListener() {
            @Override
            public void onExportEnd(int error, int extra, String fileSrc) {
                // The dialog is hidden for every outcome, but only an error code of 0 with no
                // cancel returns the path and finishes. A failure or a cancel leaves the editor
                // open with the progress reset to 0 of 1000.
                exportProgressDialog.setShowing(false);
                if (!exportCancelled && 0 == error) {
                    Intent intent = new Intent();
                    intent.putExtra("edit_result", exportPath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                exportProgressDialog.setProgress(0, 1000);
                exportCancelled = false;
            }

            @Override
            public void onExportStart() {
                exportProgressDialog.setShowing(true);
                exportCancelled = false;
                exportProgressDialog.setProgress(0, 1000);
            }

            @Override
            public boolean onExporting(int progress, int max) {
                exportProgressDialog.setProgress(progress, max);
                // Returns false from the first progress callback after the dialog's cancel sets
                // exportCancelled.
                return !exportCancelled;
            }
        });
    }

    private void exportImage() {
        VirtualVideo video = buildVirtualVideo();
        watermarkEditFragment.addToVideo(video);
        new AsyncTask<Void, Void, String>(){

            @Override
            protected String doInBackground(Void... voids) {
                // Uses the first media of the first scene as the image, so the bitmap matches its
                // pixel size. At ARGB_8888 a 1080×1920 image takes 1080*1920*4 = 8,294,400 bytes.
                MediaObject mediaObject = videoEditFragment.getSceneList().get(0).getAllMedia().get(0);
                Bitmap bitmap = Bitmap.createBitmap(mediaObject.getWidth(), mediaObject.getHeight(), Bitmap.Config.ARGB_8888);
                // Renders the frame at 1.0f into the prepared bitmap and, if that succeeds, saves
                // it as a timestamp-named PNG in the external files dir.
                if (video.getSnapshot(WatermarkEditActivity.this, 1.0f, bitmap, true)) {
                    String imageFile = getExternalFilesDir("") + "/" + System.currentTimeMillis() + ".png";
                    boolean saved = BitmapSaver.saveBitmap(bitmap, imageFile, true);
                    bitmap.recycle();
                    return saved ? imageFile : null;
                }
                // If the snapshot or the save fails, null is returned, and onPostExecute shows a
                // failure toast.
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The saving message is dismissed before either outcome. On success the PNG path
                // goes back under the same "edit_result" key the video export uses.
                DialogHelper.dismissDialog();
                if (null == s) {
                    Toast.makeText(WatermarkEditActivity.this, "导出失败!",Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("edit_result", s);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DialogHelper.showMessageRes(WatermarkEditActivity.this, R.string.saving);
            }
        }.execute();
    }

    private VirtualVideo buildVirtualVideo() {
        // Each export gets a new VirtualVideo holding scene.copy() of every preview scene, in list
        // order.
        VirtualVideo virtualVideo = new VirtualVideo();
        for (Scene scene : videoEditFragment.getSceneList()) {
            virtualVideo.addScene(scene.copy());
        }
        return virtualVideo;
    }


    public static void start(Context context, MediaObject media) {
        Intent intent = new Intent(context, WatermarkEditActivity.class);
        intent.putExtra("select_media_object", media);
        context.startActivity(intent);
    }

    /**
     * Replaces the current menu panel with the watermark menu and adds the edit fragment. Back and
     * export stay hidden in the header until btn_menu_back restores the home menu.
     */
    private void showWatermarkMenu() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_container, menuWatermarkEditFragment)
                .add(R.id.fragment_container, watermarkEditFragment)
                .commit();
        headFragment.setBackVisible(false);
        headFragment.setExportVisible(false);
    }
    @Override
    public int getDuration() {
        return videoEditFragment.getDuration();
    }

    @Override
    public void onBackPressed() {
        // Pauses and asks for confirmation instead of calling super, so a back press alone never
        // closes the editor. Only the left button finishes it; the right button leaves editing as
        // it was.
        pause();
        PromptDialogHelper.showPromptDialog(this, "是否确定退出编辑", "确定", "取消",
                new PromptDialogHelper.DialogListener() {
                    @Override
                    public void onLeftClick() {
                        finish();
                    }

                    @Override
                    public void onRightClick() {

                    }
                });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (R.id.btn_export == v.getId()) {
            // Only image and video media types export, so any other type makes the export button
            // do nothing.
            if (MediaType.MEDIA_IMAGE_TYPE == videoEditFragment.getMediaType()) {
                //处理照片加水印背景
                exportImage();
            } else if (MediaType.MEDIA_VIDEO_TYPE == videoEditFragment.getMediaType()) {
                //处理视频加水印背景
                exportVideo();
            }
        } else if (R.id.btn_back == v.getId()) {
            onBackPressed();
        } else if (R.id.btn_menu_template == v.getId()) {
            // The preview is paused before the template list opens, and the chosen template
            // returns through templateListLauncher's callback.
            videoEditFragment.pause();
            templateListLauncher.launch(new Intent(this, WatermarkTemplateListActivity.class));
        } else if (R.id.btn_menu_back == v.getId()) {
            // Leaving the watermark menu disables the controls and removes the edit fragment, but
            // the field keeps it, so btn_watermark_entry can show it again. Export reappears only
            // if at least one watermark view remains.
            watermarkEditFragment.disableControls();
            getSupportFragmentManager().beginTransaction()
                    .remove(watermarkEditFragment)
                    .replace(R.id.menu_container, menuHomeFragment)
                    .commit();
            headFragment.setBackVisible(true);
            if (watermarkEditFragment.getDragViewCount() > 0) {
                headFragment.setExportVisible(true);
            }
        } else if (R.id.btn_menu_alpha == v.getId()) {
            if (null != watermarkEditFragment) {
                watermarkEditFragment.showAlphaControls();
            }
        } else if (R.id.btn_menu_position == v.getId()) {
            if (null != watermarkEditFragment) {
                watermarkEditFragment.showPositionControls();
            }
        } else if (R.id.btn_menu_edit_word == v.getId()) {
            Intent intent = new Intent(this, WatermarkTemplateEditActivity.class);
            // Sends the selected template to the edit screen through the same launcher, so the
            // saved template replaces the current edit fragment in the callback above.
            intent.putExtra("select_template_object", watermarkEditFragment.getSelectedTemplate());
            templateListLauncher.launch(intent);
        } else if (R.id.btn_menu_delete == v.getId()) {
            if (null != watermarkEditFragment) {
                watermarkEditFragment.removeSelected();
            }
        } else if (R.id.btn_watermark_entry == v.getId()) {
            // A tap forwarded by a replaced panel's view finds the new panel already shown.
            if (null != watermarkEditFragment && !watermarkEditFragment.isAdded()) {
                showWatermarkMenu();
            }
        } else {
            // Any other view id gets a toast saying the feature is still in development.
            Toast.makeText(this, "功能开发中",Toast.LENGTH_SHORT).show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exportProgressDialog = new ExportProgressDialog(this);
        // The dialog and its cancel listener exist before any export can start, because the export
        // listener shows, updates and hides this same dialog.
        exportProgressDialog.setCancelListener(new ExportProgressDialog.CancelListener() {
            @Override
            public void onCancel() {
                exportCancelled = true;
            }
        });
        MediaObject media = getIntent().getParcelableExtra("select_media_object");
        // The media extra decides only the header title here; the same fragments are added for
        // images and videos.
        if (media.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            headFragment = HeadFragment.newInstance(R.string.video_add_watermark);
        } else {
            headFragment = HeadFragment.newInstance(R.string.image_add_watermark);
        }
        headFragment.setOnExportClickListener(this);
        headFragment.setOnBackClickListener(this);
        videoEditFragment = VideoEditFragment.newInstance();
        menuHomeFragment = MenuHomeFragment.newInstance();
        menuHomeFragment.setOnMenuClickListener(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.head_container, headFragment)
                .add(R.id.video_container, videoEditFragment)
                .add(R.id.menu_container, menuHomeFragment)
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a screen that has received a template has an edit fragment to clear.
        if (null != watermarkEditFragment) {
            watermarkEditFragment.clearAll();
        }
    }

    public void pause() {
        videoEditFragment.pause();
    }
}
