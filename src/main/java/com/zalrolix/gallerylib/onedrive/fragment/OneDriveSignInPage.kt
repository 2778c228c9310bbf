/*
 * Supplies the OneDrive icon, texts and source to the shared sign-in base fragment, and starts
 * sign-in on click or, when the "param_auto_signin" argument is true, on resume. Sign-in runs in a
 * coroutine through the repository singleton, and success asks a parent OneDriveFragment to show
 * its default page.
 */
package com.zalrolix.gallerylib.onedrive.fragment

import androidx.fragment.app.activityViewModels
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.fragment.BaseSignInFragment
import com.zalrolix.gallerylib.onedrive.repository.OneDriveRepositoryMicroGraph
import com.zalrolix.gallerylib.onedrive.viewmodel.OneDriveViewModel
import kotlinx.coroutines.launch

class OneDriveSignInPage: BaseSignInFragment() {

    private val viewmodel: OneDriveViewModel by activityViewModels()

    override fun getSource(): SOURCE = SOURCE.GALLERY_SOURCE_ONEDRIVE

    override fun getIconResId(): Int = R.drawable.g_ic_gallery_onedrive

    override fun getTitle(): String = R.string.g_onedrive_signin_title.resToString()

    override fun getSubtitle(): String = R.string.g_onedrive_signin_button.resToString()

    /**
     * The description is derived from the title through getSignInHint.
     */
    override fun getDescription(): String = getSignInHint(getTitle())


    override fun onSignInClicked() {
        showLoading(true)
        launch {
            // A detached fragment has no activity, so the coroutine stops before signing in.
            val activity = activity ?: return@launch
            val signInResult = runCatching {
                // Make sure the shared view model exists before signing in
                viewmodel
                OneDriveRepositoryMicroGraph.getInstance().signIn(activity)
            }.getOrElse { false }

            showLoading(false)
            if (!signInResult) {
                notifySignInFailure(RuntimeException("One Drive sign in failed"))
            } else {
                (parentFragment as? OneDriveFragment)?.showDefaultPage()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // While alreadyResumed is true, the auto sign-in check is skipped.
        if (alreadyResumed) return
        if (arguments?.getBoolean("param_auto_signin") == true) {
            onSignInClicked()
        }
    }
}
