/*
 * Handles the string returned by the Instagram sign-in activity. It exchanges that string for an
 * account and then either shows the parent's default page or reports a failure.
 */
package com.zalrolix.gallerylib.instagram.fragment

import androidx.activity.result.ActivityResultCallback
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.instagram.repository.InstagramRepository
import kotlinx.coroutines.launch

class SignInResultCallback(private val page: InstagramSignInPage) : ActivityResultCallback<String?> {
    override fun onActivityResult(result: String?) {
        // A null or empty result counts as a cancel and is reported without showing the loading
        // indicator.
        if (result == null || result.isEmpty()) {
            page.launch {
                val exception = RuntimeException("Instagram sign in canceled")
                page.notifySignInFailure(exception)
            }
            return
        }

        page.showLoading(true)

        page.launch {
            // A null account from the token request is treated as a sign-in error.
            val account = InstagramRepository.instance.requestToken(result)
            if (account != null) {
                // If the parent fragment is not an InstagramFragment, the coroutine returns here
                // without switching pages.
                val parent = page.parentFragment as? InstagramFragment ?: return@launch
                parent.showDefaultPage()
            } else {
                page.notifySignInFailure(RuntimeException("Instagram sign in error"))
            }

            // Reached after a failure report or after a successful switch to the default page.
            page.showLoading(false)
        }
    }

}
