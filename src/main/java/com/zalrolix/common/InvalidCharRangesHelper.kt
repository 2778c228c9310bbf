package com.zalrolix.common

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.forEach
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Helper class for managing invalid character ranges.
 * Uses a thread-safe ConcurrentHashMap for caching.
 */
object InvalidCharRangesHelper {

    private val cache = ConcurrentHashMap<Any, Any>()

    /**
     * 刷新 invalid char ranges 缓存
     */
    @JvmStatic
    fun refresh(rangesJson: JSONObject?) {
        if (rangesJson != null) {
            try {
                // Cleared first so template ids absent from the new JSON don't linger; if
                // iteration throws midway, only entries copied before the failure remain.
                cache.clear()
                rangesJson.forEach { templateId, ranges ->
                    if (ranges != null) cache[templateId] = ranges
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        } else {
            // A null payload empties the cache.
            cache.clear()
        }
    }
}
