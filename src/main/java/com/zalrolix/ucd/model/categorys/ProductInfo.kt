/*
 * Holds one product entry that Gson parses from snake_case JSON keys and that can be passed
 * between Android components as a Parcelable. Every field is nullable, so absent keys stay null.
 * navigateTypeEnum turns the raw navigate_type number into a NavigateType, with a fallback.
 */
package com.zalrolix.ucd.model.categorys

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class ProductInfo(
        @SerializedName(value = "product_id")
        val productId: String?,
        @SerializedName(value = "design_id")
        val designId: String?,
        @SerializedName(value = "caption")
        val caption: String?,
        @SerializedName(value = "item_bg_color")
        val backgroundColor: String?,
        @SerializedName(value = "sample_image_url")
        val sampleImageUrl: String?,
        @SerializedName(value = "ipad_sample_image_url")
        val ipadSampleImageUrl: String?,
        @SerializedName(value = "overlay_info")
        val overlayInfo: OverlayInfo?,
        @SerializedName(value = "carousel_desc")
        val carouselDesc: String?,
        @SerializedName("navigate_type")
        val navigateType: Int?
) : Parcelable {
    val navigateTypeEnum: NavigateType
        get() {
            // A missing navigate_type is looked up as 0, and any number that fromInt cannot map
            // becomes DesignerPager, so this getter never yields null.
            return NavigateType.fromInt(this.navigateType ?: 0) ?: NavigateType.DesignerPager
        }
}
