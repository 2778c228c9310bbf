package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.jallator.CommonOperationManager;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity;
import com.alnoro.jallator.workflow.pages.selectsize.frame.SelectSizePersonalizedFrameHelper;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.zalrolix.fp.commonbusiness.passkey.PasskeyLoginRequestCallback;
import com.zalrolix.fpie.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInJobTest extends JobTest {

    @Test
    public void signInWithEmailOpensOnTheLoginPage() {
        // CommonOperationManager.SignWithEmail, as the app's menus and pages ask a signed-out user to sign in.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonOperationManager.SignWithEmail(from, from);
        com.alnoro.jallator.workflow.pages.login.SignInActivity activity =
                open(com.alnoro.jallator.workflow.pages.login.SignInActivity.class, shadowOf(from).getNextStartedActivity());
        ViewPager pages = activity.findViewById(R.id.viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        assertEquals(activity.getString(R.string.signin_alnoro), ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void holidayCardCheckoutSignsUpBeforePayment() {
        // FPHolidayCardShoppingCartFragment.submitOrder for a signed-out user: payment is the page that follows.
        Intent intent = new Intent()
                .putExtra("ForwardPage", PaymentActivity.class.getName().replace("com.alnoro.jallator.", ""))
                .addCategory(Intent.CATEGORY_DEFAULT);
        com.alnoro.jallator.workflow.pages.account.SignInActivity activity =
                open(com.alnoro.jallator.workflow.pages.account.SignInActivity.class, intent);
        ViewPager pages = activity.findViewById(R.id.viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem()); // the extras name no page: the sign-up page
        assertEquals(activity.getString(R.string.TXT_SIGN_UP), ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    /**
     * A new user signs up on the sign-in screen's sign-up page (as the home's invite dialog opens it), signs out from the
     * home's drawer, and signs in again there with the same email and password: each through the shop server's stand-in,
     * which keeps the account and ends the session.
     */
    @Test
    public void aNewUserSignsUpSignsOutAndSignsInAgain() throws Exception {
        com.alnoro.jallator.workflow.pages.login.SignInActivity signUp = theSignUpPage();
        signUpOnThePage(signUp, "Ann", "Lee", "ann.lee@mail.example");
        waitUntil(Account::hasLogin);
        assertEquals("ann.lee@mail.example", Account.getEmail());

        StartActivity home = open(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        runFrames(Duration.ofMillis(300));
        home.getSignOutLayout().performClick();
        assertFalse(Account.hasLogin());

        // The drawer's sign-in row, tapped later than a double tap of the sign-out row (which the drawer would drop)
        Thread.sleep(ViewConfiguration.getDoubleTapTimeout());
        home.getLoginLayout().performClick();
        runFrames(Duration.ofMillis(600));
        com.alnoro.jallator.workflow.pages.login.SignInActivity signIn =
                open(com.alnoro.jallator.workflow.pages.login.SignInActivity.class, shadowOf(home).getNextStartedActivity());
        signIn(signIn, "ann.lee@mail.example", "Prints4Ann");
        waitUntil(Account::hasLogin);
        assertEquals("ann.lee@mail.example", Account.getEmail());
        assertEquals("Ann", Account.getAccountFirstName());
    }

    /**
     * A first name with an accent: the sign-up's requests (the name's check, service.check_bad_words, then the new account)
     * hold a character outside ASCII in their form, and are signed and sent as any other; the new customer is signed in
     * under that name, and the sign-in screen closes.
     */
    @Test
    public void aNameWithAnAccentSignsUp() throws Exception {
        com.alnoro.jallator.workflow.pages.login.SignInActivity signUp = theSignUpPage();
        signUpOnThePage(signUp, "Zo\u00eb", "Lee", "zoe." + UUID.randomUUID() + "@mail.example");
        waitUntil(signUp::isFinishing);
        assertTrue(Account.hasLogin());
        assertEquals("Zo\u00eb", Account.getAccountFirstName());
        assertTrue(signUp.isFinishing());
    }

    /**
     * A new user at the size page's checkout (SelectSizePersonalizedFrameHelper.startSelectAddressPage: the sign-in screen with
     * the address page to follow) signs up on its sign-up page: once signed up, the address screen opens.
     */
    @Test
    public void aNewUserSigningUpAtCheckoutGoesOnToTheAddress() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SelectSizePersonalizedFrameHelper.startSelectAddressPage(from);
        com.alnoro.jallator.workflow.pages.login.SignInActivity signUp =
                open(com.alnoro.jallator.workflow.pages.login.SignInActivity.class, shadowOf(from).getNextStartedActivity());
        signUpOnThePage(signUp, "Cy", "Park", "cy.park@mail.example");
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(signUp).getNextStartedActivity()) != null);
        assertEquals("cy.park@mail.example", Account.getEmail());
        assertEquals(ShippingAddressActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /** A wrong password: the sign-in screen shows the stand-in's refusal, its title and message, and nobody is signed in. */
    @Test
    public void aWrongPasswordShowsTheServersRefusal() throws Exception {
        Account.tryCreateAccount("bo.kim@mail.example", "Prints4Bo", "Bo", "Kim", "", "", null);
        waitUntil(Account::hasLogin);
        Account.logoutByUser();

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonOperationManager.SignWithEmail(from, from);
        com.alnoro.jallator.workflow.pages.login.SignInActivity signIn =
                open(com.alnoro.jallator.workflow.pages.login.SignInActivity.class, shadowOf(from).getNextStartedActivity());
        signIn(signIn, "bo.kim@mail.example", "Prints4Ann");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        JSONObject refusal = serverData("messages").getJSONObject("wrong_password");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(refusal.getString("title")));
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(refusal.getString("message")));
        assertFalse(Account.hasLogin());
    }

    /**
     * The server's passkey sign-in options, answered with a true result (PasskeyLoginRequestCallback): the sign-in request
     * goes to Credential Manager on the screen that the callback was made for (no credential provider answers here).
     */
    @Test
    public void passkeySignInOptionsStartTheSignIn() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new PasskeyLoginRequestCallback(from).onSuccess(new JSONObject().put("result", true).put("challenge", "c2lnbi1pbg")
                .put("rpId", "vendor.example"));
        assertTrue(ShadowLog.getLogsForTag("PasskeyManager").stream().anyMatch(log -> log.msg.equals("call getCredentialAsync")));
    }

    /** Types the names, email and password ("Prints4" and the first name) on the sign-up page and taps create account. */
    /** The sign-in screen on its sign-up page, as the home's invite dialog opens it (SignInActivity.startSignIn(0, ...)). */
    private static com.alnoro.jallator.workflow.pages.login.SignInActivity theSignUpPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        com.alnoro.jallator.workflow.pages.login.SignInActivity.startSignIn(0, from);
        return open(com.alnoro.jallator.workflow.pages.login.SignInActivity.class, shadowOf(from).getNextStartedActivity());
    }

    private static void signUpOnThePage(com.alnoro.jallator.workflow.pages.login.SignInActivity signUp, String firstName, String lastName,
                                        String email) {
        ((EditText) signUp.findViewById(R.id.edtFirstname)).setText(firstName);
        ((EditText) signUp.findViewById(R.id.edtLastname)).setText(lastName);
        ((EditText) signUp.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) signUp.findViewById(R.id.edtPassword)).setText("Prints4" + firstName);
        signUp.findViewById(R.id.btnCreateAccount).performClick();
    }

    /** Types the email and password on the sign-in page (its password form) and taps sign in. */
    private static void signIn(com.alnoro.jallator.workflow.pages.login.SignInActivity signIn, String email, String password) {
        View withPassword = signIn.findViewById(R.id.loginWithPwd);
        if (signIn.findViewById(R.id.login_pwd_layout).getVisibility() != View.VISIBLE) withPassword.performClick();
        ((EditText) signIn.findViewById(R.id.edtEmail_login)).setText(email);
        ((EditText) signIn.findViewById(R.id.edtPassword_login)).setText(password);
        signIn.findViewById(R.id.btnSignIn).performClick();
    }
}
