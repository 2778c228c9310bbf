package com.zalrolix.utils

import android.content.Context

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import com.zalrolix.fpie.R

object AlertDialogHelper {

    /**
     * Checks whether there is network available. If not, shows an alert.
     * @return true if the alert was displayed; otherwise false.
     */
    fun showNetworkErrorIfOffline(context: Context?): Boolean {
        // A null context returns false without checking the network. Availability is checked on
        // the application context, not the one passed in.
        if (context != null && !NetworkUtil.isNetworkAvailable(AppInfo.getApplication())) {
            SimpleAlertDialogUtil.showAlertRes(context, R.string.DLG_TITLE_PAYPAL_NETWORK_ERROR, R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR)
            return true // Alert was shown.
        }
        return false
    }
}
