/*
 * Stand-in for the outside AlvaZa SDK class DownLoadUtils: only the members this app calls; downloads the URL with
 * HttpURLConnection on a background thread to the local path (a cache file when none is given), reporting progress,
 * finish, failure and cancel on the UI thread.
 */
package com.alvaza.base.downfile.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.base.net.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DownLoadUtils {
    private static final Set<DownLoadUtils> RUNNING = Collections.synchronizedSet(new HashSet<>());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final long mId;
    private final String mUrl;
    private final String mPath;
    private boolean mPost;
    private int mMin = 0, mStep = 1, mMax = 100;
    private volatile boolean mCanceled;

    public DownLoadUtils(Context context, long id, String url, String localPath) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mId = id;
        mUrl = url;
        mPath = TextUtils.isEmpty(localPath)
                ? new File(mContext.getCacheDir(), "download/" + MD5.getMD5(String.valueOf(url))).getAbsolutePath() : localPath;
    }

    /** true sends a POST instead of a GET. */
    public void setMethod(boolean post) {
        mPost = post;
    }

    /** Progress is reported from min to max, in steps of at least step. */
    public void setConfig(int min, int step, int max) {
        mMin = min;
        mStep = Math.max(1, step);
        mMax = max;
    }

    public static void forceCancelAll() {
        synchronized (RUNNING) {
            for (DownLoadUtils d : RUNNING) d.mCanceled = true;
        }
    }

    public void DownFile(final IDownFileListener listener) {
        RUNNING.add(this);
        ThreadPoolUtils.executeEx(() -> {
            File out = new File(mPath), tmp = new File(mPath + ".part");
            int code = -1;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod(mPost ? "POST" : "GET");
                HttpClient.applyHeaders(conn);
                code = conn.getResponseCode();
                if (code / 100 != 2) throw new IOException("HTTP " + code);
                long total = conn.getContentLengthLong();
                if (tmp.getParentFile() != null) tmp.getParentFile().mkdirs();
                int last = Integer.MIN_VALUE;
                try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[32 * 1024];
                    long done = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        if (mCanceled) break;
                        os.write(buf, 0, n);
                        done += n;
                        int p = total > 0 ? (int) (mMin + (mMax - mMin) * done / total) : mMin;
                        if (p - last >= mStep || (p == mMax && last != p)) {
                            last = p;
                            final int progress = p;
                            MAIN.post(() -> listener.onProgress(mId, progress));
                        }
                    }
                } finally {
                    conn.disconnect();
                }
                if (mCanceled) {
                    tmp.delete();
                    MAIN.post(() -> listener.Canceled(mId));
                } else {
                    out.delete();
                    if (!tmp.renameTo(out)) throw new IOException("can't move to " + out);
                    MAIN.post(() -> listener.Finished(mId, out.getAbsolutePath()));
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                tmp.delete();
                final int failCode = code / 100 == 2 ? -1 : code;
                MAIN.post(() -> {
                    if (listener instanceof IDownListener) ((IDownListener) listener).onFailed(mId, failCode);
                    else listener.Canceled(mId);
                });
            } finally {
                RUNNING.remove(this);
            }
        });
    }
}
