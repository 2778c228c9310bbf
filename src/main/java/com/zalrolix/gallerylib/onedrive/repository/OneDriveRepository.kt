/*
 * Keeps the OneDrive account token in gallery preferences and lists one page of a folder's
 * children. saveToken writes the token and, unless told not to, calls onAccountAdded on every
 * account listener while holding the listener collection's lock. searchFileByFolder runs on the IO
 * dispatcher, keeps children that itemFilter accepts, wraps them as OneDriveBean, removes more
 * when the gallery filter is enabled, and returns them with the next-page builder.
 */
package com.zalrolix.gallerylib.onedrive.repository

import com.jallator.shippingaddress.view.fragment.PredicateFilter
import com.onedrive.sdk.extensions.IItemCollectionRequestBuilder
import com.onedrive.sdk.extensions.IOneDriveClient
import com.onedrive.sdk.options.Option
import com.zalrolix.gallerylib.dropbox.repository.GalleryServiceFactory
import com.zalrolix.gallerylib.instagram.repository.GalleryItemPredicate
import com.zalrolix.gallerylib.manager.GalleryFilterManager
import com.zalrolix.gallerylib.manager.GalleryPhotoAccountManager
import com.zalrolix.gallerylib.onedrive.bean.OneDriveBean
import com.zalrolix.gallerylib.onedrive.bean.SearchResponseBody
import com.zalrolix.gallerylib.onedrive.config.OneDriveConfig
import com.zalrolix.gallerylib.tools.GalleryDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class OneDriveRepository {
    /**
     * Built on first use by GalleryServiceFactory(28) and cast to GalleryDataStore at each use, so
     * a different type throws ClassCastException there.
     */
    val dataStore by lazy(GalleryServiceFactory(28))
    protected val itemFilter = GalleryItemPredicate(8)

    // Never assigned, so searches end with an empty result.
    private val oneDriveClient: IOneDriveClient? = null

    fun hasSavedToken(): Boolean {
        val rawToken =
            (dataStore as GalleryDataStore).getString("key_onedrive_account_token")
        // A missing and an empty string both count as no saved token.
        return !rawToken.isNullOrEmpty()
    }

    fun saveToken(token: String, notifyChange: Boolean = true) {
        (dataStore as GalleryDataStore).putString("key_onedrive_account_token", token)
        // Callers pass false to store a token without announcing a new account.
        if (notifyChange) {
            synchronized(GalleryPhotoAccountManager.listeners) {
                GalleryPhotoAccountManager.listeners.forEach { listener ->
                    listener.onAccountAdded()
                }
            }
        }
    }

    open suspend fun searchFileByFolder(
        id: String,
        builder: IItemCollectionRequestBuilder? = null,
        options: List<Option> = emptyList()
    ): SearchResponseBody = withContext(Dispatchers.IO) {
        try {
            val client = oneDriveClient
                ?: return@withContext SearchResponseBody(arrayListOf<Any>(), null, null)
            // A next-page builder is used as is; only the first page asks for the expanded fields.
            val request = builder?.buildRequest()
                ?: client.drive.getItems(id).children.buildRequest(options).expand(
                    OneDriveConfig.EXPAND_FIELDS
                )
            // Runs the request synchronously, which is why the body is moved onto Dispatchers.IO.
            val pages = request.get()
            SearchResponseBody(
                pages.currentPage.filter { itemFilter(it) as Boolean }.map { OneDriveBean(it) }.toMutableList()
                    .apply {
                        if (GalleryFilterManager.filterEnabled) {
                            removeIf(PredicateFilter(GalleryItemPredicate(9), 18))
                        }
                    },
                pages.nextPage,
                null
            )
        } catch (e: Exception) {
            // Any exception becomes an empty list with no next page and the exception in the third
            // field, so callers read the error from the body instead of catching it.
            SearchResponseBody(arrayListOf<Any>(), null, e)
        }
    }
}
