package com.alnoro.jallator.jobs;

import android.app.Activity;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.fpie.R;

import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.GiftBoxFragment;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyDealsScreens2JobTest extends JobTest {
    /** MDUpsellManager.startUpsellActivity for the current deal's type: the upsell page shows that product's designer. */
    @Test
    public void upsellShowsTheDesignerOfTheDealsType() {
        MDUpsellManager.getInstance().setProductWithFrom(MD_UPSELL_TYPE.GIFTBOX, null, null);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MDUpsellManager.startUpsellActivity(from, false, false);
        MDUpsellActivity activity = open(MDUpsellActivity.class, shadowOf(from).getNextStartedActivity());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.layout_product) instanceof GiftBoxFragment);
    }
}
