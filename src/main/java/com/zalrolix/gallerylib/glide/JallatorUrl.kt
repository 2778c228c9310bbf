/*
 * Pairs a request URL string with its headers, which may be null.
 */
package com.zalrolix.gallerylib.glide

import com.bumptech.glide.load.model.Headers

class JallatorUrl(
    val url: String,
    val headers: Headers?
)
