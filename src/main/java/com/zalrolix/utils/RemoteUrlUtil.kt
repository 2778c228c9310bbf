package com.zalrolix.utils

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil

object RemoteUrlUtil {

    /**
     * Every "%s" and "%@" becomes the tracking id, or "" when none is mapped. Strings without
     * placeholders skip the lookup.
     */
    fun String.replacePlaceholders(): String {
        if("%s" in this || "%@" in this) {
            val trackingId: String
            with(DeviceExtUtil) {
                trackingId  = trackingIdMap[getTrackingIdKey()] ?: ""
            }
            return replace("%@", trackingId).replace("%s", trackingId)
        } else {
            return this
        }
    }
}
