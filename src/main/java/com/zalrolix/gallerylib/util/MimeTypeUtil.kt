/*
 * Guesses an image MIME type from a file name or URL path by searching for each known subtype as a
 * substring.
 */
package com.zalrolix.gallerylib.util

import java.net.URL

object MimeTypeUtil {

    val mimeTypes = mutableSetOf(
        MimeType.PNG,
        MimeType.JPEG,
        MimeType.JPG,
        MimeType.HEIC,
        MimeType.HEIF,
        MimeType.WEBP,
    )

    @JvmStatic
    fun getMimeTypeByName(name: String): String? {
        // Checked in insertion order, matching the subtype after the slash anywhere in name,
        // case-sensitively: for "photo.jpg", "jpeg" fails and "jpg" matches, which is then
        // reported as image/jpeg.
        for (mimeType in mimeTypes) {
            val stringList = mimeType.split("/")
            stringList[1].let {
                if (name.contains(it)) {
                    return if (mimeType == MimeType.JPG) MimeType.JPEG else mimeType
                }
            }
        }
        return null
    }

    @JvmStatic
    fun getMimeTypeUri(uri: String): String? {
        var mimeType: String? = null
        // Only the URL path is searched, so query text is ignored; a string that URL cannot parse
        // throws MalformedURLException.
        URL(uri).path?.let {
            mimeType = getMimeTypeByName(it)
        }
        return mimeType
    }

    object MimeType {
        const val PNG = "image/png"
        const val JPEG = "image/jpeg"
        const val JPG = "image/jpg"
        const val WEBP = "image/webp"
        const val HEIC = "image/heic"
        const val HEIF = "image/heif"
    }
}
