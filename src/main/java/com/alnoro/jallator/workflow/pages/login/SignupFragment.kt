/*
 * Supplies the app-specific values a shared sign-up screen asks for: invite codes from a deep link
 * or the typed field, password rules and tip text from Price, and tracking parameters from a
 * hosting SignInActivity. When a preference refresh succeeds, the password tips are rebuilt and a
 * layout listener is attached. When sign-up succeeds, login and launch info is sent and follow-up
 * work is posted through the application's postInMainQuery.
 */
package com.alnoro.jallator.workflow.pages.login

import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.alnoro.jallator.DeepLinkController
import com.alnoro.jallator.helper.AmplitudeValueHelper
import com.alnoro.jallator.helper.DismissActionListener
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.account.BaseSignUpFragment
import com.zalrolix.account.LayoutChangeListener
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.pca.DispatchRunnable
import org.json.JSONArray
import org.json.JSONObject

class SignupFragment : BaseSignUpFragment() {

    override val inviteCode: String?
        get() = DeepLinkController.sharedController().getDeepLinkInviteCode()

    override val isFromSignIn: Boolean
        get() = Price.toggleEmailCheck

    override val socialTokens: Pair<String?, String?>
        get() {
            // A deep-link invite code wins over the typed one, and the invite URL is only paired
            // with a deep-link code, so a typed code always goes out with an empty URL; for
            // example, no deep-link code and "ABC" typed gives ("ABC", "").
            var inviteCode: String = DeepLinkController.sharedController().getDeepLinkInviteCode()
            var inviteUrl = ""
            if (TextUtils.isEmpty(inviteCode)) {
                inviteCode = editInviteCode.editableText.toString()
            } else {
                inviteUrl = DeepLinkController.sharedController().getInviteUrl() ?: ""
            }
            return Pair<String?, String?>(inviteCode, inviteUrl)
        }

    override val passwordRules: JSONArray?
        get() = Price.passwordRequirement

    override val passwordTipText: String?
        get() = Price.passwordRequirementErrMsg

    override val minSatisfiedRules: Int
        get() = Price.passwordRequirementMin

    /**
     * Rules count as present only once Price reports it is ready.
     */
    override fun hasPasswordRules(): Boolean = Price.isReady()

    override fun onSignUpSuccess(passportInfo: JSONObject?) {
        AmplitudeValueHelper.sendLoginAndLaunchInfo()
        AppInfo.getApplication().postInMainQuery(DispatchRunnable(7, this, passportInfo))
    }

    override fun requestUpdatePreference() {
        Price.requestUpdate(object : JallaTorAPI.APICallBack() {
            override fun handleSuccess(passportInfo: JSONObject?) {
                // Order matters: requirements are loaded before tips are built from them, and tip
                // colors are reset only after those tips exist.
                loadPasswordRequirements()
                buildPasswordTips()
                resetPasswordTipColors()
                viewParent!!.getViewTreeObserver().addOnGlobalLayoutListener(LayoutChangeListener(this@SignupFragment, 0))
            }

            // Errors are ignored, so the rules and tips loaded earlier stay as they were.
            override fun handleError(pageInformation: JSONObject?) {
            }
        })
    }

    fun showAlertDialog(title: String?, message: String?) {
        // requireActivity() would throw without an attached activity, so in that case no dialog is
        // shown.
        if (activity == null) {
            return
        }
        val alertDialog = AlertDialog.Builder(requireActivity())
            .setTitle(title)
            .setMessage(message)
            .setOnDismissListener(DismissActionListener(this, 3))
            .setOnCancelListener(com.facebook.internal.DialogCancelListener(this, 1)).setPositiveButton(
                resources.getString(R.string.TXT_OK),
                com.facebook.login.DialogOkClickListener(this, 13)
            )
            .create()
        alertDialog.show()
    }

    override fun getAdditionalTrackParams(): Map<String, Any>? {
        // Only a SignInActivity host can supply extra tracking parameters; any other host, or
        // none, yields null.
        val activity = activity
        if (activity is SignInActivity) {
            return activity.getAdditionalTrackParams()
        }
        return null
    }
}
