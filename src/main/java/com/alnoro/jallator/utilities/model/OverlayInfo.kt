/*
 * Pairs an overlay bitmap with its gift-box point set, with value equality over both fields.
 */
package com.alnoro.jallator.utilities.model

import android.graphics.Bitmap

import com.zalrolix.screens.mydeals.upsell.base.GiftBoxInfo

class OverlayInfo(val bitmap: Bitmap, val pointsInfo: GiftBoxInfo.Point) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OverlayInfo) return false

        // Equality is decided by each field's own equals, so two instances match only if both the
        // bitmap and the points match.
        if (bitmap != other.bitmap) return false
        if (pointsInfo != other.pointsInfo) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same two fields as equals, so equal instances hash alike.
        var result = bitmap.hashCode()
        result = 31 * result + pointsInfo.hashCode()
        return result
    }

    override fun toString(): String {
        return "OverlayInfo(bitmap=$bitmap, pointsInfo=$pointsInfo)"
    }

}
