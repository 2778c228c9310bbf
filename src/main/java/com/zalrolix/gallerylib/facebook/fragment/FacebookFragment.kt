/*
 * Plugs Facebook into the shared gallery container. It supplies the sign-in page class, the main
 * page class, and a sign-in check backed by FacebookRepository. Opening an album pushes
 * FacebookPhotoFragment with the album id and name. A revoked-permission report for Facebook logs
 * out and returns to the sign-in page.
 */
package com.zalrolix.gallerylib.facebook.fragment

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import com.facebook.login.LoginManager
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.Display
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.gallerylib.facebook.viewmodel.FacebookViewModel
import com.zalrolix.gallerylib.facebook.repository.FacebookRepository
import com.zalrolix.gallerylib.fragment.BaseFragment
import com.zalrolix.gallerylib.fragment.BaseGalleryContainerFragment
import com.zalrolix.gallerylib.manager.ApiErrorCode
import com.zalrolix.gallerylib.manager.GalleryManager
import com.zalrolix.gallerylib.manager.GalleryToastManager
import kotlinx.coroutines.launch

class FacebookFragment : BaseGalleryContainerFragment(0) {

    private val viewModel: FacebookViewModel by activityViewModels()

    override val source: SOURCE = SOURCE.GALLERY_SOURCE_FACEBOOK
    override val signInPageClass: Class<out BaseFragment>? = FacebookSignInPage::class.java
    override val pageClass: Class<*> = FacebookMainPage::class.java

    override suspend fun isSignedIn(): Boolean {
        return FacebookRepository.getSignInStatus()
    }

    override fun showSecondaryPage(id: String, bundle: Bundle?, layer: Int) {
        // This returns early when the fragment is detached, so no child fragment is added and no
        // state changes.
        if (!isAdded) {
            return
        }
        super.showSecondaryPage(id, bundle, layer)

        updateDisplayState(Display.STATE_HALF)

        val fragment = FacebookPhotoFragment()
        val args = bundleOf(
            Pair("param_page_id", id)
        )

        // The page name is copied from the caller's bundle. It becomes null when the bundle or
        // that key is missing.
        args.putString("param_page_name",bundle?.getString("param_page_name"))
        fragment.arguments = args

        addFragment(fragment, FacebookPhotoFragment::class.java.simpleName)
    }

    override fun onPermissionRevoked(source: SOURCE, code: ApiErrorCode, message: String?) {
        // Revocation events for other gallery sources are ignored here.
        if (source != SOURCE.GALLERY_SOURCE_FACEBOOK){
            return
        }
        try {
            // Logout failures are swallowed, so the user still reaches the sign-in page.
            LoginManager.getInstance().logOut()
        } catch (e: Exception) {
        }
        launch {
            // The toast shows only while the fragment is resumed and the message is not empty. The
            // sign-in page is shown in every case.
            if (!message.isNullOrEmpty() && isResumed){
                GalleryToastManager.showToast(message)
            }
            showSignInPage(false, String.format(R.string.g_facebook_permission.resToString(), GalleryManager.getAppName()))
        }
    }
}
