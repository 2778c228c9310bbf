/*
 * On success, auto-launches the given app link when it is one of two exact schemes, its install
 * check returns true and the account is new to it; the JSON is unused and errors are ignored.
 */
package com.alnoro.jallator.helper

import com.alnoro.jallator.info.Account
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.zalrolix.helper.BaseAccountManager
import com.zalrolix.helper.BaseAppInstallHelper
import com.zalrolix.screens.mydeals.upsell.AutoLaunchHelper
import com.zalrolix.screens.mydeals.upsell.AutoLaunchParams
import org.json.JSONObject

class RequestAccountCallback(val autoLaunch: AutoLaunchParams) : JallaTorAPI.APICallBack() {
    override fun handleSuccess(json: JSONObject) {
        if (autoLaunch.appLink == "wrendaapp://") {
            val isPBAvailable = BaseAppInstallHelper.pbInstallInfo() as Boolean
            // With no registration listener set, the let is skipped and the comparison with true
            // yields false, which blocks the launch.
            val isNewToPB = BaseAccountManager.registrationListener?.let { Account.isNewToPB() } == true
            if (isPBAvailable && isNewToPB) {
                AutoLaunchHelper.autoLaunch(appLink = autoLaunch.appLink)
            }
        } else if (autoLaunch.appLink == "fpgifts://") {
            // Same gating as above, using the FG install check and Account.isNewToGift.
            val isFGAvailable = BaseAppInstallHelper.fgInstallInfo() as Boolean
            val isNewToFG = BaseAccountManager.registrationListener?.let { Account.isNewToGift() } == true
            if (isFGAvailable && isNewToFG) {
                AutoLaunchHelper.autoLaunch(appLink = autoLaunch.appLink)
            }
        }
    }

    override fun handleError(json: JSONObject) {
    }
}
