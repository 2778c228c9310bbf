/*
 * Rebuilds expired Google Drive and Google Photos links from a stored file or media-item id and
 * returns three URLs wrapped in GoogleUrls. Each method returns null on failure. Drive goes
 * through the provider's Drive service. Photos calls the Photos Library REST endpoint through
 * CloudDriveApi after making sure the token is valid.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import android.text.TextUtils
import cloudapi.CloudDriveApi
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider

object GoogleUrlExpiredHandlerImplV1 : GoogleUrlExpiredHandler {
    override fun refreshGoogleDriveUrl(fileId: String): GoogleUrls? {
        // If the provider has no Drive service, the block is skipped and null is returned.
        GoogleAPIProvider.getInstance().googleDriveService?.run {
            try {
                var file = mService.Files().get(fileId)
                        .setFields("kind,id,name,mimeType,parents,webContentLink,thumbnailLink,createdTime,md5Checksum,size,imageMediaMetadata(width,height)")
                        .execute()
                if (file!=null) {
                    var previewUrl= file.thumbnailLink
                    // The current user token is baked into the query string when the URL is built,
                    // so a later token refresh does not change this URL.
                    var url=String.format(
                            "https://www.googleapis.com/drive/v3/files/%s?alt=media&access_token=%s",
                            file.id, GoogleAPIProvider.getInstance().getUserToken()
                    )

                    // A thumbnail ending in =s220 is cut at the last s220, which keeps the '=',
                    // and gets s640 appended: ...=s220 becomes ...=s640. Any other thumbnail link
                    // is passed through unchanged as the third URL.
                    return if (previewUrl!=null&& previewUrl.endsWith("=s220")) {
                        previewUrl=previewUrl.substring(0,previewUrl.lastIndexOf("s220"))
                        GoogleUrls(url,file.thumbnailLink,"${previewUrl}s640")
                    }else{
                        GoogleUrls(url,file.thumbnailLink,previewUrl)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return null
    }

    override fun refreshGooglePhotoUrl(mediaItemId: String): GoogleUrls? {
        // There is one refresh attempt; if the token is still invalid afterwards, the method
        // returns null.
        if (GoogleAPIProvider.getInstance().isTokenValid() == false)
            GoogleAPIProvider.getInstance().generateNewAccessToken()

        if (GoogleAPIProvider.getInstance().isTokenValid() == false)
            return null

        var url = TextUtils.concat("https://photoslibrary.googleapis.com/v1/mediaItems/", mediaItemId).toString()
        var mediaRespone = CloudDriveApi.get_clouddrive(url, GoogleAPIProvider.getInstance().getUserToken(), null) ?: return null
        var baseUrl = mediaRespone.getString("baseUrl")
        var mediaMeta = mediaRespone.getJSONObject("mediaMetadata")
        // The full size comes from the item's metadata, so a 4032x3024 item gives
        // baseUrl=w4032-h3024. The other two URLs use fixed 256 and 800 boxes.
        var fullUrl: String = TextUtils.concat(baseUrl, "=w", mediaMeta.getString("width"), "-", "h", mediaMeta.getString("height")).toString()
        if (TextUtils.isEmpty(fullUrl))
            return null

        return GoogleUrls(fullUrl,
                TextUtils.concat(baseUrl, "=w256-h256").toString(),
                TextUtils.concat(baseUrl, "=w800-h800").toString())
    }
}
