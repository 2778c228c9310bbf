/*
 * Keeps the signed-in Dropbox credential in a lazily opened key-value store and builds API clients
 * from it. storeCredentialLocally saves the credential and can notify account listeners.
 * getLocalCredential parses the credential back, and createClient needs both the library's Dropbox
 * config and that stored credential. signOut builds its client before wiping the store, because
 * the client is made from the stored credential.
 */
package com.zalrolix.gallerylib.dropbox.repository

import com.dropbox.core.DbxRequestConfig
import com.dropbox.core.android.AuthActivity
import com.dropbox.core.http.OkHttp3Requestor
import com.dropbox.core.oauth.DbxCredential
import com.dropbox.core.v2.DbxClientV2
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.dropbox.config.DropboxConfig
import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager
import com.zalrolix.gallerylib.manager.GalleryPhotoAccountManager
import com.zalrolix.gallerylib.tools.GalleryDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class DropboxRepository {
    companion object {
        /**
         * Translates the library's root marker into the id Dropbox uses for its root; every other
         * path is passed through unchanged.
         */
        fun toRealFolderId(folderPath: String) =
            if (folderPath == DropboxConfig.ROOT_ID) DropboxConfig.REAL_ROOT_ID else folderPath

        /**
         * Plain suffix match against every supported subtype, ignoring case: if "jpg" is a
         * subtype, both "a.jpg" and "A.JPG" pass.
         */
        fun nameFilter(name: String) =
            GalleryMimeTypeManager.getMimeSubtypes().firstOrNull { name.endsWith(it, ignoreCase = true) } != null
    }

    /**
     * The store is opened only on first use, so constructing the repository touches no storage.
     */
    private val dataStore =
        lazy { GalleryDataStore("sp_zalrolix_dropbox") }

    /**
     * The credential's string form is stored under "credential" and parsed back by
     * getLocalCredential; with notifyListeners false the account switch is saved without telling
     * anyone.
     */
    fun storeCredentialLocally(dbxCredential: DbxCredential, notifyListeners: Boolean = true) {
        dataStore.value.putString(
            "credential",
            dbxCredential.toString()
        )
        if (notifyListeners) {
            // Iterates while holding the listeners collection's lock.
            synchronized(GalleryPhotoAccountManager.listeners) {
                GalleryPhotoAccountManager.listeners.forEach {
                    it.onAccountSwitched()
                }
            }
        }
    }

    /**
     * Throws IllegalArgumentException when GalleryLib was initialised without dropboxConfig or
     * when no parsable credential is stored.
     */
    fun createClient(): DbxClientV2 {
        val config = GalleryLib.galleryConfig.dropboxConfig ?: throw IllegalArgumentException(
            "Add dropboxConfig param in GalleryLib.init()"
        )

        val requestConfig = DbxRequestConfig.newBuilder(config.clientIdentifier)
        requestConfig.withHttpRequestor(OkHttp3Requestor(OkHttp3Requestor.defaultOkHttpClient()))
        // Lets the SDK retry a failed request up to three times before the error surfaces.
        requestConfig.withAutoRetryEnabled(3)

        return DbxClientV2(
            requestConfig.build(),
            getLocalCredential() ?: throw IllegalArgumentException("No Dropbox Account Signed In!")
        )
    }

    /**
     * Returns null for a missing or empty entry and also when parsing fails; parse failures are
     * logged and tracked once rather than thrown.
     */
    fun getLocalCredential(): DbxCredential? {
        val string = dataStore.value.getString("credential")
        return if (string.isNullOrEmpty()) {
            null
        } else try {
            DbxCredential.Reader.readFully(string)
        } catch (e: Exception) {
            LoggerUtil.logException(DropboxRepository::class.java.simpleName, e)
            TrackRepository.getInstance().trackExceptionOnce(
                e,
                "${DropboxRepository::class.java.simpleName}_getLocalCredential"
            )
            null
        }
    }

    fun signOut() {
        AuthActivity.result = null
        // The client must be built before the store is cleared, since createClient reads the
        // stored credential; if building fails, the revoke step does nothing.
        val client = try {
            createClient()
        } catch (e: Exception) {
            null
        }
        // Revocation runs in the background on IO, so signOut returns without waiting on the
        // network.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                client?.auth()?.tokenRevoke()
            } catch (e: Exception) {
                // Revoke failures are ignored; local data is cleared regardless.
            }
        }
        dataStore.value.clear()
    }
}
