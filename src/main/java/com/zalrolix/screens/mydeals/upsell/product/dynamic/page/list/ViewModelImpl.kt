/*
 * Provides the shared behaviour behind the per-UI-type list strategies chosen by
 * SeriesPcuListViewModel. Subclasses build MTEntity items from parsed models and an optional
 * banner, while this class parses the banner and sends item click and view tracking. Tracking
 * events start from getTrackingParams and are sent only when the upsell source is not deals.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.mydeaslib.series.MTEntity
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource
import com.zalrolix.views.getBannerByUrl
import org.json.JSONObject

abstract class ViewModelImpl {
    /**
     * Any exception while resolving the banner URL is logged and turned into null, so the list
     * still loads without a banner.
     */
    fun getBanner(json: JSONObject): Any? {
        return try {
            getBannerByUrl(json.optString("banner"))
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
            null
        }
    }
    abstract fun createItems(items: ArrayList<Any>, banner: Any?): ArrayList<MTEntity>

    open fun trackItemClick() {
        val map = getTrackingParams()
        map["event_type"] = "item_click"
        if (MDUpsellFrom.isDeals(MDUpsellManager.instance.upsellFromInternal).not()) {
            TrackRepository.trackUpsell(map)
        }
    }

    open fun trackItemView() {
        val map = getTrackingParams()
        map["event_type"] = "item_view"
        if (MDUpsellFrom.isDeals(MDUpsellManager.instance.upsellFromInternal).not()) {
            TrackRepository.trackUpsell(map)
        }
    }

    companion object {
        fun getTrackingParams(): HashMap<String,Any> {
            // Copying into a new HashMap keeps the screen_id, order_id and event_type additions
            // out of the SDK's own map.
            val params = HashMap<String, Any>(MDUpsellTrackingSource.getMyDealsSDKTrackingParams())
            params["screen_id"] = "series_list"
            MDUpsellManager.instance.orderId.notNullOrEmpty {
                params["order_id"] = it
            }
            return params
        }

        fun buildSourceParams(): JSONObject {
            val params = JSONObject()
            // Only the drawer entry point is reported as drawer; every other source is reported as
            // pcu.
            if (MDUpsellFrom.isFromDrawer(MDUpsellManager.instance.upsellFromInternal)) {
                params.put("source", "drawer")
            } else {
                params.put("source", "pcu")
            }
            return params
        }
    }
}
