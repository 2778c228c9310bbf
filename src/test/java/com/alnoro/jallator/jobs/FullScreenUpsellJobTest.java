package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.upsell.FPFullScreenImageActivity;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The full-screen upsell image. Nothing in the program opens it: opened with the extras it reads. */
public class FullScreenUpsellJobTest extends JobTest {

    @Test
    public void holidayCardWelcomePersonalizeClosesIt() {
        // INTENT_PARAM_SRCEEN 0 is the holiday card's welcome screen; from My Deals, no alert dialog.
        FPFullScreenImageActivity activity = open(FPFullScreenImageActivity.class,
                new Intent().putExtra("INTENT_PARAM_SRCEEN", 0).putExtra("INTENT_PARAM_FROM_MYDEALS", true));
        View controls = activity.findViewById(R.id.layout_ctrls);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertFalse(activity.isFinishing());
        controls.findViewById(R.id.button_personalize).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void maskWelcomeOffersToMakeAMask() throws Exception {
        // INTENT_PARAM_SRCEEN 22 is the mask's welcome screen, for the product that the upsell made current.
        MDProductFactory.MDProductInfo product = MDProductFactory.getInstance().createProductFromSkus(new JSONObject()
                .put("products", new JSONArray().put("mask_job")).put("type", "mask")
                .put("assets", new JSONObject().put("background", "")), false);
        UpsellManager.getInstance().setLastProduct(MD_UPSELL_TYPE.MASK, product);
        Cart.getInstance().addCartItem(new Cart.CartItem()); // the order's photo, which the mask previews
        FPFullScreenImageActivity activity = open(FPFullScreenImageActivity.class,
                new Intent().putExtra("INTENT_PARAM_SRCEEN", 22));
        View controls = activity.findViewById(R.id.layout_ctrls);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals("Make Mask", ((Button) controls.findViewById(R.id.button_personalize)).getText().toString());
    }
}
