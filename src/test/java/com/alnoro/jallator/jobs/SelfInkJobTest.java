/*
 * Opens the self-ink stamp screens directly with the extras each reads: the order confirmation
 * with a pay answer under "orderInfo", and the stamp shopping cart with none. The confirmation's
 * order id label and first item row are checked. The cart page, found in R.id.frag, is checked for
 * its empty state and, after a sign-up, for Continue starting PaymentActivity.
 */
package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity;
import com.alnoro.jallator.workflow.pages.upsell.ink_stamp.finallize.FPSelfInkOrderConfirmActivity;
import com.alnoro.jallator.workflow.pages.upsell.ink_stamp.finallize.FPSelfInkShoppingCartActivity;
import com.alnoro.jallator.workflow.pages.upsell.ink_stamp.finallize.FPSelfInkShoppingCartFragment;
import com.zalrolix.fpie.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelfInkJobTest extends JobTest {

    @Test
    public void orderConfirmShowsThePaidStampOrder() {
        // Nothing in the program opens it; it reads the pay answer under "orderInfo".
        FPSelfInkOrderConfirmActivity activity = open(FPSelfInkOrderConfirmActivity.class, new Intent().putExtra("orderInfo",
                "{\"orderInfo\":{\"orderID\":\"88123\",\"total\":24.99,\"subtotalorg\":19.99,"
                        + "\"items\":[{\"qty\":1,\"amount\":19.99,\"description\":\"Self-ink stamp\"}]}}"));
        // Still running, so the "orderInfo" extra was accepted instead of the screen closing.
        assertFalse(activity.isFinishing());
        // The order id 88123 is formatted into strOrderSummaryFmt, the same way the label is
        // built.
        assertEquals(String.format(activity.getString(R.string.strOrderSummaryFmt), "88123"),
                ((TextView) activity.findViewById(R.id.lblOrderID)).getText().toString());
        // The first child of the detail list is the row for the single entry in "items".
        LinearLayout row = (LinearLayout) ((LinearLayout) activity.findViewById(R.id.orderconfirm_datail_list)).getChildAt(0);
        // qty 1 is shown as the text "1".
        assertEquals("1", ((TextView) row.findViewById(R.id.lbCommonCount)).getText().toString());
        assertEquals("Self-ink stamp", ((TextView) row.findViewById(R.id.lblCommonSizeTitle)).getText().toString());
    }

    @Test
    public void shoppingCartHoldsTheStampCartPage() {
        // Nothing in the program opens it; it reads no extras.
        FPSelfInkShoppingCartActivity activity = open(FPSelfInkShoppingCartActivity.class, new Intent());
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.frag);
        assertTrue(page instanceof FPSelfInkShoppingCartFragment);
        // The collected texts are passed as the failure message, so a missing title shows what the
        // screen held.
        assertTrue(texts(activity).toString(), texts(activity).contains(activity.getString(R.string.TITLE_UPSELL_SHOPPING_CART)));
        // no stamp in the cart yet: the page (built in a try that logs and gives no view) says the cart is empty
        TextView empty = page.getView().findViewById(R.id.no_products_subtotal);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.empty_shopping_cart), empty.getText().toString());
    }

    @Test
    public void aSignedInCustomerGoesOnToPayment() throws Exception {
        // Continue is tried only after signing up; the cart page is opened the same way as in the
        // test above.
        signUp("Ida", "ida.stamp@mail.example");
        FPSelfInkShoppingCartActivity activity = open(FPSelfInkShoppingCartActivity.class, new Intent());
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.frag);
        page.getView().findViewById(R.id.btnContinue).performClick();
        // The fragment's start goes through its host activity, so the next started intent is read
        // from the cart activity's shadow.
        assertEquals(PaymentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
