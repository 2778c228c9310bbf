/*
 * Grows a photo slot outward by a share of its size. expandedByBleed builds an ExpandedBounds with
 * the larger rectangle and corner margins pushed outward along bleedDirections, then copies the
 * slot with them. A non-positive ratio or an empty rectangle returns the slot unchanged.
 */
package com.zalrolix.screens.mydeals.featured

import android.graphics.Rect
import kotlin.math.roundToInt

class FeaturedPhotoSlotBleed {

    /**
     * Holds the expanded rectangle and margins before they are copied into a slot; the margins
     * array is compared by content.
     */
    data class ExpandedBounds(
        val left: Int,
        val top: Int,
        val right: Int,
        val bottom: Int,
        val margins: IntArray?,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ExpandedBounds) return false
            return left == other.left &&
                top == other.top &&
                right == other.right &&
                bottom == other.bottom &&
                margins.contentEquals(other.margins)
        }

        override fun hashCode(): Int {
            var result = left
            result = 31 * result + top
            result = 31 * result + right
            result = 31 * result + bottom
            result = 31 * result + (margins?.contentHashCode() ?: 0)
            return result
        }
    }

    companion object {
        // outward direction of each margin coordinate (x, y pairs of the four corners)
        val bleedDirections = intArrayOf(
            -1, -1,
            1, -1,
            1, 1,
            -1, 1,
        )
    }
}

fun FeaturedPhotoSlot.expandedByBleed(ratio: Double = 0.04): FeaturedPhotoSlot {
    val left = slot.left
    val top = slot.top
    val right = slot.right
    val bottom = slot.bottom
    val marginsArray = margins
    val bleedBounds = if (ratio <= 0.0) {
        null
    } else {
        val width = right - left
        val height = bottom - top
        if (width <= 0 || height <= 0) {
            null
        } else {
            // Half the ratio goes to each side, so the rectangle grows by the full ratio overall:
            // a width of 200 at 0.04 gives 4 units per side and 208 in total.
            val horizontalExpand = width * ratio * 0.5
            val verticalExpand = height * ratio * 0.5
            val expandedLeft = (left - horizontalExpand).roundToInt()
            val expandedTop = (top - verticalExpand).roundToInt()
            val expandedRight = (right + horizontalExpand).roundToInt()
            val expandedBottom = (bottom + verticalExpand).roundToInt()
            // Margins are adjusted only when there are at least eight and they are not all zero;
            // otherwise the original array, possibly null, is kept. Even indexes are x and move by
            // the horizontal amount, while odd indexes are y and move by the vertical amount. For
            // example, a top-left x of 10 becomes 6 when the horizontal amount is 4. Entries past
            // the eighth are copied unchanged.
            FeaturedPhotoSlotBleed.ExpandedBounds(
                left = expandedLeft,
                top = expandedTop,
                right = expandedRight,
                bottom = expandedBottom,
                margins = marginsArray?.takeIf { it.size >= 8 }
                    ?.takeUnless { arr -> arr.all { it == 0 } }
                    ?.let { original ->
                        original.copyOf().also { adjusted ->
                            for (idx in 0 until 8) {
                                val factor = if (idx % 2 == 0) horizontalExpand else verticalExpand
                                adjusted[idx] = (
                                    original[idx] + FeaturedPhotoSlotBleed.bleedDirections[idx] * factor
                                    ).roundToInt()
                            }
                        }
                    }
                    ?: marginsArray,
            )
        }
    }
    val result = if (bleedBounds == null) {
        this
    } else {
        // Only slot and margins change; the width and height fields keep their earlier values.
        copy(
            slot = Rect(bleedBounds.left, bleedBounds.top, bleedBounds.right, bleedBounds.bottom),
            margins = bleedBounds.margins,
        )
    }
    return result
}
