package com.alnoro.jallator.jobs;

import android.content.Intent;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.upsell.FreeSchnorrersHelper;
import com.alnoro.jallator.workflow.pages.upsell.freeschnorrer.FreeUpsellActivity;
import com.alnoro.jallator.workflow.pages.upsell.freeschnorrer.MydealsDiscountFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppPages2UpsellJobTest extends JobTest {

    @After
    public void forgetTheUpsell() {
        FreeSchnorrersHelper.INSTANCE.setUpsellConfig(new JSONObject());
        FreeSchnorrersHelper.INSTANCE.setVariant("");
    }

    @Test
    public void freeUpsellShowsTheOrdersOfferOfItsVariant() throws Exception {
        // as BasePaymentActivity keeps the payment response for variants B and C
        JSONObject response = new JSONObject("{\"free_post_upsell\":{\"ab_result\":\"C\",\"nav_top_text\":\"Thanks for your order\","
                + "\"nav_bottom_text\":\"Order %@\"},\"orderInfo\":{\"orderID\":\"4711\"}}");
        FreeSchnorrersHelper.INSTANCE.setVariant(response.optJSONObject("free_post_upsell").optString("ab_result"));
        FreeSchnorrersHelper.INSTANCE.setUpsellConfig(response);
        FreeUpsellActivity activity = open(FreeUpsellActivity.class, new Intent());
        assertEquals("Thanks for your order", activity.binding.navTopText.getText().toString());
        assertEquals("Order 4711", activity.binding.navBottomText.getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(activity.binding.fragmentContainer.getId())
                instanceof MydealsDiscountFragment);
    }
}
