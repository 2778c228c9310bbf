/*
 * Turns a photo reference into a URI string plus a numeric id, using -1 when no id can be read.
 * The reference is either a bare numeric media id or a string under the external images content
 * URI.
 */
package com.zalrolix.fplib.gallery.utils

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil

class LocalPhotoId(photoId: String) {
    val uri: String
    val id: Long

    init {
        // A bare number such as 42 becomes id 42 and the content URI with /42 appended; any other
        // string outside the prefix is kept as-is with id -1.
        if (TextUtils.isEmpty(photoId) || !photoId.startsWith(externalContentUriString)) {
            val toLongOrNull = photoId.toLongOrNull()
            if (toLongOrNull != null) {
                id = toLongOrNull
                uri = ContentUris.withAppendedId(externalContentUri, id).toString()
            } else {
                uri = photoId
                id = -1
            }
        } else {
            uri = photoId
            // Under the prefix the id is the last path segment; a non-numeric segment is logged
            // and gives -1.
            id = try {
                photoId.substringAfterLast("/").toLong()
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
                -1L
            }
        }
    }

    companion object {
        val externalContentUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val externalContentUriString = externalContentUri.toString()

        @JvmStatic
        fun canHandle(path: String): Boolean {
            return canHandlePath(path)
        }

        fun canHandlePath(path: String): Boolean {
            return path.startsWith(externalContentUriString) || path.toLongOrNull() != null
        }
    }
}
