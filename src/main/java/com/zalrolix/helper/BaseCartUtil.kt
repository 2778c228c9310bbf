/*
 * Picks one of three fixed GiftBoxInfo.Point presets from the bitmap's shape: square, portrait or
 * landscape.
 */
package com.zalrolix.helper

import android.graphics.Bitmap

import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.screens.mydeals.upsell.base.GiftBoxInfo

object BaseCartUtil {
    fun Bitmap.createGiftBoxPoint(): GiftBoxInfo.Point {
        // The square test comes first, so the later branches only see bitmaps that
        // PhotoEditHelperBase.isSquare rejects.
        if (PhotoEditHelperBase.isSquare(width, height)) {
            return GiftBoxInfo.Point(
                300f,
                300f,
                60f,
                240f,
                234f,
                59f,
                listOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            )
        } else if (!PhotoEditHelperBase.isSquare(
                width,
                height
            ) && maxOf(width, height) == height
        ) { //portrait

            // Portrait is chosen when the height is the larger side. For example, 400x600 has
            // maxOf 600 equal to height. Equal sides that isSquare rejects also land here.
            return GiftBoxInfo.Point(
                300f,
                300f,
                42f,
                228f,
                272f,
                74f,
                listOf(1f, 0f, -1f, 0f, -4f, 0f, 0f, -1f)
            )

        } else {//landscape
            // Reached only when the width is strictly larger, for example 600x400.
            return GiftBoxInfo.Point(
                300f,
                300f,
                66f,
                268f,
                221f,
                33f,
                listOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            )
        }
    }
}
