/*
 * Shows a web page in a WebView whose address and starting title come from the launching Intent's
 * "url" and "web_title" extras. initView sets the toolbar title and then calls setupWebView, which
 * configures the settings, loads the page and installs a chrome client and a WebPageClient; both
 * replace the toolbar title with the page's own title once it is known. Page scripts can call
 * fdUserAccountLoginOut through the "android" object, which switches the same WebView to
 * PrivacyUtils' customerServiceUrl. The toolbar back icon and the hardware back key both step back
 * through WebView history first.
 */
package com.solnero.androidwatermark.activity

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.permission.privacy.PrivacyUtils
import com.solnero.androidwatermark.util.LogUtil2
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.task.easyphoto.R
import kotlinx.android.synthetic.main.activity_web.*

/**
 * web页面Activity
 *
 */
class WebActivity : BaseActivity() {

    // Holds the "web_title" extra, or an empty string when it is absent, and shows it only until
    // the page reports its own title.
    private var webTitle = ""

    /**
     * 加载客服链接
     */
    private fun loadPrivacyPage() {

        val privacyUrl: String = PrivacyUtils.getInstance().customerServiceUrl
        val webView: WebView = webView
        webView.loadUrl(privacyUrl)
        // Passes the same WebView and URL to the Sensors Data helper right after the load; each
        // loadUrl in this file is paired this way.
        SensorsDataAutoTrackHelper.loadUrl2(webView, privacyUrl)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        val webView: WebView = webView
        // 是否阻塞加载网络图片  协议http or https
        webView.settings.blockNetworkImage = false
        // 使用 javascript
        webView.settings.javaScriptEnabled = true
        // 开启 DOM storage API 功能
        webView.settings.domStorageEnabled = true
        // 开启 database storage API 功能
        webView.settings.databaseEnabled = true
        // 设置自适应屏幕，两者合用
        webView.settings.useWideViewPort = true   //将图片调整到适合webview的大小
        // 缩放至屏幕的大小
        webView.settings.loadWithOverviewMode = true  // 缩放至屏幕的大小
        // 不缓存
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above this blocks HTTP subresources on HTTPS pages.
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        // Exposes this activity to page scripts as window.android, so a page can call
        // android.fdUserAccountLoginOut().
        webView.addJavascriptInterface(this, "android")

        //设置网页加载数据
        val url = intent.getStringExtra("url").toString()
        webView.loadUrl(url)
        SensorsDataAutoTrackHelper.loadUrl2(webView, url)
        webView.webChromeClient = object : WebChromeClient() {

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                LogUtil2.log(
                    javaClass.simpleName,
                    consoleMessage?.message()
                )
                // Returning true marks the message as handled, so it is logged only through
                // LogUtil2, tagged with the anonymous client's class name.
                return true
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                Toast.makeText(this@WebActivity, message, Toast.LENGTH_SHORT).show()
                // Confirming lets the page's alert() call return, and returning true suppresses
                // the WebView's own dialog, so the message shows only as a toast.
                result?.confirm()
                return true
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // Reads view.title, not the title parameter.
                app_toolbar.app_title = view.title
            }
        }

        // With a WebViewClient installed and shouldOverrideUrlLoading deferring to super, links
        // load inside this WebView instead of an external browser.
        webView.webViewClient = WebPageClient()
        webView.requestFocus()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance()
                .setAcceptCookie(true)
            // Third-party cookie acceptance is set per WebView and exists only from API 21.
            CookieManager.getInstance()
                .setAcceptThirdPartyCookies(webView, true)
        }
    }


    //    html回调
    @JavascriptInterface
    fun fdUserAccountLoginOut() {
        LogUtil2.log(WebActivity::class.java.simpleName, "fdUserAccountLogout")
        // JavaScript interface calls arrive on a WebView background thread, so the load is posted
        // to the UI thread.
        webView.post { loadPrivacyPage() }
    }

    @SensorsDataInstrumented
    private fun onBackClick(view: View) {
        val webView: WebView = webView
        // For example, after following two links, two taps go back to the first page and a third
        // tap finishes the activity.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes the key only while history remains; otherwise super handles it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initView(savedInstanceState: Bundle?) {
        webTitle = intent.getStringExtra("web_title") ?: ""
        app_toolbar.app_title = webTitle
        setupWebView()
        app_toolbar.left_image.setOnClickListener { view : View ->
            onBackClick(view)
        }
    }

    private inner class WebPageClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            app_toolbar.app_title = view.title
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

}
