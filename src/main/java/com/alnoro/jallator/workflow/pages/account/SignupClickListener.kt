/*
 * Dispatches a sign-up screen click to one of three actions by mode, each reached through the
 * fragment given at construction.
 */
package com.alnoro.jallator.workflow.pages.account

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.fpie.R

/**
 * Sign-up screen click handler selected by [mode]: 0 shows the invite code help, 1 signs up,
 * any other value switches to the login page.
 */

class SignupClickListener(val fragment: SignupFragment?,val mode:Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // invite code instructions
                val context = fragment!!.context
                if (context != null) {
                    val builder = AlertDialog.Builder(context)
                    builder.setTitle(R.string.str_invite_code_help_title)
                    builder.setMessage(R.string.str_invite_code_help_msg)
                    builder.setPositiveButton(
                        R.string.TXT_OK,
                        DismissClickListener()
                    ).create().show()

                }
            }
            1 -> {
                // Tracking is sent once validateFields returns, whatever the validation outcome.
                fragment!!.validateFields()
                AmplitudeEventHelper.accountSignUpScreenSignUpButtonTapped()
            }
            else -> {
                // If activityRef is null or yields no activity, the page does not change and no
                // tracking event is sent.
                val activity = fragment!!.activityRef?.get()
                if (activity != null) {
                    activity.onPageSelected(1)
                    AmplitudeEventHelper.accountSignUpScreenLogInButtonTapped()
                }
            }
        }
    }
}
