/*
 * Static launcher of the lite SDK's screens and tools. Most entries build an Intent for an
 * activity named by class, turn the given media into file paths through uri and path, attach them
 * as extras and pass the Intent to start. start uses startActivityForResult from an Activity and a
 * new task otherwise. Panel tools go to EditActivity with a tool code; other tools go to screens
 * of the app module or to the multi-track editor, and a few only log a warning, one after checking
 * its input. onCompressVideo runs an export itself and keeps the running video in a static field
 * so cancelCompressVideo can stop it.
 */
package com.dalrivio.lite.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;

import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.alvaza.utils.UriUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.CompressConfiguration;
import com.dalrivio.lite.EditActivity;
import com.dalrivio.lite.RecorderActivity;
import com.dalrivio.publik.VideoPreviewActivity;
import com.pelvovik.activity.TemplateActivity;
import com.pelvovik.api.SdkEntryVEMulti;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** Entry of the lite screens: album, GIF, video matting, extract sound, compress, MD5, camera, the editor screen of the panel tools, the app screens of the other tools, and the video compressor. */
public class SdkEntry extends BaseSdkEntry {
    private static final String TAG = "SdkEntry";
    /**
     * The album activity is named by a class-name string and resolved only when started.
     */
    public static final String ALBUM = "com.dalrivio.publik.SelectMediaActivity";
    /**
     * EXTRA_MEDIA_LIST carries a path list, except in extractSound, which puts a MediaObject under
     * it; EXTRA_SCENE carries a Scene.
     */
    public static final String EXTRA_ALBUM_TYPE = "album_type", EXTRA_ALBUM_MAX = "album_max", EXTRA_MEDIA_LIST = "extra_media_list",
            EXTRA_SCENE = "intent_extra_scene";
    /** album_type: 0 video and image, 1 video, 2 image */
    public static final int TYPE_ALL = 0, TYPE_VIDEO = 1, TYPE_IMAGE = 2;
    private static String sBaiduKey, sBaiduSecret;
    /**
     * The compression in progress: set before the export and cleared at its end; a second call
     * replaces it, so a cancel reaches only the latest one.
     */
    private static VirtualVideo sCompressing;

    public static void openAlbum(Context context, int albumType, int requestCode) {
        // The maximum comes from the UI configuration's media count limit.
        openAlbum(context, albumType, getSdkService().getUIConfig().mediaCountLimit, requestCode);
    }

    /** max &lt;= 0: no limit */
    public static void openAlbum(Context context, int albumType, int max, int requestCode) {
        // The class name is resolved within the caller's own package.
        Intent i = new Intent().setClassName(context, ALBUM).putExtra(EXTRA_ALBUM_TYPE, albumType).putExtra(EXTRA_ALBUM_MAX, max);
        start(context, i, requestCode);
    }

    public static void gifOpen(Context context, int requestCode) { openAlbum(context, TYPE_ALL, requestCode); }

    /**
     * Images only, at most 9.
     */
    public static void onekeyPuzzleOpen(Context context, int requestCode) { openAlbum(context, TYPE_IMAGE, 9, requestCode); }

    /**
     * Request code -1: from an Activity, startActivityForResult with a negative code returns no
     * result.
     */
    public static void selectMedia(Context context) { openAlbum(context, TYPE_ALL, -1); }

    public static void GIF(Context context, ArrayList<String> paths, int requestCode) {
        start(context, screen(context, "com.dalrivio.lite.demo.GIFActivity").putStringArrayListExtra(EXTRA_MEDIA_LIST, paths), requestCode);
    }

    public static void videoMattingAlbum(Context context, ArrayList<String> paths, int requestCode) {
        start(context, screen(context, "com.dalrivio.lite.VideoMattingActivity").putStringArrayListExtra(EXTRA_MEDIA_LIST, paths), requestCode);
    }

    public static void extractSound(Context context, String path, int requestCode) throws InvalidArgumentException {
        // The path goes into MediaObject as given, without path(); a bad file throws
        // InvalidArgumentException before anything starts.
        start(context, screen(context, "com.dalrivio.lite.demo.ExtractSoundActivity").putExtra(EXTRA_MEDIA_LIST, new MediaObject(context, path)), requestCode);
    }

    public static void videoCompress(Context context, String path, int requestCode) throws InvalidArgumentException {
        // Content Uris and paths both become file paths before the scene is built.
        start(context, screen(context, "com.dalrivio.lite.demo.VideoCompressActivity").putExtra(EXTRA_SCENE, scene(context, path(context, path))), requestCode);
    }

    public static void videoMD5(Context context, String path, int requestCode) throws InvalidArgumentException {
        start(context, screen(context, "com.dalrivio.lite.demo.VideoMD5Activity").putExtra(EXTRA_SCENE, scene(context, path(context, path))), requestCode);
    }

    public static void playVideo(Context context, String path) { VideoPreviewActivity.gotoPlay(context, path); }

    public static void setBaiduKey(String key, String secret) {
        sBaiduKey = key;
        sBaiduSecret = secret;
    }

    /** the camera screen; answers "intent_key_video_path", or result code 10 for the album */
    public static void record(Context context, int requestCode) { start(context, screen(context, RecorderActivity.class.getName()), requestCode); }

    // Tools: the app screen that does the job, the editor screen with its panel, or, with no panel or screen in this module, the input checked and nothing started.

    /** Split screen: one scene holding the picked media, each in its own cell of a grid, in the editor screen */
    public static void splice(Context context, ArrayList<String> paths, int requestCode) throws InvalidArgumentException {
        Scene scene = VirtualVideo.createScene();
        // Grid size: columns = ceil(sqrt(n)), rows = ceil(n / columns); 5 media give 3 columns and
        // 2 rows.
        int columns = (int) Math.ceil(Math.sqrt(paths.size())), rows = (paths.size() + columns - 1) / columns;
        for (int i = 0; i < paths.size(); i++) {
            MediaObject media = new MediaObject(context, path(context, paths.get(i)));
            // Each cell is a fraction of the frame at column i % columns and row i / columns; with
            // 5 media, i = 4 is column 1, row 1, giving the rect (0.333, 0.5, 0.667, 1.0).
            media.setShowRectF(new RectF(i % columns / (float) columns, i / columns / (float) rows, (i % columns + 1) / (float) columns, (i / columns + 1) / (float) rows));
            scene.addMedia(media);
        }
        // The editor gets the scene without EXTRA_TOOL, unlike the panel tools.
        start(context, screen(context, EditActivity.class.getName()).putExtra(EXTRA_SCENE, scene), requestCode);
    }
    /**
     * All paths, in order, go to the transition panel.
     */
    public static void videoTransition(Context context, ArrayList<String> paths, int requestCode) throws InvalidArgumentException { edit(context, EditActivity.TOOL_TRANSITION, requestCode, paths.toArray(new String[0])); }
    /**
     * Each path is checked by building a MediaObject, which throws on a bad one; after that only a
     * warning is logged.
     */
    public static void musicFilter(Context context, ArrayList<String> paths, int requestCode) throws InvalidArgumentException { check(context, paths, "musicFilter"); }
    public static void musicAlbum(Context context, ArrayList<String> paths, int requestCode) { unavailable("musicAlbum"); }
    /** One-click film: the template list of the multi-track editor; the picked media fill the used template's slots in order */
    public static void mvAlbum(Context context, ArrayList<String> paths, int requestCode) {
        ArrayList<String> media = new ArrayList<>();
        for (String p : paths) media.add(path(context, p));
        // The converted file paths go under TemplateActivity.EXTRA_MEDIA.
        start(context, screen(context, TemplateActivity.class.getName()).putStringArrayListExtra(TemplateActivity.EXTRA_MEDIA, media), requestCode);
    }
    public static void onAnimation(Context context, ArrayList<String> paths, boolean b, int requestCode) { unavailable("onAnimation"); }
    /**
     * App-module screens get both the file path and the Uri of the same media.
     */
    public static void videoCrop(Context context, String path, int requestCode) throws InvalidArgumentException { start(context, appScreen(context, "VideoCuttingSizeActivity", path), requestCode); }
    public static void videoCover(Context context, String path, int requestCode) throws InvalidArgumentException { start(context, appScreen(context, "VideoModifyCoverActivity", path), requestCode); }
    public static void videoReverse(Context context, String path, int requestCode) throws InvalidArgumentException { start(context, appScreen(context, "VideoDownActivity", path), requestCode); }
    public static void videoDubbing(Context context, String path, int requestCode) throws InvalidArgumentException { start(context, appScreen(context, "VideoAddVoiceActivity", path), requestCode); }
    /**
     * Single-media panel tools: the editor opens with this tool's panel over one file path.
     */
    public static void videoTon(Context context, String path, int requestCode) throws InvalidArgumentException { edit(context, EditActivity.TOOL_TONING, requestCode, path); }
    public static void videoSoundEffect(Context context, String path, int requestCode) throws InvalidArgumentException { edit(context, EditActivity.TOOL_SOUND_EFFECT, requestCode, path); }
    public static void videoSpeed(Context context, String path, int requestCode) throws InvalidArgumentException { edit(context, EditActivity.TOOL_SPEED, requestCode, path); }
    public static void imageDuration(Context context, String path, int requestCode) throws InvalidArgumentException { edit(context, EditActivity.TOOL_DURATION, requestCode, path); }
    public static void videoFilter(Context context, String path, int requestCode) throws InvalidArgumentException { edit(context, EditActivity.TOOL_FILTER, requestCode, path); }
    public static void videoEffect(Context context, String path, int requestCode) throws InvalidArgumentException { edit(context, EditActivity.TOOL_EFFECT, requestCode, path); }
    public static void videoOSD(Context context, String path, int requestCode) throws InvalidArgumentException { start(context, appScreen(context, "RemoveVideoWatermarkActivity", path), requestCode); }
    /**
     * Same as videoGraffiti.
     */
    public static void videoCollage(Context context, String path, int requestCode) throws InvalidArgumentException { videoGraffiti(context, path, requestCode); }
    /**
     * The context is cast to Activity, so it must be one; the multi-track editor gets a one-item
     * list of file paths.
     */
    public static void videoGraffiti(Context context, String path, int requestCode) throws InvalidArgumentException { SdkEntryVEMulti.editMedia((Activity) context, new ArrayList<>(Collections.singletonList(path(context, path))), false, requestCode); }
    public static void videoStiker(Context context, String path, int requestCode) throws InvalidArgumentException { start(context, appScreen(context, "VideoAddSubtitlesActivity", path), requestCode); }
    public static void videoSubtitle(Context context, String path, int requestCode) throws InvalidArgumentException { start(context, appScreen(context, "VideoAddSubtitlesActivity", path), requestCode); }
    public static void videoIntercept(Context context, String path, int requestCode) throws InvalidArgumentException { start(context, appScreen(context, "VideoCuttingLengthActivity", path), requestCode); }

    /** Re-encodes srcPath with the last initCompressConfiguration into its save folder. */
    public static void onCompressVideo(Context context, String srcPath, final ICompressVideoCallback callback) {
        // Read at call time, so the latest configuration applies.
        CompressConfiguration c = getSdkService().getCompressConfig();
        VirtualVideo video = new VirtualVideo();
        MediaObject media;
        try {
            media = new MediaObject(context, srcPath);
        } catch (InvalidArgumentException e) {
            // A bad source is reported through the callback, and no start callback is made.
            callback.onCompressError(e.getMessage());
            return;
        }
        video.addScene(VirtualVideo.createScene().addMedia(media));
        VideoConfig vc = new VideoConfig();
        // A width or height of zero or less in the configuration keeps the source's size on that
        // side.
        vc.setVideoSize(c.width > 0 ? c.width : media.getWidth(), c.height > 0 ? c.height : media.getHeight());
        // bitRate is scaled by a million, so 4 becomes 4,000,000.
        vc.setVideoEncodingBitRate((int) (c.bitRate * 1000 * 1000));
        vc.setVideoFrameRate(c.frameRate);
        vc.enableHWDecoder(c.enableHWCode);
        vc.setHasAudio(true);
        // Output folder: the compression savePath, else the export saveDir, else the app's
        // external cache.
        String dir = c.savePath != null ? c.savePath : getSdkService().getExportConfig().saveDir;
        if (dir == null) dir = context.getExternalCacheDir().getPath();
        new File(dir).mkdirs();
        final String out = new File(dir, "compress_" + System.currentTimeMillis() + ".mp4").getPath();
        // Stored before export starts so a cancel during the export reaches it.
        sCompressing = video;
        video.export(context, out, vc, new ExportListener() {
            @Override
            public void onExportStart() { callback.onCompressStart(); }

            @Override
            public boolean onExporting(int progress, int max) {
                callback.onProgress(progress, max);
                return true;
            }

            @Override
            public void onExportEnd(int result, int extra, String path) {
                // Cleared first, so a cancel after the end does nothing.
                sCompressing = null;
                // WHAT_EXPORT_CANCEL becomes the message "cancel"; other failures report their
                // result code.
                if (result >= VirtualVideo.RESULT_SUCCESS) callback.onCompressComplete(path);
                else callback.onCompressError(result == VirtualVideo.WHAT_EXPORT_CANCEL ? "cancel" : "export failed: " + result);
            }
        });
    }

    public static void cancelCompressVideo() {
        // Does nothing when no compression is running.
        if (sCompressing != null) sCompressing.cancelExport();
    }

    private static Scene scene(Context context, String path) throws InvalidArgumentException {
        return VirtualVideo.createScene().addMedia(new MediaObject(context, path));
    }

    /**
     * The class is looked up by name in the caller's package; an unknown name throws
     * ActivityNotFoundException when started.
     */
    private static Intent screen(Context context, String name) { return new Intent().setClassName(context, name); }

    /** An app screen that does the tool's job: it reads "videoPath" (a file path) and "videoUri" and opens the save page itself. */
    private static Intent appScreen(Context context, String name, String media) {
        // videoPath goes through path() and videoUri through uri(): a content Uri stays as given,
        // and a plain path becomes a file Uri.
        return screen(context, "com.solnero.androidwatermark.activity." + name).putExtra("videoPath", path(context, media)).putExtra("videoUri", uri(media));
    }

    private static void start(Context context, Intent i, int requestCode) {
        // From an Activity the result comes back to it; any other context starts a new task and
        // gets no result.
        if (context instanceof Activity) ((Activity) context).startActivityForResult(i, requestCode);
        else context.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * A string that UriUtils recognizes as a Uri is parsed; anything else is treated as a file
     * path.
     */
    private static Uri uri(String media) { return UriUtils.isUri(media) ? Uri.parse(media) : Uri.fromFile(new File(media)); }

    /** a file path for an album answer (content Uri) or a path */
    private static String path(Context context, String media) { return UriUtils.getUriLegacyPath(context, uri(media)); }

    /** the lite editor screen with the tool's panel over the media (file paths) */
    private static void edit(Context context, int tool, int requestCode, String... media) {
        // Each media item goes through path(), so the editor gets file paths in the given order.
        ArrayList<String> paths = new ArrayList<>();
        for (String m : media) paths.add(path(context, m));
        start(context, screen(context, EditActivity.class.getName()).putExtra(EditActivity.EXTRA_TOOL, tool).putStringArrayListExtra(EXTRA_MEDIA_LIST, paths), requestCode);
    }

    /**
     * Validation only: building the MediaObject throws InvalidArgumentException for a bad path,
     * and the object is discarded.
     */
    private static void check(Context context, String path, String tool) throws InvalidArgumentException {
        new MediaObject(context, path);
        unavailable(tool);
    }

    /**
     * Checks every path the same way, stopping at the first bad one, before the warning.
     */
    private static void check(Context context, ArrayList<String> paths, String tool) throws InvalidArgumentException {
        for (String p : paths) new MediaObject(context, p);
        unavailable(tool);
    }

    /**
     * Logs a warning with the tool's name; nothing is started and the caller gets no result.
     */
    private static void unavailable(String tool) { Log.w(TAG, tool + ": no editor screen in this build"); }
}
