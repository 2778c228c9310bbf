/*
 * Describes one image rendition by its URL and its pixel dimensions.
 */
package com.zalrolix.gallerylib.jallator.bean

data class Size(val height: Int?, val url: String?, val width: Int?)
