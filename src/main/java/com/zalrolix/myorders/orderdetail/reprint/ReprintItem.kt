/*
 * Describes one reprint list entry. The selected flag defaults to false, and the overlay, bitmap
 * and cover parameters default to null.
 */
package com.zalrolix.myorders.orderdetail.reprint

import android.graphics.Bitmap

data class ReprintItem(
    val id: String,
    val thumbnail: String?,
    val title: String?,
    val desc: String?,
    val selectable: Boolean,
    val selected: Boolean = false,
    val overlayRes: Int? = null,
    val thumbnailBitmap: Bitmap? = null,
    val bookCoverParams: BookCoverParams? = null
)
