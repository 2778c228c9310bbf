package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alnoro.jallator.start.JobTest;
import com.trustlyAndroidLibrary.TrustlyWebView;
import com.zalrolix.fpie.R;
import com.zalrolix.pay.braintreepayments.sepa.SEPAPaymentActivity;
import com.zalrolix.pay.braintreepayments.sepa.SepaInputData;
import com.zalrolix.pay.trustly.TrustlyPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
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
}
