/*
 * Gets an item's download link from its raw JSON, trying a second key when the first is missing or
 * empty.
 */
package com.zalrolix.gallerylib.onedrive.exp

import com.onedrive.sdk.extensions.Item

fun Item.downloadUrl():String?{
    val url = this.rawObject?.get("@microsoft.graph.downloadUrl")?.asString
    if (url.isNullOrEmpty()){
        return this.rawObject?.get("@content.downloadUrl")?.asString
    }
    return url
}
