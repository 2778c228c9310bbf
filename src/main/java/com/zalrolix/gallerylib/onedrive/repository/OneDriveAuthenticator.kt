/*
 * Gives the MSA sign-in flow its client ID, read from the configured OneDrive access token, and
 * the scopes from OneDriveConfig.
 */
package com.zalrolix.gallerylib.onedrive.repository

import com.onedrive.sdk.authentication.MSAAuthenticator
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.onedrive.config.OneDriveConfig

class OneDriveAuthenticator : MSAAuthenticator() {

    override fun getClientId(): String {
        // Throws IllegalArgumentException with the init hint when oneDriveConfig or its
        // accessToken is null.
        val token = requireNotNull(GalleryLib.galleryConfig.oneDriveConfig?.accessToken) {
            "Add oneDriveConfig param in GalleryLib.init()"
        }
        return token
    }

    override fun getScopes() = OneDriveConfig.SCOPES

}
