/*
 * Reports the result of an account deletion through the given SettingsFragment's activity. On
 * success it logs out through Account.logoutByDeleteUser, refreshes home and menu when the host is
 * a StartActivity, then shows the success notice. On failure it shows the error with the given
 * message.
 */
package com.alnoro.jallator.workflow.pages.home

import com.alnoro.jallator.info.Account
import com.zalrolix.fp.commonbusiness.DeleteAccountManager

class SettingsDeleteAccountCallback(private val mSettingsFragment: SettingsFragment) :
    DeleteAccountManager.DeleteAccountCallBack {
    override fun onSuccess() {
        Account.logoutByDeleteUser()
        val activity = mSettingsFragment.getActivity()
        if (activity != null && activity is StartActivity) {
            activity.refreshHomeAndMenu()
        }
        DeleteAccountManager.showDeleteSuccess(mSettingsFragment.getActivity())
    }

    override fun onFailure(message: String?) {
        DeleteAccountManager.showDeleteError(mSettingsFragment.getActivity(), message)
    }

}
