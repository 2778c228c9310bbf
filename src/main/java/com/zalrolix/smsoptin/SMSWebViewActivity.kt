/*
 * Opens a URL passed in the intent extras inside a WebView, with the extra title shown in the
 * toolbar. Each lifecycle override wraps its super call in start and stop trace calls. A custom
 * client shows a progress bar between page start and finish. On API levels below 21 it fetches
 * every request through the app's shared OkHttp client. On API 21 and above it leaves loading to
 * WebView.
 */
package com.zalrolix.smsoptin

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.MdActivityWebviewBinding
import com.zalrolix.screens.MDActivity
import java.io.InputStream
import okhttp3.OkHttpClient
import okhttp3.Request

class SMSWebViewActivity : MDActivity() {
    private val TAG = SMSWebViewActivity::class.simpleName

    private lateinit var binding: MdActivityWebviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace starts before super.onCreate and stops at the end, so it covers the whole
        // setup.
        this.startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)

        binding = MdActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (AppInfo.getLocaleManager() != null) {
            AppInfo.getLocaleManager().applyLocale(AppInfo.getLocaleManager().currentCountry.currentLocale)
        }

        setmToolbar(R.id.sms_webview_actionbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        val extras = intent.extras

        // toString() on a missing extra yields the string "null", which is then used as the URL or
        // title.
        val url = extras?.getString("WebData").toString()
        val title = extras?.getString("Title").toString()
        setTitle(title)

        val webView: WebView = binding.webView
        val progressBar: ProgressBar = binding.smsWebviewLoading
        // The client is attached before loadUrl, so the first page also toggles the progress bar.
        webView.setWebViewClient(TLSCompatibleWebViewClient(progressBar))
        binding.webView.getSettings().setJavaScriptEnabled(true)
        webView.loadUrl(url)

        this.stopOnCreateTrace()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressedV2()
        }
        // Every menu item counts as handled, but only the home item navigates back.
        return true
    }

    override fun onResume() {
        this.startOnResumeTrace()
        super.onResume()
        this.stopOnResumeTrace()
    }

    override fun onStart() {
        this.startOnStartTrace()
        super.onStart()
        this.stopOnStartTrace()
    }

    class TLSCompatibleWebViewClient(progressingBar: ProgressBar) :
        WebViewClient() {
        private val progressBar: ProgressBar = progressingBar
        /**
         * Obtained once per client instance and reused for every intercepted request.
         */
        private val okHttpClient: OkHttpClient = ApiClient.getOkHttpClient(ApiClient.SourceType.OldAPI_Normal)

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progressBar.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.visibility = View.VISIBLE
        }

        /**
         * WebView calls this off the UI thread, which is why the blocking execute() below is
         * allowed.
         */
        override fun shouldInterceptRequest(
            view: WebView,
            url: String
        ): WebResourceResponse? {
            // Returns early for every URL on API 21 and above.
            if (urlShouldBeHandledByWebView(url)) return super.shouldInterceptRequest(
                view,
                url
            )

            // otherwise load the page through the app's own OkHttp client
            val httpRequest: Request = Request.Builder()
                .url(url)
                .build()

            try {
                val httpResponse = okHttpClient.newCall(httpRequest).execute()
                // A null body throws here. The catch below then lets WebView load the URL itself.
                val responseStream: InputStream = httpResponse.body!!.byteStream()
                val contentType = httpResponse.body!!.contentType()
                // Each fetched response keeps the server's type and charset, falling back to
                // text/html in UTF-8. WebView reads and owns the stream.
                return WebResourceResponse(
                    contentType?.let { "${it.type}/${it.subtype}" } ?: "text/html",
                    contentType?.charset()?.name() ?: "utf-8",
                    responseStream
                )
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
                // Any network or parsing failure falls back to WebView's default handling instead
                // of failing the request.
                return super.shouldInterceptRequest(view, url)
            }
        }

        companion object {
            private fun urlShouldBeHandledByWebView(url: String): Boolean {
                // The url is not consulted. The decision depends only on the device's SDK level.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            }
        }
    }
}
