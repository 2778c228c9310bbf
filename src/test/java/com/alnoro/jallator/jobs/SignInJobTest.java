package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.jallator.CommonOperationManager;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity;
import com.zalrolix.fpie.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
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
}
