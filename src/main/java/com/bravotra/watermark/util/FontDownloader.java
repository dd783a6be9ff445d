package com.bravotra.watermark.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.bravotra.watermark.bean.TtfInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fonts of the template editor from the resource catalogue (type "font"; base URL = system property
 * localserver.url, the local server by default). A TtfInfo keeps its download URL in familyName and
 * its local file in filePath.
 */
public class FontDownloader {
    public interface FontsCallback {
        void onFontsLoaded(ArrayList<TtfInfo> fonts);
    }

    static String baseUrl() {
        return System.getProperty("localserver.url", "http://127.0.0.1:18080/");
    }

    /** Reads the catalogue on a worker thread and answers on the main thread (an empty list when it can't be read). */
    public static void loadFonts(Context context, FontsCallback callback) {
        File dir = context.getExternalFilesDir("font");
        new Thread(() -> {
            ArrayList<TtfInfo> fonts = new ArrayList<>();
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + "api/v1/file/list?type=font").openConnection();
                try (InputStream in = c.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                    byte[] b = new byte[8192];
                    for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
                    JSONArray data = new JSONObject(out.toString("UTF-8")).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.getJSONObject(i);
                        TtfInfo t = new TtfInfo();
                        t.setFontName(o.optString("name"));
                        t.setFamilyName(o.optString("file"));
                        t.setDisplayName(o.optString("cover"));
                        t.setFilePath(new File(dir, o.optString("id") + ".ttf").getPath());
                        t.setOrder(i);
                        fonts.add(t);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            new Handler(Looper.getMainLooper()).post(() -> callback.onFontsLoaded(fonts));
        }).start();
    }

    public static void download(Context context, String dir, TtfInfo font, IDownListener listener) {
        new File(dir).mkdirs();
        new DownLoadUtils(context, font.order, font.familyName, font.getFilePath()).DownFile(listener);
    }
}
