/*
 * Runs the sign-in screen. It inflates the login layout, checks the typed email, and sends the
 * user down one of three routes: passkey, a password call, or an emailed sign-in link. The server
 * reply then becomes either the subclass's success callback or an error dialog. attemptLogin is
 * the hub: the sign-in button, the keyboard Done action and a password credential handed back by
 * the passkey view model all reach it, and the passkey states collected in onViewCreated can fall
 * back to requestVerifyLoginEmail. The flags passkeyFailed and emailVerifyHandled and the single
 * progressDialog are shared by these asynchronous paths. Typed email and password are saved in
 * onStop and put back in onStart.
 */
package com.zalrolix.account

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.alnoro.jallator.info.Account
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.sharedpreference.SecurePreferenceFactory
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.account.EMailUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.exp.ActivityUtils
import com.zalrolix.fp.commonbusiness.passkey.PasskeyService
import com.zalrolix.fp.commonbusiness.passkey.PasskeyUiState
import com.zalrolix.fp.commonbusiness.passkey.PasskeyViewModel
import com.zalrolix.fp.commonbusiness.web.WebPageHelper
import com.zalrolix.fplib.FBYBaseFragment
import com.zalrolix.fpie.R
import com.zalrolix.wrenda.tools.isADAMode
import io.reactivex.rxjava3.core.Observable
import java.lang.ref.WeakReference
import java.util.Calendar
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import org.json.JSONObject

/**
 * Subclasses supply the listener that receives a successful login reply and
 * setSignWithTokenListener, which runs after a sign-in link email is sent. updateLoginMode and
 * every click handler read activityRef; when it is unset or its activity is gone, they fall back
 * to the password layout or do nothing.
 */
abstract class BaseLoginFragment : FBYBaseFragment(), INavigateNext {
    /**
     * Held weakly so the spans and listeners built here do not keep the activity alive; each user
     * of it calls get() and returns early when it yields null.
     */
    var activityRef: WeakReference<BaseSignInActivity>? = null
    lateinit var usernameEdit: EditText
    lateinit var passwordEdit: EditText
    protected lateinit var showPassword: AppCompatCheckBox
    /**
     * Created on demand by attemptLogin and set back to null by dismissProgressDialog, so one
     * dialog is reused while a request is in flight and a fresh one is built for the next attempt.
     */
    var progressDialog = null as ProgressDialog?
    var passkeyFailed = false
    /**
     * Called only after a login reply whose "result" flag is true; it receives the host activity
     * and the raw reply.
     */
    protected abstract fun getSignInListener(): BaseSignInActivity.SignInListener

    /**
     * Its visibility doubles as the mode flag: GONE means the no-password (email link) mode is
     * active, which btnSignInClickListener, navigate and the passkey handlers all test.
     */
    lateinit var layoutLoginWithPwd: View
    private lateinit var noPwdLayout: View
    private lateinit var btnSendEmail: Button
    private lateinit var btnLoginWithPwd : View
    /**
     * At most one timer runs; startCountdown cancels the previous one before starting another, and
     * onDestroy cancels whatever is left.
     */
    private var countDownTimer : CountDownTimer ?= null
    /**
     * Builds the sign-up description used in some locales, with two tappable ranges: one opens the
     * terms page and one opens the privacy page, each underlined and recoloured.
     */
    private fun getClickableSpan(): SpannableString {
            val strDescription = Localize.getString(R.string.TXT_SIGN_UP_S_1)
            val spanDescription = SpannableString(strDescription)
            try {
                /** term string  */
                val termsStr: String = Localize.getString(R.string.TXT_SIGN_UP_S_2)
                // indexOf returns -1 when the localized description does not contain the phrase;
                // setSpan then throws, the catch below logs it, and the text comes back without
                // the remaining spans.
                val spanTermsStart = strDescription.indexOf(termsStr, 0, false)
                // The end index is the start plus the phrase length. For example, a 5-character
                // phrase found at index 10 gives a span over 10..15; EXCLUSIVE_EXCLUSIVE keeps
                // text inserted at either edge outside it.
                val spanTermsEnd: Int = spanTermsStart + Localize.getString(R.string.TXT_SIGN_UP_S_2).length
                val termSpanUnderline: CharacterStyle = UnderlineSpan()
                spanDescription.setSpan(termSpanUnderline, spanTermsStart, spanTermsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val termSpanClickable: CharacterStyle = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Returns silently if the activity has already been released.
                        val act = activityRef?.get() ?: return
                        act.navigateAfterSignIn(
                            act,
                            WebPageHelper.getTermsUrl(),
                            Localize.getString(R.string.TXT_TAB_TERMS)
                        )
                    }
                }
                spanDescription.setSpan(termSpanClickable, spanTermsStart, spanTermsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The colour is applied separately from the clickable span, so the range keeps
                // this fixed colour rather than the TextView's link colour.
                val termSpanColor: CharacterStyle = ForegroundColorSpan(Color.parseColor("#8a000000"))
                spanDescription.setSpan(termSpanColor, spanTermsStart, spanTermsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                /** private string  */
                val privateStr: String = Localize.getString(R.string.TXT_SIGN_UP_S_3)
                // The privacy range is found the same way. If this lookup fails, the terms spans
                // already set above stay on the returned text.
                val spanPrivateStart = strDescription.indexOf(privateStr, 0, false)
                val spanPrivateEnd: Int = spanPrivateStart + Localize.getString(R.string.TXT_SIGN_UP_S_3).length
                val privateSpanUnderline: CharacterStyle = UnderlineSpan()
                spanDescription.setSpan(privateSpanUnderline, spanPrivateStart, spanPrivateEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val privateSpanClickable: CharacterStyle = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val act = activityRef?.get() ?: return
                        act.navigateAfterSignIn(
                            act,
                            WebPageHelper.getPrivacyUrl(),
                            Localize.getString(R.string.TXT_TAB_PRIVACY)
                        )
                    }
                }
                spanDescription.setSpan(
                    privateSpanClickable, spanPrivateStart, spanPrivateEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val privateSpanColor: CharacterStyle = ForegroundColorSpan(Color.parseColor("#8a000000"))
                spanDescription.setSpan(privateSpanColor, spanPrivateStart, spanPrivateEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (e: Exception) {
                // Any failure while styling only loses spans; the caller still gets the plain
                // text.
                LoggerUtil.logException("exception", e)
            }
            return spanDescription
        }
    /**
     * Recomputed on every read because it is a getter; it calls requireContext, so it may only be
     * read while the fragment is attached, as onCreateView does.
     */
    private val createAccountSpan: SpannableString
        get() {
            val strDescription = Localize.getString(R.string.login_creat_account_info)
            val spanDescription = SpannableString(strDescription)
            try {
                /** term string  */
                val termsStr: String = Localize.getString(R.string.login_create_account)
                val spanTermsStart = strDescription.indexOf(termsStr, 0, false)
                val spanTermsEnd: Int = spanTermsStart + Localize.getString(R.string.login_create_account).length
                val termSpanClickable: CharacterStyle = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val signInActivity: BaseSignInActivity = activityRef?.get() ?: return
                        // Page 0 of the host activity is selected, the same action
                        // signUpClickListener performs for the whole TextView.
                        signInActivity.selectPage(0)
                        AmplitudeEventHelper.accountLogInScreenCreateAnAccountButtonTapped()
                    }

                    // Not calling super drops the default link colour and underline, so the
                    // ForegroundColorSpan below decides the colour and the text stays
                    // un-underlined.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                }
                spanDescription.setSpan(termSpanClickable, spanTermsStart, spanTermsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val termSpanColor: CharacterStyle = ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(), R.color.account_click_span_color
                    )
                )
                spanDescription.setSpan(termSpanColor, spanTermsStart, spanTermsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The "create account" phrase is drawn 1.1 times the surrounding size and bold, on
                // the same range as the click and colour spans.
                val span = RelativeSizeSpan(1.1f)
                spanDescription.setSpan(span, spanTermsStart, spanTermsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val boldSpan = StyleSpan(Typeface.BOLD)
                spanDescription.setSpan(boldSpan, spanTermsStart, spanTermsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
            return spanDescription
        }

    /**
     * Same pattern as getClickableSpan, on the terms-and-privacy declaration shown under the form;
     * onCreateView assigns it to its TextView in every locale, even when the container is hidden.
     */
    private val termsClickableSpan: SpannableString
        get() {
            val termsAndPrivacyDeclare = Localize.getString(R.string.TXT_TERMS_AND_PRIVACY_DECLARE)
            val spanTermsAndPrivacyDeclare = SpannableString(termsAndPrivacyDeclare)
            try {
                /** term string  */
                val termsStr: String = Localize.getString(R.string.TXT_CREATE_ACCOUNT_TERMS)
                // A missing phrase yields -1 here too, and the exception is caught below.
                val spanTermsStart = termsAndPrivacyDeclare.indexOf(termsStr, 0, false)
                val spanTermsEnd: Int = spanTermsStart + Localize.getString(R.string.TXT_CREATE_ACCOUNT_TERMS).length
                val termSpanUnderline: CharacterStyle = UnderlineSpan()
                spanTermsAndPrivacyDeclare.setSpan(
                    termSpanUnderline,
                    spanTermsStart,
                    spanTermsEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val termSpanClickable: CharacterStyle = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val act = activityRef?.get() ?: return
                        act.navigateAfterSignIn(
                            act,
                            WebPageHelper.getTermsUrl(),
                            Localize.getString(R.string.TXT_TAB_TERMS)
                        )
                    }
                }
                spanTermsAndPrivacyDeclare.setSpan(
                    termSpanClickable, spanTermsStart, spanTermsEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val termSpanColor: CharacterStyle =
                    ForegroundColorSpan(Color.parseColor("#8a000000"))
                spanTermsAndPrivacyDeclare.setSpan(
                    termSpanColor,
                    spanTermsStart,
                    spanTermsEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                /** private string  */
                val privateStr: String = Localize.getString(R.string.TXT_CREATE_ACCOUNT_PRIVACY)
                val spanPrivateStart = termsAndPrivacyDeclare.indexOf(privateStr, 0, false)
                val spanPrivateEnd: Int = spanPrivateStart + Localize.getString(R.string.TXT_CREATE_ACCOUNT_PRIVACY).length
                val privateSpanUnderline: CharacterStyle = UnderlineSpan()
                spanTermsAndPrivacyDeclare.setSpan(
                    privateSpanUnderline,
                    spanPrivateStart,
                    spanPrivateEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val privateSpanClickable: CharacterStyle = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val act = activityRef?.get() ?: return
                        act.navigateAfterSignIn(
                            act,
                            WebPageHelper.getPrivacyUrl(),
                            Localize.getString(R.string.TXT_TAB_PRIVACY)
                        )
                    }
                }
                spanTermsAndPrivacyDeclare.setSpan(
                    privateSpanClickable,
                    spanPrivateStart,
                    spanPrivateEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val privateSpanColor: CharacterStyle =
                    ForegroundColorSpan(Color.parseColor("#8a000000"))
                spanTermsAndPrivacyDeclare.setSpan(
                    privateSpanColor,
                    spanPrivateStart,
                    spanPrivateEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
            return spanTermsAndPrivacyDeclare
        }

    /**
     * Registered in onViewCreated; until then it is null and launch is skipped through the safe
     * call.
     */
    private var emailSentLauncher: ActivityResultLauncher<Intent> ?= null
    /**
     * Reset to false at the start of every attemptLogin and set to true when the email-verify call
     * answers. It stops a later Cancelled or Error passkey state from sending a second
     * verification request for the same attempt.
     */
    private var emailVerifyHandled = false
    /**
     * Scoped to this fragment; its uiStateAlias flow is collected in onViewCreated.
     */
    val passkeyViewModel: PasskeyViewModel by viewModels()

    /**
     * Opens the forgot-password screen with a slide-in transition; nothing happens when the
     * fragment is detached.
     */
    fun openForgetPassword(email: String?) {
        val activity = activity
        if (activity != null) {
            val intent = Intent(activity, ForgetPasswordActivity::class.java)
            // Callers pass the trimmed field text, so an empty string is still sent as the "email"
            // extra; only null omits it.
            if (email != null) {
                intent.putExtra("email", email)
            }
            activity.startActivity(intent)
            ActivityUtils.overrideTransitionOpen(activity, R.anim.slide_in_right, R.anim.no_animation)
        }
    }
    /**
     * Chooses the email-link route only when sign-up is enabled and the password layout is hidden;
     * otherwise attemptLogin goes to the passkey or password route. navigate repeats the same
     * check.
     */
    protected open val btnSignInClickListener: View.OnClickListener
        protected get() = View.OnClickListener {
            var needSignUpNoPwd = false
            val act = activityRef?.get()
            if (act != null && act.isSignUpEnabled()) {
                if (layoutLoginWithPwd.visibility == View.GONE) {
                    needSignUpNoPwd = true
                }
            }
            attemptLogin(needSignUpNoPwd)
        }

     /**
      * Validates the email and, if it is invalid, shows a dialog and stops. Otherwise it shows the
      * progress dialog and picks exactly one route: passkey, email link or password API. The
      * password is never checked here; an empty password is what selects the passkey route.
      */
     fun attemptLogin(needSignUpNoPwd : Boolean) {
        // Trims every leading and trailing character up to the space, control characters included.
        val email = usernameEdit.text.toString().trim { it <= ' ' }
        val password = passwordEdit.text.toString()
        var errMsg = ""
        // Polish locales validate against a dedicated pattern; every other locale passes null and
        // uses the default pattern.
        val isValid =
            if (Localize.isPL()) EMailUtil.isValidEmailPattern(email, EMailUtil.PL_EMAIL_PATTERN) else EMailUtil.isValidEmailPattern(email, null)
        if (!isValid) {
            errMsg =
                errMsg + Localize.getString(R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL)
            usernameEdit.requestFocus()
        }
        // errMsg can only be filled by the email check above, so this dialog always reports an
        // invalid email.
        if (errMsg.trim { it <= ' ' }.isNotEmpty()) {  //show error
            try {
                val activity = activity
                if (activity != null) {
                    val dlgBuilder = AlertDialog.Builder(activity)
                    dlgBuilder.setTitle(R.string.DLG_TITLE_UNABLE_SIGN_IN)
                    dlgBuilder.setMessage(errMsg)
                    dlgBuilder.setPositiveButton(R.string.TXT_OK) { dialog, _ -> dialog.dismiss() }
                    dlgBuilder.create().show()
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        } else {
            val act = activity
            if (act != null && !act.isFinishing) {
                try {
                    // A dialog left over from an earlier attempt is reused, and show is skipped
                    // while it is already visible.
                    if (progressDialog == null) progressDialog = ProgressDialog(act)
                    if (!progressDialog!!.isShowing) {
                        progressDialog!!.setTitle(R.string.TXT_LOADING)
                        progressDialog!!.setMessage(Localize.getString(R.string.TXT_GETTING_HISTORY_MSG))
                        progressDialog!!.show()
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }
            }
            // Cleared before any request so the passkey handlers in onViewCreated may fall back to
            // email verification for this attempt.
            emailVerifyHandled = false
            // The passkey route needs passkeys to be available, an empty password field and no
            // earlier passkey error. Once passkeyFailed is set, no method here resets it, so later
            // attempts take the other routes.
            if (PasskeyViewModel.isPasskeyAvailable() && TextUtils.isEmpty(password) && !passkeyFailed) {
                loginWithPasskey(email)
            } else {
                // The no-password mode sends a sign-in link instead of calling the password API.
                if (needSignUpNoPwd) {
                    requestVerifyLoginEmail(email)
                } else {
                    // The password is sent exactly as typed, with no trimming.
                    val observable =
                        ApiClient.getService(FPApiStores::class.java).loginWithPassword(
                            email,
                            password
                        )
                    requestLogin(observable)
                }
            }
        }
    }

    /**
     * With no email the view model runs a general passkey login; with one it runs the email-bound
     * variant. Both results come back through uiStateAlias rather than a return value.
     */
    fun loginWithPasskey(email: String?) {
        if (email.isNullOrEmpty()) {
            passkeyViewModel.login(requireActivity(), null, false)
        } else {
            passkeyViewModel.loginWithEmail(requireActivity(), email, false)
        }
    }

    /**
     * Attached only in ADA mode, so tapping anywhere on the create-account text does what its
     * clickable span does.
     */
    protected open val signUpClickListener: View.OnClickListener?
        protected get() = View.OnClickListener {
            val signInActivity: BaseSignInActivity = activityRef?.get() ?: return@OnClickListener
            signInActivity.selectPage(0)
            AmplitudeEventHelper.accountLogInScreenCreateAnAccountButtonTapped()
        }

    /**
     * Handles a failed login response: error 30 shows the account-exists dialog,
     * error 102 the reset-password dialog, anything else a generic error dialog.
     * @param data the login response
     */
    private fun handleLoginFailure(data: JSONObject?) {
        // The progress dialog is dismissed before data is checked, so a null reply still clears
        // the spinner but shows no dialog.
        AmplitudeEventHelper.accountLogInLogInReceivedFailure()
        dismissProgressDialog()
        try {
            if (data == null) return
            // optInt returns 0 when "error" is absent, so such replies take the generic branch.
            if (data.optInt("error") == 30) {
                showAccountExistsDialog(data)
            } else if(data.optInt("error") == 102) {
                showResetPasswordDialog(data)
            } else {
                val act = activity ?: return
                // An empty or missing title falls back to the standard unable-to-sign-in title;
                // the message is shown as sent, even if empty.
                var title = data.optString("title")
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.DLG_TITLE_UNABLE_SIGN_IN)
                }
                var errMessage = data.optString("message")
                val dlgBuilder = AlertDialog.Builder(act)
                dlgBuilder.setTitle(title)
                dlgBuilder.setMessage(errMessage)
                dlgBuilder.setPositiveButton(R.string.TXT_OK, null)
                dlgBuilder.create().show()
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Shown for error 102. The negative button only closes the dialog, and the positive one opens
     * forgot-password with the current email text.
     */
    private fun showResetPasswordDialog(data: JSONObject) {
        val activity = activity ?: return
        if (activity.isFinishing) {
            return
        }
        val title = data.optString("title")
        val dlg = AlertDialog.Builder(activity)
        // An empty or missing title or message is replaced with a localized default.
        val showTitle = if (TextUtils.isEmpty(title)
        ) Localize.getString(R.string.DLG_TITLE_UNABLE_SIGN_IN)
        else title

        val message = data.optString("message")
        val showMsg = if (TextUtils.isEmpty(message)
        ) Localize.getString(R.string.TXT_FACEBOOK_EXIST)
        else message
        dlg.setTitle(showTitle)
            .setMessage(showMsg)
            .setNegativeButton(
                Localize.getString(R.string.strGetPriceErrorAgain)
            ) { dialog, _ -> dialog.dismiss() }
            .setPositiveButton(activity.resources.getString(R.string.forget_password_reset)
            ) { _, _ -> openForgetPassword(usernameEdit.text.toString().trim()) }
           .create().show()
    }


    /**
     * Sends any login request that answers with a JSON reply; the password route and passkey
     * finalization both use it. Success goes to the subclass listener, and every failure goes
     * through Account.processLoginFailed and then handleLoginFailure.
     */
    protected fun requestLogin(request: Observable<JSONObject>) {
        AmplitudeEventHelper.accountLogInLogInRequested("password")
        val activity = activity ?: return
        // Login state is saved before the request is sent, not after the reply.
        if (activity is BaseSignInActivity) {
            activity.saveLoginState()
        }
        ApiClient.request(
            request,
            object : ApiCallback<JSONObject>() {
                // A reply that arrives after the fragment has been detached is dropped, and no
                // dialog is shown.
                override fun onFailure(message: String?) {
                    // when login API returns, activity has already been destroyed. so no need to continue
                    val activity = this@BaseLoginFragment.activity ?: return
                    // The failure path ignores the message argument and builds its reply from
                    // HttpHelper instead.
                    val data = HttpHelper.handleJsonException()
                    Account.processLoginFailed(data)
                    handleLoginFailure(data)
                }

                override fun onFinish() {}
                override fun onSuccess(data: JSONObject?) {
                    // when login API returns, activity has already been destroyed. so no need to continue
                    val activity = this@BaseLoginFragment.activity ?: return
                    // A missing or non-boolean "result" counts as false and is treated as a failed
                    // login.
                    val result = JSONUtil.optBoolean(data, "result", false)
                    if (result) {
                        // Only the failure path dismisses the progress dialog here; the success
                        // path hands the whole reply to the listener.
                        getSignInListener().onSignInSuccess(activity, data)
                    } else {
                        Account.processLoginFailed(data)
                        handleLoginFailure(data)
                    }
                }
            }
        )
    }

    /**
     * Dismisses only a dialog that is showing on a running activity and only then clears the
     * field; when the activity is finishing, the reference is kept.
     */
    fun dismissProgressDialog() {
        try {
            val act = activity ?: return
            if (!act.isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
                progressDialog = null
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Shown for error 30, with three buttons: the positive one just closes, the negative one opens
     * forgot-password with the typed email, and the neutral one cancels.
     */
    protected fun showAccountExistsDialog(data: JSONObject) {
        val activity = activity ?: return
        if (activity.isFinishing) {
            return
        }
        val dlgBuilder = AlertDialog.Builder(
            activity
        )
        // isNull is true only for a missing key or a JSON null, so an empty "title" or "message"
        // string is shown as empty rather than replaced by the default.
        val title = if (data.isNull("title")) Localize.getString(R.string.TXT_ACCOUNT_EXISTS)
        else data.optString("title")
        val message = if (data.isNull("message")) Localize.getString(R.string.TXT_FACEBOOK_EXIST)
        else data.optString("message")
        dlgBuilder.setTitle(title).setMessage(message).setPositiveButton(
            Localize.getString(
                R.string.TXT_FACEBOOK_LOGIN
            )
        ) { dialog, _ -> dialog.dismiss() }
            .setNegativeButton(
                activity.resources.getString(R.string.forget_password_reset)
            ) { _, _ -> openForgetPassword(usernameEdit.text.toString().trim()) }
            .setNeutralButton(
                activity.resources.getString(R.string.TXT_CANCEL)
            ) { dialog, _ -> dialog.dismiss() }.create().show()
    }

    /**
     * Asks whether to continue with the passkey for the given email. The negative button dismisses
     * the progress dialog; the positive one starts a passkey login bound to webauthnUserId.
     */
    private fun showPasskeyDialog(email: String?, webauthnUserId: String?) {
        val act = activity ?: return
        val message = act.getString(R.string.passkey_login_with_email)
        val title = act.getString(R.string.sign_in_your_passkey)
        // The localized message is used as a format pattern, and a null email is formatted as the
        // text "null".
        val showMessage = String.format(message, email)
        val dlg = AlertDialog.Builder(act)
            .setTitle(title)
            .setMessage(showMessage)
            .setNegativeButton(
                R.string.TXT_NO_THANKS
            ) { _, _ -> dismissProgressDialog() }
            .setPositiveButton(
                R.string.navigate_continue
            ) { _, _ -> passkeyViewModel.login(act, webauthnUserId, false) }
        dlg.create().show()
    }

    /**
     * Called after a sign-in link email has been sent successfully, after the countdown starts.
     */
    abstract fun setSignWithTokenListener()

    /**
     * Restores the send-link button once the countdown ends.
     */
    private fun resetButton() {
        btnSendEmail.isEnabled = true
        btnSendEmail.text = getString(R.string.str_log_in)
    }

    /**
     * Disables resending for one minute by rewriting the button label every second. Starting again
     * cancels the running timer, so two timers never write to the same button.
     */
    private fun startCountdown() {
        countDownTimer?.cancel()
        // 60000 ms total, with a tick every 1000 ms.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // getString throws once the fragment is detached, so each UI update is wrapped and
                // a failure is swallowed.
                runCatching {
                    // The remaining milliseconds are shown as whole seconds; 45300 ms, for
                    // example, shows 45.
                    btnSendEmail.text = getString(R.string.TXT_RETRY_IN_SECONDS, "${millisUntilFinished/1000}")
                }
            }

            override fun onFinish() {
                runCatching {
                    resetButton()
                }
            }
        }.start()
    }

    /**
     * Asks the server to email a sign-in link. Both outcomes mark the attempt as handled and
     * dismiss the progress dialog. On success it stores the email and expiry, opens
     * EmailSentActivity and locks the send button for 60 seconds.
     */
    fun requestVerifyLoginEmail(email : String?) {
        val observable = ApiClient.getService(FPApiStores::class.java)
            .emailVerify(email)
        ApiClient.request(
            observable,
            object : ApiCallback<JSONObject>() {
                override fun onFailure(message: String?) {
                    // Setting the flag here stops a later passkey Cancelled or Error state from
                    // repeating the request.
                    emailVerifyHandled = true
                    dismissProgressDialog()
                    val data =
                        HttpHelper.handleJsonException()
                    // activity may be null by now; showErrorDialog returns without a dialog in
                    // that case.
                    showErrorDialog(activity, data)
                }

                override fun onFinish() {
                }

                override fun onSuccess(result: JSONObject?) {
                    emailVerifyHandled = true
                    dismissProgressDialog()
                    // A missing "result" counts as false, and the reply's own title and message
                    // are shown instead.
                    val isOK = JSONUtil.optBoolean(result, "result", false)
                    if (isOK) {
                        // The email and expiry are stored before the detached check below, so they
                        // persist even when no screen is opened.
                        storeVerifyEmail(result!!)
                        val activity = activity ?: return
                        val tempEmail = result.optString("email")
                        val myIntent = Intent(activity, EmailSentActivity::class.java)
                        myIntent.putExtra("email", tempEmail)
                        myIntent.addCategory(Intent.CATEGORY_DEFAULT)
                        // The email is taken from the reply, not from the text field.
                        emailSentLauncher?.launch(myIntent)
                        ActivityUtils.overrideTransitionOpen(activity, R.anim.slide_in_right, R.anim.no_animation)
                        // The button stays disabled until the countdown finishes and resetButton
                        // enables it again.
                        btnSendEmail.isEnabled = false
                        startCountdown()
                        setSignWithTokenListener()
                        if (activity is BaseSignInActivity) {
                            activity.saveLoginState()
                        }
                    } else {
                        showErrorDialog(activity, result)
                    }
                }
            })
    }

    /**
     * The trace calls bracket the superclass call so only its work is measured.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    /**
     * Builds the whole form and wires every listener. usernameEdit and both layouts must be
     * assigned before updateLoginMode runs, because it changes their visibility and IME options.
     * Any exception is logged and null is returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        try {
            startOnCreateViewTrace(savedInstanceState)
            val rootView = inflater.inflate(R.layout.md_fragment_login, container, false)
            usernameEdit = rootView.findViewById<View>(R.id.edtEmail_login) as EditText
            // Prevents the full-screen extract editor from covering the form when the keyboard
            // opens in landscape.
            usernameEdit.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
            // Strips disallowed characters as they are typed.
            usernameEdit.addTextChangedListener(InvalidTextWatcher(usernameEdit))
            layoutLoginWithPwd = rootView.findViewById(R.id.login_pwd_layout)
            noPwdLayout = rootView.findViewById(R.id.no_pwd_layout)

            val arguments = arguments
            val defaultEmail = arguments?.getString("DefaultEmail")
            if (!defaultEmail.isNullOrEmpty()) {
                usernameEdit.setText(defaultEmail)
            }
            // Password mode is forced only when the "usePwd" argument is true; with no arguments
            // the email-link mode is used whenever sign-up is enabled.
            updateLoginMode(arguments != null && arguments.getBoolean("usePwd", false))
            val textView = rootView.findViewById<TextView>(R.id.text_special_offer)
            // The special-offer text appears only when the screen was opened from a deep link.
            if (arguments?.getBoolean("fromDeepLink", false) == true) {
                textView.visibility = View.VISIBLE
            } else {
                textView.visibility = View.GONE
            }

            // passwordEdit is read when the key is pressed, after it has been assigned below, so
            // this lambda can refer to it already.
            usernameEdit.setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_NEXT -> {
                        passwordEdit.requestFocus()
                        return@setOnEditorActionListener true
                    }
                }
                return@setOnEditorActionListener false
            }
            // Setting a password input type can switch the typeface to monospace, so DEFAULT is
            // reassigned each time the type changes.
            passwordEdit = rootView.findViewById<View>(R.id.edtPassword_login) as EditText
            passwordEdit.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            val familyType = Typeface.DEFAULT
            passwordEdit.typeface = familyType
            // When passkeys are available, a passkey login with no email starts as soon as the
            // view is built, before the user types anything.
            if (PasskeyViewModel.isPasskeyAvailable()) {
                loginWithPasskey(null)
            }
            // The Done key submits the form through navigate, the same entry point as other
            // INavigateNext callers.
            passwordEdit.imeOptions = EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI
            passwordEdit.addTextChangedListener(InvalidTextWatcher(passwordEdit))
            passwordEdit.setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        this@BaseLoginFragment.navigate()
                        return@setOnEditorActionListener true
                    }
                }
                return@setOnEditorActionListener false
            }
            passwordEdit.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // Moves the cursor to the end when the field gains focus, so typing appends.
                    passwordEdit.setSelection(passwordEdit.text.length)
                }
            }
            showPassword = rootView.findViewById<View>(R.id.chkShowPassword) as AppCompatCheckBox
            // Toggling switches between visible and masked text and keeps the cursor at the end.
            showPassword.setOnCheckedChangeListener { _, isChecked ->
                passwordEdit.inputType = if (isChecked) {
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                passwordEdit.typeface = familyType
                passwordEdit.setSelection(passwordEdit.text.length)
            }
            val preferenceSRecorder = PersistData.instance().prefs
            // The visible-password state defaults to true when the preference was never written.
            // Setting isChecked can also fire the listener above, which applies the same input
            // type.
            if (preferenceSRecorder.getBoolean("Sign_page_show_password", true)) {
                showPassword.isChecked = true
                passwordEdit.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                passwordEdit.typeface = familyType
            } else {
                showPassword.isChecked = false
                passwordEdit.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                passwordEdit.typeface = familyType
            }
            (rootView.findViewById(R.id.btnForgetPassword) as View).setOnClickListener {
                // Opens forgot-password prefilled with the trimmed email field.
                openForgetPassword(usernameEdit.text.toString().trim())
            }
            (rootView.findViewById(R.id.btnSignIn) as View).setOnClickListener(
                btnSignInClickListener
            )
            // The send-link button calls requestVerifyLoginEmail directly, skipping attemptLogin's
            // email check and progress dialog.
            btnSendEmail = rootView.findViewById(R.id.btnSendLink)
            btnLoginWithPwd = rootView.findViewById(R.id.loginWithPwd)
            // The third-party sign-in buttons receive their configuration from
            // ThirdPartSignHelper.
            val view: ThirdPartSignView = rootView.findViewById(R.id.mThirdPartSignView)
            view.setThirdPartInfo(ThirdPartSignHelper.thirdPartInfo)
            // Looked up as nullable because the layout might not contain this view; the
            // create-account span is set only when it exists.
            val txtCreateAccountInfo = rootView.findViewById<TextView?>(R.id.loginCreateAccountInfo)
            if (txtCreateAccountInfo != null) {
                txtCreateAccountInfo.text = createAccountSpan
                // In ADA mode the whole TextView also becomes clickable and does what the span
                // does.
                if (isADAMode(txtCreateAccountInfo)) {
                    val clickListener = signUpClickListener
                    txtCreateAccountInfo.setOnClickListener(clickListener)
                }
                // Without LinkMovementMethod the ClickableSpans in the text would not receive
                // taps.
                txtCreateAccountInfo.movementMethod = LinkMovementMethod.getInstance()
            }

            val containerTermsAndPrivacy = rootView.findViewById<FrameLayout>(R.id.containerTermsAndPrivacy)
            val tvTermsAndPrivacy = rootView.findViewById<TextView>(R.id.tvTermsAndPrivacy)
            val txtSignUpDescription = rootView.findViewById<TextView>(R.id.txtSignUpDescription)
            // In these locales the sign-up description with inline terms and privacy links
            // replaces the terms container.
            if (Localize.isFR() || Localize.isIT() || Localize.isDE() || Localize.isAT() || Localize.isES() || Localize.isNL() || Localize.isBE()){
                txtSignUpDescription.visibility = View.VISIBLE
                containerTermsAndPrivacy.visibility = View.GONE
                txtSignUpDescription.text = getClickableSpan()
                txtSignUpDescription.movementMethod = LinkMovementMethod.getInstance()
            }else{
                // INVISIBLE rather than GONE keeps the description's space in the layout.
                txtSignUpDescription.visibility = View.INVISIBLE
                containerTermsAndPrivacy.visibility = View.VISIBLE
            }

            tvTermsAndPrivacy.text = termsClickableSpan
            tvTermsAndPrivacy.movementMethod = LinkMovementMethod.getInstance()
            trackEnterScreen("login")
            // Sends the link for the current field text without any format check.
            btnSendEmail.setOnClickListener {
                val email = usernameEdit.text.toString().trim()
                requestVerifyLoginEmail(email)
            }
            btnLoginWithPwd.setOnClickListener {
                showPasswordLoginLayout()
            }
            // The keyboard starts hidden even though the email field may take focus.
            DeviceUtil.hideSoftKeyboard(activity, usernameEdit)
            stopOnCreateViewTrace()
            return rootView
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
            stopOnCreateViewTrace()
            return null
        }
    }

    /**
     * Switches to password mode. The email field's IME action becomes Next, which the editor
     * listener turns into a move to the password field.
     */
    fun showPasswordLoginLayout() {
        layoutLoginWithPwd.visibility = View.VISIBLE
        noPwdLayout.visibility = View.GONE
        usernameEdit.imeOptions = EditorInfo.IME_ACTION_NEXT or EditorInfo.IME_FLAG_NO_EXTRACT_UI
    }

    /**
     * Stops the countdown so it no longer touches the button after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    /**
     * Hides the keyboard and sets the activity window to keep it hidden, so it does not reappear
     * when the window regains focus.
     */
    override fun onPause() {
        super.onPause()
        val activity = activity ?: return
        DeviceUtil.hideSoftKeyboard(activity)
        activity.window
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    /**
     * Restores the fields that onStop saved. Setting text here also runs InvalidTextWatcher on the
     * restored values.
     */
    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        var temp = PersistData.instance().prefs.getString("Sign_page_name", "")
        if (!temp.isNullOrEmpty())
            usernameEdit.setText(temp)
        // The secure store is read first, and the plain preference only when it is empty; onStop
        // then blanks the plain copy, so the value moves to the secure store.
        temp = SecurePreferenceFactory.getSecurePreference("secure_AccountInfo").getString("Sign_page_password", "")
        if (temp.isNullOrEmpty())
            temp = PersistData.instance().prefs.getString("Sign_page_password", "")
        if (!temp.isNullOrEmpty())
            passwordEdit.setText(temp)

        stopOnStartTrace()
    }

    /**
     * Saves the trimmed email and the untrimmed password before the superclass call; a failure is
     * logged and does not block stopping.
     */
    override fun onStop() {
        try {
            PersistData.instance()
                .putString("Sign_page_name", usernameEdit.text.toString().trim { it <= ' ' })
            SecurePreferenceFactory.getSecurePreference("secure_AccountInfo")
                .putString("Sign_page_password", passwordEdit.text.toString())
            // The plain preference copy is always cleared, so only the secure store keeps the
            // password.
            PersistData.instance().putString("Sign_page_password", "")
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
        super.onStop()
    }

    /**
     * Collects passkey states for as long as the view lives and registers the EmailSentActivity
     * launcher.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is tied to the fragment's STARTED state, so it stops in onStop and
            // resumes on the next start, skipping a state already handled. collectLatest drops a
            // state that is still being handled when a newer one arrives.
            var handledState: PasskeyUiState? = null
            this@BaseLoginFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each state class maps to one action: fallback to email verification, passkey
                // finalization, password login, or the passkey prompt dialog.
                passkeyViewModel.uiStateAlias.collectLatest { state ->
                    if (state === handledState) return@collectLatest
                    // Identity comparison skips a state instance that was already handled, for
                    // example when the flow re-emits its current value after collection restarts.
                    handledState = state
                    // After a cancelled passkey prompt, the email-link request is sent only in
                    // no-password mode, with a non-empty email and when this attempt has not
                    // already reached email verification.
                    if (state is PasskeyUiState.Cancelled) {
                        dismissProgressDialog()
                        val act = activityRef?.get()
                        val email = usernameEdit.text.toString().trim()
                        if (!emailVerifyHandled && act != null) {
                            if (act.isSignUpEnabled() && layoutLoginWithPwd.visibility == View.GONE) {
                                if (email.isNotEmpty()) {
                                    requestVerifyLoginEmail(email)
                                }
                            }
                        }
                    } else if (state is PasskeyUiState.Error) {
                        // An error with an email marks passkeys as failed, so the next
                        // attemptLogin goes to the password or email-link route. In no-password
                        // mode it also falls back to email verification once.
                        dismissProgressDialog()
                        val email = state.email
                        if (!TextUtils.isEmpty(email)) {
                            passkeyFailed = true
                            val act = activityRef?.get() ?: return@collectLatest
                            if (!emailVerifyHandled && act.isSignUpEnabled()) {
                                if (layoutLoginWithPwd.visibility == View.GONE) {
                                    requestVerifyLoginEmail(email)
                                }
                            }
                        }
                    } else if (state is PasskeyUiState.PasskeyAuthSuccess) {
                        // The signed assertion is sent to the new API source, and the reply is
                        // handled by requestLogin like a password login.
                        val models: PasskeyService =
                            ApiClient.getService(
                                ApiClient.SourceType.NewAPI,
                                PasskeyService::class.java
                            )
                        val observable = models.authenticationFinalize(
                            state.clientDataJson,
                            state.authenticatorData,
                            state.signature,
                            state.userHandle
                        )
                        requestLogin(observable)
                    } else if (state is PasskeyUiState.PasswordAuthSuccess) {
                        // A saved password credential fills both fields, and attemptLogin(false)
                        // uses the password API because the password field is no longer empty.
                        usernameEdit.setText(state.userName)
                        passwordEdit.setText(state.password)
                        attemptLogin(false)
                    } else if (state is PasskeyUiState.LoginDialog) {
                        // The passkey view model asks for confirmation before using a passkey tied
                        // to this email.
                        showPasskeyDialog(state.email, state.webauthnUserId)
                    }
                }
            }
        }
        // When EmailSentActivity returns RESULT_OK, the form switches to password mode; any other
        // result leaves the layout unchanged.
        emailSentLauncher = this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                showPasswordLoginLayout()
            }
        }
        stopOnViewCreatedTrace()
    }

    companion object {
        /**
         * The last email stored by storeVerifyEmail, or an empty string when none is stored.
         */
        @JvmStatic
        val tryLoginEmail: String?
            get() = SecurePreferenceFactory.getSecurePreference("secure_AccountInfo").getString("login_email", "")

        /**
         * Shows the reply's title and message only when at least one of them is non-empty; a null
         * reply or a finishing activity shows nothing.
         */
        fun showErrorDialog(activity: Activity?, data: JSONObject?) {
            if (activity == null || activity.isFinishing) return

            var title = if (data != null) data.optString("title") else null
            val msg = if (data != null) data.optString("message") else null
            if (!TextUtils.isEmpty(title) or !TextUtils.isEmpty(msg)) {
                val dialog = AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(
                        Localize.getString(R.string.TXT_OK)
                    ) { dialog, _ -> dialog.dismiss() }
                    .create()
                dialog.show()
            }
        }

        /**
         * Stores the verified email and an absolute expiry time in milliseconds, computed from the
         * relative "expire_seconds".
         */
        fun storeVerifyEmail(model: JSONObject) {
            SecurePreferenceFactory.getSecurePreference("secure_AccountInfo").putString("login_email", model.optString("email"))
            // For example, expire_seconds = 600 stores now plus 600 seconds. A missing or zero
            // value gives 0, and the stored expiry is removed instead.
            val expireSeconds = model.optInt("expire_seconds")
            if (expireSeconds > 0) {
                try {
                    val calendar = Calendar.getInstance()
                    calendar.add(Calendar.SECOND, expireSeconds)
                    var expireDate = calendar.time
                    SecurePreferenceFactory.getSecurePreference("secure_AccountInfo").putLong(expireDate.time, "email_verify_expire")
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }
            } else {
                // With no stored expiry, isEmailTokenExpired reports expired.
                SecurePreferenceFactory.getSecurePreference("secure_AccountInfo").remove("email_verify_expire")
            }
        }

        /**
         * Returns true when no expiry is stored (the -1 default) or when now is after the stored
         * time.
         */
        @JvmStatic
        fun isEmailTokenExpired() : Boolean {
            val expiryTime =  SecurePreferenceFactory.getSecurePreference("secure_AccountInfo").getLong("email_verify_expire", -1L)
            if (expiryTime == -1L) {
                return true
            }
            val calendar = Calendar.getInstance()
            val now = calendar.time
            calendar.timeInMillis = expiryTime
            // An expiry stored 1000 ms ahead returns false until that moment passes, and true
            // afterwards.
            return now.after(calendar.time)
        }

        /**
         * Removing the expiry makes isEmailTokenExpired return true from now on.
         */
        @JvmStatic
        fun clearLoginTokenExpiryTime() {
            SecurePreferenceFactory.getSecurePreference("secure_AccountInfo").remove("email_verify_expire")
        }
    }

    /**
     * Shows the no-password layout only when the activity is known, sign-up is enabled and
     * password login was not requested; the email field then gets the Done action. Every other
     * case shows the password layout.
     */
    fun updateLoginMode(isUserPwdLogin : Boolean) {
        val act = activityRef?.get()
        if (act != null && act.isSignUpEnabled() && !isUserPwdLogin) {
            noPwdLayout.visibility = View.VISIBLE
            layoutLoginWithPwd.visibility = View.GONE
            usernameEdit.imeOptions = EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI
        } else {
            showPasswordLoginLayout()
        }
    }

    /**
     * Keyboard Done on the password field lands here and routes exactly as the sign-in button
     * does.
     */
    override fun navigate() {
        val act = activityRef?.get()
        var needSignUpNoPwd = false
        if (act != null && act.isSignUpEnabled() ) {
            if (layoutLoginWithPwd.visibility == View.GONE) {
                needSignUpNoPwd = true
            }
        }
        attemptLogin(needSignUpNoPwd)
    }

    /**
     * Nothing to release in this class.
     */
    override fun release() {
    }

    /**
     * Removes characters that EmojiUtil rejects from the field as the user types, and clears the
     * field's compound drawables after any change.
     */
    class InvalidTextWatcher(val editText: EditText) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Runs after every edit, so any drawable set on the field disappears as soon as its
            // text changes.
            editText.setCompoundDrawables(null, null, null, null)
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /**
         * The text is cleaned in two passes; the second pass runs only if the first returns
         * non-null.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val temp = s.toString()
            var newTemp = EmojiUtil.removeEmoji(temp)
            if (newTemp != null) {
                newTemp = EmojiUtil.removeIllegalCharactor(newTemp)
            }
            if (s.toString() != newTemp) {
                // The watcher is removed while the text is replaced, so the replacement does not
                // call it again and recurse.
                editText.removeTextChangedListener(this)
                // The range covers the shorter of the editable and the reported text. For example,
                // a 7-character text cleaned to 5 characters has characters 0..7 replaced by the 5
                // cleaned ones.
                val index = editText.text.length.coerceAtMost(s.length)
                editText.text.replace(0, index, newTemp)
                editText.addTextChangedListener(this)
            }
        }
    }

}
