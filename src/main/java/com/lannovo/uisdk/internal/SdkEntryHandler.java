package com.lannovo.uisdk.internal;

import android.app.Activity;

import androidx.activity.result.contract.ActivityResultContract;

import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.ui.template.helper.TemplateImp;

/**
 * What the host app plugs into the template UI: its album pickers (contracts, may be null) and the screens
 * that use a template or edit a draft; the job handed to such a screen waits here until it takes it.
 */
public class SdkEntryHandler {
    private static final SdkEntryHandler INSTANCE = new SdkEntryHandler();
    private ActivityResultContract mAlbumTemplateContract, mAlbumContract;
    private Class<? extends Activity> mTemplateUseActivity, mEditActivity;
    private TemplateImp mPendingTemplate;
    private VirtualIImageInfo mPendingDraft;

    public static SdkEntryHandler getInstance() {
        return INSTANCE;
    }

    public ActivityResultContract getAlbumTemplateContract() { return mAlbumTemplateContract; }
    public void setAlbumTemplateContract(ActivityResultContract c) { mAlbumTemplateContract = c; }
    public ActivityResultContract getAlbumContract() { return mAlbumContract; }
    public void setAlbumContract(ActivityResultContract c) { mAlbumContract = c; }
    public Class<? extends Activity> getTemplateUseActivity() { return mTemplateUseActivity; }
    public void setTemplateUseActivity(Class<? extends Activity> c) { mTemplateUseActivity = c; }
    public Class<? extends Activity> getEditActivity() { return mEditActivity; }
    public void setEditActivity(Class<? extends Activity> c) { mEditActivity = c; }

    public synchronized void setPendingTemplate(TemplateImp imp) { mPendingTemplate = imp; }

    public synchronized TemplateImp takePendingTemplate() {
        TemplateImp t = mPendingTemplate;
        mPendingTemplate = null;
        return t;
    }

    public synchronized void setPendingDraft(VirtualIImageInfo info) { mPendingDraft = info; }

    public synchronized VirtualIImageInfo takePendingDraft() {
        VirtualIImageInfo d = mPendingDraft;
        mPendingDraft = null;
        return d;
    }
}
