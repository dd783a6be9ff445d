/*
 * Helpers for resizing, decoding, combining and saving images. compressImageFile and getImageSize
 * read dimensions with a bounds-only decode, and calculateInSampleSize picks the decode reduction.
 * saveMediaToAlbum runs on an RxJava io thread and chooses by file extension. GIFs go to
 * saveGifToAlbum, which copies the file bytes. Other files go to saveJpegToAlbum, which re-encodes
 * the decoded bitmap. Both insert a MediaStore row and then broadcast a media-scan intent.
 */
package com.solnero.androidwatermark.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageUtils {

    //按指定尺寸缩小原图并保存为JPEG
    public static void compressImageFile(String inputPath, String outPath, int size) {

        // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
        // allocates no pixels.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputPath, opts);
        int bitmapWidth = opts.outWidth;
        int bitmapHeight = opts.outHeight;
        // The width branch is taken when width exceeds height: 1500×1000 takes the width branch.
        // A zero height throws ArithmeticException only when the width is also zero.
        if (bitmapWidth > bitmapHeight) {
            bitmapWidth = size;
            // The short side is scaled by the same factor, with integer division: 3000×2000 with
            // size 1000 gives 1000×666.
            bitmapHeight = bitmapHeight * size / opts.outWidth;
        } else {
            bitmapHeight = size;
            bitmapWidth = bitmapWidth * size / opts.outHeight;
        }
        // Uses the original bounds still held in opts. For 3000×2000 against 1000×666 both ratios
        // round to 3, so the decode reads every third pixel.
        opts.inSampleSize = calculateInSampleSize(opts, bitmapWidth, bitmapHeight);
        // 加载图片到内存
        opts.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(inputPath, opts);
        Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight());
        File recycleFile = new File(outPath);
        if (recycleFile.exists()) { // 如果目标文件存在，那么就删除目标文件
            recycleFile.delete();
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(recycleFile);
            // The output is always JPEG at quality 100, whatever the input format was.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing again in finally covers the case where compress or flush throws before the
            // close above.
            IoUtils.close(outputStream);
        }
        bm.recycle();
        bitmap.recycle();
    }

    /**
     * Divides each original side by its requested side, rounds both, and returns the smaller
     * ratio. This keeps the tighter dimension at about the requested size or above. It returns 1
     * when neither side exceeds the request. Example: 4000×3000 for 1000×1000 gives a width ratio
     * of 4 and a height ratio of 3, so 3.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

        }
        return inSampleSize;
    }

    /**
     * Draws topBitmap over a copy of srcBitmap, both at the origin. The result always has
     * srcBitmap's size, so a larger top image is clipped. A null source gives null.
     */
    public static Bitmap overlayBitmap(Bitmap srcBitmap, Bitmap topBitmap) {
        if (srcBitmap == null) {
            return null;
        }
        Bitmap newBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(srcBitmap, 0, 0, null);
        canvas.drawBitmap(topBitmap, 0, 0, null);
        canvas.save();
        canvas.restore();
        return newBitmap;
    }

    /**
     * Opens the Uri read-only through the ContentResolver and decodes from its file descriptor.
     * Any failure, including a null descriptor, is logged and gives null. The descriptor is closed
     * in finally whether the decode worked or not.
     */
    public static Bitmap decodeUriToBitmap(Context context, Uri uri) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            parcelFileDescriptor = resolver.openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

            return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("通过Uri解析Bitmap异常：", "  == " + e.toString());
            return null;
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    //返回原图的长宽
    public static int[] getImageSize(String filePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        int imgWidth = opts.outWidth;
        int imgHeight = opts.outHeight;
        // The array holds the width first, then the height.
        return new int[]{imgWidth, imgHeight};
    }

    /**
     * Hands one file to Luban with an ignore threshold of 100, output into the path directory and
     * results through the listener; launch() starts the work.
     */
    public static void compressWithLuban(Context context, File file, String path, OnCompressListener compressListener) {
        Luban.Builder option = Luban.with(context);
        //传入要压缩的图片
        option.load(file);
        option.ignoreBy(100);
        option.setTargetDir(path);
        option.setCompressListener(compressListener);
        option.launch();
    }

    public static Boolean isGif(String path) {
        // Takes the text after the last dot in lower case, so photo.GIF gives true. With no dot,
        // lastIndexOf gives -1 and the whole path becomes the extension. A path ending in a dot
        // gives an empty extension and false.
        String ext = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
        if (ext == null || ext.isEmpty()) {
            return false;
        }
        if ("gif".equals(ext)) {
            return true;
        }
        return false;

    }

    public static Boolean isMp4(String path) {
        // Same extension rule as isGif, matched against mp4.
        String ext = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
        if (ext == null || ext.isEmpty()) {
            return false;
        }
        if ("mp4".equals(ext)) {
            return true;
        }
        return false;
    }

    /**
     * Writes a quality-90 JPEG into the app's external Pictures directory and returns its absolute
     * path. It returns an empty string for a null bitmap, a failed compress or an IOException.
     */
    public static String saveBitmapToCache(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        String path = "";
        FileOutputStream fos = null;
        try {
            File file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (!file.exists()) {
                file.mkdirs();
            }
            // A millisecond timestamp names the file, so two saves in the same millisecond write
            // the same file.
            file = new File(file, System.currentTimeMillis() + ".jpg");
            fos = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                path = file.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            IoUtils.close(fos);
        }
        return path;
    }

    /**
     * Writes the bitmap as a quality-90 JPEG to the path, replacing any file there. A null bitmap
     * does nothing, and IOExceptions are only logged.
     */
    public static void saveBitmapToFile(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            Log.d("Save Bitmap", "The picture is save to your phone!");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.log("Amityimg", "IOException=" + e.getMessage());
        }
    }

    /**
     * Reads and saves the file on Schedulers.io() and observes on the main thread. The emitted
     * Boolean and any error are not acted on. The observer keeps its Disposable in a one-slot
     * array and disposes it on completion.
     */
    @SuppressLint("CheckResult")
    public static void saveMediaToAlbum(Context context, String srcPath) {
        //订阅完成事件，释放
        final Disposable[] disposable = {null};
        Observable.create((ObservableEmitter<Boolean> objectObservableEmitter) -> {
            try {
                if (!TextUtils.isEmpty(srcPath)) {
                    // A file that does not decode gives a null bitmap, and saveJpegToAlbum then
                    // returns false.
                    Bitmap srcBitmap = BitmapFactory.decodeFile(srcPath);
                    if (isGif(srcPath)) {
                        String displayName = System.currentTimeMillis() + ".gif";
                        objectObservableEmitter.onNext(saveGifToAlbum(context, displayName, srcPath, srcBitmap));
                    } else {
                        String displayName = System.currentTimeMillis() + ".jpg";

                        objectObservableEmitter.onNext(saveJpegToAlbum(context, displayName, srcBitmap));
                    }
                } else {
                    objectObservableEmitter.onNext(false);
                    objectObservableEmitter.onComplete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                objectObservableEmitter.onError(e);
            } finally {
                objectObservableEmitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable[0] = d;
                    }

                    @Override
                    public void onNext(Boolean s) {
                        s.booleanValue();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        if (disposable[0] != null && !disposable[0].isDisposed()) {
                            disposable[0].dispose();
                        }
                    }
                });
    }

    /**
     * Inserts a MediaStore image row and writes the bitmap into it as a quality-90 JPEG. On
     * Android Q and later the row is placed by RELATIVE_PATH under DCIM/Camera. Earlier versions
     * give an absolute DATA path in public Pictures. Returns the compress result, or false for a
     * null bitmap, a null insert Uri or any exception.
     */
    public static boolean saveJpegToAlbum(Context context, String displayName, Bitmap bmp) {
        if (bmp == null) {
            return false;
        }
        boolean result = false;

        OutputStream fos = null;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
            } else {
                contentValues.put(MediaStore.MediaColumns.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + displayName);
            }
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/JPEG");
            ContentResolver localContentResolver = context.getContentResolver();
            Uri localUri = localContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (localUri != null) {
                fos = localContentResolver.openOutputStream(localUri);
            }
            // fos stays null when insert returned no Uri, which skips the write and the scan.
            if (fos != null) {
                // 压缩率JPEG格式
                result = bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
                // The real path is read from the MediaStore Uri. Only then is localUri replaced
                // with a file-based Uri for the media-scan broadcast.
                String savePath = UriUtils.getPathFromUri(context, localUri);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    localUri = UriUtils.getFileUri(context, savePath);
                } else {
                    localUri = Uri.fromFile(new File(savePath));
                }
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri));
                LogUtil.log("SaveTag", "savePath->" + UriUtils.getPathFromUri(context, localUri));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            IoUtils.close(fos);
        }
        return result;
    }

    /**
     * Uses the same MediaStore insert and scan as saveJpegToAlbum but with the GIF MIME type. It
     * copies the source file's bytes unchanged, so every animation frame is kept. result becomes
     * true once the copy and close succeed. A later failure in the path lookup or the broadcast is
     * caught inside and still returns true.
     */
    public static boolean saveGifToAlbum(Context context, String displayName, String source, Bitmap bmp) {
        boolean result = false;
        OutputStream fos = null;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
            } else {
                contentValues.put(MediaStore.MediaColumns.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + displayName);
            }
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/GIF");
            ContentResolver localContentResolver = context.getContentResolver();
            Uri localUri = localContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (localUri != null) {
                try {
                    fos = localContentResolver.openOutputStream(localUri);
                    try (FileInputStream is = new FileInputStream(new File(source))) {
                        copyStream(is, fos);
                        is.close();
                    }
                    fos.close();
                    result = true;

                    String savePath = UriUtils.getPathFromUri(context, localUri);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        localUri = UriUtils.getFileUri(context, savePath);
                    } else {
                        localUri = Uri.fromFile(new File(savePath));
                    }
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri));
                    LogUtil.log("SaveTag", "savePathgif->" + UriUtils.getPathFromUri(context, localUri));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            IoUtils.close(fos);
        }
        return result;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. It closes neither stream; its caller closes
     * both.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
