/*
 * Follows the reprint flow from an order in the orders list to the address step. ORDER is handed
 * to ReprintItemsActivity.launch from an unstarted OrderHistoryActivity, and the recorded intent
 * opens the items screen, whose ReprintViewModel holds the offered items and the selected ids.
 * Next with nothing selected must raise an alert and start nothing, also after a recreation under
 * the alert. With p2 selected it must start ReprintAddressActivity, whose fragment's view model
 * carries the order id, address id and print ids.
 */
package com.alnoro.jallator.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.account.OrderHistoryActivity;
import com.zalrolix.fpie.R;
import com.zalrolix.myorders.orderdetail.reprint.ReprintAddressActivity;
import com.zalrolix.myorders.orderdetail.reprint.ReprintAddressFragment;
import com.zalrolix.myorders.orderdetail.reprint.ReprintItem;
import com.zalrolix.myorders.orderdetail.reprint.ReprintItemsActivity;
import com.zalrolix.myorders.orderdetail.reprint.ReprintParams;
import com.zalrolix.myorders.orderdetail.reprint.ReprintViewModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReprintJobTest extends JobTest {

    /** An order as the orders list holds it (Order.json): p1 is the print being reprinted, p2 ships with it, p3 in no shipment. */
    private static final String ORDER = "{\"id\":\"o42\",\"address_id\":\"a7\",\"url\":\"p1\","
            + "\"ship\":[{\"attempt\":1,\"state\":\"Very Late\"}],"
            + "\"reprints\":[{\"attempt\":1,\"option_id\":\"p1\",\"title\":\"4x6 Prints\"},"
            + "{\"attempt\":1,\"option_id\":\"p2\",\"title\":\"5x7 Prints\"},"
            + "{\"attempt\":2,\"option_id\":\"p3\",\"title\":\"Poster\"}]}";

    /** The orders list (MyOrdersFragment, in OrderHistoryActivity) opens it with ReprintItemsActivity.launch. */
    private static ReprintItemsActivity openItems() {
        // Only constructed, never created: it serves as the context that launch starts the items
        // screen from, and its shadow records that start.
        OrderHistoryActivity orders = Robolectric.buildActivity(OrderHistoryActivity.class).get();
        ReprintItemsActivity.Companion.launch(orders, ORDER, null);
        // The intent launch built is read back from the orders screen's shadow and then opened, so
        // the extras launch sets reach the items screen.
        return open(ReprintItemsActivity.class, shadowOf(orders).getNextStartedActivity());
    }

    @Test
    public void reprintItemsListsTheOrdersOtherPrintsAndAsksForOne() {
        ReprintItemsActivity activity = openItems();
        assertEquals(activity.getString(R.string.TITLE_ITEM_PICKER), ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
        List<ReprintItem> items = new ViewModelProvider(activity).get(ReprintViewModel.class).getItems();
        // p1 is the order's own url, the print being reprinted, so only p2 and p3 are offered.
        assertEquals(2, items.size());
        assertEquals("p2", items.get(0).getId());
        assertEquals("5x7  Prints", items.get(0).getTitle());
        assertTrue(items.get(0).getSelectable());
        // p3 is on attempt 2 while ship lists only attempt 1, so its row is listed but can't be
        // picked.
        assertEquals(false, items.get(1).getSelectable()); // p3 is in no shipment

        assertTrue(shadowOf(activity).clickMenuItem(R.string.TXT_NEXT));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(activity.getString(R.string.ITEMPICKER_ALERT_TITLE), ((TextView) alert.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        alert.dismiss();
        // Dismissing the alert leaves the screen where it was: no activity has been started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The alert stays up as the screen is rotated (recreated) under it; on the new screen, Next with nothing chosen alerts again. */
    @Test
    public void reprintItemsAsksForOneAgainAfterARotationUnderTheAlert() {
        ReprintItemsActivity activity = openItems();
        assertTrue(shadowOf(activity).clickMenuItem(R.string.TXT_NEXT));
        Dialog first = ShadowDialog.getLatestDialog();
        activity.recreate();
        // Idling the main looper lets the pending recreation run, so recreated can return the new
        // instance.
        shadowOf(Looper.getMainLooper()).idle();
        ReprintItemsActivity again = recreated(activity);

        assertTrue(shadowOf(again).clickMenuItem(R.string.TXT_NEXT));
        Dialog alert = ShadowDialog.getLatestDialog();
        // A different dialog shows the new instance built its own alert instead of the old dialog
        // being found again.
        assertNotSame(first, alert);
        assertTrue(alert.isShowing());
        assertEquals(again.getString(R.string.ITEMPICKER_ALERT_TITLE), ((TextView) alert.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        alert.dismiss();
    }

    @Test
    public void reprintAddressTakesTheChosenPrints() {
        ReprintItemsActivity items = openItems();
        // as a tap on the p2 row selects it (ReprintItemsFragment)
        new ViewModelProvider(items).get(ReprintViewModel.class).getSelectedIds().setValue(Collections.singleton("p2"));
        assertTrue(shadowOf(items).clickMenuItem(R.string.TXT_NEXT));
        Intent next = shadowOf(items).getNextStartedActivity();

        ReprintAddressActivity activity = open(ReprintAddressActivity.class, next);
        assertEquals(activity.getString(R.string.title_review_fragment), ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
        ReprintAddressFragment page = (ReprintAddressFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("o42", page.getViewModel().getOrderId());
        assertEquals("a7", page.getViewModel().getAddressId());
        // The chosen p2 comes first and p1, the order's own print, is added after it, so a
        // selection of {p2} yields [p2, p1].
        assertEquals(new ReprintParams("o42", "a7", Arrays.asList("p2", "p1"), null), page.getViewModel().getReprintParams());
    }
}
