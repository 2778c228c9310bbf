/*
 * Covers the two upsell pages. The prints upsell receives, as an intent extra, the items that
 * PrintsUpsellUtil.handleUpsell builds from a payment response. The free upsell reads the variant
 * and the response that FreeSchnorrersHelper holds. Both helpers are singletons, so @After
 * restores an empty config, an empty variant and processing off.
 */
package com.alnoro.jallator.jobs;

import android.content.Intent;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.upsell.FreeSchnorrersHelper;
import com.alnoro.jallator.workflow.pages.upsell.freeschnorrer.FreeUpsellActivity;
import com.alnoro.jallator.workflow.pages.upsell.freeschnorrer.MydealsDiscountFragment;
import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.PrintsUpsellActivity;
import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.PrintsUpsellUtil;
import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.PrintsUpsellViewModel;

import androidx.lifecycle.ViewModelProvider;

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
        PrintsUpsellUtil.INSTANCE.setProcessing(false);
    }

    @Test
    public void printsUpsellOffersTheUpgradesOfThePaymentResponse() throws Exception {
        // The response has two upgrades whose order fields are 2 and 1, plus banner HTML that is
        // kept as text.
        JSONObject response = new JSONObject("{\"banners_on_upsell_page\":\"<b>More prints</b>\",\"upsellings_page\":{"
                + "\"matte\":{\"title\":\"Matte\",\"order\":2},\"doubles\":{\"title\":\"Doubles\",\"order\":1}}}");
        // as PrintsUpsellResponseHandler opens it
        Intent intent = new Intent().putExtra("extra_upsell_items", PrintsUpsellUtil.INSTANCE.handleUpsell(response));
        PrintsUpsellActivity activity = open(PrintsUpsellActivity.class, intent);
        // A provider on the activity returns the same view model the activity itself uses.
        PrintsUpsellViewModel viewModel = new ViewModelProvider(activity).get(PrintsUpsellViewModel.class);
        assertEquals("<b>More prints</b>", viewModel.getTextState().getValue());
        assertEquals(2, viewModel.getItems().size());
        // Items are ordered by their order field, so doubles (1) comes before matte (2).
        assertEquals("doubles", viewModel.getItems().get(0).getUpgradeKey());
    }

    @Test
    public void freeUpsellShowsTheOrdersOfferOfItsVariant() throws Exception {
        // as BasePaymentActivity keeps the payment response for variants B and C
        JSONObject response = new JSONObject("{\"free_post_upsell\":{\"ab_result\":\"C\",\"nav_top_text\":\"Thanks for your order\","
                + "\"nav_bottom_text\":\"Order %@\"},\"orderInfo\":{\"orderID\":\"4711\"}}");
        // The variant comes from the response's ab_result, which is C here.
        FreeSchnorrersHelper.INSTANCE.setVariant(response.optJSONObject("free_post_upsell").optString("ab_result"));
        FreeSchnorrersHelper.INSTANCE.setUpsellConfig(response);
        FreeUpsellActivity activity = open(FreeUpsellActivity.class, new Intent());
        assertEquals("Thanks for your order", activity.binding.navTopText.getText().toString());
        // The %@ in nav_bottom_text is replaced by the order ID, giving "Order 4711".
        assertEquals("Order 4711", activity.binding.navBottomText.getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(activity.binding.fragmentContainer.getId())
                instanceof MydealsDiscountFragment);
    }
}
