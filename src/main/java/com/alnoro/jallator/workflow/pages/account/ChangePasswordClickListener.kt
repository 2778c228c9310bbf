/*
 * Handles taps on the account page, where the action value passed at construction selects the
 * behaviour: validating and submitting profile, email and password edits, showing invite-code
 * help, resending the verification email, opening password recovery, deleting the account, opening
 * the saved-card popup, adding or updating a passkey, or clearing the email field. Every branch
 * works through the shared ChangePasswordFragment, reading its fields and writing pending values
 * or popups back onto it. Several branches pass results on to dialogs or callback objects built
 * with that same fragment, so those objects can react once a request or flow ends.
 */
package com.alnoro.jallator.workflow.pages.account

import com.zalrolix.fp.commonbusiness.passkey.PasskeyViewModel
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.amplitude.ampli.AccountPageDeleteAccountTapped
import com.amplitude.ampli.ampli
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.Preference
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.account.EMailUtil
import com.zalrolix.fp.commonbusiness.DeleteAccountManager
import com.zalrolix.fp.commonbusiness.passkey.PasskeyManager
import com.zalrolix.fpie.R
import com.zalrolix.fplib.tools.ToastUtil
import com.zalrolix.pay.addpayment.AddPaymentInfo
import com.zalrolix.pay.addpayment.ui.CCAccountBottomListPopup
import kotlinx.coroutines.launch

/**
 * Action values 0 through 7 pick a branch below; any other value clears the email field.
 */
class ChangePasswordClickListener(private val fragment: ChangePasswordFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Each failed check appends its message plus CRLF, so every invalid field is
                // reported in one dialog; an empty string afterwards means all checks passed.
                var errorMessage = ""
                fragment.pendingEmail = fragment.emailEdit.text.toString().trim { it <= ' ' }
                // In the PL locale the PL-specific pattern is passed; otherwise null is passed.
                if (!EMailUtil.isValidEmailPattern(
                        fragment.pendingEmail,
                        if (Localize.isPL()) EMailUtil.PL_EMAIL_PATTERN else null
                    )
                ) errorMessage = errorMessage + Localize.getString(R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL) + "\r\n"
                val firstName = fragment.firstNameEdit.text.toString()
                if (firstName.isEmpty()) errorMessage = errorMessage + Localize.getString(R.string.DLG_TEXT_UNABLE_SIGN_UP_FN) + "\r\n"
                val lastName = fragment.lastNameEdit.text.toString()
                if (lastName.isEmpty()) errorMessage = errorMessage + Localize.getString(R.string.DLG_TEXT_UNABLE_SIGN_UP_LN) + "\r\n"
                // Phone number and invite code have no checks here and are passed on as typed.
                val phoneNumber = fragment.phoneNumberEdit.text.toString()
                fragment.pendingOldPassword = fragment.oldPasswordEdit.text.toString()
                val newPassword = fragment.newPasswordEdit.text.toString()
                val confirmNewPassword = fragment.confirmNewPasswordEdit.text.toString()
                // Only equality of the two new-password fields is checked, so two empty entries
                // count as matching.
                if (newPassword != confirmNewPassword) errorMessage =
                    errorMessage + Localize.getString(R.string.DLG_TEXT_UNABLE_CHANGE_PASSWORD_PNM) + "\r\n"
                val inviteCode = fragment.inviteCodeEdit.text.toString()
                if (!TextUtils.isEmpty(errorMessage)) {
                    // Show error for invalid inputs
                    val activity = fragment.requireActivity()
                    // The title depends on isSignInMode; OK uses DismissDialogListener(1), and the
                    // show listener with code 2 gets the dialog and fragment.
                    val title = AlertDialog.Builder(
                        activity!!
                    )
                        .setTitle(fragment.getString(if (fragment.isSignInMode) R.string.DLG_TITLE_UNABLE_CHANGE_PASSWORD else R.string.DLG_TITLE_UNABLE_CHANGE_EMAIL))
                        .setMessage(errorMessage)
                        .setPositiveButton(
                            R.string.TXT_OK,
                            DismissDialogListener(1)
                        )
                        .create()
                    title.setOnShowListener(
                        ChangePasswordDialogShowListener(
                            title,
                            fragment,
                            2
                        )
                    )
                    title.show()
                } else {
                    // If the email is unchanged or an old password was typed, the update goes out
                    // at once with a null last argument; a new email with a blank old password
                    // instead leads to either the password prompt or passkey re-authentication.
                    if (fragment.pendingEmail == Account.getEmail() || !TextUtils.isEmpty(
                            fragment.pendingOldPassword
                        )
                    ) {
                        // Email unchanged or old password given: update directly
                        fragment.goUpdateAccountInfo(
                            fragment.pendingEmail,
                            fragment.pendingOldPassword,
                            newPassword,
                            firstName,
                            lastName,
                            phoneNumber,
                            inviteCode,
                            null
                        )
                    } else {
                        // Check if user is using passkey
                        val hasUsedPasskey =
                            PasskeyViewModel.isPasskeyAvailable() && Account.isPasskeyExist() && !Account.isPasswordExist()
                        if (!hasUsedPasskey) {
                            fragment.showInputPasswordDialog(
                                fragment.pendingEmail,
                                newPassword,
                                firstName,
                                lastName,
                                phoneNumber,
                                inviteCode
                            )
                        } else {
                            // The flow is launched before the passkey login begins and is bound to
                            // the view lifecycle, so it is cancelled when the fragment's view is
                            // destroyed.
                            fragment.viewLifecycleOwner.lifecycleScope.launch {
                                fragment.updateAccountInfoFlow(
                                    newPassword,
                                    firstName,
                                    lastName,
                                    phoneNumber,
                                    inviteCode
                                )
                            }
                            // The static flag is set before login, and the login uses the
                            // account's current email, not the pending one.
                            ChangePasswordFragment.changingUserInfo = true
                            fragment.passkeyViewModel.loginWithEmail(
                                fragment.requireActivity(),
                                Account.getEmail(),
                                true
                            )
                        }
                    }
                }
            }
            1 -> {
                val mActivity = fragment.requireActivity()
                val alertDialogBuilder = AlertDialog.Builder(
                    mActivity!!
                )
                alertDialogBuilder.setTitle(fragment.requireActivity()!!.resources.getString(R.string.str_invite_code_help_title))
                alertDialogBuilder.setPositiveButton(R.string.TXT_OK, null)
                alertDialogBuilder.setMessage(fragment.requireActivity()!!.resources.getString(R.string.str_invite_code_help_msg))
                // Despite its name this is a plain help dialog whose only button, OK, closes it;
                // its show listener uses code 0.
                val progressDialog = alertDialogBuilder.create()
                progressDialog.setOnShowListener(
                    ChangePasswordDialogShowListener(
                        progressDialog,
                        fragment,
                        0
                    )
                )
                progressDialog.show()
            }
            // A toast appears only when resend is disabled and the fragment is not in sign-in
            // mode; otherwise the tap does nothing.
            2 -> if (!fragment.resendEmailButton.isEnabled && !fragment.isSignInMode) {
                ToastUtil.showShort(
                    fragment.requireContext(),
                    fragment.requireContext().getString(R.string.TXT_SHOW_RESEND_EMAIL_ENABLED)
                )
            }
            3 -> {
                var errorMessage = ""
                // Same trim and pattern check as action 0, but only the email is validated and no
                // line break is appended.
                val checkEmail = fragment.emailEdit.text.toString().trim { it <= ' ' }
                if (!EMailUtil.isValidEmailPattern(
                        checkEmail,
                        if (Localize.isPL()) EMailUtil.PL_EMAIL_PATTERN else null
                    )
                ) errorMessage = errorMessage + Localize.getString(R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL)
                if (errorMessage.isEmpty()) {
                    // The progress dialog is shown before the request is posted.
                    // ChangePasswordErrorCallback receives the fragment so it can respond when the request
                    // ends.
                    fragment.showProgressDialog(R.string.TXT_PAYPAL_SUBMITTING)
                    JallaTorAPI.getsInstance()
                    val callback = ChangePasswordErrorCallback(fragment)
                    val methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(
                        Preference.urlResendEmailVerification()
                    )
                    // The params carry the session key when one exists plus the trimmed email
                    // under "email"; postRequest2 reports back through the callback built above.
                    val params = HashMap<String, String>()
                    JallaTorAPI.addSessionKeyIfHave(params)
                    params["email"] = checkEmail
                    JallaTorAPI.postRequest2(methodNameQueryMap, params, callback)
                } else {
                    // Show error for invalid inputs
                    val activity = fragment.requireActivity()
                    // For an invalid email the dialog has no title; OK uses
                    // DismissDialogListener(0) and the show listener uses code 1.
                    val progressDialog = AlertDialog.Builder(
                        activity!!
                    )
                    progressDialog.setPositiveButton(R.string.TXT_OK, DismissDialogListener(0))
                    progressDialog.setMessage(errorMessage)
                    val alert = progressDialog.create()
                    alert.setOnShowListener(
                        ChangePasswordDialogShowListener(
                            alert,
                            fragment,
                            1
                        )
                    )
                    alert.show()
                }
            }
            4 -> {
                // fragment.activity is nullable, so a detached fragment makes this tap a no-op
                // rather than throwing; the trimmed email text is passed along.
                val activity = fragment.activity
                activity?.let {
                    ForgetPasswordActivity.start(
                        it,
                        fragment.emailEdit.text.toString().trim()
                    )
                }
            }
            5 -> {
                // The analytics event is tracked only when sessionTimesCheckPass allows it for
                // this event type; deletion starts either way.
                if (AmplitudeEventHelper.sessionTimesCheckPass(AccountPageDeleteAccountTapped().eventType)) {
                    ampli.track(AccountPageDeleteAccountTapped())
                }
                DeleteAccountManager.deleteAccount(
                    fragment.activity,
                    DeleteAccountManager.From.AccountPage,
                    DeleteAccountCallbackImpl(fragment)
                )
            }
            6 -> {
                // Without a result launcher the tap does nothing.
                val launcher = fragment.activityResultLauncher
                if (launcher != null) {
                    // Payment info is rebuilt on every tap from stored account values and the
                    // fragment's card number; the last argument is true exactly when no card
                    // number is set.
                    fragment.addPaymentInfo = AddPaymentInfo(
                        Account.getCCCountry(),
                        Account.getRechargeAgreementId(),
                        Account.getBillingZipCode(),
                        fragment.cardNumber,
                        "",
                        Account.getCardType(),
                        TextUtils.isEmpty(fragment.cardNumber)
                    )
                    fragment.cardPopup = CCAccountBottomListPopup(
                        fragment.context,
                        fragment.viewLifecycleOwner,
                        fragment.addPaymentViewModel,
                        fragment.addPaymentInfo,
                        launcher
                    )
                    // With no card saved the popup is shown once the lifecycle is started; with a
                    // card, showOrDismiss is called with the tapped view.
                    if (TextUtils.isEmpty(fragment.cardNumber)) {
                        fragment.cardPopup?.showWhenLifecycleStarted()
                    } else {
                        fragment.cardPopup?.showOrDismiss(v)
                    }
                }
            }
            7 -> {
                // The mode comes from the button's current label: a case-insensitive match with
                // the update string updates the passkey with PasskeyCreateCallback, and any other
                // label adds one with ChangePasswordPasskeyCallback.
                if (fragment.passkeyButton.text.toString().equals(
                        fragment.getString(R.string.TXT_SETTING_PASSKEY_UPDATE),
                        ignoreCase = true
                    )
                ) {
                    PasskeyManager.update(
                        fragment.requireActivity(),
                        Account.getEmail(),
                        PasskeyCreateCallback(
                            fragment
                        )
                    )
                } else {
                    PasskeyManager.add(
                        fragment.requireActivity(),
                        Account.getEmail(),
                        ChangePasswordPasskeyCallback(
                            fragment
                        )
                    )
                }
            }
            else -> fragment.emailEdit.setText("")
        }
    }
}
