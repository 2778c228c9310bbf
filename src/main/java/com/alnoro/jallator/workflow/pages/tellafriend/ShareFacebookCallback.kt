/*
 * Forwards Facebook share errors to FPShareActivity's handler as message 1, putting the error text
 * under "exception" when there is one. The handler then toasts it and finishes the activity.
 */
package com.alnoro.jallator.workflow.pages.tellafriend

import android.os.Bundle
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer

class ShareFacebookCallback(val activity: FPShareActivity) : FacebookCallback<Sharer.Result> {
    override fun onCancel() {
    }

    override fun onError(error: FacebookException) {
        val message = error.message
        val msg = activity.mHandler.obtainMessage(1)
        if (message != null) {
            val bd = Bundle()
            bd.putString("exception", message)
            msg.data = bd
        }
        activity.mHandler.sendMessage(msg)
    }

    override fun onSuccess(result: Sharer.Result) {
    }
}
