/*
 * Scrolls SignupFragment when one of its fields gains focus, with mode choosing the field. Each
 * mode adds the field's top to the top of its container, if any, and passes the sum with
 * mErrorView to scrollToView.
 */
package com.alnoro.jallator.workflow.pages.account

import android.view.View

/**
 * Focus listener for SignupFragment fields; scrolls the given view into place on focus.
 * mode semantics: 0=email, 1=inviteCode, 2=editFirstName, otherwise editLastName.
 */
class SignupFocusChangeHandler(
    val fragment: SignupFragment,
    val mErrorView: View?,
    val mode: Int,
) : View.OnFocusChangeListener {
    @Suppress("MagicNumber")
    override fun onFocusChange(
        v: View?,
        hasFocus: Boolean,
    ) {
        // Losing focus does nothing in any mode.
        when (mode) {
            0 -> {
                if (hasFocus) {
                    // mErrorView is force-unwrapped, so a null error view throws as soon as the
                    // field gains focus.
                    fragment.scrollToView(fragment.editEmail.getTop(), mErrorView!!)
                }
            }

            1 -> {
                if (hasFocus) {
                    // getTop is relative to the parent. An invite code top of 40 inside a
                    // buttonContainer top of 900 gives 940.
                    fragment.scrollToView(
                        fragment.editInviteCode.getTop() + fragment.buttonContainer.getTop(),
                        mErrorView!!,
                    )
                }
            }

            2 -> {
                if (hasFocus) {
                    // The first name top is offset by the createAccountInformation container's
                    // top.
                    fragment.scrollToView(
                        fragment.createAccountInformation.getTop() + fragment.editFirstName.getTop(),
                        mErrorView!!,
                    )
                }
            }

            else -> {
                if (hasFocus) {
                    // The last name uses the same container offset as the first name.
                    fragment.scrollToView(
                        fragment.createAccountInformation.getTop() + fragment.editLastName.getTop(),
                        mErrorView!!,
                    )
                }
            }
        }
    }
}
