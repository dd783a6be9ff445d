/*
 * Registers finished output files in the system MediaStore and opens them for playback, choosing
 * the path by file suffix or URI. saveMedia sends .mp4 files to insertVideo, which reads width,
 * height and duration with MediaMetadataRetriever before inserting a video row. It sends .mp3
 * files to insertMp3 and gif files to insertGif. Below Android Q a successful video insert also
 * queues saveVideoThumbnail on a thread pool, which renders a frame with VirtualVideo and writes
 * it over the thumbnail file recorded for the new row.
 */
package com.solnero.androidwatermark.dalrivio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.solnero.androidwatermark.R;
import com.solnero.androidwatermark.util.ToastUtils2;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.publik.VideoPreviewActivity;
import com.dalrivio.publik.utils.RUtils;

import java.io.File;

public class MediaStoreHelper {
    /**
     * Inserts into the images table with no metadata read and no error handling; the Audio.Media
     * names used for title, MIME type and data are the shared MediaColumns names, so they are
     * valid image columns too.
     */
    private static void insertGif(Context context, String video) {
        File file = new File(video);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, file.getName());
        values.put(MediaStore.Audio.Media.MIME_TYPE, "image/gif");
        values.put(MediaStore.Audio.Media.DATA, video);
        values.put(MediaStore.Images.Media.DATE_TAKEN, String.valueOf(System.currentTimeMillis()));
        values.put(MediaStore.Images.Media.DESCRIPTION, context.getString(R.string.app_name));
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
    }

    public static void insertMp3(Context context, String mp3File) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            File file = new File(mp3File);
            retr.setDataSource(mp3File);
            // If the duration metadata is missing, parseInt throws. The catch then skips
            // both the insert and the toast, and logs the error.
            int duration = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            ContentValues values = new ContentValues();
            // The title is the app name followed directly by the file name, with no separator
            // between them.
            values.put(MediaStore.Audio.Media.TITLE, context.getString(R.string.app_name) + file.getName());
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.DATA, mp3File);
            values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.app_name));
            values.put(MediaStore.Audio.Media.DURATION, duration);
            context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            ToastUtils2.showToast("已保存到媒体库");
        } catch (Exception e) {
            Log.e("ContentValues", "insertMp3: ", e);
        } finally {
            // release runs on every path; the IOException catch is needed because newer Android
            // versions declare release as throwing it.
            try { retr.release(); } catch (java.io.IOException ignored) { }
        }
    }


    public static void insertVideo(Context context, String videoFile) {
        insertMp42(context, videoFile, true);
    }

    /**
     * A missing width, height or duration makes parseInt throw, which is logged and leaves the
     * file unregistered and no toast shown; tip only decides whether a successful save shows the
     * toast, and insertVideo always passes true.
     */
    public static void insertMp42(Context context, String videoFile, boolean tip) {
        Log.d("ContentValues", "insertMp4() called with: context = [context], videoPath = [" + videoFile + "], tip = [" + tip + "]");
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(videoFile);
            int width = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int duration = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            insertVideoRecord(context, videoFile, duration, width, height);
            if (tip) {
                ToastUtils2.showToast("已保存到本地相册");
            }
        } catch (Exception e) {
            Log.e("ContentValues", "insertMp4: ", e);
        } finally {
            try { retr.release(); } catch (java.io.IOException ignored) { }
        }
    }

    private static void insertVideoRecord(final Context context, final String videoFile, final int duration, final int width, final int height) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, "未定义");
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, videoFile);
        values.put(MediaStore.Video.Media.ARTIST, context.getString(R.string.app_name));
        values.put(MediaStore.Video.Media.DATE_TAKEN, String.valueOf(System.currentTimeMillis()));
        values.put(MediaStore.Video.Media.DESCRIPTION, context.getString(R.string.app_name));
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        // 添加到媒体库
        final Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // The thumbnail step runs only when the insert returned a row URI and the device is below
        // Android Q, and it is queued on the thread pool so the frame rendering and file write
        // happen off the calling thread.
        if (uri != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ThreadPoolUtils.executeEx(new Runnable() {
                @Override
                public void run() {
                    saveVideoThumbnail(context, uri, videoFile, width, height);
                }
            });
        }

    }

    public static void playMedia(final Context context, final String videoFile) {
        if (TextUtils.isEmpty(videoFile)) return;
        if (RUtils.isUri(videoFile)) {
            if (videoFile.contains(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString())) {
                VideoPreviewActivity.gotoPlay(context, videoFile);
            } else SdkEntry.playVideo(context, videoFile);
        } else {
            if (videoFile.endsWith("mp3")) VideoPreviewActivity.gotoPlay(context, videoFile);
            else SdkEntry.playVideo(context, videoFile);
        }
    }

    /**
     * 保存进媒体库
     */
    public static void saveMedia(final Context context, final String videoFile) {

        if (TextUtils.isEmpty(videoFile)) return;
        // Suffix checks are case-sensitive, so "clip.MP4" matches none and nothing is saved; only
        // this branch returns early, but no name ends in both ".mp3" and "gif", so at most one
        // insert runs.
        if (videoFile.endsWith(".mp4")) {
            insertVideo(context, videoFile);
            return;
        }
        if (videoFile.endsWith(".mp3")) {
            insertMp3(context, videoFile);
        }

        if (videoFile.endsWith("gif")) {
            insertGif(context, videoFile);
        }
    }

    private static void saveVideoThumbnail(final Context context, final Uri videoUri, final String videoPath, int fileWidth, int fileHeight) {
        String path = videoUri.getPath();
        String fileID = path.substring(path.lastIndexOf("/") + 1, path.length());
        // 获取视频缩略图
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The returned bitmap is recycled at once; the call is made so the MediaStore produces a
        // mini thumbnail for this id, whose file path the later query reads.
        final Bitmap predifinebitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), Long.parseLong(fileID), MediaStore.Video.Thumbnails.MINI_KIND, opts);
        // 释放Bitmap
        if (predifinebitmap != null) {
            predifinebitmap.recycle();
        }
        // 获取视频截图
        VirtualVideo video = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        MediaObject mediaObject = null;
        try {
            mediaObject = new MediaObject(videoPath);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        scene.addMedia(mediaObject);
        video.addScene(scene);
        // The snapshot is half the video size, e.g. 1920x1080 becomes 960x540, taken 0.2 s into
        // the video.
        Bitmap sceneBitmap = Bitmap.createBitmap(fileWidth / 2, fileHeight / 2, Bitmap.Config.ARGB_8888);
        if (video.getSnapshot(context, 0.2f /*time s*/, sceneBitmap, false)) {
            // Only after a successful snapshot is the thumbnail row for this video id looked up
            // and its DATA file overwritten at quality 100; with no row, nothing is written.
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    null, MediaStore.Video.Thumbnails.VIDEO_ID + " = ?", new String[]{fileID}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    final String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                    try {
                        BitmapUtils.saveBitmapToFile(sceneBitmap, 100, fileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
        }
        // 释放资源
        sceneBitmap.recycle();
        video.release();
    }
}
