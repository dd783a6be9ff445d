/* Stand-in for the outside LanSong SDK class LanSongFileUtil: only the members this app calls; names new files in the SDK's temp folder. */
package com.lansosdk.videoeditor;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class LanSongFileUtil {
    static volatile String dir = System.getProperty("java.io.tmpdir") + "/lansongBox";
    private static final AtomicInteger count = new AtomicInteger();

    public static String createFileInBox(String suffix) {
        File d = new File(dir);
        d.mkdirs();
        String name = System.currentTimeMillis() + "_" + count.incrementAndGet();
        return new File(d, name + (suffix.startsWith(".") ? suffix : "." + suffix)).getPath();
    }

    public static String createMp4FileInBox() {
        return createFileInBox("mp4");
    }

    public static void deleteDefaultDir() {
        File[] files = new File(dir).listFiles();
        if (files != null) for (File f : files) f.delete();
        new File(dir).delete();
    }
}
