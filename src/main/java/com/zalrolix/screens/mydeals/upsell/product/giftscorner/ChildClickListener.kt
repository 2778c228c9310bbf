/*
 * One object answers many unrelated callback interfaces, and the integer `code` given at
 * construction picks what each callback does. The value never changes after construction, so one
 * instance always takes the same branch in every method. Some callbacks ignore the code and always
 * act the same way: the WebView warm-up callback marks shared state on `WebViewWarmHelper`, and
 * the Adjust callback forwards deferred deeplinks.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewStartUpResult
import com.adjust.sdk.OnDeferredDeeplinkResponseListener
import com.chad.library.adapter4.BaseQuickAdapter
import com.facebook.internal.FeatureManager
import com.facebook.internal.instrument.InstrumentManager
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.deeplink.AdjustLinkHelper
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.utils.WebViewWarmHelper
import com.yalantis.ucrop.UCropActivity
import io.reactivex.rxjava3.functions.Consumer
import org.apache.commons.codec.language.bm.Rule
import org.apache.hc.core5.http.HttpVersion
import org.apache.hc.core5.http.ProtocolVersion
import org.apache.hc.core5.http.ProtocolVersionParser
import org.json.JSONObject

class ChildClickListener(code: Int) : Consumer<Any>, BaseQuickAdapter.OnItemClickListener<Any>, WebViewCompat.WebViewStartUpCallback, OnApplyWindowInsetsListener, MDResourceHelper.OnImageLoadedListener, FeatureManager.Callback, Rule.RPattern, ProtocolVersionParser.Factory, OnDeferredDeeplinkResponseListener {
    /**
     * Branch selector read by `accept`, `isMatch`, `onApplyWindowInsets` and `onCompleted`; it is
     * assigned once in `init`.
     */
    val code: Int

    init {
        this.code = code
    }

    /**
     * Only code 0 does anything visible: it logs the throwable under the fragment's tag. Codes 1,
     * 3 and 5 expect a `JSONObject` and every other code expects a `Throwable`, so input of the
     * other type throws `ClassCastException` at the cast.
     */
    override fun accept(e: Any) {
        when (code) {
            0 -> {
                val error = e as Throwable
                LoggerUtil.logException("PersonalizeProductFragment", error)
            }
            1 -> {
                val json = e as JSONObject
            }
            2 -> {
                val error = e as Throwable
            }
            3 -> {
                val json = e as JSONObject
            }
            4 -> {
                val error = e as Throwable
            }
            5 -> {
                val json = e as JSONObject
            }
            else -> {
                val error = e as Throwable
            }
        }
    }

    override fun h(adapter: BaseQuickAdapter<Any, *>, view: View, position: Int) {}
    /**
     * The executor is shut down first, and then both flags change inside one lock, so a reader
     * holding the same lock never sees `warmedUp` and `warming` half-updated.
     */
    override fun a(it: WebViewStartUpResult) {
        Log.i("WebViewWarmHelper", "webview_warmup_complete")
        WebViewWarmHelper.shutdownExecutor()
        synchronized(WebViewWarmHelper.lock) {
            WebViewWarmHelper.warmedUp = true
            WebViewWarmHelper.warming = false
        }
    }

    override fun create(major: Int, minor: Int): ProtocolVersion {
        return HttpVersion.get(major, minor)
    }

    override fun onImageLoaded(imageUrl: String, iv: View, loadedBitmap: Bitmap?) {}
    /**
     * Only code 16 delegates to `Rule.c`; every other code matches any input, including an empty
     * one.
     */
    override fun isMatch(cs: CharSequence) : Boolean {
        when (code) {
            16-> return Rule.c(cs)
            else -> return true
        }

    }

    /**
     * `!!` makes a null uri throw `NullPointerException` after the log line. The helper's boolean
     * result is returned as-is.
     */
    override fun launchReceivedDeeplink(adjustDeeplinkUri: Uri?): Boolean {
        Log.i(
                "AdjustAttrProvider",
                "onDeferredDeeplinkResponse: Adjust SDK delivered deferred deeplink, uri=$adjustDeeplinkUri")
        return AdjustLinkHelper.onDeferredDeeplink(adjustDeeplinkUri!!)
    }

    /**
     * Code 9 hands the insets to `UCropActivity.o0` unchanged.
     */
    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat) : WindowInsetsCompat {
        when (code) {
            9 -> return UCropActivity.o0(v, windowInsets)
            else -> {
                // The mask joins system bars, display cutout and IME, so a shown keyboard adds to
                // the bottom value.
                val insets: Insets = windowInsets.e(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.ime())

                // Example: top 24 and bottom 300 with the keyboard open give padding top 24 and
                // bottom 300.
                v.setPadding(insets.left,
                    insets.top,
                    insets.right,
                    insets.bottom)

                // Returning `CONSUMED` stops these insets from reaching child views, so they are
                // not padded a second time.
                return WindowInsetsCompat.CONSUMED
            }
        }
    }

    /**
     * Codes 13 and 14 and every other code each pick one `InstrumentManager` method, and `enabled`
     * is passed through unchanged.
     */
    override fun onCompleted(enabled: Boolean) {
        when (code) {
            13 -> InstrumentManager.b(enabled);
            14 -> InstrumentManager.a(enabled);
            else -> InstrumentManager.c(enabled);
        }
    }
}
