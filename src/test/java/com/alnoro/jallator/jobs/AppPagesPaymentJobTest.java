package com.alnoro.jallator.jobs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity;
import com.alnoro.jallator.workflow.pages.payment.PaymentBrowserSwitchActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.fpie.R;
import com.zalrolix.pay.trustly.TrustlyPayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    /**
     * Payment as ShoppingCartFragment.proceedToPayment opens it; a Trustly checkout (BasePaymentActivity's TrustlyAuth:
     * TrustlyPayActivity.show) comes back from the bank's link with another cart and a message: payment reports it
     * through onError as an error, not as a Braintree cancel (UserCanceledException), in the cart error dialog.
     */
    @Test
    public void trustlyReturnWithMessageShowsTheError() {
        CartSummary summary = new CartSummary();
        summary.grandtotal = 12.5f;
        PaymentActivity payment = open(PaymentActivity.class,
                new Intent().putExtra("OrderSummary", summary).addCategory(Intent.CATEGORY_DEFAULT));
        TrustlyPayActivity.show(payment, "https://checkout.trustly.test/pay/123");
        ShadowActivity.IntentForResult checkout = shadowOf(payment).getNextStartedActivityForResult();

        TrustlyPayActivity trustly = open(TrustlyPayActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://vendor.example/trustly/return?cartId=c-2&message=The%20bank%20declined%20the%20payment")));
        assertTrue(trustly.isFinishing());
        shadowOf(payment).receiveResult(checkout.intent, shadowOf(trustly).getResultCode(), shadowOf(trustly).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList(Localize.getString(R.string.DLG_TITLE_CART_ERROR), "The bank declined the payment",
                Localize.getString(R.string.TXT_OK)), texts(dialog.getWindow().getDecorView()));
        assertFalse(payment.isFinishing());
    }

    @After
    public void signOut() {
        Account.logoutBySessionExpired();
    }

    @Test
    public void cartOpensPaymentOnAnEmptyCardFormUnderItsBanner() throws Exception {
        // ShoppingCartFragment.proceedToPayment: a signed-in customer with no card on file, the cart's summary
        Account.processLoginSuccess(new JSONObject("{\"sessionKey\":\"sk-1\",\"customerInfo\":{\"sessionKey\":\"sk-1\",\"email\":\"ann@mail.example\"}}"));
        CartSummary summary = new CartSummary();
        CartSummary.Companion.convertResponseToOrderInfo(new JSONObject("{\"orderInfo\":{\"orderID\":\"o9\",\"total\":12.5,\"banners_on_payment\":\"Free shipping today\"}}"), summary);
        PaymentActivity activity = open(PaymentActivity.class, new Intent().putExtra("OrderSummary", summary).addCategory(Intent.CATEGORY_DEFAULT));
        assertEquals(activity.getString(R.string.title_activity_payment), ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
        // the remembered payment method is read, and with no card on file the card number stays empty
        assertTrue(activity.getRememberSwitch().isChecked());
        assertEquals("", activity.getCardNumberEdit().getText().toString());
        // the cart's payment banner shows on the page
        assertEquals("Free shipping today", ((TextView) activity.findViewById(R.id.tv_banner_text)).getText().toString());
    }

    /**
     * Payment as ShoppingCartFragment.proceedToPayment opens it, the card remembered: restoreCardFields registers the
     * network receiver for CONNECTIVITY_ACTION, and a lost connection disables the pay buttons (refreshPaymentState).
     */
    @Test
    public void lostConnectionDisablesThePayButton() {
        CartSummary summary = new CartSummary();
        summary.grandtotal = 12.5f;
        PaymentActivity payment = open(PaymentActivity.class, new Intent().putExtra("OrderSummary", summary).addCategory(Intent.CATEGORY_DEFAULT));
        assertTrue(payment.getCreditCardPayButton().isEnabled());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(payment.getCreditCardPayButton().isEnabled());
    }
}
