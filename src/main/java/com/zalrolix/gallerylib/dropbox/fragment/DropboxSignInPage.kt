/*
 * Shows the Dropbox sign-in screen and runs the OAuth2 PKCE flow. A sign-in click reads the
 * Dropbox config and builds a request config with an OkHttp requestor and up to three automatic
 * retries. It then starts authorization with read scopes for account info, file metadata and file
 * content. On every resume the page looks for a stored credential, or else stores the one returned
 * by the auth flow. Once a credential exists, the parent Dropbox container shows its default page.
 */
package com.zalrolix.gallerylib.dropbox.fragment

import androidx.fragment.app.activityViewModels
import com.dropbox.core.DbxRequestConfig
import com.dropbox.core.android.Auth
import com.dropbox.core.http.OkHttp3Requestor
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.dropbox.repository.DropboxRepositoryV2
import com.zalrolix.gallerylib.dropbox.viewmodel.DropboxViewModelV2
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.gallerylib.fragment.BaseSignInFragment

class DropboxSignInPage : BaseSignInFragment() {

    private val viewModel by activityViewModels<DropboxViewModelV2>()

    override fun getSource(): SOURCE = SOURCE.GALLERY_SOURCE_DROPBOX

    override fun getTitle(): String = R.string.g_dropbox_signin_title.resToString()

    override fun getIconResId(): Int = R.drawable.g_ic_gallery_dropbox

    override fun getSubtitle(): String = R.string.g_dropbox_signin_button.resToString()

    override fun getDescription(): String = getSignInHint(getTitle())

    override fun onSignInClicked() {
        // Throws when GalleryLib was initialized without a Dropbox config, so sign-in cannot start
        // without an app key.
        val dropboxConfig = GalleryLib.galleryConfig.dropboxConfig
            ?: throw IllegalArgumentException("Add dropboxConfig param in GalleryLib.init()")
        val config: DbxRequestConfig = DbxRequestConfig.newBuilder(dropboxConfig.clientIdentifier)
            .withHttpRequestor(OkHttp3Requestor(OkHttp3Requestor.defaultOkHttpClient()))
            .withAutoRetryEnabled(3)
            .build()
        val scopes = listOf(
            "account_info.read",
            "files.metadata.read",
            "files.content.read"
        )
        Auth.startOAuth2PKCE(
            requireContext(),
            dropboxConfig.appKey,
            config,
            scopes
        )
    }

    override fun onResume() {
        super.onResume()
        // Resolves the shared view model before the stored credential is read
        viewModel
        var credential = DropboxRepositoryV2.instance.getLocalCredential()
        if (credential == null) {
            // Picks up the credential produced by a finished OAuth flow; a non-null one is stored
            // so later isSignedIn checks find it locally.
            credential = Auth.getDbxCredential()
            if (credential != null) {
                viewModel
                DropboxRepositoryV2.instance.storeCredentialLocally(credential)
            }
        }
        if (credential != null) {
            (parentFragment as? DropboxFragment)?.showDefaultPage()
        } else {
            // Auto sign-in fires only while alreadyResumed is false and param_auto_signin is true;
            // a missing flag or a null bundle counts as false.
            if (!alreadyResumed && arguments?.getBoolean("param_auto_signin") == true) {
                onSignInClicked()
            }
        }
    }
}
