/*
 * Registers up to three activity-result launchers on a caller and passes their results to one
 * Callback: an album picker, a crop screen and a draft editor. All registration happens in the
 * constructor, and AndroidX only allows registerForActivityResult before the caller reaches
 * STARTED, so the helper must be built early, for example during onCreate. The picker is
 * registered only when the SDK entry supplies an album contract. crop, editDraft and replace each
 * launch one of these screens.
 */
package com.lannovo.uisdk.ui.template.helper.use;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import com.lannovo.api.ActivityResultContract.TemplateUse2EditContract;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.internal.SdkEntryHandler;
import com.lannovo.uisdk.ui.template.InterceptAndCropActivity;
import com.lannovo.uisdk.ui.template.contract.CropResultCallback;
import com.alvaza.models.PEImageObject;

public class ActivityResultHelper {
    private ActivityResultCaller mCaller;

    /**
     * Null when getAlbumContract returns null, and replace() then does nothing.
     */
    private ActivityResultLauncher<Void> mAlbumLauncher;
    private final ActivityResultLauncher<Intent> mCrop;
    private final ActivityResultLauncher<VirtualIImageInfo> mEditLauncher;

    public interface Callback {
        void replaceResult(String path);
        void editResult(RectF srcRectF, RectF dstRectF, int rotate);
        void onDraftResult(String result);
    }

    public ActivityResultHelper(ActivityResultCaller caller, Callback callback) {
        this.mCaller = caller;
        ActivityResultContract<Void, java.util.List<String>> multiMediaContract = SdkEntryHandler.getInstance().getAlbumContract();
        if (multiMediaContract != null) {
            mAlbumLauncher = mCaller
                    .registerForActivityResult(multiMediaContract, list -> {
                        // Only the first selected path is used; a null or empty list calls
                        // nothing.
                        if (list != null && list.size() > 0) {
                            callback.replaceResult(list.get(0));
                        }
                    });

        }

        mCrop = mCaller.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new CropResultCallback() {

                    @Override
                    protected void onResult(RectF mScaleRectF, RectF mInitRef, int rotate) {
                       // Crop results arrive in the order scaled rect, initial rect, rotation, and
                       // are passed on in that same order.
                       callback.editResult(mScaleRectF, mInitRef, rotate);
                    }
                });

        mEditLauncher = mCaller.registerForActivityResult(
                new TemplateUse2EditContract(), result -> callback.onDraftResult(result));
    }


    public void crop(Context context, PEImageObject peImageObject, PEImageObject mSkyOb, float aspectRatio, int duration, int template_duration) {
        Intent intent = InterceptAndCropActivity.newInstance(context,
                peImageObject, mSkyOb, aspectRatio, duration, template_duration);
        mCrop.launch(intent);
    }

    public void editDraft(VirtualIImageInfo virtualIImageInfo) {
        mEditLauncher.launch(virtualIImageInfo);
    }

    /**
     * Only drops the caller reference; the launchers held in fields are not unregistered here.
     */
    public void release() {
        mCaller = null;
    }

    public void replace() {
        if (this.mAlbumLauncher != null) {
            // The contract's input type is Void, so null is the only argument it takes.
            mAlbumLauncher.launch(null);
        }
    }
}
