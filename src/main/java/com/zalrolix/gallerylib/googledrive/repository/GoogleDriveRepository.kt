/*
 * Gives the gallery read-only access to Google Drive through the last signed-in Google account.
 * The companion builds a Drive client only when that account holds the drive.readonly scope, and
 * returns null otherwise. Each instance call builds a fresh client on the IO dispatcher and treats
 * null as no usable account. Failures become null or an error-carrying SearchResponseBody instead
 * of being thrown.
 */
package com.zalrolix.gallerylib.googledrive.repository

import com.jallator.shippingaddress.view.fragment.PredicateFilter
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.Scope
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.File
import com.zalrolix.fpa.pages.fragment.UpsellActionFunction
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.googledrive.bean.GoogleDriveBean
import com.zalrolix.gallerylib.googledrive.bean.SearchResponseBody
import com.zalrolix.gallerylib.googledrive.config.GoogleDriveConfig
import com.zalrolix.gallerylib.manager.ApiErrorCode
import com.zalrolix.gallerylib.manager.ApiPermissionManager
import com.zalrolix.gallerylib.manager.GalleryFilterManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class GoogleDriveRepository {

    companion object {


        /**
         * 获取Drive服务
         */
        @JvmStatic
        fun getDriveService(): Drive? {
            val account = GoogleSignIn.getLastSignedInAccount(GalleryLib.getApp())
            // Needs both a signed-in account and a granted drive.readonly scope; without either,
            // the method falls through to null.
            if (account != null && account.grantedScopes.contains(Scope("https://www.googleapis.com/auth/drive.readonly"))) {
                return try {
                    val transport = NetHttpTransport.Builder().build()
                    val jsonFactory = GsonFactory()

                    val credential = GoogleAccountCredential.usingOAuth2(
                        GalleryLib.getApp(),
                        arrayListOf("https://www.googleapis.com/auth/drive.readonly")
                    )
                    // Binds the credential to the signed-in account so requests are authorised as
                    // that user.
                    credential.selectedAccount = account.account

                    Drive.Builder(transport, jsonFactory, credential).build()
                } catch (e: Exception) {
                    null
                }
            }
            return null
        }

        /**
         * 检查是否已获得Drive权限
         */
        @JvmStatic
        fun hasDriveScope(): Boolean {
            return try {
                val account = GoogleSignIn.getLastSignedInAccount(GalleryLib.getApp())
                // A null account or null scope set yields false through the == true comparison.
                account?.grantedScopes?.contains(Scope("https://www.googleapis.com/auth/drive.readonly")) == true
            } catch (e: Exception) {
                false
            }
        }
    }

    suspend fun getFile(fileId: String): File? {
        return withContext(Dispatchers.IO) {
            try {
                val service = getDriveService()
                // A null service short-circuits the chain, so having no usable account gives null,
                // as does any failure in execute.
                service?.Files()?.get(fileId)?.run {
                    setFields(GoogleDriveConfig.FILE_FIELDS)
                    execute()
                }
            } catch (e: Exception) {
                null
            }
        }
    }

    suspend fun searchFileByFolder(
        pageToken: String?,
        limit: Int,
        folderId: String,
    ): SearchResponseBody {
        return withContext(Dispatchers.IO) {
            try {
                val drive = getDriveService()
                // With no Drive client the chain yields null, and the elvis fallback returns an
                // error body with no token and no files.
                drive?.Files()?.list()?.apply {
                    q = folderId
                    fields = GoogleDriveConfig.DEFAULT_FIELDS
                    pageSize = limit
                    // Set only for later pages; a null token requests the first page, and the
                    // response's nextPageToken feeds the next call.
                    pageToken?.also { this.pageToken = it }
                }?.execute()?.let {
                    val driveBeans = it.files.map { gdBean -> GoogleDriveBean(gdBean) }.toMutableList()
                    // Drop entries rejected by the gallery filter when filtering is on
                    if (GalleryFilterManager.filterEnabled) {
                        driveBeans.removeIf(PredicateFilter(UpsellActionFunction(26), 7))
                    }
                    // A null error slot marks success; callers read the next page token from here.
                    SearchResponseBody(null, it.nextPageToken, driveBeans)
                } ?: SearchResponseBody(RuntimeException("Google account Error!"), null, arrayListOf())
            } catch (e: UserRecoverableAuthIOException) {
                // Caught before the general Exception, so an invalid token is also reported to the
                // permission manager before the error body is returned.
                ApiPermissionManager.notifyPermissionRevoked(SOURCE.GALLERY_SOURCE_GOOGLE_DRIVE, ApiErrorCode.GOOGLEDRIVE_AUTH_ERROR, "GoogleDrive Account token invalid")
                SearchResponseBody(e, null, arrayListOf())
            } catch (e: Exception) {
                SearchResponseBody(e, null, arrayListOf())
            }
        }
    }
}
