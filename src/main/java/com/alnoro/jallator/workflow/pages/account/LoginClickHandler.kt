/*
 * Serves three LoginFragment buttons, with mode choosing which one. Mode 0 switches the sign-in
 * activity to page 0, mode 1 opens forget password, and any other mode tracks the tap and starts
 * login.
 */
package com.alnoro.jallator.workflow.pages.account

import android.view.View
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper

/**
 * Click listener for LoginFragment:
 * mode 0 = create account button, mode 1 = forget password text, otherwise = login button
 */
class LoginClickHandler(
    val fragment: LoginFragment,
    val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // Both the reference and its target must be non-null. Otherwise the tap does
                // nothing, and no analytics event is sent.
                if (fragment.signInActivityRef != null) {
                    if (fragment.signInActivityRef!!.get() != null) {
                        (fragment.signInActivityRef!!.get() as SignInActivity).onPageSelected(0)
                        AmplitudeEventHelper.accountLogInScreenCreateAnAccountButtonTapped()
                    }
                }
            }

            1 -> {
                fragment.openForgetPassword()
            }

            else -> {
                // Both tracking calls run before attemptLogin, so the tap is recorded whatever the
                // login attempt then does.
                JallaTorAPI.trackScreenEvent("enter_screen", "login", null, null)
                AmplitudeEventHelper.accountLogInScreenLogInButtonTapped()
                fragment.attemptLogin()
            }
        }
    }
}
