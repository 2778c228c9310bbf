/*
 * Extension functions that pick one URL from the Facebook image variants of a photo.
 */
package com.zalrolix.gallerylib.facebook.exp

import com.zalrolix.gallerylib.facebook.bean.Image

fun List<Image>.mediumSource(): String? {
    // This picks the middle element by descending height, not the largest. For example, with 4
    // images it takes index 2. It returns null on an empty list.
    return sortedByDescending { item -> item.height }.getOrNull(this.size / 2)?.source
}
fun List<Image>.source(): String? {
    var source: String? = null
    var maxSize = 0
    var image:Image
    forEach {item->
        image = item
        // A null height counts as 0, and the larger side wins. Ties keep the first image because
        // the comparison is strict. An empty list, or one where every size is 0, returns null.
        val size = maxOf(image.height ?: 0, image.width)
        if (size > maxSize) {
            maxSize = size
            source = image.source
        }
    }
    return source
}
