package com.zalrolix.screens.mydeals.upsell.page

import com.alnoro.wrenda.commonlibrary.model.DEVICE_TYPE

data class StylePageItem(
    val imageUrl: ImageUrl,
    val templateId: String,
    val badgeUrl: String,
    val width: Int,
    val height: Int,
    val type: String,
    val buttons: ArrayList<MainPageDesignButton>
) {

    /**
     * Pad and 8-inch devices get their own image. Every other device type gets urlNormal.
     */
    fun imageUrlForDevice(deviceType: DEVICE_TYPE): String {
        return when (deviceType) {
            DEVICE_TYPE.DEVICE_TYPE_PAD -> imageUrl.urlPad
            DEVICE_TYPE.DEVICE_TYPE_8_INCH -> imageUrl.urls8
            else -> imageUrl.urlNormal
        }
    }

}
