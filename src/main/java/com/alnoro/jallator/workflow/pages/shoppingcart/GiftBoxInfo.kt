/*
 * Holds a gift box's page URL, photo image URL and photo-area geometry, with Gson mapping the JSON
 * key photo_img_url onto photoImgUrl. Both classes are Serializable, so they can be passed between
 * Android components. Point turns the edge coordinates into whole-pixel sizes and can produce a
 * uniformly rescaled copy of itself.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.math.roundToInt

data class GiftBoxInfo(
    val url: String,
    @SerializedName("photo_img_url")
    val photoImgUrl: String,
    val points: Point
    ) : Serializable {
    data class Point(
        val width: Float,
        val height: Float,
        val top: Float,
        val right: Float,
        val bottom: Float,
        val left: Float,
        val margins: List<Float>
        ) : Serializable {
        fun getMarginArray(): FloatArray {
            return margins.toFloatArray()
        }

        /**
         * Rounds to the nearest int, ties upward: top 10.4 and bottom 30.9 give 20.5, then 21.
         */
        fun getRectHeight(): Int{
            return (bottom - top).roundToInt()
        }

        fun getRectWidth(): Int{
            return (right - left).roundToInt()
        }

        /**
         * Scale is maxSideValue divided by width, and every field and margin is multiplied by it.
         * For example, width 200 with maxSideValue 100 halves everything, while width 0 yields
         * infinite or NaN values.
         */
        fun getScaledPoints(maxSideValue: Float): Point{
            val longSide = width
            val scale = maxSideValue/longSide
            val margins: MutableList<Float> = mutableListOf<Float>()
            for (m in this.margins){
                margins.add(m * scale)
            }
            return Point(
                width = width*scale,
                height= height*scale,
                top = top*scale,
                right = right*scale,
                bottom = bottom*scale,
                left = left*scale,
                margins = margins
            )
        }
    }
}
