/*
 * Shows a course help page in a WebView and lets the page's JavaScript open videos in another app.
 * initViews configures the WebView, exposes this fragment to scripts, loads the page and installs
 * a WebViewClient. The page then calls fdVideoPlay with a video address, which becomes a view
 * intent for any installed video player.
 */
package com.solnero.androidwatermark.fragment

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.base.BaseFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class CourseFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_course
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews(savedInstanceState: Bundle?, rootView: View) {


        // The fragment's view must already exist here, or view!! throws; each WebView step below
        // looks the view up again with findViewById.
        var webSettings:WebSettings = view!!.findViewById<WebView>(R.id.web_course).settings
        webSettings.blockNetworkImage = false
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // LOAD_NO_CACHE makes every load go to the network, so the page shows the server's current
        // content.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // mixedContentMode exists only from Lollipop on; NEVER_ALLOW blocks http resources on
            // an https page.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        // Page scripts reach this fragment as window.android and can call only its
        // JavascriptInterface methods, here fdVideoPlay.
        view!!.findViewById<WebView>(R.id.web_course).addJavascriptInterface(this, "android")
        val packageManager = activity!!.packageManager
        // The returned package info is not used
        packageManager.getPackageInfo(activity!!.packageName, PackageManager.GET_CONFIGURATIONS)
        view!!.findViewById<WebView>(R.id.web_course).loadUrl(com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "help/course.html")
        SensorsDataAutoTrackHelper.loadUrl2(view!!.findViewById<WebView>(R.id.web_course),com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "help/course.html")

        // Both overrides only call the default behavior, so links keep loading inside this
        // WebView.
        view!!.findViewById<WebView>(R.id.web_course).webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView, url: String) {
                super.onPageFinished(webView, url)
            }

            override fun shouldOverrideUrlLoading(webView: WebView?, webResourceRequest: WebResourceRequest?):Boolean {
                return super.shouldOverrideUrlLoading(webView, webResourceRequest)
            }
        }
        // The click is only reported to the analytics helper; no other action follows.
        view!!.findViewById<ImageView>(R.id.course_image).setOnClickListener {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * The WebView calls this from a background thread, not from the main thread.
     */
    @JavascriptInterface
    fun fdVideoPlay(videoSrc:String){
        var uri:Uri = Uri.parse(videoSrc)
        val intent:Intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri,"video/*")
        // ActivityNotFoundException means no app handles the video, and IllegalStateException
        // comes when the fragment is detached; both are ignored, so the call returns silently.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        } catch (e: IllegalStateException) {
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }


}
