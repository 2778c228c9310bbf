/*
 * Acts as the Dropbox container in the gallery. It reports Dropbox as its source, names the
 * sign-in and main page classes for the base container, and treats the user as signed in when a
 * credential is stored locally. That check runs on the IO dispatcher, and any exception during it
 * counts as signed out. Secondary pages open as child fragments: a photo list for fake folders, or
 * a folder browser otherwise, with the display set to half state.
 */
package com.zalrolix.gallerylib.dropbox.fragment

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import com.zalrolix.gallerylib.bean.Display
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.dropbox.repository.DropboxRepositoryV2
import com.zalrolix.gallerylib.dropbox.viewmodel.DropboxViewModelV2
import com.zalrolix.gallerylib.fragment.BaseFragment
import com.zalrolix.gallerylib.fragment.BaseGalleryContainerFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DropboxFragment : BaseGalleryContainerFragment(0) {

    private val viewModel by activityViewModels<DropboxViewModelV2>()

    override val source: SOURCE = SOURCE.GALLERY_SOURCE_DROPBOX

    override val signInPageClass: Class<out BaseFragment>? = DropboxSignInPage::class.java

    override val pageClass: Class<*> = DropboxUnifiedFragment::class.java

    override suspend fun isSignedIn(): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext try {
                // Resolves the shared view model before the stored credential is read
                viewModel
                return@withContext DropboxRepositoryV2.instance.getLocalCredential() != null
            } catch (e: Exception) {
                false
            }
        }
    }

    override fun showSecondaryPage(pageId: String, arguments: Bundle?, pageName: Int) {
        // Skips everything while the fragment is not added, before the base class or the display
        // state is touched.
        if (!isAdded) {
            return
        }
        super.showSecondaryPage(pageId, arguments, pageName)
        updateDisplayState(Display.STATE_HALF)
        // Only an explicit true for isFakeFolder selects the photo list; a null bundle or a
        // missing key falls through to the folder browser.
        if (arguments?.getBoolean("isFakeFolder", false) == true) {
            val fragment = DropboxPhotoFragment()
            fragment.arguments = bundleOf("param_page_id" to pageId).apply {
                putString("param_page_name", arguments?.getString("param_page_name"))
            }
            addFragment(fragment, "DropboxPhotoFragment")
        } else {
            val fragment = DropboxUnifiedFragment()
            fragment.arguments = bundleOf("param_page_id" to pageId).apply {
                putString("param_page_name", arguments?.getString("param_page_name"))
            }
            // The tag includes the page id, so each folder page gets its own tag, while every
            // photo list shares one fixed tag.
            addFragment(fragment, "DropboxUnifiedFragment-$pageId")
        }
    }
}
