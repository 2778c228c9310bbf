package com.alnoro.jallator

import com.facebook.appevents.AppEventsLogger
import com.alnoro.jallator.info.Account
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fplib.FPAccount
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayoutWithOverlays
import java.util.function.Consumer

/**
 * Any mode other than MODE_LOGIN is handled as overlay mode.
 */
class LoginAndOverlayConsumer(@JvmField val mode: Int) : Consumer<Any?> {
    /**
     * In login mode, after a successful login the account's login data is copied to FPAccount and AppInfo.
     * Otherwise, a DynamicLayoutWithOverlays gets its default sub overlay selected; other layouts are left as they are.
     */
    override fun accept(value: Any?) {
        when (mode) {
            MODE_LOGIN -> {
                // In login mode value must be a non-null Boolean, or this cast throws.
                val success = value as Boolean
                PurpleRainApp.lastInstance
                if (success) {
                    // Account data is copied only on success; a failed login leaves FPAccount and
                    // AppInfo unchanged.
                    FPAccount.setHasLogin(true)
                    FPAccount.setEmail(Account.getEmail())
                    AppInfo.setSessionKey(Account.getSessionKey())

                    // pass the user's email to Facebook app events
                    AppEventsLogger.setUserData(
                        Account.getEmail(),
                        null, null, null,
                        null, null,
                        null, null, null, null
                    )
                }
            }

            else -> {
                // A null value passes this cast and then does nothing. An object that is not a
                // DynamicLayout throws ClassCastException.
                val layout = value as DynamicLayout?
                if (layout is DynamicLayoutWithOverlays) {
                    val defaultLayout = layout.defaultSubLayout
                    layout.selectedSubOverlay = defaultLayout
                }
            }
        }
    }

    companion object {
        const val MODE_LOGIN = 0
    }
}
