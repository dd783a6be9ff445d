/*
 * Static helpers for an Android camera app: view lookup, file deletion, display rotation in
 * degrees, opening the system app-details screen, storage setup, gallery insertion, snapping a
 * sensor angle to a quarter turn, and duration formatting. formatTime reuses one shared
 * StringBuilder and Formatter pair, clearing the builder on each call. setupStorage must run
 * before StorageUtils hands out directory paths.
 */
package com.bravotra.vecameradewatermark.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.bravotra.vecameradewatermark.R;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.InsertToGalleryUtils;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

public class AppUtils2 {

  public static <T extends View> T findView(View source,int id) {
    return source.findViewById(id);
  }

  public static void deleteLocalFile(String path) {
    if (!TextUtils.isEmpty(path)) {
      File file = new File(path);
      if (file.exists()) {
        file.delete();
      }
    }
  }

  /**
   * Converts the display's Surface.ROTATION_* constant into degrees; any other value falls through
   * to 0.
   */
  public static int getDisplayRotation(Activity activity) {
    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
    switch (rotation) {
      case Surface.ROTATION_0:
        return 0;
      case Surface.ROTATION_90:
        return 90;
      case Surface.ROTATION_180:
        return 180;
      case Surface.ROTATION_270:
        return 270;
    }
    return 0;
  }

  public static View getContentView(Activity activity) {
    // Returns the first child of the activity's content frame, which is the root of the layout set
    // with setContentView, or null if that frame has no child.
    return ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  public static void openAppSettings(Context context, String packageName) {
    // Any failure to start the settings screen, such as no matching activity, is printed and
    // swallowed.
    try {
      Uri packageURI = Uri.parse("package:" + packageName);
      Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
          packageURI);
      context.startActivity(appSettingsIntent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /*初始化存储模块*/
  public static void setupStorage(Context context, String dir) {
    File file = null;
    // An empty or null dir leaves file null, which makes initRootDir fall back to its default
    // app-specific folder.
    if (!TextUtils.isEmpty(dir))
      file = new File(dir);
    StorageUtils.initRootDir(context, file);
    CoreUtils.init(context);
  }

  public static String insertImageToGallery(Context context, String filePath) {
    Uri saveUri = InsertToGalleryUtils.insertToGallery(context, filePath,
        context.getString(R.string.app_name),
        Environment.DIRECTORY_DCIM + "/" + "VECamera");
    // 保存到Gallery成功
    if (saveUri != null) {
      // From Android Q on, a successful insert returns the content URI string instead of the file
      // path; older versions, or a null Uri, return the input path unchanged.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        filePath = saveUri.toString();
    }
    return filePath;
  }
  /**
   * Shared buffer that the Formatter appends into, so formatTime empties it at the start of each
   * call.
   */
  final private static StringBuilder formatBuilder = new StringBuilder();
  final private static Formatter timeFormatter = new Formatter(formatBuilder, Locale.getDefault());

  /**
   * Snaps to 0, 90, 180 or 270 only after moving at least 50 degrees from lastOrientation.
   * Example: last 0, screen 60 gives (60+45)/90*90 = 90; last 0, screen 350 is only 10 away and
   * stays 0; last -1, screen 330 gives 375/90*90 % 360 = 0.
   */
  public static int snapOrientation(int screenOrientation,int lastOrientation){
    boolean orientationchanged = false;
    orientationchanged = performOrientationChanged(orientationchanged,
            screenOrientation,lastOrientation, 50);

    if (orientationchanged) {
      return ((screenOrientation +45) / 90 *90) % 360;
    }
    return lastOrientation;
  }


  private static boolean performOrientationChanged(boolean orientationchanged,int screenOrientation ,int lastOrientation,int MARK_OFFSET) {
    if (lastOrientation != ORIENTATION_UNKNOWN) {
      // Distance is measured the short way round the circle, so 350 and 10 are 20 apart, not 340.
      final int dist = Math.abs(screenOrientation - lastOrientation);
      final int changevalue = Math.min(dist, 360 - dist);
      orientationchanged = changevalue >= MARK_OFFSET;
    } else {
      orientationchanged = true;
    }
    return orientationchanged;
  }



  final private static int ORIENTATION_UNKNOWN = -1;

  /**
   * Formats a duration as [hh:]mm:ss[.t].
   *
   * @param timeMs duration in milliseconds
   * @param isHidden always include the hour part
   * @param isAccurate eg 00:30:01.0
   * @return the formatted time
   */
  public static String formatTime(long timeMs, boolean isHidden,boolean isAccurate) {
    // Example: 3,723,456 ms gives 3723 s, tenths 4, seconds 3, minutes 2 and hours 1, so
    // "01:02:03.4" when accurate. 65,000 ms with isHidden false gives "01:05".
    int totalSeconds = (int) (timeMs / 1000);
    int timeMilli = (int) (timeMs % 1000) / 100;
    int seconds = totalSeconds % 60;
    int minutes = totalSeconds / 60 % 60;
    int hours = totalSeconds / 3600;
    formatBuilder.setLength(0);
    if (hours > 0 || isHidden) {
      if (isAccurate)
        return timeFormatter.format("%02d:%02d:%02d.%1d", hours, minutes, seconds, timeMilli).toString();
      else
        return timeFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    } else {
      if (isAccurate)
        return timeFormatter.format("%02d:%02d.%1d", minutes, seconds, timeMilli).toString();
      else
        return timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }
  }

  /**
   * @param ms milliseconds
   * @return ms / 1000
   */
  public static float msToSeconds(int ms) {
    return ms / 1000f;
  }

  public static int secondsToMs(float s) {
    return (int) (s * 1000);
  }

}
