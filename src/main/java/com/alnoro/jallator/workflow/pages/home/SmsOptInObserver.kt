/*
 * Shows the SMS opt-in creative whenever the observed value changes, ignoring the value itself.
 * The pop-up needs a loaded home switch that is not "OFF" and a home screen on the owner. The user
 * is then identified to the SDK by base id and email, when its config exists.
 */
package com.alnoro.jallator.workflow.pages.home

import androidx.lifecycle.Observer
import com.jalnera.androidsdk.UserIdentifiers
import com.alnoro.jallator.helper.SMSNativeSDKHelper
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.workflow.pages.home.combine.HomeCombineFragment
import com.zalrolix.smsoptin.SMSTextOptInHelper

/**
 * observer for taking attentive pop up action
 */
internal class SmsOptInObserver(private val owner: StartActivity) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val poSwitch = SMSTextOptInHelper.poSwitch
        // A null switch means no pop-up.
        var isShowPop = poSwitch != null && poSwitch.smsPOSwitchHome != "OFF"
        if (isShowPop) {
            // Any home tab fragment allows the pop-up; otherwise only the home fragments do
            isShowPop = owner.homeTabFragment != null ||
                owner.currentFragment is HomeFragment || owner.currentFragment is HomeCombineFragment
        }
        if (isShowPop) {
            val helper = SMSNativeSDKHelper.getInstance()
            val baseId = Account.getBaseId()
            val email = Account.getEmail()
            helper.attentiveConfig?.let { attentiveConfig ->
                val uId = UserIdentifiers.Builder().withClientUserId(baseId)
                    .withEmail(email).build()
                attentiveConfig.identify(uId)
            }
            // Runs even when attentiveConfig is null, so the creative can show without
            // identification.
            SMSNativeSDKHelper.getInstance().showCreative()
        }
    }
}
