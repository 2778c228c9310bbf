/*
 * Holds static helpers for getting fresh Google URLs.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

interface GoogleUrlExpiredHandler {
    companion object {
        fun refreshGoogleDriveUrl(fileId: String): GoogleUrls? {
            // Null when RemoteUrlManager returns null; otherwise its uri, thumbnail and preview
            // are copied.
            return RemoteUrlManager.refreshGoogleDiveUrl(fileId)?.let {
                return GoogleUrls(it.uri, it.thumbnail, it.preview)
            }
        }

        fun refreshGooglePhotoUrl(mediaItemId: String, sourceUrl: GoogleUrls): GoogleUrls? {
            return sourceUrl
        }
    }
}
