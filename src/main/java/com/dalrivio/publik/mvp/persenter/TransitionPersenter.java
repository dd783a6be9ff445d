/*
 * Loads the whole transition catalogue by chaining requests: the categories first, then each
 * category's items, one request at a time in category order. Everything is collected into one
 * result that the view gets once. Each item takes its local folder from TransitionData by url.
 * downTransition fetches an item's zip into the app's files dir, unpacks it beside the zip, stores
 * the folder and tells the view.
 */
package com.dalrivio.publik.mvp.persenter;

import android.content.Context;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.database.TransitionData;
import com.dalrivio.publik.model.EffectTypeDataInfo;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.model.TransitionInfo;
import com.dalrivio.publik.model.bean.TypeBean;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.mvp.view.ITransitionView;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Transition catalogue (type "transition": categories, then each category's items) and downloads of its zips. */
public class TransitionPersenter {
    private final Context mContext;
    private ITransitionView<EffectTypeDataInfo<TransitionInfo>> mView;

    /**
     * Keeps the application context, so the presenter holds no Activity.
     */
    public TransitionPersenter(Context context) { mContext = context.getApplicationContext(); }

    public void attachView(ITransitionView<EffectTypeDataInfo<TransitionInfo>> view) { mView = view; }

    public void detachView() { mView = null; }

    public void recycle() { }

    public void initData(String typeUrl, String url) {
        final List<EffectTypeDataInfo<TransitionInfo>> result = new ArrayList<>();
        final ArrayList<ISortApi> sorts = new ArrayList<>();
        // A one-element array lets the callback reach the model that is created in the same
        // statement.
        final SortModel[] model = new SortModel[1];
        model[0] = new SortModel(new SortModel.SortAndDataCallBack() {
            @Override
            public void onSort(ArrayList<ISortApi> list) {
                sorts.addAll(list);
                // Asks only for the first category here; onData asks for the next, so only one
                // request is in flight at a time. With no categories the view gets an empty
                // result.
                if (!sorts.isEmpty()) model[0].getData(sorts.get(0).getId());
                else if (mView != null) mView.onSuccess(result);
            }

            @Override
            public void onData(List list, String sortId) {
                List<TransitionInfo> infos = new ArrayList<>();
                for (Object o : list) {
                    JsonObject j = (JsonObject) o;
                    // A null type marks a downloadable transition, which makes getCoreFilterId
                    // hash the url.
                    TransitionInfo info = new TransitionInfo(j.get("name").getAsString(), j.get("file").getAsString(), null);
                    // The stored folder for this url, if the item was downloaded before.
                    info.setLocalPath(TransitionData.getInstance().getPath(info.getUrl()));
                    infos.add(info);
                }
                // result.size() is the index of the category whose items just arrived, which holds
                // only because requests run one at a time; with two categories stored, the next
                // answer belongs to sorts.get(2).
                ISortApi sort = sorts.get(result.size());
                result.add(new EffectTypeDataInfo<>(new TypeBean(sort.getId(), sort.getName()), infos));
                // Goes on until every category has an entry, then delivers the result.
                if (result.size() < sorts.size()) model[0].getData(sorts.get(result.size()).getId());
                else if (mView != null) mView.onSuccess(result);
            }

            @Override
            public void onSuccess(List list) { }

            @Override
            public void onFailed() {
                // A failure at any step delivers whatever was collected so far, possibly nothing,
                // if a view is attached.
                if (mView != null) mView.onSuccess(result);
            }
        }, typeUrl, url, "transition");
        // Starts the chain.
        model[0].getApiSort();
    }

    /** Downloads and unpacks info's zip; reports the item as downloaded (folder set) or failed. */
    public void downTransition(Context context, final int position, final TransitionInfo info) {
        if (mView != null) mView.showLoading();
        // The folder is named by the url hash in hex, so hash 255 gives "transition/ff" and -1
        // gives "transition/ffffffff"; the zip is saved at the same path plus ".zip".
        final File dir = new File(mContext.getFilesDir(), "transition/" + Integer.toHexString(info.getUrl().hashCode()));
        new DownLoadUtils(context, info.getUrl().hashCode(), info.getUrl(), dir.getPath() + ".zip").DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) { }

            @Override
            public void Finished(long id, String path) {
                // Dismisses the loading dialog before either outcome is reported.
                SysAlertDialog.cancelLoadingDialog();
                try {
                    // Stores the folder that unzip returns, then records it so initData's lookup
                    // finds it next time.
                    info.setLocalPath(FileUtils.unzip(path, dir.getPath()));
                    TransitionData.getInstance().replace(info.getUrl(), info.getLocalPath());
                    if (mView != null) mView.downSuccessed(position, info);
                } catch (IOException e) {
                    // An unpack failure is reported to the view as a download failure.
                    Canceled(id);
                }
            }

            @Override
            public void Canceled(long id) {
                SysAlertDialog.cancelLoadingDialog();
                if (mView != null) mView.downFailed(position, R.string.download_error);
            }

            // Every failure path ends in Canceled.
            @Override
            public void onFailed(long id, int code) { Canceled(id); }
        });
    }
}
