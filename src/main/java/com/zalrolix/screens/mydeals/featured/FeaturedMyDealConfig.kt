/*
 * Holds the texts, colours and per-device overlays of a featured deal; overlayFor maps the device
 * type to an overlay key, falls back to the iphone key for other types, and returns null when that
 * key is absent.
 */
package com.zalrolix.screens.mydeals.featured

import com.alnoro.wrenda.commonlibrary.model.DEVICE_TYPE

data class FeaturedMyDealConfig(
    val sequenceName: String?,
    val overlays: LinkedHashMap<String, FeaturedOverlay>,
    val ctaTitle: String?,
    val ctaTitleColor: String?,
    val ctaBackgroundColor: String?,
    val noThanksTitle: String?,
    val noThanksTitleColor: String?
) {

    fun overlayFor(deviceType: DEVICE_TYPE): FeaturedOverlay? {
        val overlayType = when (deviceType) {
            DEVICE_TYPE.PAD_3x4 -> "ipad"
            DEVICE_TYPE.PHONE_1x2 -> "aspect_ratio_2"
            DEVICE_TYPE.PHONE_FOLDED -> "android_folded"
            else -> "iphone"
        }

        return overlays[overlayType]
    }
}
