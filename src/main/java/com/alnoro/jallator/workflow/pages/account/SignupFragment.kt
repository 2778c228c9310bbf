/*
 * Runs the account sign-up screen. onCreateView wires the name, email, password and invite-code
 * fields, builds a row of password tips from server-supplied rules, and turns the terms, privacy
 * and login phrases into tappable spans. A submission from navigateNext or a click goes to
 * validateFields, which checks the names and email format. It then sends the names to a bad-word
 * check in some locales, or goes on to checkEmailSuggestion, which may offer a corrected domain
 * before createAccount runs. createAccount shows a progress dialog and starts either a passkey
 * sign-up or Account.tryCreateAccount. Both outcomes pass through accountCallback into
 * processCreateAccount. Password tips share passwordRequirements, passwordTipViews and a one-shot
 * Timer that is restarted on each keystroke that fails the rules.
 */
package com.alnoro.jallator.workflow.pages.account

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.alnoro.jallator.AddressFormatHelper
import com.alnoro.jallator.DeepLinkController
import com.alnoro.jallator.FBYBaseFragment
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.ada.ADAManager
import com.alnoro.jallator.helper.AmplitudeValueHelper
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.account.EMailUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import com.zalrolix.fp.commonbusiness.passkey.PasskeyViewModel
import com.zalrolix.fpie.R
import com.zalrolix.wrenda.tools.isADAMode
import app.dialogs.DialogClickHandler
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.launch
import app.clicks.ClickDispatcher
import org.json.JSONException
import org.json.JSONObject
import unnamed.DialogClickListener
import kotlin.text.Regex

/**
 * Implements INavigateNext so the host can trigger the same validation as the create-account
 * button. Most views are lateinit and only exist after onCreateView.
 */
class SignupFragment : FBYBaseFragment(), INavigateNext {
    /**
     * Stored as a WeakReference, so this field alone does not keep the activity from being
     * garbage-collected.
     */
    var activityRef: WeakReference<SignInActivity>? = null

    /**
     * A new dialog is built on every createAccount call and replaces the previous reference.
     * dismissProgressDialog, also called from onDestroyView, closes it.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Captured from the first-name field in onCreateView, before any watcher runs.
     * InvalidTextWatcher restores this color on every edit of any watched field.
     */
    private var hintTextColor = 0

    /**
     * Assigned in onCreateView. Touching these earlier, for example from onActivityResult before
     * the view exists, throws UninitializedPropertyAccessException.
     */
    lateinit var editFirstName: EditText
    lateinit var editLastName: EditText
    lateinit var editEmail: EditText
    lateinit var editPassword: EditText
    lateinit var showPassword: CheckBox
    lateinit var editInviteCode: EditText

    /**
     * Set to true only by createAccount. While it is true, validateFields returns at once, which
     * blocks double submission. Validation failures set it back to false.
     */
    var signupInProgress = false
    /**
     * Its bottom edge, relative to its parent, is used by scrollToSignupBottom to keep the button
     * above the keyboard.
     */
    private lateinit var signupButton: Button
    lateinit var buttonContainer: FrameLayout

    lateinit var createAccountInformation: LinearLayout
    lateinit var scrollView: ScrollView
    lateinit var passwordTipContainer: LinearLayout
    lateinit var passwordTipMessage: TextView

    /**
     * Holds one view per requirement in requirement order, except those titled "Length".
     * setRequirementColor indexes this list with tip positions, which skip "Length" requirements.
     */
    private val passwordTipViews = ArrayList<TextView>()
    /**
     * Rebuilt from Price.passwordRequirement on each onCreateView, in server order. Unlike
     * passwordTipViews, it keeps the "Length" entries, so its indices differ from tip indices.
     */
    val passwordRequirements = ArrayList<PasswordRequirement>()

    /**
     * The two tip colors are read once from app resources in init. That requires
     * PurpleRainApp.lastInstance to be non-null when the fragment is constructed, or the !!
     * throws.
     */
    private val errorColor: Int
    private val normalTipColor: Int
    /**
     * Keyed by a correct domain; each value is a comma-separated list of misspellings of that
     * domain, as read by checkEmailSuggestion. Both collections are loaded for the country current
     * at construction time.
     */
    private val illegalDomains: MutableMap<String, String>
    private val correctDomains: MutableList<String>

    /**
     * A fresh Timer and task pair is created for each delayed tip update.
     * cancelPasswordUpdateTimer nulls both so a later call can start again.
     */
    private var passwordTimer: Timer? = null
    private var passwordUpdateTask: PasswrodUpdateTimertask? = null

    /**
     * Scoped to this fragment through viewModels(). It decides passkey-only mode and emits passkey
     * sign-up results that onViewCreated forwards.
     */
    val passkeyViewModel: PasskeyViewModel by viewModels()

    /**
     * Only afterTextChanged does work. Non-empty text re-evaluates the tips, while clearing the
     * field cancels any pending delayed update, hides the tip area and turns every tip back to the
     * error color.
     */
    private val passwordWatcher =
        object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int,
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                if (!TextUtils.isEmpty(s.toString())) {
                    updatePasswordTips(s.toString())
                } else {
                    // Cancelled first, so a delayed task from an earlier keystroke cannot fire
                    // after the field has been emptied.
                    cancelPasswordUpdateTimer()
                    hidePasswordTip()
                    resetPasswordTipColors()
                }
            }
        }

    /**
     * Goes through the activity's UI thread. If the fragment is detached, activity is null and
     * nothing is posted.
     */
    private fun hidePasswordTip() {
        activity?.runOnUiThread(SignupKeyboardRunnable(this, 1))
    }

    /**
     * Submitting from the host runs exactly the same checks as pressing the button.
     */
    override fun navigateNext() {
        validateFields()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reapplied after any returned activity result. It sets no-suggestions plus the
        // visible-password variation so the keyboard offers no completions for the invite code.
        editInviteCode.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each lifecycle override brackets the super call with the base class's start and stop
        // trace calls.
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        startOnCreateViewTrace(savedInstanceState)

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val v = inflater.inflate(R.layout.fragment_signup, container, false)

        signupButton = v.findViewById(R.id.btnCreateAccount)

        buttonContainer = v.findViewById(R.id.button_container)

        createAccountInformation = v.findViewById(R.id.createaccount_information)

        editFirstName = v.findViewById(R.id.edtFirstname)
        hintTextColor = editFirstName.currentHintTextColor
        // Assigning filters replaces any filters set in XML. Names pass through the name-character
        // filter and then the field-specific length limit.
        val filter: MutableList<InputFilter> = ArrayList<InputFilter>()
        filter.add(AddressFormatHelper.NameInputFilter())
        filter.add(AddressFormatHelper.LengthFilter(context, AddressFormatHelper.AddressFields.FIRST_NAME, editFirstName))
        editFirstName.filters = filter.toTypedArray<InputFilter>()
        editFirstName.addTextChangedListener(InvalidTextWatcher(editFirstName))
        editFirstName.setOnClickListener(ClickDispatcher(8, this, v))
        editFirstName.onFocusChangeListener = SignupFocusChangeHandler(this, v, 2)

        editLastName = v.findViewById(R.id.edtLastname)
        val filter1: MutableList<InputFilter> = ArrayList<InputFilter>()
        filter1.add(AddressFormatHelper.NameInputFilter())
        filter1.add(AddressFormatHelper.LengthFilter(context, AddressFormatHelper.AddressFields.LAST_NAME, editLastName))
        editLastName.filters = filter1.toTypedArray<InputFilter>()
        editLastName.onFocusChangeListener = SignupFocusChangeHandler(this, v, 3)
        editLastName.addTextChangedListener(InvalidTextWatcher(editLastName))
        editLastName.setOnEditorActionListener(SignupEditorActionHandler(this, 0))

        editEmail = v.findViewById(R.id.edtEmail)
        editEmail.onFocusChangeListener = SignupFocusChangeHandler(this, v, 0)
        editEmail.addTextChangedListener(InvalidTextWatcher(editEmail))
        editEmail.setOnEditorActionListener(SignupEditorActionHandler(this, 1))

        scrollView = v.findViewById(R.id.viewparent)
        passwordTipContainer = v.findViewById(R.id.passwordtipcontainer)
        // The tip container reports every layout pass to SignupKeyboardListener, so it sees size
        // changes such as the keyboard opening.
        passwordTipContainer.viewTreeObserver.addOnGlobalLayoutListener(SignupKeyboardListener(this))

        editPassword = v.findViewById(R.id.edtPassword)
        showPassword = v.findViewById(R.id.chkShowPassword)
        // In passkey-only mode the password is normally left empty. That is the condition
        // createAccount checks to choose the passkey path.
        if (passkeyViewModel.isPasskeyOnly()) {
            // passkey-only sign up needs no password fields
            editPassword.visibility = View.GONE
            showPassword.visibility = View.GONE
        }
        editPassword.onFocusChangeListener = AccountFieldFocusListener(this, 2)
        editPassword.addTextChangedListener(InvalidTextWatcher(editPassword))
        @Suppress("deprecation")
        editPassword.typeface = editEmail.typeface

        // Tip updates run in afterTextChanged, separate from the emoji stripping done by
        // InvalidTextWatcher on the same field.
        editPassword.addTextChangedListener(passwordWatcher)

        editInviteCode = v.findViewById(R.id.edtInviteCode)
        editInviteCode.addTextChangedListener(InvalidTextWatcher(editInviteCode))
        editInviteCode.setOnEditorActionListener(SignupEditorActionHandler(this, 2))

        showPassword.setOnCheckedChangeListener(PasswordVisibilityHandler(this))

        // The preference defaults to true, so the password is shown in clear text unless the user
        // turned that off. Because the checked listener is attached first, changing isChecked here
        // also invokes PasswordVisibilityHandler whenever the state actually changes.
        if (PersistData.instance().prefs.getBoolean("createAccount_page_show_password", true)) {
            showPassword.isChecked = true
            editPassword.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            @Suppress("deprecation")
            editPassword.typeface = Typeface.DEFAULT
        } else {
            showPassword.isChecked = false
            editPassword.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            @Suppress("deprecation")
            editPassword.typeface = Typeface.DEFAULT
        }

        editInviteCode.background = null
        // When a deep link already supplied an invite code, the manual field and its frame are
        // hidden. createAccount then sends the deep-link code as source and the deep-link URL as
        // medium.
        if (TextUtils.isEmpty(DeepLinkController.sharedController().getInviteCode())) {
            editInviteCode.onFocusChangeListener = SignupFocusChangeHandler(this, v, 1)
            editInviteCode.visibility = View.VISIBLE
            val pQuestionIcon = v.findViewById<ImageView>(R.id.iv_invite_question)
            @Suppress("deprecation")
            pQuestionIcon.contentDescription =
                ADAManager.getLabel(R.id.iv_invite_question)
            pQuestionIcon.setOnClickListener(SignupClickListener(this, 0))
        } else {
            // The frame lookup is nullable, so layouts without InviteCodeFrame still hide the
            // field itself.
            v.findViewById<View?>(R.id.InviteCodeFrame)?.visibility = View.GONE
            editInviteCode.visibility = View.GONE
        }

        JallaTorAPI.trackScreenEvent("enter_screen", "sign_up", null, null)
        v.findViewById<Button>(R.id.btnCreateAccount).setOnClickListener(SignupClickListener(this, 1))
        v.findViewById<ThirdPartSignView>(R.id.mThirdPartSignView).bindThirdPartInfo(ThirdPartSignHelper.defaultInfo)
        passwordTipMessage = v.findViewById(R.id.passwordtipmessage)
        passwordTipMessage.setTextColor(errorColor)
        // Create password tips TextViews
        if (Price.isReady()) {
            // 告诉用户密码要求是什么
            if (passwordRequirements.isNotEmpty()) {
                // Cleared so that a recreated view does not append the rules a second time to the
                // list kept by this fragment instance.
                passwordRequirements.clear()
            }
            val json = Price.passwordRequirement
            if (null != json) {
                // Each entry supplies rule, title and required, and only a case-insensitive "YES"
                // marks a rule mandatory. For example,
                // {"rule":"[0-9]","title":"Number","required":"yes"} becomes
                // PasswordRequirement("[0-9]", "Number", true).
                for (i in 0 until json.length()) {
                    val j = json.optJSONObject(i)
                    val rule = j.optString("rule")
                    val title = j.optString("title")
                    var req = false
                    val required = j.optString("required")
                    if ("YES".equals(required, ignoreCase = true)) {
                        req = true
                    }
                    passwordRequirements.add(PasswordRequirement(rule, title, req))
                }
            }
            // The combined requirement message is shown only when at least one rule was parsed.
            if (passwordRequirements.isNotEmpty()) { // set the whole password requirement message
                passwordTipMessage.text = Price.passwordRequirementErrMsg
                // add all the option password requirements.
                val passwordRequirementsView = passwordTipContainer.findViewById<LinearLayout>(R.id.passwordtipparent)
                if (null != passwordRequirementsView && passwordTipViews.isNotEmpty()) {
                    // Old tip views are dropped together with removeAllViews below, so list
                    // positions keep matching the views on screen.
                    passwordTipViews.clear()
                }
                if (null != passwordRequirementsView) {
                    passwordRequirementsView.removeAllViews()
                    if (passwordRequirements.isEmpty()) {
                        // There is no requirement information at all
                        passwordRequirementsView.visibility = View.GONE
                    } else {
                        for (i in passwordRequirements.indices) {
                            val passwordRequirement = passwordRequirements[i]
                            val title = passwordRequirement.title
                            // skip "Length"
                            if ("Length".equals(title, ignoreCase = true)) {
                                continue
                            }
                            // Create the TextView
                            val passwordTipTextView =
                                AppCompatTextView(requireActivity(), null)
                            // Auto-sizing from 6 to 11 sp in 1 sp steps, with a single line, makes
                            // long titles shrink instead of wrapping.
                            passwordTipTextView.textSize = 11F // text size max is 11sp.
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                                passwordTipTextView,
                                6,
                                11,
                                1,
                                TypedValue.COMPLEX_UNIT_SP,
                            )
                            passwordTipTextView.text = title
                            passwordTipTextView.gravity = Gravity.CENTER
                            passwordTipTextView.maxLines = 1
                            // Layout tip TextViews within the horizontal display
                            val layoutParams =
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                )
                            layoutParams.gravity = Gravity.CENTER
                            // WRAP_CONTENT with weight 1 splits the row's spare width equally
                            // among the tips.
                            layoutParams.weight = 1F

                            val margin = DeviceUtil.dp2px(5F)
                            // Margins follow the requirement index i, which still counts skipped
                            // "Length" entries. For rules [Length, Upper, Number], Upper at i=1
                            // gets both margins and Number at i=2 gets only a left margin.
                            if (i == 0) {
                                layoutParams.rightMargin = margin
                            } else if (i == passwordRequirements.size - 1) {
                                layoutParams.leftMargin = margin
                            } else {
                                layoutParams.rightMargin = margin
                                layoutParams.leftMargin = margin
                            }
                            // Add the TextView to the tip container
                            passwordTipViews.add(passwordTipTextView)
                            passwordRequirementsView.addView(passwordTipTextView, layoutParams)
                            // Add the divider
                            val divider = View(context)
                            val dlp =
                                LinearLayout.LayoutParams(
                                    DeviceUtil.dp2px(0.8F),
                                    DeviceUtil.sp2px(12F),
                                )
                            dlp.gravity = Gravity.CENTER_VERTICAL
                            divider.setBackgroundResource(R.drawable.black_vertical_divider)
                            passwordRequirementsView.addView(divider, dlp)
                        }
                        // remove the trailing divider
                        if (passwordRequirementsView.childCount > 1) {
                            // Every tip adds a tip and then a divider, so when any tip exists the
                            // last child is always a divider.
                            passwordRequirementsView.removeViewAt(passwordRequirementsView.childCount - 1)
                        }
                        // remove the right margin of the last tip
                        if (passwordTipViews.isNotEmpty()) {
                            val lastPasswordTextview = passwordTipViews[passwordTipViews.size - 1]
                            // Reassigning the same params object makes the view request a new
                            // layout with the zeroed margin.
                            val lp = lastPasswordTextview.layoutParams as LinearLayout.LayoutParams
                            lp.rightMargin = 0
                            lastPasswordTextview.layoutParams = lp
                        }
                        // The row is hidden when every rule was titled "Length" and no tip was
                        // added.
                        if (passwordRequirementsView.childCount <= 0) {
                            passwordRequirementsView.visibility = View.GONE
                        } else {
                            passwordRequirementsView.visibility = View.VISIBLE
                        }
                    }
                }
            }
            // All tips start in the error color until the user types a password that satisfies
            // them.
            resetPasswordTipColors()
            val globalListener = SignupPasswordTipWidthListener(this)
            scrollView.viewTreeObserver.addOnGlobalLayoutListener(globalListener)
        } else {
            Price.requestUpdate(null)
        }
        val passwordTipParent = v.findViewById<LinearLayout>(R.id.passwordtipparent)
        // Given the tip row, so the listener can relate the message's layout to the row of tips.
        passwordTipMessage.viewTreeObserver.addOnGlobalLayoutListener(SignupPasswordTipLayoutListener(this, passwordTipParent))
        val tvTermsAndPrivacy = v.findViewById<TextView>(R.id.tvTermsAndPrivacy)
        val text = Localize.getString(R.string.TXT_TERMS_AND_PRIVACY_DECLARE)
        val spannableString = SpannableString(text)
        try {
            val termsAndPrivacyTxt = Localize.getString(R.string.TXT_CREATE_ACCOUNT_TERMS)
            // set underline and click to deliver to terms and conditions
            var start = text.indexOf(termsAndPrivacyTxt, 0, false)
            var end = start + Localize.getString(R.string.TXT_CREATE_ACCOUNT_TERMS).length
            spannableString.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The clickable span only receives taps because LinkMovementMethod is set on the
            // TextView after the try block.
            spannableString.setSpan(
                SignupTermsClickableSpan(this@SignupFragment),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#8a000000")),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            // set underline and click to deliver to privacy
            val privacyTxt = Localize.getString(R.string.TXT_CREATE_ACCOUNT_PRIVACY)
            start = text.indexOf(privacyTxt, 0, false)
            end = start + Localize.getString(R.string.TXT_CREATE_ACCOUNT_PRIVACY).length
            spannableString.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(
                SignupPrivacyClickableSpan(this@SignupFragment),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#8a000000")),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
        tvTermsAndPrivacy.text = spannableString
        tvTermsAndPrivacy.movementMethod = LinkMovementMethod.getInstance()

        // Looked up as nullable, so layouts without this view skip the login link entirely.
        val createAccountLoginInfo = v.findViewById<TextView?>(R.id.createAccountLoginInfo)
        if (null != createAccountLoginInfo) {
            val mText = Localize.getString(R.string.create_account_login_info)
            val spLogin = SpannableString(mText)
            try {
                val loginText = Localize.getString(R.string.create_account_login)
                val start = mText.indexOf(loginText, 0, false)
                val end = start + Localize.getString(R.string.create_account_login).length
                spLogin.setSpan(SignupLoginClickableSpan(this@SignupFragment), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spLogin.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(requireContext(), R.color.primary_color),
                    ),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                spLogin.setSpan(RelativeSizeSpan(1.1f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spLogin.setSpan(
                    StyleSpan(Typeface.BOLD),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
            createAccountLoginInfo.text = spLogin
            // In ADA mode the whole TextView also gets a click listener, in addition to the span.
            if (isADAMode(createAccountLoginInfo)) {
                createAccountLoginInfo.setOnClickListener(SignupClickListener(this, 2))
            }
            createAccountLoginInfo.movementMethod = LinkMovementMethod.getInstance()
        }
        stopOnCreateViewTrace()
        return v
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        // Collection is tied to the view lifecycle and stops when the view is destroyed. A null
        // passkey result is reported as a failure with no body.
        viewLifecycleOwner.lifecycleScope.launch {
            // forward passkey sign up results to the account callback
            passkeyViewModel.signUpResult.collect { result ->
                if (result != null) {
                    accountCallback.onSuccess(result)
                } else {
                    accountCallback.onFailure2(null)
                }
            }
        }
        stopOnViewCreatedTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun release() {}

    /**
     * Every account result, success or failure, is handed with this fragment to the application's
     * postInMainQuery. A null result means a failure without a response body.
     */
    fun processCreateAccount(result: JSONObject?) {
        AppInfo.getApplication().postInMainQuery(com.google.mlkit.vision.text.TwoArgDispatchingRunnable(8, this, result))
    }

    fun dismissProgressDialog() {
        // Any exception thrown while dismissing is logged rather than propagated, so onDestroyView
        // always continues.
        try {
            if (null != progressDialog && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Returns without touching signupInProgress when the fragment is detached. Otherwise it marks
     * sign-up in progress, shows the dialog and sends the request.
     */
    fun createAccount() {
        val activity = activity
        if (null == activity) {
            return
        }

        signupInProgress = true

        val title = R.string.freeprint_login
        progressDialog = ProgressDialog(activity).also { it.setTitle(title) }
        progressDialog?.setMessage(Localize.getString(R.string.TXT_GETTING_HISTORY_MSG))
        progressDialog?.show()

        val firstName = editFirstName.editableText.toString()
        val lastName = editLastName.editableText.toString()
        val email = editEmail.editableText.toString()
        // Trimming every character up to space removes control characters too. This matches the
        // trimming used in validateFields, so the address that was validated is the one sent.
        val trimmedEmail = email.trim { it <= ' ' }
        val password = editPassword.editableText.toString()
        val inviteCode = editInviteCode.editableText.toString()
        // A deep-link invite code takes precedence over the typed one. For example, with no
        // deep-link code and "ABC" typed, source is "ABC" and medium stays "".
        var source = DeepLinkController.sharedController().getInviteCode()
        var medium: String = ""
        if (TextUtils.isEmpty(source)) {
            source = inviteCode
        } else {
            medium = DeepLinkController.sharedController().getDeepLinkUrl()
        }
        AmplitudeEventHelper.accountSignUpSignUpRequested()

        // The passkey path is taken only in passkey-only mode with an empty password. Any typed
        // password falls back to the regular account request.
        if (passkeyViewModel.isPasskeyOnly() && TextUtils.isEmpty(editPassword.text.toString())) {
            passkeyViewModel.signUpWithPasskey(activity, firstName, lastName, trimmedEmail, source, medium)
        } else {
            Account.tryCreateAccount(trimmedEmail, password, firstName, lastName, source, medium, accountCallback)
        }
    }

    /**
     * Both outcomes log an analytics event and then go through processCreateAccount. Success
     * additionally sends login and launch info. It is internal so collaborating classes can reuse
     * it, as onViewCreated does for passkey results.
     */
    internal val accountCallback: Account.AccountAPICallback =
        object : Account.AccountAPICallback {
            override fun onFailure2(result: JSONObject?) {
                AmplitudeEventHelper.accountSignUpSignUpReceivedFailure()
                processCreateAccount(result)
            }

            override fun onSuccess(json: JSONObject) {
                AmplitudeEventHelper.accountSignUpSignUpReceivedSuccessful()
                AmplitudeValueHelper.sendLoginAndLaunchInfo()
                processCreateAccount(json)
            }
        }

    fun showAlert(
        title: String,
        message: String,
    ) {
        val activity = activity
        if (null == activity) {
            return
        }
        val confirm = AlertDialog.Builder(requireActivity())
        confirm
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(resources.getString(R.string.TXT_OK), null)
            .create()
            .show()
    }

    /**
     * Title and message come from the server JSON, and optString yields "" for missing keys. The
     * positive button leads to login through SignupDialogClickListener.
     */
    fun showLoginDialog(`object`: JSONObject) {
        val activity = activity
        if (null == activity) {
            return
        }
        val alert = AlertDialog.Builder(requireActivity())
        alert
            .setTitle(`object`.optString("title"))
            .setMessage(`object`.optString("message"))
            .setPositiveButton(Localize.getString(R.string.str_log_in), SignupDialogClickListener(this, 0))
            .setNegativeButton(resources.getString(R.string.TXT_CANCEL), null)
            .create()
            .show()
    }

    fun showExistingAccountDialog(`object`: JSONObject) {
        val activity = activity
        if (null == activity) {
            return
        }
        val alert = AlertDialog.Builder(requireActivity())
        var title: String
        // isNull is true both when the key is absent and when it holds JSON null. In either case
        // the localized default text is used.
        if (!`object`.isNull("title")) {
            title = `object`.optString("title")
        } else {
            title = Localize.getString(R.string.TXT_ACCOUNT_EXISTS)
        }
        var message: String
        if (!`object`.isNull("message")) {
            message = `object`.optString("message")
        } else {
            message = Localize.getString(R.string.TXT_FACEBOOK_EXIST)
        }
        alert
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(
                Localize.getString(R.string.TXT_FACEBOOK_LOGIN),
                SignupDialogClickListener(this, 2),
            )
            .setNegativeButton(
                resources.getString(R.string.TXT_LOGIN_MANUALLY),
                SignupDialogClickListener(this, 3),
            )
            .create()
            .show()
    }

    /**
     * Error messages are appended in the order first name, last name, email, and shown together in
     * one dialog. An empty name gets the "required" message, while a whitespace-only name gets the
     * "invalid" message instead.
     */
    fun validateFields() {
        var errors = ""
        if (this.signupInProgress) {
            return
        }
        val confirm = AlertDialog.Builder(requireActivity())
        confirm.setTitle(R.string.DLG_TITLE_REQUIRE_FIELDS)
        confirm.setPositiveButton(R.string.TXT_OK, DialogClickListener(0))
        try {
            val first = this.editFirstName.text.toString()
            val last = this.editLastName.text.toString()
            val email = this.editEmail.text.toString()
            val trimmedEmail = email.trim { it <= ' ' }
            if (first.isEmpty()) {
                errors = "$errors${Localize.getString(R.string.DLG_TEXT_REQUIRE_FIELDS_FN)}"
            } else if (first.trim { it <= ' ' }.isEmpty()) {
                errors = "$errors${Localize.getString(R.string.DLG_TEXT_REQUIRE_FIELDS_FN_INVA)}"
            }
            if (last.isEmpty()) {
                errors = "$errors${Localize.getString(R.string.DLG_TEXT_REQUIRE_FIELDS_LN)}"
            } else if (last.trim { it <= ' ' }.isEmpty()) {
                errors = "$errors${Localize.getString(R.string.DLG_TEXT_REQUIRE_FIELDS_LN_INVA)}"
            }
            // Polish locales validate against EMailUtil's dedicated pattern. Other locales pass
            // null to isValidEmailPattern.
            val pattern = if (Localize.isPL()) EMailUtil.PL_EMAIL_PATTERN else null
            if (!EMailUtil.isValidEmailPattern(trimmedEmail, pattern)) {
                errors = "$errors${Localize.getString(R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL)}"
            }
            if (errors.isNotEmpty()) {
                confirm.setMessage(errors)
                confirm.create().show()
                signupInProgress = false
                return
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
            if (errors.isNotEmpty()) {
                confirm.setMessage(errors)
                confirm.create().show()
            }
            signupInProgress = false
            return
        }
        val firstName = this.editFirstName.text.toString()
        val lastName = this.editLastName.text.toString()
        // US, UK and IE check the names for bad words first
        if (Localize.isUS() || Localize.isUK() || Localize.isIE()) {
            val nameBadWords = JSONObject()
            try {
                nameBadWords.put("first_name", firstName)
                nameBadWords.put("last_name", lastName)
            } catch (e2: JSONException) {
                LoggerUtil.logException("exception:", e2)
            }
            val f = ApiClient.getService(FPApiStores::class.java).checkBadWords(nameBadWords, 1)
            ApiClient.request(f, SignupNameValidationCallback(this))
        } else {
            checkEmailSuggestion()
        }
    }

    fun checkEmailSuggestion() {
        if (Price.toggleEmailCheck) {
            var suggestEmail: String? = null
            val email = this.editEmail.text.toString()
            var selectSuggest = 0
            outer@ for (domain in this.correctDomains) {
                val domains = this.illegalDomains[domain]
                val domainList =
                    if (domains == null) {
                        null
                    } else {
                        // Splitting with limit 0 and then dropping trailing empties follows Java
                        // String.split semantics. "a,b," gives [a, b], while a leading empty entry
                        // would be kept.
                        Regex(",").split(domains, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                    }

                if (domainList != null) {
                    for (wrongDomain in domainList) {
                        if (!email.contains("@")) {
                            continue
                        }
                        // Only the text after the first "@" is compared. An address ending in "@"
                        // has no domain and is skipped.
                        val dIndex = email.indexOf("@", 0, false)
                        if (dIndex >= email.length - 1) {
                            continue
                        }
                        val inputDomain = email.substring(dIndex + 1)
                        if (inputDomain.equals(wrongDomain, ignoreCase = true)) {
                            val inputDomainName = email.substring(dIndex + 1)
                            suggestEmail = email.replace(inputDomainName, domain, false)
                            selectSuggest = 1
                            break@outer
                        }
                    }
                }
            }

            if (selectSuggest != 0) { // suggest another email
                val emailAlert = AlertDialog.Builder(requireActivity())
                val alertTitle =
                    Localize.getString(R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL)
                        .replace("\\n", "")
                emailAlert.setTitle(alertTitle)
                val useSuggestEmailText = Localize.getString(R.string.TXT_USE_SUGGEST_EMAIL)
                // The negative button carries the suggested address to its handler. The positive
                // button only dismisses, so the user can edit the address.
                emailAlert.setNegativeButton(
                    String.format(useSuggestEmailText, suggestEmail),
                    DialogClickHandler(3, this, suggestEmail),
                )
                emailAlert.setPositiveButton(R.string.TXT_EDIT_EMAIL, DismissClickListener())
                val youEnter = Localize.getString(R.string.TXT_YOU_ENTER)
                val didYouMean = Localize.getString(R.string.TXT_DID_YOU_MEAN)
                val suggestInfo = (
                    """
                    $youEnter
                    $email
                    
                    $didYouMean
                    $suggestEmail
                    """.trimIndent()
                )
                emailAlert.setMessage(suggestInfo)
                val dialog = emailAlert.create()
                dialog.show()
                // Make allCaps as false
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).isAllCaps = false
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isAllCaps = false
            } else { // no suggestion needed
                createAccount()
            }
        } else {
            // not toggle EmailCheck, just add account
            createAccount()
        }
    }

    /** Scrolls the form to [top] once [view] has been laid out. */
    fun scrollToView(top: Int, view: View) {
        view.post { scrollView.smoothScrollTo(0, top) }
    }

    // Scrolls so that the sign up button stays visible above the keyboard
    fun scrollToSignupBottom(
        view: View,
        maxScrollY: Int,
    ) {
        // The visible frame shrinks when the keyboard opens. rect.bottom minus the view's top on
        // screen is the visible height below the view, and the target is the button's bottom
        // within the form minus that height, capped at maxScrollY. For example, container top 900
        // plus button bottom 60, with visible height 800, gives 160, below a cap of 500.
        val rect = Rect()
        scrollView.getWindowVisibleDisplayFrame(rect)
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val bottom = signupButton.bottom
        val scrollY =
            Math.min(
                maxScrollY.toDouble(),
                (buttonContainer.top + bottom - (rect.bottom - location[1])).toDouble(),
            ).toInt()
        scrollView.smoothScrollTo(0, scrollY)
    }

    fun showResultAlert(
        title: String,
        message: String,
    ) {
        if (activity == null) {
            return
        }
        // Dismissing, cancelling and pressing OK each route to their own listener, so every way of
        // closing the result dialog is handled.
        AlertDialog.Builder(requireActivity())
            .setTitle(title)
            .setMessage(message)
            .setOnDismissListener(SignupDismissListener(this))
            .setOnCancelListener(SignupCancelListener(this))
            .setPositiveButton(resources.getString(R.string.TXT_OK), SignupDialogClickListener(this, 1))
            .create()
            .show()
    }

    override fun onDestroyView() {
        // Run before super, so no progress window outlives the view and no pending tip task posts
        // work for views that are going away.
        dismissProgressDialog()
        cancelPasswordUpdateTimer()
        super.onDestroyView()
    }

    /**
     * Strips emoji from the watched field on every change and restores the saved hint color.
     * Following the TextWatcher contract, count here is the replaced length and len is the
     * inserted length.
     */
    private inner class InvalidTextWatcher(
        private val editText: EditText,
    ) : TextWatcher {
        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            len: Int,
        ) {
            val inputEdited = s.toString()
            editText.setHintTextColor(hintTextColor)
            // The hint is passed through Html.fromHtml on every change, so any markup in the hint
            // text is rendered as styled text.
            editText.hint = Html.fromHtml(editText.hint.toString())
            val regex = EmojiUtil.removeEmoji(inputEdited)
            val add = s.toString().length - regex.length
            if (regex != s.toString()) {
                // removes the text change listener temporarily to prevent infinite loop
                editText.removeTextChangedListener(this)
                editText.setText(regex)
                // set the cursor at the right text locaiton.
                var pos = start + len - add
                // the position should not exceed the new text length
                if (pos > regex.length) {
                    pos = regex.length
                }
                editText.setSelection(pos)
                // adds the text change listener
                editText.addTextChangedListener(this)
            }
        }

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int,
        ) {
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Cancelling the Timer also ends its background thread. Nulling both fields lets
     * updatePasswordTips create a new pair.
     */
    fun cancelPasswordUpdateTimer() {
        if (null != passwordUpdateTask) {
            passwordUpdateTask?.cancel()
            passwordUpdateTask = null
        }
        if (null != passwordTimer) {
            passwordTimer?.cancel()
            passwordTimer = null
        }
    }

    /**
     * Set the color of a specific tip TextView
     *
     * @param index   - the position of the tip Textview in the tip container
     * @param satisfy - the color type that should be applied
     */
    private fun setRequirementColor(
        index: Int,
        satisfy: Boolean,
    ) {
        // Out-of-range indices are ignored, for example when rules exist but no tip views were
        // built because pricing data was not ready.
        if (passwordTipViews.size > index) {
            val tipTextView = passwordTipViews[index]
            if (satisfy) {
                tipTextView.setTextColor(normalTipColor)
            } else {
                tipTextView.setTextColor(errorColor)
            }
        }
    }

    private fun resetPasswordTipColors() {
        // Does nothing when there are no tip views, so the message keeps its current color in that
        // case.
        if (passwordTipViews.isNotEmpty()) {
            passwordTipMessage.setTextColor(errorColor)
            for (tipView in passwordTipViews) {
                tipView.setTextColor(errorColor)
            }
        }
    }

    /**
     * Verify and update the password status, red/black, as the user is typing into the password field.
     *
     * @param password
     */
    fun updatePasswordTips(password: String) {
        if (TextUtils.isEmpty(password)) {
            resetPasswordTipColors()
            return
        }

        // 检测输入的密码是否满足所有要求
        var itemsSatisfied = 0
        var allRequiredSatisfied = true

        if (passwordRequirements.isNotEmpty()) {
            val requirementSatisfied = BooleanArray(passwordRequirements.size)
            for (i in passwordRequirements.indices) {
                val requirement = passwordRequirements[i]
                val r = Regex(requirement.rule)
                if (r.containsMatchIn(password)) {
                    requirementSatisfied[i] = true
                } else {
                    requirementSatisfied[i] = false
                    if (requirement.required) {
                        allRequiredSatisfied = false
                    }
                }
            }
            var tipIndex = 0
            for (i in passwordRequirements.indices) {
                val hasTip = !"Length".equals(passwordRequirements[i].title, ignoreCase = true)
                if (requirementSatisfied[i]) {
                    itemsSatisfied++
                    if (hasTip) setRequirementColor(tipIndex, true)
                } else {
                    if (hasTip) setRequirementColor(tipIndex, false)
                }
                if (hasTip) tipIndex++
            }
        } else {
            resetPasswordTipColors()
        }
        // 密码符合所有的要求，密码输入成功；否则密码输入失败，分任务进行密码提示更新
        if (itemsSatisfied >= Price.passwordRequirementMin && allRequiredSatisfied) {
            for (i in passwordTipViews.indices) {
                setRequirementColor(i, true)
            }
            passwordTipMessage.setTextColor(normalTipColor)
            cancelPasswordUpdateTimer()
            return
        }

        passwordTipMessage.setTextColor(errorColor)
        cancelPasswordUpdateTimer()
        // cancelPasswordUpdateTimer has just nulled the timer, so every failing keystroke starts a
        // new one-second delay, and the task fires only after typing pauses.
        if (null == passwordTimer) {
            passwordTimer = Timer()
            val task = PasswrodUpdateTimertask()
            passwordUpdateTask = task
            passwordTimer?.schedule(task, 1000L)
        }
    }

    private inner class PasswrodUpdateTimertask : TimerTask() {
        /**
         * Runs on the Timer's background thread, so the work is posted to the UI thread. A
         * detached fragment posts nothing.
         */
        override fun run() {
            try {
                if (activity != null) {
                    activity?.runOnUiThread(SignupKeyboardRunnable(this@SignupFragment, 2))
                }
            } catch (e: Exception) {
                LoggerUtil.logException("Exception", e)
            }
        }
    }

    /**
     * rule is regex source text, title is the label shown in the tip row (case-insensitive
     * "Length" titles get no tip), and required marks the rule as mandatory for success.
     */
    class PasswordRequirement(
        val rule: String,
        val title: String,
        val required: Boolean,
    )

    companion object {}

    /**
     * Runs during construction, before any view exists, so colors and domain lists come from
     * application-level state rather than from the fragment's context.
     */
    init {
        errorColor =
            PurpleRainApp.lastInstance!!
                .resources
                .getColor(R.color.password_tip_txt_red, null)
        normalTipColor =
            PurpleRainApp.lastInstance!!
                .resources
                .getColor(R.color.password_tip_txt, null)
        illegalDomains = NetworkUtil.getIllegalDomains(Localize.getCountry())
        correctDomains = NetworkUtil.getCorrectDomains(Localize.getCountry())
    }
}
