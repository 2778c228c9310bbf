/*
 * Holds per-device float tables, a lazily built default and an optional JSON config;
 * getDeviceString reads the config entry for the current device's key.
 */
package com.alnoro.jallator.workflow.pages.incentive

import com.alnoro.jallator.workflow.pages.home.tabs.HomeTabsDispatchFunction0
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import org.json.JSONObject
import kotlin.collections.mutableMapOf
import kotlin.lazy

object IncentiveAppsHelper {
    /**
     * Values are nullable, so callers reading by device must handle a missing or null entry.
     */
    @JvmField
    val ratioByDevice: MutableMap<DeviceExtUtil.Device, Float?> = mutableMapOf(DeviceExtUtil.Device.PAD to 0.449f, DeviceExtUtil.Device.NORMAL to 0.472f, DeviceExtUtil.Device.S8 to 0.489f
    )

    @JvmField
    val offsetByDevice: MutableMap<DeviceExtUtil.Device, Float?> = mutableMapOf(
        DeviceExtUtil.Device.PAD to 0.1f, DeviceExtUtil.Device.NORMAL to 0.1f, DeviceExtUtil.Device.S8 to 0.2f
    )

    @JvmField
    val lazyDefault = lazy(HomeTabsDispatchFunction0(3))

    @JvmField
    var deviceConfig: JSONObject? = null

    @JvmStatic
    fun getDeviceString(): String {
        // Copied to a local so the null check still holds if another thread reassigns the field.
        val config = this.deviceConfig
        return if (config != null) {
            val device: DeviceExtUtil.Device = DeviceExtUtil.getDevice()
            // When deviceConfig is null, an empty string is returned without asking DeviceExtUtil
            // for the device.
            config.optString(DeviceExtUtil.deviceKeys[device] ?: "") ?: ""
        } else ""
    }
}
