package com.zalrolix.ucd.fragment.adapter

/*
 * The image url info for thumbnail on product details
 */
class ThumbnailUrlInfo (
    val url: String
)
