/*
 * Drives the email/password sign-in screen, with a passkey path alongside it. onCreateView builds
 * the form and may start a passkey prompt at once. attemptLogin checks the input, shows the shared
 * progressDialog, then sends the request either to passkeyViewModel or to Account.tryLogin. Both
 * the password and the passkey paths report back through loginCallback, which dismisses that
 * dialog and then navigates or shows an error. onViewCreated collects passkey UI states and turns
 * them into a login request, a prefilled password attempt, or a dialog. onPause saves the typed
 * name and password, and onStart restores them.
 */
package com.alnoro.jallator.workflow.pages.account

import android.app.ProgressDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.alnoro.jallator.CommonOperationManager
import com.alnoro.jallator.FBYBaseFragment
import com.alnoro.jallator.helper.AmplitudeValueHelper
import com.alnoro.jallator.helper.PushNotificationHelper
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.utilities.networking.MultiAPIRepository
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.sharedpreference.SecurePreferenceFactory
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.account.EMailUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.fp.commonbusiness.passkey.PasskeyUiState
import com.zalrolix.fp.commonbusiness.passkey.PasskeyViewModel
import com.zalrolix.fp.commonbusiness.web.WebPageHelper
import com.zalrolix.fpie.R
import com.zalrolix.wrenda.tools.isADAMode
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.DialogClickListener

class LoginFragment : FBYBaseFragment(), INavigateNext {
    lateinit var usernameEdit: EditText
    lateinit var passwordEdit: EditText
    /**
     * Only createAccountText reads this, and only when the reference is set and its target is
     * still alive. The target is cast to SignInActivity.
     */
    var signInActivityRef: WeakReference<Any>? = null
    lateinit var showPassword: AppCompatCheckBox
    // set once a passkey attempt failed, so the next empty-password login goes through the password flow
    var passkeyErrorShown = false

    /**
     * Scoped to this fragment. onCreateView, attemptLogin and the passkey dialog start requests on
     * it, and onViewCreated collects its uiState.
     */
    val passkeyViewModel: PasskeyViewModel by viewModels()

    /**
     * Created lazily in attemptLogin and reused while it is non-null. loginCallback and the
     * Cancelled/Error passkey states set it back to null after dismissing it, so the next attempt
     * builds a new one.
     */
    var progressDialog: ProgressDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The trace is stopped on both the success path and the catch path, so every start has a
        // matching stop.
        startOnCreateViewTrace(savedInstanceState)
        try {
            val rootView = inflater.inflate(R.layout.fragment_signin, container, false)
            usernameEdit = rootView.findViewById(R.id.edtEmail_login)
            // The integer argument only tells the shared handler which field raised the editor
            // action.
            usernameEdit.setOnEditorActionListener(LoginEditorActionHandler(this, 0))
            passwordEdit = rootView.findViewById(R.id.edtPassword_login)
            passwordEdit.typeface = usernameEdit.typeface
            // When passkeys are available, a prompt with no email starts as soon as the view is
            // built, before the user types anything.
            if (PasskeyViewModel.isPasskeyAvailable()) {
                loginWithPasskey(null)
            }
            passwordEdit.setOnEditorActionListener(LoginEditorActionHandler(this, 1))
            passwordEdit.onFocusChangeListener = (AccountFieldFocusListener(this, 1))
            showPassword = rootView.findViewById(R.id.chkShowPassword)
            // This listener is registered before the saved preference is applied below. Setting
            // isChecked to true therefore also runs it.
            showPassword.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                    passwordEdit.setTypeface(Typeface.DEFAULT)
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    passwordEdit.setTypeface(Typeface.DEFAULT)
                }
                // Changing the input type can reset how the text is shown. Setting the same text
                // again puts the caret at position 0, so setSelection(length) moves it back to the
                // end. For example, "abc" leaves the caret at 3.
                passwordEdit.setText(passwordEdit.getEditableText().toString())
                passwordEdit.setSelection(passwordEdit.getEditableText().length)
            }
            // The default is true, so the password starts visible until onPause has stored the
            // checkbox state.
            if (PersistData.instance().prefs.getBoolean("Sign_page_show_password", true)) {
                showPassword.isChecked = true
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                passwordEdit.setTypeface(Typeface.DEFAULT)
            } else {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                passwordEdit.setTypeface(Typeface.DEFAULT)
            }
            // Each LoginClickHandler gets an integer that picks the action for its view. The same
            // handler class is also attached to the create-account text below.
            rootView.findViewById<View>(R.id.btnForgetPassword)
                .setOnClickListener(LoginClickHandler(this, 1))
            rootView.findViewById<View>(R.id.btnSignIn)
                .setOnClickListener(LoginClickHandler(this, 2))
            rootView.findViewById<ThirdPartSignView>(R.id.mThirdPartSignView)
                .bindThirdPartInfo(ThirdPartSignHelper.defaultInfo)
            val accountInfo = rootView.findViewById<TextView>(R.id.loginCreateAccountInfo)
            if (accountInfo != null) {
                // The "create account" phrase in this text is made clickable, which is why
                // LinkMovementMethod is set below. Without it, ClickableSpan taps are not
                // delivered.
                accountInfo.text = createAccountText()
                // In this mode the whole TextView also gets a click listener, not only the span
                // inside it.
                if (isADAMode(accountInfo)) {
                    accountInfo.setOnClickListener(LoginClickHandler(this, 0))
                }
                accountInfo.movementMethod = LinkMovementMethod.getInstance()
            }
            val privacyInfo = rootView.findViewById<TextView>(R.id.tvTermsAndPrivacy)
            privacyInfo.text = createTermsText()
            privacyInfo.movementMethod = LinkMovementMethod.getInstance()
            // Runs only if none of the view lookups above threw an exception.
            JallaTorAPI.trackScreenEvent("enter_screen", "login", null, null)
            val bundle = arguments
            // Arguments are optional. Without them the special-offer view keeps its visibility
            // from the layout.
            if (bundle != null) {
                val defaultEmail = bundle.getString("DefaultEmail")
                if (defaultEmail != null && defaultEmail.isNotEmpty()) {
                    usernameEdit.setText(defaultEmail)
                }
                // The deep-link flag decides visibility: VISIBLE when the flag is true, GONE
                // otherwise.
                val textSpecialOfferView = rootView.findViewById<TextView>(R.id.text_special_offer)
                if (bundle.getBoolean("fromDeepLink", false)) {
                    textSpecialOfferView.visibility = View.VISIBLE
                } else {
                    textSpecialOfferView.visibility = View.GONE
                }
            }

            stopOnCreateViewTrace()
            return rootView
        } catch (exp: Exception) {
            // Any failure while building the view is logged, and the method returns null, so the
            // fragment has no view.
            LoggerUtil.logException("exception", exp)
            stopOnCreateViewTrace()
        }
        return null
    }

    fun openForgetPassword() {
        val activity = getActivity() ?: return
        // The trimmed username is passed along so the reset screen can prefill it.
        ForgetPasswordActivity.start(activity, getNameString().trim { it <= ' ' })
    }

    /**
     * Entry point for the sign-in button, the keyboard action (through navigateNext) and a passkey
     * PasswordAuthSuccess. The method validates first, and only when errMsg stays empty does it
     * show progress and send a request.
     */
    fun attemptLogin() {
        val userName = getNameString().trim { it <= ' ' }
        val password = passwordEdit.text.toString()
        val loginKeys = HashMap<String, String>()
        var errMsg = ""
        // Both fields blank gives one combined message and skips email validation. With only the
        // password blank, the email is still checked, and an empty password can then reach the
        // passkey branch.
        if (userName.trim { it <= ' ' }.isEmpty() && password.trim { it <= ' ' }.isEmpty()) {
            errMsg += Localize.getString(R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL) + "\r\n" + Localize.getString(
                R.string.DLG_TEXT_UNABLE_SIGN_IN_PASSWORD
            )
            usernameEdit.requestFocus()
        } else {
            // The PL locale passes its own pattern; every other locale passes null. An invalid
            // address is tracked with the typed value under "invalid_value".
            if (!EMailUtil.isValidEmailPattern(
                    userName,
                    if (Localize.isPL()) EMailUtil.PL_EMAIL_PATTERN else null
                )
            ) {
                errMsg = errMsg + Localize.getString(R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL)
                usernameEdit.requestFocus()
                loginKeys.put("invalid_value", userName)
                TrackRepository.trackEventWithExtras("invalid_email_address", loginKeys, null)
            }
        }
        // A non-empty errMsg means no request is sent. Only the alert is shown, and any failure
        // while building it is logged.
        if (errMsg.trim { it <= ' ' }.isNotEmpty()) {
            try {
                val activity = getActivity()
                if (activity != null) {
                    AlertDialog.Builder(activity).apply {
                        setTitle(R.string.DLG_TITLE_UNABLE_SIGN_IN)
                        setMessage(errMsg)
                        setPositiveButton(R.string.TXT_OK, DialogClickListener(0))
                    }.create().show()
                }
            } catch (exp: Exception) {
                LoggerUtil.logException("exception", exp)
            }
        } else {
            val activity = getActivity()
            // The progress dialog is only touched while the host activity exists and is not
            // finishing. The login request below is still sent even when this check fails.
            if (activity != null && !activity.isFinishing) {
                try {
                    // Reusing the existing instance and checking isShowing keeps repeated taps
                    // from stacking several dialogs.
                    if (progressDialog == null) {
                        progressDialog = ProgressDialog(activity)
                    }
                    if (!progressDialog!!.isShowing) {
                        progressDialog!!.setTitle(R.string.freeprint_login)
                        progressDialog!!.setMessage(Localize.getString(R.string.TXT_GETTING_HISTORY_MSG))
                        progressDialog!!.show()
                    }
                } catch (exp: Exception) {
                    LoggerUtil.logException("exception", exp)
                }
            }
            AmplitudeEventHelper.accountLogInLogInRequested()
            // Passkey is tried only when it is available, the password is empty and no passkey
            // error has been recorded. In every other case the typed credentials go to
            // Account.tryLogin, including an empty password after a passkey error.
            if (PasskeyViewModel.isPasskeyAvailable() && password.isEmpty() && !passkeyErrorShown) {
                // login with passkey
                this.loginWithPasskey(userName)
            } else {
                // login with password
                Account.tryLogin(userName, password, loginCallback)
            }
        }
    }

    /**
     * A null or empty email starts the general passkey prompt. Otherwise the prompt is scoped to
     * that email. Both calls use requireActivity, which throws if the fragment is not attached.
     */
    fun loginWithPasskey(email: String?) {
        if (email == null || email.isEmpty()) {
            passkeyViewModel.login(requireActivity(), null, false)
        } else {
            passkeyViewModel.loginWithEmail(requireActivity(), email, false)
        }
    }

    /**
     * Shared by the password login in attemptLogin and the passkey login in onViewCreated. The
     * progress dialog is dismissed before either branch handles the result.
     */
    val loginCallback: Account.AccountAPICallback = object : Account.AccountAPICallback {
        override fun onSuccess(json: JSONObject?) {
            AmplitudeEventHelper.accountLogInLogInReceivedSuccess("Manual")
            try {
                // The dialog is only dismissed while the activity is alive. If the activity is
                // gone, progressDialog keeps its old reference.
                if (activity != null && !activity!!.isFinishing) {
                    if (progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                        progressDialog = null
                    }
                }
            } catch (exp: Exception) {
                LoggerUtil.logException("exception", exp)
            }
            // Success is acted on only if Account now reports a login. Otherwise the callback just
            // dismisses the progress dialog and does nothing more.
            if (Account.hasLogin()) {
                try {
                    PushNotificationHelper.uploadPushTokenDirectly(activity)
                    DeviceUtil.hideSoftKeyboard(activity)
                    val keys = ArrayList<String>()
                    keys.add("register")
                    keys.add("ab")
                    keys.add("toggles")
                    keys.add("activity")
                    keys.add("customer")
                    // This refreshes the listed data keys after login. Both result handlers are
                    // empty, so the outcome does not affect navigation.
                    MultiAPIRepository.getInstance()
                        .fetchMultiData(true, false, keys, object : JallaTorAPI.APICallBack() {
                            override fun handleSuccess(response: JSONObject?) {}

                            override fun handleError(errorResponse: JSONObject?) {}
                        })
                    // A known first name gives "Welcome back, Name!". A null name gives the
                    // fallback greeting.
                    val firstName = Account.getAccountFirstName()
                    if (firstName != null) {
                        SafeToast.makeText(
                            activity,
                            Localize.getString(R.string.TXT_WELCOME_BACK) + ", " + firstName + "!",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        SafeToast.makeText(
                            activity,
                            Localize.getString(R.string.TXT_WELCOME_BACK) + "~~",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (exp: Exception) {
                    LoggerUtil.logException("exception", exp)
                }
                // This block has its own try, so an exception from the token upload or the toast
                // cannot stop navigation. If the host is not a SignInActivity, the cast throws and
                // is logged here.
                try {
                    Account.clearLocalInstanceInfo()
                    (activity as SignInActivity).jumpAfterLogin()
                } catch (exp: Exception) {
                    LoggerUtil.logException("exception", exp)
                }
                // Runs after the navigation attempt, whether or not that attempt threw.
                AmplitudeValueHelper.sendLoginAndLaunchInfo()
            }
        }

        // Error codes 30 and 102 from the response each get a dedicated dialog and return early.
        // Every other failure, including a null json, falls through to the generic error fragment.
        override fun onFailure(json: JSONObject?) {
            AmplitudeEventHelper.accountLogInLogInReceivedFailure()
            try {
                if (activity != null && !activity!!.isFinishing) {
                    if (progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                        progressDialog = null
                    }
                }
            } catch (exp: Exception) {
                LoggerUtil.logException("exception", exp)
            }
            try {
                if (json != null) {
                    // The dialog for this code offers Facebook login (the host activity is cast to
                    // SignInActivity), a password reset through openForgetPassword, and cancel.
                    if (json.optInt("error") == 30) {
                        val fragmentActivity = activity
                        if (fragmentActivity == null || fragmentActivity.isFinishing) {
                            return
                        }
                        AlertDialog.Builder(fragmentActivity).apply {
                            // Here only a missing or JSON-null field falls back to the localized
                            // text. An empty string from the server is shown as is, unlike the
                            // code-102 branch below, which also replaces empty strings.
                            val title =
                                if (json.isNull("title")) Localize.getString(R.string.TXT_ACCOUNT_EXISTS) else json.optString(
                                    "title"
                                )
                            val message =
                                if (json.isNull("message")) Localize.getString(R.string.TXT_FACEBOOK_EXIST) else json.optString(
                                    "message"
                                )
                            setTitle(title).setMessage(message)
                                .setPositiveButton(
                                    Localize.getString(R.string.TXT_FACEBOOK_LOGIN),
                                    object : DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface, which: Int) {
                                            (fragmentActivity as SignInActivity).startFaceBookLogin()
                                            dialog.dismiss()
                                        }
                                    })
                                .setNegativeButton(
                                    fragmentActivity.resources.getString(R.string.forget_password_reset),
                                    object : DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface, which: Int) {
                                            openForgetPassword()
                                            dialog.dismiss()
                                        }
                                    })
                                .setNeutralButton(
                                    fragmentActivity.resources.getString(R.string.TXT_CANCEL),
                                    DismissDialogListener(6)
                                ).create().show()
                        }
                        return
                    } else if (json.optInt("error") == 102) {
                        val fragmentActivity = activity
                        if (fragmentActivity == null || fragmentActivity.isFinishing) {
                            return
                        }
                        AlertDialog.Builder(fragmentActivity).apply {
                            // optString returns an empty string for a missing key, so
                            // TextUtils.isEmpty covers both missing and empty values.
                            var title = json.optString("title")
                            if (TextUtils.isEmpty(title)) {
                                title = Localize.getString(R.string.DLG_TITLE_UNABLE_SIGN_IN)
                            }
                            var message = json.optString("message")
                            if (TextUtils.isEmpty(message)) {
                                message = Localize.getString(R.string.TXT_FACEBOOK_EXIST)
                            }
                            setTitle(title).setMessage(message)
                                .setNegativeButton(
                                    Localize.getString(R.string.strGetPriceErrorAgain),
                                    DismissDialogListener(5)
                                )
                                .setPositiveButton(
                                    fragmentActivity.resources.getString(R.string.forget_password_reset),
                                    LoginDialogClickHandler(
                                        this@LoginFragment,
                                        1
                                    )
                                )
                                .create().show()
                        }
                        return
                    }
                }
                // The title comes from the response when present. The message always comes from
                // Account.getFailReason, never from the json.
                var errorTitle: String? = null
                if (json != null) {
                    errorTitle = json.optString("title")
                }
                if (TextUtils.isEmpty(errorTitle)) {
                    // The fragment's getString needs an attached context. If the fragment is
                    // detached it throws, and the outer catch logs the exception.
                    errorTitle = getString(R.string.DLG_TITLE_UNABLE_SIGN_IN)
                }
                val error = ErrorDialogFragment.newInstance(errorTitle, Account.getFailReason())
                val fm = fragmentManager
                // The dialog is shown only while the fragment still has a fragment manager and an
                // activity.
                if (fm != null && activity != null) {
                    error.showDialog(fm, "ErrorDialogFragment")
                }
            } catch (exp: Exception) {
                LoggerUtil.logException("exception", exp)
            }
        }
    }

    /**
     * Saving is skipped once a login has succeeded. The fields are persisted only while the user
     * is still signed out.
     */
    override fun onPause() {
        super.onPause()
        if (!Account.hasLogin()) {
            try {
                val persistEmail = getNameString().trim { it <= ' ' }
                PersistData.instance().putString("Sign_page_name", persistEmail)
                // The password goes into the secure preference store, and the plain PersistData
                // entry with the same key is overwritten with an empty string.
                SecurePreferenceFactory.getSecurePreference("secure_AccountInfo")
                    .putString("Sign_page_password", passwordEdit.text.toString())
                PersistData.instance()
                    .putString("Sign_page_password", "")
                // This is the value read in onCreateView to set the checkbox and input type on the
                // next visit.
                PersistData.instance()
                    .putBoolean("Sign_page_show_password", showPassword.isChecked)
            } catch (exp: Exception) {
                LoggerUtil.logException("exception", exp)
            }
        }
    }

    /**
     * onStart runs after onCreateView, so a saved name here replaces a DefaultEmail argument
     * applied there. Empty or missing saved values leave the fields as they are.
     */
    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        val username = PersistData.instance().prefs
            .getString("Sign_page_name", "")
        if (username != null && !username.isEmpty()) {
            usernameEdit.setText(username)
        }
        // Reads the same secure store and key that onPause writes to.
        val password = SecurePreferenceFactory.getSecurePreference("secure_AccountInfo")
            .getString("Sign_page_password", "")
        if (password != null && !password.isEmpty()) {
            passwordEdit.setText(password)
        }
        stopOnStartTrace()
    }

    /**
     * Called through the INavigateNext interface, so outside callers trigger the same validation
     * as the sign-in button.
     */
    override fun navigateNext() {
        attemptLogin()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    /**
     * Returns the raw text. Callers trim it themselves.
     */
    private fun getNameString(): String {
        return usernameEdit.text.toString()
    }

    override fun release() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    /**
     * Builds the create-account sentence with one clickable, colored, enlarged and bold phrase.
     * The tap handler switches the host activity to page 0 through signInActivityRef.
     */
    fun createAccountText(): SpannableString {
        val accountInfoString = Localize.getString(R.string.login_creat_account_info)
        val creatAccount = SpannableString(accountInfoString)

        try {
            val signUp = Localize.getString(R.string.login_create_account)

            // The span range is the phrase's position in the full sentence. For example, "Sign up"
            // inside "Don't have an account? Sign up" gives start 23 and end 30. If the phrase is
            // missing, indexOf returns -1, setSpan throws, and the caught exception leaves the
            // text unstyled.
            val start: Int = accountInfoString.indexOf(signUp)
            val end: Int = start + Localize.getString(R.string.login_create_account).length

            creatAccount.setSpan(object : ClickableSpan(){
                override fun onClick(widget: View) {
                    if (signInActivityRef != null && signInActivityRef!!.get() != null) {
                        (signInActivityRef!!.get() as SignInActivity).onPageSelected(0)
                        AmplitudeEventHelper.accountLogInScreenCreateAnAccountButtonTapped()
                    }
                }

                // Turns off the underline that ClickableSpan draws by default, so the link is
                // marked only by the color, size and bold spans below.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, start , end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // requireContext throws if the fragment is detached. The catch then returns the text
            // with whatever spans were already set.
            creatAccount.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(),
                R.color.colorPrimary)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            creatAccount.setSpan(RelativeSizeSpan(1.1f), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            creatAccount.setSpan(StyleSpan(Typeface.BOLD), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } catch (exp: Exception) {
            LoggerUtil.logException("exception", exp)
        }
        return creatAccount
    }

    /**
     * Marks two phrases, terms and privacy, in the declaration text. Each gets an underline, a
     * click handler that opens a web page, and a fixed color. The spans are applied in order, so
     * if a lookup fails partway, the earlier spans stay.
     */
    fun createTermsText(): SpannableString {
        val accountInfoString = Localize.getString(R.string.TXT_TERMS_AND_PRIVACY_DECLARE)
        val termsAndPrivacy = SpannableString(accountInfoString)

        try {
            var terms = Localize.getString(R.string.TXT_CREATE_ACCOUNT_TERMS)
            // The same start/end variables are reused for the privacy phrase below. Each span is
            // set before the variables are reassigned.
            var start: Int = accountInfoString.indexOf(terms)
            var end: Int = start + terms.length
            termsAndPrivacy.setSpan(
                UnderlineSpan(),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Clicks are ignored once the fragment has no activity.
            termsAndPrivacy.setSpan(object : ClickableSpan(){
                override fun onClick(widget: View) {
                    if (activity != null) {
                        // US and other locales open the same terms URL and differ only in the page
                        // title string.
                        if (Localize.isUS()) {
                            CommonOperationManager.StartCommonWebViewActivity(
                                activity, WebPageHelper.getTermsUrl(),
                                Localize.getString(R.string.TXT_TERMS_SETTING)
                            )
                        } else {
                            CommonOperationManager.StartCommonWebViewActivity(
                                activity, WebPageHelper.getTermsUrl(),
                                Localize.getString(R.string.TXT_TAB_TERMS)
                            )
                        }
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            termsAndPrivacy.setSpan(
                ForegroundColorSpan(Color.parseColor("#8a000000")),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // If the privacy phrase is not found, the exception comes after the terms spans were
            // set. The terms link still works, but privacy stays plain.
            terms = Localize.getString(R.string.TXT_CREATE_ACCOUNT_PRIVACY)
            start = accountInfoString.indexOf(terms)
            end = start + terms.length
            termsAndPrivacy.setSpan(
                UnderlineSpan(),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Same null-activity guard as the terms link, without a locale-based title.
            termsAndPrivacy.setSpan(object : ClickableSpan(){
                override fun onClick(widget: View) {
                    if (activity != null) {
                        CommonOperationManager.StartCommonWebViewActivity(
                            activity, WebPageHelper.getPrivacyUrl(),
                            Localize.getString(R.string.TXT_TAB_PRIVACY)
                        )
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            termsAndPrivacy.setSpan(
                ForegroundColorSpan(Color.parseColor("#8a000000")),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (exp: Exception) {
            LoggerUtil.logException("exception", exp)
        }
        return termsAndPrivacy
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Declared outside repeatOnLifecycle, so it survives each restart of the collector
            // when the view goes through STOPPED and back to STARTED.
            var handledState: PasskeyUiState? = null
            // Collection runs only while the view lifecycle is at least STARTED. It is cancelled
            // on stop and launched again on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                passkeyViewModel.uiState.collectLatest { state ->
                    // A state already handled before the fragment stopped is not handled again.
                    if (state === handledState) return@collectLatest
                    handledState = state
                    // States not listed here are ignored. Only success, cancel, error and the
                    // dialog request change anything on this screen.
                    when (state) {
                        is PasskeyUiState.PasskeyAuthSuccess -> {
                            // The signed passkey assertion is sent through the passkey overload of
                            // Account.tryLogin with the same loginCallback. Success and failure
                            // are therefore handled exactly as for a password login.
                            Account.tryLogin(
                                state.clientDataJson,
                                state.authenticatorData,
                                state.signature,
                                state.userHandle,
                                loginCallback
                            )
                        }
                        is PasskeyUiState.PasswordAuthSuccess -> {
                            // Fills the fields with credentials returned by the passkey flow and
                            // reruns the normal validation. A non-empty returned password takes
                            // the Account.tryLogin branch.
                            usernameEdit.setText(state.userName)
                            passwordEdit.setText(state.password)
                            attemptLogin()
                        }
                        is PasskeyUiState.Cancelled -> {
                            // Cancelling only closes any progress dialog. No message is shown and
                            // passkeyErrorShown is left unchanged.
                            try {
                                if (activity != null && !activity!!.isFinishing) {
                                    if (progressDialog != null && progressDialog!!.isShowing) {
                                        progressDialog?.dismiss()
                                        progressDialog = null
                                    }
                                }
                            } catch (exp: Exception) {
                                LoggerUtil.logException("exception", exp)
                            }
                        }
                        is PasskeyUiState.Error -> {
                            try {
                                if (activity != null && !activity!!.isFinishing) {
                                    if (progressDialog != null && progressDialog!!.isShowing) {
                                        progressDialog?.dismiss()
                                        progressDialog = null
                                    }
                                }
                            } catch (exp: Exception) {
                                LoggerUtil.logException("exception", exp)
                            }
                            // The flag is set only when the error carries an email. An error
                            // without one leaves passkey as the route for the next empty-password
                            // attempt.
                            if (!TextUtils.isEmpty(state.email)) {
                                // Passkey error. In this case attempt to login with email and password only.
                                passkeyErrorShown = true
                            }
                        }
                        is PasskeyUiState.LoginDialog -> {
                            // show passkey login dialog
                            activity?.let { activityContext ->
                                val message =
                                    getString(R.string.passkey_login_with_email).format(state.email)
                                // The message is the localized format string filled with the
                                // state's email. Continue starts a passkey login for the given
                                // webauthnUserId; the negative button is handled by
                                // LoginDialogClickHandler with index 0.
                                val title = getString(R.string.sign_in_your_passkey)
                                val alertDialog = AlertDialog.Builder(activityContext)
                                alertDialog.setTitle(title)
                                    .setMessage(message)
                                    .setNegativeButton(R.string.TXT_NO_THANKS,
                                        LoginDialogClickHandler(
                                            this@LoginFragment,
                                            0
                                        )
                                    )
                                    .setPositiveButton(R.string.navigate_continue) { _, _ ->
                                        passkeyViewModel.login(activityContext, state.webauthnUserId, false)
                                    }
                                    .create().show()
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
        // Stops right after the collector is launched. The coroutine keeps running with the view
        // lifecycle after this method returns.
        stopOnViewCreatedTrace()
    }
}
