package consent

import android.app.Activity
import com.zalrolix.account.SignInSignUpManager

/**
 * The emailed-code screen's "log in with password" handlers, one per [kind]: 3 (opened from the
 * log-in page) goes back to the sign-in screen on its password form.
 */
class ForceRemoveLegacyCcpaConsentUseCase_Factory(private val kind: Int) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        if (kind == 3) {
            SignInSignUpManager.signInOnlyActivity(activity, true)
        }
    }
}
