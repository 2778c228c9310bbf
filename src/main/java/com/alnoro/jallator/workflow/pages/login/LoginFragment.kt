/*
 * A login fragment that plugs sign-in listeners into the base login flow and passes on tracking
 * parameters from its host activity.
 */
package com.alnoro.jallator.workflow.pages.login

import com.zalrolix.account.BaseLoginFragment
import com.zalrolix.account.BaseSignInActivity
import com.zalrolix.account.EmailSentActivity
import consent.ForceRemoveLegacyCcpaConsentUseCase_Factory

class LoginFragment : BaseLoginFragment() {
    override fun getSignInListener(): BaseSignInActivity.SignInListener {
        return LoginFragmentSignInListener(this)
    }

    override fun setSignWithTokenListener() {
        // These are static fields on EmailSentActivity, so they outlive this fragment and replace
        // any values set earlier.
        EmailSentActivity.signInWithPwdCallback = ForceRemoveLegacyCcpaConsentUseCase_Factory(3)
        EmailSentActivity.signInListener = SignWithTokenListener()
    }

    override fun getAdditionalTrackParams(): Map<String, Any>? {
        val activity = activity
        // Returns null when the fragment is detached or its host is not a SignInActivity.
        return if (activity is SignInActivity) {
            activity.getAdditionalTrackParams()
        } else null
    }
}
