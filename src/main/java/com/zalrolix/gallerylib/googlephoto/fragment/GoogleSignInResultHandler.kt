/*
 * Handles the two outcomes of Google authorization for a GooglePhotoSignInPage. The consent
 * screen's activity result is turned back into an AuthorizationResult and passed to the page. Task
 * failures are only logged under the page's TAG.
 */
package com.zalrolix.gallerylib.googlephoto.fragment

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnFailureListener
import com.alnoro.wrenda.commonlibrary.tools.Log

class GoogleSignInResultHandler(private val page: GooglePhotoSignInPage) :
    ActivityResultCallback<ActivityResult>, OnFailureListener {

    override fun onActivityResult(result: ActivityResult) {
        try {
            // getAuthorizationResultFromIntent throws ApiException when the returned intent
            // carries an error status. That case is only logged, and the page's handler is not
            // reached.
            val authorizationResult = Identity.getAuthorizationClient(page.requireActivity()).getAuthorizationResultFromIntent(result.data)
            page.handleGoogleAuthorizationResult(authorizationResult)
        } catch (e: ApiException) {
            Log.e(page.TAG, "Failed to getAuthorizationResultFromIntent", e)
        }
    }

    override fun onFailure(e: Exception) {
        Log.e(page.TAG, "Failed to authorize", e)
    }
}
