/*
 * Facebook share callback bound to an MDShareActivity: success and cancel do nothing, and an error
 * with a non-null message is shown there as a short toast.
 */
package com.zalrolix.screens.sweepstakes

import android.widget.Toast
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.alnoro.wrenda.commonlibrary.view.SafeToast

class ShareFacebookCallback(private val activity: MDShareActivity): FacebookCallback<Sharer.Result> {
    override fun onSuccess(result: Sharer.Result) {
    }

    override fun onCancel() {
    }

    override fun onError(error: FacebookException) {
        val fault = error.message
        if (fault != null) {
            SafeToast.makeText(activity, fault, Toast.LENGTH_SHORT).show()
        }
    }
}
