/*
 * Receives the result of Account.tryAutoLogin and reports it to StartActivity through
 * onLoginStateChanged: false on failure, true on success.
 */
package com.alnoro.jallator.workflow.pages.home

import com.alnoro.jallator.helper.AmplitudeValueHelper
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.Price
import com.alnoro.wrenda.commonlibrary.model.TrackEvent
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.FacebookEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.TikTokBusinessManager
import com.alnoro.wrenda.commonlibrary.tools.attribution.AttributionFacade
import org.json.JSONObject

class AutoLoginCallback(
    private val startActivity: StartActivity,
    private val fromApp: String?,
    private val loginType: String?
) : Account.AccountAPICallback {
    override fun onFailure(json: JSONObject?) {
        Log.i(
            "AutoLogin",
            fromApp + "generateSessionKey onFailed"
        )
        startActivity.onLoginStateChanged(false)
    }

    /**
     * Registration is tracked as AutoLogin for the base id with Facebook and TikTok unless their
     * Price flags disable them, and always through AttributionFacade. The LoginType user property
     * and the login and launch info are sent next. The activity is told about the login only after
     * all of this tracking.
     */
    override fun onSuccess(json: JSONObject?) {
        val type = TrackEvent.LoginType.AutoLogin
        Log.i(
            "AutoLogin",
            fromApp + " generateSessionKey onSuccess"
        )
        if (!Price.isClientFacebookEventDisable) {
            FacebookEventHelper.trackRegistration(type, Account.getBaseId())
        }
        AttributionFacade.trackRegistration(Account.getBaseId(), "AutoLogin")
        if (!Price.isClientTiktokEventDisable) {
            TikTokBusinessManager.trackRegistration(type, Account.getBaseId())
        }
        AmplitudeEventHelper.setUserProperty("LoginType", loginType)
        AmplitudeValueHelper.sendLoginAndLaunchInfo()
        startActivity.onLoginStateChanged(true)
    }
}
