package com.lannovo.uisdk.util.helper;

import android.content.Context;

import com.lannovo.analyzer.ModelAssetHelper;

/** Makes sure the cut-out models are on disk (downloading them if needed), then calls back. */
public class ModelHelperImp {
    public interface Callbck {
        void inited();
    }

    /** Person cut-out: the matting model; the callback runs when it is there (not when the download fails). */
    public static void checkAnalyzer(Context context, Callbck callbck) {
        ModelAssetHelper helper = new ModelAssetHelper();
        if (helper.checkModel(false)) {
            callbck.inited();
            return;
        }
        helper.startDownload(context, new ModelAssetHelper.Callback() {
            public void begin() { }
            public void failed() { }
            public void complete(String bin, String param) { callbck.inited(); }
            public void progress(float progress) { }
        });
    }

    /** Sky cut-out uses the same matting model. */
    public static void checkSkyAnalyzer(Context context, Callbck callbck) {
        checkAnalyzer(context, callbck);
    }
}
