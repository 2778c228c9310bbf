/*
 * Reacts to the result of an account deletion. On success it clears attribution in the EU, logs
 * the user out, refreshes the home screen and menu when the host is StartActivity, and shows a
 * confirmation. On failure it shows the error.
 */
package com.alnoro.jallator.workflow.pages.account

import com.alnoro.jallator.info.Account
import com.alnoro.jallator.workflow.pages.home.StartActivity
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.attribution.AttributionFacade
import com.zalrolix.fp.commonbusiness.DeleteAccountManager

class DeleteAccountCallbackImpl(val fragment: ChangePasswordFragment) : DeleteAccountManager.DeleteAccountCallBack{

    override fun onSuccess() {
        if (Localize.isEU()) {
            AttributionFacade.clear(fragment.activity)
        }
        // The logout runs before the refresh, so the home screen and menu rebuild from the
        // logged-out state.
        Account.logoutByDeleteUser()
        val activity = fragment.activity
        if (activity is StartActivity) {
            activity.refreshHomeAndMenu()
        }
        DeleteAccountManager.showDeleteSuccess(fragment.activity)
    }


    override fun onFailure(errorMsg: String?) {
        // errorMsg may be null and is passed through unchanged.
        DeleteAccountManager.showDeleteError(fragment.activity, errorMsg)
    }
}
