/*
 * Holds the four corner points of a photo quadrilateral and derives an axis-aligned bounding
 * rectangle from them. It can also give each corner's offset from that rectangle or return a
 * uniformly scaled copy. The property `try` needs backticks because try is a Kotlin keyword.
 */
package com.alnoro.wrenda.commonlibrary.model

import android.graphics.RectF
import kotlin.math.max
import kotlin.math.min

data class PhotoPositionBean(
    val blx: Float,
    val bly: Float,
    val brx: Float,
    val bry: Float,
    val tlx: Float,
    val tly: Float,
    val trx: Float,
    val `try`: Float
) {

    /**
     * Each edge uses only the two corners on that side, not all four. For example, tlx=10 and
     * blx=12 give left=10, while tly=5 and try=3 give top=3.
     */
    fun getRect(): RectF {
        val left = min(tlx, blx)
        val top = min(tly, `try`)
        val right = max(trx, brx)
        val bottom = max(bly, bry)
        return RectF(left, top, right, bottom)
    }

    /**
     * Returns offsets of each corner from its nearest rectangle edges, ordered tl, tr, br, bl as
     * x,y pairs. Left and top offsets are never negative and right and bottom offsets are never
     * positive. With tlx=10 and blx=12, the tl x offset is 0 and the bl x offset is 2.
     */
    fun getMargins(): FloatArray {

        val dstRect = getRect()

        val left: Float = dstRect.left
        val top: Float = dstRect.top
        val right: Float = dstRect.right
        val bottom: Float = dstRect.bottom

        return floatArrayOf(
            tlx - left,
            tly - top,
            trx - right,
            `try` - top,
            brx - right,
            bry - bottom,
            blx - left,
            bly - bottom
        )

    }

    /**
     * Multiplies every coordinate by scale into a new instance and leaves this one unchanged.
     */
    fun applyScale(scale: Float): PhotoPositionBean {
        return PhotoPositionBean(
            blx * scale, bly * scale,
            brx * scale, bry * scale,
            tlx * scale, tly * scale,
            trx * scale, `try` * scale
        )
    }
}
