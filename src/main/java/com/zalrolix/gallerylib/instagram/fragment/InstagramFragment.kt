/*
 * Plugs the Instagram source into the shared gallery container by naming its sign-in and main page
 * classes. It also supplies a sign-in check that reads the stored account on the IO dispatcher.
 * Opening a secondary page switches the display to half state and adds a photo fragment that
 * carries the page id and name. Returning to the default page notifies
 * GallerySecondaryPageManager.
 */
package com.zalrolix.gallerylib.instagram.fragment

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import com.zalrolix.gallerylib.bean.Display
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.fragment.BaseFragment
import com.zalrolix.gallerylib.fragment.BaseGalleryContainerFragment
import com.zalrolix.gallerylib.instagram.repository.InstagramRepository
import com.zalrolix.gallerylib.instagram.viewmodel.InstagramViewModel
import com.zalrolix.gallerylib.manager.GallerySecondaryPageManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class
InstagramFragment : BaseGalleryContainerFragment() {
    private val viewModelLazy = activityViewModels<InstagramViewModel>()
    override val source = SOURCE.GALLERY_SOURCE_INSTAGRAM

    override val signInPageClass: Class<out BaseFragment>? = InstagramSignInPage::class.java
    private val mainPageClass = InstagramMainPage::class.java
    override val pageClass: Class<*> get() = mainPageClass

    override suspend fun isSignedIn() = withContext(Dispatchers.IO) {
        try {
            // Creates the activity-scoped view model before the account is read; since this is
            // inside the try, a failure here also reports signed out.
            viewModelLazy.value
            // Returns true only when an account loads and its access_token is non-empty; a null
            // account or token gives false.
            InstagramRepository.instance.loadAccount()?.access_token?.isNotEmpty() ?: false
        } catch (e: Exception) {
            false
        }
    }

    override fun showDefaultPage() {
        super.showDefaultPage()
        // Sends an empty id, no bundle and position -1 for this source.
        GallerySecondaryPageManager.notifySecondaryPageShow(source, "", null, -1)
    }

    override fun showSecondaryPage(id: String, bundle: Bundle?, position: Int) {
        // Returns before any base or fragment work when not attached to an activity.
        if (isAdded.not()) {
            return
        }
        super.showSecondaryPage(id, bundle, position)
        updateDisplayState(Display.STATE_HALF)
        addFragment(InstagramPhotoFragment().apply {
            // The page name is null when the bundle is null or lacks "param_page_name".
            arguments = bundleOf(
                "param_page_id" to id,
                "param_page_name" to bundle?.getString("param_page_name")
            )
        }, InstagramPhotoFragment::class.java.simpleName)
    }
}
