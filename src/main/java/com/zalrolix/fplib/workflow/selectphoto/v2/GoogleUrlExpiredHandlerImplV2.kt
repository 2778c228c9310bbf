/*
 * Hands both refreshes to RemoteUrlManager. The first, second and third parts of its result become
 * the three GoogleUrls arguments in that order, and a null result stays null.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

object GoogleUrlExpiredHandlerImplV2 : GoogleUrlExpiredHandler {
    override fun refreshGoogleDriveUrl(fileId: String): GoogleUrls? {
        return RemoteUrlManager.refreshGoogleDiveUrl(fileId)?.run {
            GoogleUrls(first,second,third)
        }
    }

    override fun refreshGooglePhotoUrl(mediaItemId: String): GoogleUrls? {
        return RemoteUrlManager.refreshGooglePhotoUrl(mediaItemId)?.run {
            GoogleUrls(first,second,third)
        }
    }

}
