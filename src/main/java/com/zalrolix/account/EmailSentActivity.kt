/*
 * Lets a user sign in by typing a four-digit code, with the email from the intent shown in the
 * text. onCreate wires the four PinEditText fields with backspace handling and one PinTextWatcher
 * each, and it sets up buttons for opening an email app and for signing in with a password. The
 * watchers call isAllPinFilled and loginWithAuthCode, which sends the joined code with the stored
 * login email. The result reaches AuthCodeSignInListener, which calls showErrorState on failure.
 * Sign-in results and the password fallback go through mutable companion state, which
 * setSignWithTokenListener replaces for every later instance.
 */
package com.zalrolix.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.sharedpreference.SecurePreferenceFactory
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.exp.ActivityUtils
import com.zalrolix.fplib.FBYActivity
import com.zalrolix.fpie.R
import kotlin.jvm.JvmStatic

class EmailSentActivity : FBYActivity() {
    /**
     * Set in onCreate; PinTextWatcher reads this list to move focus and to check for a complete
     * code.
     */
    lateinit var pinEditTexts: List<PinEditText>

    /**
     * Set by showErrorState and cleared by resetPinFields or by PinTextWatcher on a text change,
     * which then restores the normal colours.
     */
    var hasError = false

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        setContentView(R.layout.md_activity_email_sent)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = resources.getString(R.string.TITLE_LOGIN_JALLATOR)

        val email = intent.getStringExtra("email") ?: ""

        val emailText = findViewById<TextView>(R.id.text_send_email)
        emailText.text = getString(R.string.TXT_SEND_EMAIL_LINK, email)

        pinEditTexts = listOf(
            findViewById(R.id.pin1),
            findViewById(R.id.pin2),
            findViewById(R.id.pin3),
            findViewById(R.id.pin4)
        )
        // Backspace on field N clears field N-1 and moves focus there; the first field has no
        // earlier field, so nothing happens.
        pinEditTexts.forEachIndexed { index, pinEditText ->
            pinEditText.onBackspaceListener = {
                if (index > 0) {
                    pinEditTexts[index - 1].setText("")
                    pinEditTexts[index-1].isCursorVisible = true
                    pinEditTexts[index - 1].requestFocus()
                }
            }
            pinEditText.addTextChangedListener(PinTextWatcher(index, this, pinEditText))
        }

        findViewById<TextView>(R.id.btnOpenEmail).setOnClickListener {
            EmailAppPickerDialogFragment().show(supportFragmentManager, "EmailAppPicker")
        }
        findViewById<TextView>(R.id.loginWithPwd).setOnClickListener(  {
            signInWithPwdCallback.invoke(this)
        })

        stopOnCreateTrace()
    }

    /**
     * Has a side effect: focus moves to the first empty field, which is how a partly typed code
     * sends the cursor back to the gap.
     */
    fun isAllPinFilled(): Boolean {
        for (editText in pinEditTexts) {
            if (editText.text.toString().isEmpty()) {
                editText.requestFocus()
                return false
            }
        }

        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        addLiveChatToOptionMenu(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressedV2()
            }
            // live chat menu item
            10001 -> {
                startLiveChatActivity(this, (chatParams))
            }
        }
        // Every item counts as handled, including ones not matched above.
        return true
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()

        stopOnStartTrace()
    }

    override fun getChatParams(): LiveChatParams = LiveChatParams(
        "EmailSent",
        getString(R.string.TITLE_LOGIN_JALLATOR)
    )


    fun loginWithAuthCode() {
        showProgressDialog(
            "${Localize.getString(R.string.TXT_LOADING)}...",
            "${Localize.getString(R.string.TXT_GETTING_HISTORY_MSG)}...", true
        )
        // Concatenates the fields in order, so 1, 2, 3, 4 gives "1234".
        val pinCode = pinEditTexts.joinToString(separator = "") {
            it.text.toString()
        }

        val authListener = AuthCodeSignInListener(this)
        // The email sent to the server comes from secure storage, not from the email extra shown
        // on screen. With no stored email no request is made, but the keyboard is still hidden.
        val email = SecurePreferenceFactory.getSecurePreference("secure_AccountInfo")
            .getString("login_email", "")
        if (!email.isNullOrEmpty()) {
            ApiClient.request(
                ApiClient.getService(FPApiStores::class.java)
                    .loginWithAuthCode(email, pinCode, "manual"),
                AuthCodeLoginCallback(authListener, this@EmailSentActivity)
            )
            AmplitudeEventHelper.accountLogInLogInRequested("manual")
        }

        DeviceUtil.hideSoftKeyboard(this)
    }

    fun showErrorState() {
        hasError = true
        pinEditTexts.forEach {
            it.setTextColor(getColor(R.color.clrRed))
            it.setBackgroundResource(R.drawable.edit_text_border_error)
        }
    }

    /**
     * Clears the typed code as well as the error styling, unlike the reset in PinTextWatcher,
     * which keeps the digits.
     */
    fun resetPinFields() {
        hasError = false

        pinEditTexts.forEach {
            it.setTextColor(getColor(R.color.secondary_text))
            it.setBackgroundResource(R.drawable.edit_text_border_selector)
            it.setText("")
        }

        pinEditTexts[0].requestFocus()
    }

    companion object {

        /**
         * Static, so every instance shares it and it stays set after the activity closes;
         * AuthCodeSignInListener forwards results here and does nothing while it is null.
         */
        var signInListener: BaseSignInActivity.SignInListener? = null
        /**
         * Default for the password link: sign out, then open the sign-in-only flow.
         */
        var signInWithPwdCallback: (Activity) -> Unit = {
            AppUpgradeManager.signOut()
            SignInSignUpManager.signInOnlyActivity(it, true)
        }

        @JvmStatic
        fun setSignWithTokenListener(
            onSignInWithPwd: (Activity) -> Unit, listener: BaseSignInActivity.SignInListener?
        ) {
            signInWithPwdCallback = onSignInWithPwd
            signInListener = listener
        }

        @JvmStatic
        fun startTokenVerify(email: String?, activity: Activity) {
            // A null email is passed on as is; onCreate and AuthCodeSignInListener both fall back
            // to an empty string.
            val flag = Intent(activity, EmailSentActivity::class.java)
            flag.putExtra("email", email)
            flag.addCategory(Intent.CATEGORY_DEFAULT)
            activity.startActivity(flag)
            ActivityUtils.overrideTransitionOpen(activity, R.anim.slide_in_right, R.anim.no_animation)
        }
    }
}
