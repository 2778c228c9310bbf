/*
 * Returns a fixed banner size in pixels based on the DeviceUtil device type, matched by its enum
 * position. Ordinals 1 and 3 share 750×446, and any other ordinal throws
 * NoWhenBranchMatchedException.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import android.util.Size
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

fun imageBannerSize(): Size {
    val size = DeviceUtil.checkDeviceType(AppInfo.getApplication()).run {
        // branches follow the declaration order of DeviceUtil.DeviceType
        when (ordinal) {
            0 -> Size(1536, 708)
            1 -> Size(750, 446)
            2 -> Size(1440, 772)
            3 -> Size(750, 446)
            else -> throw NoWhenBranchMatchedException()
        }
    }
    return size
}
