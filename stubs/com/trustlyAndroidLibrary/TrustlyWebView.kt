// Stand-in for the Trustly checkout SDK (payment processing, not served here). It opens no checkout and
// pays nothing: it shows a notice, and the caller's screen is left to be closed (unpaid).
package com.trustlyAndroidLibrary

import android.app.Activity
import android.webkit.WebView

class TrustlyWebView(activity: Activity, val checkoutUrl: String) : WebView(activity) {
    @JvmField
    var successHandler: TrustlyCheckoutSuccessHandler? = null

    @JvmField
    var errorHandler: TrustlyCheckoutErrorHandler? = null

    @JvmField
    var abortHandler: TrustlyCheckoutAbortHandler? = null

    init {
        loadData("<p>Trustly checkout is not available in this build.</p>", "text/html", "utf-8")
    }
}
