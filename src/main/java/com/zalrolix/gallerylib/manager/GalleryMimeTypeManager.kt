/*
 * Builds the accepted image MIME types and their subtypes, with PNG and WebP switchable by two
 * flags.
 */
package com.zalrolix.gallerylib.manager

object GalleryMimeTypeManager {
    // 默认排除WEBP
    var excludePng = false
    var excludeWebp = true
    
    fun getMimeTypes(): Array<String> {
        return buildList {
            add("image/jpeg")
            add("image/jpg")
            add("image/heif")
            add("image/heic")
            if (!excludePng) {
                add("image/png")
            }
            if (!excludeWebp) {
                add("image/webp")
            }
        }.toTypedArray()
    }
    
    fun getMimeSubtypes(): Array<String> {
        // Takes the part after the slash; with the defaults this yields jpeg, jpg, heif, heic and
        // png.
        return getMimeTypes().map { mimeType ->
            // 从 "image/jpeg" 提取 "jpeg" 作为 subtype
            mimeType.split("/")[1]
        }.toTypedArray()
    }
}
