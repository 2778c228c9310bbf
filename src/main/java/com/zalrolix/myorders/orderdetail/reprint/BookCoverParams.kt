/*
 * Groups book cover drawing inputs; every field defaults to zero or null, so any subset may be
 * given.
 */
package com.zalrolix.myorders.orderdetail.reprint

import android.graphics.Bitmap
import android.graphics.Rect

data class BookCoverParams(
    val bgCover: Int = 0,
    val coverRect: Rect? = null,
    val thumbnail: Bitmap? = null,
    val thumbnailRect: Rect? = null,
    val front: Int = 0,
)
