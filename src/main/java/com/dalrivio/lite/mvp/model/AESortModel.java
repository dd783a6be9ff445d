/*
 * Catalogue model for AE templates. It wraps the caller's callback in a SortModel callback that
 * turns each JsonObject of a category's data into an AETemplateInfo before passing the list on;
 * the other callbacks are forwarded unchanged. getRecorderAE simply calls getData.
 */
package com.dalrivio.lite.mvp.model;

import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.mvp.model.SortModel;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** AE template catalogue: categories, and a category's templates as AETemplateInfo. */
public class AESortModel extends SortModel {
    public AESortModel(final SortAndDataCallBack callBack, String typeUrl, String dataUrl, String type) {
        super(new SortAndDataCallBack() {
            @Override
            public void onSort(ArrayList<ISortApi> list) { callBack.onSort(list); }

            @Override
            public void onData(List list, String sortId) {
                // Every element needs the string keys "name", "cover" and "file" and a numeric
                // "updatetime", or the conversion throws.
                List<AETemplateInfo> infos = new ArrayList<>();
                for (Object o : list) {
                    JsonObject j = (JsonObject) o;
                    AETemplateInfo info = new AETemplateInfo();
                    info.setName(j.get("name").getAsString());
                    info.setIconPath(j.get("cover").getAsString());
                    info.setUrl(j.get("file").getAsString());
                    info.setUpdatetime(j.get("updatetime").getAsLong());
                    // A missing "duration" becomes 0 ms.
                    info.setDurationMs(j.has("duration") ? j.get("duration").getAsInt() : 0);
                    infos.add(info);
                }
                // The original category id is passed through, so callers can tell pages apart.
                callBack.onData(infos, sortId);
            }

            @Override
            public void onSuccess(List list) { callBack.onSuccess(list); }

            @Override
            public void onFailed() { callBack.onFailed(); }
        }, typeUrl, dataUrl, type);
    }

    public void getRecorderAE(String sortId) { getData(sortId); }
}
