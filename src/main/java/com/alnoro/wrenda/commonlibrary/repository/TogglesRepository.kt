/*
 * Holds feature toggles as name-to-boolean entries in memory, backed by a JSON copy in
 * preferences. Readers fill the map lazily from that copy on first access, while onDataUpdate
 * replaces the map from a server array and writes a snapshot back asynchronously. Missing keys
 * fall back to the caller's default.
 */
package com.alnoro.wrenda.commonlibrary.repository

import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

object TogglesRepository {
    private val toggleCache: MutableMap<String, Boolean> = LinkedHashMap()
    private val scope = MainScope()
    private var cacheLoaded = false

    @JvmStatic
    @JvmOverloads
    fun getToggleValue(key: String, defaultValue: Boolean = false): Boolean {
        loadCacheIfNeeded()
        return toggleCache[key] ?: defaultValue
    }

    private fun loadCacheIfNeeded() {
        // The map is loaded from preferences only once, so after an empty or null update
        // lookups use the cleared map rather than the stored copy.
        if (!cacheLoaded) {
            // 缓存为空，可能App刚启动，尝试从本地缓存文件语序中加载
            try {
                val cache = PersistData.instance().prefs.getString(KEY_TOGGLE_MAP_CACHE, "")!!
                // Marked loaded before parsing, so a stored copy that fails to parse is not
                // retried on later lookups.
                cacheLoaded = true
                if (cache.isNotEmpty()) {
                    val localCachedMap = JSONObject(cache)
                    localCachedMap.keys().forEach {
                        toggleCache[it] = localCachedMap.optBoolean(it, false)
                    }
                }
            } catch (e: Exception) {
                LoggerUtil.logException("TogglesRepository", e)
            }
        }
    }

    @JvmStatic
    fun hasCalendarPDPKey(): Boolean {
        loadCacheIfNeeded()
        // Only presence counts here, so an entry stored as false still returns true.
        return toggleCache.containsKey("hide_calendar_pdp")
    }

    // json格式为 [{"name": "...", "value": "ON"}, ...]，value为"ON"表示开启
    // 如果传null，说明是显式的清空Toggle Map的操作
    @JvmStatic
    fun onDataUpdate(json: JSONArray?) {
        try {
            toggleCache.clear()
            // Marking loaded here keeps a later lookup from merging the stale stored copy into the
            // new map.
            cacheLoaded = true
            json?.apply {
                for (i in 0 until this.length()) {
                    val item = optJSONObject(i)
                    // Matching is exact: {"name":"show_cvv_switch","value":"ON"} maps to true,
                    // while "on" or "OFF" maps to false.
                    toggleCache[item.optString("name")] = item.optString("value") == "ON"
                }
            }
            // A copy is taken so the IO coroutine serializes a fixed map while the main thread may
            // change toggleCache.
            val cachedToggleMap: Map<String, Boolean> = toggleCache.toMap()
            scope.launch {
                withContext(Dispatchers.IO) {
                    // Write failures are swallowed, and the in-memory map stays updated either
                    // way.
                    runCatching {
                        val json: JSONObject = JSONObject()
                        cachedToggleMap.forEach { (key, value) ->
                            json.put(key, value)
                        }
                        PersistData.instance().putString(KEY_TOGGLE_MAP_CACHE, json.toString())
                    }
                }
            }
        } catch (e: Exception) {
            LoggerUtil.logException("TogglesRepository", e)
        }
    }

    @JvmStatic
    fun shouldShowCvv(): Boolean = getToggleValue("show_cvv_switch", false)

    @JvmStatic
    fun supportInternational(): Boolean =
        getToggleValue("support_international_delivery_switch", false)

    private const val KEY_TOGGLE_MAP_CACHE = "toggles_map_cache"

}
