/*
 * Holds an image either as a caller's Bitmap or as a file path. For files, the size is read up
 * front: from EXIF for jpg and JPEG names, with width and height swapped for 90 and 270 degree
 * orientations, or from LayerShader otherwise. The Bitmap itself is decoded lazily in getBitmap
 * and rotated to match. setReclcyeBitmap frees only a file-backed Bitmap, which getBitmap then
 * decodes again.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class LSOBitmapAsset {

    private int width;
    private int height;

    private Bitmap bitmap;
    private String filePath;
    private int rotation = 0;
    private int exifWidth;
    private int exifHeight;

    /**
     * True for assets built from a path; only those are reloaded by getBitmap or recycled by
     * setReclcyeBitmap.
     */
    private final boolean fromFile;

    public LSOBitmapAsset(Bitmap bmp) throws Exception {
        if (bmp == null || bmp.isRecycled()) {
            throw new Exception("LSOBitmapAsset ERROR. input bmp error :");
        }
        filePath = null;
        fromFile = false;
        bitmap = bmp;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    public LSOBitmapAsset(String path) throws Exception {
        if (!FileUtils2.fileExist(path)) {
            LSOLog.e("LSOBitmapAsset ERROR. File not exist. file path is :" + path);
            throw new Exception("LSOBitmapAsset ERROR. File not exist. file path is :" + path);
        }
        filePath = path;
        fromFile = true;

        String ext = "";
        if (path != null) {
            int i = path.lastIndexOf('.');
            if (i >= 0) {
                ext = path.substring(i + 1);
            }
        }

        // "jpg" matches only in lower case, while "JPEG" matches in any case, so a name ending in
        // .JPG takes the LayerShader path.
        if ("jpg".equals(ext) || "JPEG".equalsIgnoreCase(ext)) {
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (exif != null) {
                // Integer.parseInt throws if a size tag is absent, and that exception leaves the
                // constructor.
                exifWidth = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
                exifHeight = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));

                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotation = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotation = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotation = 270;
                }
            }
            // Example: an EXIF size of 4000x3000 with a 90 degree orientation gives width 3000 and
            // height 4000. If the EXIF could not be read, both stay 0 and the check below throws.
            if (rotation == 90 || rotation == 270) {
                width = exifHeight;
                height = exifWidth;
            } else {
                width = exifWidth;
                height = exifHeight;
            }
        } else {
            width = LayerShader.getImageWidth(path);
            height = LayerShader.getImageHeight(path);
        }
        if (width == 0 || height == 0) {
            LSOLog.e("LSOBitmapAsset ERROR.width or height is zero");
            throw new Exception("LSOBitmapAsset ERROR.width or height is zero");
        }
    }

    /**
     * Decodes the file on first use or after recycling; a rotation turns it into a filtered copy,
     * and the unrotated Bitmap is recycled. A failed decode stores null and is retried on the next
     * call. An asset built from a Bitmap returns that Bitmap as it is.
     */
    public Bitmap getBitmap() {
        synchronized (this) {
            if (bitmap == null || bitmap.isRecycled()) {
                if (filePath != null) {
                    Bitmap bmp = BitmapFactory.decodeFile(filePath);
                    if (rotation != 0 && bmp != null) {
                        Matrix mat = new Matrix();
                        mat.postRotate(rotation);
                        Bitmap tmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
                        bmp.recycle();
                        bmp = tmp;
                    }

                    bitmap = bmp;
                }
            }
            return bitmap;
        }
    }

    /**
     * Only logs the EXIF size and the orientation in degrees; missing tags read as 0.
     */
    public static void getImageInfo(String filePath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            int width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            int height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            int rotate = 0;

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }
            LSOLog.i(" image Path info . size: " + width + " x " + height + " degree:" + rotate);
        }
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * A caller's Bitmap is never recycled here.
     */
    public void setReclcyeBitmap() {
        synchronized (this) {
            if (fromFile && bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }
}
