/*
 * Models a slot's pixel edges inside a width-by-height image and derives ratios and a normalized
 * rectangle from them.
 */
package com.zalrolix.fpa.model

import android.graphics.RectF
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class OverlaySlot (
        @SerializedName("width") val width: Int = 0,
        @SerializedName("height") val height: Int = 0,
        @SerializedName("left") val left: Int = 0,
        @SerializedName("right") val right: Int = 0,
        @SerializedName("top") val top: Int = 0,
        @SerializedName("bottom") val bottom: Int = 0,
        @SerializedName("option_id") val optionId: String? = null,
        @SerializedName("margins") val margins: List<Float>? = listOf()
) : Parcelable {

    /**
     * Image width over height, e.g. 1080/1920 = 0.5625; the zero defaults give NaN.
     */
    val imageAspectRatio: Float
        get() = width.toFloat() / height.toFloat()

    /**
     * Edges as fractions of image size, e.g. left 108 of width 1080 gives 0.1.
     */
    val slotRect: RectF
        get() = RectF(
                left.toFloat() / width.toFloat(),
                top.toFloat() / height.toFloat(),
                right.toFloat() / width.toFloat(),
                bottom.toFloat() / height.toFloat()
        )

    /**
     * The slot's own pixel width over height, independent of the image dimensions.
     */
    val slotRectRatio: Float
        get() = (right - left).toFloat() / (bottom - top).toFloat()
}
