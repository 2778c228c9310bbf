/*
 * Keeps the drawer's item list as a StateFlow that the Compose view collects, and handles taps.
 * updateSpringBoardItems filters and orders incoming items by a key list and publishes them.
 * handleItemClick sits in the companion object so composables can call it without an instance. It
 * sends a tracking event, stores a clicked flag and then runs the item's handler or opens the
 * target link.
 */
package com.zalrolix.fp.commonbusiness.springboard

import android.content.Context
import androidx.lifecycle.ViewModel
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.utils.IntentUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DrawerSpringBoardViewModel() : ViewModel() {
    /** The drawer's apps; the drawer config sets them whole. */
    val springBoardApps = MutableStateFlow<List<DrawerAppItem>>(emptyList())
    /**
     * Read-only view of springBoardApps for collectors.
     */
    val items: StateFlow<List<DrawerAppItem>> = springBoardApps.asStateFlow()

    companion object {
        // Steps run in order: tracking and the persisted flag happen before navigation, even if
        // the item's handler then leaves the screen.
        @JvmStatic
        fun handleItemClick(context: Context, item: DrawerAppItem) {
            // 1. 先准备数据
            val zoneType = item.appZoneType

            val defaultLink = SpringBoardHelper.getDefaultLinks()
            // Used both for link_type in tracking and as the fallback URL to open.
            val url: String = SpringBoardHelper.getTargetLink(zoneType.code)
            // 2. Track
            trackKeyMap[zoneType]?.let { eventName ->
                val extras = HashMap<String, Any>().apply {
                    put("result", true)
                    // A link starting with "http" (which includes "https") is tagged "af";
                    // anything else is tagged "raw".
                    put("link_type", if (url.startsWith("http")) "af" else "raw")
                }
                TrackRepository.trackEventWithExtras(eventName, extras, null)
            }

            // 3. 保存点击状态
            clickKeyMap[zoneType]?.let { key ->
                PersistData.instance().putBoolean(key, true)
            }

            // 4. 业务逻辑
            item.onClick?.invoke(context, zoneType) ?: IntentUtils.openUrl(context, url)
        }
    }

    /**
     * Example: items coded fp, pt and pb with orderKeys ["pb", "fp"] publish [pb, fp], and pt is
     * dropped.
     */
    fun updateSpringBoardItems(items: ArrayList<DrawerAppItem>?, orderKeys: ArrayList<String>) {
        // A null or empty input keeps the previously published list instead of clearing it.
        if (items.isNullOrEmpty() || orderKeys.isEmpty()) return

        // indexOf returns the first match, and sortedBy is stable, so items sharing a code keep
        // their input order.
        val payloadList = items.filter { item ->
            orderKeys.contains(item.appZoneType.code)
        }.sortedBy { item ->
            orderKeys.indexOf(item.appZoneType.code)
        }

        // Setting value notifies collectors. A list equal to the current one emits nothing.
        springBoardApps.value = payloadList
    }
}
