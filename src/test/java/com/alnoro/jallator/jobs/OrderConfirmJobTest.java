/*
 * Robolectric tests for the order-confirm screens. Each test builds a server-style JSON answer
 * and, where the screen takes one, fills a CartSummary from it. The screen is started through its
 * static actionStart from a foreground activity and opened from the intent that activity started;
 * the reprint screen is opened straight from a hand-built Intent. Each test then checks the texts
 * the screen shows. The first test also drives the static OrderConfirmActivity.multiDataStatus,
 * which is shared by every test in the process, and sets it back to waiting at its end.
 */
package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.alnoro.jallator.workflow.pages.orderconfirm.MultiDataAsyncType;
import com.alnoro.jallator.workflow.pages.orderconfirm.SelfServiceOrderConfirmActivity;
import com.alnoro.jallator.workflow.pages.orderconfirm.SelfServiceReprintOrderConfirmActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.fpie.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderConfirmJobTest extends JobTest {

    /**
     * The screen the order was placed from, in front: its start brings the process to the foreground (ProcessLifecycleOwner),
     * where BaseApplication.startOrPendIntent, through which the confirm screens open, starts them at once.
     */
    private static Activity inFront() {
        // Built and set up with no intent; each test reads what it started with
        // shadowOf(from).getNextStartedActivity(), so the start must happen before that call.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The summary opens while the multi-data request that BasePaymentActivity.processOrderResult starts is still waiting; its
     * answer (here the request stops at the hidden signing key, so the test ends it as its callback does: the status, then
     * "action_multi_data") makes "add another" ready.
     */
    @Test
    public void addAnotherIsReadyOnceTheMultiDataAnswerComes() throws Exception {
        JSONObject answer = new JSONObject("{\"orderInfo\":{\"orderID\":\"o78\",\"shippingMethod\":\"stdship\",\"total\":12.5},"
                + "\"customerInfo\":{\"defaultValues\":{},\"freeNum\":0}}");
        // Here the whole answer goes to convertResponseToOrderInfo, while the cancel test passes
        // only its orderInfo object.
        CartSummary summary = new CartSummary();
        CartSummary.Companion.convertResponseToOrderInfo(answer, summary);
        // The status is set before actionStart, so the screen opens with the request still waiting
        // and isMcMugPending reads false.
        OrderConfirmActivity.multiDataStatus = MultiDataAsyncType.waiting;
        Activity from = inFront();
        OrderConfirmActivity.actionStart(from, answer.toString(), summary, "stdship", null, null, 0);
        OrderConfirmActivity activity = open(OrderConfirmActivity.class, shadowOf(from).getNextStartedActivity());
        assertFalse(activity.getViewModel().isMcMugPending());

        // The assertion runs right after the event is sent, with no wait, so it relies on the
        // event being handled on this thread before sendEventWithoutExtras returns.
        OrderConfirmActivity.multiDataStatus = MultiDataAsyncType.failed;
        LocalEventManager.INSTANCE.sendEventWithoutExtras("action_multi_data");
        assertTrue(activity.getViewModel().isMcMugPending());
        // This puts back the status the static held before the test; it is skipped if the
        // assertion above fails.
        OrderConfirmActivity.multiDataStatus = MultiDataAsyncType.waiting;
    }

    @Test
    public void selfServiceConfirmShowsTheCancelledOrder() throws Exception {
        // CancelOrderHelper.openConfirmOrder: the cancel answer and the summary made from its orderInfo.
        JSONObject answer = new JSONObject("{\"orderInfo\":{\"orderID\":\"o42\",\"shippingMethod\":\"stdship\"},"
                + "\"msg_cancel_refund_issue\":\"Your refund is on its way\",\"msg_cancel_refund_issue_title\":\"Order cancelled\"}");
        CartSummary summary = new CartSummary();
        // Only the orderInfo object is passed here; the refund texts stay in the raw answer, which
        // goes to the screen as a string.
        CartSummary.Companion.convertResponseToOrderInfo(answer.optJSONObject("orderInfo"), summary);
        Activity from = inFront();
        // The last argument, "cancel" here and "changeAddress" below, is the only thing that tells
        // the two self-service starts apart.
        SelfServiceOrderConfirmActivity.actionStart(from, answer.toString(), summary, null, "cancel");

        SelfServiceOrderConfirmActivity activity = open(SelfServiceOrderConfirmActivity.class, shadowOf(from).getNextStartedActivity());
        assertEquals(activity.getString(R.string.title_activity_orderconfirm), text(activity, R.id.home_subtitle));
        // The title view takes msg_cancel_refund_issue_title, and the shipping-info view below
        // takes msg_cancel_refund_issue.
        assertEquals("Order cancelled", text(activity, R.id.order_confirme_thankyou));
        assertEquals("Your refund is on its way", text(activity, R.id.order_summary_shippinginfo));
        // The order number is checked through the localized format, filled with the orderID from
        // orderInfo.
        assertEquals(String.format(Localize.getString(R.string.TXT_ORDER_NUMBER_FORMAT), "o42"), text(activity, R.id.lblOrderID));
    }

    @Test
    public void selfServiceConfirmShowsTheChangedOrdersTotal() throws Exception {
        // SelfServiceUtil's change-address answer, which names no way of payment.
        JSONObject answer = new JSONObject("{\"result\":true,\"orderInfo\":{\"orderID\":\"o43\",\"shippingMethod\":\"stdship\",\"total\":12.5}}");
        CartSummary summary = new CartSummary();
        // The self-service converter takes the whole answer; its total of 12.5 must reach the
        // grand-total view as Localize.getRegionPrice(12.5f).
        CartSummary.Companion.selfServiceConvertResponseToOrderInfo(answer, summary);
        Activity from = inFront();
        SelfServiceOrderConfirmActivity.actionStart(from, answer.toString(), summary, null, "changeAddress");

        SelfServiceOrderConfirmActivity activity = open(SelfServiceOrderConfirmActivity.class, shadowOf(from).getNextStartedActivity());
        assertEquals(Localize.getRegionPrice(12.5f), text(activity, R.id.orderconfirm_lblGrandtotal));
    }

    @Test
    public void reprintConfirmListsTheReprintedPrints() {
        // SelfServiceUtil's reprint answer: the option ids and delivery dates of its list, the shipping days.
        String order = "{\"id\":\"o42\",\"date_ordered\":\"May 1, 2026\",\"ship\":[{\"attempt\":1,\"state\":\"Very Late\"}],"
                + "\"reprints\":[{\"attempt\":1,\"option_id\":\"p1\",\"title\":\"4x6 Prints\",\"product_type_id\":1},"
                + "{\"attempt\":1,\"option_id\":\"p2\",\"title\":\"5x7 Prints\",\"product_type_id\":1}]}";
        // The order lists two reprints, p1 and p2, but optionIds names only p2, so the screen
        // should list one row.
        Intent intent = new Intent()
                .putExtra("orderid", "o42")
                .putExtra("optionIds", new ArrayList<>(Arrays.asList("p2")))
                .putExtra("deliverdates", new ArrayList<>(Arrays.asList("Friday, May 8")))
                .putExtra("deliverdates_s", new ArrayList<>(Arrays.asList("May 8")))
                .putExtra("shippingMethod", "stdship")
                .putExtra("minDate", 3)
                .putExtra("maxDate", 5)
                .putExtra("selected_order", order)
                .addCategory(Intent.CATEGORY_DEFAULT);
        SelfServiceReprintOrderConfirmActivity activity = open(SelfServiceReprintOrderConfirmActivity.class, intent);
        assertEquals(Localize.getString(R.string.TXT_REPRINT_SUMMARY), text(activity, R.id.home_subtitle));
        assertEquals(Localize.getString(R.string.strOrder).toUpperCase() + " o42", text(activity, R.id.order_id));
        assertEquals("May 1, 2026", text(activity, R.id.order_date));
        LinearLayout rows = activity.findViewById(R.id.purchased_list);
        // One row, for p2, the only option id in the intent.
        assertEquals(1, rows.getChildCount());
        assertEquals("5x7  Prints", ((TextView) rows.getChildAt(0).findViewById(R.id.purchased_info_gene)).getText().toString());
        // The arrive date is filled from the short list deliverdates_s ("May 8"), not from
        // deliverdates ("Friday, May 8").
        assertEquals(String.format(Localize.getString(R.string.TXT_ARRIVE_BY), "May 8"), ((TextView) rows.getChildAt(0).findViewById(R.id.purchased_info_arrive_date)).getText().toString());
        // minDate 3 and maxDate 5 fill the two slots of the standard-shipping text in that order.
        assertEquals(String.format(Localize.getString(R.string.TXT_REPRINT_STD_CONFIRM_INFO), 3, 5), text(activity, R.id.order_summary_shippinginfo));
    }
}
