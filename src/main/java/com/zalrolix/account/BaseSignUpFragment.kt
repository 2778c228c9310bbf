/*
 * Runs the create-account form. onCreateView binds the fields, wires the focus, editor-action and
 * layout listeners, and builds password tips from the subclass's rules. Each edit of the password
 * recolours the tips. submitSignUp checks the names, the email and the password, then sends a
 * checkBadWords request (US, UK, IE) or goes straight to checkEmailSuggestion. That step saves the
 * login forward state, shows a progress dialog and either registers a passkey or sends
 * createAccount. signUpInProgress stays true from then until callback's onFinish clears it.
 */
package com.zalrolix.account

import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.alnoro.jallator.info.Account
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.account.EMailUtil
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.fp.commonbusiness.passkey.PasskeyViewModel
import com.zalrolix.fplib.FBYBaseFragment
import com.zalrolix.fpie.R
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The create-account form: names, email, password with its rule tips, invite code. The app's
 * screen supplies the invite data, the password rules and what follows a successful sign-up.
 */
abstract class BaseSignUpFragment : FBYBaseFragment() {
    /**
     * A non-empty inviteCode hides the invite field in onCreateView.
     */
    abstract val inviteCode: String?
    abstract val isFromSignIn: Boolean
    /** (invite code, invite link) sent with the new account. */
    abstract val socialTokens: Pair<String?, String?>
    /**
     * Each entry is read for "title", "rule" (a regular expression) and "required", where "YES"
     * makes the rule mandatory.
     */
    abstract val passwordRules: JSONArray?
    abstract val passwordTipText: String?
    abstract val minSatisfiedRules: Int
    /**
     * When false, onCreateView calls requestUpdatePreference instead of building the tips.
     */
    abstract fun hasPasswordRules(): Boolean
    abstract fun onSignUpSuccess(passportInfo: JSONObject?)
    abstract fun requestUpdatePreference()

    /**
     * Every lateinit view is assigned in onCreateView; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewParent: ScrollView
    lateinit var mButtonContainer: FrameLayout
    lateinit var passwordTipContainer: LinearLayout
    lateinit var passwordTipMessage: TextView
    lateinit var tvTermsAndPrivacy: TextView
    lateinit var editFirstName: EditText
    lateinit var editLastName: EditText
    lateinit var editEmail: EditText
    lateinit var editPassword: EditText
    lateinit var editInviteCode: EditText
    lateinit var vShowPassword: CheckBox

    /** Set by a third-party sign-up (its login type); null for the email form. */
    var loginType: String? = null
    /**
     * While true, submitSignUp returns at once, so a second tap sends no second request.
     */
    var signUpInProgress = false
    /**
     * The non-Length entries, in order, line up by index with passwordTipViews.
     */
    val passwordRequirements = ArrayList<JSONObject>()
    private val passwordTipViews = ArrayList<TextView>()
    private var progressDialog: ProgressDialog? = null

    /**
     * The viewModels delegate creates the view model lazily, on first access.
     */
    val passkeyViewModel: PasskeyViewModel by viewModels(FragmentOwnerProvider(this))

    /** The answer of account.create and of the passkey registration. */
    val callback: ApiCallback<JSONObject> = object : ApiCallback<JSONObject>() {
        override fun onFailure(msg: String?) {
            handleSignUpFailure(HttpHelper.handleJsonException())
        }

        // Clearing the flag and the dialog here lets the form be submitted again.
        override fun onFinish() {
            signUpInProgress = false
            dismissProgressDialog()
        }

        override fun onSuccess(model: JSONObject?) {
            // A null model or a missing "result" goes to the failure branch.
            if (JSONUtil.optBoolean(model, "result", false)) {
                Account.processLoginSuccess(model)
                AmplitudeEventHelper.accountSignUpSignUpReceivedSuccessful()
                onSignUpSuccess(model)
            } else {
                Account.processLoginFailed(model)
                handleSignUpFailure(model)
            }
        }
    }

    private val passwordWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            updatePasswordTips(s.toString())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.md_fragment_signup, container, false)
        viewParent = v.findViewById(R.id.viewparent)
        mButtonContainer = v.findViewById(R.id.button_container)
        passwordTipContainer = v.findViewById(R.id.passwordtipcontainer)
        passwordTipMessage = v.findViewById(R.id.passwordtipmessage)
        tvTermsAndPrivacy = v.findViewById(R.id.tvTermsAndPrivacy)
        editFirstName = v.findViewById(R.id.edtFirstname)
        editLastName = v.findViewById(R.id.edtLastname)
        editEmail = v.findViewById(R.id.edtEmail)
        editPassword = v.findViewById(R.id.edtPassword)
        editInviteCode = v.findViewById(R.id.edtInviteCode)
        vShowPassword = v.findViewById(R.id.chkShowPassword)

        // The last argument selects the field: 0 email, 1 password, 2 invite code, 3 first name, 4
        // last name. For the editor-action listeners, 0 is the last name and 1 is the invite code.
        editEmail.onFocusChangeListener = SignUpFocusChangeListener(this, v, 0)
        editPassword.onFocusChangeListener = SignUpFocusChangeListener(this, v, 1)
        editInviteCode.onFocusChangeListener = SignUpFocusChangeListener(this, v, 2)
        editFirstName.onFocusChangeListener = SignUpFocusChangeListener(this, v, 3)
        editLastName.onFocusChangeListener = SignUpFocusChangeListener(this, v, 4)
        editLastName.setOnEditorActionListener(SignUpEditorActionListener(this, 0))
        editInviteCode.setOnEditorActionListener(SignUpEditorActionListener(this, 1))
        editPassword.addTextChangedListener(passwordWatcher)
        // A deep-link invite code is used as it is, so the field is hidden.
        if (!TextUtils.isEmpty(inviteCode)) {
            v.findViewById<View?>(R.id.InviteCodeFrame)?.visibility = View.GONE
            editInviteCode.visibility = View.GONE
        }
        v.findViewById<View>(R.id.btnCreateAccount).setOnClickListener { submitSignUp() }

        // The order matters: the tips are built from passwordRequirements, so it is loaded first,
        // and the colours are reset once the tip views exist.
        if (hasPasswordRules()) {
            loadPasswordRequirements()
            buildPasswordTips()
            resetPasswordTipColors()
        } else {
            requestUpdatePreference()
        }
        // Work that needs measured sizes goes to global layout listeners, because views have no
        // size yet inside onCreateView.
        passwordTipContainer.viewTreeObserver.addOnGlobalLayoutListener(PasswordTipMeasureListener(this))
        passwordTipMessage.viewTreeObserver.addOnGlobalLayoutListener(
            PasswordTipLayoutListener(this, v.findViewById(R.id.passwordtipparent))
        )
        // The text starts as a SpannableString so that addClickableWord can add spans to it after
        // layout.
        tvTermsAndPrivacy.text = SpannableString(Localize.getString(R.string.TXT_TERMS_AND_PRIVACY_DECLARE))
        tvTermsAndPrivacy.movementMethod = LinkMovementMethod.getInstance()
        tvTermsAndPrivacy.viewTreeObserver.addOnGlobalLayoutListener(TermsAndPrivacyLayoutListener(this))
        viewParent.viewTreeObserver.addOnGlobalLayoutListener(LayoutChangeListener(this, 0))
        return v
    }

    override fun release() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // lifecycleScope cancels the observation when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { observePasskeyState() }
    }

    /** Underlines the word inside the terms text and makes it open its page (terms or privacy). */
    fun addClickableWord(bounds: Rect, word: String, text: String) {
        val start = text.indexOf(word)
        if (start < 0) return
        // If the current text is already Spannable, spans from earlier calls are kept; otherwise a
        // new SpannableString of text is used.
        val spannable = tvTermsAndPrivacy.text as? Spannable ?: SpannableString(text)
        val end = start + word.length
        // Only the localized privacy caption gives true; every other word gives false.
        val isPrivacy = word == Localize.getString(R.string.TXT_CREATE_ACCOUNT_PRIVACY)
        spannable.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The activity is held through a WeakReference, and it is null when the host is not a
        // BaseSignInActivity.
        spannable.setSpan(
            TermsClickableSpan((activity as? BaseSignInActivity)?.let { WeakReference(it) }, isPrivacy),
            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvTermsAndPrivacy.text = spannable
    }

    fun loadPasswordRequirements() {
        // Clearing first keeps a reload from duplicating rules. Null rules leave the list empty,
        // and entries that are not objects are skipped.
        passwordRequirements.clear()
        val rules = passwordRules ?: return
        for (i in 0 until rules.length()) {
            rules.optJSONObject(i)?.let { passwordRequirements.add(it) }
        }
    }

    /** One tip a rule (the length rule aside) under the password field, and the rules' message. */
    fun buildPasswordTips() {
        passwordTipMessage.text = passwordTipText
        // Without the parent view, the old tips are left as they are.
        val parent = passwordTipContainer.findViewById<LinearLayout>(R.id.passwordtipparent) ?: return
        parent.removeAllViews()
        passwordTipViews.clear()
        for (rule in passwordRequirements) {
            val title = rule.optString("title")
            // The Length rule gets no tip, but it still counts in isPasswordValid.
            if ("Length".equals(title, ignoreCase = true)) continue
            val tip = TextView(requireContext())
            tip.text = title
            tip.textSize = 11f
            tip.maxLines = 1
            tip.gravity = Gravity.CENTER
            passwordTipViews.add(tip)
            // Width 0 with weight 1 splits the row equally among the tips.
            parent.addView(tip, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        parent.visibility = if (passwordTipViews.isEmpty()) View.GONE else View.VISIBLE
    }

    fun resetPasswordTipColors() {
        passwordTipViews.forEach { it.setTextColor(Color.GRAY) }
    }

    /**
     * A pattern that fails to compile counts as satisfied. containsMatchIn searches the whole
     * string, so "[0-9]" holds for "abc1".
     */
    private fun isRuleSatisfied(rule: JSONObject, password: String): Boolean =
        runCatching { Regex(rule.optString("rule")).containsMatchIn(password) }.getOrDefault(true)

    /** A satisfied rule's tip turns green, an unsatisfied one red. */
    fun updatePasswordTips(password: String) {
        // This filter matches the one in buildPasswordTips, so rule i goes with tip i; getOrNull
        // covers the case of fewer views than rules.
        val rules = passwordRequirements.filterNot { "Length".equals(it.optString("title"), ignoreCase = true) }
        rules.forEachIndexed { i, rule ->
            passwordTipViews.getOrNull(i)?.setTextColor(if (isRuleSatisfied(rule, password)) Color.rgb(0, 128, 0) else Color.RED)
        }
    }

    /** Every required rule holds, and at least minSatisfiedRules rules hold in all. */
    private fun isPasswordValid(password: String): Boolean {
        // With no rules, any password passes. Example: three rules, one of them required, and
        // minSatisfiedRules 2. Meeting the required rule and one other gives a count of 2, which
        // is valid. Meeting only the two optional rules fails the required check.
        if (passwordRequirements.isEmpty()) return true
        if (passwordRequirements.any { "YES".equals(it.optString("required"), true) && !isRuleSatisfied(it, password) }) return false
        return passwordRequirements.count { isRuleSatisfied(it, password) } >= minSatisfiedRules
    }

    fun scrollToView(top: Int, view: View) {
        // Posting defers the scroll until after the current layout pass.
        view.post { viewParent.smoothScrollTo(0, top) }
    }

    /** Gives the form bottom room for the keyboard, so the lower fields can scroll above it. */
    fun updateContainerPadding() {
        val r = Rect()
        viewParent.getWindowVisibleDisplayFrame(r)
        // The keyboard height is the root height minus the visible frame's bottom. For example, a
        // root of 2000 and a bottom of 1200 give 800 of padding; negative values are clamped to 0.
        val keyboardHeight = viewParent.rootView.height - r.bottom
        val content = viewParent.getChildAt(0) ?: return
        content.setPadding(content.paddingLeft, content.paddingTop, content.paddingRight, maxOf(0, keyboardHeight))
    }

    /** The create button and the keyboard's done action: checks the fields, then the names' words. */
    fun submitSignUp() {
        // Nothing happens while a request is running or when the fragment is detached.
        if (signUpInProgress || activity == null) return
        // Messages are concatenated, so one dialog lists every problem.
        var errors = ""
        if (editFirstName.text.toString().trim().isEmpty()) errors += Localize.getString(R.string.DLG_TEXT_REQUIRE_FIELDS_FN)
        if (editLastName.text.toString().trim().isEmpty()) errors += Localize.getString(R.string.DLG_TEXT_REQUIRE_FIELDS_LN)
        // Only the Polish locale passes its own pattern; every other locale passes null.
        val pattern = if (Localize.isPL()) EMailUtil.PL_EMAIL_PATTERN else null
        if (!EMailUtil.isValidEmailPattern(editEmail.text.toString().trim { it <= ' ' }, pattern)) {
            errors += Localize.getString(R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL)
        }
        val password = editPassword.text.toString()
        // A hidden password field skips the rule check. An empty password can then reach the
        // passkey path in checkEmailSuggestion.
        if (editPassword.visibility == View.VISIBLE && !isPasswordValid(password)) {
            errors += passwordTipText ?: ""
        }
        if (errors.isNotEmpty()) {
            AlertDialog.Builder(requireActivity()).setTitle(R.string.DLG_TITLE_REQUIRE_FIELDS)
                .setMessage(errors).setPositiveButton(R.string.TXT_OK, null).create().show()
            return
        }
        // Only these three locales get the server's name check first, with this fragment handed to
        // its callback; all others go straight to checkEmailSuggestion.
        if (Localize.isUS() || Localize.isUK() || Localize.isIE()) {
            val names = JSONObject()
            names.put("first_name", editFirstName.text.toString())
            names.put("last_name", editLastName.text.toString())
            ApiClient.request(ApiClient.getService(FPApiStores::class.java).checkBadWords(names, 1), CheckNameInvalidCallback(this))
        } else {
            checkEmailSuggestion()
        }
    }

    /** The names passed: the account is created (with a passkey when no password is given and one can be made). */
    fun checkEmailSuggestion() {
        // When the fragment is detached, no dialog is shown and nothing is sent.
        val activity = activity ?: return
        // The page to open after signing up is kept as a login keeps it (BaseLoginFragment.requestLogin)
        if (activity is BaseSignInActivity) {
            activity.saveLoginState()
        }
        signUpInProgress = true
        progressDialog = ProgressDialog(activity).also {
            it.setMessage(Localize.getString(R.string.TXT_GETTING_HISTORY_MSG))
            it.show()
        }
        val fields = fillSignUpFields()
        val tokens = socialTokens
        AmplitudeEventHelper.accountSignUpSignUpRequested()
        // An empty password with passkeys available registers a passkey instead of creating a
        // password account. Null invite values become empty strings there, while createAccount
        // receives them as they are.
        if (TextUtils.isEmpty(fields.password) && PasskeyViewModel.isPasskeyAvailable()) {
            passkeyViewModel.register(activity, fields.firstName, fields.lastName, fields.email, tokens.first ?: "", tokens.second ?: "")
        } else {
            requestCreateAccount(fields, tokens.first, tokens.second, loginType)
        }
    }

    /**
     * Only the email is trimmed; the names and the password are sent as typed.
     */
    fun fillSignUpFields(): SignUpFields = SignUpFields(
        editFirstName.text.toString(),
        editLastName.text.toString(),
        editEmail.text.toString().trim { it <= ' ' },
        editPassword.text.toString()
    )

    fun requestCreateAccount(fields: SignUpFields, inviteCode: String?, inviteLink: String?, loginType: String?) {
        ApiClient.request(
            ApiClient.getService(FPApiStores::class.java).createAccount(
                fields.firstName, fields.lastName, fields.email, fields.password, inviteCode, inviteLink, loginType
            ),
            CreateAccountCallback(this)
        )
    }

    /** Shows the server's reason for refusing the new account. */
    fun handleSignUpFailure(json: JSONObject?) {
        // The progress dialog is dismissed and the failure tracked even when the fragment is
        // detached; only the alert needs an activity.
        dismissProgressDialog()
        AmplitudeEventHelper.accountSignUpSignUpReceivedFailure()
        val activity = activity ?: return
        // A missing or empty title falls back to the generic unable-to-sign-in title.
        val title = json?.optString("title").takeUnless { it.isNullOrEmpty() } ?: Localize.getString(R.string.DLG_TITLE_UNABLE_SIGN_IN)
        AlertDialog.Builder(activity).setTitle(title).setMessage(json?.optString("message"))
            .setPositiveButton(R.string.TXT_OK, null).create().show()
    }

    fun dismissProgressDialog() {
        progressDialog?.takeIf { it.isShowing }?.dismiss()
        // Setting the field to null makes a repeat call a no-op and drops the reference to the
        // dialog.
        progressDialog = null
    }
}
