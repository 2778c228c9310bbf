package com.alnoro.jallator.jobs;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.account.ForgetPasswordActivity;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.zalrolix.fpie.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.AccountRequests;

import static org.junit.Assert.assertEquals;

/** The app's own account pages (com.alnoro.jallator.workflow.pages.account). */
public class AppPagesAccountJobTest extends JobTest {

    @Test
    public void forgetPasswordOpensWithTheTypedEmail() {
        // LoginFragment opens it through ForgetPasswordActivity.start, with the name typed on the sign-in page.
        ForgetPasswordActivity activity = open(ForgetPasswordActivity.class, new Intent().putExtra("email", "ann@mail.example"));
        assertEquals("ann@mail.example", ((EditText) activity.findViewById(R.id.forgetpassword_email)).getText().toString());
        assertEquals(activity.getString(R.string.forget_password), ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    /**
     * Account settings (the drawer's entry), a new email saved without the old password: the page asks for the password
     * in its dialog (ChangePasswordFragment.showInputPasswordDialog), whose OK sends the change with the typed password
     * (PasswordDismissListener); the shop server's stand-in takes it only with the account's password, and the page keeps
     * the email that it answers.
     */
    @Test
    public void aNewEmailIsSavedWithThePasswordTypedInTheDialog() throws Exception {
        signUp("Eve", "eve.account@mail.example");
        Application app = RuntimeEnvironment.getApplication();
        StartActivity activity = open(StartActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        runWithTheServer(Duration.ofSeconds(1));
        activity.getAccountLayout().performClick();
        runFrames(Duration.ofMillis(700));
        ((EditText) activity.findViewById(R.id.accountsetting_edtEmail)).setText("eve.new@mail.example");
        activity.findViewById(R.id.btnChange).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.accountsetting_edtOldPass)).setText("Prints4Eve");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "eve.new@mail.example".equals(Account.getEmail()));
        assertEquals("eve.new@mail.example", Account.getEmail());
        assertEquals("eve.new@mail.example", AccountRequests.bySession(Account.getSessionKey()).email());
    }
}
