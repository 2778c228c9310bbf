/*
 * Constant strings shared by Drive requests: a folder MIME type, two pseudo-folder ids and
 * partial-response field selectors.
 */
package com.zalrolix.gallerylib.googledrive.config

class GoogleDriveConfig {

    companion object {

        val MINE_TYPE_FOLDER = "application/vnd.google-apps.folder"

        val ROOT_ID = "root"
        val SHARE_ID = "share_with_me"

        val FILE_FIELDS =
            "kind,id,resourceKey,name,mimeType,parents,webViewLink,webContentLink,"+
                    "thumbnailLink,createdTime,md5Checksum,size,imageMediaMetadata(width,height,rotation)"

        /**
         * Wraps FILE_FIELDS inside files(...) and adds nextPageToken, so a listing returns both
         * the file attributes and a token for paging.
         */
        val DEFAULT_FIELDS ="kind,nextPageToken,files($FILE_FIELDS)"
    }
}
