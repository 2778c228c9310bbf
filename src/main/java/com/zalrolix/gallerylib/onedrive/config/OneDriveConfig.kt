package com.zalrolix.gallerylib.onedrive.config

/**
 * 访问权限配置
 */
class OneDriveConfig(val accessToken: String) {

    companion object {

        val SCOPES = arrayOf("onedrive.readwrite","onedrive.appfolder", "wl.offline_access")

        val GRAPH_SCOPES = arrayOf("user.read","files.read")

        /**
         * Value for an expand query option, asking for thumbnails to come back with each item.
         */
        val EXPAND_FIELDS = "thumbnails"

        val ROOT_ID = "root"

        /** Microsoft Graph, which the OneDrive API service's paths start from. */
        val API_BASE_URL = "https://graph.microsoft.com/"
    }

    class Builder {

    }
}
