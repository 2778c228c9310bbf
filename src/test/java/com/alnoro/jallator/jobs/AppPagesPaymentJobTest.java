package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.widget.TextView;

import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity;
import com.alnoro.jallator.workflow.pages.payment.PaymentBrowserSwitchActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.zalrolix.fpie.R;

import org.json.JSONObject;
import org.junit.After;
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

    @After
    public void signOut() {
        Account.logoutBySessionExpired();
    }

    @Test
    public void cartOpensPaymentOnAnEmptyCardForm() throws Exception {
        // ShoppingCartFragment.proceedToPayment: a signed-in customer with no card on file, the cart's summary
        Account.processLoginSuccess(new JSONObject("{\"sessionKey\":\"sk-1\",\"customerInfo\":{\"sessionKey\":\"sk-1\",\"email\":\"ann@mail.example\"}}"));
        CartSummary summary = new CartSummary();
        CartSummary.Companion.convertResponseToOrderInfo(new JSONObject("{\"orderInfo\":{\"orderID\":\"o9\",\"total\":12.5}}"), summary);
        PaymentActivity activity = open(PaymentActivity.class, new Intent().putExtra("OrderSummary", summary).addCategory(Intent.CATEGORY_DEFAULT));
        assertEquals(activity.getString(R.string.title_activity_payment), ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
        // the remembered payment method is read, and with no card on file the card number stays empty
        assertTrue(activity.getRememberSwitch().isChecked());
        assertEquals("", activity.getCardNumberEdit().getText().toString());
    }
}
