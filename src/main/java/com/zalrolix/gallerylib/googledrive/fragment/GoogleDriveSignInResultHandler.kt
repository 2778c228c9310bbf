/*
 * Receives the Google authorization intent result, reads the authorization result from it with the
 * Identity authorization client bound to the page's activity, and hands it to the page; it also
 * serves as the failure listener that logs authorization errors.
 */
package com.zalrolix.gallerylib.googledrive.fragment

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnFailureListener
import com.alnoro.wrenda.commonlibrary.tools.Log

internal class GoogleDriveSignInResultHandler(private val page: GoogleDriveSignInPage) : OnFailureListener, ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        try {
            val authorizeResult =
                Identity.getAuthorizationClient(page.requireActivity()).getAuthorizationResultFromIntent(result.data)
            page.handleAuthorizationResult(authorizeResult)
        } catch (e: ApiException) {
            // An ApiException from reading the intent is only logged, so the page gets no result
            // for this attempt.
            Log.e(page.TAG, "Failed to getAuthorizationResultFromIntent", e)
        }
    }

    override fun onFailure(e: Exception) {
        Log.e(page.TAG, "Failed to authorize", e)
    }
}
