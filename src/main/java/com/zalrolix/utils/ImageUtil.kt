package com.zalrolix.utils

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

/**
 * The device's screen size in px, rounded up to a multiple of 100, so that images loaded at a
 * fraction of it come in a few fixed sizes that the image cache can share.
 */
object ImageUtil {
    @JvmField
    val ROUNDED_DEVICE_WIDTH: Int = roundUp(DeviceUtil.getScreenWidth(AppInfo.getApplication()))

    @JvmField
    val ROUNDED_DEVICE_HEIGHT: Int = roundUp(DeviceUtil.getScreenHeight(AppInfo.getApplication()))

    private fun roundUp(px: Int): Int = (px + 99) / 100 * 100
}
