/*
 * Routes clicks on the settings screen to SettingsFragment. With mode 0, a row's tag selects a
 * settings position, which opens a legal web page or starts account deletion, a passkey update or
 * a passkey creation. With any other mode, the view is treated as a sign-out button. Row and
 * button views must carry an Int tag, or the casts throw.
 */
package com.alnoro.jallator.workflow.pages.home

import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.amplitude.ampli.SettingsPageDeleteAccountTapped
import com.amplitude.ampli.ampli
import com.alnoro.jallator.info.Account
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.fp.commonbusiness.DeleteAccountManager
import com.zalrolix.fp.commonbusiness.passkey.PasskeyViewModel

/**
 * Click listener for setting
 */
class SettingsClickListener(private val fragment: SettingsFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // mode 0 handles a settings row click, any other mode a sign-out button
        when (mode) {
            0 -> {
                // This local mode shadows the constructor field and is an index into
                // settingsPosition, not a position itself.
                val mode = v.tag as Int
                val position = SettingsFragment.settingsPosition[mode]
                // Rows handled by openLegalWebRow return true and skip the position checks below.
                if (!fragment.openLegalWebRow(position)) {
                    if (position == 25) {
                        if (fragment.activity != null) {
                            // The delete-account tap is tracked only when the session-times check
                            // passes; the deletion itself starts either way.
                            if (AmplitudeEventHelper.sessionTimesCheckPass(SettingsPageDeleteAccountTapped().eventType)) {
                                ampli.track(SettingsPageDeleteAccountTapped())
                            }
                            DeleteAccountManager.startDeleteAccount(fragment.activity,
                                    DeleteAccountManager.From.SettingsPage, SettingsDeleteAccountCallback(fragment))
                        }
                    } else if (position == 27) {
                        val activity: FragmentActivity? = fragment.activity
                        // Passkey actions run only while the fragment is attached to an activity
                        // that is not finishing.
                        if (activity != null && !activity.isFinishing()) {
                            val model: PasskeyViewModel = fragment.passkeyViewModel
                            val email = Account.getEmail()
                            model.updatePasskey(activity, email)
                        }
                    } else if (position == 26) {
                        val activity: FragmentActivity? = fragment.activity
                        if (activity != null && !activity.isFinishing()) {
                            val model: PasskeyViewModel = fragment.passkeyViewModel
                            val email = Account.getEmail()
                            model.addPasskey(activity, email)
                        }
                    }
                }
            }
            else -> {
                val btn = v as Button
                if (btn.isEnabled) {
                    // Disabling the button before sign-out makes repeated taps do nothing; nothing
                    // here re-enables it.
                    btn.isEnabled = false
                    val source = v.tag as Int
                    fragment.signoutBySource(source)
                }
            }
        }
    }

}
