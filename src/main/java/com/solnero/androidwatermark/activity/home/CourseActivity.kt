package com.solnero.androidwatermark.activity.home

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.util.DeviceUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.task.easyphoto.R
import kotlinx.android.synthetic.main.activity_course.*

class CourseActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_course
    }

    @SuppressLint("JavascriptInterface")
    override fun initView(savedInstanceState: Bundle?) {
        titleBarView.iv_left.setImageResource(R.drawable.back_dark_icon)
        titleBarView.iv_left.setOnClickListener { view ->
            onBackButtonClick(
                view
            )
        }
        titleBarView.tv_title.setTextColor(ContextCompat.getColor(this, R.color.black))
        // INVISIBLE hides the right text but keeps its space in the layout.
        titleBarView.tv_right.setVisibility(View.INVISIBLE)
        // 是否阻塞加载网络图片  协议http or https
        web_course.getSettings().setBlockNetworkImage(false)
        // 使用 javascript
        web_course.getSettings().setJavaScriptEnabled(true)
        // 开启 DOM storage API 功能
        web_course.getSettings().setDomStorageEnabled(true)
        // 设置自适应屏幕，两者合用
        web_course.getSettings().setUseWideViewPort(true) //将图片调整到适合webview的大小
        // 缩放至屏幕的大小
        web_course.getSettings().setLoadWithOverviewMode(true) // 缩放至屏幕的大小
        // 不缓存
        web_course.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, HTTP subresources are refused on HTTPS pages.
            web_course.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        }
        // Registers window.android for page scripts. Only fdVideoPlay carries
        // @JavascriptInterface, so it is the only method scripts can call on API 17 and above.
        web_course.addJavascriptInterface(this, "android")

        //设置网页加载数据
        val url = com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "help/course.html"
        web_course.loadUrl(url)
        SensorsDataAutoTrackHelper.loadUrl2(web_course, url)
        web_course.setWebViewClient(CourseWebClient())
    }

    //    html回调
    @JavascriptInterface
    fun fdVideoPlay(videoSrc: String) {
        //调用系统播放器播放视频
        val uri = Uri.parse(videoSrc)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "video/*")
        // If no installed app can handle the intent, ActivityNotFoundException is caught and the
        // call does nothing.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    private inner class CourseWebClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    @SensorsDataInstrumented
    private fun onBackButtonClick(view: View) {
        onClickViewItem(view)
        // Tracks the click after onClickViewItem, even when the throttle dropped the tap.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    fun onClickViewItem(view: View) {
        // Taps that arrive while DeviceUtil.isIntervalElapsed() returns false are dropped.
        if (!DeviceUtil.isIntervalElapsed()) {
            return
        }
        when (view.id) {
            R.id.tv_back, R.id.iv_left -> finish()
            else -> {}
        }
    }

    // Answers the base activity's status-bar query with false.
    override fun isDarkStatusBar(): Boolean {
        return false
    }
}
