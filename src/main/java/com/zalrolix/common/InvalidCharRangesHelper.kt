package com.zalrolix.common

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.forEach
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Helper class for managing invalid character ranges.
 * Uses a thread-safe ConcurrentHashMap for caching.
 */
object InvalidCharRangesHelper {

    /** The code points that each font (by template id) can't show. */
    @JvmField
    val invalidCodePoints = ConcurrentHashMap<String, List<Int>>()

    /**
     * 刷新 invalid char ranges 缓存
     */
    @JvmStatic
    fun refresh(rangesJson: JSONObject?) {
        if (rangesJson != null) {
            try {
                // Cleared first so template ids absent from the new JSON don't linger; if
                // iteration throws midway, only entries copied before the failure remain.
                invalidCodePoints.clear()
                // A value that is not an array is skipped; elements that are not numbers read 0.
                rangesJson.forEach { templateId, ranges ->
                    if (ranges is JSONArray) invalidCodePoints[templateId] = List(ranges.length()) { ranges.optInt(it) }
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        } else {
            // A null payload empties the cache.
            invalidCodePoints.clear()
        }
    }
}
