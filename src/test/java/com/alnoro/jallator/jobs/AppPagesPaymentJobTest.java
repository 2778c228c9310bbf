package com.alnoro.jallator.jobs;

import android.content.Intent;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity;
import com.alnoro.jallator.workflow.pages.payment.PaymentBrowserSwitchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppPagesPaymentJobTest extends JobTest {

    @Test
    public void browserSwitchReturnGoesBackToPayment() {
        // The browser hands its result back in the intent's data; with no cart screen last, payment takes it
        PaymentBrowserSwitchActivity activity = open(PaymentBrowserSwitchActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("com.zalrolix.fpie.braintree://onetouch/v1/success")));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.zalrolix.fpie.braintree://onetouch/v1/success", next.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                next.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
