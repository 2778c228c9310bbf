/*
 * Sends an "app_installed" tracking event for an installed app and fills a missing upsell source
 * or order ID from MDUpsellManager. trackingEvent passes any other event straight to
 * TrackRepository.
 */
package com.zalrolix.screens.mydeals.upsell

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback

/**
 * app  which app install
 * entrance  引导来源入口
 * params[source]  记录引导类型（字符串）
 * params[orig_order] 记录订单 ID（字符串）
 */
object AppInstallTracking {
    /**
     * orderId  订单 ID（字符串）
     */
    fun trackingAppInstall(app: String, orderId: String? = null, from: MDUpsellFrom? = null) {
        // A null argument falls back to the upsell source that the manager currently holds.
        val from = from ?: MDUpsellManager.getInstance().getUpsellFromInternal()
        val extras = hashMapOf<String, String?>()
        val source = if (MDUpsellFrom.isFromDrawer(from)) "drawer" else null
        extras["app"] = app
        extras["entrance"] = "pca"
        // Only drawer-sourced entries send "drawer". Every other entry sends an empty string, not
        // null.
        extras["params[source]"] = source.orEmpty()
        // A null or empty orderId falls back to the manager's orderId, or to "" if that is null
        // too.
        extras["params[orig_order]"] =
            if (orderId.isNullOrEmpty()) MDUpsellManager.getInstance().orderId.orEmpty() else orderId
        TrackRepository.trackEventWithExtras("app_installed", extras, null)
    }

    fun trackingEvent(event: String, map: HashMap<String, String?>, callback: ApiCallback<*>? = null) {
        TrackRepository.trackEventWithExtras(event, map, callback)
    }
}
