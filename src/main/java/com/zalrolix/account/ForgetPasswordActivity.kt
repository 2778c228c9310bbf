/*
 * Runs the forgot-password screen: it prefills an email field from the launching intent's "email"
 * extra, shows a clear icon while the field has text, and on the reset button validates the
 * trimmed address before sending it to the forgetPassword endpoint through ApiClient. The
 * progressDialog field is shared between requestPasswordReset, which shows it, and both request
 * callbacks, which dismiss it only while the activity is still alive. On success the server's
 * "message" is toasted, and when "result" is true the screen navigates back and finishes; on
 * failure the error text is toasted. Each lifecycle override wraps its super call in a start/stop
 * trace pair.
 */
package com.zalrolix.account

import android.app.ProgressDialog
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.alnoro.jallator.workflow.pages.account.FieldTouchHandler
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.account.EMailUtil
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FBYActivity
import org.json.JSONObject

class ForgetPasswordActivity : FBYActivity() {

    /**
     * Assigned in onCreate before any other use; requestPasswordReset reads it, so calling that
     * method before onCreate would throw UninitializedPropertyAccessException.
     */
    lateinit var emailField: EditText
    private lateinit var clearIcon: Drawable
    /**
     * Non-null only from the moment requestPasswordReset shows the dialog until a callback
     * dismisses it; it is reset to null after dismissal so no later callback dismisses it again.
     */
    private var progressDialog: ProgressDialog? = null

    companion object {

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The trace starts before super and stops at the end of the method, so the measured span
        // includes the superclass work and all view setup.
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_forget_password)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(getString(R.string.forget_password))

        // The also block stores the same view in the lateinit field, so the text watcher and
        // requestPasswordReset read the view that is configured here.
        val emailInput = findViewById<EditText>(R.id.forgetpassword_email).also {
            this@ForgetPasswordActivity.emailField = it
        }
        val bundle = this.intent
        val email = bundle.getStringExtra("email")
        // A missing or empty extra leaves whatever text the layout provides.
        if (email != null && email.isNotEmpty()) {
            emailInput.setText(email)
        }
        // Disables the fullscreen extract editor and labels the keyboard action as send; the
        // editor listener below only reports that action as handled and does not start a reset.
        emailInput.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_SEND
        emailInput.inputType = InputType.TYPE_NULL

        // Bounds are set explicitly because setCompoundDrawables uses the drawable's own bounds,
        // unlike the IntrinsicBounds variant, and a drawable without bounds would not appear.
        clearIcon = emailField.resources.getDrawable(android.R.drawable.presence_offline, theme)
        clearIcon.setBounds(0, 0, clearIcon.intrinsicWidth, clearIcon.intrinsicHeight)
        emailInput.setCompoundDrawables(null, null, null, null)
        emailInput.setOnTouchListener(FieldTouchHandler(emailInput, this, 1))
        emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The right-hand icon appears only while the field is non-empty, for example after
                // typing "a" it shows, and after deleting back to "" it is removed.
                emailInput.setCompoundDrawables(null, null, if (emailField.text.toString().isNotEmpty()) clearIcon else null, null)
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })
        emailInput.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
                // Returning true consumes only the send action; every other action returns false
                // and falls through to default handling.
                return actionId == EditorInfo.IME_ACTION_SEND
            }
        })

        val resetButton = findViewById<Button>(R.id.forgetpassword_reset)
        resetButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@ForgetPasswordActivity.requestPasswordReset()
            }
        })
        stopOnCreateTrace()
    }

    public override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    public override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun release() {
    }

    fun requestPasswordReset() {
        val email = this.emailField.text.toString().trim()
        // The PL-specific pattern is passed only when Localize.isPL() is true, otherwise null. An
        // invalid address shows an alert and returns before any progress dialog or request; if
        // building or showing that alert throws, the stack trace is printed and the method still
        // returns.
        if (!EMailUtil.isValidEmailPattern(email, if (com.alnoro.wrenda.commonlibrary.data.Localize.isPL()) EMailUtil.PL_EMAIL_PATTERN else null)) {
            try {
                val alertBuilder = AlertDialog.Builder(this@ForgetPasswordActivity)
                alertBuilder.setTitle(R.string.DLG_TITLE_CART_ERROR)
                alertBuilder.setMessage(com.alnoro.wrenda.commonlibrary.data.Localize.getString(R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL))
                alertBuilder.setPositiveButton(R.string.TXT_OK, object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {
                    }
                })
                alertBuilder.create().show()
                return
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }

        // Shown before the request is issued and kept in the field so either callback can dismiss
        // it.
        this.progressDialog = ProgressDialog(this@ForgetPasswordActivity).apply {
            setTitle(com.alnoro.wrenda.commonlibrary.data.Localize.getString(R.string.forget_password_reset) + "...")
            setMessage(com.alnoro.wrenda.commonlibrary.data.Localize.getString(R.string.TXT_GETTING_HISTORY_MSG))
            show()
        }

        // The Retrofit-style service call is built first and then handed to ApiClient.request,
        // which reports the outcome through the callback below.
        val service = ApiClient.getService(FPApiStores::class.java).forgetPassword(email)
        ApiClient.request(service, object : ApiCallback<JSONObject>() {
            override fun onSuccess(t: JSONObject?) {
                val response = t
                runCatching {
                    // Dismissal is skipped once the activity is finishing or destroyed, since
                    // dismissing a dialog whose window is gone can throw; runCatching logs
                    // anything thrown by dismissal or the toast.
                    if (!this@ForgetPasswordActivity.isFinishing && !this@ForgetPasswordActivity.isDestroyed) {
                        val dialog = this@ForgetPasswordActivity.progressDialog
                        if (dialog != null && dialog.isShowing) {
                            dialog.dismiss()
                            this@ForgetPasswordActivity.progressDialog = null
                        }
                    }
                    if (response != null) {
                        // optString returns an empty string when "message" is absent, so a
                        // response without it produces an empty toast.
                        SafeToast.makeText(this@ForgetPasswordActivity, response.optString("message"), Toast.LENGTH_LONG).show()
                    }
                }.onFailure { throwable ->
                    LoggerUtil.logException(throwable)
                }
                // This check sits outside runCatching, so navigation still happens when dismissal
                // or the toast failed; optBoolean yields false when "result" is missing or not a
                // boolean, which keeps the user on the screen.
                if (response != null && response.optBoolean("result")) {
                    this@ForgetPasswordActivity.onBackPressedV2()
                    this@ForgetPasswordActivity.finish()
                }
            }

            override fun onFailure(error: String?) {
                // Same liveness check as in onSuccess, but without runCatching, so an exception
                // here is not caught locally.
                if (!this@ForgetPasswordActivity.isFinishing && !this@ForgetPasswordActivity.isDestroyed) {
                    val dialog = this@ForgetPasswordActivity.progressDialog
                    if (dialog != null && dialog.isShowing) {
                        dialog.dismiss()
                        this@ForgetPasswordActivity.progressDialog = null
                    }
                }
                // Only a non-null, non-empty error string is shown; otherwise the dialog just
                // closes with no message.
                if (error != null && error.isNotEmpty()) {
                    SafeToast.makeText(this@ForgetPasswordActivity, error, Toast.LENGTH_LONG).show()
                }
            }

            override fun onFinish() {
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home id is the up arrow enabled in onCreate; the method returns true for every item,
        // so other menu items are reported as handled too.
        if (item.itemId == android.R.id.home) {
            onBackPressedV2()
        }
        return true
    }
}
