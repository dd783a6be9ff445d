/*
 * Shows the template list under a header. Picking a template opens WatermarkTemplateEditActivity,
 * and a successful edit result is passed on unchanged as this activity's own result before it
 * finishes. A caller therefore gets the edited template from a single launch, while a cancelled
 * edit returns to the list.
 */
package com.bravotra.watermark.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.bravotra.watermark.R;
import com.bravotra.watermark.bean.WatermarkTemplate;
import com.bravotra.watermark.fragment.HeadFragment;
import com.bravotra.watermark.fragment.WatermarkTemplateListFragment;
import com.solnero.firebaselib.FirebaseAnalyticsUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class WatermarkTemplateListActivity extends AppCompatActivity implements View.OnClickListener {
    private HeadFragment headFragment;
    private WatermarkTemplateListFragment templateListFragment;

    private final ActivityResultLauncher<Intent> templateEditLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (Activity.RESULT_OK == result.getResultCode() && result.getData() != null) {
                // The edit screen's Intent, which holds "result_template_data", is reused as it
                // is, so the caller reads the same key.
                setResult(Activity.RESULT_OK, result.getData());
                finish();
            }
        }
    });;

    public WatermarkTemplateListActivity() {
        super(R.layout.activity_watermark_template_list);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (R.id.btn_back == v.getId()) {
            onBackPressed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs a view event each time onCreate runs, including after recreation.
        FirebaseAnalyticsUtils.getInstance().logViewEvent("水印模板编辑页");
        // A fresh start adds both fragments. After recreation the fragment manager has restored
        // them, so they are looked up by container id instead, and the casts rely on those
        // containers holding these types.
        if (savedInstanceState == null) {
            headFragment = HeadFragment.newInstance(R.string.title_watermark_template_list);
            templateListFragment = WatermarkTemplateListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.head_container, headFragment)
                    .add(R.id.fcv_list, templateListFragment)
                    .commit();
        } else {
            headFragment = (HeadFragment) getSupportFragmentManager().findFragmentById(R.id.head_container);
            templateListFragment = (WatermarkTemplateListFragment) getSupportFragmentManager().findFragmentById(R.id.fcv_list);
        }
        // The selection and back listeners are set after either branch, so restored fragments get
        // them again too.
        templateListFragment.setOnTemplateSelectedListener(new WatermarkTemplateListFragment.TemplateSelectListener(){
            @Override
            public void onTemplateSelected(WatermarkTemplate t) {
                Intent intent = new Intent(WatermarkTemplateListActivity.this, WatermarkTemplateEditActivity.class);
                intent.putExtra("select_template_object", t);
                // Launching through templateEditLauncher brings the edit result back to the
                // callback above.
                templateEditLauncher.launch(intent);
            }
        });
        headFragment.setOnBackClickListener(this);
    }
}
