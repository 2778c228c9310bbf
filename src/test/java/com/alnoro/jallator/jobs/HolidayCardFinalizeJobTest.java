/*
 * Tests the holiday card finalize screens by launching each activity through JobTest's open with
 * only the extras it reads, then reading its views. The confirm test passes a pay response as the
 * "orderInfo" extra and checks the order heading and item rows built from it. The cart test passes
 * no extras and checks the empty-cart state of the cart fragment.
 */
package com.alnoro.jallator.jobs;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.holidaycard.finallize.FPHolidayCardConfirmActivity;
import com.alnoro.jallator.workflow.pages.holidaycard.finallize.FPHolidayCardShoppingCartActivity;
import com.alnoro.jallator.workflow.pages.holidaycard.finallize.FPHolidayCardShoppingCartFragment;
import com.zalrolix.fpie.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The holiday card's finalize screens (nothing in the program opens them; they read the extras below). */
public class HolidayCardFinalizeJobTest extends JobTest {

    @Test
    public void confirmShowsTheOrderOfThePayResponse() {
        // "orderInfo": the pay response, as MDHolidayCardSummary.convertPayResponseToOrderInfo reads it
        String payResponse = "{\"orderInfo\":{\"orderID\":\"HC4821\",\"total\":24.75,\"subtotal\":24.75,"
                + "\"items\":[{\"qty\":25,\"priceOrg\":0.99,\"amount\":24.75,\"description\":\"5x7 Flat Card\"}]}}";
        // The payload holds one item (qty 25, "5x7 Flat Card"), so exactly one detail row is
        // expected, with count label "25" and the description as its title.
        FPHolidayCardConfirmActivity activity = open(FPHolidayCardConfirmActivity.class, new Intent().putExtra("orderInfo", payResponse));
        Application app = RuntimeEnvironment.getApplication();
        // The activity must still be running, showing that it accepted the extra rather than
        // closing itself.
        assertFalse(activity.isFinishing());
        // The expected heading comes from the same format string filled with "HC4821", so the
        // check does not depend on the localized wording.
        assertEquals(app.getString(R.string.strOrderSummaryFmt, "HC4821"), ((TextView) activity.findViewById(R.id.lblOrderID)).getText().toString());
        LinearLayout rows = activity.findViewById(R.id.orderconfirm_datail_list);
        assertEquals(1, rows.getChildCount());
        assertEquals("25", ((TextView) rows.getChildAt(0).findViewById(R.id.lbCommonCount)).getText().toString());
        assertEquals("5x7 Flat Card", ((TextView) rows.getChildAt(0).findViewById(R.id.lblCommonSizeTitle)).getText().toString());
    }

    @Test
    public void shoppingCartShowsTheEmptyCart() {
        // With an empty Intent the cart has no products, so the fragment should fall back to its
        // empty-cart text.
        FPHolidayCardShoppingCartActivity activity = open(FPHolidayCardShoppingCartActivity.class, new Intent());
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(texts(activity).contains(app.getString(R.string.TITLE_UPSELL_SHOPPING_CART)));
        // The shared cart field must hold the holiday-card fragment, not another cart fragment.
        assertTrue(activity.cartFragment instanceof FPHolidayCardShoppingCartFragment);
        TextView empty = activity.cartFragment.getView().findViewById(R.id.no_products_subtotal);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(app.getString(R.string.empty_shopping_cart), empty.getText().toString());
    }
}
