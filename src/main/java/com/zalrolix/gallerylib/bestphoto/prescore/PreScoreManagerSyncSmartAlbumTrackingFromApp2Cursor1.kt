/*
 * Queries uri through the context's content resolver with no projection, filter or sort order.
 */
package com.zalrolix.gallerylib.bestphoto.prescore

import android.database.Cursor
import android.net.Uri

internal fun PreScoreManager.queryUri(uri: Uri): Cursor? {
    return context.contentResolver.query(uri, null, null, null, null)
}
