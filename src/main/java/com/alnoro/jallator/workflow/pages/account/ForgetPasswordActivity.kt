/*
 * Password-reset screen that takes an email, optionally prefilled from the launching intent, and
 * checks it against an email pattern. It then asks the account service to send a reset, showing a
 * progress dialog while the request runs. On success it toasts the server message and closes; on
 * failure it shows an ErrorDialogFragment, with this activity as that fragment's dismissal
 * listener. The progress dialog reference is shared between resetPassword and its callbacks.
 * start() builds the intent and applies the slide-in transition.
 */
package com.alnoro.jallator.workflow.pages.account

import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.info.Account
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.account.EMailUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.views.TextCapWordsButton
import org.json.JSONObject
import java.util.regex.Pattern

class ForgetPasswordActivity : FBYActivity(), ErrorDialogFragment.ErrorDialogListener {
    /**
     * Email field.
     */
    private lateinit var _emailField: EditText

    /**
     * Clear text field icon.
     */
    private lateinit var _clearIcon: Drawable

    /**
     * The progress dialog.
     */
    private var _progressDialog: ProgressDialog? = null
    /**
     * Fulfils the ErrorDialogFragment listener contract by simply closing the dialog.
     */
    override fun onErrorDismissed(dialog: DialogFragment) {
        dialog.dismiss()
    }

    /**
     * Hides the soft keyboard after the normal back handling, and only logs a failure there.
     */
    override fun onBackPressedV2() {
        super.onBackPressedV2()
        try {
            DeviceUtil.hideSoftKeyboard(this)
        } catch (e: Exception) {
            LoggerUtil.logException(e)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        try {
            super.onConfigurationChanged(newConfig)
            // Forces portrait after every configuration change, logging exceptions instead of
            // letting them escape.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
            LoggerUtil.logException(e)
        }
    }

    override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)
        setContentView(R.layout.activity_forget_password)
        setmToolbar(R.id.forgetpasswordbar)
        val toolbarTitle: TextView? = findViewById(R.id.toolbar_title)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            toolbarTitle?.setText(R.string.forget_password)
        }
        val emailEdit: EditText = findViewById(R.id.forgetpassword_email)
        _emailField = emailEdit
        val email = intent.getStringExtra("email")
        // A missing or empty extra leaves the field blank.
        if (email != null && email.isNotEmpty()) {
            emailEdit.setText(email)
        }
        emailEdit.inputType = InputType.TYPE_NULL

        // Set clear drawable icon
        _clearIcon = emailEdit.resources.getDrawable(
            android.R.drawable.presence_offline,
            theme
        )
        // Bounds are needed because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
        // draws nothing for a drawable with empty bounds.
        _clearIcon.setBounds(
            0,
            0,
            _clearIcon.intrinsicWidth,
            _clearIcon.intrinsicHeight
        )
        // Starts with no icon. The prefill ran before the watcher below was added, so a prefilled
        // email shows no clear icon until the text changes.
        emailEdit.setCompoundDrawables(null, null, null, null)
        emailEdit.setOnTouchListener(
            FieldTouchHandler(
                emailEdit, this,
                0
            )
        )
        emailEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the field's current text rather than s, and puts the clear icon at the
                // right end only while the field is non-empty.
                val icon: Drawable? =
                    if (emailEdit.text.toString().isNotEmpty()) _clearIcon else null
                emailEdit.setCompoundDrawables(null, null, icon, null)
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        emailEdit.setOnEditorActionListener(
            LoginEditorActionHandler(
                this,
                2
            )
        )
        val resetPasswordButton: TextCapWordsButton = findViewById(R.id.forgetpassword_reset)
        // French and Spanish turn off word capitalization on the reset button.
        if (Localize.isFR() || Localize.isES()) {
            resetPasswordButton.setTextCapWords(false)
        }
        resetPasswordButton.setOnClickListener(
            ActivityNavigationClickListener(
                this,
                0
            )
        )
    }

    /**
     * Consumes every menu item, returning true even for items other than home.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressedV2()
        }
        return true
    }

    /**
     * Validates the trimmed email and only then shows progress and sends the request; an invalid
     * email ends with an alert and no request.
     */
    fun resetPassword() {
        // Check email valid
        val email = _emailField.text.toString().trim()
        // A null pattern is passed for every locale except Polish, which supplies its own pattern.
        var emailRegExPattern: Pattern? = null
        if (Localize.isPL()) {
            emailRegExPattern = EMailUtil.PL_EMAIL_PATTERN
        }
        if (!EMailUtil.isValidEmailPattern(email, emailRegExPattern)) {
            try {
                val alertDialogBuilder = AlertDialog.Builder(this)
                alertDialogBuilder.setTitle(R.string.DLG_TITLE_CART_ERROR)
                    .setMessage(Localize.getString(R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL))
                    .setPositiveButton(
                        R.string.TXT_OK,
                        DismissDialogListener(3)
                    )
                val alertDialog = alertDialogBuilder.create()
                alertDialog.show()
            } catch (e: Exception) {
                LoggerUtil.logException(e)
            }
            return
        }

        // Show the progress dialog
        _progressDialog = ProgressDialog(this)
        _progressDialog?.setTitle(Localize.getString(R.string.forget_password_reset) + "..."
        )
        _progressDialog?.setMessage(Localize.getString(R.string.TXT_GETTING_HISTORY_MSG))
        _progressDialog?.show()

        // Send to the server
        Account.tryResetPassword(email, object : Account.AccountAPICallback {
            override fun onSuccess(json: JSONObject) {
                try {
                    // The dialog is dismissed and cleared only while the activity is alive;
                    // otherwise the reference is left as it was.
                    if (!this@ForgetPasswordActivity.isFinishing && !this@ForgetPasswordActivity.isDestroyed) {
                        if (_progressDialog != null && _progressDialog?.isShowing!!) {
                            _progressDialog?.dismiss()
                            _progressDialog = null
                        }
                    }
                    // optString gives an empty string for a missing key, so the toast can be
                    // blank.
                    val message = json.optString("message")
                    SafeToast.makeText(this@ForgetPasswordActivity, message, Toast.LENGTH_LONG).show()
                    // Back handling followed by finish closes the screen after the toast is
                    // queued.
                    onBackPressedV2()
                    finish()
                } catch (e: Exception) {
                    LoggerUtil.logException(e)
                }
            }

            override fun onFailure2(json: JSONObject?) {
                if (!this@ForgetPasswordActivity.isFinishing && !this@ForgetPasswordActivity.isDestroyed) {
                    if (_progressDialog != null && _progressDialog?.isShowing!!) {
                        _progressDialog?.dismiss()
                        _progressDialog = null
                    }
                }
                val title = json?.optString("title")
                val msg = json?.optString("message")
                // With no reply or an empty message, the failure ends with no dialog.
                if (msg == null || msg.isEmpty()) {
                    return
                }
                val dialogFragment = ErrorDialogFragment.newInstance(
                    if (title == null || title.isEmpty()) getString(R.string.TXT_EMAIL_NOT_FOUND) else title,
                    msg
                )
                val transaction = supportFragmentManager
                dialogFragment.showDialog(transaction, "ErrorDialogFragment")
            }
        })
    }

    companion object {
        /**
         * Opens this screen, prefilling the email when one is given.
         */
        fun start(context: FragmentActivity, email: String?) {
            val callIntent = Intent(context, ForgetPasswordActivity::class.java)
            // A null email adds no extra, and onCreate also ignores an empty one.
            if (email != null) {
                callIntent.putExtra("email", email)
            }
            context.startActivity(callIntent)
            // Slides the new screen in from the right while the caller stays still.
            context.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
        }
    }
}
