package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.account.ForgetPasswordActivity;
import com.zalrolix.fpie.R;

import org.junit.Test;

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
}
