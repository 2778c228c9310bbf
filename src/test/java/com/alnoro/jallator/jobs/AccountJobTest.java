/*
 * Drives the account screens through JobTest's helpers: open starts an activity with an intent,
 * waitUntil lets background work finish, and serverData reads the test server's content. The
 * forget-password test first creates an account and signs out, so the reset runs against a known
 * email while no one is logged in. The email-sent tests open that screen with an email extra and
 * the default category. One of them first registers a mail app with the package manager shadow, so
 * the picker has a row to show.
 */
package com.alnoro.jallator.jobs;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.start.JobTest;
import com.zalrolix.account.EmailAppPickerDialogFragment;
import com.zalrolix.account.EmailSentActivity;
import com.zalrolix.account.ForgetPasswordActivity;
import com.zalrolix.fpie.R;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobTest extends JobTest {

    /**
     * BaseLoginFragment.openForgetPassword passes the email typed on the sign-in screen; the reset goes to the shop
     * server's stand-in, whose notice the screen shows as it closes.
     */
    @Test
    public void forgetPasswordSendsTheResetForTheTypedEmail() throws Exception {
        // Account creation finishes later, so the test waits for a login before signing out; the
        // remaining arguments are left empty or null.
        Account.tryCreateAccount("dan.roe@mail.example", "Prints4Dan", "Dan", "Roe", "", "", null);
        waitUntil(Account::hasLogin);
        Account.logoutByUser();
        ForgetPasswordActivity activity = open(ForgetPasswordActivity.class, new Intent().putExtra("email", "dan.roe@mail.example"));
        assertEquals("dan.roe@mail.example", ((EditText) activity.findViewById(R.id.forgetpassword_email)).getText().toString());
        assertEquals(activity.getString(R.string.forget_password), ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());

        // The reset request completes in the background, and the screen finishes only after it
        // has, hence the wait.
        activity.findViewById(R.id.forgetpassword_reset).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The expected toast is built from the server's own message template with the email filled
        // into its placeholder, so the test follows whatever text the server sends.
        String notice = serverData("messages").getJSONObject("password_reset_sent").getString("message");
        // texts collects the toast view's texts, and exactly one is expected.
        assertEquals(Collections.singletonList(String.format(notice, "dan.roe@mail.example")), texts(ShadowToast.getLatestToast().getView()));
    }

    @Test
    public void emailSentShowsWhereTheCodeWent() {
        // EmailSentActivity.startTokenVerify, as the sign-in's email link request opens it.
        EmailSentActivity activity = open(EmailSentActivity.class,
                new Intent().putExtra("email", "ann@mail.example").addCategory(Intent.CATEGORY_DEFAULT));
        assertEquals(activity.getString(R.string.TXT_SEND_EMAIL_LINK, "ann@mail.example"),
                ((TextView) activity.findViewById(R.id.text_send_email)).getText().toString());
        // The code entry is split into four separate fields.
        assertEquals(4, activity.pinEditTexts.size());
        assertEquals(activity.getString(R.string.TITLE_LOGIN_JALLATOR), ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
    }

    /**
     * With an email app on the device (an activity that takes mailto: and the launcher's start), the email-sent screen's
     * "open your email app" lists it in EmailAppPickerDialogFragment; its row opens the app and ends the screen.
     */
    @Test
    public void theEmailAppPickersRowOpensTheEmailApp() {
        // Installing the package with a label makes the app known to the device; that label is
        // what the picker row must show.
        ShadowPackageManager device = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = "example.mail";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = "example.mail";
        app.applicationInfo.nonLocalizedLabel = "Example Mail";
        device.installPackage(app);
        ComponentName inbox = new ComponentName("example.mail", "example.mail.Inbox");
        // The same activity gets both filters: SENDTO with mailto marks it as an email app, and
        // MAIN with LAUNCHER lets it be started.
        device.addActivityIfNotPresent(inbox);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        device.addIntentFilterForActivity(inbox, mailto);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        device.addIntentFilterForActivity(inbox, launcher);

        EmailSentActivity activity = open(EmailSentActivity.class,
                new Intent().putExtra("email", "eve.mail@mail.example").addCategory(Intent.CATEGORY_DEFAULT));
        activity.findViewById(R.id.btnOpenEmail).performClick();
        // The picker is a dialog fragment whose commit is posted, so the main looper must run
        // before the fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        EmailAppPickerDialogFragment picker = (EmailAppPickerDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("EmailAppPicker");
        View row = picker.binding.appList.getChildAt(0);
        assertEquals(List.of("Example Mail"), texts(row));
        row.performClick();
        // The row starts the inbox activity by its component and then finishes the email-sent
        // screen.
        assertEquals(inbox, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
    }
}
