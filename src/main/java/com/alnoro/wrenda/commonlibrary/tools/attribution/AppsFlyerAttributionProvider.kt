/*
 * Adapts the AppsFlyer SDK to the AttributionProvider contract. Enablement comes from injected
 * suppliers that are re-read on every access. Registration and purchase events are forwarded to
 * AppsFlyerManager, and anonymization goes straight to the AppsFlyer singleton. Initialization
 * does nothing, and deep-link handling only completes the callback.
 */
package com.alnoro.wrenda.commonlibrary.tools.attribution

import android.app.Activity
import android.content.Context
import android.content.Intent


import com.appsflyer.AppsFlyerLib
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.TrackEvent
import com.alnoro.wrenda.commonlibrary.tools.AppsFlyerManager

class AppsFlyerAttributionProvider(
    private val enabledSupplier: () -> Boolean,
    private val purchaseEnabledSupplier: () -> Boolean,
) : AttributionProvider {

    override val id: String get() = AttributionSources.APPSFLYER

    /**
     * Calls the supplier each time, so a toggle change takes effect on the next facade call
     * without registering again.
     */
    override val isEnabled: Boolean get() = enabledSupplier()

    /**
     * Empty, so matchesLinkHost never matches and the facade never treats a link as belonging to
     * this provider.
     */
    override val linkHosts: Set<String> = emptySet()

    override fun initialize(context: Context) = Unit

    override fun setAnonymized(anonymized: Boolean) {
        AppsFlyerLib.getInstance().anonymizeUser(anonymized)
    }

    override fun handleDeeplink(
        activity: Activity,
        intent: Intent,
        callback: AttributionDeeplinkCallback,
    ) {
        callback.onFinish()
    }

    override fun trackRegistration(registration: AttributionRegistration) {
        // Maps the string label to an enum entry; a label matching no entry falls back to
        // AutoLogin instead of failing.
        val loginType = TrackEvent.LoginType.entries
            .firstOrNull { it.label == registration.loginTypeValue }
            ?: TrackEvent.LoginType.AutoLogin
        AppsFlyerManager.trackRegistration(loginType, registration.userId)
    }

    override fun trackPurchase(purchase: AttributionPurchase) {
        // Purchase tracking has its own switch, checked on top of the isEnabled filter the facade
        // applies.
        if (!purchaseEnabledSupplier()) return
        AppsFlyerManager.trackPurchase(
            purchase.grandTotal,
            purchase.isNewUser,
            purchase.isFpSystemNewUser,
            purchase.orderId,
            purchase.tax,
            purchase.shipping,
        )
    }

    override fun getDeviceId(): String? {
        // Returns null when no Application is available, so AppsFlyer is never queried without a
        // context.
        val ctx = AppInfo.getApplication() ?: return null
        return AppsFlyerManager.getAppsFlyerId(ctx)
    }
}
