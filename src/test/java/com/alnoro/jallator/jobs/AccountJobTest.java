package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.account.EmailSentActivity;
import com.zalrolix.account.ForgetPasswordActivity;
import com.zalrolix.fpie.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AccountJobTest extends JobTest {

    @Test
    public void forgetPasswordOpensWithTheTypedEmail() {
        // BaseLoginFragment.openForgetPassword passes the email typed on the sign-in screen.
        ForgetPasswordActivity activity = open(ForgetPasswordActivity.class, new Intent().putExtra("email", "ann@mail.example"));
        assertEquals("ann@mail.example", ((EditText) activity.findViewById(R.id.forgetpassword_email)).getText().toString());
        assertEquals(activity.getString(R.string.forget_password), ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
    }

    @Test
    public void emailSentShowsWhereTheCodeWent() {
        // EmailSentActivity.startTokenVerify, as the sign-in's email link request opens it.
        EmailSentActivity activity = open(EmailSentActivity.class,
                new Intent().putExtra("email", "ann@mail.example").addCategory(Intent.CATEGORY_DEFAULT));
        assertEquals(activity.getString(R.string.TXT_SEND_EMAIL_LINK, "ann@mail.example"),
                ((TextView) activity.findViewById(R.id.text_send_email)).getText().toString());
        assertEquals(4, activity.pinEditTexts.size());
        assertEquals(activity.getString(R.string.TITLE_LOGIN_JALLATOR), ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
    }
}
