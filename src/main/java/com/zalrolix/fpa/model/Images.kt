package com.zalrolix.fpa.model

import android.graphics.RectF
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * One picture of a size option (SelectInfo.images): its link, the design slot's edges in pixels of
 * the picture, and that size's design once it is loaded (ucdSizeInfo).
 */
@Parcelize
data class Images(
    @SerializedName("link") val link: String = "",
    @SerializedName("width") val width: Int = 0,
    @SerializedName("height") val height: Int = 0,
    @SerializedName("left") val left: Int = 0,
    @SerializedName("right") val right: Int = 0,
    @SerializedName("top") val top: Int = 0,
    @SerializedName("bottom") val bottom: Int = 0,
    var ucdSizeInfo: UcdSizeInfo? = null
) : Parcelable {
    @IgnoredOnParcel
    private val slot: OverlaySlot
        get() = OverlaySlot(width, height, left, right, top, bottom)

    val imageAspectRatio: Float
        get() = slot.imageAspectRatio

    val slotRect: RectF
        get() = slot.slotRect

    val slotRectRatio: Float
        get() = slot.slotRectRatio
}
