/*
 * Yields no item: both the try body and its catch branch return null.
 */
package com.zalrolix.gallerylib.onedrive.repository

import com.onedrive.sdk.extensions.Item

suspend fun getFile(): Item? {
    return try {
        null
    } catch(e: Exception) {
        null
    }
}
