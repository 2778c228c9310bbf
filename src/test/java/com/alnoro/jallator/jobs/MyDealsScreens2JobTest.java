package com.alnoro.jallator.jobs;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.fpie.R;

import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.GiftBoxFragment;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyDealsScreens2JobTest extends JobTest {
    /** MDUpsellManager.startUpsellActivity for the current deal's type: the upsell page shows that product's designer. */
    @Test
    public void upsellShowsTheDesignerOfTheDealsType() throws Exception {
        // The gift-box deal picked in My Deals, parsed by the program's factory and made current.
        MDProductFactory.MDProductInfo product = MDProductFactory.getInstance().createProductFromSkus(new JSONObject()
                .put("products", new JSONArray().put("giftbox_job")).put("type", "giftbox")
                .put("assets", new JSONObject().put("background", "")), false);
        MDUpsellManager.getInstance().startUpsell(product.getUpsellType(), product);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MDUpsellManager.startUpsellActivity(from, false, false);
        MDUpsellActivity activity = open(MDUpsellActivity.class, shadowOf(from).getNextStartedActivity());
        Fragment designer = activity.getSupportFragmentManager().findFragmentById(R.id.layout_product);
        assertTrue(designer instanceof GiftBoxFragment);
        assertFalse(activity.isFinishing());
        assertEquals("giftbox_job", ((GiftBoxFragment) designer).skuInfo.getSku());
    }
}
