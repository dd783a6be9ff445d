/* Stand-in for the outside Luban library class Luban: only the members this app calls; downsamples an image and re-encodes it as JPEG into the target folder on a worker thread. */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {
    public static Builder with(Context context) { return new Builder(context); }

    public static class Builder {
        private final Context context;
        private File file;
        private int ignoreBy = 100;
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) { this.context = context; }

        /**
         * Each call replaces the one file held here, whereas Luban's own load adds to a list and
         * launch compresses every file loaded.
         */
        public Builder load(File file) { this.file = file; return this; }

        /** Files up to this many KB are returned as they are. */
        public Builder ignoreBy(int size) { ignoreBy = size; return this; }

        public Builder setTargetDir(String targetDir) { this.targetDir = targetDir; return this; }

        public Builder setCompressListener(OnCompressListener listener) { this.listener = listener; return this; }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            main.post(new Runnable() {
                @Override
                public void run() { listener.onStart(); }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File out = compress();
                        main.post(new Runnable() {
                            @Override
                            public void run() { listener.onSuccess(out); }
                        });
                    } catch (final Exception e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() { listener.onError(e); }
                        });
                    }
                }
            }, "Luban").start();
        }

        /**
         * Here the sample size doubles until the long side is at most 1920 pixels. Luban's own
         * engine picks it by a different size rule and also turns JPEGs by their EXIF orientation,
         * which this method skips.
         */
        private File compress() throws IOException {
            if (file.length() <= ignoreBy * 1024L) return file;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), o);
            int longSide = Math.max(o.outWidth, o.outHeight);
            o.inSampleSize = 1;
            while (longSide / o.inSampleSize > 1920) o.inSampleSize *= 2;
            o.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), o);
            if (bitmap == null) throw new IOException("cannot decode " + file);
            File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban_disk_cache");
            dir.mkdirs();
            File out = new File(dir, System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            }
            bitmap.recycle();
            return out;
        }
    }
}
