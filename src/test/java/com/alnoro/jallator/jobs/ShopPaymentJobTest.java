package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.info.Account;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.trustlyAndroidLibrary.TrustlyWebView;
import com.zalrolix.fpie.R;
import com.zalrolix.pay.addpayment.AddPaymentInfo;
import com.zalrolix.pay.addpayment.ui.AddPaymentDialogActivity;
import com.zalrolix.pay.braintreepayments.sepa.SEPAPaymentActivity;
import com.zalrolix.pay.braintreepayments.sepa.SepaInputData;
import com.zalrolix.pay.trustly.TrustlyPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopPaymentJobTest extends JobTest {

    /** PaymentActivity.startSepaPayment opens the SEPA screen with a plain intent; submit returns the typed IBAN and holder. */
    @Test
    public void sepaReturnsTheTypedAccount() {
        SEPAPaymentActivity activity = open(SEPAPaymentActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.payment_iban_edt)).setText(" DE89370400440532013000 ");
        ((EditText) activity.findViewById(R.id.payment_name_edt)).setText("Anna Muster");
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(shadow.clickMenuItem(R.id.action_submit));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        SepaInputData data = shadow.getResultIntent().getParcelableExtra("sepa_data");
        assertEquals(new SepaInputData("DE89370400440532013000", "Anna Muster"), data);
        assertTrue(activity.isFinishing());
    }

    /** A TrustlyAuth answer (BasePaymentActivity) goes to TrustlyPayActivity.show: the screen hosts Trustly's checkout for that url. */
    @Test
    public void trustlyHostsTheCheckoutOfTheUrl() {
        Activity payment = Robolectric.buildActivity(Activity.class).setup().get();
        TrustlyPayActivity.show(payment, "https://checkout.trustly.test/pay/123");
        ShadowActivity.IntentForResult next = shadowOf(payment).getNextStartedActivityForResult();
        assertEquals(1111, next.requestCode);

        TrustlyPayActivity activity = open(TrustlyPayActivity.class, next.intent);
        ViewGroup host = activity.findViewById(R.id.webView);
        assertEquals("https://checkout.trustly.test/pay/123", ((TrustlyWebView) host.getChildAt(0)).getCheckoutUrl());
        assertTrue(activity.progressDialog.isShowing());
        assertEquals(false, activity.isFinishing());
    }

    /** A rotation recreates the Trustly screen from its saved state: it hosts the same checkout again and stays open. */
    @Test
    public void trustlyKeepsTheCheckoutWhenRecreated() {
        Activity payment = Robolectric.buildActivity(Activity.class).setup().get();
        TrustlyPayActivity.show(payment, "https://checkout.trustly.test/pay/123");
        TrustlyPayActivity activity = open(TrustlyPayActivity.class, shadowOf(payment).getNextStartedActivityForResult().intent);
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        TrustlyPayActivity again = recreated(activity);
        assertFalse(again.isFinishing());
        ViewGroup host = again.findViewById(R.id.webView);
        assertEquals("https://checkout.trustly.test/pay/123", ((TrustlyWebView) host.getChildAt(0)).getCheckoutUrl());
    }

    /** The account's stored card (ChangePasswordFragment's AddPaymentInfo, CCAccountBottomListPopup.openAddPaymentDialog): shown masked to its last four digits. */
    @Test
    public void addPaymentShowsTheStoredCardMasked() {
        ComponentActivity account = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        ActivityResultLauncher<Intent> launcher = account.getActivityResultRegistry().register("add_payment",
                new ActivityResultContracts.StartActivityForResult(), result -> { });
        AddPaymentInfo stored = new AddPaymentInfo("US", "ra-77", "10001", "4111111111111111", "", "Visa", false);
        AddPaymentDialogActivity.showAddPayment(account, launcher, stored);
        Intent next = shadowOf(account).getNextStartedActivityForResult().intent;

        AddPaymentDialogActivity activity = open(AddPaymentDialogActivity.class, next);
        assertEquals("4111111111111111", activity.storedCardNumber);
        assertEquals("\u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 1111", activity.cardForm.getCardEditText().getText().toString());
        assertFalse(activity.nextButton.isEnabled());
    }

    /**
     * The cart's Continue opens payment, where the customer pays with the program's own test card number, which skips the
     * card service (PaymentActivity.submitCardWithoutThreeDs) and goes to the server's checkout.
     */
    static PaymentActivity paidWithTheTestCard(ShoppingCartActivity cart) {
        return paidWithTheCard(cart, "TEST");
    }

    /** The cart's Continue opens payment, where the customer pays with the card of that number. */
    private static PaymentActivity paidWithTheCard(ShoppingCartActivity cart, String number) {
        cart.findViewById(R.id.btnContinue).performClick();
        PaymentActivity payment = open(PaymentActivity.class, shadowOf(cart).getNextStartedActivity());
        payment.getCardNumberEdit().setText(number);
        payment.getDatePicker().setExpirationDate(2031, 8); // as the expiry picker sets it
        payment.getCvvEdit().setText("123");
        payment.getCreditCardPayButton().performClick();
        return payment;
    }

    /**
     * A signed-in customer's priced cart goes on to payment (the cart's Continue), where the program's own test card
     * number skips the card service and goes to the server's checkout: no payment is taken there, so the page shows the
     * server's notice, and the cart is no order.
     */
    @Test
    public void thePaymentIsDeclinedWhenTheServerTakesNoPayment() throws Exception {
        signUp("Cara", "cara." + UUID.randomUUID() + "@mail.example");
        ShopCartJobTest.pickedPhoto("4x6", 3);
        PaymentActivity payment = paidWithTheTestCard(ShopCartJobTest.cartToIreland());
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        List<String> notice = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(notice.toString(), notice.contains("Payment declined"));
        assertFalse(payment.isFinishing());
        assertTrue(TextUtils.isEmpty(Account.getLastOrderNo()));
    }

    /**
     * Another card's number goes to the card service (Braintree, PayHelper.launchPay with the client token that the page
     * got from prints.get_bt_token): its stand-in tokenizes no card, so the page says that the payment failed, and the
     * cart is no order.
     */
    @Test
    public void aCardIsRefusedByTheCardService() throws Exception {
        signUp("Cody", "cody." + UUID.randomUUID() + "@mail.example");
        ShopCartJobTest.pickedPhoto("4x6", 3);
        PaymentActivity payment = paidWithTheCard(ShopCartJobTest.cartToIreland(), "4111111111111111");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        List<String> notice = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(notice.toString(), notice.contains(Localize.getString(R.string.DLG_TITLE_PAYMENT_FAILED)));
        assertFalse(payment.isFinishing());
        assertTrue(TextUtils.isEmpty(Account.getLastOrderNo()));
    }
}
