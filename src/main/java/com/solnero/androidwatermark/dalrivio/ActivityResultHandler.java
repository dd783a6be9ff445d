/*
 * Routes the results of activities started for media editing to the next step of each flow.
 * dispatchActivityResult takes the request code the finished activity was started with. It either
 * passes the result to a private handler or, for most album-picker codes, reads the "album_result"
 * path list and opens the matching SdkEntry editor. Every editor opened here is started with
 * request code 102, so its output comes back through the same dispatcher to
 * handleWatermarkEditResult, which opens an image or video success screen. Some flows chain
 * further: recording (100) and album (101) hand off to each other, and picture editing runs 1027
 * then 1028.
 */
package com.solnero.androidwatermark.dalrivio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.solnero.androidwatermark.EditImageSucceedActivity;
import com.solnero.androidwatermark.EditVideoSucceedActivity;
import com.solnero.androidwatermark.R;
import com.solnero.androidwatermark.activity.home.OneKeyPuzzleActivity;
import com.solnero.androidwatermark.data.FunctionType;
import com.solnero.androidwatermark.util.ImageUtils;
import com.solnero.androidwatermark.util.ToastUtils2;
import com.solnero.androidwatermark.util.UriUtils2;
import com.alvaza.exception.InvalidArgumentException;
import com.dalrivio.api.manager.FaceuInfo;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.publik.utils.RUtils;
import com.pelvovik.demo.picture.EditPictureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no state besides the shared instance, so every handler works only from the context, result
 * code and Intent it is given.
 */
public class ActivityResultHandler {

    /**
     * Stays null until the first getInstance call creates it; after that the same object is
     * reused.
     */
    private static ActivityResultHandler instance;

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static ActivityResultHandler getInstance() {
        if (instance == null) {
            instance = new ActivityResultHandler();
        }
        return instance;
    }

    /**
     * 转交给添加水印编辑结果处理
     */
    private void handleEditResultForward(Context context, int resultCode, Intent data) {

        // Used for request code 700, so a 700 result gets exactly the same handling as a 102
        // result.
        handleWatermarkEditResult(context, resultCode, data);

    }

    /**
     * 处理录制 或 相册选择返回的数据
     */

    private void handleRecordOrAlbumResult(Context context, int resultCode, Intent data) {
        // 录制
        if (resultCode == 11) {
           // Result code 11 from the album screen means "record instead": recording starts with
           // request code 100, and its result is handled by handleFaceuResult.
           SdkEntry.record(context, 100);
        }
        else if (resultCode == Activity.RESULT_OK && data != null) {
            // 相冊選擇
            ArrayList<String> selectP = data.getStringArrayListExtra(
                    "album_result");
            // Starts empty and gets each selected path plus a newline appended, so ["/a.mp4",
            // "/b.jpg"] becomes "/a.mp4\n/b.jpg\n".
            String path = "";

            // Each selected path is logged before it is appended.
            for (String p : selectP) {
                Log.d(ActivityResultHandler.class.getSimpleName(), p);
                path += p + "\n";
            }
            // The toast lists all selected paths, one per line; for an empty selection the text
            // stays empty.
            ToastUtils2.showToast( path);
        }
    }

    /**
     * 处理美颜返回的数据
     */
    private void handleFaceuResult(Context context, int resultCode, Intent data) {
        // Result code 10 from the recording screen means "pick from the album": the album opens
        // with request code 101, and its result comes back to handleRecordOrAlbumResult.
        if (resultCode == 10) {
            // 相冊選擇
            SdkEntry.openAlbum(context, 0, 101);
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            // The beauty parameters are read only to be logged when present; nothing below depends
            // on them.
            FaceuInfo faceuInfo = data.getParcelableExtra(
                    "intent_key_faceu");
            if (faceuInfo != null) {
                // 美颜参数
                Log.e("faceu美颜参数", faceuInfo.toString());
            }
            // Either extra may be missing, so the list can hold null entries.
            List<String> result = new ArrayList<>();
            String videoPath = data.getStringExtra(
                    "intent_key_video_path");
            String imagePath = data.getStringExtra(
                    "intent_key_picture_path");
            result.add(videoPath);
            result.add(imagePath);
            // Read with a default of false when the extra is absent.
            boolean needStartEditorActivity = data.getBooleanExtra(
                    "intent_key_use_mv_edit", false);

            // 2 为视频模式，1 为图片模式
            int mode = ConfigHolder.getConfig().faceuMode;
            // The path must match the configured mode: with mode 1 and only a video path, or mode
            // 2 and only an image path, no media selection is opened. Any other mode value opens
            // nothing.
            if (mode == 2
                    && videoPath != null) {
                SdkEntry.selectMedia(context);
            } else if (mode == 1
                    && imagePath != null) {
                SdkEntry.selectMedia(context);
            }
        }
    }

    /**
     * 添加水印编辑操作完成
     */

    private void handleWatermarkEditResult(Context context, int resultCode, Intent data) {
        // The log leaves the context blank and prints only the result code and the Intent.
        Log.e("ActivityResultHandler", "handlerEditResult() called with: context = [" + "" + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The editor returns its output here as one string, either a URI string or a file
                // path.
                String stringBuilder = data.getStringExtra("edit_result");
                Log.e("ActivityResultHandler", "回调返回数据：handlerEditResult() called with: context = [" + stringBuilder + "]");
                if (stringBuilder != null) {
                    // The string is resolved through UriUtils2 when RUtils sees a URI, or on any
                    // device below Android 10 (API 29) whatever its form. On Android 10 and later,
                    // a plain path skips resolution and goes to the else branch unchanged.
                    if (RUtils.isUri(stringBuilder) || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // videoPath is the resolved file path; both success screens below receive
                        // this value, not the raw string.
                        String videoPath = UriUtils2.getPath(context, Uri.parse(stringBuilder));
                        Log.e("ActivityResultHandler", "回调返回数据：videoPath= [" + videoPath + "]");
                        // The GIF test runs on the raw returned string, not on the resolved path.
                        if (ImageUtils.isGif(stringBuilder)) {
                            // A GIF opens the image success screen, tagged as an image-watermark
                            // result and set to return home.
                            Intent intent = new Intent(context, EditImageSucceedActivity.class);
                            intent.putExtra("imagePath", videoPath);
                            intent.putExtra("isReturnHome", true);
                            intent.putExtra("functionType", FunctionType.ADD_IMAGE_WATERMARK);
                            context.startActivity(intent);
                        } else {
                            // Any result that is not a GIF counts as video here and opens the
                            // video success screen, tagged VIDEO_UPDATE.
                            Intent intent = new Intent(context, EditVideoSucceedActivity.class);
                            intent.putExtra("functionType", FunctionType.VIDEO_UPDATE);
                            intent.putExtra("isReturnHome", true);
                            intent.putExtra("videoPath", videoPath);
                            context.startActivity(intent);
                        }

                    } else {
                        // Reached only on Android 10 and later when the string is not a URI, so
                        // the raw string is passed on as the path.
                        Log.e("ActivityResultHandler", "回调返回数据：stringBuilder= [" + stringBuilder + "]");
                        // Uses the same GIF-or-video choice as the URI branch, but hands on the
                        // unresolved string.
                        if (ImageUtils.isGif(stringBuilder)) {
                            Intent intent = new Intent(context, EditImageSucceedActivity.class);
                            intent.putExtra("imagePath", stringBuilder);
                            intent.putExtra("isReturnHome", true);
                            intent.putExtra("functionType", FunctionType.ADD_IMAGE_WATERMARK);
                            context.startActivity(intent);
                        } else {

                            Intent intent = new Intent(context, EditVideoSucceedActivity.class);
                            intent.putExtra("functionType", FunctionType.VIDEO_UPDATE);
                            intent.putExtra("isReturnHome", true);
                            intent.putExtra("videoPath", stringBuilder);
                            context.startActivity(intent);
                        }
                    }

                }

            }
        }
    }


    /**
     * 书影音编辑操作完成
     */
    private void handleBookVideoResult(Context context, int resultCode, Intent data) {
        // Uses the same resolve-then-branch rules as handleWatermarkEditResult. The only
        // difference is that both screens are tagged BOOKVEDIO.
        Log.e("ActivityResultHandler", "handlerEditResult() called with: context = [" + "" + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String stringBuilder = data.getStringExtra("edit_result");
                Log.e("ActivityResultHandler", "回调返回数据：handlerEditResult() called with: context = [" + stringBuilder + "]");
                if (stringBuilder != null) {
                    // Resolve when the string is a URI or the device is below Android 10;
                    // otherwise keep the raw path.
                    if (RUtils.isUri(stringBuilder) || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        String videoPath = UriUtils2.getPath(context, Uri.parse(stringBuilder));
                        Log.e("ActivityResultHandler", "回调返回数据：videoPath= [" + videoPath + "]");
                        // A GIF goes to the image success screen and everything else to the video
                        // screen; both carry the resolved path.
                        if (ImageUtils.isGif(stringBuilder)) {
                            Intent intent = new Intent(context, EditImageSucceedActivity.class);
                            intent.putExtra("imagePath", videoPath);
                            intent.putExtra("isReturnHome", true);
                            intent.putExtra("functionType", FunctionType.BOOKVEDIO);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, EditVideoSucceedActivity.class);
                            intent.putExtra("functionType", FunctionType.BOOKVEDIO);
                            intent.putExtra("isReturnHome", true);
                            intent.putExtra("videoPath", videoPath);
                            context.startActivity(intent);
                        }

                    } else {
                        Log.e("ActivityResultHandler", "回调返回数据：stringBuilder= [" + stringBuilder + "]");
                        // Same GIF-or-video choice, here passing the unresolved string.
                        if (ImageUtils.isGif(stringBuilder)) {
                            Intent intent = new Intent(context, EditImageSucceedActivity.class);
                            intent.putExtra("imagePath", stringBuilder);
                            intent.putExtra("isReturnHome", true);
                            intent.putExtra("functionType", FunctionType.BOOKVEDIO);
                            context.startActivity(intent);
                        } else {

                            Intent intent = new Intent(context, EditVideoSucceedActivity.class);
                            intent.putExtra("functionType", FunctionType.BOOKVEDIO);
                            intent.putExtra("isReturnHome", true);
                            intent.putExtra("videoPath", stringBuilder);
                            context.startActivity(intent);
                        }

                    }

                }

            }
        }
    }


    /**
     * 模版编辑操作完成
     */

    private void handleTempromResult(Context context, int resultCode, Intent data) {
        // Same resolution rule as the other edit-result handlers, but the branch is chosen by an
        // MP4 test.
        Log.e("ActivityResultHandler", "handlerEditResult() called with: context = [" + "" + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String stringBuilder = data.getStringExtra("edit_result");
                Log.e("ActivityResultHandler", "回调返回数据：handlerEditResult() called with: context = [" + stringBuilder + "]");
                if (stringBuilder != null) {
                    // As before, URI strings and all pre-Android 10 results are resolved to a file
                    // path first.
                    if (RUtils.isUri(stringBuilder) || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        String videoPath = UriUtils2.getPath(context, Uri.parse(stringBuilder));
                        Log.e("ActivityResultHandler", "回调返回数据：videoPath= [" + videoPath + "]");
                        // Only an MP4 opens the video screen; anything else, a GIF included, opens
                        // the image screen. This is the reverse of the GIF test in
                        // handleWatermarkEditResult.
                        if (ImageUtils.isMp4(stringBuilder)) {
                            Intent intent = new Intent(context, EditVideoSucceedActivity.class);
                            intent.putExtra("functionType", FunctionType.TEMPROM);
                            intent.putExtra("isReturnHome", true);
                            intent.putExtra("videoPath", videoPath);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, EditImageSucceedActivity.class);
                            intent.putExtra("imagePath", videoPath);
                            intent.putExtra("isReturnHome", true);
                            intent.putExtra("functionType", FunctionType.TEMPROM);
                            context.startActivity(intent);
                        }

                    } else {
                        Log.e("ActivityResultHandler", "回调返回数据：stringBuilder= [" + stringBuilder + "]");
                        // Same MP4 test on the raw string, with the unresolved string passed on.
                        if (ImageUtils.isMp4(stringBuilder)) {
                            Intent intent = new Intent(context, EditVideoSucceedActivity.class);
                            intent.putExtra("functionType", FunctionType.TEMPROM);
                            intent.putExtra("isReturnHome", true);
                            intent.putExtra("videoPath", stringBuilder);
                            context.startActivity(intent);
                        } else {

                            Intent intent = new Intent(context, EditImageSucceedActivity.class);
                            intent.putExtra("imagePath", stringBuilder);
                            intent.putExtra("isReturnHome", true);
                            intent.putExtra("functionType", FunctionType.TEMPROM);
                            context.startActivity(intent);
                        }
                    }

                }

            }
        }
    }


    /**
     * 水印模板编辑操作完成
     */

    private void handleWatermarkModelResult(Context context, int resultCode, Intent data) {
        // Same as handleTempromResult, with both screens tagged WATERMARK_MODEL.
        Log.e("ActivityResultHandler", "handlerEditResult() called with: context = [" + "" + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String stringBuilder = data.getStringExtra("edit_result");
                Log.e("ActivityResultHandler", "回调返回数据：handlerEditResult() called with: context = [" + stringBuilder + "]");
                if (stringBuilder != null) {
                    // A URI string, or any result on a device below Android 10, is turned into a
                    // file path before the screens are opened.
                    if (RUtils.isUri(stringBuilder) || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        String videoPath = UriUtils2.getPath(context, Uri.parse(stringBuilder));
                        Log.e("ActivityResultHandler", "回调返回数据：videoPath= [" + videoPath + "]");
                        // MP4 results open the video screen; every other file opens the image
                        // screen.
                        if (ImageUtils.isMp4(stringBuilder)) {
                            Intent intent = new Intent(context, EditVideoSucceedActivity.class);
                            intent.putExtra("functionType", FunctionType.WATERMARK_MODEL);
                            intent.putExtra("isReturnHome", true);
                            intent.putExtra("videoPath", videoPath);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, EditImageSucceedActivity.class);
                            intent.putExtra("imagePath", videoPath);
                            intent.putExtra("isReturnHome", true);
                            intent.putExtra("functionType", FunctionType.WATERMARK_MODEL);
                            context.startActivity(intent);
                        }

                    } else {
                        Log.e("ActivityResultHandler", "回调返回数据：stringBuilder= [" + stringBuilder + "]");
                        // Android 10 and later with a plain path: the MP4 test and the passed path
                        // both use the raw string.
                        if (ImageUtils.isMp4(stringBuilder)) {
                            Intent intent = new Intent(context, EditVideoSucceedActivity.class);
                            intent.putExtra("functionType", FunctionType.WATERMARK_MODEL);
                            intent.putExtra("isReturnHome", true);
                            intent.putExtra("videoPath", stringBuilder);
                            context.startActivity(intent);
                        } else {

                            Intent intent = new Intent(context, EditImageSucceedActivity.class);
                            intent.putExtra("imagePath", stringBuilder);
                            intent.putExtra("isReturnHome", true);
                            intent.putExtra("functionType", FunctionType.WATERMARK_MODEL);
                            context.startActivity(intent);
                        }
                    }

                }

            }
        }
    }



    /**
     * 处理美颜返回的视频数据
     */
    private static void handleFaceuVideoResult(Context context, int resultCode, Intent data) {
        // On any result other than OK, only code 10 does something: it opens the album with 1 as
        // the first argument and request code 111. Every other code is ignored.
        if (resultCode != Activity.RESULT_OK) {
            if (resultCode == 10) {
                // 相冊選擇
                SdkEntry.openAlbum(context, 1, 111);
            }
        } else {
            // On OK, the beauty parameters are logged if present and the returned video path is
            // gathered into a local list.
            FaceuInfo faceuInfo = data.getParcelableExtra(
                    "intent_key_faceu");
            if (faceuInfo != null) {
                // 美颜參數
                Log.e("faceu美颜参数", faceuInfo.toString());
            }
            List<String> result = new ArrayList<>();
            String videoPath = data.getStringExtra(
                    "intent_key_video_path");

            result.add(videoPath);
        }
    }

    /**
     * 处理音乐滤镜的相册选择结果
     */
    private static void handleMusicFilterResult(Context context, int resultCode, Intent data) {
        // Handles request 1016: a non-empty first picked path starts the music filter editor with
        // the whole list, and its result returns as 102.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                    "album_result");
            // Only the first entry is checked for emptiness; later entries are passed on as they
            // are.
            if (resulAlbum.size() > 0
                    && !TextUtils.isEmpty(resulAlbum.get(0))) {
                try {
                    // If the SDK rejects the arguments, the stack trace is printed and the flow
                    // stops with no message to the user.
                    SdkEntry.musicFilter(context, resulAlbum, 102);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Used for request code 104, so 103 and 104 end in the same trim handling.
     */
    private void handleTrimResultForward(Context context, int resultCode, Intent data) {
        handleTrimResult(context, resultCode, data);
    }

    /**
     * 裁剪后返回的数据
     */
    private void handleTrimResult(Context context, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The start and end times fall back to 0 when the extras are absent.
            float startTime = data.getFloatExtra("trim_start_time", 0);
            float endTime = data.getFloatExtra("trim_end_time", 0);
            String path = data.getStringExtra("trim_media_path");
            // The trimmed file is saved through MediaStoreHelper first, then played from the same
            // path.
            MediaStoreHelper.saveMedia(context, path);
            MediaStoreHelper.playMedia(context, path);
        }
    }


    /**
     * Must be called from the host activity's result callback with the request code it used to
     * start the child activity. The context argument is that activity, and it starts each
     * follow-up screen.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data, Activity context) {
            // Every incoming result is logged, whatever its request code.
            Log.e("ActivityResultHandler", "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "], context = [" + context + "]");

        // Request codes with no case fall to default and are ignored.
        switch (requestCode) {
            case 110:
                // 110 belongs to the video beauty flow; that handler is static but is called the
                // same way.
                handleFaceuVideoResult(context,resultCode, data);
                break;
            case 500: {
                // Codes 500, 1011 and 1017 go to handlers with empty bodies, so these results
                // cause no action.
                handleEmptyDataResult(context, resultCode, data);
                break;
            }
            case 1011: {
                handleEmpty1011Result(context, resultCode, data);
                break;
            }
            case 700: {
                // Both 700 and 102 lead to handleWatermarkEditResult.
                handleEditResultForward(context, resultCode, data);
                break;
            }
            case 101: {
                // Album results, or a "record instead" signal, from the recording/album chain.
                handleRecordOrAlbumResult(context, resultCode, data);
                break;
            }
            case 100: {
                // Results from the recording screen started with request code 100.
                handleFaceuResult(context, resultCode, data);
                break;
            }
            case 1017: {
                handleEmpty1017Result(context, resultCode, data);
                break;
            }
            case 102: {
                // 102 is the request code used for every SdkEntry editor opened in this
                // dispatcher, so all their outputs are routed through here.
                handleWatermarkEditResult(context,resultCode, data);
                break;
            }
            //音乐滤镜
            case 1016: {
                // The picked files from the music filter's album step.
                handleMusicFilterResult(context, resultCode, data);
                break;
            }
            case 1018: {
                // Animation uses the whole picked list; see handleAnimationResult.
                handleAnimationResult(context, resultCode, data);
                break;
            }
            case 1022: {
                // Splicing takes the whole picked list, not just the first path, and sends its
                // output back as 102.
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");

                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        try {
                            // An InvalidArgumentException from the SDK is printed and the result
                            // is dropped.
                            SdkEntry.splice(context, resulAlbum, 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            case 103: {
                // 103 goes straight to trim handling; 104 goes there through the forwarding
                // method.
                handleTrimResult(context, resultCode, data);
                break;
            }
            case 104: {
                handleTrimResultForward(context, resultCode, data);
                break;
            }
            case 1021: {
                // Results from watermark-template editing are shown with the WATERMARK_MODEL tag.
                handleWatermarkModelResult(context, resultCode, data);
                break;
            }
            case 1025: {
                // Template editing results use the MP4 test to choose the success screen.
                handleTempromResult(context, resultCode, data);
                break;
            }
            case 1026: {
                // Book/video editing results use the GIF test and the BOOKVEDIO tag.
                handleBookVideoResult(context, resultCode, data);
                break;
            }
            case 1027: {
                // 图片编辑: the picked picture opens the picture editor; its saved picture comes back as 1028.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    // This case checks the list for null before reading it.
                    if (resulAlbum != null && resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        // A URI string is resolved to a file path first; a plain path is used as
                        // it is.
                        String picture = RUtils.isUri(resulAlbum.get(0)) ? UriUtils2.getPath(context, Uri.parse(resulAlbum.get(0))) : resulAlbum.get(0);
                        // The editor title comes from the R.string.home_picture_edit resource, and
                        // the default function is used.
                        EditPictureActivity.newInstance(context, picture, 0, context.getString(R.string.home_picture_edit),
                                EditPictureActivity.FUNCTION_DEFAULT, false, 1028);
                    }
                }
                break;
            }
            case 1028: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Intent intent = new Intent(context, EditImageSucceedActivity.class);
                    // The picture editor reports the saved file under its PICTURE_PATH key, and
                    // that path goes to the image success screen tagged PICTURE_EDIT.
                    intent.putExtra("imagePath", data.getStringExtra(EditPictureActivity.PICTURE_PATH));
                    intent.putExtra("isReturnHome", true);
                    intent.putExtra("functionType", FunctionType.PICTURE_EDIT);
                    context.startActivity(intent);
                }
                break;
            }
            case 2001://裁剪
                // Each single-file tool below follows one pattern: on OK, read the picked list,
                // check that the first path is not empty, and open the tool on that one path with
                // result code 102.
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        try {
                            // Cropping works on the first picked video only; extra picks are not
                            // used.
                            SdkEntry.videoCrop(context, resulAlbum.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2008://封面
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        try {
                            // The cover tool is given only the first picked file.
                            SdkEntry.videoCover(context, resulAlbum.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2007://倒放
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        try {
                            // Reverse playback takes the first picked file, and its output returns
                            // on 102.
                            SdkEntry.videoReverse(context, resulAlbum.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2006://转场
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        try {
                            // Transitions take the whole picked list, since they join several
                            // clips.
                            SdkEntry.videoTransition(context, resulAlbum, 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2005:
            //配音
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        try {
                            // Dubbing works on the first picked file only.
                            SdkEntry.videoDubbing(context, resulAlbum.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2002:
            //视频变调
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        try {
                            // Pitch change is opened on the first picked file.
                            SdkEntry.videoTon(context, resulAlbum.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2004://音效
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        try {
                            // Sound effects take the first picked file.
                            SdkEntry.videoSoundEffect(context, resulAlbum.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2003:
            //变速返回
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        try {
                           // Speed change is opened on the first picked file, and its result
                           // returns on 102.
                           SdkEntry.videoSpeed(context, resulAlbum.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2018:
                // 图片时长
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        try {
                            // Image duration takes one picked path, the first in the list.
                            SdkEntry.imageDuration(context, resulAlbum.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2012:
                // 滤镜
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        try {
                            // The filter tool is opened on the first picked file.
                            SdkEntry.videoFilter(context, resulAlbum.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2013:
                // 特效
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        try {
                            // The effects tool is opened on the first picked file.
                            SdkEntry.videoEffect(context, resulAlbum.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2014:
                // OSD
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        try {
                            // The OSD tool is given the first picked file.
                            SdkEntry.videoOSD(context, resulAlbum.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2015:
                // 画中画
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        try {
                            // Picture-in-picture starts from the first picked file only.
                            SdkEntry.videoCollage(context, resulAlbum.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2016:
                // 涂鸦
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        try {
                            // The graffiti tool is opened on the first picked file.
                            SdkEntry.videoGraffiti(context, resulAlbum.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2017:
                // 压缩
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        try {
                            // Compression runs on the first picked file.
                            SdkEntry.videoCompress(context, resulAlbum.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2011:
                // 贴纸
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        try {
                            // The sticker tool is given the first picked file.
                            SdkEntry.videoStiker(context, resulAlbum.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2010:
                // 字幕
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        try {
                            // The subtitle tool is opened on the first picked file.
                            SdkEntry.videoSubtitle(context, resulAlbum.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2009:
                // 截取
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        try {
                            // The intercept tool is given the first picked file.
                            SdkEntry.videoIntercept(context, resulAlbum.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2021:
                // GIF
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        // GIF creation takes the whole list and is called with no catch block.
                        SdkEntry.GIF(context, resulAlbum, 102);
                    }
                }
                break;
            case 2019:
                // 音乐相册
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        // The music album is built from every picked file.
                        SdkEntry.musicAlbum(context, resulAlbum, 102);
                    }
                }
                break;
            case 2020:
                // 提取音频文件
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        try {
                            // Audio extraction reads only the first picked file; an SDK argument
                            // error is printed and ignored.
                            SdkEntry.extractSound(context, resulAlbum.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2023:
                // 模板型
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        // The template album uses the whole picked list, with its result on 102.
                        SdkEntry.mvAlbum(context, resulAlbum, 102);
                    }
                }
                break;
            case 2022:
                // 视频抠图
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        // Matting receives the full picked list.
                        SdkEntry.videoMattingAlbum(context, resulAlbum, 102);
                    }
                }
                break;
            case 2026:
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    if (resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        try {
                            // The first picked file is passed to the SDK's videoMD5 entry point,
                            // and its result returns on 102.
                            SdkEntry.videoMD5(context, resulAlbum.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 1020:
                // 一键拼图
                if (resultCode == Activity.RESULT_OK) {
                    // 相冊選擇
                    ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                            "album_result");
                    // This case checks the list for null before using it.
                    if (resulAlbum != null && resulAlbum.size() > 0
                            && !TextUtils.isEmpty(resulAlbum.get(0))) {
                        // Starts the one-key puzzle screen directly with type 1 and every picked
                        // path; no SDK editor is opened.
                        Intent intent = new Intent(context, OneKeyPuzzleActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("puzzle_paths", resulAlbum);
                        context.startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * On an OK result with a non-empty first path, the whole picked list goes to the animation
     * editor with the flag set to true, and its result comes back on 102.
     */
    private void handleAnimationResult(Context context, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> resulAlbum = data.getStringArrayListExtra(
                    "album_result");

            if (resulAlbum.size() > 0
                    && !TextUtils.isEmpty(resulAlbum.get(0))) {

                SdkEntry.onAnimation(context, resulAlbum, true, 102);

            }
        }
    }

    private void handleEmpty1017Result(Context context, int resultCode, Intent data) {
    }

    private void handleEmpty1011Result(Context context, int resultCode, Intent data) {
    }

    private void handleEmptyDataResult(Context context, int resultCode, Intent data) {
    }

}
