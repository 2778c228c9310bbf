/*
 * Carries out one sign-up screen layout step chosen by mode, reading the fragment's views and
 * scrolling so that the relevant field stays visible. Scroll targets are built by adding a field's
 * top to its container's top. Mode 0 checks for a missing root view, activity or focus and logs
 * it. Mode 1 and the default wrap their work in a catch that logs any exception instead of
 * throwing it.
 */
package com.alnoro.jallator.workflow.pages.account

import android.view.View
import com.alnoro.jallator.info.Price
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fpie.R

/**
 * Sign-up screen task selected by [mode]: 0 scrolls the focused field into view when the keyboard is shown,
 * 1 hides the password tip, any other value updates the password tip and scrolls to the bottom.
 */
class SignupKeyboardRunnable(val fragment: SignupFragment,val mode:Int) : Runnable {
    override fun run() {
        when (mode) {
            // While the password tip is showing, the target is always the password field plus the
            // button container, whichever field has focus.
            0 -> {//keyboard is shown
                if (fragment!!.passwordTipContainer.visibility == View.VISIBLE) {
                    // Without a root view it logs and falls back to scrolling scrollView to just
                    // below the email field: a top of 120 and a height of 48 give 168.
                    if (fragment!!.view == null) {
                        Log.e(
                            "CreateAccountFragment",
                            "on keyboard shown, focused view = null"
                        )
                        fragment!!.scrollView.scrollTo(
                            0,
                            fragment!!.editEmail.getTop() + fragment!!.editEmail.height
                        )
                        return
                    }
                    fragment!!.scrollToView(
                        fragment!!.editPassword.getTop() + fragment!!.buttonContainer.getTop(),
                        fragment!!.requireView()
                    )
                } else {
                    // Needs the root view, the activity and a focused view; if any is missing it
                    // only logs.
                    if (fragment!!.view == null || fragment!!.activity == null || fragment!!.requireActivity().getCurrentFocus() == null) {
                        Log.e(
                            "CreateAccountFragment",
                            "on keyboard shown, focused view = null"
                        )
                        return
                    }
                    val currentFocus: View? = fragment!!.requireActivity().getCurrentFocus()
                    if (currentFocus != null) {
                        // The first and last name fields are offset by createAccountInformation's
                        // top, password and invite code by buttonContainer's top, and email uses
                        // its own top. Focus on any other view scrolls nothing.
                        when (currentFocus.id) {
                            R.id.edtFirstname -> fragment!!.scrollToView(
                                fragment!!.createAccountInformation.getTop() + fragment!!.editFirstName.getTop(),
                                fragment!!.requireView()
                            )
                            R.id.edtLastname -> fragment!!.scrollToView(
                                fragment!!.createAccountInformation.getTop() + fragment!!.editLastName.getTop(),
                                fragment!!.requireView()
                            )
                            R.id.edtEmail -> fragment!!.scrollToView(currentFocus.top, fragment!!.requireView())
                            R.id.edtPassword, R.id.edtInviteCode -> fragment!!.scrollToView(currentFocus.getTop() + fragment!!.buttonContainer.getTop(),
                                fragment!!.requireView())
                        }
                    }
                }
            }
            1 -> {//hide the password tip
                try {
                    // Any exception raised while reaching the container is logged rather than
                    // thrown.
                    fragment!!.passwordTipContainer.visibility = View.INVISIBLE
                } catch (e: Exception) {
                    LoggerUtil.logException("Exception", e)
                }
            }
            else -> {
                try {
                    // When Price is not ready, the tip is hidden and no scroll happens.
                    if (!Price.isReady()) {
                        //not ready, hide the tip
                        fragment!!.passwordTipContainer.visibility = View.INVISIBLE
                        return
                    }
                    // The tip shows only when there is at least one password requirement, and the
                    // scroll below runs either way. requireView throws IllegalStateException if
                    // the fragment has no view. The catch logs that, and the visibility already
                    // set stays in place.
                    if (fragment!!.passwordRequirements.isNotEmpty()) {
                        fragment!!.passwordTipContainer.visibility = View.VISIBLE
                    } else {
                        fragment!!.passwordTipContainer.visibility = View.INVISIBLE
                    }
                    //now scroll to the correct position
                    fragment!!.scrollToSignupBottom(
                        fragment!!.requireView(),
                        fragment!!.editPassword.getTop() + fragment!!.buttonContainer.getTop()
                    )
                } catch (e: Exception) {
                    LoggerUtil.logException("Exception", e)
                }
            }
        }
    }
}
