/*
 * A step with no visible choices: it takes the template's replaceable slots from TemplateManager
 * and at once opens the media picker, or the template editor if there are no slots. The picker's
 * result starts the editor, and the editor's result is passed back to the caller before this
 * screen finishes.
 */
package com.pelvovik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.manager.TemplateManager;
import com.pelvovik.model.template.LockingType;
import com.pelvovik.model.template.ReplaceMedia;

import java.util.ArrayList;

/**
 * 模板
 */
public class TemplateExtActivity extends BaseActivity {
    private final static int CODE_MEDIA_SELECT = 300;
    private final static int CODE_EDIT = 301;
    private final ArrayList<ReplaceMedia> mReplaceMediaList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_ext);
        mReplaceMediaList.clear();
        mReplaceMediaList.addAll(TemplateManager.getInstance().getReplaceMediaList());
        // On recreation nothing is launched again; the screen only waits in onActivityResult for
        // the child it already started.
        if (savedInstanceState != null) {
            return;
        }
        if (mReplaceMediaList.size() > 0) {
            int videoNum = 0, imageNum = 0, mediaNum = 0;
            for (ReplaceMedia replaceMedia : mReplaceMediaList) {
                LockingType lockingType = replaceMedia.getLockingType();
                if (lockingType == LockingType.LockingImage) {
                    imageNum++;
                } else if (lockingType == LockingType.LockingVideo) {
                    videoNum++;
                } else {
                    mediaNum++;
                }
            }
            // Same mode rule as the detail screen: 1 for only video-locked slots, 2 for only
            // image-locked slots, 0 for any mix.
            if (videoNum > 0 && imageNum == 0 && mediaNum == 0) {
                SelectMediaActivity.templateEdit(this, 1, mReplaceMediaList, CODE_MEDIA_SELECT);
            } else if (videoNum == 0 && imageNum > 0 && mediaNum == 0) {
                SelectMediaActivity.templateEdit(this, 2, mReplaceMediaList, CODE_MEDIA_SELECT);
            } else {
                SelectMediaActivity.templateEdit(this, 0, mReplaceMediaList, CODE_MEDIA_SELECT);
            }
        } else {
            onEdit();
        }
    }


    public static void newInstance(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, TemplateExtActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * 模板编辑
     */
    private void onEdit() {
        TemplateUseActivity.newInstance(this, CODE_EDIT);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_MEDIA_SELECT) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<ReplaceMedia> replaces = data.getParcelableArrayListExtra("extra_media_list");
                // Too few media, a cancel or missing data all fall through to finish without a
                // result; only a full list keeps the screen open for the editor.
                if (replaces != null && replaces.size() >= mReplaceMediaList.size()) {
                    TemplateManager.getInstance().setMediaList(replaces);
                    onEdit();
                    return;
                }
            }
        } else if (resultCode == RESULT_OK && data != null){
            setResult(RESULT_OK, data);
        }
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

}
