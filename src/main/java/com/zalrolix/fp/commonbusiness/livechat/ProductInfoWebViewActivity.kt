/*
 * Shows a web page in a WebView, taking the URL and the toolbar title from the "WebData" and
 * "Title" extras that launch puts in the intent. onCreate sets up the toolbar and the WebView. It
 * attaches FpWebViewClient, which toggles the loading bar and hands non-http links to IntentUtils.
 * It also attaches a chrome client that swaps the WebView for the video container during
 * fullscreen video. The toolbar title feeds getChatParams, which the live-chat menu item passes
 * on, and release tears down the WebView.
 */
package com.zalrolix.fp.commonbusiness.livechat

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fp.commonbusiness.databinding.ActivityCommonWebviewBinding
import com.zalrolix.utils.ChatUtils
import com.zalrolix.utils.IntentUtils

class ProductInfoWebViewActivity : BaseActivity() {

    private lateinit var binding: ActivityCommonWebviewBinding

    override fun getChatParams(): LiveChatParams {
        // Pairs a fixed page label with the current toolbar title, and uses an empty string when
        // there is no action bar or title.
        return LiveChatParams("WebViewPage", supportActionBar?.title?.toString() ?: "")
    }

    override fun getmToolbar(): Toolbar {
        return binding.actionBar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace starts before super.onCreate and stops at the end, so the timed span covers
        // all of the setup below.
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)
        binding = ActivityCommonWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (AppInfo.getLocaleManager() != null) {
            AppInfo.getLocaleManager()?.let { manager -> manager.currentLocale?.let { manager.applyLocale(it) } }
        }

        setSupportActionBar(binding.actionBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        var bundle = intent.extras
        var webUrl = bundle?.getString("WebData").toString()
        var title = bundle?.getString("Title").toString()

        Log.i("ProductInfoWebViewActivity", "webUrl: $webUrl")
        supportActionBar?.title = title

        val settings = binding.webView.settings
        settings.javaScriptEnabled = true
        // A secure page may not load plain-http resources. Overview mode with a wide viewport fits
        // wide pages to the screen width, and pinch zoom works without on-screen buttons.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        binding.webView.isHorizontalScrollBarEnabled = false
        binding.webView.isVerticalScrollBarEnabled = false
        binding.webView.overScrollMode = View.OVER_SCROLL_NEVER
        val loadBar = binding.loadingBar
        val client = FpWebViewClient()
        // progressBar is lateinit, so it must be set here, before the client is attached and any
        // page callback reads it.
        client.progressBar = loadBar
        binding.webView.webViewClient = client
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onHideCustomView() {
                super.onHideCustomView()
                var container = binding.videoContainer
                container.removeAllViews()
                container.visibility = View.GONE
                binding.webView.visibility = View.VISIBLE
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                // The fullscreen view is added and the WebView hidden only after a 300 ms delay;
                // onHideCustomView empties the container and shows the WebView again.
                binding.videoContainer.postDelayed(Runnable {
                    var container = binding.videoContainer
                    container.addView(view)
                    container.visibility = View.VISIBLE
                    binding.webView.visibility = View.GONE

                }, 300)
            }
        }
        binding.webView.loadUrl(webUrl)
        stopOnCreateTrace()
    }


    /**
     * create menu
     * @param menu 菜单
     * @return result
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        ChatUtils.addLiveChatToMenu(menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Every item returns true, whether handled or not, so none reaches the superclass handler.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedV2()
            return true
        }

        // live chat menu item
        if (item.itemId == 10001) {
            LiveChatManager.showHelpBottomSheet(this, getChatParams())
        }
        return true
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()

        stopOnStartTrace()
    }

    /**
     * Keeps the loading bar visible from the start to the finish of each page load.
     */
    class FpWebViewClient : WebViewClient() {
        lateinit var progressBar: ProgressBar

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progressBar.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.visibility = View.VISIBLE
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?,
        ): Boolean {
            try {
                val url = request?.url?.toString()
                if (url != null) {
                    // A link that does not start with http, such as a tel: link, goes to
                    // IntentUtils.openUrl and is not loaded in the WebView; http and https links
                    // take the default path. A null URL or a thrown exception falls through to
                    // false, and the WebView then loads the request itself.
                    if (!url.startsWith("http") && !url.startsWith("https")) {
                        IntentUtils.openUrl(progressBar.context, url)
                        return true
                    }
                    return super.shouldOverrideUrlLoading(view, request)
                }
            } catch (ex: Exception) {
                LoggerUtil.logException("exception:", ex)
            }

            return false
        }
    }

    override fun release() {
        try {
            // Child views are removed before destroy, and any exception is logged instead of
            // thrown.
            binding.webView.removeAllViews()
            binding.webView.destroy()
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    override fun shouldRequestPortraitOrientation(): Boolean {
        // Portrait is requested only for two of the APP_NAME values, and only when DeviceUtil does
        // not judge the device a possible tablet.
        return (AppInfo.getAppName() == APP_NAME.PhotoBooks || AppInfo.getAppName() == APP_NAME.JallaTor) &&
                !DeviceUtil.isPossibleTabletDevice(this)
    }

    companion object {
        @JvmStatic
        fun launch(context: Context, url: String, title: String) {
            // These extra keys must match the ones onCreate reads, or the page gets neither its
            // URL nor its title.
            val intent = Intent(context, ProductInfoWebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("WebData", url)
            bundle.putString("Title", title)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
