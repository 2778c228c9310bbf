package com.zalrolix.screens.mydeals.upsell.base

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.math.roundToInt

data class GiftBoxInfo(
    val url: String,
    @SerializedName("photo_img_url") val photoImgUrl: String,
    val points: Point
) : Serializable {
    data class Point(
        val width: Float,
        val height: Float,
        val top: Float,       // Top of rectangle
        val right: Float,     // Right of rectangle
        val bottom: Float,    // Bottom of rectangle
        val left: Float,      // Left of rectangle
        val margins: List<Float>
    ) : Serializable {
        /**
         * Scales every value by one factor so that width becomes viewWidth. For example, width 200
         * and viewWidth 400 give scale 2, so top 15 becomes 30. A zero width gives infinite or NaN
         * values.
         */
        fun getScaledPoints(viewWidth: Float): Point {
            val scale = viewWidth / width
            return Point(
                width * scale,      // updated width
                height * scale,     // updated height
                top * scale,        // updated top
                right * scale,      // updated right
                bottom * scale,     // updated bottom
                left * scale,       // updated left
                margins.map { it * scale } // updated margins
            )
        }

        fun getMarginArray() = margins.toFloatArray()

        /**
         * roundToInt rounds half up and throws on NaN.
         */
        fun getRectHeight() = (bottom - top).roundToInt()

        fun getRectWidth() = (right - left).roundToInt()
    }
}
