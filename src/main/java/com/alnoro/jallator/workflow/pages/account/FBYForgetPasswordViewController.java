/*
 * Runs the forgot-password screen, which has an email field, a reset button and a toolbar with an
 * up arrow. The button's listener, the email field's touch, text and editor-action listeners and
 * the reset callback are separate classes built with this activity, and its public fields are open
 * to them. submitResetPassword validates the trimmed email, then either shows an error alert or
 * shows a progress dialog and starts Account.tryResetPassword with a PasswordResetCallback. Each
 * configuration change re-requests portrait orientation.
 */
package com.alnoro.jallator.workflow.pages.account;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.info.Account;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.account.EMailUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.views.TextCapWordsButton;

import forgotpassword.EmailEditorActionListener;
import forgotpassword.EmailTextWatcher;
import forgotpassword.EmailTouchListener;
import forgotpassword.PasswordResetCallback;
import forgotpassword.ResetButtonClickListener;

import config.ActionBarHelper;

public class FBYForgetPasswordViewController extends FBYActivity implements ErrorDialogFragment.ErrorDialogListener {

    public static final int REQUEST_CODE = 0;

    public EditText emailField;
    public TextCapWordsButton resetButton;
    public Drawable clearIcon;
    public ProgressDialog progressDialog;

    /**
     * Takes the activity as its argument and works only through its public fields. When
     * Localize.isPL() is true, a separate email pattern goes to the validator; otherwise the
     * pattern argument is null.
     */
    public static void submitResetPassword(FBYForgetPasswordViewController forgetActivity) {
        String email = forgetActivity.emailField.getText().toString().trim();
        if (!EMailUtil.isValidEmailPattern(email, Localize.isPL() ? EMailUtil.PL_EMAIL_PATTERN : null)) {
            // Any exception while building or showing the alert is swallowed, so an invalid
            // address can then produce no visible feedback.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(forgetActivity);
                builder.setTitle(R.string.DLG_TITLE_CART_ERROR);
                builder.setMessage(Localize.getString(R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL)).setPositiveButton(
                    R.string.TXT_OK, new DismissDialogListener(3));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } catch (Exception ex) {
            }
        } else {
            // The progress dialog is stored on the activity and shown before the reset request
            // starts; its title is the localized reset text followed by "...".
            forgetActivity.progressDialog = new ProgressDialog(forgetActivity);
            StringBuilder sb = new StringBuilder(Localize.getString(R.string.forget_password_reset));
            sb.append("...");
            forgetActivity.progressDialog.setTitle(sb.toString());
            forgetActivity.progressDialog.setMessage(Localize.getString(R.string.TXT_GETTING_HISTORY_MSG));

            forgetActivity.progressDialog.show();
            // The reset call gets the trimmed email that passed validation, not the raw field
            // text.
            Account.tryResetPassword(email, new PasswordResetCallback(forgetActivity));
        }
    }

    @Override
    public final void onErrorDismissed(DialogFragment dialogFragment) {
        dialogFragment.dismiss();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after the default back handling, and any failure in doing so is
        // only printed.
        try {
            DeviceUtil.hideSoftKeyboard(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            // 1 is SCREEN_ORIENTATION_PORTRAIT, so every configuration change re-requests
            // portrait; exceptions from this handling are logged rather than thrown.
            setRequestedOrientation(1);
        } catch (Exception e) {
            LoggerUtil.logException(e);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fbyforgetpassword_activity);
        setmToolbar(R.id.forgetpasswordbar);

        ActionBarHelper.CommonSetActionbarIcon(this);
        TextView titleView = (TextView) findViewById(R.id.toolbar_title);

        // The title is only set when an action bar exists; without one, toolbar_title keeps its
        // layout text.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (titleView != null) {
                titleView.setText(R.string.forget_password);
            }
        }


        emailField = (EditText) findViewById(R.id.forgetpassword_email);

        if (emailField != null) {
            // The field starts with TYPE_NULL, so no input type is requested from input methods
            // until something else changes it.
            emailField.setInputType(InputType.TYPE_NULL);
            clearIcon = ResourcesCompat.getDrawable(getResources(), android.R.drawable.presence_offline, null);
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
            // The clear icon is loaded and sized but not attached, so the field starts with no
            // compound drawables.
            emailField.setCompoundDrawables(null, null, null, null);

            if (emailField != null) {
                emailField.setOnTouchListener(new EmailTouchListener(this));
                emailField.addTextChangedListener(new EmailTextWatcher(this));
                emailField.setOnEditorActionListener(new EmailEditorActionListener(this));
            }
        }


        resetButton = (TextCapWordsButton) findViewById(R.id.forgetpassword_reset);
        // When Localize.isFR() or Localize.isES() is true, word capitalization on the button is
        // turned off.
        if ((Localize.isFR()) || Localize.isES()) {
            resetButton.setTextCapWords(false);
        }
        resetButton.setOnClickListener(new ResetButtonClickListener(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Every menu item is reported as handled by returning true, but only the home arrow acts.
        // It goes through onBackPressed, so the keyboard is hidden too.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
