/*
 * Prepares and publishes a template from an image draft through three calls that must run in
 * order. init lists the draft's scene, pips and texts as title rows and replaceable slots. next
 * turns the user's edited slot list into a TemplateInfo held in LiveData. processTemplate fills
 * that template's base data, writes its folder and uploads it as a zip. Results reach the screen
 * only through the LiveData fields. init and next set them directly, so they belong on the main
 * thread, while writing and uploading run on a worker thread.
 */
package com.lannovo.uisdk.data.vm.template;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.PEImageObject;
import com.lannovo.api.SdkEntry;
import com.lannovo.bean.template.LockingType;
import com.lannovo.bean.template.ReplaceType;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.bean.template.TemplateInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Turns an image draft into a template: its tracks (scene, pips, texts) as replaceable slots, then a template
 * folder (config.json and media) written under the user's templates and uploaded to the template server.
 */
public class TemplateMakeActivityVM extends AndroidViewModel {
    /**
     * Counts of picture slots and text slots from the last init.
     */
    private final MutableLiveData<Integer> mPictureNum = new MutableLiveData<>(), mTextNum = new MutableLiveData<>();
    private final MutableLiveData<String> mTempLoading = new MutableLiveData<>();
    /**
     * Receives true only when both writing and uploading succeeded, and false otherwise.
     */
    private final MutableLiveData<Boolean> mHideLoading = new MutableLiveData<>();
    private final MutableLiveData<List<ReplaceMedia>> mList = new MutableLiveData<>();
    /**
     * Holds only the names of the title rows, in list order.
     */
    private final MutableLiveData<List<String>> mTrackList = new MutableLiveData<>();
    private final MutableLiveData<TemplateInfo> mTemplateInfo = new MutableLiveData<>();

    public TemplateMakeActivityVM(@NonNull Application application) {
        super(application);
    }

    public LiveData<Integer> getPictureNum() { return mPictureNum; }
    public LiveData<Integer> getTextNum() { return mTextNum; }
    public LiveData<String> getTempLoading() { return mTempLoading; }
    public LiveData<Boolean> getHideLoading() { return mHideLoading; }
    public MutableLiveData<List<ReplaceMedia>> getListMutableLiveData() { return mList; }
    public LiveData<List<String>> getLiveTrackList() { return mTrackList; }
    public LiveData<TemplateInfo> getTemplateInfoMutableLiveData() { return mTemplateInfo; }

    private static ReplaceMedia slot(ReplaceType type, PEImageObject media) {
        ReplaceMedia m = new ReplaceMedia(type);
        m.setLockingType(LockingType.LockingNone);
        // Every picture slot starts unlocked with a duration of 3000 and uses the media's own path
        // as its cover.
        m.setDuration(3000);
        m.setMediaObject(media);
        m.setCover(media.getMediaPath());
        return m;
    }

    private ReplaceMedia title(int res, List<String> tracks) {
        ReplaceMedia t = new ReplaceMedia(ReplaceType.TypeTitle);
        t.setName(getApplication().getString(res));
        // The title text is also added to tracks, so tracks ends up with one entry per non-empty
        // section.
        tracks.add(t.getName());
        return t;
    }

    /** Lists the draft's tracks: a title row, then one slot per scene picture, pip and text. */
    public void init(VirtualIImageInfo info) {
        List<ReplaceMedia> list = new ArrayList<>();
        List<String> tracks = new ArrayList<>();
        int pictures = 0;
        // The scene section appears only when both the scene and its picture object exist.
        if (info.getScene() != null && info.getScene().getPEImageObject() != null) {
            list.add(title(R.string.primary_media, tracks));
            list.add(slot(ReplaceType.TypeScene, info.getScene().getPEImageObject()));
            pictures++;
        }
        // Section titles are added only for non-empty sections and don't count as pictures. A
        // scene, two pips and one text give seven rows, a picture count of 3 and a text count of
        // 1.
        if (!info.getCollageInfos().isEmpty()) list.add(title(R.string.lannovo_edit_menu_pip, tracks));
        for (CollageInfo c : info.getCollageInfos()) {
            ReplaceMedia m = slot(ReplaceType.TypePip, c.getImageObject());
            // A pip slot also keeps the collage's background.
            m.setBackgroundMedia(c.getBG());
            list.add(m);
            pictures++;
        }
        if (!info.getWordInfoList().isEmpty()) list.add(title(R.string.lannovo_character, tracks));
        for (WordInfoExt w : info.getWordInfoList()) {
            ReplaceMedia m = new ReplaceMedia(ReplaceType.TypeWord);
            m.setWordInfoExt(w);
            list.add(m);
        }
        mPictureNum.setValue(pictures);
        mTextNum.setValue(info.getWordInfoList().size());
        mTrackList.setValue(tracks);
        mList.setValue(list);
    }

    /** Builds the template from the draft's layers and the slots as the user set them. */
    public void next(VirtualIImageInfo info, boolean writeGroup, List<ReplaceMedia> list) {
        TemplateInfo t = new TemplateInfo();
        t.setContext(getApplication());
        t.setShortVideo(info);
        t.setReplaceList(list);
        t.setWriteGroup(writeGroup);
        // processTemplate reads this value, so next must run first; otherwise that call reports
        // false at once.
        mTemplateInfo.setValue(t);
    }

    /** Writes the template folder, then uploads it under the category; getHideLoading tells whether it all worked. */
    public void processTemplate(VirtualIImageInfo info, int previewWidth, int previewHeight, String name, String description, String category) {
        TemplateInfo t = mTemplateInfo.getValue();
        if (t == null) {
            mHideLoading.setValue(false);
            return;
        }
        mTempLoading.setValue(getApplication().getString(R.string.export_template));
        // Base fields are set here, before the worker starts, so the thread sees the name, size
        // and creation time.
        t.getBase().mName = name;
        t.getBase().mDescription = description;
        t.getBase().mWidth = previewWidth;
        t.getBase().mHeight = previewHeight;
        t.getBase().mCreateTime = System.currentTimeMillis();
        new Thread(() -> {
            // A null result from writeInfo counts as success, and the && skips the upload when
            // writing failed.
            boolean ok = t.writeInfo() == null && upload(t.getPath(), name, description, category);
            // postValue is needed because this runs on the worker thread.
            mHideLoading.postValue(ok);
        }).start();
    }

    private boolean upload(String dir, String name, String description, String category) {
        // A timestamped name in the cache folder keeps separate uploads from sharing one zip.
        File zip = new File(getApplication().getCacheDir(), "template_" + System.currentTimeMillis() + ".zip");
        try {
            FileUtils.zip(dir, zip.getPath());
            // An empty category and a null description are sent as empty strings; the name is sent
            // as given.
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("appkey", SdkEntry.getAppKey())
                    .addFormDataPart("type", "templateapi").addFormDataPart("category", TextUtils.isEmpty(category) ? "" : category)
                    .addFormDataPart("name", name).addFormDataPart("desc", description == null ? "" : description)
                    .addFormDataPart("file", zip.getName(), RequestBody.create(zip, MediaType.parse("application/zip"))).build();
            Request req = new Request.Builder().url(SdkEntry.baseUrl + "v1/ugc/createContent").post(body).build();
            // Each upload builds its own client, and try-with-resources closes the response. Only
            // a code of 0 counts as success.
            try (Response res = new OkHttpClient().newCall(req).execute()) {
                return new JSONObject(res.body().string()).optInt("code", -1) == 0;
            }
        } catch (Exception e) {
            // Any failure in zipping, the network or parsing gives false.
            return false;
        } finally {
            // The zip is removed whether or not the upload worked.
            zip.delete();
        }
    }
}
