/*
 * An item counts as square when both sides are positive and width/height lies in 0.9..1.1, e.g.
 * 1000x950 gives about 1.05.
 */
package com.zalrolix.gallerylib.exp

import com.zalrolix.gallerylib.bean.BaseGalleryBean

fun BaseGalleryBean.isSquare(): Boolean {
    val width = galleryWidth
    val height = galleryHeight
    return width > 0 && height > 0 && width.toFloat()/height in 0.9f..1.1f
}
