package com.zalrolix.screens.mydeals.upsell.page

import com.alnoro.wrenda.commonlibrary.model.DEVICE_TYPE

data class StylePageItem(
    val imageUrl: ImageUrl,
    val templateId: String,
    val badgeUrl: String,
    val width: Int,
    val height: Int,
    val type: String,
    val buttons: ArrayList<ButtonWrapItem>
) {

    /**
     * Pads and 1:2 phones (the "s8" image) get their own image. Every other device type gets
     * urlNormal.
     */
    fun imageUrlForDevice(deviceType: DEVICE_TYPE): String {
        return when (deviceType) {
            DEVICE_TYPE.PAD_3x4 -> imageUrl.urlPad
            DEVICE_TYPE.PHONE_1x2 -> imageUrl.urls8
            else -> imageUrl.urlNormal
        }
    }

}
