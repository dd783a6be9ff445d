/*
 * Holds two callback objects for a video-editing SDK and hands them out through getters. The SDK
 * callback logs which screen state a video-path or trim event came from, and its photo and video
 * picks do nothing. The export callback answers each request by calling the SDK's continue-export
 * entry points, plain or for a template.
 */
package com.solnero.androidwatermark.util;

import android.content.Context;
import android.util.Log;

import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.callback.IExportCallBack;
import com.pelvovik.callback.ISdkCallBack;
import com.dalrivio.api.BaseSdkEntry;

public class SdkHandler {
    private final ISdkCallBack sdkCallBack = new ISdkCallBack() {

        /**
         * 按界面调出状态记录视频路径回调
         *
         * @param context
         * @param state    界面调出状态
         * @param filePath
         */
        @Override
        @Deprecated
        public void onGetVideoPath(Context context, int state, String filePath) {
            // States 1 to 5 each log their own label, and only state 5 also logs the path. Any
            // other state logs as an error.
            if (state == 3) {
                Log.i("SdkHandler", "getvideoPath  ordinary editor");
            } else if (state == 1) {
                Log.i("SdkHandler", "getvideoPath  simple recording");
            } else if (state == 2) {
                Log.i("SdkHandler", "getvideoPath  record and edit");
            } else if (state == 4) {
                Log.i("SdkHandler", "getvideoPath  ordinary trim");
            } else if (state == 5) {
                Log.i("SdkHandler", "getvideoPath  fixed duration trim " + filePath);
            } else {
                Log.e("SdkHandler", "getvideoPath  unknown");
            }
        }

        @Override
        public void onGetPhoto(Context context) {

        }

        @Override
        public void onGetVideo(final Context context) {
        }


        @Override
        public void onGetVideoTrim(Context context, int state) {
            // Only trim states 4 and 5 have labels; any other value logs as an error.
            if (state == 4) {
                Log.i("SdkHandler", "onGetVideoTrimTime  normal trim confirmation button");
            } else if (state == 5) {
                Log.i("SdkHandler", "onGetVideoTrimTime  fixed duration trim confirmation button");
            } else {
                Log.e("SdkHandler", "onGetVideoTrimTime  unknown");
            }
        }

        /**
         * 视频剪裁完成
         */
        @Override
        public void onGetVideoTrimTime(Context context, int state, float startTime, float trimDuration) {
            // startTime and trimDuration are received, but only the state decides what is logged.
            if (state == 4) {
                Log.i("SdkHandler", "onGetVideoTrimTime  ordinary trim");
            } else if (state == 5) {
                Log.i("SdkHandler", "onGetVideoTrimTime   fixed duration trim ");
            } else {
                Log.e("SdkHandler", "onGetVideoTrimTime  unknown");
            }
        }
    };

    /**
     * Returns the same instance on every call, because the field is final and set once at
     * construction.
     */
    public ISdkCallBack getSdkCallBack() {
        return sdkCallBack;
    }

    private final IExportCallBack exportCallBack = new IExportCallBack() {

        /**
         * 继续导出回调
         * @param context
         */
        @Override
        public void onExport(Context context) {
            SdkEntryVEMulti.onContinueExport(context, true);
        }

        /**
         * 继续导出模板回调
         * @param context
         */
        @Override
        public void onExportTemplate(Context context) {
            SdkEntryVEMulti.onContinueExportTemplate(context);
        }
    };

    public IExportCallBack getExportCallBack() {
        return exportCallBack;
    }
}
