package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alnoro.jallator.start.JobTest;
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
}
