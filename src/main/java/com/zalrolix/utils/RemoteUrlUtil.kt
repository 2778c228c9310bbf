package com.zalrolix.utils

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil

object RemoteUrlUtil {

    /**
     * Every "%s" and "%@" becomes the device key (ipad, normal or aspect_ratio_2), so a remote
     * image URL picks the variant made for this screen. Strings without placeholders skip the
     * lookup.
     */
    fun replacePlaceholders(url: String): String {
        if("%s" in url || "%@" in url) {
            val deviceKey: String
            with(DeviceExtUtil) {
                deviceKey = deviceKeys[getDevice()] ?: ""
            }
            return url.replace("%@", deviceKey).replace("%s", deviceKey)
        } else {
            return url
        }
    }
}
