/*
 * Handles the outcome of creating a OneDrive client: on success the account's access token is
 * saved, which also notifies account listeners.
 */
package com.zalrolix.gallerylib.onedrive.repository

import com.onedrive.sdk.concurrency.ICallback
import com.onedrive.sdk.core.ClientException
import com.onedrive.sdk.extensions.IOneDriveClient

class OneDriveClientCallback : ICallback<IOneDriveClient?> {
    override fun success(result: IOneDriveClient?) {
        // A null anywhere in this chain leaves the token null, so nothing is saved.
        val authToken = result?.authenticator?.accountInfo?.accessToken
        authToken?.let {
            OneDriveRepository().saveToken(it)
        }
        Result.success(result)
    }

    override fun failure(ex: ClientException?) {
        Result.success(null)
    }
}
