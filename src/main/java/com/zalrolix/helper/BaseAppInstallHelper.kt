/*
 * Links install-info suppliers to app codes and deep-link schemes, and opens and tracks app links.
 * Each code and its matching DeeplinkScheme point to the same IndexedSupplier instance, so a
 * lookup by either key returns one shared object.
 */
package com.zalrolix.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.deeplink.DeeplinkScheme
import com.zalrolix.screens.mydeals.upsell.AppInstallTracking
import com.zalrolix.views.composeview.IndexedSupplier

object BaseAppInstallHelper {
    private val fpInstallInfo = IndexedSupplier(21)
    val pbInstallInfo = IndexedSupplier(22)
    private val ptInstallInfo = IndexedSupplier(23)
    val fgInstallInfo = IndexedSupplier(24)
    private val fcInstallInfo = IndexedSupplier(25)
    private val inkInstallInfo = IndexedSupplier(26)
    /**
     * Both maps are mutable, so entries added or replaced here do not change the other map.
     */
    val installInfoByCode = mutableMapOf<String, IndexedSupplier>(
        "fp" to fpInstallInfo,
        "pb" to pbInstallInfo,
        "pt" to ptInstallInfo,
        "fg" to fgInstallInfo,
        "fc" to fcInstallInfo,
        "ink" to inkInstallInfo,
    )
    val installInfoByScheme = mutableMapOf(
        DeeplinkScheme.FP to fpInstallInfo,
        DeeplinkScheme.PB to pbInstallInfo,
        DeeplinkScheme.PT to ptInstallInfo,
        DeeplinkScheme.FG to fgInstallInfo,
        DeeplinkScheme.FC to fcInstallInfo,
        DeeplinkScheme.INK to inkInstallInfo,
    )

    /**
     * The intent is started on whatever AppInfo.getThisActivity returns. If that is null, nothing
     * happens. A bad link or a failed start is silently swallowed.
     */
    @JvmStatic fun openAppLink(appLink: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(appLink)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            AppInfo.getThisActivity()?.startActivity(intent)
        } catch (ex: Exception) {
        }
    }

    /**
     * The link is sent under the key params[tap_link], next to the given event name.
     */
    fun trackTappedLink(event: String, appLink: String) {
        var additionalParams = hashMapOf<String, String?>("params[tap_link]" to appLink)

        AppInstallTracking
            .trackingEvent(event, additionalParams)
    }
}
