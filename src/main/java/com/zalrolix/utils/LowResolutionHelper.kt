/*
 * Keeps the low-resolution flag in memory, falling back to the stored app config until
 * loadFromJson has run once.
 */
package com.zalrolix.utils

import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.config.AppConfigManager
import org.json.JSONObject

/**
 *
 * load and cache "client_low_resolution_enable"
 */
object LowResolutionHelper {

    private var clientLowResolutionEnable: Boolean? = null

    fun isClientLowResolutionEnable(): Boolean {
        return clientLowResolutionEnable ?: AppConfigManager.getAppConfig().clientLowResolutionEnable
    }

    fun loadFromJson(jsonObject: JSONObject) {
        // A missing key reads as false and is written to both memory and the app config; any
        // exception is swallowed by runCatching.
        runCatching {
            val enable = JSONUtil.optBoolean(jsonObject, "client_low_resolution_enable", false)
            clientLowResolutionEnable = enable
            AppConfigManager.updateAppConfig { it.clientLowResolutionEnable = enable }
        }
    }
}
