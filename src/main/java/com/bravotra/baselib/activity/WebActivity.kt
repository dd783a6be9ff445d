/*
 * Screen that shows a WebView loading the URL passed in the intent extra "url", with the "title"
 * extra shown until the page reports its own title. The back button and the hardware back key both
 * step back through the WebView history first. When no history remains, the button finishes the
 * activity and the key falls through to default handling. The activity itself is exposed to page
 * scripts under the name "android".
 */
package com.bravotra.baselib.activity

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bravotra.baselib.R
import com.bravotra.baselib.databinding.ActivityWebBinding
import com.bravotra.baselib.util.WindowHeightAdjuster
import com.bravotra.baselib.viewmodel.BaseViewModel

class WebActivity : BaseMVVMActivity<ActivityWebBinding, BaseViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initView(savedInstanceState: Bundle?) {
        WindowHeightAdjuster.attach(this)
        initWebView()
        // An absent "title" extra leaves the title empty until onReceivedTitle fires.
        mVDB.titleView.text = intent.getStringExtra("title") ?: ""
        mVDB.backButton.setOnClickListener {
            goBackOrFinish()
        }
    }

    private fun goBackOrFinish() {
        if (mVDB.webView.canGoBack()){
            mVDB.webView.goBack()
        }else{
            finish()
        }
    }

    private fun initWebView() {
        mVDB.webView.settings.blockNetworkImage = false
        mVDB.webView.settings.javaScriptEnabled = true
        mVDB.webView.settings.domStorageEnabled = true
        mVDB.webView.settings.useWideViewPort = true
        mVDB.webView.settings.loadWithOverviewMode = true
        mVDB.webView.settings.domStorageEnabled = true
        mVDB.webView.settings.databaseEnabled = true // 启用数据库存储 API
        // LOAD_NO_CACHE fetches every resource from the network, and NEVER_ALLOW below blocks HTTP
        // content on HTTPS pages.
        mVDB.webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mVDB.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        // Scripts reach this activity as window.android, but they can call only its methods
        // annotated with @JavascriptInterface.
        mVDB.webView.addJavascriptInterface(this, "android")
        mVDB.webView.loadData("", "text/html", "UTF-8")
        // The "url" extra is required, and a missing extra throws here.
        mVDB.webView.loadUrl(intent.getStringExtra("url")!!)
        mVDB.webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                mVDB.titleView.text = view.title
            }
        }

        mVDB.webView.webViewClient = WebPageClient()
    }


    private inner class WebPageClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // Returning the default result lets the WebView load each link itself instead of
            // handing it to another app.
            return super.shouldOverrideUrlLoading(view, request)

        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed only while history exists; otherwise default handling closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mVDB.webView.canGoBack()) {
                mVDB.webView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun bindEvent() {
    }


    @JavascriptInterface
    fun testTodo() {
        //todo: js调java

    }
}
