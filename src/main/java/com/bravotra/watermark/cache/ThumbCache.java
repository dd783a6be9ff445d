/*
 * A process-wide singleton that maps keys to ThumbInfo in a concurrent map. When asked, it also
 * saves a frame as a JPEG named after the key in the folder given to init. getBitmap falls back
 * from memory to that file and puts the result back in the map, so recycle empties memory but
 * keeps the files for later reads.
 */
package com.bravotra.watermark.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravotra.watermark.model.ThumbInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ConcurrentHashMap;

/** Timeline frames by key: in memory, and as JPEGs in the thumbnail folder for frames kept. */
public class ThumbCache {
    private static final ThumbCache INSTANCE = new ThumbCache();
    private final ConcurrentHashMap<String, ThumbInfo> infos = new ConcurrentHashMap<>();
    private File dir;

    public static ThumbCache getInstance() { return INSTANCE; }

    public void init(String dir) {
        this.dir = new File(dir);
        this.dir.mkdirs();
    }

    public void put(String key, Bitmap bitmap, boolean keepSize) {
        infos.put(key, new ThumbInfo(bitmap));
        // Disk writes are skipped until init has set the folder, and write errors are swallowed,
        // which leaves only the in-memory copy.
        if (keepSize && dir != null) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception ignored) {
            }
        }
    }

    public void putInfo(String key, ThumbInfo info) { infos.put(key, info); }

    public ThumbInfo getInfo(String key) { return infos.get(key); }

    public Bitmap getBitmap(String key) {
        ThumbInfo info = infos.get(key);
        // A recycled bitmap counts as missing, so the file on disk is decoded in its place.
        if (info != null && info.getBmp() != null && !info.getBmp().isRecycled()) return info.getBmp();
        File f = dir == null ? null : new File(dir, key);
        Bitmap b = f != null && f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
        if (b != null) infos.put(key, new ThumbInfo(b));
        return b;
    }

    public void recycle() {
        // Bitmaps handed out earlier can no longer be drawn after this.
        for (ThumbInfo i : infos.values()) if (i.getBmp() != null) i.getBmp().recycle();
        infos.clear();
    }
}
