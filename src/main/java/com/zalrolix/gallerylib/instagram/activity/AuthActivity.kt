/*
 * Runs the Instagram OAuth authorize step. onCreate builds the authorize URL from instagramConfig
 * and opens it in a Custom Tab when CustomTabsHelper names a browser package, or through a plain
 * ACTION_VIEW intent otherwise. The redirect back can arrive as the launch intent or through
 * onNewIntent, and either way goes to handleAuthResult, which returns the code query parameter as
 * a RESULT_OK extra and finishes. awaitingAuthResult and mainHandler link the launch to onResume,
 * and onDestroy clears the handler.
 */
package com.zalrolix.gallerylib.instagram.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.activity.BaseBindingActivity
import com.zalrolix.gallerylib.databinding.GActivityInstagramAuthBinding
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.gallerylib.manager.GalleryToastManager
import com.zalrolix.gallerylib.util.CustomTabsHelper
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ViewActionRunnable

class AuthActivity : BaseBindingActivity<GActivityInstagramAuthBinding>() {

    private var awaitingAuthResult = false
    private val mainHandler = android.os.Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        traceHelper.startTrace(savedInstanceState, "onCreate")
        super.onCreate(savedInstanceState)
        // A launch intent that already carries the redirect code finishes at once, without opening
        // the browser again.
        if (handleAuthResult(intent)) {
            finish()
            return
        }

        val config = GalleryLib.galleryConfig.instagramConfig
            ?: throw IllegalArgumentException("Add instagramConfig param in GalleryLib.init()")
        // Requests an authorization code (response_type=code) for user_profile and user_media, so
        // the redirect back carries a code query parameter.
        val authUrl = "https://api.instagram.com/oauth/authorize" +
                "?app_id=" + config.clientId +
                "&redirect_uri=" + config.redirectUri +
                "&scope=user_profile,user_media" +
                "&response_type=code"

        val chromePackage = CustomTabsHelper.getPackageNameToUse(this, authUrl)
        // When no Custom Tabs package is found, fall back to a generic view intent, and show a
        // toast if no activity can handle it.
        if (chromePackage.isNullOrEmpty()) {
            awaitingAuthResult = true
            try {
                val uriIntent = Intent(Intent.ACTION_VIEW)
                uriIntent.data = Uri.parse(authUrl)
                startActivity(uriIntent)
            } catch (e: Exception) {
                GalleryToastManager.showToast(R.string.g_no_browser.resToString())
            }
        } else {
            awaitingAuthResult = true
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent: CustomTabsIntent = builder.build()
            customTabsIntent.intent.setPackage(chromePackage)
            try {
                customTabsIntent.intent.data = Uri.parse(authUrl)
                ContextCompat.startActivity(this, customTabsIntent.intent, customTabsIntent.startAnimationBundle)
            } catch (e: Exception) {
            }
        }
        traceHelper.stopTrace("onCreate")
    }

    override fun inflateBinding(inflater: LayoutInflater): GActivityInstagramAuthBinding? {
        return GActivityInstagramAuthBinding.inflate(inflater)
    }

    /**
     * Example: data ending in ?code=abc123 sets RESULT_OK with extra code=abc123 and returns true.
     * A null intent, missing data or empty code returns false and leaves the activity open.
     */
    fun handleAuthResult(intent: Intent?): Boolean {
        val code = intent?.data?.getQueryParameter("code")
        if (!code.isNullOrEmpty()) {
            val resIntent = Intent()
            resIntent.putExtra("code", code)
            setResult(Activity.RESULT_OK, resIntent)
            finish()
            return true
        }
        return false
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleAuthResult(intent)
    }

    override fun onStart() {
        traceHelper.beginTrace("onStart")
        super.onStart()
        traceHelper.stopTrace("onStart")
    }

    override fun onResume() {
        traceHelper.beginTrace("onResume")
        super.onResume()
        // Posts the runnable only when a browser launch is pending and the base activity's paused
        // flag is set.
        if (awaitingAuthResult && paused) {
            mainHandler.post(ViewActionRunnable(this, 17))
        }
        traceHelper.stopTrace("onResume")
    }

    override fun onDestroy() {
        // Drops any pending runnable so it cannot run against a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_FLAG3 = 0
    }
}
