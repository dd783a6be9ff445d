/*
 * Edits one WatermarkTemplate, received as the "select_template_object" extra, in a
 * WatermarkTemplateEditFragment under a header. When the fragment reports a rendered bitmap, a
 * background task saves it as a new PNG and replaces the image file the template's description
 * pointed to. It then stores the new path in the description and returns the template as
 * "result_template_data" before finishing.
 */
package com.bravotra.watermark.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravotra.watermark.R;
import com.bravotra.watermark.bean.WatermarkTemplate;
import com.bravotra.watermark.dialog.DialogHelper;
import com.bravotra.watermark.util.BitmapSaver;
import com.bravotra.watermark.util.FileHelper;
import com.bravotra.watermark.fragment.HeadFragment;
import com.bravotra.watermark.fragment.WatermarkTemplateEditFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.cache.AsyncTask;

import java.io.File;

/**
 *   点击文字水印
 *   出现水印编辑界面
 */
public class WatermarkTemplateEditActivity extends AppCompatActivity implements View.OnClickListener {

    public WatermarkTemplateEditActivity() {
        super(R.layout.activity_watermark_template_edit);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The header's back button reaches this method because onCreate registers this activity as
        // its back listener.
        if (R.id.btn_back == v.getId()) {
            onBackPressed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeadFragment fragment = HeadFragment.newInstance(R.string.title_edit_template);
        WatermarkTemplateEditFragment editFragment = WatermarkTemplateEditFragment.newInstance(getIntent().getParcelableExtra("select_template_object"));
        editFragment.setResultCallback(new WatermarkTemplateEditFragment.ResultCallback(){
            @Override
            public void onResult(final Bitmap bitmap, final WatermarkTemplate template) {
                new AsyncTask<Void, Void, String>(){

                    @Override
                    protected String doInBackground(Void... voids) {
                        // The description field holds the path of the template's last saved image.
                        // When it is non-empty and the file exists, that file is deleted before
                        // the new one is written.
                        if (!template.getDescription().isEmpty()) {
                            File tmp = new File(template.getDescription());
                            if (tmp.exists()) {
                                tmp.delete();
                            }
                        }
                        // The new file is named from the current millisecond count with a "png"
                        // extension, in the location FileHelper chooses.
                        String dst = FileHelper.getFilePath(System.currentTimeMillis() + "", "png");
                        if (!BitmapSaver.saveBitmap(bitmap, dst, true)) {
                            return null;
                        }
                        //保存水印模板文件
                        template.setDescription(dst);
                        // Only a successful save reaches this point, so the description is never
                        // set to a file that failed to write.
                        return dst;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        DialogHelper.dismissDialog();
                        // A failed save keeps the screen open.
                        if (null == s) {
                            Toast.makeText(WatermarkTemplateEditActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent result = new Intent();
                        // The returned template carries the updated description, and the receiving
                        // screen reads it back under this same key.
                        result.putExtra("result_template_data", template);
                        setResult(Activity.RESULT_OK, result);
                        finish();
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        DialogHelper.showDialog(WatermarkTemplateEditActivity.this, getString(R.string.saving), false, null);
                    }


                }.execute();
            }
        });
        // Both fragments are added in one transaction once the result callback is set on the edit
        // fragment.
        fragment.setOnBackClickListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.head_container, fragment)
                .add(R.id.fcv_content, editFragment)
                .commit();
    }
}
